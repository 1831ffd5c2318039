package com.teltanix.reference.profile;

/** Helper class to collect statistics by class when heap is traversed
*/
public class ClassProfiler extends ClassStatsMap {
    private ClassStats current;

   /**
    * The null-type placeholder never equals a real class, so the first record always goes through
    * the map.
    */
   public ClassProfiler() { current = new ClassStats(null, 0, 0); }
   public void record(Object x) {
       // Runs of objects of the same class reuse the cached entry and skip the map lookup.
       if(x.getClass() != current.type) {
            current = (ClassStats) stats.get(x.getClass());
            if(current == null) {
                current = new ClassStats(x.getClass(), 0, 0);
                stats.put(current.type, current);
            }
       }
       current.record(x);
   }
}
