package com.teltanix.reference.licensing;

/**
 * Decides whether an expiry time still lies ahead.
 */
final class ExpiryCheck {

    private static final long HOUR = 60 * 60 * 1000;

    private ExpiryCheck() {
    }

    /**
     * @param expiry the expiry time in milliseconds
     * @return true while the expiry time lies in the future
     */
    static boolean isValid(long expiry) {
        return expiry > System.currentTimeMillis();
    }

    /**
     * @return the whole hours left until the expiry time
     */
    static int hoursLeft(long expiry) {
        return (int) ((expiry - System.currentTimeMillis()) / HOUR);
    }
}
