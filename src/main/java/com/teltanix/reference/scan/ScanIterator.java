package com.teltanix.reference.scan;

/**
 * Provides an enhanced Iterator interface for use in the walk model.
 *
 * It lets the scanner know the type of the parent object
 * so that it can properly address static fields.
 *
 */
public abstract class ScanIterator {

	/**
	 * An Iterator is a linked list.
	 * The order is LIFO.
	 * This link points to the parent ScanIterator or null if it's the last.
	 * It is also used to chain the pooled instances.
	 */
	ScanIterator next;

	/**
	 * Note: to obtain instances, use obtain(...)
	 */
	ScanIterator(ScanIterator next) {
		setNext(next);
	}	
	
	/**
	 * Test for more values.
	 * @return boolean true when there are more values to come.
	 */
	abstract public boolean hasNext();
	
	/**
	 * Request the next value.
	 * @return Object the next value.
	 */
	abstract public Object next();

	/**
	 * Return this ScanIterator victim to the object pool
	 */
	abstract void recycle();

	public ScanIterator releaseNext() {
		ScanIterator result=next;
		next=null;
		recycle();
		return result;
	}

	public void setNext(ScanIterator next) {
		this.next = next;
	}

	public ScanIterator getNext() {
		return next;
	}

	/**
	 * Get the type whose members this iterator walks.
	 * For a static field walk this is the Class itself; otherwise it's the class of the walked object.
	 * @return Class the type of the walked object.
	 */
	abstract public Class getType();
	
	abstract public boolean isReference();
}
