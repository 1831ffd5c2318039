/*
 * Fills the shutdown template with a notice and the current time.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;

import java.util.Date;

public class ShutdownPage extends BasePage{

    public ShutdownPage( HttpScanner httpScanner ) {
        super( httpScanner, "shutdown" );
    }


    public PageResource render( long wait, boolean exit ) throws Exception {
        // exit decides whether the notice names the VM or only this service.
        addEntry( "message", exit ? "The VM exits in 1 sec." : "This service goes down in 1 sec." );
        addEntry( "timestamp", new Date().toString() );
        return super.buildPage();
    }

}
