// Stand-in for the forked MPAndroidChart LineDataSet (com.github.mikephil.charting.data): one line's
// entries and its look, as the finance screens set it: line/circle colours and sizes (dp), an outer
// ring round each circle (setCircleOutColor/Size), circles on the last point only (setDrawLastOnly)
// and a marker view supplied by OnGetMarkViewListener, shown at the last point.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.MarkerView;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleOutColor = Color.TRANSPARENT;
    private int highLightColor = Color.rgb(255, 187, 115);
    private float lineWidth = 1f;
    private float circleSize = 3f;
    private float circleOutSize;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean drawLastOnly;
    private OnGetMarkViewListener markViewListener;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Gives the marker view drawn at the line's last point. */
    public interface OnGetMarkViewListener {
        MarkerView getView();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleOutColor(int color) {
        circleOutColor = color;
    }

    public int getCircleOutColor() {
        return circleOutColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Radius of the point circles in dp. */
    public void setCircleSize(float size) {
        circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    /** Radius of the ring drawn under each circle in dp (0: none). */
    public void setCircleOutSize(float size) {
        circleOutSize = size;
    }

    public float getCircleOutSize() {
        return circleOutSize;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawLastOnly(boolean lastOnly) {
        drawLastOnly = lastOnly;
    }

    public boolean isDrawLastOnly() {
        return drawLastOnly;
    }

    public void setMarkViewListener(OnGetMarkViewListener listener) {
        markViewListener = listener;
    }

    public OnGetMarkViewListener getMarkViewListener() {
        return markViewListener;
    }
}
