package com.teltanix.http;

import java.util.Date;

/**
 * A Resource is something the HTTP service answers a request with: a page or a file.
 */
public interface Resource {

    public boolean exists();

    public long length();

    public Date lastModified();

    public String getName();

    public byte[] getBytes();
}
