/*
 * Shows one ranking list for a rank type and tab index, inside a recycler view with a progress and
 * retry view. loadData sets up the views and, after an optional 500 ms delay, requests the whole
 * list. The response fills the top three and reveals the rows ten at a time from memory as the
 * user scrolls. It also passes the viewer's own rank to the listener, and the page keeps that rank
 * so setPageSelected can hand it over again.
 */
package com.galmeto.meshow.main.playtogether.manager;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.adapter.PlayRankAdapter;
import com.galmeto.meshow.room.sns.req.GetPlayRankListReq;
import com.galmeto.meshow.room.struct.PlayRankBean;

import java.util.ArrayList;
import java.util.List;

public class PlayRankPage {

    private IRecyclerView recyclerView;
    private Context context;
    private View rootView;
    private PlayRankAdapter adapter;
    /**
     * Set when any response arrives, success or failure; while it is true, loadData does nothing.
     * The retry button clears it.
     */
    private boolean loaded = false;
    private int tabIndex, rankType;
    /**
     * Counts how many entries of rankList loadNextPage has handed out; it grows by 10 on each call
     * even when fewer remain.
     */
    private int loadedCount = 0;

    /**
     * Holds the whole list from the last successful response; rows are shown from it in slices.
     */
    private List<PlayRankBean.RankListBean> rankList;

    private AnimProgressBar progressBar;

    public PlayRankPage(Context context, int type, int tabIndex) {
        this.context = context;
        rankType = type;
        this.tabIndex = tabIndex;
        rankList = new ArrayList<PlayRankBean.RankListBean>();
    }

    public interface onMyRankListener {
        void onMyRankUpdated(PlayRankBean.RankListBean myRankBean, boolean isShow);
    }

    private onMyRankListener myRankListener;
    /**
     * Own rank from the last successful response; a failure does not change it.
     */
    private PlayRankBean.RankListBean myRankBean;

    private void ensureRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_view_play_rank_list, null);
        }
    }

    /**
     * The listener is called without a null check, so it must be set before a response arrives. On
     * success, a null rank list leaves the rows unchanged but the own rank is still reported. On
     * failure, the listener gets the response's own rank if a value exists, or null otherwise,
     * with isShow false.
     */
    private void requestRankList() {
        HttpTaskManager.getInstance().submit(new GetPlayRankListReq(context, rankType, tabIndex, new IHttpCallback<ObjectValueParser<PlayRankBean>>() {
            @Override
            public void onResult(ObjectValueParser<PlayRankBean> objectValueParser) throws Exception {
                loaded = true;
                if (objectValueParser.isSuccess()) {
                    progressBar.hideAll();
                    recyclerView.setVisibility(View.VISIBLE);
                    PlayRankBean value = objectValueParser.getValue();
                    if (value.getRankList() != null) {
                        rankList = value.getRankList();
                        adapter.appendTopRanks(value.getTop3List());
                        loadNextPage();
                    }
                    myRankBean = objectValueParser.getValue().getMyRankBean();
                    myRankListener.onMyRankUpdated(objectValueParser.getValue().getMyRankBean(), true);

                } else {
                    progressBar.setRetryView(R.string.kk_load_failed);
                    recyclerView.setVisibility(View.GONE);
                    myRankListener.onMyRankUpdated(objectValueParser.getValue() != null ? objectValueParser.getValue().getMyRankBean() : null, false);
                }
            }
        }));
    }

    private void loadNextPage() {
        // With 25 entries, the calls take 0 to 10, 10 to 20 and 20 to 25. The third slice has 5
        // rows, so load-more is switched off and the no-more footer is shown. An empty list gives
        // an empty slice and ends at once.
        List<PlayRankBean.RankListBean> temArrList = rankList.subList(loadedCount, Math.min(rankList.size(), loadedCount + 10));
        loadedCount += 10;
        adapter.appendRanks(temArrList);
        if (temArrList.size() < 10) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
        } else {
            // A full slice of 10 can still be the last: if the adapter reports as many rows as the
            // list holds, for example 20 of 20 after two calls, loading ends here too.
            if (adapter.getRankListSize() == rankList.size()) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            } else {
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
            }
        }

    }

    /**
     * Runs on each loadData while the page is not loaded, so a retry builds a new adapter and
     * hides the list again until a response shows it.
     */
    private void initViews() {
        ensureRootView();

        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PlayRankAdapter(context, rankType);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setIAdapter(adapter);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        progressBar = rootView.findViewById(R.id.progress);
        // Retry clears loaded so that loadData goes through again, this time with no delay.
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaded = false;
                loadData(false);
            }
        });
        // Load-more draws the next slice from memory; no new request is made.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Forwards to the adapter, which exists only after loadData has run initViews.
     */
    public void pauseImageLoading() {
        adapter.onPageHidden();
    }

    public void resumeImageLoading() {
        adapter.onPageShown();
    }

    /**
     * Only inflates the root; rows, adapter and listeners are set up in loadData.
     */
    public View getView() {
        if (rootView == null) {
            ensureRootView();
        }
        return rootView;
    }


    /**
     * When needDelay is true, the request waits 500 ms. The Handler is bound to the calling
     * thread's looper, so this must run on a thread that has one, and the request is submitted
     * from that thread.
     */
    public void loadData(boolean needDelay) {
        if (loaded) {
            return;
        }
        initViews();

        int delay = needDelay ? 1 * 500 : 0;
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            requestRankList();
        }, delay);
    }

    public void setMyRankListener(onMyRankListener onMyRankListener) {
        this.myRankListener = onMyRankListener;
    }

    /**
     * Shows or hides the root if it exists. On selection it re-sends the cached own rank so the
     * shared bar matches this list, then records an event chosen by rank type (1 or any other) and
     * by tab index (0, 1, or any other value such as 3).
     */
    public void setPageSelected(boolean isSelected, boolean isFromUser) {
        if (rootView != null) {
            rootView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        if (isSelected && myRankBean != null) {
            if (myRankListener != null) {
                myRankListener.onMyRankUpdated(myRankBean, true);
            }
        }
        if (isSelected) {
            if (rankType == 1) {
                if (tabIndex == 0) {
                    MeshowUtilActionEvent.insertNormalPage(context, "650", "65001");
                } else if (tabIndex == 1) {
                    MeshowUtilActionEvent.insertNormalPage(context, "650", "65002");
                } else {
                    MeshowUtilActionEvent.insertNormalPage(context, "650", "65003");
                }
            } else {
                if (tabIndex == 0) {
                    MeshowUtilActionEvent.insertNormalPage(context, "651", "65101");
                } else if (tabIndex == 1) {
                    MeshowUtilActionEvent.insertNormalPage(context, "651", "65102");
                } else {
                    MeshowUtilActionEvent.insertNormalPage(context, "651", "65103");
                }
            }
        }

    }

    /**
     * Drops the context and empties and drops the adapter. PlayAllRankPage builds new lists the
     * next time the tab is shown, so this page is not used again.
     */
    public void release() {
        context = null;
        if (adapter != null) {
            adapter.clearRankList();
            adapter = null;
        }
    }
}
