package com.teltanix.reference.util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class provides the test objects for the self-test feature of ReferenceScanner.
 * The expected reachability of these objects is checked in initObjects().
 *
 */
public class SelfTestData {
    // a separate application class loader, used to load a second copy of MainObject
    public static final ClassLoader loader = new URLClassLoader(classPath(), ClassLoader.getPlatformClassLoader());

    public MainObject root;

    public Object instance;

    public SoftReference softRef;

    private Map map = new HashMap();

    private SelfTestState state = SelfTestState.adding();

    public SelfTestData() {
        initObjects();
    }

    /**
     * Builds the test object graph and checks that the expected references are set or cleared.
     */
    public void initObjects() {
        root = new MainObject();

        softRef = new SoftReference(root);

        root.clear();

        assertNotNull(root.firstSub.subSubObject);

        assertNotNull(SubSubObject.subSubStatics);
        assertNotNull(SubSubObject.subSubStatics.subSubByStatics);
        assertNotNull(SubObject.subStatics.subByStatics);
        assertNotNull(root.firstSub.subSubObject.thisLoaderObject);
        assertNull(root.firstSub.otherLoaderObject);

        try {

            Class c = loader.loadClass((cachedClass == null
                    ? (cachedClass = classForName("com.teltanix.reference.util.SelfTestData$MainObject"))
                    : cachedClass).getName());
            instance = c.newInstance();
        } catch (ClassNotFoundException e) {
            check(false);
        } catch (InstantiationException e) {
            check(false);
        } catch (IllegalAccessException e) {
            check(false);
        }
    }

    private void check(boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    private void assertNull(Object o) {
        if (o != null) {
            throw new RuntimeException();
        }
    }

    private void assertNotNull(Object o) {
        if (o == null) {
            throw new RuntimeException();
        }
    }

    /**
     * This method lets an "accidental" leak grow by way of the map variable.
     * While adding, each call puts a new test object into the map. Once the map holds more than 20 objects,
     * each call removes one entry until the map is empty, after which adding starts again.
     */
    public void stepLeak() {
        if (map.size() > 20) {
            setState(SelfTestState.removing());
        } else if (map.size() == 0) {
            setState(SelfTestState.adding());
        }

        if (state == SelfTestState.adding()) {
            Long key = new Long(System.currentTimeMillis());
            MainObject obj = new MainObject();
            obj.clear();
            map.put(key, obj);
        } else {
            Iterator i = map.keySet().iterator();
            if (i.next() != null) {
                i.remove();
            }
        }
    }

    private void setState(SelfTestState state) {
        this.state = state;
    }

    // Resolves a class by name, turning a missing class into a NoClassDefFoundError.
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    static Class cachedClass;

    // the entries of the class path, as the application class loader reads them
    private static URL[] classPath() {
        StringTokenizer entries = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        URL[] urls = new URL[entries.countTokens()];
        try {
            for (int i = 0; i < urls.length; i++) {
                urls[i] = new File(entries.nextToken()).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e.getMessage());
        }
        return urls;
    }

    public static class MainObject {
        public final SubObject firstSub = new SubObject();

        public final SubObject secondSub = new SubObject();

        public final SubObject thirdSub = new SubObject();

        public void clear() {
            firstSub.otherLoaderObject = null;
            firstSub.subSubObject.thisLoaderObject = new ThisClassLoadersObject();
        }
    }

    public static class SubObject {
        public static final SubStatics subStatics = new SubStatics();

        public final SubSubObject subSubObject = new SubSubObject();

        public OtherClassLoadersObject otherLoaderObject = new OtherClassLoadersObject();
    }

    public static class SubStatics {
        public final SubByStatics subByStatics = new SubByStatics();
    }

    public static class SubByStatics {
    }

    public static class SubSubObject {
        public static final SubSubStatics subSubStatics = new SubSubStatics();

        public ThisClassLoadersObject thisLoaderObject = null;
    }

    public static class SubSubStatics {
        public final SubSubByStatics subSubByStatics = new SubSubByStatics();
    }

    public static class SubSubByStatics {
    }

    public static class ThisClassLoadersObject {
    }

    public static class OtherClassLoadersObject {
    }
}
