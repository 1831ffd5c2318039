package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.licensing.LicenseRegistry;
import com.teltanix.reference.licensing.LocalLicense;

public class RegisterAfterPage extends BasePage{

    public RegisterAfterPage( HttpScanner httpScanner ) {
        super( httpScanner, "registerAfter" );
    }


    public PageResource buildPage() throws Exception {
        LicenseRegistry registry = Settings.getInstance().licenseRegistry;
        LocalLicense[] availableLicenses = registry.licenses;
        for( int i = 0; i < availableLicenses.length; i++ ) {
            LocalLicense license = availableLicenses[ i ];
            if( !registry.isRegistered( license ) && license.isTrial() ) {
                addEntry( license.getProductId(), "" );
            }
        }
        return super.buildPage();
    }

}
