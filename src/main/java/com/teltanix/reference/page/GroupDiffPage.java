/*
 * Group-by-class page for diff mode: creating it switches the global Settings mode off, and it
 * groups the objects of the current snapshot.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.result.SnapshotRenderer;

/**
 * Renders the diff page for one or all classes in the last difference snapshot.
 */
public class GroupDiffPage extends GroupPage {

    public GroupDiffPage( HttpScanner httpScanner ) {
        super( httpScanner, "groupdiff" );
        // The mode is global, so building this page changes what HelpOnClassLoaderPage later reads
        // from Settings.
        Settings.getInstance().setMode( Toggle.OFF );
    }


    String getTagName() {
        return "group-by-class-diff";
    }


    protected ObjectSet getCollection() {
        SnapshotRenderer endSnapshot = scanner.snapshots.getCurrent();
        // Null when no snapshot has been taken yet.
        return endSnapshot == null ? null : endSnapshot.getCollection();
    }

}
