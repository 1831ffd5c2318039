package com.teltanix.reference.scan;

import com.teltanix.reference.FieldFinder;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FieldIteratorTest {

    @Test
    public void aFieldTheJvmKeepsClosedReadsAsNullAndTheWalkGoesOn() throws Exception {
        // java.net is not opened to the scanner
        URI uri = new URI( "http://localhost/" );
        Field[] fields = new FieldFinder().collectFields( URI.class, true );
        ScanIterator it = FieldIterator.obtain( uri, fields, null );
        int read = 0;
        while( it.hasNext() ) {
            assertNull( it.next() );
            read++;
        }
        assertEquals( fields.length, read );
    }
}
