package com.teltanix.reference.util;

/**
 * Names of classes, class loaders and objects as the pages show them.
 * An instance names the holder class of one entry of a reference path.
 */
public class ClassNames {

    public final ClassDescriptor descriptor;

    // begins each detail line of the entry
    public final String linePrefix;

    // the field of the holder that leads on along the path
    public FieldDescriptor field;

    public ClassNames(Class holder, String linePrefix) {
        this.descriptor = new ClassDescriptor(holder);
        this.linePrefix = linePrefix;
    }

    /**
     * The name a class is linked and looked up with; arrays read as "java.lang.String[]".
     */
    public static String format(Class type) {
        return type.isArray() ? ArrayTypeNames.toArrayTypeName(type.getName()) : type.getName();
    }

    public static String describe(ClassLoader loader) {
        return loader.getClass().getName() + "@" + identityOf(loader);
    }

    public static String identityOf(Object o) {
        return Integer.toHexString(System.identityHashCode(o));
    }
}
