/*
 * Base for pages built on a ListView of video items. It remembers where the list was scrolled and
 * restores that position when the page is initialised again. It also pauses, resumes or releases
 * playback on a DynamicTypeAdapter as the page is bound, initialised and released. Scroll tracking
 * works only after a subclass calls initScrollListener; until then firstVisiblePosition stays 0
 * and nothing is restored. When the list settles, DynamicVideoPlayerManager is asked to start the
 * most visible video.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.goldtask.BasePageUI;

public abstract class BaseListViewPageUI extends BasePageUI {
    int totalItemCount;
    private int visibleItemCount;
    private int scrollOffset;
    protected int firstVisiblePosition = 0;

    public BaseListViewPageUI(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void onBind() {
        super.onBind();
        // Requires getListView to return a non-null list whenever visible is true.
        if (visible && getListView().getAdapter() instanceof DynamicTypeAdapter) {
            ((DynamicTypeAdapter) getListView().getAdapter()).pausePlayback();
        }
    }

    @Override
    protected void onInit() {
        if (getListView() != null) {
            boolean autoScroll = firstVisiblePosition > 0 && firstVisiblePosition < totalItemCount - 1;
            // Restores the saved item and its pixel offset; e.g. item 5 with top -40 puts item 5
            // back 40px above the list top. Below API 21 a zero-duration smooth scroll is used
            // instead of setSelectionFromTop.
            if (firstVisiblePosition > 0) {
                if (Build.VERSION.SDK_INT >= 21) {
                    getListView().setSelectionFromTop(firstVisiblePosition, scrollOffset);
                } else {
                    getListView().smoothScrollToPositionFromTop(firstVisiblePosition, scrollOffset, 0);
                }
            }
            if (visible && getListView().getAdapter() instanceof DynamicTypeAdapter) {
                ((DynamicTypeAdapter) getListView().getAdapter()).resumePlayback();
            }
        }
        super.onInit();
    }

    protected void initScrollListener() {
        if (getListView() != null) {
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    BaseListViewPageUI.this.totalItemCount = totalItemCount;
                    BaseListViewPageUI.this.visibleItemCount = visibleItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        BaseListViewPageUI.this.firstVisiblePosition = absListView.getFirstVisiblePosition();
                        Log.debug("abc", " listview state " + BaseListViewPageUI.this.firstVisiblePosition);
                        // The first child's top is negative when it is partly scrolled off, which
                        // is the offset setSelectionFromTop needs to restore the exact position.
                        BaseListViewPageUI.this.scrollOffset = absListView.getChildAt(0).getTop();
                        if (Util.canAutoPlayVideo() && getListView().getAdapter() instanceof DynamicTypeAdapter) {
                            // Only the children on screen, 0 to visibleItemCount-1, are considered
                            // when choosing which video to play.
                            DynamicVideoPlayerManager.getInstance().playMostVisibleVideo(absListView, 0, visibleItemCount - 1,
                                    ((DynamicTypeAdapter) getListView().getAdapter()).getPlayerListener());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (visible && getListView().getAdapter() instanceof DynamicTypeAdapter) {
            ((DynamicTypeAdapter) getListView().getAdapter()).releasePlayer();
        }
    }

    public abstract ListView getListView();
}
