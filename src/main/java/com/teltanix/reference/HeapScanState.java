package com.teltanix.reference;

import com.teltanix.reference.result.ClassResult;
import com.teltanix.reference.result.InstanceResult;
import com.teltanix.reference.result.SnapshotRenderer;

/**
 * The history of the scanner: the last snapshot, the last group-by result, the instance last
 * shown, and the time of the last walk.
 */
public class HeapScanState {

    private SnapshotRenderer current;
    private ClassResult groupResult;
    private InstanceResult instanceResult;
    private long startTime;
    private long seconds;

    public SnapshotRenderer getCurrent() {
        return current;
    }

    void setCurrent(SnapshotRenderer snapshot) {
        current = snapshot;
    }

    public ClassResult getGroupResult() {
        return groupResult;
    }

    void setGroupResult(ClassResult result) {
        groupResult = result;
    }

    /**
     * Drops the group-by result, so the next group page walks again.
     */
    public void rescan() {
        groupResult = null;
    }

    public InstanceResult getInstanceResult() {
        return instanceResult;
    }

    public void setInstanceResult(InstanceResult result) {
        instanceResult = result;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSeconds() {
        return seconds;
    }

    void start() {
        startTime = System.currentTimeMillis();
    }

    void stop() {
        seconds = (System.currentTimeMillis() - startTime) / 1000;
    }
}
