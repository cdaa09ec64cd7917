package com.galmeto.meshow.growing;

/**
 * One cell of the anchor's live data grid: a whole-number value and its caption.
 */
public class LiveItem {
    public long value;
    public String label;

    public LiveItem(float value, String label) {
        this.value = (long) value;
        this.label = label;
    }
}
