package com.teltanix.reference.util;

import com.teltanix.reference.FieldFinder;

import java.lang.reflect.Field;

public class ObjectSizer {

    /**
     * Estimate the memory used by <code>instanceCount</code> instances of a class:
     * an 8-byte object header plus the sizes of the fields, counting 8 bytes
     * per reference field.
     *
     * @param clz
     * @param instanceCount
     * @return the estimate in bytes, or -1 for array classes.
     */
    public static int estimateInstanceSize(Class clz, int instanceCount) {

        // Array classes are estimated by estimateArraySize instead.
        if (FieldFinder.isArrayClass(clz))
            return -1;

        int overhead = 8;    // bytes of object header size (vtable).
        int objectsize = overhead;

        Field[] fields = new FieldFinder().collectFields(clz, true);

        for(int i = 0; i < fields.length; i++) {

            Class fieldClass = fields[i].getType();

            if (fieldClass.isPrimitive())
                objectsize += primitiveSize(fieldClass);

            else
                objectsize += 8;    // assume 64-bit references

        }

        // No alignment padding is added; e.g. one int and one reference give 8+4+8 = 20 bytes,
        // times 100 instances = 2000.
        return objectsize * instanceCount;
    }

    /**
     * @param primType
     * @return the size of the primitive type in bytes.
     */
    private static int primitiveSize(Class primType) {

        // Any other primitive class, such as void.class, throws.
        if (primType == long.class)
            return 8;

        else if (primType == byte.class)
            return 1;

        else if (primType == char.class)
            return 2;

        else if (primType == short.class)
            return 2;

        else if (primType == float.class)
            return 4;

        else if (primType == int.class)
            return 4;

        else if (primType == double.class)
            return 8;

        else if (primType == boolean.class)
            return 1;

        else
            throw new RuntimeException("Unsupported type '" + primType + "'");

    }

    /**
     * Estimate the size of the array in bytes by taking the arrays primitive type into
     * account.
     *
     * @param clz The array class.
     * @param arrayCount counted with 16 bytes each.
     * @param elementCount counted with the component size each (4 bytes for references).
     * @return
     */
    public static int estimateArraySize(Class clz, int arrayCount, int elementCount) {

        // As long as we have primitives for the array components, we can
        // get the primitive component type.
        //
        Class componentType = ArrayInfo.classForArrayDescriptor(clz.getName());

        // clz must be an array class, since a name without an array descriptor yields null here.
        // Object arrays map to Object and count 4 bytes per element.
        int componentSize = componentType.isPrimitive() ? primitiveSize(componentType) : 4; // assumed reference size.

        // E.g. 10 int[] with 10 elements in all give 10*16 + 10*4 = 200 bytes.
        return arrayCount * 16 + elementCount * componentSize;
    }

}
