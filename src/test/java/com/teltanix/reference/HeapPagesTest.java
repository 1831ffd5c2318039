/*
 * Checks the heap profile and heap diff pages against the self-test data: instance counts per
 * class, the diff after one leak step, the name filter, the option flags and the numbering of
 * snapshots. The tests share one scanner and its settings. The options test ends by rendering with
 * frame, memory, bars, status line and group-by on.
 */
package com.teltanix.reference;

import com.teltanix.reference.page.HeapDiffPage;
import com.teltanix.reference.page.HeapProfilePage;
import com.teltanix.reference.page.PageOptions;
import com.teltanix.reference.util.SelfTestData;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HeapPagesTest {

    private static final String SUB_OBJECT = "com.teltanix.reference.util.SelfTestData$SubObject";
    private static final String MAIN_OBJECT = "com.teltanix.reference.util.SelfTestData$MainObject";

    private static SelfTestData data;
    private static HttpScanner scanner;

    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.ownSettings();
        data = new SelfTestData();
        scanner = new HttpScanner( data );
    }

    private static String profile( String query ) throws Exception {
        return Fixture.text( new HeapProfilePage( scanner ).render( PageOptions.fromQuery( query ) ) );
    }

    @Test
    public void snapshotCountsTheInstancesOfEachClass() throws Exception {
        // An empty filter shows every class, so the SubObject row is present, and its count cell
        // reads 3 with dot padding.
        String html = profile( "refresh=true&filter=" );
        // the root holds three SubObjects, and so does its copy from the second class loader
        String row = Fixture.rowOf( html, SUB_OBJECT );
        assertTrue( row, row.contains( "<td class=\"value\">3 ....... </td>" ) );
        assertTrue( html.contains( "<title>Snapshot #" ) );
        assertTrue( html.contains( "href=\"/groupprofile.page?class=" + SUB_OBJECT + "\"" ) );
    }

    @Test
    public void diffShowsWhatChangedSinceThePreviousSnapshot() throws Exception {
        // This fresh snapshot is the base the diff below compares against, so only the leak step
        // shows as a change.
        profile( "refresh=true&filter=" );
        // the leak adds a MainObject, which holds three SubObjects
        data.stepLeak();
        String html = Fixture.text( new HeapDiffPage( scanner ).render( PageOptions.fromQuery( "refresh=true" ) ) );
        assertTrue( html, Fixture.rowOf( html, MAIN_OBJECT ).contains( "+1 ......" ) );
        assertTrue( Fixture.rowOf( html, SUB_OBJECT ).contains( "+3 ......" ) );
        // unchanged classes are left out
        assertNull( Fixture.rowOf( html, "com.teltanix.reference.util.SelfTestData$SubByStatics" ) );
        assertTrue( html.contains( "<title>Diff #" ) );
    }

    @Test
    public void filterNarrowsTheRows() throws Exception {
        // The filter parts are split on the blank and shown joined by "*". Matching ignores case,
        // since "selftest" finds "SelfTestData".
        String html = profile( "filter=selftest%20subsub" );
        assertNotNull( Fixture.rowOf( html, "com.teltanix.reference.util.SelfTestData$SubSubObject" ) );
        assertNull( Fixture.rowOf( html, SUB_OBJECT ) );
        assertNull( Fixture.rowOf( html, "java.lang.String" ) );
        assertTrue( html.contains( "Snapshot #" ) && html.contains( " - \"selftest*subsub\"" ) );
        // each part of the pattern is looked for after the part before
        html = profile( "filter=sub%20sub" );
        // Worked case: the SubObject name holds "sub" only once, in "$SubObject", so "sub sub"
        // finds no second part, while "SubSubObject" holds it twice.
        assertNotNull( Fixture.rowOf( html, "com.teltanix.reference.util.SelfTestData$SubSubObject" ) );
        assertNull( Fixture.rowOf( html, SUB_OBJECT ) );
    }

    @Test
    public void eachOptionSetsTheFlagItsToggleReads() throws Exception {
        // Each flag set to false leaves its element out, and its toggle link offers the value
        // true; sort=0 orders the rows by name.
        String html = profile( "filter=&frame=false&showmem=false&bargraph=false&statusline=false&traceref=true&groupby=false&sort=0" );
        assertFalse( html.contains( "class=\"header\"" ) );
        assertTrue( html.contains( "?frame=true" ) );
        assertFalse( html.contains( "Sort by memory" ) );
        assertTrue( html.contains( "?showmem=true" ) );
        assertFalse( html.contains( "class=\"bars\"" ) );
        assertTrue( html.contains( "?bargraph=true" ) );
        assertFalse( html.contains( "class=\"status\"" ) );
        assertTrue( html.contains( "?statusline=true" ) );
        assertTrue( html.contains( "?traceref=false" ) );
        assertTrue( html.contains( "?groupby=true" ) );
        // without group-by a class links to its instances
        assertTrue( html.contains( "href=\"/scanprofile.page?class=" + SUB_OBJECT + "\"" ) );
        // sorted by name
        assertTrue( html.indexOf( ">byte[]<" ) < html.indexOf( ">" + MAIN_OBJECT + "<" ) );
        assertTrue( html.indexOf( ">" + MAIN_OBJECT + "<" ) < html.indexOf( ">java.lang.String<" ) );

        // Sets the flags back so that the other tests, which share the settings, see frame,
        // memory, bars, status line and group-by on.
        html = profile( "frame=true&showmem=true&bargraph=true&statusline=true&traceref=false&groupby=true&sort=1" );
        assertTrue( html.contains( "class=\"header\"" ) && html.contains( "Sort by memory" ) );
        assertTrue( html.contains( "class=\"bars\"" ) && html.contains( "class=\"status\"" ) );
        assertTrue( html.contains( "?traceref=true" ) && html.contains( "?groupby=false" ) );
    }

    @Test
    public void snapshotsAreNumberedAndKeptUntilRefreshed() throws Exception {
        String first = profile( "refresh=true" );
        // A render without refresh keeps the current snapshot, and so keeps its number.
        String again = profile( "" );
        String next = profile( "refresh=true" );
        // "(?s)" lets ".*" cross line breaks, so the whole page is replaced by the number taken
        // from the title. Titles print that number with three digits: 7 shows as "007" and the
        // next snapshot as "008".
        int number = Integer.parseInt( first.replaceAll( "(?s).*<title>Snapshot #(\\d+).*", "$1" ) );
        assertTrue( again.contains( "<title>Snapshot #" + String.format( "%03d", number ) ) );
        assertTrue( next.contains( "<title>Snapshot #" + String.format( "%03d", number + 1 ) ) );
    }
}
