// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the project's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Range, labels, grid and axis line of an axis. */
public abstract class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private Float axisMaximum;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private int axisLineColor = 0xFF808080;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Whether labels are drawn. */
    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    /** Whether grid lines are drawn. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Colour of the axis line (0 hides it). */
    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float minOr(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    public float maxOr(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabels() {
        return forceLabels;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public String format(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        // Without a formatter this stub prints whole values as integers and others with one
        // decimal, so 2.0 gives "2" and 2.46 gives "2.5"; MPAndroidChart's default axis formatter
        // takes its decimals from the label spacing.
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
