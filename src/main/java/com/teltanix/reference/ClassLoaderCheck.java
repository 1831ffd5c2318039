package com.teltanix.reference;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads the table of classes that a class loader keeps, so that the walk reaches their statics.
 */
public final class ClassLoaderCheck {

    private ClassLoaderCheck() {
    }

    /**
     * @param loader the class loader to read
     * @return a copy of the loader's table of loaded classes, or null where the JVM refuses
     * to show it
     */
    public static Collection check(ClassLoader loader) {
        try {
            Field classes = ClassLoader.class.getDeclaredField("classes");
            classes.setAccessible(true);
            return new ArrayList((Collection) classes.get(loader));
        } catch (Exception e) {
            return null;
        }
    }
}
