/*
 * Shared base for snapshot pages: loadSnapshot applies each display option from the query and
 * returns the current or a fresh snapshot, and the helpers format snapshot numbers and the title
 * suffix.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.match.AbstractMatcher;
import com.teltanix.reference.result.SnapshotRenderer;
import com.teltanix.reference.util.NameTokenizer;

abstract class SnapshotPage extends BasePage {

    protected SnapshotPage( HttpScanner httpScanner, String templateName ) {
        super( httpScanner, templateName );
    }

    protected SnapshotRenderer loadSnapshot( PageOptions pageOptions ) {
        AbstractMatcher.reset();
        // Only the value "true" forces a new snapshot; otherwise the current one is reused when
        // present.
        boolean refresh = pageOptions.refresh != null && pageOptions.refresh.value.equals( "true" );
        SnapshotRenderer snapshot = refresh ? null
                : scanner.snapshots.getCurrent();
        if( pageOptions.filter != null ) {
            String filter = new NameTokenizer().normalize( pageOptions.filter.value );
            Settings.getInstance().setFilter( filter );
        }
        applyGroupBy( pageOptions.groupBy );
        applyFrame( pageOptions.frame );
        applyStatusLine( pageOptions.statusLine );
        applyBarGraph( pageOptions.barGraph );
        applySort( pageOptions.sort );
        applyShowMemory( pageOptions.showMem );
        applyRefTrace( pageOptions.traceRef );
        // A new snapshot is taken only after every option has been stored, whether because of a
        // refresh or because none existed yet.
        if( snapshot == null ) {
            snapshot = scanner.takeSnapshot();
        }
        return snapshot;
    }

    protected String formatIndex( int index ) {
        String formatted = index + "";
        // Pads with zeros to at least three digits: 7 becomes 007, while 1234 stays 1234.
        while( formatted.length() < 3 ) {
            formatted = "0" + formatted;
        }
        return formatted;
    }

    public String getTitleSuffix() {
        String filter = Settings.getInstance().getFilter();
        // An empty filter adds nothing; the filter abc gives  - "abc".
        return "".equals( filter ) ? "" : " - \"" + filter + "\"";
    }

}
