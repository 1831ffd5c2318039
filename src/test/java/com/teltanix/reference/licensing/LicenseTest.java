/*
 * Checks licence handling against a local HTTP server that refuses every request with 403 and
 * records each request URI in asked. setUp must run first: it gives the tests their own settings
 * directory and points the system property jb2refscan.licenseSite at that server. The first test
 * registers and shows that a refusal saves no licence. The second saves a licence under a changed
 * user name and shows that it licenses nothing for the real user.
 */
package com.teltanix.reference.licensing;

import com.sun.net.httpserver.HttpServer;
import com.teltanix.reference.Fixture;
import com.teltanix.reference.Settings;
import com.teltanix.reference.util.SelfTestData;
import com.teltanix.reference.util.SystemInfo;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LicenseTest {

    // what the licence site was asked; it refuses every request
    private static final List asked = new ArrayList();
    /**
     * Settings directory returned by ownSettings; the second test counts the files in it.
     */
    private static File directory;

    @BeforeClass
    public static void setUp() throws Exception {
        directory = Fixture.ownSettings();
        HttpServer site = HttpServer.create( new InetSocketAddress( 0 ), 0 );
        site.createContext( "/", exchange -> {
            asked.add( exchange.getRequestURI().toString() );
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders( 403, -1 );
            exchange.close();
        } );
        site.start();
        // Set before any page contacts the licence site, so every check lands on the server above.
        System.setProperty( "jb2refscan.licenseSite", "http://localhost:" + site.getAddress().getPort() );
    }

    @Test
    public void analysisPagesAnswerWithTheRegisterPageUntilTheSiteSaysYes() throws Exception {
        String base = Fixture.serve( new SelfTestData() );
        String heap = Fixture.get( base + "heapprofile.page?user=user&pass=password" );
        assertTrue( heap, heap.contains( "<title>Register</title>" ) );

        // The activation value is sent URL-encoded, with %40 for the at sign.
        String answer = Fixture.get( base + "registerBefore.page?activation=ann%40example.org&proxy=&port=" );
        SystemInfo info = Settings.getInstance().systemInfo;
        // The asked path holds the activation with its at sign written as _at_, followed by the
        // user name and server name as URL-encoded query parameters.
        assertTrue( asked.contains( "/ann_at_example.org.html?user=" + URLEncoder.encode( info.getUserName(), "UTF-8" )
                + "&mac=" + URLEncoder.encode( info.getServerName(), "UTF-8" ) ) );
        assertTrue( answer.contains( "<title>Register</title>" ) && answer.contains( "value=\"ann@example.org\"" ) );
        // the site did not answer yes: no licence is saved, the notice of its answer is gone
        assertFalse( answer.contains( "The licence site answered" ) );
        // After the refusal, no licence is stored.
        assertEquals( 0, Settings.getInstance().license.getLicenseCount() );
    }

    @Test
    public void aLicenceFileOfAnotherUserLicensesNothing() throws Exception {
        SystemInfo info = Settings.getInstance().systemInfo;
        LicenseState state = Settings.getInstance().license;
        LocalLicense license = state.getLicense( "refscan" );
        String user = info.getUserName();
        // The user name is changed only around save, so the stored file names a different user
        // from the one checked afterwards.
        info.setUserName( user + "-other" );
        license.save();
        info.setUserName( user );
        // The saved licence must be the only file in the settings directory, and it must load.
        assertEquals( 1, directory.list().length );
        assertNotNull( LocalLicense.load( true ) );
        // The file loads but licenses nothing for the current user, and the summary says so.
        assertFalse( state.isLicensed( license ) );
        assertTrue( state.getSummary().contains( "not licensed" ) );
    }
}
