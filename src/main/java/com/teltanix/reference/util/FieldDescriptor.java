/*
 * Describes one field on which a reference was found, together with the array index path that led
 * to it and the ClassNames entry of the class that owns it. Names are mapped through the name map
 * held by Settings. Each *Line method returns a report line prefixed with the owner's linePrefix,
 * or an empty string when that line does not apply.
 */
package com.teltanix.reference.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;

import com.teltanix.reference.Settings;
import com.teltanix.reference.scan.ArrayIterator;

/**
 * This is a description of a field for which a reference has been found during a scan.
 * It facilitates the production of the inspection web page.
 *
 */
public class FieldDescriptor {

    final ClassNames owner;

    final Field field;

    final String index;

    final boolean declaredByOwner;

    public FieldDescriptor(Field field, List indexStack, ClassNames owner) {
        this.owner=owner;
        this.field=field;
        String index="";
        // the elements are ArrayIterators; each one's index is prepended, so the last one ends up first
        for (Iterator it = indexStack.iterator(); it.hasNext();) {
            // Every element of indexStack must be an ArrayIterator, or this cast throws
            // ClassCastException.
            ArrayIterator itArrayHolder = (ArrayIterator) it.next();
            // unwind the indeces
            index="["+itArrayHolder.getIndex()+"]"+index;
        }
        // With ArrayIterators at indices 2 and then 5 the result is "[5][2]". An empty stack gives
        // "", which getIndexLine takes to mean that there is no array index.
        this.index=index.intern();
        // The classes are compared exactly, so a field inherited from a superclass gives false,
        // and getDeclaredInLine then reports the declaring class.
        this.declaredByOwner=field.getDeclaringClass().equals(owner.descriptor.clazz);
    }


    public String getFieldName() {
        return Settings.getInstance().getNameMap().mapFieldName(field);
    }

    public String getIndex() {
        return index;
    }

    public boolean isDeclaredInOwner() {
        return declaredByOwner;
    }

    public String getDeclaringClassName() {
        return Settings.getInstance().getNameMap().mapClassName(field.getDeclaringClass());
    }


    public String getTypeName() {
        return Settings.getInstance().getNameMap().mapClassName(field.getType());
    }

    public boolean isStatic() {
        return Modifier.isStatic(field.getModifiers());
    }

    public boolean isFinal() {
        return Modifier.isFinal(field.getModifiers());
    }

    public String getDeclaredInLine() {
        return (isDeclaredInOwner())?"":owner.linePrefix+"field declared in... "+getDeclaringClassName();
    }

    public String getTypeLine() {
        return owner.linePrefix+"field type.......... "+getTypeName();
    }

    public String getNameLine() {
        return owner.linePrefix+"field name.......... "+getFieldName();
    }

    public String getModifierLine() {
        String result="";
        // Only static fields get a modifier line, for example "static final"; a final field that
        // is not static gives an empty string.
        if (isStatic()) {
            result=owner.linePrefix+"static modifier..... "+"static";
            if (isFinal())
            result+=" final";
        }
        return result;
    }

    public String getIndexLine() {
        return ("".equals(getIndex()))?"":owner.linePrefix+"array index......... "+getIndex();
    }

    public Field getField() {
        return field;
    }
}
