package com.teltanix.reference.match;

import java.util.Arrays;

/**
 * The key of a reference group: the classes of the first few referencing levels of an object,
 * nearest first. Two keys are equal when their contents are.
 */
public final class MatchGroupInfo {

    public final Class[] classes;

    // true when the chain of referencing classes ends at a root
    public final boolean complete;

    public MatchGroupInfo(Class[] classes, boolean complete) {
        this.classes = classes;
        this.complete = complete;
    }

    public boolean equals(Object o) {
        if (!(o instanceof MatchGroupInfo)) {
            return false;
        }
        MatchGroupInfo other = (MatchGroupInfo) o;
        return complete == other.complete && Arrays.equals(classes, other.classes);
    }

    public int hashCode() {
        return Arrays.hashCode(classes) + (complete ? 1 : 0);
    }
}
