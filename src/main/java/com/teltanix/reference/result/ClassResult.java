/*
 * Renders the reference groups counted for one class as text rows, highest count first, with each
 * row written by ResultRowWriter. It also resolves a group back from its string form.
 */
package com.teltanix.reference.result;

import com.teltanix.reference.HeapScanState;
import com.teltanix.reference.profile.GroupCounter;
import com.teltanix.reference.profile.GroupProfile;
import com.teltanix.reference.profile.ReferenceGroup;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ClassResult extends ResultBase {
   public final GroupProfile profile;

   public ClassResult(GroupProfile p, HeapScanState session) {
       super(session);
       this.profile = p;
   }

   public Class getClassType() { return profile.type; }

   public boolean isEmpty() { return profile.groups.size() == 0; }

    public String render() {
        ResultRowWriter writer = new ResultRowWriter(this);
        Collection groups = profile.groups.values();
        StringBuffer    buffer = new StringBuffer();
        for(Iterator it = sortByCount(groups).values().iterator(); it.hasNext(); ) {
            GroupCounter counter = (GroupCounter) it.next();
            buffer.append(newline);
            writer.writeRow(buffer, counter);
        }
        buffer.append(newline);
        return buffer.toString();
    }

    /**
     * Keys are 1073741823 minus the count, so a count of 5 gives 1073741818. While counts stay at
     * most 73741823, every key has ten digits and string order in the TreeMap matches descending
     * count. The hash suffix keeps equal counts from replacing each other.
     */
    private Map sortByCount(Collection groups) {
         Map    result = new TreeMap();
         for(Iterator it=groups.iterator(); it.hasNext(); ) {
             GroupCounter group = (GroupCounter) it.next();
             int countReverted = 1024 * 1024 * 1024 - 1 - group.getCount();
             result.put(countReverted+";"+group.hashCode(), group);
         }
        return result;
    }

    /**
     * Matches the same toString value that ResultRowWriter puts into the group link, and returns
     * null when no group matches.
     */
    public ReferenceGroup findGroup(String groupName) {
        ReferenceGroup result = null;
        for(Iterator it=profile.groups.keySet().iterator(); it.hasNext(); ) {
            ReferenceGroup group = (ReferenceGroup) it.next();
            if(group.toString().equals(groupName)) {
                result = group;
                break;
            }
        }
        return result;
    }
}
