/*
 * Shows a paged list of MobileJiFenOrder records and lets the user submit a code for an order
 * through a MobileJiFenHeXiaoDialog. The orders come from a time window fixed once in initViews.
 * onCreate builds the views, then reloadFirstPage sets pageIndex to 1 and calls requestOrders.
 * Each result goes to showOrders, which either shows the none tip or replaces or appends adapter
 * data, then picks a footer. Load-more increments pageIndex before requesting, and a failed later
 * page decrements it again so the next scroll asks for the same page. A successful verify request
 * sets the order's state to 1 and passes the order to the adapter.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.galmeto.meshow.http.GetMobileJiFenHeXiaoReq;
import com.galmeto.meshow.http.GetMobileJiFenOrderReq;
import com.galmeto.meshow.struct.MobileJiFenInfo;
import com.galmeto.meshow.struct.MobileJiFenOrder;
import com.galmeto.meshow.widget.MobileJiFenHeXiaoDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MobileJiFenOrdersActivity extends BaseActivity {
    private IRecyclerView recyclerView;
    private MobileJiFenOrdersAdapter adapter;
    private AnimProgressBar loadingProgress;
    private TextView noneTip;
    private TextView tipView;
    /**
     * A 1-based page number sent with every order request; onLoadMore advances it before the
     * request, and it is rolled back when a later page fails or returns no info.
     */
    private int pageIndex = 1;
    /**
     * A blank footer used whenever no more pages can be loaded and the list is empty.
     */
    private View emptyFooter;
    /**
     * Epoch-millisecond bounds of the query window; they are set once, so every page is requested
     * with the same window.
     */
    private long startTime;
    private long endTime;

    private static final String TAG = MobileJiFenOrdersActivity.class.getSimpleName();

    private void initViews() {
        initTitleBar(getString(R.string.kk_mobile_jifen_orders));
        long now = System.currentTimeMillis();

        endTime = now;
        startTime = threeMonthsBefore(now);

        // Pushes the end ten minutes past now, so at 12:00 the window ends at 12:10 on the same
        // day.
        endTime = addTenMinutes(endTime);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before requesting it; requestOrders and showOrders undo this
                // if the page fails or comes back without info.
                pageIndex++;
                requestOrders();
            }
        });
        // Pull-to-refresh is off, so only the retry view after a failed first page restarts from
        // page 1.
        recyclerView.setRefreshEnabled(false);

        noneTip = findViewById(R.id.none_tip);

        loadingProgress = findViewById(R.id.loading_progress);
        adapter = new MobileJiFenOrdersAdapter(this);
        recyclerView.setIAdapter(adapter);

        // Only clicks on views whose tag is set are handled, and the tag is cast to
        // MobileJiFenOrder.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    MobileJiFenOrder order = (MobileJiFenOrder) v.getTag();
                    showHeXiaoDialog(order);
                }
            }
        });

        emptyFooter = new View(this);

        // This footer is shown once the last page is loaded and the list has rows.
        tipView = new TextView(this);
        tipView.setText(R.string.kk_mobile_jifen_order_tip);
        tipView.setTextSize(14);
        tipView.setTextColor(getResources().getColor(R.color.kk_999999));
        tipView.setPadding(0, Util.dpToPx(this, 20.0F), 0, Util.dpToPx(this, 20.0F));
        tipView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView.setLayoutParams(layoutParams);

        // Runs last because resetListState needs recyclerView, adapter, noneTip and emptyFooter
        // already assigned.
        resetListState();
    }

    private void showHeXiaoDialog(final MobileJiFenOrder order) {
        // State 1 is what a successful verify sets, so orders already in that state get no dialog
        // and can't be submitted twice.
        if (order != null && order.state != 1) {
            MobileJiFenHeXiaoDialog dialog = new MobileJiFenHeXiaoDialog.Builder(MobileJiFenOrdersActivity.this)
                    .setConfirmListener(code -> onHeXiaoConfirmed(order, code))
                    .create();
            dialog.show();
        }
    }

    private void reloadFirstPage(){
        pageIndex = 1;
        showLoading();
        requestOrders();
    }

    // Reset the list to its initial empty state.
    private void resetListState() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadMoreFooterView(emptyFooter);
        adapter.setOrders(null, false);
        noneTip.setVisibility(View.GONE);
        hideLoading();
    }

    private void requestOrders() {
        HttpTaskManager.getInstance().submit(new GetMobileJiFenOrderReq(this, startTime, endTime,
                pageIndex, new IHttpCallback<ObjectValueParser<GetMobileJiFenOrderReq.MobileJiFenOrderInfo>>() {
            @Override
            public void onResult(ObjectValueParser<GetMobileJiFenOrderReq.MobileJiFenOrderInfo> parser) throws Exception {
                // The spinner is hidden for every result, whether it succeeded or failed.
                hideLoading();
                if (parser.isSuccess()) {
                    showOrders(parser.getValue());
                } else if (pageIndex <= 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingProgress.setRetryView(ErrorCode.getErrorMessage(parser.getResultCode()));
                    loadingProgress.setRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadFirstPage();
                        }
                    });
                } else {
                    // A failed later page undoes onLoadMore's increment, e.g. page 3 fails and
                    // pageIndex returns to 2, so the next load-more asks for 3 again.
                    pageIndex--;
                }

            }
        }));
    }

    private void requestVerify(final MobileJiFenOrder order, String redeemId) {
        showLoading();
        // Sends the order's id with the code typed into the dialog.
        HttpTaskManager.getInstance().submit(new GetMobileJiFenHeXiaoReq(this, 4, order.orderId,
                redeemId, new IHttpCallback<ObjectValueParser<MobileJiFenInfo>>() {
            @Override
            public void onResult(ObjectValueParser<MobileJiFenInfo> parser) throws Exception {
                hideLoading();
                if (parser.isSuccess()) {
                    // The state is changed on the passed order first; updateOrder then copies it
                    // onto the list entry with the same orderId and redraws.
                    order.state = 1;
                    if (adapter != null) {
                        adapter.updateOrder(order);
                    }
                } else if (parser.getValue() != null && !
                        TextUtils.isEmpty(parser.getValue().message)) {
                    Util.showToastOnUiThread(parser.getValue().message);
                }
            }
        }));
    }


    private void onHeXiaoConfirmed(final MobileJiFenOrder order, final String redeemId) {
        requestVerify(order, redeemId);
    }

    private void showLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showLoading();
    }

    private void hideLoading() {
        if (loadingProgress == null) {
            return;
        }
        loadingProgress.hideAll();
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Calendar month arithmetic clamps the day, so May 31 minus three months gives the last day of
     * February.
     */
    private long threeMonthsBefore(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        c.add(Calendar.MONTH, -3);
        return c.getTime().getTime();
    }

    private long addTenMinutes(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        c.add(Calendar.MINUTE, 10);
        return c.getTime().getTime();
    }

    private void showOrders(GetMobileJiFenOrderReq.MobileJiFenOrderInfo info) {
        if (adapter == null) {
            return;
        }

        // On page 1, null info or an empty recordList shows the none tip and returns before the
        // adapter or footer is touched.
        if(pageIndex == 1 ){
            if (info == null) {
                noneTip.setVisibility(View.VISIBLE);
                return;
            }

            if (info.recordList == null || info.recordList.isEmpty()) {
                noneTip.setVisibility(View.VISIBLE);
                return;
            }
        }

        // On a later page, null info rolls pageIndex back so the same page is requested again.
        if (info == null) {
            pageIndex--;
            return;
        }

        // For example, pageIndex 2 with pageTotal 3 enables load-more; at pageIndex 3 it is
        // disabled.
        boolean hasMore = pageIndex < info.pageTotal;
        recyclerView.setLoadMoreEnabled(hasMore);

        // Page 1 replaces the adapter contents and later pages append to them.
        adapter.setOrders(info.recordList, pageIndex != 1);

        if (hasMore) {
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        } else {
            // An empty recordList on a later page can still end here, so the footer is chosen from
            // the adapter's total row count.
            if (adapter.getItemCount() > 0) {
                recyclerView.setLoadMoreFooterView(tipView);
            } else {
                recyclerView.setLoadMoreFooterView(emptyFooter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_mobile_jifen_orders_activity_layout);

        initViews();

        // Starts the first load once the views exist.
        reloadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
