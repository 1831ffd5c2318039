/*
 * Base for group-by-class pages: render picks a ClassResult from the query options, then fills the
 * title, menu toggles, result markup and status line before building the page. Subclasses supply
 * the element tag name and the object collection that the grouping scans.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.match.AbstractMatcher;
import com.teltanix.reference.result.ClassResult;
import com.teltanix.reference.util.ClassDescriptor;

abstract class GroupPage extends BasePage {

    public GroupPage( HttpScanner httpScanner, String template ) {
        super( httpScanner, template );
    }


    /**
     * Renders a group-by-class page.
     */
    public PageResource render( GroupOptions pageOptions ) throws Exception {
        // Static matcher state is reset before any result is computed.
        AbstractMatcher.reset();
        ClassResult classResult;
        // Options are checked in priority order: a class parameter wins and skips the frame and
        // statusline settings, each of which is applied only when no earlier option is present;
        // with none of them the overall group result is shown.
        if( pageOptions.classParam != null ) {
            classResult = resultFor( findClass( pageOptions.classParam ) );
        }
        else if( pageOptions.frameParam != null ) {
            classResult = scanner.snapshots.getGroupResult();
            applyFrame( pageOptions.frameParam );
        }
        else if( pageOptions.statusLineParam != null ) {
            classResult = scanner.snapshots.getGroupResult();
            applyStatusLine( pageOptions.statusLineParam );
        }
        else {
            classResult = scanner.snapshots.getGroupResult();
        }
        // classResult must not be null here, since its class type is read directly.
        ClassDescriptor descriptor = new ClassDescriptor( classResult.getClassType() );
        addEntry( "title", buildTitle( descriptor ) );
        addEntry( "menuitem-frame", headerToggleItem() );
        addEntry( "menuitem-statusline", statusLineToggleItem() );
        addEntry( "key.result", buildResult( descriptor, classResult ) );
        addEntry( "status", classResult.getStatusLine() );
        return super.buildPage();
    }

    abstract String getTagName();

    private String buildResult( ClassDescriptor descriptor, ClassResult classResult ) {
        // The simple name is quoted with single quotes inside the attribute, e.g. tag
        // group-by-class and class Foo give <group-by-class class="'Foo'" empty="false">.
        return "<" + getTagName() + " class=\"'" + descriptor.getSimpleName() + "'\" empty=\"" + classResult.isEmpty() + "\">\n"
                + classResult.render()
                + "</" + getTagName() + ">";
      }

    /**
     * Groups the subclass's collection by the given class through the scanner; on diff pages that
     * collection is null when no snapshot exists.
     */
    ClassResult resultFor( Class classOfInstance ) {
        return scanner.groupByClass( classOfInstance, getCollection() );
    }

    /**
     * Returns the collection for grouped display.
     */
    abstract ObjectSet getCollection();

    private String buildTitle( ClassDescriptor descriptor ) {
        return "<title>Group By Class - " + descriptor.getSimpleName() + "</title>";
    }


}
