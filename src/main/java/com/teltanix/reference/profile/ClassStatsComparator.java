/*
 * Orders ClassStats for a sorted set by count, estimated memory or mapped name. The sort mode is
 * read from Settings on every comparison, and ties fall back to name order.
 */
package com.teltanix.reference.profile;

import com.teltanix.reference.Settings;
import com.teltanix.reference.obfuscate.NameMap;

import java.util.Comparator;

public class ClassStatsComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        int result = 0;
        // Identical references compare equal before the type check, so comparing an object with
        // itself never throws.
        if(o1 == o2) return 0;

        if(!(o1 instanceof ClassStats) || !(o2 instanceof ClassStats)) throw new RuntimeException("Programming vialoation");

        ClassStats  a = (ClassStats) o1;
        ClassStats  b = (ClassStats) o2;

        int sortMode = Settings.getInstance().getSortMode();
        // 1: sort by count, 2: sort by memory, otherwise by name
        if(1 == sortMode) {
            result = compareValues(a, b, a.getCount(), b.getCount());
        } else if(2 == sortMode) {
            result = compareValues(a, b, a.getTotalSize(), b.getTotalSize());
        } else {
            result = compareNames(a, b);
        }
        return result;
    }

    /**
     * Equal values fall back to name order. Zero sorts last, positives come before negatives,
     * positives run from largest down, and negatives run from largest magnitude: -10 against -3
     * gives -7, which puts -10 first.
     */
    private int compareValues(ClassStats a, ClassStats b, int valueA, int valueB) {
        int result;
        if(valueA == valueB) return compareNames(a, b);

        if(valueB == 0) {
            result = -1;
        } else if(valueA == 0) {
            result = 1;
        } else if(valueA > 0) {
            if(valueB > 0) {
                result = valueB - valueA;
            } else {
                result = -1;
            }
        } else if(valueA < 0) {
            if(valueB > 0) {
                result = 1;
            } else {
                result = valueA - valueB;
            }
        } else {
            throw new RuntimeException("Programming vialoation valueA="+valueA+" valueB="+valueB);
        }
        return result;
    }

    private int compareNames(ClassStats a, ClassStats b) {
        NameMap nameMap = Settings.getInstance().getNameMap();
        // The identity hash of the Class is appended so that two classes mapping to the same name
        // can still be told apart.
        String x = nameMap.mapClassName(a.type)+";"+Integer.toHexString(a.type.hashCode());
        String y = nameMap.mapClassName(b.type)+";"+Integer.toHexString(b.type.hashCode());
        return x.compareTo(y);
    }
}
