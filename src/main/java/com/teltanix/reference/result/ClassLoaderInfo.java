/*
 * Pairs a class loader's display label with its description for snapshot attributes.
 */
package com.teltanix.reference.result;

final class ClassLoaderInfo    {
    private final String name;
    public final String description;

    ClassLoaderInfo(String name_, String description) {
        this.name = name_;
        this.description = description;
    }
    String getName() { return name; }
}
