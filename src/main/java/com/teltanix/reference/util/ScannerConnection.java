/*
 * Talks over HTTP to a ReferenceScanner server on localhost, at the configured port plus one. The
 * single instance probes the server once, when it is created, and records whether the server
 * answered and the link title it sent. reportField and reportClass then send GET requests whose
 * query names a class, and also a field for reportField. They close the response unread and print
 * any IOException rather than throwing it.
 */
package com.teltanix.reference.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;

import com.teltanix.reference.Settings;

/**
 * This is the connection to a ReferenceScanner server listening on localhost.
 *
 */
public class ScannerConnection {
    private static ScannerConnection singleton;

    public static ScannerConnection getInstance() {
        // The probe runs only on the first call; connected and linkTitle are not checked again
        // afterwards.
        if (singleton == null) {
            singleton = new ScannerConnection();
        }
        return singleton;
    }

    /**
     * This checks whether a ReferenceScanner server answers and reads its link title.
     */
    private ScannerConnection() {
        super();
        try {
            URL url = new URL("http://localhost:" + getServerPort());
            InputStream in = url.openStream();
            BufferedReader b = new BufferedReader(new InputStreamReader(in));
            String s = b.readLine();
            // Only the first response line decides connected, but the search for the link title
            // goes on either way.
            if (s != null && s.startsWith("ReferenceScanner")) {
                connected = true;
            }
            while (s != null) {
               // Reading starts after the first line and stops at the first line beginning with
               // "linkTitle="; "linkTitle=Scanner" gives the title "Scanner". Any exception here
               // ends the probe, leaving connected and linkTitle as they were set.
               s=b.readLine();
               if (s.startsWith("linkTitle=")) {
                   linkTitle=s.substring("linkTitle=".length());
                   break;
               }
            }
            b.close();

        } catch (Exception e) {
            // just ignore and continue
        }
    }

    private int getServerPort() {
        return Settings.getInstance().getPort() + 1;
    }

    private boolean connected = false;

    private String linkTitle=null;

    public boolean isConnected() {
        return connected;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void reportField(Field field) {

        String className = field.getDeclaringClass().getName();
        String fieldName = field.getName();
        try {
            URL url = new URL("http://localhost:" + getServerPort() + "?class=" + className + "&field=" + fieldName);
            InputStream in = url.openStream();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reportClass(Class aClass) {

        // An array class is reported by its component type, so String[] sends java.lang.String;
        // only one level is removed, so int[][] sends "[I".
        String className = (aClass.isArray())?aClass.getComponentType().getName():aClass.getName();

        try {
            URL url = new URL("http://localhost:" + getServerPort() + "?class=" + className);
            InputStream in = url.openStream();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
