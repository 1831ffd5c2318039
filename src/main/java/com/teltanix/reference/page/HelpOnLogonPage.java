/*
 * Fills the logon help template with markers for the logon status and, when a non-default login is
 * set, with a block showing the current user and password hint for resetting it.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.util.LoginManager;

public class HelpOnLogonPage extends BasePage{

    public HelpOnLogonPage( HttpScanner httpScanner ) {
        super( httpScanner, "helpOnLogon" );
    }


    public PageResource render( byte logonStatus ) throws Exception {
        // Status 1 adds only the not-logged-on marker and 2 only the denied marker; any other
        // value adds both.
        if( logonStatus == 1 ) {
            addEntry( "key.not-logged-on", "" );
        }
        else if( logonStatus == 2 ) {
            addEntry( "key.logon-denied", "" );
        }
        else {
            addEntry( "key.logon-denied", "" );
            addEntry( "key.not-logged-on", "" );
        }
        addEntry( "key.reset-logon", resetLogonMessage() );
        return super.buildPage();
    }

    private String resetLogonMessage() {
        LoginManager loginManager = Settings.getInstance().getLoginManager();
        // While the default user is in place the reset block is left out.
        if( loginManager.isDefaultUser() ) {
            return "";
        }
        else {
            return  "To restore the default logon, submit the current logon:<br/><br/>\n" +
                    "<reset-logon user=\"" + loginManager.getUser() + "\"" +
                    " password=\"" + loginManager.getPasswordHint() + "\"" +
                    "/><br/><br/>";
        }
    }

}
