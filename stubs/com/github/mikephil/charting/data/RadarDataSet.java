// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the project's calls; renamed
// setters are marked with the option they set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {
    private boolean drawHighlightIndicators = true;
    private boolean drawHighlightCircle;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }

    /** Whether highlight indicator lines are drawn. */
    public void 〇OO0(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    /** Whether a circle marks a highlighted point. */
    public void 〇Oo80(boolean enabled) {
        drawHighlightCircle = enabled;
    }
}
