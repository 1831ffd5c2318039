/*
 * Describes a class found during a scan, taking every name from the name map held by Settings
 * rather than from the class itself. The constructor records once whether the class is a numbered
 * inner class. The getters derive the plain, superclass and simple names anew on each call.
 */
package com.teltanix.reference.util;

import java.util.StringTokenizer;

import com.teltanix.reference.Settings;
import com.teltanix.reference.obfuscate.NameMap;

/**
 * This is a description of a class for which a reference has been found during a scan.
 * It is useful for producing the inspection web page.
 *
 */
public class ClassDescriptor {

    public final Class clazz;

    final boolean numberedInner;

    public ClassDescriptor(Class clazz) {
        this.clazz = clazz;
        String className=getNamer().mapClassName(clazz);
        // The test uses the character after the last '$' of the mapped name, so "Outer$1" gives
        // true and "Outer$Inner" gives false; with no '$' the first character of the name is
        // tested.
        numberedInner=Character.isDigit(className.charAt(className.lastIndexOf("$")+1));
    }

    private static NameMap getNamer() {
        return Settings.getInstance().getNameMap();
    }

    public String getName() {
        return nameOf(clazz);
    }

    public static String nameOf(Class c) {    	
        return getNamer().mapClassName(c);
    }
	
    public boolean isLocalOrAnonymous() {
        return numberedInner;
    }



    public String getSuperName() {
        return (clazz.getSuperclass() == null) ? "null" : getNamer().mapClassName(clazz.getSuperclass());
    }

    public String getSimpleName() {

        String fullName = getName();
        int index = fullName.lastIndexOf(".");

        String simpleName = (index == -1) ? fullName : fullName.substring(index + 1);
        // For an object array name such as "[Lcom.x.Foo;" the simple name is "Foo;", and the text
        // before the first 'L', here "[", is put back in front, giving "[LFoo;".
        if (fullName.indexOf("[L") > -1) {
            StringTokenizer tokens = new StringTokenizer(fullName, "L");
            simpleName = tokens.nextToken() + "L" + simpleName;
        }
        return simpleName;
    }

};
