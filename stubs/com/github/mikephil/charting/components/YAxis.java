// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the project's calls; renamed
// setters are marked with the option they set.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
