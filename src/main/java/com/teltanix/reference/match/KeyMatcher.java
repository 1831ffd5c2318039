package com.teltanix.reference.match;

import com.teltanix.reference.Scanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.profile.ReferenceGroup;

import java.util.List;

// match on equality of the grouping key.
public class KeyMatcher extends AbstractMatcher implements Matcher {

  private final MatchGroupInfo key;

  public KeyMatcher( ReferenceGroup group, Scanner scanner, ObjectSet f, List _r ) {
    super( group.type, scanner, f, _r );
    this.key = group.matchInfo;
  }

  //this is where we do the matching!!
  protected final boolean accepts( Object anObject ) {
    // Uses the same key strategy as ProfileCache; the key is compared with equals against the
    // group's matchInfo, not by identity.
    Object q = Settings.keyStrategy.keyOf( scanner.iterator, anObject );
    return key.equals( q );
  }

}
