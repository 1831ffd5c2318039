/*
 * Scan page for diff mode: creating it sets the global mode off, and it hands PageContext the
 * current snapshot's objects, or null before any snapshot exists.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.result.SnapshotRenderer;

public class ScanDiffPage extends PageContext {

    public ScanDiffPage( HttpScanner httpScanner ) {
        super( httpScanner, "scandiff" );
        Settings.getInstance().setMode( Toggle.OFF );
    }


    protected ObjectSet getCollection() {
        SnapshotRenderer endSnapshot = scanner.snapshots.getCurrent();
        return endSnapshot == null ? null : endSnapshot.getCollection();
    }

}
