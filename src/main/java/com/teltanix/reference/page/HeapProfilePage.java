/*
 * Renders a single snapshot: loadSnapshot applies the query options and reuses or takes a
 * snapshot, then its zero-padded number, optional breakpoint title and the filter go into the
 * title, heading and snapshot markup. Building this page sets the global mode on.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.result.SnapshotRenderer;

public class HeapProfilePage extends SnapshotPage {

    public HeapProfilePage( HttpScanner httpScanner ) {
        super( httpScanner, "heapprofile" );
        Settings.getInstance().setMode( Toggle.ON );
    }

    /**
     * Renders the snapshot page for the given options.
     * Takes a new snapshot if none is available.
     */
    public PageResource render( PageOptions pageOptions ) throws Exception {
        SnapshotRenderer snapshot = loadSnapshot( pageOptions );
        String index = formatIndex( snapshot.getInstanceNumber() );
        // For snapshot 7 at breakpoint "start" the heading becomes "#007 at breakpoint 'start'";
        // without a title it is just "#007".
        String breakpoint = snapshot.getTitle() == null ? "" : " at breakpoint '" + snapshot.getTitle() + "'";
        String title = "<title>Snapshot #" + index
                + getTitleSuffix()
                + "</title>"; 
        String heading = "#" + index + breakpoint;
        String startTime = snapshot.formatStartTime();
        // Read after loadSnapshot, so a filter given in the query is already stored in normalized
        // form.
        String filter = Settings.getInstance().getFilter();
        addEntry( "key.title", title );
        addEntry( "key.menuitem-groupby", groupByToggleItem() );
        addEntry( "key.menuitem-traceref", traceRefToggleItem() );
        addEntry( "key.menuitem-bargraph", barGraphToggleItem() );
        addEntry( "key.menuitem-showmem", memoryToggleItem() );
        addEntry( "key.menuitem-frame", headerToggleItem() );
        addEntry( "key.menuitem-statusline", statusLineToggleItem() );
        addEntry( "key.snapshot", snapshot.renderSnapshot( heading, filter, startTime ) );
        addEntry( "key.status", snapshot.getStatusLine() );
        return super.buildPage();
    }

}
