/*
 * Renders one heap snapshot, or its difference from the previous one, as one tagged element per
 * class with counts, optional memory estimates, class loader labels and bar lengths. The
 * constructor computes the ProfileDiff against the previous renderer's profiler and captures the
 * history's objects. Rendering selects non-zero classes that match the Settings filters, sorts
 * them with ClassStatsComparator, and scales bars to the largest absolute count. Counts and sizes
 * are summed into a TotalsAccumulator for the closing totals element. A static counter numbers
 * renderers in construction order until it is reset.
 */
package com.teltanix.reference.result;

import com.teltanix.reference.HeapScanState;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;
import com.teltanix.reference.collection.ChunkedSet;
import com.teltanix.reference.collection.ObjectSet;
import com.teltanix.reference.profile.ClassProfiler;
import com.teltanix.reference.profile.ClassStats;
import com.teltanix.reference.profile.ClassStatsComparator;
import com.teltanix.reference.profile.ClassStatsMap;
import com.teltanix.reference.profile.ProfileDiff;
import com.teltanix.reference.util.ClassNames;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class SnapshotRenderer extends ResultBase {
    /**
     * Shared by all renderers; resetCounter puts it back to 0, so the next renderer gets number 1.
     */
    private static int instanceCounter = 0;
    private final int instanceNumber;

    private final ClassProfiler profiler;
    private final ProfileDiff diff;
    private final String indent = "\t\t\t\t";

    private final Object[] objects;
    public final ObjectSet collection;
    private final ClassLoader[] loaders;
    private final String title;
    private final String previousTitle;


    public SnapshotRenderer(ClassProfiler profiler_, ClassLoader[] loaders_,
                    SnapshotRenderer previousSnapshot, HeapScanState session_,
                    ObjectSet history, String title_) {
        super(session_);
        this.profiler = profiler_;
        this.loaders = loaders_;
        ClassProfiler   previousProfiler = previousSnapshot == null ? null : previousSnapshot.getProfiler();
        diff = new ProfileDiff(profiler, previousProfiler);
        // Captured before the previous snapshot's objects are removed below. history must be a
        // ChunkedSet, or the cast throws ClassCastException.
        this.objects = ((ChunkedSet) history).toArray();
        // The first snapshot keeps no collection. Otherwise the history set is changed in place:
        // objects of the previous snapshot are removed, leaving those added since then, and that
        // same set is kept as collection.
        if(previousSnapshot == null) {
            this.collection = null;
        } else {
            ((ChunkedSet) history).removeAll(previousSnapshot.getObjects());
            this.collection = history;
        }
        instanceNumber = ++ instanceCounter;
        this.title = title_;
        previousTitle = previousSnapshot == null ? null : previousSnapshot.getTitle();
    }

    public int getInstanceNumber() { return instanceNumber; }
    public Object[] getObjects() { return objects; }

    public String renderSnapshot(String heading, String filter, String startTime) {
        return render(Settings.getInstance().isBarGraphEnabled() ? "snapshot-with-bargraph" : "snapshot", profiler, heading, filter, startTime);
    }

    public String renderDiff(String heading, String filter, String startTime) {
        return render(Settings.getInstance().isBarGraphEnabled() ? "snapshot-diff-with-bargraph" : "snapshot-diff", diff, heading, filter, startTime);
    }

    /**
     * Filters, sort mode and memory display are read from Settings on each call, so one renderer
     * can produce different output after Settings change.
     */
    public String render(String tagName, ClassStatsMap statsMap, String heading, String filter, String startTime) {
        Settings settings = Settings.getInstance();
        Set diffClasses = selectClasses(statsMap, settings.getFilters());
        // Bars are scaled against this maximum, which is positive whenever any class was selected,
        // because classes with zero counts are filtered out.
        int maxAbsoluteValue = maxAbsoluteValue(diffClasses);
        String  navUrl = settings.isGroupBy() ? settings.getGroupByHref() : settings.getUrl();

        StringBuffer    result = new StringBuffer();
        result.append("<"+tagName+" name=\""+heading+"\" filter=\""+filter+"\" time=\""+startTime+"\" showmem=\""+settings.isMemoryEnabled()+"\" sort=\""+settings.getSortMode()+"\">\n"+indent);
        TotalsAccumulator totals = new TotalsAccumulator();
        for(Iterator it=diffClasses.iterator(); it.hasNext(); ) {
            ClassStats classStats = (ClassStats) it.next();
            appendClass(result, classStats, navUrl, maxAbsoluteValue, totals);
        }

        appendTotals(result, totals);

        result.append("\t\t\t</"+tagName+">");
        return result.toString();
    }
    /**
     * Memory prints as "-" when no size was added, since the accumulator starts at -1.
     */
    private void appendTotals(StringBuffer result, TotalsAccumulator totals) {
        Settings settings = Settings.getInstance();
        String elementName = settings.getElementName();
        result.append("<"+elementName+" value=\"");
        appendPadded(result, totals.total+"");
        if(settings.isMemoryEnabled()) {
            result.append(" \" mem=\"");
            appendPadded(result, formatSize(totals.memory));
        }
        result.append(" \" class=\"total by filter\"/>");
    }

    /**
     * Tracks the largest absolute count, so counts of 5 and -9 give 9.
     */
    private int maxAbsoluteValue(Set diffClasses) {
        int max = 0;
        for(Iterator it=diffClasses.iterator(); it.hasNext(); ) {
            ClassStats classStats = (ClassStats) it.next();
            if(classStats.getCount() > max) max = classStats.getCount();
            if(classStats.getCount() < -max) max = -classStats.getCount();
        }
        return max;
    }

    /**
     * When the mode is OFF, positive counts get a plus sign and the plain-diff style; only
     * positive counts get a class link. Totals receive the size only when memory is shown,
     * otherwise -1, so the total memory stays unknown.
     */
    private void appendClass(StringBuffer buffer, ClassStats classStats, String navUrl, int maxCount, TotalsAccumulator totals) {
        Settings settings = Settings.getInstance();
        boolean   isDiff = classStats.getCount() > 0 && settings.getMode() == Toggle.OFF;
        String  s = ""+(isDiff ? "+" : "")+classStats.getCount();
        buffer.append("<"+settings.getElementName()+" value=\"");
        appendPadded(buffer, s);

        if(settings.isMemoryEnabled()) {
            buffer.append(" \" mem=\"");
            int totalSize = classStats.getTotalSize();
            appendPadded(buffer, formatSize(totalSize));
            totals.add(classStats.getCount(), totalSize);
        } else {
            totals.add(classStats.getCount(), -1);
        }

        buffer.append(" \" class=\""+settings.getNameMap().mapClassName(classStats.type)+"\"");

        if(classStats.getCount() > 0) {
            buffer.append(" link=\"/"+navUrl+"?class="+classStats.getClassName()+"\"");
        }

        buffer.append(" style=\""+(isDiff ? "plain-diff" : "plain")+"\"");

        ClassLoaderInfo loaderInfo = findLoader(loaders, classStats.type);
        if(loaderInfo != null) {
            buffer.append(" cl=\""+loaderInfo.getName()+"\"");
            buffer.append(" cldesc=\""+loaderInfo.description+"\"");
        }

        appendBar(buffer, classStats, maxCount);

        buffer.append("/>");
        buffer.append("\n");
        buffer.append(indent);
    }

    /**
     * -1 means unknown and prints "-". Other values are truncated to whole kilobytes, so 5000
     * prints "4k".
     */
    private String formatSize(int bytes) {
        return bytes == -1 ? "-" : (bytes/1024+"k");
    }

    /**
     * Appends the text and a space, then dots up to eight characters: "+12" becomes "+12 " plus
     * five dots. Text longer than that gets no dots.
     */
    private void appendPadded(StringBuffer result, String s) {
        result.append(s+" ");
        appendRepeated(result, ".", 8 - s.length());
    }

    public String getTitle() { return title; }
    public String getPreviousTitle() { return previousTitle; }

    /**
     * Matches by identity against the loader array starting at index 1, so entry 0 is never used
     * and index 1 is labelled "CL #2". Classes whose getClassLoader returns null, as for the
     * bootstrap loader, get no loader info.
     */
    private static ClassLoaderInfo findLoader(ClassLoader[] classLoaders, Class cls) {
        ClassLoaderInfo    result = null;
        if((cls == null) || cls.getClassLoader() == null) return null;
        for(int i=1; i<classLoaders.length; i++) {
            ClassLoader loader = classLoaders[i];
            if(loader == cls.getClassLoader()) {
                String desc = ClassNames.describe(loader);
                String name = "CL #"+(i+1);
                result = new ClassLoaderInfo(name, desc);
                break;
            }
        }
        return result;
    }

    /**
     * In ON mode a bar of up to 90 units is sized from the count: a count of 30 against a maximum
     * of 60 gives 30*90/60+1 = 46 units of bar and 44 of space. In OFF mode separate plus and
     * minus bars use 43 units: a count of -50 against a maximum of 100 gives a minus bar of 22
     * with 22 space, while the plus side gets 0 bar and 44 space. Any length below 1 leaves its
     * attribute out.
     */
    private void appendBar(StringBuffer buffer, ClassStats classStats, int maximum) {
        Settings settings = Settings.getInstance();
        if(settings.getMode() == Toggle.ON && settings.isBarGraphEnabled()) {
            int MAXIMUM = 90;
            int barLength = (MAXIMUM * classStats.getCount()) / maximum + 1;
            int spaceLength = MAXIMUM - barLength;

            String text;
            text = barLength < 1 ? "" : " bar=\""+barLength+"\"";
            buffer.append(text);
            text = spaceLength < 1 ? "" : " space=\""+spaceLength+"\"";
            buffer.append(text);
        }
        if(settings.getMode() == Toggle.OFF && settings.isBarGraphEnabled()) {
            int MAXIMUM = 43;
            int plusBarLength = (maximum > 0 && classStats.getCount() > 0) ? (MAXIMUM * classStats.getCount()) / maximum + 1 : 0;
            int minusBarLength = (maximum > 0 && classStats.getCount() < 0) ? -(MAXIMUM * classStats.getCount()) / maximum + 1 : 0;
            int plusSpaceLength = MAXIMUM + 1 - plusBarLength;
            int minusSpaceLength = MAXIMUM + 1 - minusBarLength;

            String text;
            text = plusBarLength < 1 ? "" : " plusbar=\""+plusBarLength+"\"";
            buffer.append(text);
            text = plusSpaceLength < 1 ? "" : " plusspace=\""+plusSpaceLength+"\"";
            buffer.append(text);
            text = minusBarLength < 1 ? "" : " minusbar=\""+minusBarLength+"\"";
            buffer.append(text);
            text = minusSpaceLength < 1 ? "" : " minusspace=\""+minusSpaceLength+"\"";
            buffer.append(text);
        }
    }

    /**
     * Zero counts are dropped, so classes whose count did not change never appear in a diff. The
     * TreeSet takes its ordering from ClassStatsComparator, so the comparator's sort mode sets the
     * row order.
     */
    private Set selectClasses(ClassStatsMap statsMap, String[] filters) {
        Set result = new TreeSet(new ClassStatsComparator());
        Collection classStatsCollection = statsMap.stats.values();
        for(Iterator it=classStatsCollection.iterator(); it.hasNext(); ) {
            ClassStats classStats = (ClassStats) it.next();
            if((classStats.getCount() != 0) && classStats.matchesFilter(filters)) {
                result.add(classStats);
            }
        }
        return result;
    }

    public ClassProfiler getProfiler() { return profiler; }
    public ProfileDiff getDiff() { return diff; }
    public ObjectSet getCollection() { return collection; }
    public static void resetCounter() { instanceCounter = 0; }
}
