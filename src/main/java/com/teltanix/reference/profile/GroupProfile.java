/*
 * Counts how often each reference group occurs for one class, keyed by the group instance.
 */
package com.teltanix.reference.profile;

import java.util.HashMap;
import java.util.Map;

public class GroupProfile {
   public final Class  type;
   public final Map groups;


   public GroupProfile(Class c) {
        this.type = c;
        this.groups = new HashMap();
   }

    /**
     * Caches the last counter so that runs of the same group skip the map lookup; the initial
     * counter's null group is never put into the map.
     */
    private GroupCounter current = new GroupCounter(null, 0);
    public void record(ReferenceGroup group) {
        if(group != current.group) {
            current = (GroupCounter) groups.get(group);
            if(current == null) {
                current = new GroupCounter(group, 0);
                groups.put(current.group, current);
            }
        }
        current.increment();
    }

    public GroupCounter getGroupStats(ReferenceGroup group) { return (GroupCounter) groups.get(group); }
}
