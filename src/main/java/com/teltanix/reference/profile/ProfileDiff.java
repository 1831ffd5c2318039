package com.teltanix.reference.profile;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Helper class for the diff between two snapshots 
 */
public class ProfileDiff extends ClassStatsMap {

    /**
     * The first argument is the current snapshot, the second the previous one or null. With null
     * the diff equals the current values.
     */
    public ProfileDiff(ClassProfiler o, ClassProfiler previousSnapshot) {
        computeDiff(o, previousSnapshot);
    }

    private void computeDiff(ClassProfiler referencingProfiler, ClassProfiler referencedProfiler) {
        Map referencing = referencingProfiler.stats;
        Map referenced = null;
        if(referencedProfiler != null) referenced = referencedProfiler.stats;
        Set keys = referencing.keySet();
        for(Iterator it=keys.iterator(); it.hasNext(); ) {
             Class c = (Class) it.next();
             ClassStats classStatsReferencing = (ClassStats) referencing.get(c);
             ClassStats classStatsReferenced = null;
             if(referenced != null) classStatsReferenced = (ClassStats) referenced.get(c);

             // Each class present now gets current minus previous, for both count and summed array
             // length. Example: 10 now and 4 before gives 6.
             int referencedCount = classStatsReferenced == null ? 0 : -classStatsReferenced.getCount();
             referencedCount += (classStatsReferencing == null) ? 0 : classStatsReferencing.getCount();

             int referencedLength = classStatsReferenced == null ? 0 : -classStatsReferenced.getArrayLength();
             referencedLength += classStatsReferencing == null ? 0 : classStatsReferencing.getArrayLength();

             ClassStats classStats = new ClassStats(c, referencedCount, referencedLength);
             stats.put(c, classStats);
        }

        // Classes seen only in the previous snapshot get negated values. Example: 5 before and
        // none now gives -5.
        if(referenced != null) {
            keys = referenced.keySet();
            for(Iterator it=keys.iterator(); it.hasNext(); ) {
                Class c = (Class) it.next();
                ClassStats classStatsReferencing = (ClassStats) referencing.get(c);
                if(classStatsReferencing == null) {
                    // not handled yet
                    ClassStats classStatsReferenced = (ClassStats) referenced.get(c);
                    ClassStats classStats = new ClassStats(c, -classStatsReferenced.getCount(), -classStatsReferenced.getArrayLength());
                    stats.put(c, classStats);
                }
            }
        }

    }
}
