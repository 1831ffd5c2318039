/*
 * Fills the group help template with three navigation keys; the given mode chooses the diff prefix
 * when ON and the profile prefix otherwise.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Toggle;

public class HelpOnGroupPage extends BasePage {
    
    public HelpOnGroupPage( HttpScanner httpScanner ) {
        super( httpScanner, "helpOnGroup" );
    }
    
    
    public PageResource render( Toggle mode ) throws Exception {
        String prefix = mode == Toggle.ON ? "key.diff" : "key.prof" ;
        addEntry( prefix + ".navi.heap", "" );
        addEntry( prefix + ".navi.group", "" );
        addEntry( prefix + ".back", "" );
        return super.buildPage();
    }
    
}
