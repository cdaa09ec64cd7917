/*
 * Displays the date list in a pull-to-refresh IRecyclerView with a no-data view and a
 * loading/retry bar. Loads go through the owning page's model, passing a null gender for visitors
 * and the saved sex otherwise, and results come back through onDateListLoaded. pageNumber is the
 * next page to request: reload resets it to 1, each non-null response increments it, and load-more
 * requests its current value. Without a page set through setPage, a load request does nothing.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderViewWhite;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.DynamicDateAdapter;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.sns.req.DateDynamicListReq;

public class DateDynamicUI extends BasePageUI implements DateDynamicModel.IDateModelCallback {

    private View rootView;
    private Context context;
    private IRecyclerView recyclerView;
    private DynamicDateAdapter dateAdapter;
    private  TextView hintText;
    /**
     * Next page to request; starts at 1 and advances after each non-null response.
     */
    private int pageNumber = 1;
    private View noDataView;
    private AnimProgressBar loadingProgress;
    private DateDynamicPage page;

    public DateDynamicUI(Context context, View root) {
        super(context, root);
        this.context = context;
        this.rootView = root;
        initViews();
    }

    private void onRetryClick(View view) {
        reload();
    }


    private void initViews() {
        hintText = rootView.findViewById(R.id.tv_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dateAdapter = new DynamicDateAdapter(context);
        recyclerView.setIAdapter(dateAdapter);
        hintText.setText(R.string.kk_hall_no_liver);
        KKRefreshHeaderViewWhite kkRefreshHeaderView = new KKRefreshHeaderViewWhite(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.0f));
        kkRefreshHeaderView.setLayoutParams(lp);
        recyclerView.setRefreshHeaderView(kkRefreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until a full page comes back.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setOnLoadMoreListener(this::onLoadMore);
        recyclerView.setOnRefreshListener(this::onRefresh);
        noDataView = rootView.findViewById(R.id.no_data_view);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        loadingProgress.setRetryClickListener(this::onRetryClick);
    }

    private void loadPage() {
        if (page != null) {
            if (CommonSetting.getInstance().isVisitor()) {
                page.model.loadDates(context, null, pageNumber);
            } else {
                page.model.loadDates(context, CommonSetting.getInstance().getSex(), pageNumber);
            }
        }
    }

    /**
     * Requests pageNumber, which has already moved past the last page loaded.
     */
    private void onLoadMore() {
        loadPage();
    }

    private void onRefresh() {
        reload();
    }


    /**
     * Clears and drops the adapter and the context; onRelease calls it.
     */
    public void release() {
        this.context = null;
        if (dateAdapter != null) {
            dateAdapter.clear();
            dateAdapter = null;
        }
    }


    @Override
    public void onDateListLoaded(DateDynamicListReq.DateListBean dateListBean, int pageIndex) {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setRefreshing(false);
        if (dateListBean != null) {
            loadingProgress.hideAll();
            if (pageIndex == 1) {
                if (dateListBean.items == null || dateListBean.items.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    dateAdapter.updateDates(dateListBean.items, false);
                }
            } else {
                dateAdapter.updateDates(dateListBean.items, true);
            }
            // Advances even for an empty page, so a later load-more would ask for the following
            // page.
            pageNumber++;
            // Load-more depends on a full page: 200 matches the page size in
            // DateDynamicModel.loadDates, so both must change together. Example: page 1 returns
            // 200 items, pageNumber becomes 2 and the footer appears; page 2 returns 37, so
            // load-more turns off and the footer is removed.
            if (dateListBean.items == null || dateListBean.items.size() <= 0) {
                recyclerView.setLoadMoreEnabled(false);
                if (pageNumber > 1) {
                    recyclerView.setLoadMoreFooterView(null);
                }
            } else if (dateListBean.items.size() < 200) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(null);
            } else {
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
            }
        } else {
            if (pageIndex == 1) {
                loadingProgress.setRetryView(R.string.kk_load_failed);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets pageNumber before asking for page one, so that after that response the next load-more
     * asks for page 2.
     */
    public void reload() {
        pageNumber = 1;
        if (page != null) {
            if (CommonSetting.getInstance().isVisitor()) {
                page.model.loadDates(context, null, 1);
            } else {
                page.model.loadDates(context, CommonSetting.getInstance().getSex(), 1);
            }
        }
    }

    public void setPage(DateDynamicPage page) {
        this.page = page;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        release();
    }
}
