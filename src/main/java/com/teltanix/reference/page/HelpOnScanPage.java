/*
 * Fills the scan help template with title, navigation and back keys prefixed with key.diff for
 * mode ON and key.prof otherwise, plus the group-by navigation bar.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Toggle;

public class HelpOnScanPage extends BasePage{

    public HelpOnScanPage( HttpScanner httpScanner ) {
        super( httpScanner, "helpOnScan" );
    }


    public PageResource render( Toggle mode ) throws Exception {
        String prefix = mode == Toggle.ON ? "key.diff" : "key.prof";
        addEntry( prefix + ".title", "" );
        addEntry( prefix + ".navi.heap", "" );
        addEntry( "key.navi.groupby", groupByNavibar() );
        addEntry( prefix + ".navi.scan", "" );
        addEntry( prefix + ".back", "" );
        return super.buildPage();
    }

}
