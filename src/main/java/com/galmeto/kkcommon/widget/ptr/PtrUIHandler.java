package com.galmeto.kkcommon.widget.ptr;

import com.galmeto.kkcommon.widget.ptr.indicator.PtrIndicator;

/**
 * Follows the pull-to-refresh state of a {@link PtrFrameLayout}, typically its header view.
 */
public interface PtrUIHandler {

    /** The content went back to the top; the next pull starts from scratch. */
    void onUIReset(PtrFrameLayout frame);

    /** The content starts to move down. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh starts. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** The refresh has finished. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /** The content moved; {@code status} is one of the PtrFrameLayout STATUS values. */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
