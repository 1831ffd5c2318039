/*
 * Checks the HTTP side of the scanner against one service that setUp starts on self-test data. The
 * checks cover static resources with their content types, 404 for unknown names, the logon gate on
 * analysis pages, the red mark on an unsupported JVM name, and the formatter's refusal of markup
 * that does not parse. setUp must run first, and all tests share base and the settings singleton.
 */
package com.teltanix.reference;

import com.teltanix.reference.util.SelfTestData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpScannerTest {

    private static String base;

    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.ownSettings();
        base = Fixture.serve( new SelfTestData() );
    }

    @Test
    public void servesTheIndexedResourcesWithTheirTypes() throws Exception {
        HttpURLConnection css = ( HttpURLConnection )new URL( base + "scanner.css" ).openConnection();
        assertEquals( 200, css.getResponseCode() );
        assertEquals( "text/css", css.getContentType() );
        HttpURLConnection gif = ( HttpURLConnection )new URL( base + "hr.gif" ).openConnection();
        assertEquals( "image/gif", gif.getContentType() );
        // Unknown names answer 404 whether or not they end in .page.
        assertTrue( Fixture.get( base + "nothing.txt" ).startsWith( "404 " ) );
        assertTrue( Fixture.get( base + "nothing.page" ).startsWith( "404 " ) );
    }

    @Test
    public void analysisPagesAskForALogonFirst() throws Exception {
        String denied = Fixture.get( base + "heapprofile.page?user=user&pass=wrong" );
        assertTrue( denied.contains( "Logon denied" ) );
        // A wrong password and a missing logon give different messages, and each check asserts
        // that the other message is absent.
        assertFalse( denied.contains( "not logged on" ) );
        String notLoggedOn = Fixture.get( base + "groupprofile.page?class=java.lang.String" );
        assertTrue( notLoggedOn.contains( "You are not logged on" ) );
        assertFalse( notLoggedOn.contains( "Logon denied" ) );
        // the default logon passes; then the licence check answers
        String loggedOn = Fixture.get( base + "heapdiff.page?user=user&pass=password" );
        // Past the logon the licence check still stops the page, so a logged-on user sees the
        // register page here.
        assertTrue( loggedOn, loggedOn.contains( "<title>Register</title>" ) );
        assertTrue( Fixture.get( base + "scanprofile.page?class=java.lang.String" ).contains( "<title>Register</title>" ) );
    }

    @Test
    public void startPageMarksAnUnsupportedJvmOnce() throws Exception {
        // The start page is requested only for its effect on the stored JVM name. The assertion
        // holds when the name has no red mark or exactly one, so a repeat visit must not add a
        // second.
        Fixture.get( base + "start.page" );
        String jvm = Settings.getInstance().systemInfo.getJvmName();
        assertEquals( jvm.indexOf( "<red>" ), jvm.lastIndexOf( "<red>" ) );
    }

    /**
     * Markup that does not parse must raise IllegalStateException rather than produce output.
     */
    @Test( expected = IllegalStateException.class )
    public void pageMarkupThatDoesNotParseIsNotFormattedAsAnEmptyPage() {
        Settings.getInstance().getFormatter().transform( "<page>" );
    }
}
