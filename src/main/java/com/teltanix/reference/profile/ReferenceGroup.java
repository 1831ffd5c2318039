package com.teltanix.reference.profile;

import com.teltanix.reference.match.MatchGroupInfo;

/** A ReferenceGroup represents a set of objects that
 * reference a specific object.
 * A group is identified via the classes of these objects
 * in the first few levels of the reference trees.
 */
public class ReferenceGroup {
   /**
    * ReferenceGroup does not override equals, so maps keyed by groups need the same instance.
    */
   public final MatchGroupInfo matchInfo;
   public final Class type;

   public ReferenceGroup(MatchGroupInfo m, Class type_) {
        this.matchInfo = m;
        this.type = type_;
   }

   public Class[] getClasses() { return matchInfo.classes; }
   /**
    * False when the class chain stops before a root. ResultRowWriter then adds a trailing "more
    * elements" row.
    */
   public boolean isComplete() { return matchInfo.complete; }
}
