package com.teltanix.reference;

import com.teltanix.reference.page.PageResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

/**
 * What the tests share: a data directory and a port of each test class's own (each test class
 * runs in a JVM of its own), and the text of pages.
 */
public final class Fixture {

    private Fixture() {
    }

    /**
     * Points the settings at a new data directory and a free port; call before the settings are
     * first used.
     */
    public static File ownSettings() throws IOException {
        File directory = Files.createTempDirectory( "refscan" ).toFile();
        System.setProperty( "jb2refscan.dataDir", directory.getPath() );
        System.setProperty( "jb2refscan.port", String.valueOf( freePort() ) );
        return directory;
    }

    public static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket( 0 );
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    public static String text( PageResource page ) {
        return new String( page.getBytes() );
    }

    /**
     * Starts the service on the port of the settings.
     * @return the address of its pages
     */
    public static String serve( Object target ) throws IOException {
        new HttpScanner( target ).start( Settings.getInstance().getPort() );
        return "http://localhost:" + Settings.getInstance().getPort() + "/";
    }

    /**
     * @return the status, a blank and the body of the answer
     */
    public static String get( String url ) throws IOException {
        HttpURLConnection connection = ( HttpURLConnection )new URL( url ).openConnection();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for( int b = in.read(); b != -1; b = in.read() ) {
            body.write( b );
        }
        in.close();
        return status + " " + body.toString( "ISO-8859-1" );
    }

    /**
     * @return the table row that shows the class, or null
     */
    public static String rowOf( String html, String className ) {
        int at = html.indexOf( ">" + className + "<" );
        if( at == -1 ) {
            return null;
        }
        return html.substring( html.lastIndexOf( "<tr", at ), html.indexOf( "</tr>", at ) );
    }
}
