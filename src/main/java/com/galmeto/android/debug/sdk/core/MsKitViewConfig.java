package com.galmeto.android.debug.sdk.core;

/**
 * Behaviour switches of a floating debug view.
 */
public class MsKitViewConfig {
    private boolean movable = true;

    /** Whether the view can be dragged around. */
    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }
}
