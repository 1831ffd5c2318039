package com.teltanix.reference.collection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ObjectSetTest {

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
        assertFalse( set.add( kept ) );
        set.removeAll( gone );
        assertEquals( 1, set.size() );
        assertTrue( set.contains( kept ) );
        assertFalse( set.contains( gone[ 0 ] ) );
        assertFalse( set.contains( gone[ 1 ] ) );
    }
}
