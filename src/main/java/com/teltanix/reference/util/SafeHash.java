package com.teltanix.reference.util;

public class SafeHash {

    /**
     * Return the result of the hash code of the given object.  If hashCode()
     * throws, an arbitrary fixed hash code value is returned instead.
     *
     * @param o
     * @return the hash code of the object.
     */
    public static int hashCodeOf(Object o) {

        try {

            // A null argument throws NullPointerException here, so null also yields 9999999.
            return o.hashCode();

        } catch (Exception e) {
        } catch (Error e) {
        }

        return 9999999;
    }

}
