package com.galmeto.kkcommon.sud;

/**
 * Told where a floating game or video card settled after it was dragged. updateX and updateY
 * report the new position; by default they pass it on as the panel size callbacks (game panel)
 * and the video size callbacks (video card), so a listener overrides only the ones it needs.
 */
public interface SudStateUpgradeListener {

    default void updateX(float x) {
        onWidthChanged(x);
        onVideoWidthChanged(x);
    }

    default void updateY(float y) {
        onHeightChanged(y);
        onVideoHeightChanged(y);
    }

    default void onWidthChanged(float width) {
    }

    default void onHeightChanged(float height) {
    }

    default void onVideoWidthChanged(float videoWidth) {
    }

    default void onVideoHeightChanged(float videoHeight) {
    }
}
