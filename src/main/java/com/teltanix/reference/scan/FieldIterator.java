package com.teltanix.reference.scan;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.NoSuchElementException;

/**
 * Simple iterator substitute for traversing the properties in the depth-first walk.
 */

public final class FieldIterator extends ScanIterator {

	// The object with the properties to traverse beyond "this".
	Object target;

	// The properties of the object to traverse.
	Field[] fields;

	// The position in the array.
	int index;

	static FieldIterator pool=null;
	
	/**
	 * Note: to obtain instances, use obtain(...)
	 */
	public FieldIterator(Object target, Field[] fields, ScanIterator next) {
		super(next);
		init(target, fields, next);
	}

	private void init(Object target, Field[] fields, ScanIterator next) {
		super.setNext(next);
		this.target = target;
		this.fields = fields;
		this.index = -1;
	}
	
	/**
	 * Test for more fields of this object.
	 * @return boolean true if there are more fields to come, false if none more.
	 */
	public boolean hasNext() {
		 return index < fields.length-1;
	}
	
	/**
	 * Request the value of the next field.
	 * @return Object the value of the next field, or null if it can't be read.
	 */
	public Object next() {
		Object next=null;
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		try {
			fields[++index].setAccessible(true);
			next=fields[index].get(target);
		} catch (Exception e) {
			// If the field can't be read, its value is taken as null.
		} catch (Error e) {
			// If the field can't be read, its value is taken as null.
		}
		return next;
	}

	public Field getField() {
		return fields[index];
	}

	void recycle() {
		init(null, null, pool);
		pool=this;
	}


	public static ScanIterator obtain(Object target, Field[] fields, ScanIterator next) {
		FieldIterator it=pool;
		if (pool!=null) {
			pool=(FieldIterator)pool.next;
		}
		if (it!=null) {
			it.init(target, fields, next);
		} else {
			it=new FieldIterator( target,  fields,  next);
		}
		return it;
	}

	public Object getTarget() {
		return target;
	}

	public static void setPool(FieldIterator pool) {
		FieldIterator.pool = pool;
	}

	public Class getType() {
		return (target instanceof Class) ? (Class)target : target.getClass();
	}
	
	public boolean isReference() {
		return target instanceof Reference;
	}
}
