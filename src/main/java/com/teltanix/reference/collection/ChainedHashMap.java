package com.teltanix.reference.collection;

import com.teltanix.reference.util.SafeHash;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A <code>Map</code> objects lookup by <code>hashcode()</code> values. In that
 * each hashcode is mapped to a linked list of objects. The referential equality
 * of objects is followed; <code>==</code>. Thus an <code>Object</code> with
 * the same hashcode value might not actually be the same instance.
 *
 */
public class ChainedHashMap extends AbstractMap implements ObjectSet {

	private transient Entry table[];
	private transient int count;
	private int threshold;
	private float loadFactor;
	public ChainedHashMap(int initialCapacity ,float loadFactor ) {		
        if (initialCapacity < 0)
		{
            throw new IllegalArgumentException(
					"Illegal Initial Capacity: "+
					initialCapacity);
		}

        if ((loadFactor <= 0.0) || Float.isNaN(loadFactor))
		{
            throw new IllegalArgumentException(
					"Illegal Load factor: "+loadFactor);
		}

        if (initialCapacity==0)
		{
            initialCapacity = 1;
		}
        this.loadFactor = loadFactor; // Defaults @ 0.75
        table = new Entry[initialCapacity];
        this.threshold = (int)(initialCapacity * loadFactor );
	}

	public ChainedHashMap() {
		this(1111, 0.75f);
	}
	
    public int size() {
		return count;
	}

    /**
     * Returns <tt>true</tt> if this <tt>Map</tt> is empty (contains no objects).
     *
     * @return	<tt>true</tt> if this collection is empty.
     */
    public boolean isEmpty() {
	return count==0;
    }

    /**
     * Returns <tt>true</tt> if this <tt>Map</tt>  contains the specified element.
     * An element <tt>o</tt> is contained in this <tt>Map</tt> if and only if it
     * is present in the <tt>keySet()</tt> of this <tt>Map</tt>. Comparison of
	 * Objects occurs as follows, <code>key.hashcode()------&#62;==</code>. 
     *
     * @param o element whose presence in this <tt>Map</tt> is to be tested.
     * @return <tt>true</tt> if this <tt>Map</tt> contains the specified object.
     */
    public boolean contains( Object o ) {
		return containsKey(o);
    }

	/**
	 * @throws UnsupportedOperationException as this operation cannot be
	 * supported.
	 */
	public boolean containsValue(Object o) {
		throw new UnsupportedOperationException();
	}

	/**
	 * A <code>K,V</code> mapping exists if and only if the key exists within
	 * the underlying data storage. Comparison of Objects occurs as follows,
	 * <code>key.hashcode()------&#62;==</code>. 
	 */
	public boolean containsKey(Object key) {
		Entry tab[] = table;
		if (key != null)	{
	    int hash = SafeHash.hashCodeOf(key);
	    for (Entry e = tab[(hash & 0x7FFFFFFF) % tab.length]; e != null; e = e.next) {
		if (e.hash == hash && key == e.key)
		    return true;
	    }
		} else {
	    for (Entry e = tab[0]; e != null; e = e.next) {
		if (e.key==null)
		    return true;
	    }
		}
		return false;
    }

	/**
	 * <code>NOT YET IMPLEMENTED</code>
	 */
	public Object get(Object o) {
		throw new UnsupportedOperationException();
	}

	private void rehash() {
		int oldCapacity = table.length;
		Entry oldTable[] = table;

        int newCapacity = oldCapacity * 2 + 1; 
		Entry newTable[] = new Entry[newCapacity];

        threshold = (int)(newCapacity * loadFactor);
        table = newTable;

		for (int i = oldCapacity ; i-- > 0 ;) {
	    for (Entry e= oldTable[i] ; e != null ; ) {
		Entry entry = e;
		e = e.next;
		int index = (entry.hash & 0x7FFFFFFF) % newCapacity;
		entry.next = newTable[index];
		newTable[index] = entry;	    
	    }
		}
    }

	public boolean add(Object key) {
		Entry tab[] = table;
		int hash=0;
		int index=0;
		if (key != null)	{
	    hash = SafeHash.hashCodeOf(key);
	    index = (hash & 0x7FFFFFFF) % tab.length;
	    for (Entry e = tab[index]; e != null; e = e.next) {
		if (e.hash == hash && key == e.key)
		    return false;
	    }
		} else {
	    for (Entry e = tab[0]; e != null; e = e.next) {
		if (e.key==null)
		    return false;
	    }
		}
		
		if (count >= threshold) {
	    rehash();
	    tab = table;
	    index = (hash & 0x7FFFFFFF) % tab.length;
		}
		
		// Creates the new entry.
		tab[index] = new Entry(hash, key, tab[index]);
		count++;
		return true;
    }

	public Object remove(Object key) {
		Entry tab[] = table;
		if (key != null)	{
	    int hash = SafeHash.hashCodeOf(key);
	    int index = (hash & 0x7FFFFFFF) % tab.length;
	    for (Entry e = tab[index], prev = null; e != null;
		 prev = e, e = e.next) {
		if (e.hash == hash && key == e.key) {
		    if (prev != null)
				prev.next = e.next;
		    else
				tab[index] = e.next;
		    count--;
		    return key;
		}
	    }
		} else {
	    for (Entry e = tab[0], prev = null; e != null;
		 prev = e, e = e.next) {
		if (e.key==null) {
		    if (prev != null)
				prev.next = e.next;
		    else
				tab[0] = e.next;
		    count--;
		    return key;
		}
	    }
		}
		return null;
    }

 	public void putAll(Map i) {
		throw new UnsupportedOperationException();
    }

    public void clear() {
		Entry tab[] = table;
		for (int index = tab.length; --index >= 0; )
	    tab[index] = null;
		count = 0;
    }
	
	public Set keySet() {
		throw new UnsupportedOperationException();
	}

	public Collection values() {
		throw new UnsupportedOperationException();
	}

	public Set entrySet()  {
		throw new UnsupportedOperationException();
	}

	/**
	 * Hashtable bucket collision list entry
	 */
	static class Entry   {
		int hash;
		Object key;
		Entry next;

		Entry(int hash, Object key, Entry next) {
	    this.hash = hash;
	    this.key = key;
	    this.next = next;
		}

		public boolean equals(Object o) {
			throw new UnsupportedOperationException();
		}

		public int hashCode() {
	    return hash;
		}

		public String toString() {
	    return key+"";
		}
    }


}
