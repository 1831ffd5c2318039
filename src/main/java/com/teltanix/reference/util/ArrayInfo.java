package com.teltanix.reference.util;

import java.lang.reflect.Array;

/**
 * ArrayInfo provides general information about objects that are arrays by
 * using reflection.
 */
public class ArrayInfo {

    /**
     * Get the count of all elements recursively in an object if it is an array.
     *
     * @param candidate the candidate to be checked if it is an array.
     *
     * @return -1 if the candidate object is not an array, else the number of
     *          array elements or nested elements.
     */
    public static final int countElements(Object candidate) {

        // Non-arrays give -1, so an empty array (0) stays distinguishable.
        if (isArrayObject(candidate))
            return sumNestedElements(candidate);

        return -1;
    }

    /**
     * Method classForArrayDescriptor should only be applied on arrays.
     * @param arrayName
     * @return the component class, Object for object arrays, or null if no
     *         array descriptor is found.
     */
    public static final Class classForArrayDescriptor(String arrayName) {

        // Matches anywhere in the name, so "[[I" also yields int; checks run in this order and the
        // first match wins.
        if (arrayName.indexOf("[B") != -1)
            return byte.class;

        if (arrayName.indexOf("[C") != -1)
            return char.class;

        if (arrayName.indexOf("[D") != -1)
            return double.class;

        if (arrayName.indexOf("[F") != -1)
            return float.class;

        if (arrayName.indexOf("[I") != -1)
            return int.class;

        if (arrayName.indexOf("[J") != -1)
            return long.class;

        if (arrayName.indexOf("[S") != -1)
            return short.class;

        if (arrayName.indexOf("[Z") != -1)
            return boolean.class;

        // Every object array maps to Object, whatever its declared component type.
        if (arrayName.indexOf("[L") != -1)
            return objectClass == null? objectClass = loadClass("java.lang.Object") : objectClass;

        return null;
    }

    /**
     * Filled on first use by classForArrayDescriptor.
     */
    static Class objectClass;

    /**
     * Recursively sum all elements nested in the given array.
     *
     * @param array
     * @return  the number of nested elements including the first level
     *          plus nested array elements.
     */
    private static final int sumNestedElements(Object array) {
        int sum = 0;

        if (isArrayObject(array)) {

            // Counts this level plus all nested levels; e.g. int[2][3] gives 2 + 3 + 3 = 8. Null
            // and non-array elements add nothing beyond their slot.
            int length = Array.getLength(array);
            sum +=length;
            for (int i = 0; i < length; i++)
                sum += sumNestedElements(Array.get(array, i));
        }

        return sum;
    }

    /**
     * Determine if the given object(!) is an array. This method differs from
     * isArray() in that it checks the objects 'array' status based on
     * the original object reference, instead on its class.
     *
     * @param object the object to be checked.
     * @return true if the given object was an object of an array, false if not.
     */
    private static final boolean isArrayObject(Object object) {

        if ( null == object ||
             null == object.getClass() ||
             !object.getClass().isArray())
            return false;

        return true;
    }

    /**
     * This method makes sure that a class of the given class name can
     * be loaded.
     *
     * @param className  Name of the class to be laoded.
     * @throws NoClassDefFoundError in case the given class cannot be used.
     */
    static Class loadClass(String className) {
        // Turns the checked ClassNotFoundException into an Error, so callers need no try block.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
