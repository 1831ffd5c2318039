/*
 * Map from Class to ClassStats, filled by subclasses, with lookup by class or by formatted class
 * name.
 */
package com.teltanix.reference.profile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClassStatsMap {
   public final Map  stats;

   public ClassStatsMap() {
        stats = new HashMap();
   }

   public ClassStats getStats(Class c) { return (ClassStats) stats.get(c); }

   /**
    * Linear scan comparing formatted names. The first match wins, and null is returned when
    * nothing matches.
    */
   public Class findClass(String name) {
       Class result = null;
       Collection classes = stats.values();
       for(Iterator it=classes.iterator(); it.hasNext(); ) {
            ClassStats classStats = (ClassStats) it.next();
            if(classStats.getClassName().equals(name)) {
                result = classStats.type;
                break;
            }
       }

       return result;
   }
}
