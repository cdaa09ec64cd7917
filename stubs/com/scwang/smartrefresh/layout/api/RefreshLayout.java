// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Enables pulling up to load more. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Enables pulling down to refresh. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Enables loading more automatically when the list reaches its end. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Enables dragging the content past its edges. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** Enables the bounce when a fling reaches an edge. */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /** Whether the content moves down together with the header. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    /** Whether the content scrolls to show new items once loading more has finished. */
    RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled);

    RefreshLayout finishRefresh();
}
