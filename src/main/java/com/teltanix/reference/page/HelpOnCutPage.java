/*
 * Fills the cut help template with navigation keys whose prefix follows the given mode, plus the
 * group-by navigation bar from the base page.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Toggle;

public class HelpOnCutPage extends BasePage {
    
    public HelpOnCutPage( HttpScanner httpScanner ) {
        super( httpScanner, "helpOnCut" );
    }
    
    
    public PageResource render( Toggle mode ) throws Exception {
        // Toggle ON picks the diff keys; any other value picks the profile keys.
        String prefix = mode == Toggle.ON ? "key.diff" : "key.prof" ;
        addEntry( prefix + ".navi.heap", "" );
        addEntry( "key.navi.groupby", groupByNavibar() );
        addEntry( prefix + ".navi.scan", "" );
        addEntry( prefix + ".back", "" );
        return super.buildPage();
    }
    
}
