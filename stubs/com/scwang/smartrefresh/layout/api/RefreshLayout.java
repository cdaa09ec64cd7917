// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
// The renamed setters below are the ones the app's default initializer sets; each is marked with
// the setting it stands for.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Enables pulling up to load more. */
    RefreshLayout Oo0(boolean enabled);

    /** Enables pulling down to refresh. */
    RefreshLayout 〇o0〇o0(boolean enabled);

    /** Enables loading more automatically when the list reaches its end. */
    RefreshLayout 〇Ooo(boolean enabled);

    /** Enables dragging the content past its edges. */
    RefreshLayout 〇o〇0O〇0O(boolean enabled);

    /** Enables the bounce when a fling reaches an edge. */
    RefreshLayout O8〇oO8〇88(boolean enabled);

    /** Whether the content moves down together with the header. */
    RefreshLayout 〇oO(boolean enabled);

    /** Whether the content scrolls to show new items once loading more has finished. */
    RefreshLayout 〇O8(boolean enabled);

    RefreshLayout finishRefresh();
}
