/*
 * Contract for a page held by a pager-like container, covering lazy view access, visibility,
 * loading, refresh, results and activity lifecycle callbacks.
 */
package com.galmeto.meshow.goldtask;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.listener.OnActivityStateListener;

public interface IPage extends OnActivityStateListener {
    void setPageVisible(boolean b, boolean isUserVisible);

    View getView();

    boolean isShown();

    void setLoaded(boolean loaded);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loadPage();

    void onPageStart();

    void onPageSelected(boolean isUserVisible);

    void refresh();
}
