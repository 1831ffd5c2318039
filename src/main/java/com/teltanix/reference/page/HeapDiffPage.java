/*
 * Renders the current snapshot against its predecessor: loadSnapshot applies the query options and
 * reuses or takes a snapshot, then the snapshot numbers, breakpoint titles and filter go into the
 * title, heading and diff markup. Building this page sets the global mode off.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.result.SnapshotRenderer;

/**
 * HeapDiffPage renders the differencing heap statistics.
 */
public class HeapDiffPage extends SnapshotPage {


    public HeapDiffPage( HttpScanner httpScanner ) {
        super( httpScanner, "heapdiff" );
        Settings.getInstance().setMode( Toggle.OFF );
    }


    /**
     * Renders the diff page for the given options.
     * Takes a new snapshot if none is available.
     */
    public PageResource render( PageOptions pageOptions ) throws Exception {
        SnapshotRenderer snapshot = loadSnapshot( pageOptions );
        String left = formatIndex( snapshot.getInstanceNumber() );
        // The first snapshot has no predecessor, so the right side shows "---"; for snapshot 5 the
        // title reads "Diff #005 / #004".
        String right = snapshot.getInstanceNumber() == 1 ? "---" : formatIndex( snapshot.getInstanceNumber() - 1 );
        String startTime = snapshot.formatStartTime();
        String title = "<title>Diff #"
                + left + " / #" + right
                + getTitleSuffix()
                + "</title>";
        // A breakpoint title is added in single quotes only when the snapshot has one, e.g. "#005
        // 'init' vs. #004".
        String currentBreakpoint = snapshot.getTitle() == null ? ""
                : " '" + snapshot.getTitle() + "'";
        String previousBreakpoint = snapshot.getPreviousTitle() == null ? ""
                : " '" + snapshot.getPreviousTitle() + "'";
        String heading = "#" + left + currentBreakpoint +
                " vs. #" + right + previousBreakpoint;
        // Read after loadSnapshot, which may already have stored a normalized filter taken from
        // the query.
        String filter = Settings.getInstance().getFilter();
        addEntry( "key.title", title );
        addEntry( "key.menuitem-groupby", groupByToggleItem() );
        addEntry( "key.menuitem-traceref", traceRefToggleItem() );
        addEntry( "key.menuitem-bargraph", barGraphToggleItem() );
        addEntry( "key.menuitem-showmem", memoryToggleItem() );
        addEntry( "key.menuitem-frame", headerToggleItem() );
        addEntry( "key.menuitem-statusline", statusLineToggleItem() );
        addEntry( "key.snapshot-diff", snapshot.renderDiff( heading, filter, startTime ) );
        addEntry( "key.status", snapshot.getStatusLine() );
        return super.buildPage();
    }

}
