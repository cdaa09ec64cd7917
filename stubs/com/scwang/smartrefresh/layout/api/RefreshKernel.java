// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
package com.scwang.smartrefresh.layout.api;

/** Handle that a refresh layout gives its header when initialising it. */
public interface RefreshKernel {
}
