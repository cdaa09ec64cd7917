// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
