/*
 * Drives a paged ranking list shown in an IRecyclerView. refresh resets paging to page 1, loadMore
 * asks for the next page, and requestPage sends a GetLadderChartReq whose callback either replaces
 * or appends the adapter's rows. currentPage and loadFinished are shared by the triggers and the
 * callback: a page with fewer than 10 rows, or page 5 being reached, ends paging until the next
 * refresh. The three listener classes hold a manager reference and forward pull-to-refresh,
 * load-more and empty-view retry events. Pull refresh also marks refreshState, so either
 * finishRefresh or a 5-second timer stops the spinner.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetLadderChartReq;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.struct.UserRankMatchs;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;

import java.util.ArrayList;

public class PKRankManager {

    /**
     * Only PullRefreshListener sets refreshing; finishRefresh or the timeout clears it, and
     * whichever runs first stops the spinner.
     */
    enum RefreshState{
        none,       //普通刷新状态
        refreshing  //下拉刷新中
    }

    public interface IPKRankManagerListen{
    }

    Context context;

    IRecyclerView recyclerView;
    private PKRankRecyclerAdapter adapter;
    RefreshState refreshState;
    AnimProgressBar progressBar;
    TextView emptyView;

    /**
     * Last requested page, counted from 1; loadMore pre-increments it and the callback can roll it
     * back by one.
     */
    private int currentPage;
    /**
     * Set once a short page arrives or the page cap is hit; only refresh clears it.
     */
    private boolean loadFinished;


    private void requestPage(final int page, int pageSize) {
        // Page 1 comes from refresh and replaces the list; any other page is appended.
        final boolean isLoadMore = page != 1;

        HttpTaskManager.getInstance().addTask(new GetLadderChartReq(context, page, pageSize,
                new IHttpCallback<ObjectValueParser<UserRankMatchs>>() {
                    @Override
                    public void onResult(ObjectValueParser<UserRankMatchs> parser) throws Exception {
                        // A later page that failed or came back null is requested again on the
                        // next load-more.
                        if ((!parser.isSuccess() || parser.getValue() == null) && isLoadMore
                                && currentPage == page) {
                            currentPage = page - 1;
                        }
                        // After the rollback, a failed or null response returns here and no view
                        // is changed.
                        if (!parser.isSuccess()) return;
                        UserRankMatchs matchs = parser.getValue();
                        if (matchs == null) return;
                        ArrayList<UserRankMatchInfo> list = matchs.ladderChart;
                        // Full pages hold 10 rows, so 10 means more may follow, while 7 rows (or
                        // no list) marks the last page: load-more is turned off and the footer
                        // becomes a blank View. This runs before the adapter check.
                        if(list == null || list.size() < 10){
                            loadFinished = true;
                            recyclerView.setLoadMoreEnabled(false);
                            recyclerView.setLoadMoreFooterView(new View(context));
                        }
                        if (adapter == null) {
                            return;
                        }
                        // Appended pages never call showEmpty or finishRefresh; only the first
                        // page updates the empty and progress views.
                        if (isLoadMore) {
                            adapter.addData(matchs.ladderChart);
                        } else {
                            adapter.setList(matchs.ladderChart);
                            // An empty first page shows the empty view, which also ends any
                            // refresh through showEmpty.
                            if(matchs.ladderChart == null || matchs.ladderChart.size() == 0){
                                showEmpty();
                            }else {
                                finishRefresh();
                            }
                        }
                    }
                }));
    }

    //下拉刷新请求
    final void refresh(){
        // Resetting here lets a list that already ended page again, and puts back the footer
        // layout that end-of-list replaced.
        loadFinished = false;
        currentPage = 1;
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        requestPage(currentPage, 10);
    }

    //上拉加载请求
    final void loadMore() {
        if(loadFinished) return;
        // Pages 2 to 5 are requested by pre-incrementing. With currentPage 4, page 5 is sent; on
        // the next call currentPage is 5, so paging ends, capping the list at 50 rows.
        if(currentPage < 5){
            requestPage(++currentPage, 10);
        }else {
            loadFinished = true;
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(new View(context));
        }
    }

    private void finishRefresh() {
        progressBar.hideAll();
        emptyView.setVisibility(View.GONE);
        // The spinner is only stopped if a pull refresh started it; resetting the state also stops
        // the timeout from showing its toast.
        if(refreshState == RefreshState.refreshing){
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    public void showEmpty(){
        // finishRefresh hides the empty view, so it must run before the view is made visible
        // again.
        finishRefresh();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads manager's fields directly, so manager has to be assigned before any click arrives.
     */
    static class EmptyRetryClickListener implements View.OnClickListener {
        PKRankManager manager;

        @Override
        public void onClick(View v) {
            // The loading indicator is shown before refresh so that finishRefresh, or showEmpty,
            // hides it when page 1 arrives.
            manager.emptyView.setVisibility(View.GONE);
            manager.progressBar.showLoading();
            manager.refresh();
        }
    }

    static class PullRefreshListener implements OnRefreshListener {
        PKRankManager manager;

        @Override
        public void onRefresh() {
            manager.refresh();

            // The state is set right after refresh is called; the timer below checks this flag.
            manager.refreshState = PKRankManager.RefreshState.refreshing;
            // After 5000 ms on the main looper, a refresh that is still marked as running is
            // stopped and a timeout toast is shown.
            new Handler(manager.context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(manager.refreshState == PKRankManager.RefreshState.refreshing){
                        manager.refreshState = PKRankManager.RefreshState.none;
                        manager.recyclerView.setRefreshing(false);
                        Util.showToast(R.string.refresh_timeout);
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * Forwards load-more events; loadMore itself handles the cap and the end of the list.
     */
    static class LoadMoreListener implements OnLoadMoreListener {
        PKRankManager manager;

        @Override
        public void onLoadMore() {
            manager.loadMore();
        }
    }
}
