package com.teltanix.reference;

import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.page.PageContext;
import com.teltanix.reference.result.InstanceResult;
import com.teltanix.reference.scan.ArrayIterator;
import com.teltanix.reference.scan.FieldIterator;
import com.teltanix.reference.scan.ScanIterator;
import com.teltanix.reference.util.ClassDescriptor;
import com.teltanix.reference.util.ClassNames;
import com.teltanix.reference.util.FieldDescriptor;
import com.teltanix.reference.util.ScannerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of holders that leads from a root to a matched object, as the walk stood on it when
 * the match was recorded. Each entry is a holder class with the field that leads on.
 */
public class ReferencePath {

    public final int id;

    /**
     * The number of holders on the path.
     */
    public final int depth;

    // root first
    private final ClassNames[] entries;

    /**
     * @param id the number of the path among those of its match
     * @param iterator the iterator that yielded the match; its chain leads back to the root
     * @param filter the collection the walk is limited to
     */
    public ReferencePath( int id, ScanIterator iterator, ObjectSet filter ) {
        this.id = id;
        int holders = 0;
        for( ScanIterator it = iterator; it != null; it = it.getNext() ) {
            if( it instanceof FieldIterator ) {
                holders++;
            }
        }
        depth = holders;
        entries = new ClassNames[ holders ];
        // the array iterators above a field iterator index the array that field holds
        List indexStack = new ArrayList();
        for( ScanIterator it = iterator; it != null; it = it.getNext() ) {
            if( it instanceof ArrayIterator ) {
                indexStack.add( it );
            }
            else {
                holders--;
                ClassNames holder = new ClassNames( it.getType(), "\n" + indent( holders ) + "       " );
                holder.field = new FieldDescriptor( ( ( FieldIterator )it ).getField(), indexStack, holder );
                entries[ holders ] = holder;
                indexStack = new ArrayList();
            }
        }
    }

    public ClassNames getEntry( int i ) {
        return entries[ i ];
    }

    /**
     * Writes one line a holder, root first, with its expand, exclude and source links, and the
     * details of the expanded ones; the last line is the class of the match.
     */
    public String render( InstanceResult result, PageContext page ) {
        Settings settings = Settings.getInstance();
        ScannerConnection ide = ScannerConnection.getInstance();
        StringBuffer buffer = new StringBuffer();
        for( int i = 0; i < entries.length; i++ ) {
            ClassNames holder = entries[ i ];
            FieldDescriptor field = holder.field;
            String entryId = depth + "." + i;
            boolean expanded = result.isToggled( "i" ) || result.isToggled( entryId );
            buffer.append( indent( i ) + " +- " + holder.descriptor.getName() + settings.getFieldSeparator()
                    + field.getFieldName() + field.getIndex() );
            if( i == 0 ) {
                buffer.append( "<add-info>Root</add-info>" );
            }
            buffer.append( "  " + page.link( "expand=" + entryId + "#ref" + id, expanded ? "-" : "+",
                    expanded ? "Hide details" : "Show details" ) );
            buffer.append( " " + page.link( "exclude=" + ClassNames.format( holder.descriptor.clazz ), "exclude",
                    "Leave this class out of the walk" ) );
            if( ide.isConnected() ) {
                buffer.append( " " + page.link( "source=" + entryId, "source", ide.getLinkTitle() ) );
            }
            if( expanded ) {
                buffer.append( details( holder ) );
            }
            buffer.append( settings.getNewline() );
        }
        Class type = result.getHolder().getClass();
        buffer.append( indent( entries.length ) + " +- " + ClassDescriptor.nameOf( type ) + "<add-info>Instance</add-info>" );
        if( ide.isConnected() ) {
            buffer.append( " " + page.link( "source=class", "source", ide.getLinkTitle() ) );
        }
        buffer.append( settings.getNewline() );
        return buffer.toString();
    }

    private static String details( ClassNames holder ) {
        FieldDescriptor field = holder.field;
        ClassDescriptor descriptor = holder.descriptor;
        String result = holder.linePrefix + "holder class........ " + descriptor.getName()
                + holder.linePrefix + "super class......... " + descriptor.getSuperName();
        if( descriptor.isLocalOrAnonymous() ) {
            result += holder.linePrefix + "local or anonymous.. true";
        }
        return result + field.getNameLine() + field.getTypeLine() + field.getDeclaredInLine()
                + field.getModifierLine() + field.getIndexLine();
    }

    private static String indent( int level ) {
        StringBuffer buffer = new StringBuffer();
        for( int i = 0; i < level; i++ ) {
            buffer.append( Settings.getInstance().getPadding() + "  " );
        }
        return buffer.toString();
    }
}
