/*
 * Scan page for profile mode: creating it sets the global mode on, and it hands PageContext the
 * scanner's sampled objects as its collection.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Scanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.collection.ObjectSet;

public class ScanProfilePage extends PageContext {

    public ScanProfilePage( HttpScanner httpScanner ) {
        super( httpScanner, "scanprofile" );
        Settings.getInstance().setMode( Toggle.ON );
    }


    ObjectSet getCollection() {
        return Scanner.sampledObjects;
    }

}
