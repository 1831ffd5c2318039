/*
 * Holds the reference paths found for one holder object within a reference group and renders them
 * as markup, with one line per excluded class offering a release link. Per-id toggle state lives
 * in a local list, except for id "i", which is kept in the global Settings. Field lookups decode a
 * depth and an entry index to reach a field in one of the paths.
 */
package com.teltanix.reference.result;

import com.teltanix.reference.HeapScanState;
import com.teltanix.reference.ReferencePath;
import com.teltanix.reference.Settings;
import com.teltanix.reference.page.PageContext;
import com.teltanix.reference.profile.ReferenceGroup;
import com.teltanix.reference.util.ClassNames;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/** A InstanceResult represents instances of a specific
 * group of referencing objects.
 */
public class InstanceResult extends ResultBase {
   final ReferencePath[] references;

    final Object holder;
    final Class type;
    final ReferenceGroup group;
    public final LinkedList toggles = new LinkedList();

    public InstanceResult(Class type_, ReferenceGroup group_, Object referenceHolder, List allReferences, HeapScanState session_) {
        super(session_);
        this.type = type_;
        this.group = group_;
        holder = referenceHolder;
        // The list is copied into a fixed array once, so later changes to the list do not reach
        // this result.
        references = new ReferencePath[allReferences.size()];
        allReferences.toArray(references);
    }

    public ReferencePath[]  getReferences() { return references; }
    public Object getHolder() { return holder; }
    public ReferenceGroup getGroup() { return group; }


    public String render(Collection toBeExcluded, PageContext page) {
        StringBuffer result = new StringBuffer();
        // Without a holder nothing is rendered and the empty string is returned.
        if(holder != null) {
            ReferencePath[] references = getReferences();

            boolean empty = (references.length == 0);
            result.append("\n\t<scanned-references empty=\""+empty+"\">");

            result.append(renderExcludes(toBeExcluded)+newline);

            // Each path gets an anchor named ref followed by its index, such as ref0, ahead of its
            // rendered text.
            for(int i=0; i<references.length; i++) {
                ReferencePath  reference = references[i];
                result.append(newline);
                result.append("<anchor name=\"ref"+i+"\"/>");
                result.append("Reference["+i+"] = "+newline+reference.render(this, page));
            }
            result.append("\t</scanned-references>");
        }
        return result.toString();
    }

    /**
     * An empty collection yields the empty string. Otherwise a newline precedes the first entry,
     * and each excluded class adds a line with its mapped name and a link whose release parameter
     * is the formatted class name.
     */
    private String renderExcludes(Collection toBeExcluded) {
        String result = "";
        for(Iterator it=toBeExcluded.iterator(); it.hasNext(); ) {
            if("".equals(result)) {
                result = newline;
            }
            Class type = (Class) it.next();
            String typeName = Settings.getInstance().getNameMap().mapClassName(type);
            String name = ClassNames.format(type);
            String title = "Do no more exclude";
            result += " by exclude "+excludeLabel+" "+typeName+".class "+classLinkStyle+
                  " [ <a href=\""+Settings.getInstance().getUrl()+"?release="+name+"\" title=\""+title+"\">release</a> ] "+newline;
        }
        return result;
    }

    /**
     * Id "i" flips the global instance flag and is also added to or removed from the local list;
     * any other id only flips its presence in the list.
     */
    public void toggle(String id) {
        Settings    settings = Settings.getInstance();
        if("i".equals(id)) {
            settings.setInstanceToggled(!settings.isInstanceToggled());
        }

        if(toggles.contains(id)) {
            toggles.remove(id);
        } else {
            toggles.add(id);
        }
    }

    public Class getType() { return this.type; }

    /**
     * For "i" the answer comes from the global flag, not from the local list.
     */
    public boolean isToggled(String id) {
        boolean   result;
        if("i".equals(id)) {
            result = Settings.getInstance().isInstanceToggled();
        } else {
            result = toggles.contains(id);
        }
        return result;
    }

    public boolean hasGroup() { return this.group != null; }

    /**
     * Expects text such as "2.3", meaning the path whose depth is 2 and then its entry 3. A
     * missing part throws NoSuchElementException, and a non-number throws NumberFormatException.
     */
    public Field findField(String depthAndEntryIndex) {
        StringTokenizer tokenizer = new StringTokenizer(depthAndEntryIndex, ".");
        int referenceDepth = Integer.parseInt(tokenizer.nextToken());
        int entryIndex = Integer.parseInt(tokenizer.nextToken());
        return findReference(referenceDepth).getEntry(entryIndex).field.getField();
    }

    /**
     * The first path with that depth wins, and null is returned when no path has it.
     */
    private ReferencePath findReference(int depth) {
        for(int i=0; i<references.length; i++) {
            if(references[i].depth == depth) {
                return references[i];
            }
        }

        return null;
    }
}
