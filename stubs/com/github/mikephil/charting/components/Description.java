// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the project's calls.
package com.github.mikephil.charting.components;

/** The chart's description text (this stand-in draws none, so only its switch is kept). */
public class Description extends ComponentBase {
}
