package com.teltanix.reference.match;

import com.teltanix.reference.Scanner;
import com.teltanix.reference.collection.ObjectSet;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Abstract Matcher class to be the base of matching strategies.
 * The basic strategy ensures that only the largest matched object of a given type
 * is kept.<br>
 */
abstract public class AbstractMatcher extends MatchRecorder
{
  /**
   * shared collector of the matched objects of the current type.
   */
  static protected ObjectCollector collector = null;
  
  // During a match, either matched == o or the matched object has been replaced by a larger object.
  private Object matched;
  private int matchedSize = -1;

  private final boolean isArray;

  private final ObjectSet filter;

  public AbstractMatcher( Class _type, Scanner scanner, ObjectSet filter, List results )
    {
    super( scanner, results );
    this.filter = filter;
    
    // The collector is static and shared: it stays while the type stays the same, and a matcher
    // for another type replaces it, dropping the earlier entries.
    if ( ( collector == null ) || _type != collector.type )
      collector = new ObjectCollector( _type );
    isArray = _type.isArray();
    }

  // prime candidate? (who is also the next object for further scanning)
  public Object getMatch()
    {
    return matched;
    }

  /**
   * Callback from Scanner to check if Object 'o' could be a prime candidate
   * and keep track of *largest* prime candidate.
   * Initially matched==null, next look for largest prime candidate!
   * 
   * @param o
   *          Object to match, filter or prime candidate
   * @return true if o becomes the new largest match or is the current match met again, false
   *         otherwise
   */
  public boolean matches( Object o )
    {
    boolean result = false;
    //
    if ( this.matched != null )
      {
      // include re-visit, it does not grow
      if ( isArray && tryMatch( o ) )
        {
        result = true;
        }
      else
        {
        // After a match, a non-replacing object returns true only when it is the current match
        // being revisited.
        return this.matched == o;
        }
      }
    else
      {
      result = tryMatch( o );
      }
    return result;
    }

  private boolean tryMatch( Object o )
    {
    // Needs the exact class, not yet held by the collector, inside the filter, and longer than the
    // current match. Non-arrays have length 0, so only the first passes (0 > -1).
    if ( ( o.getClass() == collector.type )
        && ( !collector.contains( o ) )
        && ( filter == null || filter.contains( o ) ) // and 'o' is in the scope 
        && ( lengthOf( o ) > matchedSize )
        && accepts( o ) )
      {

      // On replacement, the previous match is popped from the collector and its recorded paths are
      // cleared.
      if ( this.matched != null )
        {
        collector.pop();
        clear();
        }
      this.matched = o;
      // For example, after a 5-element array matchedSize is 5, so only arrays of 6 or more
      // elements can replace it.
      matchedSize = lengthOf( this.matched );
      collector.add( o );
      return true;
      }
    return false;
    }

  // apply further rules
  abstract boolean accepts( Object o );

  final private int lengthOf( Object object )
    {
    // Every non-array counts as length 0.
    return isArray ? Array.getLength( object ) : 0;
    }

  /**
   * Return the size of one particular collector and type.
   * (Note that is *not* the size of the collected set.)
   * 
   * @return size of the collector, 0 if there is none
   */
  static public int collectorSize()
    {
    return ( collector == null ) ? 0 : collector.size();
    }
  
  /**
   * Perform the pops on the collector.
   * 
   * @param count of pops
   */
  static public void discard(int count)
    {
    // Pops past an empty or absent collector are skipped quietly.
    for (int i = 0; i < count; i++)
      if ( collector != null && !collector.isEmpty() )
        collector.pop();      
    }

  static public void reset()
    {
    // The next matcher created builds a fresh collector.
    collector = null;
    }

  }
