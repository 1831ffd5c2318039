/*
 * Writes one text row for a group counter into a ClassResult's buffer, using the owner's padding,
 * newline and repeat helper.
 */
package com.teltanix.reference.result;

import com.teltanix.reference.Settings;
import com.teltanix.reference.profile.GroupCounter;
import com.teltanix.reference.util.ClassDescriptor;

final class ResultRowWriter {
    private final ClassResult owner;

    ResultRowWriter(ClassResult result) {
        this.owner = result;
    }

    /**
     * The count is padded with dots to nine characters, so 42 becomes "42" followed by seven dots.
     * Each class in the group then gets its own line, indented after the first. The first class is
     * labelled the holder, a lone class is both holder and root, and the last class is labelled
     * root only when the group is complete. Incomplete groups get an extra line for more elements,
     * and the row ends with a link carrying the group's toString value.
     */
    void writeRow(StringBuffer buffer, GroupCounter counter) {
        String  count = counter.getCount()+"";
        buffer.append(count);
        owner.appendRepeated(buffer, ".", 9 - count.length());
        Class[] classes = counter.group.getClasses();
        boolean complete = counter.group.isComplete();
        for(int j=0; j<classes.length; j++) {
            Class c = classes[j];
            if(j != 0) {
                owner.appendRepeated(buffer, owner.padding, 9);
            }
            String  descr = "";
            if(j == 0 && classes.length == 1) {
                descr = "<add-info>Reference Holder class == Root</add-info>";
            } else if(j == 0) {
                descr = "<add-info>Reference Holder class</add-info>";
            } else if(j == classes.length -1 && complete) {
                descr = "<add-info>Root</add-info>";
            }
            buffer.append(" +- "+ClassDescriptor.nameOf(c)+descr+owner.newline);
        }
        if(!complete) {
            owner.appendRepeated(buffer, owner.padding, 9);
            buffer.append(" +- ... <add-info>more elements</add-info>"+owner.newline);
        }
        owner.appendRepeated(buffer, owner.padding, 10);
        String groupUrl = Settings.getInstance().getUrl()+"?group="+counter.group.toString();
        buffer.append("<a href=\""+groupUrl+"\" class=\"navibar\" title=\"Show instances and reference graphs for this group\">show instances</a>"+owner.newline);
    }
}
