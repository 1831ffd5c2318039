package com.teltanix.reference.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * A handy collection data-structure to let objects be accessed 
 * by <i> FILO</i> (First In Last Out).
 *
 */
public final class ObjectStack {
	final ChainedHashMap lookup=new ChainedHashMap();
	final List items=new ArrayList();
	

	public boolean contains(Object o) {
		return lookup.contains(o);
	}

	public void push(Object o) {
		lookup.add(o);
		items.add(o);
	}

	public int size() {
		return lookup.size();
	}

	/**
	 * Verifies that the count of unique object queued 
	 * by sequence is equal to the count of unique objects
	 * queued by inclusion.
	 *
	 */
	public void checkConsistency() {
		if (lookup.size()!=items.size())
			throw new RuntimeException("Programming Violation: size hash<>list differs.");

	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void pop() {
		Object o=items.remove(items.size()-1);
		lookup.remove(o);
		
	}

	public Object peek() {
		return items.get(items.size()-1);
	}

}
