/*
 * Shows one user's playback videos as a two-column grid that loads 20 items per page. onCreate
 * reads the user id from the intent and titles the page with "我" when it matches the signed-in
 * user, otherwise "TA". It then builds the list and loads offset 0. Later pages are requested by
 * the adapter's position listener, while pull-to-refresh and retry restart from offset 0. The
 * fields offset and noMoreData are shared between that listener and loadData's callback. The
 * activity is registered with HttpMessageDump from onCreate to onDestroy and passes follow,
 * comment and like results, picked by mode, to the adapter.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserDynamicListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.room.sns.req.GetNewsListByNewsTypeReq;

public class PlayBackActivity extends BaseActivity implements IHttpCallback<Parser> {
    private AnimProgressBar progressBar;
    private IRecyclerView recyclerView;
    private PlayBackVRecyclerAdapter adapter;
    private long userId;
    private String dumpId;
    /**
     * Start of the most recently requested page. The position listener moves it forward before the
     * response arrives, and a failed page moves it back by 20.
     */
    private int offset = 0;
    /**
     * Set when a page returns fewer than 20 items. It blocks the position listener until a reload
     * from offset 0 clears it.
     */
    private boolean noMoreData = false;

    enum RefreshState {
        none,
        refreshing
    }

    /**
     * Checked by both showContent and the refresh timeout, so whichever runs first stops the
     * spinner and the other does nothing.
     */
    RefreshState refreshState = RefreshState.none;

    /**
     * Created on the main looper at the first pull-to-refresh and reused afterwards.
     */
    private Handler timeoutHandler;

    /**
     * Called only when the first page succeeds. It hides the loading and retry view and ends a
     * pending pull-to-refresh.
     */
    private void showContent() {
        progressBar.hideAll();
        recyclerView.setVisibility(View.VISIBLE);
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    private void initViews() {
        progressBar = findViewById(R.id.loading_progress);
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list stays hidden behind the loading view until the first page answers.
                recyclerView.setVisibility(View.GONE);
                progressBar.showLoading();
                loadData(0);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(0);
                refreshState = RefreshState.refreshing;
                if (timeoutHandler == null) {
                    timeoutHandler = new Handler(getMainLooper());
                }
                // Dropping earlier callbacks keeps a single timeout across repeated pulls. After
                // 5000 ms, if no successful first page has cleared the refreshing state, the
                // spinner stops and a no-network toast is shown.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshState == RefreshState.refreshing) {
                            refreshState = RefreshState.none;
                            recyclerView.setRefreshing(false);
                            Util.showToastById(R.string.kk_home_error_no_network);
                        }
                    }
                }, 5000);

            }
        });

        RelativeLayout refreshView= new KKRefreshHeaderView(this);
        // A width of -1 is MATCH_PARENT, and the header is 80dp tall.
        refreshView.setLayoutParams( new LinearLayout.LayoutParams(-1, Util.dpToPx2(80)));
        recyclerView.setRefreshHeaderView(refreshView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 分页由 PositionListener 触发
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
                // Even positions sit in the left column and odd positions in the right. Each cell
                // gets 5dp on its outer edge and 2.5dp on its inner edge, so the gap between the
                // two columns (2.5 + 2.5) equals the outer margins.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = Util.dpToPx2(5.0f);
                    outRect.right = Util.dpToPx2(2.5f);
                } else {
                    outRect.left = Util.dpToPx2(2.5f);
                    outRect.right = Util.dpToPx2(5.0f);
                }
            }
        });
        adapter = new PlayBackVRecyclerAdapter(this);
        adapter.setPositionListener(new BasePlayBackRecyclerAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                if (noMoreData) {
                    return;
                }

                // Requests the next page ahead of time. Example: with offset 0, binding position
                // 10 moves offset to 20 and loads items 20..39, and the next trigger is position
                // 30. Offset moves before the response arrives, so each threshold fires only once
                // unless that page fails.
                if (position >= offset + 10) {
                    offset += 20;
                    loadData(offset);
                }
            }
        });
        recyclerView.setIAdapter(adapter);
    }

    /**
     * The offset parameter shadows the field. Only a request for offset 0 writes the field here,
     * and the callback later compares the requested offset with the field's current value.
     */
    private void loadData(final int offset) {
        if (adapter == null) {
            return;
        }

        if (offset == 0) {
            noMoreData = false;
            this.offset = 0;
        }
        GetNewsListByNewsTypeReq req = new GetNewsListByNewsTypeReq(this, userId, offset, 20, new IHttpCallback<UserDynamicListParser>() {
            @Override
            public void onResult(UserDynamicListParser result) throws Exception {
                if (result.isSuccess()) {
                    // The first page replaces the list: the old items are cleared before the new
                    // ones are appended.
                    if (offset == 0) {
                        showContent();
                        adapter.clearNews();
                    }
                    if (result.countTotal > 0) {
                        if (result.getNewsList() != null) {
                            adapter.appendNews(result.getNewsList());
                            // A short page marks the end of the data. Load-more is disabled and
                            // the footer switches to the no-more layout.
                            if (result.getNewsList().size() < 20) {
                                noMoreData = true;
                                if (recyclerView != null) {
                                    recyclerView.setLoadMoreEnabled(false);
                                    recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
                                }
                            }
                        } else if (adapter.getItemCount() == 0) {
                            showLoadError();
                        }
                    } else {
                        // A total of zero or less hides the list without showing the retry view.
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // The offset is rolled back only if no later page has moved it since. Example:
                    // the page at 40 fails while offset is still 40, so offset becomes 20. Binding
                    // position 30 then requests 40 again.
                    if (offset > 0 && PlayBackActivity.this.offset == offset) {
                        PlayBackActivity.this.offset = offset - 20;
                    }
                    // A failed later page keeps the items already shown; the retry view appears
                    // only for an empty list.
                    if (adapter.getItemCount() == 0) {
                        showLoadError();
                    }
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    public void showLoadError() {
        progressBar.setRetryView(R.string.kk_load_failed);
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_back_layout);
        // The returned id is kept because onDestroy needs it to unregister.
        dumpId = HttpMessageDump.getInstance().addCallback(this);
        if (getIntent() != null) {
            // If the extra is missing, userId is 0.
            userId = getIntent().getLongExtra("key_userId", 0);
        }
        String who = userId == CommonSetting.getInstance().getUserId() ? "我" : "TA";
        initTitleBar(getResources().getString(R.string.kk_name_card_play_back, who));

        initViews();
        loadData(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dumpId != null) {
            HttpMessageDump.getInstance().unregister(dumpId);
        }
        if (adapter != null) {
            // Releases video playback held by the adapter when the screen goes away.
            adapter.releaseVideo();
        }
    }

    @Override
    public void onResult(Parser result) throws Exception {
         /* 关注状态 */
        if (result.getMode() == 10003001 && result instanceof FollowParser) {
            if (result.isSuccess()) {
                if (adapter != null) {
                    adapter.markAllRead();
                }
            }
        } else if (result.getMode() == 10003002 && result instanceof CancelFollowParser) {
            if (result.isSuccess()) {
                if (adapter != null) {
                    adapter.markAllUnread();
                }
            }
        } else if (result.getMode() == -65501) {
            // This mode reloads the whole list from offset 0, which also clears noMoreData.
            loadData(0);
        } else if (result.getMode() == -65518) {
            if (result instanceof AppMsgParser) {
                // The payload of these AppMsgParser modes is cast to UserNewsComment and ignored
                // when it is null.
                UserNewsComment item = (UserNewsComment) ((AppMsgParser) result).getData();
                if (item != null) {
                    if (adapter != null) {
                        adapter.updateComment(item);
                    }
                }
            }
        } else if (result.getMode() == -65519) {
            if (result instanceof AppMsgParser) {
                UserNewsComment item = (UserNewsComment) ((AppMsgParser) result).getData();
                if (item != null) {
                    if (adapter != null) {
                        adapter.addComment(item);
                    }
                }
            }
        } else if (result.getMode() == 20006006) {
            if (result.isSuccess()) {
                if (result.getExtra("NewsComment") instanceof NewsComment) {
                    NewsComment comment = (NewsComment) result.getExtra("NewsComment");
                    if (comment != null) {
                        if (adapter != null) {
                            adapter.removeComment(comment);
                        }
                    }
                }
            }
        } else if (result.getMode() == -65481) {
            if (result instanceof AppMsgParser) {
                UserNewsComment item = (UserNewsComment) ((AppMsgParser) result).getData();
                if (item != null) {
                    if (adapter != null) {
                        adapter.syncLikeState(item);
                    }
                }
            }
        } else if (result.getMode() == 20006026) { //点赞
            if (result.isSuccess() && result instanceof PraiseParser) {
                if (adapter != null) {
                    // The PraiseParser's targetId tells the adapter which item to change.
                    adapter.addLike(((PraiseParser) result).targetId);
                }
            }
        } else if (result.getMode() == 20006027) { //取消点赞
            if (result.isSuccess() && result instanceof PraiseParser) {
                if (adapter != null) {
                    adapter.cancelLike(((PraiseParser) result).targetId);
                }
            }
        }
    }
}
