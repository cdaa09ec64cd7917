/*
 * Shows a paged ladder chart in a RecyclerView, with ten rows per request and up to five pages.
 * onRefresh resets the paging state and asks for page 1. The adapter's load-more listener calls
 * loadNextPage, which advances pageIndex until noMoreData is set or page 5 is reached. Each
 * GetLadderChartReq reply goes to onLadderLoaded, which replaces the list for page 1 and appends
 * for later pages. Item clicks pass the user id and live address to pageListener.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.galmeto.kkcommon.room.pkrank.BasePKRankPage;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetLadderChartReq;
import com.galmeto.kkcommon.struct.UserRankMatchs;
import com.galmeto.kkcommon.widget.NormalLoadMoreView;
import com.galmeto.meshow.room.R;

public class PKRankRecordAnchorPage extends BasePKRankPage {

    private RecyclerView recyclerView;
    private PKRankRecordRecyclerAdapter adapter;

    public PKRankRecordAnchorPage(Context context) {
        super(context);
        // rootView must already be set and be a RecyclerView when the constructor reaches this
        // call.
        initRecycler();
    }

    @Override
    protected View createView() {
        View v = LayoutInflater.from(context).inflate(R.layout.page_pk_record_anchor, null);
        return v;
    }

    private void onLadderLoaded(boolean loadMore, ObjectValueParser<UserRankMatchs> parser) throws Exception {
        // A failed reply or a null value returns without touching the list or the load-more state.
        if (parser.isSuccess()) {
            UserRankMatchs matchs = parser.getValue();
            if (matchs == null) {
                return;
            }
            // A reply with fewer than ten rows, or none, marks the last page. For example, 7 rows
            // on page 2 set noMoreData, so the next load-more call ends loading.
            if (matchs.ladderChart == null || matchs.ladderChart.size() < 10) {
                noMoreData = true;
            }

            if (adapter == null) {
                return;
            }

            if (loadMore) {
                adapter.addData(matchs.ladderChart);
                adapter.getLoadMoreModule().loadMoreComplete();
            } else {
                adapter.setList(matchs.ladderChart);
                // An empty first page calls onNoData, which does nothing here; the empty view set
                // in initRecycler is left to the adapter.
                if (matchs.ladderChart == null || matchs.ladderChart.size() == 0) {
                    onNoData();
                } else {
                    finishLoadMore();
                }
            }
        }
    }

    @Override
    public void clearData() {
        if (adapter != null) {
            adapter.setNewInstance(null);
        }
    }

    public void onNoData() {

    }

    @Override
    public void onRefresh() {
        requestFirstPage();
    }

    private void requestFirstPage() {
        noMoreData = false;
        pageIndex = 1;
        requestLadderChart(1, 10);
    }

    private void loadNextPage() {
        if (noMoreData) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            // Loading stops at five pages. Once pageIndex is 5, the next call sets noMoreData and
            // ends loading instead of requesting page 6, so at most 50 rows load.
            if (pageIndex < 5) {
                pageIndex++;
                requestLadderChart(pageIndex, 10);
            } else {
                noMoreData = true;
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    }

    private void notifyItemClick(long userId, String liveAddr) {
        if (pageListener != null) {
            pageListener.onItemClick(userId, liveAddr);
        }
    }

    private void initRecycler() {
        recyclerView = (RecyclerView)rootView;
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new PKRankRecordRecyclerAdapter(context, R.layout.item_pk_record);
        adapter.setListener((l, liveAddr) -> notifyItemClick(l, liveAddr));
        adapter.getLoadMoreModule().setLoadMoreView(new NormalLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_pk_record);
    }

    private void finishLoadMore() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    private void requestLadderChart(int pageIndex, int count) {
        // loadMore is fixed from the page number when the request is submitted, so the reply
        // replaces the list for page 1 and appends for page 2 onward.
        final boolean loadMore = pageIndex != 1;
        HttpTaskManager.getInstance().submit(new GetLadderChartReq(context, pageIndex, count, parser -> onLadderLoaded(loadMore, parser)));
    }
}
