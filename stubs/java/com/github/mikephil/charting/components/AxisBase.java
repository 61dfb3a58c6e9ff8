// Stand-in for MPAndroidChart 3.0.x (not served here): what both axes hold.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private float axisMinimum;
    private float axisMaximum;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float gridLineWidth = 1f;
    private int gridColor = Color.GRAY;
    private boolean granularityEnabled;

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * Only stored; the library also fixes the minimum against the data and updates the axis range.
     */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /**
     * The library converts this width from dp to pixels.
     */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }
}
