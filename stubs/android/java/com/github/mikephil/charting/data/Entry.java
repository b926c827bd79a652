// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data): one value at an x index,
// built by the finance screens as new Entry(value, xIndex).
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
