package com.galmeto.statistics;

import android.content.res.Resources;

/**
 * Helpers of the statistics module.
 */
final class Util {

    private Util() {
    }

    /**
     * Pixels of the dp value at the screen density, rounded.
     */
    static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
