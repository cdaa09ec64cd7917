/*
 * Caps fling velocity on both axes at 8000 pixels per second in either direction, then passes it
 * to the standard RecyclerView fling, so a hard swipe scrolls no farther than one at the cap.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {
    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the sign and limits only the size: 12000 becomes 8000, -9500 becomes -8000, and 300 or
     * 0 pass through unchanged.
     */
    private int clampSpeed(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, 8000);
        } else {
            return Math.max(velocity, -8000);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(clampSpeed(velocityX), clampSpeed(velocityY));
    }
}
