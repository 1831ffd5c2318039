/*
 * Per-class tally of instances and, for array classes, of summed element counts, used to match
 * classes against wildcard filters and to estimate their memory through ObjectSizer.
 */
package com.teltanix.reference.profile;

import com.teltanix.reference.Settings;
import com.teltanix.reference.util.ClassNames;
import com.teltanix.reference.util.ObjectSizer;
import com.teltanix.reference.util.WildcardMatcher;

import java.lang.reflect.Array;

/** Holds information about the instances of a specific class. 
 */
public final class ClassStats  {
   public final Class type;
   private int count;
   private int arrayLength;

   public ClassStats(final Class t, final int  c, final int l) { type = t; count = c; arrayLength = l; }
   
   public int getCount() { return count; }
   /**
    * Element counts of every recorded array are summed, so an int[] of length 3 and one of length
    * 5 give a count of 2 and an arrayLength of 8.
    */
   public void record(Object x) { if(x.getClass().isArray()) arrayLength += Array.getLength(x); count ++; }
   public void setCount(int count_) { count = count_; }

   public String getClassName() {
       return ClassNames.format(type);
   }

   /**
    * An empty filter array matches every class. Otherwise the mapped name is uppercased before
    * matching, and the first wildcard hit ends the loop.
    */
   public boolean  matchesFilter(String[] filters) {
        String classNameUppercase = Settings.getInstance().getNameMap().mapClassName(type);
        boolean result = filters.length == 0;
        classNameUppercase = classNameUppercase.toUpperCase();
        for(int i=0; i<filters.length; i++) {
            String  filter = filters[i];
            if(WildcardMatcher.matches(classNameUppercase, filter)) {
                result = true;
                break;
            }
        }
        return result;
   }

    /**
     * Array classes need the summed length for their size estimate; plain instances use only the
     * count.
     */
    public int getTotalSize() {
        if(type.isArray()) {
            return ObjectSizer.estimateArraySize(type, count, arrayLength);
        } else {
            return ObjectSizer.estimateInstanceSize(type, count);
        }
    }

    public int getArrayLength() { return arrayLength; }


}
