package com.teltanix.reference.match;

import com.teltanix.reference.Scanner;
import com.teltanix.reference.collection.ObjectSet;

import java.util.List;

public class AnyMatcher extends AbstractMatcher implements Matcher
  {

  public AnyMatcher( Class _type, Scanner scanner, ObjectSet filter, List results )
    {
    super( _type, scanner, filter, results );
    }

  // accept every object of the type; only the largest is kept.
  protected final boolean accepts( Object anObject )
    {
    // No extra rule, so the type, filter, uniqueness and size checks in AbstractMatcher decide
    // alone.
    return true;
    }
  }
