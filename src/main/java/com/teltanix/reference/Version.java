package com.teltanix.reference;

/**
 * The revision shown on every page.
 */
public final class Version {

    public static final String VERSION = "1.0";

    private Version() {
    }
}
