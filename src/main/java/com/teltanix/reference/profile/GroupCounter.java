/*
 * Mutable counter bound to one reference group, raised one step at a time by increment or
 * overwritten through setCount.
 */
package com.teltanix.reference.profile;

public class GroupCounter {
   public final ReferenceGroup group;
   private int count;

   public GroupCounter(final ReferenceGroup group, final int count_) {
       this.group = group;
       this.count = count_;
   }

   public int getCount() {
       return count;
   }

   public void increment() { count ++; }
   public void setCount(int count_) { count = count_; }
}
