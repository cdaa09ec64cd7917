// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Every event of a refresh layout, header and footer. */
public interface OnMultiPurposeListener {
    /** Refresh requested. */
    void onRefresh(RefreshLayout refreshLayout);

    /** Load-more requested. */
    void onLoadMore(RefreshLayout refreshLayout);

    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);

    /** Header released. */
    void onHeaderReleased(RefreshHeader header, int offset, int height);

    /** Header animation started. */
    void onHeaderStartAnimator(RefreshHeader header, int offset, int height);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight);

    /** Footer released. */
    void onFooterReleased(RefreshFooter footer, int offset, int height);

    /** Footer animation started. */
    void onFooterStartAnimator(RefreshFooter footer, int offset, int height);

    void onFooterFinish(RefreshFooter footer, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
