/*
 * Serves a named file from the resource package on the classpath: exists checks the lookup,
 * getBytes reads the whole content and caches it, and length reports the cached size. Length stays
 * -1 until getBytes has run once.
 */
package com.teltanix.reference.page;

import com.teltanix.http.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * A ResourceFile is a resource found on the classpath.<p>
 */
public final class ResourceFile implements Resource {

    public final String resourceName;

    private byte[] cachedBytes = null;
    /**
     * Initial buffer size and growth step, shared by all instances.
     */
    private static int bufferSize = 2048;


    public ResourceFile( final String resourceName ) {
        this.resourceName = resourceName;
    }


    public boolean exists() {
        return getClass().getResource( "/com/teltanix/reference/resource/" + resourceName ) != null;
    }

    public long length() {
        return cachedBytes == null ? -1 : cachedBytes.length;
    }

    public Date lastModified() {
        return new Date();
    }

    public String getName() {
        return resourceName;
    }

    /**
     * Reads this resource and returns the bytes.
     * The bytes read by the first call are cached; read errors are printed.
     */
    public byte[] getBytes() {
        if( cachedBytes == null ) {

            byte[] bytes = new byte[ bufferSize ];
            int i = 0;
            // openResource returns null for a missing resource, in which case the loop is skipped
            // and an empty array is cached; try-with-resources closes the stream when one was
            // opened.
            try( InputStream inputStream = openResource() ) {
                if( inputStream != null ) {
                    for( int read = 0; read != -1; ) {
                        read = inputStream.read();
                        if( read != -1 ) {
                            bytes[ i++ ] = ( byte )read;
                            // When the buffer fills, it grows by bufferSize and keeps the bytes
                            // already read; with bufferSize at 2048, a 3000-byte file grows the
                            // buffer once, to 4096.
                            if( i == bytes.length ) {
                                byte[] newBuffer = new byte[ bytes.length + bufferSize ];
                                System.arraycopy( bytes, 0, newBuffer, 0, i );
                                bytes = newBuffer;
                            }
                        }
                    }
                }
            }
            catch( IOException e ) {
                e.printStackTrace();
            }
            // The cache is trimmed to exactly the bytes read; after an IOException it holds what
            // was read before the error.
            cachedBytes = new byte[ i ];
            System.arraycopy( bytes, 0, cachedBytes, 0, i );
        }
        return cachedBytes;
    }


    private InputStream openResource() throws IOException {
        if( exists() ) {
            return getClass().getResource( "/com/teltanix/reference/resource/" + resourceName ).openStream();
        }
        return null;
    }

}
