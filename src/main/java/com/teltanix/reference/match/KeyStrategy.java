package com.teltanix.reference.match;

import com.teltanix.reference.scan.ScanIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the grouping key of an object from the walk that stands on it.
 */
public class KeyStrategy {

    // how many referencing levels make up a key
    private static final int LEVELS = 3;

    /**
     * @param scan the iterator that yielded the object; its chain leads back to the root
     * @param anObject the object to key
     * @return the classes of the nearest LEVELS holders, and whether the chain ends there
     */
    public MatchGroupInfo keyOf(ScanIterator scan, Object anObject) {
        List classes = new ArrayList();
        ScanIterator level = scan;
        while (level != null && classes.size() < LEVELS) {
            classes.add(level.getType());
            level = level.getNext();
        }
        return new MatchGroupInfo((Class[]) classes.toArray(new Class[classes.size()]), level == null);
    }
}
