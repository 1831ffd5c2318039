/*
 * Checks the group pages against the self-test data: how instances of a class are grouped by their
 * referencing classes, how the diff groups only new instances, and how turning group-by off drops
 * the group result. All tests share one scanner and its settings, so a test that turns the frame
 * or group-by off turns it back on at its end.
 */
package com.teltanix.reference;

import com.teltanix.reference.page.GroupDiffPage;
import com.teltanix.reference.page.GroupOptions;
import com.teltanix.reference.page.GroupProfilePage;
import com.teltanix.reference.page.HeapDiffPage;
import com.teltanix.reference.page.HeapProfilePage;
import com.teltanix.reference.page.PageOptions;
import com.teltanix.reference.util.SelfTestData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroupPagesTest {

    private static SelfTestData data;
    private static HttpScanner scanner;

    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.ownSettings();
        data = new SelfTestData();
        scanner = new HttpScanner( data );
    }

    private static String profile( String query ) throws Exception {
        return Fixture.text( new GroupProfilePage( scanner ).render( GroupOptions.parse( query ) ) );
    }

    @Test
    public void groupPageListsTheReferencingClassesOfTheInstances() throws Exception {
        // Group pages read the group result of a snapshot, so a snapshot is first taken with
        // grouping on.
        Fixture.text( new HeapProfilePage( scanner ).render( PageOptions.fromQuery( "refresh=true&groupby=true" ) ) );
        String html = profile( "class=com.teltanix.reference.util.SelfTestData$SubObject" );
        // the three SubObjects of a MainObject, which the root holds
        assertTrue( html, html.contains( "3........ +- com.teltanix.reference.util.SelfTestData$MainObject"
                + "<span class=\"add-info\"> (Reference Holder class)</span>" ) );
        assertTrue( html.contains( "+- com.teltanix.reference.util.SelfTestData<span class=\"add-info\"> (Root)</span>" ) );
        assertTrue( html.contains( "href=\"scanprofile.page?group=" ) && html.contains( ">show instances</a>" ) );
        // the result is kept: the page without a class shows it again, and the frame toggle works
        String again = profile( "frame=false" );
        assertTrue( again.contains( "3........ +- com.teltanix.reference.util.SelfTestData$MainObject" ) );
        assertFalse( again.contains( "class=\"header\"" ) );
        profile( "frame=true" );
    }

    @Test
    public void diffGroupsOnlyTheInstancesNewSinceThePreviousSnapshot() throws Exception {
        data.stepLeak();
        Fixture.text( new HeapDiffPage( scanner ).render( PageOptions.fromQuery( "refresh=true&groupby=true" ) ) );
        Thread.sleep( 5 );
        // a second leaked entry, under a new Long key
        data.stepLeak();
        Fixture.text( new HeapDiffPage( scanner ).render( PageOptions.fromQuery( "refresh=true" ) ) );
        String diff = Fixture.text( new GroupDiffPage( scanner ).render( GroupOptions.parse( "class=java.lang.Long" ) ) );
        // Only one of the two leaked Longs is new since the diff snapshot before it, while the
        // profile at the end still groups both.
        assertEquals( diff, 1, instances( diff ) );
        assertTrue( diff.contains( " +- java.util.HashMap$Node" ) && diff.contains( "more elements" ) );
        assertTrue( diff.contains( "scandiff.page?group=" ) );
        assertEquals( 2, instances( profile( "class=java.lang.Long" ) ) );
    }

    // the sum of the counts of the groups
    private static int instances( String html ) {
        int sum = 0;
        // Each group line starts with its count padded by dots, so "\n3........ +- " adds 3; path
        // lines without a leading count do not match.
        Matcher count = Pattern.compile( "\n(\\d+)\\.* \\+- " ).matcher( html );
        while( count.find() ) {
            sum += Integer.parseInt( count.group( 1 ) );
        }
        return sum;
    }

    @Test
    public void groupByOffDropsTheGroupResultAndItsLink() throws Exception {
        Fixture.text( new HeapProfilePage( scanner ).render( PageOptions.fromQuery( "refresh=true&groupby=true" ) ) );
        profile( "class=java.lang.String" );
        assertTrue( scanner.scanner.snapshots.getGroupResult() != null );
        // Turning group-by off clears the stored group result, and the last render turns it on
        // again for the other tests.
        Fixture.text( new HeapProfilePage( scanner ).render( PageOptions.fromQuery( "groupby=false" ) ) );
        assertTrue( scanner.scanner.snapshots.getGroupResult() == null );
        Fixture.text( new HeapProfilePage( scanner ).render( PageOptions.fromQuery( "groupby=true" ) ) );
    }
}
