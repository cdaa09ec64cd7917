/*
 * A LinearSnapHelper whose final snap can be switched off: while disableSnap is true, the distance
 * to the snap target is zero on both axes, so no settling scroll is made.
 */
package com.galmeto.kkai.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLinearSnapHelper extends LinearSnapHelper {
    /**
     * Public so that CardScaleHelper's scroll listener can flip it.
     */
    public boolean disableSnap = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (disableSnap) {
            return new int[]{0,0};
        }

        return super.calculateDistanceToFinalSnap(layoutManager,targetView);
    }
}
