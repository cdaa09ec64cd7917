/*
 * One page of the follow screen, listing either followed users or fans, chosen by the list code
 * passed in. Data arrives page by page: refresh restarts at page 1 and replaces the list, while
 * load-more increments pageNum and appends. The size of each reply decides whether load-more stays
 * on. A failed reply swaps the list for a retry view that reloads the current pageNum.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.room.pkrank.BasePKRankPage;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetUserFansReq;
import com.galmeto.meshow.http.GetUserFollowsReq;

/**
 * @Description: 我的关注/我的粉丝
 */
public class EHFollowPage extends BasePKRankPage {

    protected AnimProgressBar progressBar;
    protected IRecyclerView recyclerView;
    private EHLiveAdapter adapter;
    /**
     * 10003003 for follows, 10003004 for fans; any other value makes loadData send nothing.
     */
    private int listType;
    /**
     * 1-based page index sent with each request and read again in the reply callback to choose
     * between append and replace.
     */
    protected int pageNum;
    public EHFollowPage(Context context, int type) {
        super(context);
        listType = type;
        initViews();
        pageNum = 1;
    }


    protected void initViews() {

        progressBar = (AnimProgressBar) findViewById(R.id.pb);
        progressBar.setRetryClickListener(v -> onRetryClicked(v));

        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is registered, but pull-to-refresh is switched off on the next line, so
        // only refresh() and retry start requests outside load-more.
        recyclerView.setOnRefreshListener(() -> reloadFirstPage());
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOnLoadMoreListener(() -> {loadNextPage();});
        adapter = new EHLiveAdapter(context, listType);
        recyclerView.setIAdapter(adapter);
        // Hidden until the first successful reply makes it visible.
        recyclerView.setVisibility(View.GONE);
    }

    private void loadNextPage() {
        // Incremented before the request, so the callback sees the page just asked for.
        pageNum++;
        loadData();
    }

    private void reloadFirstPage() {
        pageNum = 1;
        loadData();
    }

    private void onRetryClicked(View v) {
        // Retries with the current pageNum, so a failed load-more asks for the same page again.
        progressBar.showLoading();
        loadData();
    }

    public void loadData() {

        // 10003004: fans list, 10003003: follow list
        if (listType == 10003004) {
            HttpTaskManager.getInstance().addTask(new GetUserFansReq(context, pageNum, new IHttpCallback<RoomParser>() {
                @Override
                public void onResult(RoomParser roomParser) throws Exception {
                    if (roomParser.isSuccess()) {
                        progressBar.hideAll();
                        recyclerView.setVisibility(View.VISIBLE);
                        if (pageNum > 1) {
                            //append
                            adapter.appendRoomList(roomParser.getRoomList());
                        } else {
                            //set
                            adapter.setRoomList(roomParser.getRoomList());
                        }
                        if (roomParser.getRoomList() != null && roomParser.getRoomList().size() > 0) {
                            // Page size threshold: a first page of 5 rows turns load-more off, and
                            // one of 8 or more keeps it on; later pages keep it on whatever their
                            // size, until one comes back empty.
                            if (pageNum == 1 && roomParser.getRoomList().size() < 8) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                                recyclerView.setLoadMoreFooterView(R.layout.include_eh_rv_load_more);
                            }
                        } else {
                            // A null or empty reply ends paging for this list.
                            recyclerView.setLoadMoreEnabled(false);
                        }
                    } else {
                        // Any failure, even of a later page, hides the rows already loaded behind
                        // the retry view.
                        progressBar.showRetry();
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }));
        } else if (listType == 10003003) {
            // Same handling as the fans branch; only the request differs.
            HttpTaskManager.getInstance().addTask(new GetUserFollowsReq(context, pageNum, new IHttpCallback<RoomParser>() {
                @Override
                public void onResult(RoomParser roomParser) throws Exception {
                    if (roomParser.isSuccess()) {
                        progressBar.hideAll();
                        recyclerView.setVisibility(View.VISIBLE);
                        if (pageNum > 1) {
                            //append
                            adapter.appendRoomList(roomParser.getRoomList());
                        } else {
                            //set
                            adapter.setRoomList(roomParser.getRoomList());
                        }
                        if (roomParser.getRoomList() != null && roomParser.getRoomList().size() > 0) {
                            if (pageNum == 1 && roomParser.getRoomList().size() < 8) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                                recyclerView.setLoadMoreFooterView(R.layout.include_eh_rv_load_more);
                            }
                        } else {
                            recyclerView.setLoadMoreEnabled(false);
                        }
                    } else {
                        progressBar.showRetry();
                        recyclerView.setVisibility(View.GONE);
                    }

                }
            }));
        }
    }

    @Override
    protected View createView() {
        // Inflated with no parent, so the view is not attached to any container here.
        return LayoutInflater.from(context).inflate(R.layout.eh_follow_page, null);
    }

    @Override
    public void clearList() {
        if (adapter != null) {
            adapter.clearRoomList();
        }
    }
    @Override
    public void refresh() {
        // Resetting to 1 makes the reply replace the list rather than append to it.
        pageNum = 1;
        loadData();
    }
}
