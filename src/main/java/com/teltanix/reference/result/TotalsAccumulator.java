/*
 * Sums counts and sizes for a totals row; memory stays -1 until a real size is added.
 */
package com.teltanix.reference.result;

class TotalsAccumulator {
    int total = 0;
    int memory = -1;

    TotalsAccumulator() {
    }

    void add(int count, int totalSize) {
        total += count;
        if(totalSize == -1) return;
        memory = (memory == -1) ? totalSize : (memory + totalSize);
    }
}
