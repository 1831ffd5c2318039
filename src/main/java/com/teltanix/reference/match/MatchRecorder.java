package com.teltanix.reference.match;

import com.teltanix.reference.ReferencePath;
import com.teltanix.reference.Scanner;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.scan.ScanIterator;

import java.util.List;

/**
 * Base class for finding the next object to match and for recording the result.
 */
public class MatchRecorder
  {

  final Scanner scanner;
  final List results;

  public MatchRecorder( Scanner scanner, List results )
    {
    this.scanner = scanner;
    this.results = results;
    }

  // build and store a path, containing at least the current 'm'
  public void record( Object m )
    {
    // The id is the path's index in the list, so ids run 0, 1, 2 until clear empties the shared
    // list.
    int id = results.size();
    ScanIterator scan = scanner.getScanIterator();
    ObjectSet filter = scanner.getFilter();
    // The path comes from the scanner's current iterator state, not from m, so record must run
    // while the scanner still stands at m.
    results.add( new ReferencePath( id, scan, filter ) );
    }

  protected void clear()
    {
    results.clear();
    }

  }
