/*
 * Gives empty bodies for the refresh layout's multi-purpose listener callbacks, so a caller can
 * subclass it and override only the refresh, load-more, drag or state events it needs.
 */
package com.galmeto.kkcommon.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class OnSimpleMultiPurposeListener implements OnMultiPurposeListener {
    /**
     * Does nothing, so a pull-to-refresh gesture triggers no reload unless a subclass overrides
     * this.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * Likewise empty, so loading more stays a no-op until overridden.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int offset, int height) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int offset, int height) {

    }

    /**
     * Empty; override to react to a change from oldState to newState.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * Header drag callbacks here ignore their offsets and heights, so the header's motion drives
     * no extra work from this class.
     */
    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int offset, int height) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int offset, int height) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }
}
