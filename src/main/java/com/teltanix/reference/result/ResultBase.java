/*
 * Shared base for rendered results. It copies formatting settings once at construction and builds
 * the timing status line from the scan session.
 */
package com.teltanix.reference.result;

import com.teltanix.reference.HeapScanState;
import com.teltanix.reference.Settings;

public abstract class ResultBase {
    protected final String newline;
    protected final boolean enabledFlag;
    protected final String excludeLabel;
    protected final String classLinkStyle;
    protected final String fieldSeparator;
    protected final String padding;
    private final HeapScanState session;

    /**
     * Settings values are read only here, so later changes to Settings do not alter the formatting
     * of an existing result.
     */
    public ResultBase(HeapScanState session_) {
        session = session_;
        Settings settings = Settings.getInstance();
        enabledFlag = settings.isEnabled();
        newline = settings.getNewline();
        excludeLabel = settings.getExcludeLabel();
        classLinkStyle = settings.getClassLinkStyle();
        this.fieldSeparator = settings.getFieldSeparator();
        padding = settings.getPadding();
    }
   public String formatStartTime() {
       return Settings.getInstance().formatTime(session.getStartTime());
   }

    /**
     * Returns an empty string when the status line is disabled; the unit is singular only for
     * exactly one second.
     */
    public String getStatusLine() {
        String    result;
        if(Settings.getInstance().isStatusLineEnabled()) {
            long seconds = session.getSeconds();
            String    time = formatStartTime();
            result = "<status>"+"Heap Analysis done at "+time+" in "+session.getSeconds()+" second"+(seconds == 1 ? "" : "s")+".</status>";
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Zero or negative counts append nothing, so padding a string that is already wider than the
     * target adds no characters.
     */
    protected void appendRepeated(StringBuffer buffer, String s, int times) {
        for(int i=0; i<times; i++) {
            buffer.append(s);
        }
    }

}
