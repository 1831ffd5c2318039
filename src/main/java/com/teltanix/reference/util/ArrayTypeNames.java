package com.teltanix.reference.util;

/**
 * This provides for converting array type names to the human-readable form,
 * eg to translate between [[Ljava.util.Hashtable;  and java.util.Hashtable[][].
 *
 */
public class ArrayTypeNames {
    /**
     * Get the human-readable version of this classNames array
     * @param className the problemmatic array type name
     * @return String the readable name
     */
    public static String toArrayTypeName(String className) {
        int dimensions = 0;
        for (int i=0; i<className.length(); i++) {
            if (className.charAt(i) == '[') {
                dimensions++;
            } else
                break;
        }
        String result;
        // the following are the primitive array typenames:
        if (className.endsWith(("[I")))
          result="int[]";
        else if (className.endsWith(("[B")))
        result="byte[]";
        else if (className.endsWith(("[C")))
        result="char[]";
        else if (className.endsWith(("[D")))
        result="double[]";
        else if (className.endsWith(("[F")))
        result="float[]";
        else if (className.endsWith(("[J")))
        result="long[]";
        else if (className.endsWith(("[S")))
        result="short[]";
        else if (className.endsWith(("[Z")))
        result="boolean[]";
        else  {
            // here:className="[[Ljava.util.Hashtable;" for example
            result=className.substring(dimensions+1, className.length()-1)+"[]";
        }
        for (int i=1; i<dimensions; i++) {
            result+="[]";
        }
        return result;
    }

}
