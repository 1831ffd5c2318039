package com.teltanix.reference.collection;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class ArrayBackedList extends AbstractList implements List
{
	private Object lastObject;
	private boolean lastFound;
	private transient Object elements[];
	private int count;

public ArrayBackedList(int initialCapacity)
{	
    super();
	if (initialCapacity < 0)
		throw new IllegalArgumentException("Illegal Capacity: "+
										   initialCapacity);
    this.elements = new Object[initialCapacity];
}

public void ensureCapacity(int minCapacity) 
{
    modCount++;
    int oldCapacity = elements.length;
    if (minCapacity > oldCapacity) 
	{
		Object oldData[] = elements;
		int newCapacity = (oldCapacity * 3)/2 + 1;
		if (newCapacity < minCapacity) 
			newCapacity = minCapacity;
		elements = new Object[newCapacity];
		System.arraycopy(oldData, 0, elements, 0, count);
    }
}

public int size() 
{
	return count;
}

public boolean isEmpty() 
{
return count==0;
}

public boolean contains(Object o)
{
	if (lastObject==o)
		return lastFound;
	else
	{
		lastObject=o;
		return lastFound=indexOf(o)>=0;
	}
}

public int indexOf(Object o) 
{
if (o == null) {
    for (int i = 0; i < count; i++)
	if (elements[i]==null)
		return i;
} else {
    for (int i = 0; i < count; i++)
	if (o==elements[i])
		return i;
}
return -1;
}

public Object get(int index) 
{
	checkIndex(index);
	return elements[index];
}

public boolean add(Object o) 
{
	lastObject=o;
	lastFound=true;
    ensureCapacity(count + 1);
    elements[count++] = o;
    return true;
}

/**
 * Removes the element at the specified position in this list.
 * Returns the element that was removed from the list.
 *
 */
public Object remove(int index) 
{
	checkIndex(index);
    modCount++;
    Object oldValue = elements[index];

    int numMoved = count - index - 1;
    if (numMoved > 0)
		System.arraycopy(elements, index+1, elements, index,
				 numMoved);
    elements[--count] = null; // Let gc do its work
	if (lastObject==oldValue)
		lastFound=indexOf(oldValue)>=0;

    return oldValue;
}

/**
* Removes all of the elements from this list.  The list will
* be empty after this call returns.
*/
public void clear() 
{
    modCount++;
    // Let gc do its work
    for (int i = 0; i < count; i++)
		elements[i] = null;

    count = 0;
	lastFound=false;
}

/**
 * Checks if the given index is in range.  If not, throws an appropriate
 * runtime exception.  
 */
private void checkIndex(int index) 
{
    if (index >= count || index < 0)
	throw new IndexOutOfBoundsException("Index: "+index+", Size: "+count);
}

/**
 * Removes an object from this collection. If this collection does not
 * contain the element, it is unchanged.
 *
 * @param o  the object to remove from this collection
 * @return <tt>true</tt> if this collection changed as a result of 
 *		this call
 */
public boolean remove(Object o) 
{
	if (lastObject==o)
	{
		lastObject=null;
		lastFound=false;
	}
	// Loops thro the list searching for a match.
    Iterator e = iterator();

	if (o==null) 
	{
		while (e.hasNext())
			if (e.next()==null) 
			{
				e.remove();
				return true;
			}
    } else {
		while (e.hasNext())
			if (o==e.next()) 
        	{
				e.remove();
				return true;
			}
    }
	return false;
}
}
