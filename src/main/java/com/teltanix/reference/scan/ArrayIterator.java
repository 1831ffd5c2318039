package com.teltanix.reference.scan;

import java.util.NoSuchElementException;

/**
 * Simple iterator substitute for array property members in the depth-first traversal of the object graph.
 */

public final class ArrayIterator extends ScanIterator {

    // the array to traverse beyond "this".
    Object[] elements;

    // the position in the array.
    int index;

    static ArrayIterator pool=null;

    /**
     * Note: to obtain instances, use obtain(...)
     */
    ArrayIterator(Object[] elements, ScanIterator next) {
        super(next);
        init(elements, next);
    }

    private void init(Object[] elements, ScanIterator next) {
        super.setNext(next);
        this.elements = elements;
        this.index = -1;
    }

    /**
     * Test for more elements in this object's array.
     * @return boolean true if there are more elements to come, false if none more.
     */
    public boolean hasNext() {
        return index < elements.length-1;
    }

    /**
     * Request the next element to traverse.
     * @return Object the next element to traverse.
     */
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return elements[++index];
    }

    void recycle() {
        init(null, pool);
        pool=this;
    }

    public Class getType() {
        return elements.getClass();
    }

    public boolean isReference() {
        return false;
    }

    public static ScanIterator obtain(Object[] elements, ScanIterator next) {
        ArrayIterator it=pool;
        if (pool!=null) {
            pool=(ArrayIterator)pool.next;
        }
        if (it!=null) {
            it.init(elements, next);
        } else {
            it=new ArrayIterator(elements, next);
        }
        return it;
    }

    public int getIndex() {
        return index;
    }

    /**
     * This sets the pool field used by obtain().
     * @param pool the first pooled instance, or null to empty the pool
     */
    public static void setPool(ArrayIterator pool) {
        ArrayIterator.pool = pool;
    }
}
