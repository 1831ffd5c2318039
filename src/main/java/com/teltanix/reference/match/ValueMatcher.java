/*
 * Matches only the one target object by reference equality, so an equal but distinct object is
 * rejected; path recording comes from MatchRecorder.
 */
package com.teltanix.reference.match;

import com.teltanix.reference.Scanner;

import java.util.List;

public class ValueMatcher extends MatchRecorder implements Matcher
  {

  private final Object target;

  public ValueMatcher( Object target, Scanner scanner, List results )
    {
    super( scanner, results );
    this.target = target;
    }

  public boolean matches( Object o )
    {
    return o == target;
    }

  public Object getMatch()
    {
    return target;
    }
  }
