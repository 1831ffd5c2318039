/*
 * Serves the instance pages. Each request either starts a search for a class or a reference group,
 * or acts on the instance kept in the scanner's snapshot state, and then renders that instance
 * with its reference paths. search runs the scanner with a matcher over the collection a subclass
 * supplies, and stores the result where the next request reads it back through getInstanceResult.
 * AbstractMatcher's collector counts the instances shown so far, so its reset, discard and
 * collectorSize calls must stay in step with the calls to search.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HeapScanState;
import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.match.AbstractMatcher;
import com.teltanix.reference.match.AnyMatcher;
import com.teltanix.reference.match.KeyMatcher;
import com.teltanix.reference.match.Matcher;
import com.teltanix.reference.profile.ClassStats;
import com.teltanix.reference.profile.ReferenceGroup;
import com.teltanix.reference.result.InstanceResult;
import com.teltanix.reference.result.SnapshotRenderer;
import com.teltanix.reference.util.ClassDescriptor;
import com.teltanix.reference.util.ClassNames;
import com.teltanix.reference.util.ScannerConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renders a scan page: one instance of a class or of a reference group, with the reference
 * paths that lead to it. The instance shown is kept, so that the next request can expand its
 * entries, send a field to the IDE, or step on to the next instance or back.
 */
public abstract class PageContext extends BasePage {

    PageContext( HttpScanner httpScanner, String name ) {
        super( httpScanner, name );
    }

    /**
     * Returns the collection the walk is limited to, or null for all objects.
     */
    abstract ObjectSet getCollection();

    /**
     * Handles at most one action per request, in the order of the branches: a class or group
     * parameter wins over expand, expand wins over source, and source wins over the exclude,
     * release and dir group. With none of them, the kept instance is only rendered again. Only a
     * new search and the exclude, release and dir branch scan again; expand and source act on the
     * kept result.
     */
    public PageResource render( ReportOptions options ) throws Exception {
        HeapScanState state = scanner.snapshots;
        InstanceResult instance = state.getInstanceResult();
        if( options.classParam != null || options.groupParam != null ) {
            // a new search begins with the largest instance
            AbstractMatcher.reset();
            // With a group, the group's own type decides the class, and the class parameter is not
            // read.
            ReferenceGroup group = options.groupParam == null ? null : findGroup( options.groupParam );
            Class type = group == null ? findClass( options.classParam ) : group.type;
            instance = search( type, group );
        }
        else if( instance == null ) {
            throw new IllegalStateException( "No instance chosen: open this page from a snapshot or group page." );
        }
        else if( options.expandParam != null ) {
            instance.toggle( options.expandParam.value );
        }
        else if( options.sourceParam != null ) {
            report( instance, options.sourceParam.value );
        }
        else if( options.excludeParam != null || options.releaseParam != null || options.dirParam != null ) {
            if( options.excludeParam != null ) {
                // The class goes into scanner.excluded, the set that render receives below and
                // that release removes from.
                scanner.excluded.add( findClass( options.excludeParam ) );
            }
            if( options.releaseParam != null ) {
                release( options.releaseParam.value );
            }
            // the collector holds the instances shown: back drops two, the others show the
            // current one again, and next steps on to an instance not shown yet
            if( options.dirParam == null ) {
                AbstractMatcher.discard( 1 );
            }
            else if( "back".equals( options.dirParam.value ) ) {
                AbstractMatcher.discard( 2 );
            }
            // The search keeps the type and group of the kept instance, so stepping back or next
            // never leaves the class or group chosen.
            instance = search( instance.getType(), instance.getGroup() );
        }
        applyFrame( options.frameParam );
        applyStatusLine( options.statusLineParam );

        PageContextEntry entry = entryFor( instance );
        ClassDescriptor descriptor = new ClassDescriptor( instance.getType() );
        addEntry( "key.title", "<title>Instances - " + descriptor.getSimpleName() + "</title>" );
        addEntry( "key.navi.groupby", groupByNavibar() );
        addEntry( "key.menuitem-frame", headerToggleItem() );
        addEntry( "key.menuitem-statusline", statusLineToggleItem() );
        // The heading reads, for the second of five instances, "instance 2 of 5". The count is the
        // collector's size after the search, and the total comes from the statistics that entryFor
        // picks.
        addEntry( "key.instance", "<h2>" + entry.label() + ": instance " + entry.count() + " of " + entry.total() + "</h2>"
                + link( "dir=back", "back", "Show the previous instance" ) + " "
                + link( "dir=next", "next", "Show the next instance" ) + " "
                + link( "expand=i", instance.isToggled( "i" ) ? "details-" : "details+", "Show or hide the details of all holders" ) );
        // A null holder renders a notice in place of the paths.
        addEntry( "key.result", instance.getHolder() == null
                ? "<p>No further instance found.</p>"
                : instance.render( scanner.excluded, this ) );
        addEntry( "key.status", instance.getStatusLine() );
        return super.buildPage();
    }

    /**
     * @return a link to this page with the given query
     */
    public String link( String query, String text, String title ) {
        // Every link is pageHref plus the query, so each one leads back into render on this same
        // page.
        return "<a href=\"" + pageHref + "?" + query + "\" title=\"" + title + "\">" + text + "</a>";
    }

    /**
     * The same references list goes to the matcher and to the result, so whatever the matcher adds
     * during scan is what the result holds. AnyMatcher is used when only a class is given, and
     * KeyMatcher when a group is. Storing the result makes it the kept instance that the next
     * request starts from.
     */
    private InstanceResult search( Class type, ReferenceGroup group ) {
        List references = new ArrayList();
        ObjectSet collection = getCollection();
        AbstractMatcher matcher = group == null
                ? new AnyMatcher( type, scanner, collection, references )
                : new KeyMatcher( group, scanner, collection, references );
        scanner.scan( ( Matcher )matcher, collection );
        InstanceResult result = new InstanceResult( type, group, matcher.getMatch(), references, scanner.snapshots );
        scanner.snapshots.setInstanceResult( result );
        return result;
    }

    private void release( String name ) {
        // The explicit iterator lets matching classes be removed inside the loop. Every excluded
        // class whose formatted name matches is removed, and an unknown name removes nothing.
        // Names compare in the form of ClassNames.format, for example "java.lang.String[]" for an
        // array.
        for( Iterator it = scanner.excluded.iterator(); it.hasNext(); ) {
            if( ClassNames.format( ( Class )it.next() ).equals( name ) ) {
                it.remove();
            }
        }
    }

    /**
     * Sends a field ("depth.entry") or the class of the instance ("class") to the IDE.
     */
    private void report( InstanceResult instance, String source ) {
        ScannerConnection ide = ScannerConnection.getInstance();
        // A dot marks a field given as depth and entry, such as "2.3"; a value without one, such
        // as "class", reports the type.
        if( source.indexOf( '.' ) != -1 ) {
            ide.reportField( instance.findField( source ) );
        }
        else {
            ide.reportClass( instance.getType() );
        }
    }

    /**
     * The two entries differ only in label and total. A group counts against its statistics in the
     * group result. A class counts against the profiler when the mode is ON and against the diff
     * otherwise, with 0 when that snapshot holds no statistics for the class.
     */
    private PageContextEntry entryFor( InstanceResult instance ) {
        if( instance.hasGroup() ) {
            return new PageContextEntry( this, instance ) {
                String label() {
                    return "Group of " + ClassDescriptor.nameOf( instance.getType() );
                }

                int count() {
                    return AbstractMatcher.collectorSize();
                }

                int total() {
                    return scanner.snapshots.getGroupResult().profile.getGroupStats( instance.getGroup() ).getCount();
                }
            };
        }
        return new PageContextEntry( this, instance ) {
            String label() {
                return ClassDescriptor.nameOf( instance.getType() );
            }

            int count() {
                return AbstractMatcher.collectorSize();
            }

            int total() {
                SnapshotRenderer snapshot = scanner.snapshots.getCurrent();
                ClassStats stats = ( Settings.getInstance().getMode() == Toggle.ON ? snapshot.getProfiler() : snapshot.getDiff() )
                        .getStats( instance.getType() );
                return stats == null ? 0 : stats.getCount();
            }
        };
    }
}
