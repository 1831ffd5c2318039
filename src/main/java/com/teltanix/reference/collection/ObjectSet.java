package com.teltanix.reference.collection;

/**
 * <code>ObjectSet</code> is not expected to maintain the order of addition
 * of its elements. Whether a certain object is contained in a 
 * <code>ObjectSet</code> is looked up by the hashcode of 
 * <code>the object of interest</code> and decided by referential
 * equality (<code>==</code>).
 * 
 */
public interface ObjectSet {
	
	/**
	 * Checks if the object is contained within the 
	 * values pool.
	 * @param o to check for containment.
	 * @return <tt>true</tt> if and only if the <code>Object o</code>
	 * is contained within values pool.
	 */
	public boolean contains(Object o);

	/**
	 * Adds the object to the values pool if it does not
	 * exist already.
	 * @param o The <code>Object</code> to referenced within
	 * the pool. If the same instance of the <code>Object</code> is
	 * present then the add operation does not have any operation.
	 * @return <tt>true</tt> if and only if the object has effectively 
	 * been added.   
	 */
	public boolean add(Object o);

	public int size();
}
