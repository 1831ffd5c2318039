package com.teltanix.reference.match;

public interface Matcher
  {

  // the object that has been found by this matcher
  Object getMatch();

  /**
   * Returns true when o is accepted as this matcher's current match.
   */
  boolean matches(Object o);

  /**
   * record currentPath together with match m
   */
  void record(Object m);

  }
