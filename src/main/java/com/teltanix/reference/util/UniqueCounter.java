package com.teltanix.reference.util;

/**
 * UniqueCounter begins its sequence of counted values with 0.
 */
class UniqueCounter {

    // Prevent instantiation.
    private UniqueCounter() {
    }

    private static int counter = 0;
    public static int nextValue() {
        // Returns the value before incrementing, so the first call yields 0.
        return counter++;
    }
}
