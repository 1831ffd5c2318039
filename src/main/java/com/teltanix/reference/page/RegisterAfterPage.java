/*
 * Adds one empty marker entry, keyed by product id, for each trial license that is not yet
 * licensed, then builds the register template.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.licensing.LicenseState;
import com.teltanix.reference.licensing.LocalLicense;

public class RegisterAfterPage extends BasePage{

    public RegisterAfterPage( HttpScanner httpScanner ) {
        super( httpScanner, "registerAfter" );
    }


    public PageResource buildPage() throws Exception {
        LicenseState registry = Settings.getInstance().license;
        LocalLicense[] availableLicenses = registry.licenses;
        for( int i = 0; i < availableLicenses.length; i++ ) {
            LocalLicense license = availableLicenses[ i ];
            // Products that are already licensed, and licenses that are not trials, get no entry.
            if( !registry.isLicensed( license ) && license.isTrial() ) {
                addEntry( license.getProductId(), "" );
            }
        }
        return super.buildPage();
    }

}
