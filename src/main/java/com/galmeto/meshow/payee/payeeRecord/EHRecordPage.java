/*
 * Shows one tab of the records screen: a paged list of income (type 1), withdrawal (type 2) or
 * exchange (type 3) records, requested 20 at a time. The constructor builds all three adapters but
 * attaches only the one matching type. onShow and refresh reset pageIndex to 1 and call loadData,
 * while the list's load-more callback advances pageIndex and calls loadData. loadData queues the
 * matching request, and its result is posted to the root view and handled by the matching handle
 * method. That method replaces or appends rows depending on pageIndex and decides whether further
 * pages may load.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.room.pkrank.BasePKRankPage;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ExchangeListBean;
import com.galmeto.meshow.http.GetDrawRecordReq;
import com.galmeto.meshow.http.GetExchangeReq;
import com.galmeto.meshow.http.GetIncomeRecordReq;
import com.galmeto.meshow.struct.DrawListBean;
import com.galmeto.meshow.struct.IncomeListBean;

public class EHRecordPage extends BasePKRankPage {
    private int type;//1：收益明细，2：提现记录,3:兑换记录
    protected AnimProgressBar progressBar;
    protected IRecyclerView recyclerView;
    /**
     * Holds the 1-based page number of the latest request. The handle methods read it when the
     * reply arrives to choose between replacing the rows (page 1) and appending them (above 1).
     */
    protected int pageIndex;
    private EHIncomeRecordAdapter incomeAdapter;
    private EHDrawRecordAdapter drawAdapter;
    private EHExchangeRecordAdapter exchangeAdapter;

    public EHRecordPage(Context context, int type) {
        super(context);
        // type is assigned before initView because initView picks the adapter from it.
        this.type = type;
        initView();
        pageIndex = 1;
    }

    protected void initView(){
        progressBar = (AnimProgressBar) findViewById(R.id.progress_bar);
        progressBar.setRetryClickListener(this::onRetryClick);

        recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh is turned off on the next line, so this listener only fires if refresh
        // is enabled later.
        recyclerView.setOnRefreshListener(() -> refresh());
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOnLoadMoreListener(() -> loadNextPage());
        incomeAdapter = new EHIncomeRecordAdapter(context);
        drawAdapter = new EHDrawRecordAdapter(context);
        exchangeAdapter = new EHExchangeRecordAdapter(context);
        if(type==1) {
            recyclerView.setIAdapter(incomeAdapter);
        }else if(type==2){
            recyclerView.setIAdapter(drawAdapter);
        }else {
            recyclerView.setIAdapter(exchangeAdapter);
        }
        // The list stays hidden until the first successful result makes it visible.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected View createView() {
        // The layout is inflated with no parent, so the layout params on its XML root are not
        // applied.
        View view= LayoutInflater.from(context).inflate(2131492915,null);
        return view;
    }

    /**
     * Runs each time the tab is selected and restarts from page 1, replacing the list.
     */
    @Override
    public void onShow() {
        refresh();
    }

    @Override
    public void onRelease() {
        // Empties all three adapters, including the two that are not attached, so a released page
        // holds no record rows.
        if(incomeAdapter!=null){
            incomeAdapter.clearItems();
        }
        if(drawAdapter!=null){
            drawAdapter.clear();
        }
        if(exchangeAdapter!=null){
            exchangeAdapter.clear();
        }
    }

    private void loadNextPage() {
        // pageIndex is advanced before the request is sent, so a failed load leaves it on the page
        // that failed, and a retry asks for that same page.
        pageIndex++;
        loadData();
    }

    /**
     * Pages hold 20 records; a type outside 1..3 sends no request. The answers come on the
     * request's thread and fill the list on the UI thread.
     */
    @Override
    public void loadData() {
        if(type==1){
            //收益明细
            GetIncomeRecordReq req = new GetIncomeRecordReq(context, pageIndex, 20, p -> rootView.post(() -> handleIncomeResult(p)));
            HttpTaskManager.getInstance().addTask(req);
        }else if(type==2){
            GetDrawRecordReq req = new GetDrawRecordReq(context, pageIndex, 20, p -> rootView.post(() -> handleDrawResult(p)));
            HttpTaskManager.getInstance().addTask(req);
        }else if(type==3){
            GetExchangeReq req = new GetExchangeReq(context, pageIndex, 20, p -> rootView.post(() -> handleExchangeResult(p)));
            HttpTaskManager.getInstance().addTask(req);
        }
    }

    private void handleIncomeResult(EHParser parser) {
        // On failure the list is hidden and the progress bar shows its retry state; clicking it
        // reloads the current pageIndex.
        if (parser.isSuccess()) {
            progressBar.hideAll();
            recyclerView.setVisibility(View.VISIBLE);
            // A pageIndex above 1 means a load-more reply, which appends rows. A pageIndex of 1
            // means a fresh load, which replaces them.
            if (pageIndex > 1) {
                incomeAdapter.appendList(((IncomeListBean)parser.getData()).list);
            } else {
                incomeAdapter.setItems(((IncomeListBean)parser.getData()).list);
            }
            // A null or empty page ends paging and swaps in a different footer layout.
            if(((IncomeListBean)parser.getData()).list==null||((IncomeListBean)parser.getData()).list.size()<=0){
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(2131493488);
            }else {
                // A short first page means there is nothing more to load
                if(pageIndex==1&&((IncomeListBean)parser.getData()).list.size()<11){
                    // For example, a first page of 10 records stops paging here, while 11 or more
                    // keeps it on. The footer is left as it was.
                    recyclerView.setLoadMoreEnabled(false);
                }else {
                    // This branch is also reached for every later page that has rows, so paging
                    // continues until an empty page arrives.
                    recyclerView.setLoadMoreEnabled(true);
                    recyclerView.setLoadMoreFooterView(2131493487);
                }
            }
        } else {
            progressBar.showRetry();
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void handleExchangeResult(EHParser parser) {
        if (parser.isSuccess()) {
            progressBar.hideAll();
            recyclerView.setVisibility(View.VISIBLE);
            if (pageIndex > 1) {
                // Follows the same flow as handleIncomeResult, except that the exchange adapter's
                // methods are setList and appendList.
                exchangeAdapter.appendList(((ExchangeListBean)parser.getData()).list);
            } else {
                exchangeAdapter.setList(((ExchangeListBean)parser.getData()).list);
            }
            if(((ExchangeListBean)parser.getData()).list==null||((ExchangeListBean)parser.getData()).list.size()<=0){
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(2131493488);
            }else {
                // A first page under 8 rows ends paging: 7 rows stop it, while 8 rows continue.
                if(pageIndex==1&&((ExchangeListBean)parser.getData()).list.size()<8){
                    recyclerView.setLoadMoreEnabled(false);
                }else {
                    recyclerView.setLoadMoreEnabled(true);
                    recyclerView.setLoadMoreFooterView(2131493487);
                }
            }
        } else {
            progressBar.showRetry();
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void handleDrawResult(EHParser parser) {
        if (parser.isSuccess()) {
            progressBar.hideAll();
            recyclerView.setVisibility(View.VISIBLE);
            if (pageIndex > 1) {
                // Withdrawal records follow the same flow with the draw adapter.
                drawAdapter.appendList(((DrawListBean)parser.getData()).list);
            } else {
                drawAdapter.setList(((DrawListBean)parser.getData()).list);
            }
            if(((DrawListBean)parser.getData()).list==null||((DrawListBean)parser.getData()).list.size()<=0){
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(2131493488);
            }else {
                // The threshold here is 8, as for exchange records, not the 11 used for income.
                if(pageIndex==1&&((DrawListBean)parser.getData()).list.size()<8){
                    recyclerView.setLoadMoreEnabled(false);
                }else {
                    recyclerView.setLoadMoreEnabled(true);
                    recyclerView.setLoadMoreFooterView(2131493487);
                }
            }
        } else {
            progressBar.showRetry();
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // Resetting pageIndex to 1 makes the handler replace the rows instead of appending to
        // them.
        pageIndex = 1;
        loadData();
    }

    private void onRetryClick(View v) {
        // Shows the loading state, then repeats the request for the current pageIndex.
        progressBar.showLoading();
        loadData();
    }
}
