/*
 * Builds the "registerBefore" page from the current license state: an XML element with the proxy
 * host, port and activation, a no-connection marker when not connected, and one empty entry per
 * local license that is neither licensed nor a trial, keyed by its product id. Rendering is then
 * left to BasePage.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.licensing.LicenseState;
import com.teltanix.reference.licensing.LocalLicense;

public class RegisterPage extends BasePage
{
      public RegisterPage( HttpScanner scanner )
      {
            super( scanner, "registerBefore" );
      }

      public PageResource buildPage() throws Exception
      {
            LicenseState ls = Settings.getCurrent().license;
            String proxy = ls.getProxyHost();
            String port = ls.getProxyPort();
            String activation = ls.getActivation();
            String xml = "<proxy-activation proxy=\"" + proxy + "\" " +
                  "port=\"" + port + "\" " + 
                  "activation=\"" + activation + "\"/>";
            
            if ( !ls.isConnected())
            {
                  // Only the key is supplied here; its value is empty.
                  addEntry( "key.no-connection", "" );
            }
            
            addEntry( "key.proxy.activation", xml );

            for ( int i = 0, n = ls.licenses.length; i < n; i++ )
            {
                  LocalLicense lic = ls.licenses[i];
                  // A license adds an entry only when it is both unlicensed and not a trial;
                  // licensed ones and trials are skipped.
                  if ( !ls.isLicensed( lic ) && !lic.isTrial())
                  {
                        addEntry( lic.getProductId(), "" );
                  }
            }

            return super.buildPage();
      }
}
