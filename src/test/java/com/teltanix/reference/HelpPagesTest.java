/*
 * Checks over HTTP that the help pages, the about page and the shutdown page answer with the
 * expected markup. Most tests share one service that setUp starts once on self-test data, after
 * giving the tests their own settings. setUp must run first, since it stores the URL prefix in
 * base and every page name is appended to it. The shutdown test starts a second service on a free
 * port, because it stops the service it talks to.
 */
package com.teltanix.reference;

import com.teltanix.reference.util.SelfTestData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HelpPagesTest {

    /**
     * URL prefix of the shared service; setUp sets it once and every test appends a page name to
     * it.
     */
    private static String base;

    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.ownSettings();
        base = Fixture.serve( new SelfTestData() );
    }

    @Test
    public void helpPagesOpenWithTheTextOfTheCurrentMode() throws Exception {
        String heap = Fixture.get( base + "helpOnHeap.page" );
        assertTrue( heap.startsWith( "200 " ) && heap.contains( "<title>Help on the Heap Profile</title>" ) );
        // The heap help must hold only its own mode's text, so any mention of the diff help or a
        // link to its page fails the test.
        assertFalse( heap.contains( "Help on the Heap Diff" ) || heap.contains( "heapdiff.page" ) );
        assertTrue( Fixture.get( base + "helpOnScan.page" ).contains( "<title>Help on Instances (Heap Profile)</title>" ) );
        assertTrue( Fixture.get( base + "helpOnGroup.page" ).contains( "href=\"groupprofile.page\"" ) );
        String cut = Fixture.get( base + "helpOnCut.page" );
        assertTrue( cut.contains( "<title>Help on Exclude</title>" ) && cut.contains( "href=\"scanprofile.page\"" ) );
        // The loader description arrives URL-encoded, with %40 for the at sign, and must come back
        // decoded inside a pre block.
        String loader = Fixture.get( base + "helpOnCL.page?cldesc=java.net.URLClassLoader%40ab" );
        assertTrue( loader.contains( "<pre>java.net.URLClassLoader@ab</pre>" ) );
        assertTrue( Fixture.get( base + "helpOnLogon.page" ).contains( "default logon is user \"user\" with password \"password\"" ) );
    }

    @Test
    public void aboutPageLinksABugReport() throws Exception {
        String about = Fixture.get( base + "about.page" );
        assertTrue( about, about.contains( "mailto:bug-reports@scanner-vendor.example?subject=Bug in Reference Scanner 1.0"
                + "&amp;body=Bug Report for Reference Scanner 1.0: " ) );
    }

    @Test
    public void shutdownNeedsALogonAndThenStopsTheService() throws Exception {
        // a service of its own, so the other tests keep theirs
        int port = Fixture.freePort();
        new HttpScanner( new Object() ).start( port );
        String base = "http://localhost:" + port + "/";
        assertTrue( Fixture.get( base + "shutdown.page" ).contains( "You are not logged on" ) );
        // Logging on with the default user and password through an analysis page is what lets the
        // next shutdown request through.
        Fixture.get( base + "heapprofile.page?user=user&pass=password" );
        assertTrue( Fixture.get( base + "shutdown.page" ).contains( "This service goes down in 1 sec." ) );
        // Waits two seconds, longer than the announced one second, so the service has stopped
        // before the next request.
        Thread.sleep( 2000 );
        // Once the service has stopped, connecting throws IOException; any answer at all means it
        // still serves.
        try {
            Fixture.get( base + "about.page" );
            fail( "still serving" );
        } catch( IOException e ) {
            // stopped
        }
    }
}
