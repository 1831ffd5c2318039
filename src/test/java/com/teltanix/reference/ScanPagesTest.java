/*
 * Renders the instance scan pages directly against small object graphs and checks reference paths,
 * paging, exclusion, expansion and the sending of sources to the IDE. Each test builds its own
 * scanner and first renders the heap profile with refresh=true, so there is something to scan.
 * Later scan calls on the same scanner carry only a change (next, back, exclude, release, expand,
 * source), so they depend on the state the earlier calls left. setUp starts an HTTP server on the
 * scanner's port plus one that answers as the IDE and records each query in sources, which the
 * last test reads in order.
 */
package com.teltanix.reference;

import com.sun.net.httpserver.HttpServer;
import com.teltanix.reference.page.GroupOptions;
import com.teltanix.reference.page.GroupProfilePage;
import com.teltanix.reference.page.HeapProfilePage;
import com.teltanix.reference.page.PageOptions;
import com.teltanix.reference.page.ReportOptions;
import com.teltanix.reference.page.ScanProfilePage;
import com.teltanix.reference.util.SelfTestData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScanPagesTest {

    /**
     * Binary name of Item. Replacing Item with Cache in it gives Cache's name, which the tests use
     * to exclude and release that class.
     */
    private static final String ITEM = "com.teltanix.reference.ScanPagesTest$Item";

    /**
     * Of two items, the favourite is held twice: by the graph and by the cache.
     */
    public static class Graph {
        final Item favourite;
        final Cache cache = new Cache();

        /**
         * Takes the second cache item, so items[1] is reachable both through favourite and through
         * the array, while items[0] is reachable only through the array.
         */
        Graph() {
            favourite = cache.items[ 1 ];
        }
    }

    public static class Cache {
        final Item[] items = { new Item(), new Item() };
    }

    public static class Item {
    }

    // what the IDE was sent
    private static final List sources = new ArrayList();

    @BeforeClass
    public static void setUp() throws Exception {
        Fixture.ownSettings();
        // the IDE listens on the port after the scanner's
        HttpServer ide = HttpServer.create( new InetSocketAddress( Settings.getInstance().getPort() + 1 ), 0 );
        ide.createContext( "/", exchange -> {
            // Requests without a query are answered but not recorded, so sources holds only the
            // class and field queries, in the order they arrived.
            if( exchange.getRequestURI().getQuery() != null ) {
                sources.add( exchange.getRequestURI().getQuery() );
            }
            // The second line of the reply carries the link title that the scan page is expected
            // to use on its source links.
            byte[] body = "ReferenceScanner\nlinkTitle=Open in the IDE\n".getBytes();
            exchange.sendResponseHeaders( 200, body.length );
            OutputStream out = exchange.getResponseBody();
            out.write( body );
            out.close();
        } );
        ide.start();
    }

    /**
     * Renders the scan page for one query on the given scanner and returns its text. The scanner
     * keeps the scan position between calls.
     */
    private static String scan( HttpScanner scanner, String query ) throws Exception {
        return Fixture.text( new ScanProfilePage( scanner ).render( ReportOptions.parse( query ) ) );
    }

    @Test
    public void showInstancesOfAGroupGivesThePathFromTheRoot() throws Exception {
        HttpScanner scanner = new HttpScanner( new SelfTestData() );
        new HeapProfilePage( scanner ).render( PageOptions.fromQuery( "refresh=true&groupby=true" ) );
        String groups = Fixture.text( new GroupProfilePage( scanner ).render(
                GroupOptions.parse( "class=com.teltanix.reference.util.SelfTestData$SubObject" ) ) );
        // Cuts the group page down to the group query of a scanprofile link. Because the leading
        // .* is greedy, it takes the last such link on the page.
        String link = groups.replaceAll( "(?s).*href=\"scanprofile.page\\?(group=[^\"]+)\".*", "$1" );
        String html = scan( scanner, link );
        // The group holds three instances, and the page opens on the first of them.
        assertTrue( html, html.contains( "instance 1 of 3" ) );
        assertTrue( html.contains( " +- com.teltanix.reference.util.SelfTestData." ) );
        assertTrue( html.contains( "+- com.teltanix.reference.util.SelfTestData$MainObject.firstSub" ) );
        assertTrue( html.contains( "+- com.teltanix.reference.util.SelfTestData$SubObject<span class=\"add-info\"> (Instance)" ) );
    }

    @Test
    public void stepsThroughTheInstancesAndCutsExcludedClasses() throws Exception {
        HttpScanner scanner = new HttpScanner( new Graph() );
        new HeapProfilePage( scanner ).render( PageOptions.fromQuery( "refresh=true" ) );
        // Item has two instances here, the favourite and items[0].
        String first = scan( scanner, "class=" + ITEM );
        assertTrue( first, first.contains( "instance 1 of 2" ) );
        // the favourite comes first, by both of its paths
        assertTrue( first.contains( "Reference[1]" ) && first.contains( "$Graph.favourite" ) );
        assertTrue( first.contains( "$Cache.items[1]" ) );
        // dir=next and dir=back move from the instance shown last, so they work only after a class
        // query on the same scanner.
        String second = scan( scanner, "dir=next" );
        assertTrue( second.contains( "instance 2 of 2" ) && second.contains( "$Cache.items[0]" ) );
        String back = scan( scanner, "dir=back" );
        assertTrue( back.contains( "instance 1 of 2" ) && back.contains( "$Graph.favourite" ) );

        // Excluding Cache drops every path through it. The favourite is then reached only through
        // the Graph field, and the page offers a link to release Cache again.
        String cut = scan( scanner, "exclude=" + ITEM.replace( "Item", "Cache" ) );
        assertTrue( cut.contains( "$Graph.favourite" ) );
        assertFalse( cut.contains( "Reference[1]" ) || cut.contains( "$Cache.items" ) );
        assertTrue( cut.contains( "?release=" + ITEM.replace( "Item", "Cache" ) ) );
        // Releasing Cache brings back the array path and the second reference.
        String released = scan( scanner, "release=" + ITEM.replace( "Item", "Cache" ) );
        assertTrue( released.contains( "Reference[1]" ) && released.contains( "$Cache.items[1]" ) );
    }

    @Test
    public void expandShowsTheDetailsAndSourceSendsTheFieldToTheIde() throws Exception {
        HttpScanner scanner = new HttpScanner( new Graph() );
        new HeapProfilePage( scanner ).render( PageOptions.fromQuery( "refresh=true" ) );
        String html = scan( scanner, "class=" + ITEM );
        // Field details stay hidden until expanded; expand=1.0 uses the same key as the source
        // link on the page.
        assertFalse( html.contains( "field type.......... " ) );
        assertTrue( html.contains( "?source=1.0\" title=\"Open in the IDE\">source</a>" ) );
        String expanded = scan( scanner, "expand=1.0" );
        assertTrue( expanded, expanded.contains( "field name.......... favourite" ) );
        assertTrue( expanded.contains( "field type.......... " + ITEM ) );
        // A second expand with the same key hides the details again.
        assertFalse( scan( scanner, "expand=1.0" ).contains( "field name.......... " ) );

        // Each source request sends one query to the IDE. A field key sends the owning class and
        // the field name, and source=class sends the shown class.
        scan( scanner, "source=1.0" );
        scan( scanner, "source=class" );
        assertEquals( "class=com.teltanix.reference.ScanPagesTest$Graph&field=favourite", sources.get( 0 ) );
        assertEquals( "class=" + ITEM, sources.get( 1 ) );
    }
}
