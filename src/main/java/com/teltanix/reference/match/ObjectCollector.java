/*
 * Keeps a stack of collected objects for one Class: add pushes an object and rejects one already
 * present, contains and size query the stack, and pop drops the top and returns the element now on
 * top.
 */
package com.teltanix.reference.match;

import com.teltanix.reference.collection.ObjectStack;

/**
 * Collected objects will be compared by their identity, not their 'equals'.
 */
public class ObjectCollector
  {
  final Class type;
  final ObjectStack items;

  ObjectCollector( Class _type )
    {
    items = new ObjectStack();
    type = _type;
    }

  public void add( Object o )
    {
    if ( items.contains( o ) )
      {
      throw new RuntimeException( "Programming Violation: Collector contains o" );
      }
    items.push( o );
    }

  public boolean contains( Object o )
    {
    return items.contains( o );
    }

  public int size()
    {
    return items.size();
    }

  // return new largest
  public Object pop()
    {
    Object result = null;
    if ( !items.isEmpty() )
      {
      items.pop();
      if ( !items.isEmpty() )
        result = items.peek();
      items.checkConsistency();
      }
    else
      {
      // Callers must check isEmpty before popping.
      throw new RuntimeException( "Programming Violation: IsEmpty not called outside." );
      }
    return result;
    }

  public boolean isEmpty()
    {
    return items.isEmpty();
    }
  }
