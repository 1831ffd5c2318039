package com.teltanix.reference;

/**
 * The mode of the pages: ON profiles the heap, OFF diffs it against the previous snapshot.
 */
public enum Toggle {
    ON, OFF
}
