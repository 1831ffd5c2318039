package com.teltanix.reference;

import com.teltanix.reference.collection.ChunkedSet;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.match.ForwardingMatcher;
import com.teltanix.reference.match.Matcher;
import com.teltanix.reference.match.ProfilingMatcher;
import com.teltanix.reference.profile.ClassProfiler;
import com.teltanix.reference.profile.GroupProfile;
import com.teltanix.reference.result.ClassResult;
import com.teltanix.reference.result.SnapshotRenderer;
import com.teltanix.reference.scan.ArrayIterator;
import com.teltanix.reference.scan.FieldIterator;
import com.teltanix.reference.scan.ScanIterator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Walks the object graph reachable from the target: the fields of each object, the elements of
 * object arrays, and the static fields of each class it meets. Each object met is handed to a
 * matcher, which profiles it or records the path that leads to it.
 */
public class Scanner {

    /**
     * All objects the last snapshot met.
     */
    public static ObjectSet sampledObjects = null;

    public final Settings settings = Settings.getInstance();
    public final HeapScanState snapshots = new HeapScanState();

    /**
     * The classes that the scan pages leave out of the walk.
     */
    public final Collection excluded = new ArrayList();

    /**
     * The iterator the walk stands on: it yielded the object handed to the matcher.
     */
    public ScanIterator iterator;

    private final Object target;
    private final FieldFinder finder = new FieldFinder();
    private final Map instanceFields = new HashMap();
    private final Map staticFields = new HashMap();

    // the state of the walk in progress
    private ObjectSet filter;
    private Matcher matcher;
    private Collection excludes;
    private ChunkedSet visited;
    private Set classesMet;
    private LinkedList pendingClasses;
    private List loaders;

    public Scanner( Object target ) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public ScanIterator getScanIterator() {
        return iterator;
    }

    /**
     * @return the collection the walk in progress is limited to, or null for all objects
     */
    public ObjectSet getFilter() {
        return filter;
    }

    /**
     * Counts the instances of each class met, and keeps the result as the current snapshot.
     */
    public synchronized SnapshotRenderer takeSnapshot() {
        ClassProfiler profiler = new ClassProfiler();
        walk( new ForwardingMatcher( profiler ), null, Collections.EMPTY_LIST );
        Object[] objects = visited.toArray();
        sampledObjects = visited;
        // the snapshot keeps its own copy, from which it removes the previous snapshot's objects
        ChunkedSet history = new ChunkedSet();
        for( int i = 0; i < objects.length; i++ ) {
            history.add( objects[ i ] );
        }
        ClassLoader[] classLoaders = ( ClassLoader[] )loaders.toArray( new ClassLoader[ loaders.size() ] );
        SnapshotRenderer snapshot = new SnapshotRenderer( profiler, classLoaders, snapshots.getCurrent(), snapshots, history, null );
        snapshots.setCurrent( snapshot );
        return snapshot;
    }

    /**
     * Groups the instances of a class in the collection by the classes that reference them,
     * and keeps the result as the group-by result.
     */
    public synchronized ClassResult groupByClass( Class type, ObjectSet collection ) {
        GroupProfile profile = new GroupProfile( type );
        walk( new ProfilingMatcher( this, profile, collection ), collection, Collections.EMPTY_LIST );
        ClassResult result = new ClassResult( profile, snapshots );
        snapshots.setGroupResult( result );
        return result;
    }

    /**
     * Walks the graph for a matcher that records paths, leaving out the excluded classes.
     */
    public synchronized void scan( Matcher pathMatcher, ObjectSet collection ) {
        walk( pathMatcher, collection, excluded );
    }

    private void walk( Matcher m, ObjectSet collection, Collection excludedClasses ) {
        snapshots.start();
        matcher = m;
        filter = collection;
        excludes = excludedClasses;
        visited = new ChunkedSet();
        classesMet = new HashSet();
        pendingClasses = new LinkedList();
        loaders = new ArrayList();
        // the boot class loader comes first
        loaders.add( null );
        Collection loaded = ClassLoaderCheck.check( target.getClass().getClassLoader() );
        if( loaded != null ) {
            for( Iterator it = loaded.iterator(); it.hasNext(); ) {
                meet( ( Class )it.next() );
            }
        }
        boolean traceReferences = settings.isRefTraceEnabled();
        iterator = null;
        visit( target );
        while( iterator != null || !pendingClasses.isEmpty() ) {
            if( iterator == null ) {
                // the statics of a class are a root of their own
                Class type = ( Class )pendingClasses.removeFirst();
                iterator = FieldIterator.obtain( type, fieldsOf( type, false ), null );
            }
            else if( !iterator.hasNext() ) {
                iterator = iterator.releaseNext();
            }
            else {
                Object o = iterator.next();
                if( o != null && ( traceReferences || !iterator.isReference() ) ) {
                    visit( o );
                }
            }
        }
        snapshots.stop();
    }

    private void visit( Object o ) {
        Class type = o.getClass();
        if( excludes.contains( type ) ) {
            return;
        }
        if( !visited.add( o ) ) {
            // a further reference to the match adds a path to it
            if( o == matcher.getMatch() && matcher.matches( o ) ) {
                matcher.record( o );
            }
            return;
        }
        if( matcher.matches( o ) ) {
            matcher.record( o );
        }
        meet( type );
        if( o instanceof Class ) {
            meet( ( Class )o );
        }
        if( o instanceof Object[] ) {
            iterator = ArrayIterator.obtain( ( Object[] )o, iterator );
        }
        else if( !type.isArray() ) {
            iterator = FieldIterator.obtain( o, fieldsOf( type, true ), iterator );
        }
    }

    private void meet( Class type ) {
        if( classesMet.add( type ) ) {
            pendingClasses.add( type );
            if( !loaders.contains( type.getClassLoader() ) ) {
                loaders.add( type.getClassLoader() );
            }
        }
    }

    /**
     * @return the fields of a type that hold references, instance or static ones
     */
    private Field[] fieldsOf( Class type, boolean instance ) {
        Map cache = instance ? instanceFields : staticFields;
        Field[] result = ( Field[] )cache.get( type );
        if( result == null ) {
            Field[] fields = finder.collectFields( type, instance );
            List references = new ArrayList();
            for( int i = 0; i < fields.length; i++ ) {
                if( !fields[ i ].getType().isPrimitive() ) {
                    references.add( fields[ i ] );
                }
            }
            result = ( Field[] )references.toArray( new Field[ references.size() ] );
            cache.put( type, result );
        }
        return result;
    }
}
