/*
 * Builds per-class differences between two profiler snapshots, storing counts and array lengths as
 * current minus previous in its inherited map.
 */
package com.teltanix.reference.profile;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Helper class for the diff between two snapshots 
 */
public class ProfileDiff extends ClassStatsMap {

    public ProfileDiff(ClassProfiler currentSnapshot, ClassProfiler previousSnapshot) {
        computeDiff(currentSnapshot, previousSnapshot);
    }

    /**
     * A null previous profiler makes every difference equal the current values, as happens for a
     * first snapshot.
     */
    private void computeDiff(ClassProfiler currentProfiler, ClassProfiler previousProfiler) {
        Map current = currentProfiler.stats;
        Map previous = null;
        if(previousProfiler != null) previous = previousProfiler.stats;
        Set keys = current.keySet();
        for(Iterator it=keys.iterator(); it.hasNext(); ) {
             Class c = (Class) it.next();
             ClassStats currentStats = (ClassStats) current.get(c);
             ClassStats previousStats = null;
             if(previous != null) previousStats = (ClassStats) previous.get(c);

             // A current count of 10 and a previous count of 4 give 6; array lengths are
             // subtracted the same way.
             int countDiff = previousStats == null ? 0 : -previousStats.getCount();
             countDiff += (currentStats == null) ? 0 : currentStats.getCount();

             int lengthDiff = previousStats == null ? 0 : -previousStats.getArrayLength();
             lengthDiff += currentStats == null ? 0 : currentStats.getArrayLength();

             ClassStats classStats = new ClassStats(c, countDiff, lengthDiff);
             // Classes whose count did not change still get an entry with count 0, which the
             // snapshot renderer filters out later.
             stats.put(c, classStats);
        }

        // Classes seen only in the previous snapshot get negated values, so 3 instances that
        // vanished become -3.
        if(previous != null) {
            keys = previous.keySet();
            for(Iterator it=keys.iterator(); it.hasNext(); ) {
                Class c = (Class) it.next();
                ClassStats currentStats = (ClassStats) current.get(c);
                if(currentStats == null) {
                    // not handled yet
                    ClassStats previousStats = (ClassStats) previous.get(c);
                    ClassStats classStats = new ClassStats(c, -previousStats.getCount(), -previousStats.getArrayLength());
                    stats.put(c, classStats);
                }
            }
        }

    }
}
