package com.teltanix.reference.match;

import com.teltanix.reference.Settings;
import com.teltanix.reference.profile.ReferenceGroup;
import com.teltanix.reference.scan.ScanIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide a HashMap to cache profiles for a key to compose it only once.
 */
public class ProfileCache {

  /**
   * The cache for profiles.
   */
  private final Map<Object, ReferenceGroup> cache = new HashMap<Object, ReferenceGroup>();

  /**
   * Get the profile for the key of anObject. Create if the first call for this key.  
   */
  public ReferenceGroup profileFor( ScanIterator scan, Object anObject ) {
    // Objects with equal keys share one ReferenceGroup, by the key's equals and hashCode.
    MatchGroupInfo key = Settings.keyStrategy.keyOf( scan, anObject );
    ReferenceGroup result = cache.get( key );
    if ( result == null ) {
      // The class of the first object seen for a key is kept for all later objects with that key.
      result = new ReferenceGroup( key, anObject.getClass() );
      cache.put( result.matchInfo, result );
    }
    return result;
  }

}
