package com.teltanix.reference;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the fields of a class by reflection.
 */
public class FieldFinder {

    public static boolean isArrayClass(Class clz) {
        return clz.isArray();
    }

    /**
     * @param clz the class to search
     * @param instance true for the instance fields of the class and its superclasses, false for
     * the static fields the class declares
     * @return the fields, or none where the class can't be inspected
     */
    public Field[] collectFields(Class clz, boolean instance) {
        List result = new ArrayList();
        for (Class c = clz; c != null; c = instance ? c.getSuperclass() : null) {
            Field[] declared;
            try {
                declared = c.getDeclaredFields();
            } catch (Throwable e) {
                declared = new Field[0];
            }
            for (int i = 0; i < declared.length; i++) {
                if (Modifier.isStatic(declared[i].getModifiers()) != instance) {
                    result.add(declared[i]);
                }
            }
        }
        return (Field[]) result.toArray(new Field[result.size()]);
    }
}
