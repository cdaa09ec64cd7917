// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** A pull-to-refresh header. */
public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Called when the user releases the header far enough to refresh. */
    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    /** Called when the refresh starts (the header's animation should start). */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight);

    /** Called when the refresh ends; returns the delay in ms before the header goes away. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** Whether the header follows horizontal drags. */
    boolean isSupportHorizontalDrag();
}
