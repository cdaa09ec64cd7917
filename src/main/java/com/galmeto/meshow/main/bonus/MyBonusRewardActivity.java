/*
 * Shows the user's bonus reward summary and a paged history list that walks backwards month by
 * month. onCreate resets paging, wires up the pull-to-refresh list and the adapter, then
 * refreshData sends one request for the summary header and one for the first history page.
 * Load-more asks for the next offset in the current month; once that month is used up it steps to
 * the previous month, across at most four months counting the current one. A generation counter
 * drops history responses that predate the latest refresh, and the loading, refreshing and paging
 * fields are state shared by the scroll callbacks and the HTTP callbacks.
 */
package com.galmeto.meshow.main.bonus;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.GetBountyHistListParser;
import com.galmeto.kkcommon.sns.http.parser.GetBountyInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBountyHistListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBountyInfoReq;
import com.galmeto.kkcommon.struct.BonusRewardDetail;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.Locale;

public class MyBonusRewardActivity extends BaseActivity {
    private IRecyclerView recyclerView;
    private MyBonusRewardAdapter adapter;
    private Dialog dialog;
    /**
     * Set when a pull-to-refresh starts and cleared by the first history response or by the
     * 5-second timeout, whichever comes first.
     */
    private boolean refreshing = false;
    /**
     * Set only for load-more requests, so a scroll cannot start a second page while one is in
     * flight.
     */
    private boolean loading = false;
    /**
     * Set once the four-month window is used up; it blocks further load-more calls until a refresh
     * resets it.
     */
    private boolean allPagesLoaded = false;
    // true once the current month has been fully loaded
    private boolean hasMore = false;
    /**
     * Offset of the next request within the current month; reset to 0 on each month change.
     */
    private int loadedCount = 0;
    /**
     * Items received toward the current 20-item page, counted across month boundaries; it decides
     * whether to pull rows from an earlier month straight away.
     */
    private int pageItemCount = 0;
    private int month = 0;
    private int year = 0;
    /**
     * Months still allowed, including the one being loaded; 4 covers the current month and three
     * earlier ones.
     */
    private int monthsToLoad = 4;
    /**
     * Incremented on each refresh; a history response captured under an older value is ignored.
     */
    private int historyGeneration = 0;

    private void initTitleBar() {
        right(getString(R.string.kk_bonus_reward_title));
        ((TextView) findViewById(R.id.kk_title_text_tv)).setTextColor(ContextCompat.getColor(this, R.color.kk_white));
        // The first listener sets backPressed on the base callback before leaving the screen; the
        // second opens the bonus rule web page. Both log a page event.
        initTitleBarRightText(getString(R.string.kk_check_bonus_reward), v -> {
            ((BaseActivityCallback) callback).backPressed.set(true);
            MyBonusRewardActivity.this.onBackPressed();
            MeshowUtilActionEvent.insertNormalPage(MyBonusRewardActivity.this, "604", "60401");
        }, v -> {
            MeshowUtil.openWebPage(MyBonusRewardActivity.this, getString(R.string.kk_user_money_code_bonus_rule), MeshowServerConfig.BONUS_RULE.getUrl());
            MeshowUtilActionEvent.insertNormalPage(MyBonusRewardActivity.this, "604", "60402");
        });
    }

    /**
     * Builds the month key sent with history requests, zero padded, with negatives clamped to 0;
     * for example year 987, month 4 gives "0987-04".
     */
    private String formatYearMonth(int year, int month) {
        if (year < 0) {
            year = 0;
        }
        if (month < 0) {
            month = 0;
        }
        return String.format(Locale.US,"%04d", year) + "-" + String.format(Locale.US,"%02d", month);
    }

    // Steps back one month; stops paging once the month window is used up
    private void moveToPreviousMonth() {
        // With monthsToLoad at 1 the current month is the last one allowed, so load-more is turned
        // off and the footer swapped instead of stepping back.
        if (monthsToLoad <= 1) {
            allPagesLoaded = true;
            if (recyclerView != null) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(R.layout.ignore_recycle_footer);
            }
            return;
        }

        monthsToLoad--;
        // Month 1 wraps to month 12 of the previous year.
        if (month > 1) {
            month--;
        } else {
            month = 12;
            year--;
        }

        // The offset restarts for the new month; pageItemCount is kept so a short page can be
        // topped up from this month.
        loadedCount = 0;
        hasMore = false;
        allPagesLoaded = false;
    }

    /**
     * Returns paging to the current month with the full four-month window; called on create and by
     * every refresh request.
     */
    private void resetPaging() {
        allPagesLoaded = false;
        hasMore = false;
        loadedCount = 0;
        month = Util.getCurrentMonth();
        year = Util.getCurrentYear();
        monthsToLoad = 4;
        pageItemCount = 0;
    }

    private void showRuleDialog() {
        // The Dialog is created once and reused, but its content view is inflated again on every
        // show.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.kk_alert_dialog);
            dialog.setCanceledOnTouchOutside(true);
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.kk_fragment_bounty_dialog, null);

        TextView emailTextView = dialogView.findViewById(R.id.email_text_tv);
        emailTextView.setText(Html.fromHtml(getString(R.string.kk_bonus_reward_dialog_email)));

        TextView noticeTextView = dialogView.findViewById(R.id.notice_text_tv);
        noticeTextView.setText(Html.fromHtml(getString(R.string.kk_bonus_dialog_notice)));

        // Confirm copies a fixed text, closes the dialog and shows a toast; any dismissal logs
        // event 61102 through the listener set below.
        dialogView.findViewById(R.id.bounty_dialog_confirm).setOnClickListener(clickView -> {
            Util.copyText("demo_account");
            dialog.dismiss();
            Util.showToast(getString(R.string.kk_bounty_email_subject));
            MeshowUtilActionEvent.insertNormalPage(MyBonusRewardActivity.this, "611", "61101");
        });
        dialog.setContentView(dialogView);
        dialog.setOnDismissListener(dialogInterface -> MeshowUtilActionEvent.insertNormalPage(MyBonusRewardActivity.this, "611", "61102"));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void refreshData() {
        loadBountyInfo();
        // The date passed here is recomputed inside loadBountyHistory after paging has been reset.
        loadBountyHistory(0, formatYearMonth(year, month), true);
    }

    private void loadBountyInfo() {
        // Needs the adapter from initViews; the result fills the header row.
        if (adapter == null) return;
        HttpTaskManager.getInstance().addTask(new GetBountyInfoReq(this, new IHttpCallback<GetBountyInfoParser>() {
            @Override
            public void onResult(GetBountyInfoParser resp) throws Exception {
                if (resp.isSuccess() && resp.bountyInfo != null && adapter != null) {
                    adapter.setBountyInfo(resp.bountyInfo);
                }
            }
        }));
    }

    private void initViews() {
        initTitleBar();
        recyclerView = findViewById(R.id.kk_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                refreshData();
                // If no history response clears this within 5 seconds, the spinner is stopped and
                // a network error toast is shown; a later response then finds refreshing false and
                // leaves the spinner alone.
                refreshing = true;
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if (refreshing) {
                            refreshing = false;
                            recyclerView.setRefreshing(false);
                            Util.showToastRes(R.string.give_rose_net_error);
                        }
                    }

                }, 5000L);
            }
        });
        RelativeLayout headerView = new KKRefreshHeaderView(this);
        // -1 is MATCH_PARENT for the width; the header is 80dp tall.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(-1, Util.dp2px(80f)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until the first history response with data turns it on.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLoadMoreFooterView(new View(this));
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MyBonusRewardAdapter(this);
        adapter.setAdapterListener(new MyBonusRewardAdapter.AdapterListener() {
            @Override
            public void onWithdrawClick() {
                showRuleDialog();
            }

            @Override
            public void onItemBound(int position) {
            }
        });
        recyclerView.setIAdapter(adapter);
    }

    private void loadMore() {
        if (loading) return;
        // The month step happens here rather than in the response handler, so the switch to an
        // earlier month only occurs when more rows are actually wanted.
        if (hasMore) {
            moveToPreviousMonth();
        }
        // moveToPreviousMonth may have just set this because the window ran out.
        if (allPagesLoaded) return;
        loadBountyHistory(loadedCount, formatYearMonth(year, month), false);
    }

    private void onRequestFinished() {
        recyclerView.setVisibility(View.VISIBLE);
        if (refreshing) {
            refreshing = false;
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Requests up to 20 history rows for one month, starting at offset. A refresh increments the
     * generation and resets paging first; a load-more sets loading instead.
     */
    private void loadBountyHistory(int offset, String date, boolean isRefresh) {
        if (adapter == null) return;
        if (isRefresh) {
            historyGeneration++;
            resetPaging();
            date = formatYearMonth(year, month);
        } else {
            loading = true;
        }
        final int generation = historyGeneration;

        HttpTaskManager.getInstance().addTask(new GetBountyHistListReq(this, offset,
                20, date, new IHttpCallback<GetBountyHistListParser>() {
            @Override
            public void onResult(GetBountyHistListParser resp) throws Exception {
                // A response from before the latest refresh is dropped without touching any flags.
                if (generation != historyGeneration) return;
                loading = false;
                // Runs on failure as well, so the refresh spinner stops either way.
                onRequestFinished();
                if (resp.isSuccess()) {
                    if (isRefresh) {
                        // Old rows are cleared only after the refreshed data arrives successfully,
                        // so a failed refresh keeps the previous list.
                        adapter.clearItems();
                    }
                    ArrayList<BonusRewardDetail> data = resp.bountyHists;
                    if (data != null) {
                        loadedCount += data.size();
                        // The previous page reached 20, so counting starts a new page; for
                        // example, after 20 a batch of 5 leaves pageItemCount at 5.
                        if (pageItemCount >= 20) {
                            pageItemCount = 0;
                        }
                        pageItemCount += data.size();
                        if (recyclerView != null) {
                            recyclerView.setLoadMoreEnabled(true);
                            recyclerView.setLoadMoreFooterView(R.layout.common_recyclerview_footer);
                        }
                        adapter.addItems(data);
                        // bountyCount is the server's total for this month. With 8 loaded of 8,
                        // hasMore is set; with 20 loaded of 35, it stays false and the next scroll
                        // asks for offset 20.
                        if (loadedCount < resp.bountyCount) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        // fill a short page with entries from earlier months
                        if (pageItemCount < 20 && hasMore) {
                            // Example: a month with only 8 rows leaves pageItemCount at 8, so
                            // loadMore (no longer blocked, since loading was cleared above) steps
                            // to the previous month and requests its first 20 rows. This repeats
                            // until 20 rows are shown or the window ends.
                            loadMore();
                        }
                    }
                }
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_mybonus_reward_list);
        resetPaging();
        initViews();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        // The dismiss listener is removed first, so closing the dialog during destroy does not log
        // the dismiss event.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
