/*
 * Wraps rendered page text as an HTTP resource that always exists, reports the current time as its
 * modification date and is named after the page with a .page suffix.
 */
package com.teltanix.reference.page;

import com.teltanix.http.Resource;

import java.util.Date;

/**
 * PageResource represents a rendered page.
 */
public class PageResource implements Resource {

    private final String content;
    private final String name;


    public PageResource( String name, String content ) {
        this.content = content;
        this.name = name;
    }


    public boolean exists() {
        return true;
    }

    public long length() {
        return content.length();
    }

    public Date lastModified() {
        return new Date();
    }

    public String getName() {
        return this.name + ".page";
    }

    public byte[] getBytes() {
        // Each char is cast to its low byte, so the array length equals the character count that
        // length() reports.
        byte[] bytes = new byte[ content.length() ];
        for( int i = 0; i < bytes.length; i++ ) {
            bytes[ i ] = ( byte )content.charAt( i );
        }
        return bytes;
    }

}
