/*
 * Serves the scanner over the JDK's built-in HTTP server. start binds the port and sends every
 * path to handle. handle maps "/" and "<name>.page" to page objects built by page(), and other
 * paths to ResourceIndex lookups, then writes the resource's bytes with a content type chosen from
 * its name. page() dispatches on the name and checks logon and licence before the analysis pages.
 * Any failure while building becomes an HTML error page, with 404 for not-found and 500 otherwise.
 * stopLater uses the server field, so it needs start to have run first.
 */
package com.teltanix.reference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teltanix.http.Resource;
import com.teltanix.reference.page.AboutPage;
import com.teltanix.reference.page.GroupDiffPage;
import com.teltanix.reference.page.GroupOptions;
import com.teltanix.reference.page.GroupProfilePage;
import com.teltanix.reference.page.HeapDiffPage;
import com.teltanix.reference.page.HeapProfilePage;
import com.teltanix.reference.page.HelpOnClassLoaderPage;
import com.teltanix.reference.page.HelpOnCutPage;
import com.teltanix.reference.page.HelpOnGroupPage;
import com.teltanix.reference.page.HelpOnHeapPage;
import com.teltanix.reference.page.HelpOnLogonPage;
import com.teltanix.reference.page.HelpOnScanPage;
import com.teltanix.reference.page.LogonParams;
import com.teltanix.reference.page.PageContext;
import com.teltanix.reference.page.PageOptions;
import com.teltanix.reference.page.PageResource;
import com.teltanix.reference.page.ProxyParams;
import com.teltanix.reference.page.QueryParam;
import com.teltanix.reference.page.RegisterAfterPage;
import com.teltanix.reference.page.RegisterPage;
import com.teltanix.reference.page.ReportOptions;
import com.teltanix.reference.page.ResourceIndex;
import com.teltanix.reference.page.ScanDiffPage;
import com.teltanix.reference.page.ScanProfilePage;
import com.teltanix.reference.page.ShutdownPage;
import com.teltanix.reference.page.StartPage;
import com.teltanix.reference.util.LoginManager;
import com.teltanix.reference.util.ScanLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The HTTP service of the scanner: it answers "/&lt;name&gt;.page" with a page object made for
 * the request, and the files of the ResourceIndex with their content types.
 */
public class HttpScanner implements HttpHandler {

    /**
     * The walker over the target's object graph; page objects built with this handler reach it
     * through this field.
     */
    public final Scanner scanner;

    private final ResourceIndex resources = new ResourceIndex();
    /**
     * Assigned only by start; the shutdown thread of stopLater calls stop on it.
     */
    private HttpServer server;

    public HttpScanner( Object target ) {
        scanner = new Scanner( target );
    }

    public void start( int port ) throws IOException {
        // A backlog of 0 lets the server use the system's default backlog.
        server = HttpServer.create( new InetSocketAddress( port ), 0 );
        // The root context receives every path, so handle does all the routing itself.
        server.createContext( "/", this );
        server.start();
        ScanLogger.printMessage( "Serves http://localhost:" + port + "/" );
    }

    /**
     * Stops the service after the given time, and with exit the JVM too.
     */
    public void stopLater( final long wait, final boolean exit ) {
        // A separate thread lets the response that announces the shutdown still be sent before the
        // server stops.
        Thread stopper = new Thread( "Shutdown" ) {
            public void run() {
                try {
                    Thread.sleep( wait );
                } catch( InterruptedException e ) {
                    // stops at once
                }
                // A delay of 0 closes the server without waiting for open exchanges to finish.
                server.stop( 0 );
                ScanLogger.printMessage( "Stopped." );
                if( exit ) {
                    // Exiting ends the whole JVM, including any application the launcher started.
                    System.exit( 0 );
                }
            }
        };
        stopper.start();
    }

    public void handle( HttpExchange exchange ) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        // A missing query becomes the empty string, so the parameter parsers never receive null.
        String query = rawQuery == null ? "" : rawQuery;
        Resource resource;
        int status = 200;
        try {
            // For "/heapprofile.page" (17 chars), substring(1, 12) gives "heapprofile". "/" maps
            // to the start page, and anything else, such as "/scanner.css", is looked up in the
            // index.
            resource = "/".equals( path ) ? page( "start", query )
                    : path.endsWith( ".page" ) ? page( path.substring( 1, path.length() - ".page".length() ), query )
                    : resources.find( path );
            if( resource == null ) {
                // A lookup miss is thrown so that it takes the same 404 path as an unknown page
                // name.
                throw new FileNotFoundException( "Not found: " + path );
            }
        } catch( Exception e ) {
            ScanLogger.printError( e.toString() );
            // Only FileNotFoundException, including page()'s "No such page", yields 404; every
            // other failure yields 500 with the same error page.
            status = e instanceof FileNotFoundException ? 404 : 500;
            resource = errorPage( e );
        }
        byte[] bytes = resource.getBytes();
        exchange.getResponseHeaders().set( "Content-Type", contentType( resource.getName() ) );
        // The exact length must be known before the body is written, so the whole page is built in
        // memory first; a length of 0 makes the server send the body chunked.
        exchange.sendResponseHeaders( status, bytes.length );
        OutputStream out = exchange.getResponseBody();
        out.write( bytes );
        // Closing the body stream completes the exchange.
        out.close();
    }

    /**
     * Builds the named page for the query. The analysis pages need a logon and a licence.
     */
    Resource page( String name, String query ) throws Exception {
        Settings settings = Settings.getInstance();
        LoginManager logon = settings.getLoginManager();
        if( "start".equals( name ) ) {
            LogonParams params = LogonParams.parse( query );
            // memtest=true measures the maximum memory before the start page is built.
            if( params.memtestParam != null && "true".equals( params.memtestParam.value ) ) {
                settings.systemInfo.measureMaxMemory();
            }
            // clean=true resets the logon only when the same query's parameters authenticate.
            if( params.cleanParam != null && "true".equals( params.cleanParam.value ) && params.isAuthenticated() ) {
                logon.reset();
            }
            return new StartPage( this ).buildPage();
        }
        // The heap pages authenticate from parameters in their own query, not from the stored
        // logon state.
        if( "heapprofile".equals( name ) || "heapdiff".equals( name ) ) {
            PageOptions options = PageOptions.fromQuery( query );
            if( !options.isAuthenticated() ) {
                // The help page gets 2 when the query carries no user parameter and 1 when it
                // carries one that failed.
                return new HelpOnLogonPage( this ).render( options.userParam == null ? ( byte )2 : ( byte )1 );
            }
            // The licence is checked only after logon, so an authenticated user without a licence
            // sees the registration page.
            if( settings.license.getLicenseCount() == 0 ) {
                return new RegisterPage( this ).buildPage();
            }
            return "heapprofile".equals( name ) ? new HeapProfilePage( this ).render( options )
                    : new HeapDiffPage( this ).render( options );
        }
        if( "groupprofile".equals( name ) || "groupdiff".equals( name )
                || "scanprofile".equals( name ) || "scandiff".equals( name ) || "shutdown".equals( name ) ) {
            // These pages rely on the shared LoginManager state rather than on the query.
            if( !logon.isAuthenticated() ) {
                return new HelpOnLogonPage( this ).render( ( byte )2 );
            }
            if( "shutdown".equals( name ) ) {
                QueryParam exitParam = QueryParam.find( "exit", query );
                boolean exit = exitParam != null && exitParam.equals( "true" );
                // The page is rendered before the stop is scheduled, and both use the same 1000
                // ms, so the reply is ready while the server still runs.
                PageResource page = new ShutdownPage( this ).render( 1000, exit );
                stopLater( 1000, exit );
                return page;
            }
            // Shutdown returns above, so it is the one page in this group that needs no licence.
            if( settings.license.getLicenseCount() == 0 ) {
                return new RegisterPage( this ).buildPage();
            }
            if( name.startsWith( "group" ) ) {
                GroupOptions options = GroupOptions.parse( query );
                return "groupprofile".equals( name ) ? new GroupProfilePage( this ).render( options )
                        : new GroupDiffPage( this ).render( options );
            }
            // Only scanprofile and scandiff reach here; the group names returned above.
            PageContext page = "scanprofile".equals( name ) ? new ScanProfilePage( this ) : new ScanDiffPage( this );
            return page.render( ReportOptions.parse( query ) );
        }
        if( "registerBefore".equals( name ) ) {
            ProxyParams params = ProxyParams.parse( query );
            // Activation is attempted only when an activation parameter is present; a failed
            // activation shows the registration page again.
            if( params.activationParam != null && settings.license.activate( params ) ) {
                return new RegisterAfterPage( this ).buildPage();
            }
            return new RegisterPage( this ).buildPage();
        }
        if( "registerAfter".equals( name ) ) {
            return new RegisterAfterPage( this ).buildPage();
        }
        if( "about".equals( name ) ) {
            return new AboutPage( this ).buildPage();
        }
        if( "helpOnHeap".equals( name ) ) {
            // Each help page is rendered for the current profile or diff mode.
            return new HelpOnHeapPage( this ).render( settings.getMode() );
        }
        if( "helpOnScan".equals( name ) ) {
            return new HelpOnScanPage( this ).render( settings.getMode() );
        }
        if( "helpOnGroup".equals( name ) ) {
            return new HelpOnGroupPage( this ).render( settings.getMode() );
        }
        if( "helpOnCut".equals( name ) ) {
            return new HelpOnCutPage( this ).render( settings.getMode() );
        }
        if( "helpOnCL".equals( name ) ) {
            return new HelpOnClassLoaderPage( this ).render( QueryParam.find( "cldesc", query ) );
        }
        if( "helpOnLogon".equals( name ) ) {
            // The help page gets 0 when logged on and 2 otherwise.
            return new HelpOnLogonPage( this ).render( logon.isAuthenticated() ? ( byte )0 : ( byte )2 );
        }
        // handle turns this into a 404 response.
        throw new FileNotFoundException( "No such page: " + name );
    }

    private static Resource errorPage( Exception e ) {
        // String.valueOf turns a null message into "null". "&" is escaped before "<", so the new
        // "&lt;" is not escaped again: "a<b&c" becomes "a&lt;b&amp;c".
        String message = String.valueOf( e.getMessage() ).replaceAll( "&", "&amp;" ).replaceAll( "<", "&lt;" );
        // The name "error" has no .css or .gif ending, so contentType serves this page as HTML.
        return new PageResource( "error", "<html><head><title>Error</title>"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"scanner.css\"/></head>"
                + "<body><h1>Error</h1><p>" + message + "</p><p><a href=\"start.page\">Start</a></p></body></html>" );
    }

    private static String contentType( String name ) {
        // Anything not ending in .css or .gif, including page names, is served as ISO-8859-1 HTML.
        return name.endsWith( ".css" ) ? "text/css"
                : name.endsWith( ".gif" ) ? "image/gif"
                : "text/html; charset=ISO-8859-1";
    }
}
