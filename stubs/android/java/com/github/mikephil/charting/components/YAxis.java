// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): a value axis of a
// LineChart with its number of labels (and grid lines) spread evenly over the value range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private int labelCount = 6;
    private boolean forceLabels;

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }
}
