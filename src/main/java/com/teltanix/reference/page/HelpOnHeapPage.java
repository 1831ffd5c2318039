/*
 * Fills the heap help template with empty title, navigation, info and back entries, each prefixed
 * with key.diff when the given mode is ON and with key.prof otherwise.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Toggle;

public class HelpOnHeapPage extends BasePage {

    public HelpOnHeapPage( HttpScanner httpScanner ) {
        super( httpScanner, "helpOnHeap" );
    }

    public PageResource render( Toggle mode ) throws Exception {
        String prefix = mode == Toggle.ON ? "key.diff" : "key.prof";
        addEntry( prefix + ".title", "" );
        addEntry( prefix + ".navi", "" );
        addEntry( prefix + ".info", "" );
        addEntry( prefix + ".back", "" );
        return super.buildPage();
    }

}
