package com.teltanix.reference.match;

import com.teltanix.reference.profile.ClassProfiler;

/**
 * Use ONLY to collect profiles, NOT for paths.
 */
public class ForwardingMatcher implements Matcher
  {
  final ClassProfiler listener;

  public ForwardingMatcher( ClassProfiler listener )
    {
    this.listener = listener;
    }

  public boolean matches( Object o )
    {
    // never record, ONLY profile
    listener.record( o );
    // Always false, so an object is only handed to the profiler and is never taken as a match.
    return false;
    }

  public Object getMatch()
    {
    return null;
    }

  public void record( Object match )
    {
    // NOP: Never record objects.
    }
  }
