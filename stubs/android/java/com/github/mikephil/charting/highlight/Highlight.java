// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): the x index and
// data set of a highlighted value, handed to MarkerView.refreshContent and PieChart.highlightValues.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
