/*
 * Lists the user news entries for one NewsComment, which arrives serialized under "key_data", on
 * top of the base topic-comment screen. Section clicks pick mode 0 or 1, and loadComments requests
 * a page by the comment's content and hands wrapped items to updateComments. Inline video playback
 * in the adapter follows the activity lifecycle, and back presses and resumes are logged as action
 * events.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.adapter.ShortCommentAdapter;
import com.galmeto.meshow.room.sns.httpparser.UserNewListParser;
import com.galmeto.meshow.room.sns.req.GetCommentPageReq;

import java.util.ArrayList;
import java.util.List;

public class ShortCommentActivity extends BaseTopicCommentActivity {

    /**
     * Null when the extra is missing; loadComments then returns without sending a request.
     */
    private NewsComment comment;

    @Override
    protected ShortCommentAdapter.ISectionClickListener getSectionClickListener() {
        return new ShortCommentAdapter.ISectionClickListener() {
            @Override
            public void onMostHotClick() {
                // Both sections ask for filter 0, 10 items and refresh false; refresh false makes
                // loadComments first reset the adapter to a single placeholder item.
                loadComments(0, 0, 10, false);
            }

            @Override
            public void onMostNewClick() {
                loadComments(1, 0, 10, false);
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs after the system back; the title-bar button calls super.onBackPressed directly,
        // which bypasses this override, so only its own event is logged.
        MeshowUtilActionEvent.insertNormalPage(this, "89", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int firstVisible;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Auto-play runs only when scrolling stops and Wi-Fi is connected, over positions
                // 0 to firstVisible - 1.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && Util.isWifiConnected()) {
                    DynamicVideoPlayerManager.getInstance().playMostVisibleVideo(absListView, 0, firstVisible - 1, shortCommentAdapter.getPlayerListener());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // firstVisible receives the second int of onScroll, which AbsListView passes as
                // the visible item count.
                firstVisible = i1;
            }
        });
        NewsComment comment = (NewsComment) getIntent().getSerializableExtra("key_data");
        this.comment = comment;
        if (comment != null) {
            setTitleBar(comment.content);
            initTitleBar(comment.content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShortCommentActivity.super.onBackPressed();
                    MeshowUtilActionEvent.insertNormalPage(ShortCommentActivity.this, "89", "98");
                }
            }, null);
        }
        // Runs even when comment is null; any loadComments call then returns early.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle hooks forward to the adapter's player methods, and each one null-checks the
        // adapter first.
        if (shortCommentAdapter != null) {
            shortCommentAdapter.releasePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shortCommentAdapter != null) {
            shortCommentAdapter.pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shortCommentAdapter != null) {
            shortCommentAdapter.resumePlayback();
        }
        // Logged on every resume, including the first.
        MeshowUtilActionEvent.insertNormalPage(this, "89", "99");
    }

    @Override
    protected void loadComments(int mode, int filter, int pageSize, final boolean refresh) {
        if (comment == null) {
            return;
        }
        // pageIndex takes the mode, so hot sends 0 and new sends 1 as the page index.
        this.pageIndex = mode;
        HttpTaskManager.getInstance().submit(new GetCommentPageReq(this, pageIndex, comment.content, filter, pageSize, new IHttpCallback<UserNewListParser>() {
            @Override
            public void onResult(UserNewListParser userNewListParser) {
                // Result code 0 is the only success path; a failed request or a null list still
                // calls updateComments, with null.
                if (userNewListParser.getResultCode() == 0) {
                    List<UserNews> list = userNewListParser.getNewsList();
                    if (list != null) {
                        List<DynamicItemT> tlist = new ArrayList<DynamicItemT>();
                        // For non-refresh loads, the adapter is first set to one type-0 item with
                        // no limit. The same list is then cleared and refilled with one type-1
                        // item per UserNews before updateComments.
                        if (!refresh) {
                            tlist.add(new DynamicItemT(null, 0));
                            shortCommentAdapter.setDataWithLimit(tlist, LoadMoreAdapter.NO_LIMIT, 0);
                        }
                        tlist.clear();
                        for (UserNews un : list) {
                            tlist.add(new DynamicItemT(un, 1));
                        }
                        updateComments(tlist, refresh);
                    } else {
                        updateComments(null, refresh);
                    }
                } else {
                    updateComments(null, refresh);
                }
            }
        }) {
            @Override
            public long[] getSilentCodes() {
                // Declares result codes 0 and 6240002 as the request's silent codes.
                return new long[]{0, 6240002L};
            }
        });

    }

    @Override
    protected ShortCommentAdapter createAdapter() {
        return new ShortCommentAdapter(this, listView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_duanping_activity;
    }

}
