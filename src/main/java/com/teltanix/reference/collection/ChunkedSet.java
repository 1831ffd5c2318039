package com.teltanix.reference.collection;

import com.teltanix.reference.util.SafeHash;

import java.util.Iterator;

/**
 * A set class intended to quickly handle large sets.
 */
public class ChunkedSet implements ObjectSet{

	private final ChunkBucket buckets[]=new ChunkBucket[1024*256*8];
	private int count=0;
	
	/**
	 * By design, we use the last queried object and last found result when 
	 * determining whether a element exists in the set. This will do for most
	 * practical purposes, yet a simple way to tag the what question is being
	 * evaluated (i.e. object) is required. If you query the existence of 
	 * <code>object A</code> before the query of <code>object B</code>, a 
	 * subsequent <code>A.contains(o)</code> query would result in a retest. Try
	 * to query by order and quantity i.e. if the question is Object X's membership
	 * then query Object X over and over till you get the answer. Don't switch
	 * between queries, rather iterate over them and check
	 * <code>contains()</code> all of them first and then <code>add()</code>.
	 */
	private Object lastObject=new Object(); // stands for no query yet, so a first query of null is tested too
	private boolean lastFound;
	
	final static int bitMasks[]=new int[32];
	static
	{
		for (int i = 0; i < bitMasks.length; i++)
		{
			bitMasks[i]=1<<i;
		}
	}

	/**
	 * These two variables are to be used by the bucket class.
	 */
	private int lastHash;
	private int lastBucketIndex;
	
	/**
	 * Ensures a non-negative hash code.
	 * @param o The object where a hashcode is computed 
	 * or obtained.
	 * @return Reprocessed non-negative hash code.
	 */
	private int computeHash(Object o) 
	{
		lastHash=SafeHash.hashCodeOf(o);
		
		// Convert to Positive 
		lastHash = (lastHash > 0) ? lastHash : -lastHash; 
		
		// Negating Integer.MIN_VALUE leaves it negative, so clamp it.
		if (lastHash==Integer.MIN_VALUE)
		{
			lastHash=Integer.MAX_VALUE;
		}
		return lastHash;
	}

	public boolean contains(Object o)
	{
		if (lastObject==o)
			return lastFound;
		else
		{
			lastObject=o; // Test Exactly the same instance for containment
			lastHash=computeHash(lastObject);
			
			// Find  bucket containing the value i.e. /1024
			lastBucketIndex=lastHash/1024;
			
			lastFound=buckets[lastBucketIndex]!=null&&
					buckets[lastBucketIndex].containsValue(
					lastObject
					);	
		}
		return lastFound;
	}

	public boolean add(Object o)
	{
		contains(o);
		if (!lastFound) // if the value (i.e. object) is not found the we can insert
		{
			if (buckets[lastBucketIndex]==null)
				buckets[lastBucketIndex]=new ChunkBucket();
			buckets[lastBucketIndex].insertValue(o);
			lastFound=true;
			count++;
			return true;
		}
		return false;
	}

	public int size()
	{
		return count;
	}

	/**
	 * Tries to returns all the elements of storage as an array handy
	 * for iterations.
	 * @return a <code>Object[]</code> of variable size holding the
	 * elements of storage.
	 */
	public Object[] toArray()
	{
		Object array[]=new Object[count];
		int i=0; 
		for (int bucketIndex = 0; bucketIndex < buckets.length; bucketIndex++)
		{
			if (buckets[bucketIndex]!=null)
			{
				for (Iterator it=buckets[bucketIndex].values.iterator();it.hasNext();)
					array[i++]=it.next();
			}
		}
		return array;
	}

	public void removeAll(Object o[])
	{
		for (int i=0;i<o.length;i++)
		{
			remove(o[i]); 
		}
	}

	private boolean remove(Object o)
	{
		contains(o);
		if (lastFound) // if the value (i.e. object) is  found then we can delete
		{
			if (buckets[lastBucketIndex].removeValue(o))
			{
				lastFound=false;
				count--;
				return true;
			}
			else if(buckets[lastBucketIndex].values.size()==0)
			{
				buckets[lastBucketIndex]=null;
			}
		}
		return false;
	}

	int getLastHash()
	{
		return lastHash;
	}

	int getLastBucketIndex()
	{
		return lastBucketIndex;
	}	

	final class ChunkBucket
	{
		final int bits[]=new int[32];
		final ArrayBackedList values=new ArrayBackedList(10);
		private static int wordIndex;
		private static int bitOffset;
		private static int bucketOffset;
		
		private boolean containsValue(Object o)
		{
			computeBitPosition();
			return (bits[wordIndex]&ChunkedSet.bitMasks[bitOffset])!=0 && values.contains(o);
		}

		/**
		 * Assume an Index of <code>94</code> 
		 * computation requires the offset of <code>94</code> in the
		 * bit-bucket whose range is 0 to 1023. Therefore the offset within
		 * the bit bucket is <code>94</code>. Now compute the specific 
		 * <code>int</code> word in the bucket which 
		 * houses the bit we are looking for <code>94/32 = 2</code>.
		 * <ul>
		 * <li>We have the <code>int</code> offset which is 2.</li>
		 * <li>The bit of the word is <code>BucketOffset - 
		 * WordIndex x 32 = 30</code> i.e. 30 bits of offset.</li>
		 * </ul>
		 */		
		private void computeBitPosition()
		{
			bucketOffset=getLastHash()-getLastBucketIndex()*1024; 
			wordIndex=bucketOffset/32;
			bitOffset=bucketOffset-wordIndex*32;
		}

		private void insertValue(Object o)
		{			
			computeBitPosition();
			bits[wordIndex]|=ChunkedSet.bitMasks[bitOffset];
			values.add(o);
		}

		/**
		 * Removes the specified value from the underlying values.
		 * @param o Value to remove from underlying storage.
		 * @return <tt>true</tt> if and only if the element is has been removed.
		 */
		public boolean removeValue(Object o)
		{
			return values.remove(o);
		}
	}
}
