/*
 * Recharge history screen that pages records from the server for a window running from three
 * months before the screen was created up to that moment. onResume clears the list and restarts at
 * page 1; onLoadMore advances pageIndex, and loadHistory fetches that page. showRecords then
 * replaces the adapter's records on page 1 and appends them on later pages. pageIndex is the
 * shared cursor: a reply for a page that is no longer current is dropped, and a failed later page
 * rolls the cursor back. The loading view covers the first request and becomes a retry view if
 * that request fails.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetChargeHistoryReq;
import com.galmeto.meshow.struct.ChargeHistory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 充值记录界面
 */
public class ChargeHistoryActivity extends BaseActivity implements OnLoadMoreListener {

    private final static String TAG = ChargeHistoryActivity.class.getSimpleName();

    /**
     * 提示文本
     */
    private TextView tipView;
    /**
     * 空白提醒文本
     */
    private TextView noneTipView;
    private IRecyclerView recyclerView;
    private ChargeHistoryAdapter historyAdapter;
    /**
     * 加载中
     */
    private AnimProgressBar loadingProgress;

    /**
     * 显示为空的页面
     */
    private View emptyView;

    /**
     * Page cursor starting at 1 and sent with each request. refreshHistory resets it, onLoadMore
     * increments it, and a failed later page decrements it.
     */
    private int pageIndex = 1;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 加载更多显示的页面
     */
    private View footerView;

    /**
     * Puts the list into its idle state: refresh and load-more disabled, a blank footer, no
     * records, and both the empty view and the loader hidden. Returns early when the views are not
     * yet bound.
     */
    private void resetList() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadMoreFooterView(footerView);

        historyAdapter.setRecords(null, false);
        emptyView.setVisibility(View.GONE);
        hideLoading();
    }

    /**
     * 请求查看充值记录
     */
    private void loadHistory() {
        // Snapshot of the page this request is for, compared in the callback against the current
        // cursor.
        final int requestPage = pageIndex;
        HttpTaskManager.getInstance().submit(new GetChargeHistoryReq(this, startTime, endTime, pageIndex,
                new IHttpCallback<ObjectValueParser<GetChargeHistoryReq.ChargeHistoryInfo>>() {
                    @Override
                    public void onResult(final ObjectValueParser<GetChargeHistoryReq.ChargeHistoryInfo> parser) throws Exception {
                        // A reply whose page no longer matches is ignored. For example, a page 2
                        // reply that arrives after a refresh has set pageIndex back to 1 is
                        // dropped.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        hideLoading();

                        if (parser.isSuccess()) {
                            showRecords(parser.getValue());
                        } else {
                            // Retry is offered only when the first page fails. A failed later page
                            // hides the loader and steps the page counter back.
                            if (pageIndex <= 1) {
                                loadingProgress.setVisibility(View.VISIBLE);
                                loadingProgress.setRetryView(ErrorCode.getErrorMessage(parser.getResultCode()));
                                loadingProgress.setRetryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshHistory();
                                    }
                                });
                            } else {
                                // Stepping back makes the next load-more ask for the same page
                                // again. A failed page 3 leaves pageIndex at 2, so the next
                                // onLoadMore requests page 3 once more.
                                pageIndex--;
                            }
                        }
                    }
                }));
    }

    private void showLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_charge_history_activity_layout);

        initViews();
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_charge_history));

        // The window is fixed once here, so later refreshes query the same range even if the
        // screen stays open for a long time.
        endTime = System.currentTimeMillis();
        startTime = getThreeMonthsAgo(endTime);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        noneTipView = findViewById(R.id.none_tip);
        emptyView = findViewById(R.id.ll_empty);
        loadingProgress = findViewById(R.id.loading_progress);
        historyAdapter = new ChargeHistoryAdapter(this);
        recyclerView.setIAdapter(historyAdapter);
        footerView = new View(this);

        tipView = new TextView(this);
        tipView.setText(R.string.kk_charge_history_tip);
        tipView.setTextSize(14);
        tipView.setTextColor(getResources().getColor(R.color.kk_999999));
        tipView.setPadding(0, Util.dpToPx(this, 20), 0, Util.dpToPx(this, 20));
        tipView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView.setLayoutParams(lp);
        // Leaves the list idle; the first request is sent from onResume.
        resetList();
    }

    private void refreshHistory() {
        pageIndex = 1;
        showLoading();
        loadHistory();
    }

    private void showRecords(GetChargeHistoryReq.ChargeHistoryInfo recordInfo) {
        if (historyAdapter == null) {
            return;
        }
        // Only page 1 can show the empty view, and in that case it returns before touching the
        // adapter.
        if (pageIndex == 1) {
            if (recordInfo == null) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            List<ChargeHistory> recordList = recordInfo.recordList;
            if (recordList == null || recordList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Load-more stays on while the current page is below the total. Page 2 of 3 enables it;
        // page 3 of 3 disables it.
        boolean getMore = pageIndex < recordInfo.pageTotal;
        recyclerView.setLoadMoreEnabled(getMore);

        // Page 1 replaces the adapter's records; any later page appends to them.
        historyAdapter.setRecords(recordInfo.recordList, pageIndex != 1);
        if (getMore) {
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        } else if (historyAdapter.getItemCount() <= 0) {
            recyclerView.setLoadMoreFooterView(footerView);
        }
    }

    /**
     * 获得三个月前的时间
     */
    private long getThreeMonthsAgo(long currentTime) {
        // Calendar.add moves back three calendar months and clamps the day of month when the
        // target month is shorter.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(currentTime);
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -3);
        return calendar.getTime().getTime();
    }

    /**
     * 关闭loading页面
     */
    private void hideLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.hideAll();
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resetList();
        refreshHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // The cursor moves before the request, so loadHistory both sends and later checks against
        // the new page.
        pageIndex++;
        loadHistory();
    }
}
