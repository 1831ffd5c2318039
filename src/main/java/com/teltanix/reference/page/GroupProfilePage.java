package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Scanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.collection.ObjectSet;

/**
 * Renders the detail information for one or all classes with instances in the heap.
 */
public class GroupProfilePage extends GroupPage {

    public GroupProfilePage( HttpScanner httpScanner ) {
        super( httpScanner, "groupprofile" );
        Settings.getInstance().setMode( Toggle.ON );
    }


    String getTagName() {
        return "group-by-class";
    }


    ObjectSet getCollection() {
        return Scanner.sampledObjects;
    }

}
