/*
 * Checks adding, removing and membership for ChunkedSet and ArrayBackedList. One object has a
 * hashCode that throws, so the set must store and find it without ever calling hashCode.
 */
package com.teltanix.reference.collection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ObjectSetTest {

    /**
     * Any call to hashCode throws, so a set that hashes this object fails the test.
     */
    private static class Unhashable {
        public int hashCode() {
            throw new IllegalStateException( "no hash" );
        }
    }

    @Test
    public void chunkedSetKeepsOnlyWhatWasNotRemoved() {
        ChunkedSet set = new ChunkedSet();
        Object kept = new Object();
        Object[] gone = { new Object(), new Unhashable() };
        set.add( kept );
        set.add( gone[ 0 ] );
        set.add( gone[ 1 ] );
        // Adding an object the set already holds returns false and leaves the size unchanged.
        assertFalse( set.add( kept ) );
        // Removing by array must drop both objects, the unhashable one included, leaving only
        // kept.
        set.removeAll( gone );
        assertEquals( 1, set.size() );
        assertTrue( set.contains( kept ) );
        assertFalse( set.contains( gone[ 0 ] ) );
        assertFalse( set.contains( gone[ 1 ] ) );
    }

    @Test
    public void twoChunkedSetsUsedInTurnKeepTheirOwnObjects() {
        // as the scanner's history and visited sets are
        ChunkedSet first = new ChunkedSet();
        ChunkedSet second = new ChunkedSet();
        Object one = new Object();
        Object other = new Object();
        // Looks up objects in both empty sets, then adds to one of them. A lookup of an object
        // that was never added must still miss.
        assertFalse( first.contains( one ) );
        assertFalse( second.contains( other ) );
        first.add( one );
        assertFalse( first.contains( other ) );
        assertTrue( first.contains( one ) );
    }

    @Test
    public void arrayBackedListForgetsWhatIsRemovedOrCleared() {
        // With capacity 2, removal by index and clear must each drop the stored reference, so
        // contains misses afterwards.
        ArrayBackedList list = new ArrayBackedList( 2 );
        Object o = new Object();
        list.add( o );
        list.remove( 0 );
        assertFalse( list.contains( o ) );
        list.add( o );
        list.clear();
        assertFalse( list.contains( o ) );
    }
}
