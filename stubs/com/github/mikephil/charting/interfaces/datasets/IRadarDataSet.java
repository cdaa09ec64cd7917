// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the project's calls.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set that a radar chart can draw. */
public interface IRadarDataSet {
}
