package com.galmeto.meshow.goldtask.traintask.pop;

/**
 * Told when the user steps back out of a gold task / train page.
 */
public interface OnBackListener {
    void onBack();
}
