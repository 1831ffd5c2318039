/*
 * Feeds a GroupProfile instead of matching: each scanned object of exactly the profiled class, and
 * inside the filter if one is set, has its key grouped through a per-matcher ProfileCache and
 * recorded.
 */
package com.teltanix.reference.match;

import com.teltanix.reference.Scanner;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.profile.GroupProfile;

public class ProfilingMatcher implements Matcher
  {
  
  final Class type;
  final GroupProfile profile;
  final Scanner scanner;
  final ProfileCache cache;
  private final ObjectSet filter;

  public ProfilingMatcher( Scanner scanner, GroupProfile profile, ObjectSet filter )
    {
    this.type = profile.type;
    this.profile = profile;
    cache = new ProfileCache();
    this.scanner = scanner;
    this.filter = filter;
    }

  /**
   * ugly hack to reuse class hierarchy for matchers
   */
  public boolean matches( Object o )
    {
    if ( o.getClass() == type )
      {
      if ( filter == null || filter.contains( o ) )
        {
        profile.record( cache.profileFor( scanner.iterator, o ) );
        }
      }
    // Always false, and getMatch is null, so this matcher never selects an object to follow.
    return false;
    }

  public Object getMatch()
    {
    return null;
    }

  public void record( Object m )
    {
    // NOP
    }
  }
