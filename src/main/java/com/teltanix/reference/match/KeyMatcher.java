package com.teltanix.reference.match;

import com.teltanix.reference.Scanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.profile.ReferenceGroup;

import java.util.List;

// match on equality of the grouping key.
public class KeyMatcher extends AbstractMatcher implements Matcher {

  private final MatchGroupInfo key;

  public KeyMatcher( ReferenceGroup group, Scanner scanner, ObjectSet filter, List results ) {
    super( group.type, scanner, filter, results );
    this.key = group.matchInfo;
  }

  //this is where we do the matching!!
  protected final boolean accepts( Object anObject ) {
    // Uses the same key strategy as ProfileCache; the key is compared with equals against the
    // group's matchInfo, not by identity.
    return key.equals( Settings.keyStrategy.keyOf( scanner.iterator, anObject ) );
  }

}
