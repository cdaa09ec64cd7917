// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A load-more footer. */
public interface RefreshFooter {
    View getView();
}
