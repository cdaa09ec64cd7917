/*
 * Shows the invite income screen: onCreate reads the "key_actor" flag, binds the views, wires the
 * listeners and then loads data. loadData sends two independent requests through HttpTaskManager:
 * an all-income summary, whose five amounts are divided by 1000 for display, and a per-month
 * detail, whose list fills the adapter. loadIncomeDetail takes one timestamp and derives both the
 * visible month label and the request key from it. Picking a month in the date picker reloads only
 * the detail part. The detail button opens InviteDetailDialog, aligned to the button's screen
 * height.
 */
package com.galmeto.meshow.invite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.pickerview.view.TimePickerBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.invite.adapter.InviteDetailAdapter;
import com.galmeto.meshow.room.sns.req.InviteAllIncomeReq;
import com.galmeto.meshow.room.sns.req.InviteIncomeDetailReq;
import com.galmeto.meshow.struct.InviteAllIncomeBean;
import com.galmeto.meshow.struct.InviteIncomeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InviteDetailActivity extends BaseActivity {
    private IRecyclerView recyclerView;
    private TextView monthIncomeText;
    private TextView dateText;
    private TextView detailButton;
    private InviteDetailAdapter adapter;
    private TextView totalIncomeText;
    private TextView inviteIncomeText;
    private TextView liveTaskIncomeText;
    private TextView rechargeIncomeText;
    private TextView liveIncomeText;
    private boolean isActor;
    private LinearLayout actorLayout;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("InviteDetailActivity","onCreate");
        setContentView(R.layout.kk_activity_invite_detail);
        // The flag must be read before findViews and setupListeners, because both the actor
        // layout's visibility and the adapter's mode depend on it.
        isActor = getIntent().getBooleanExtra("key_actor",false);
        findViews();
        setupListeners();
        loadData();
    }

    private void findViews() {
        totalIncomeText = findViewById(R.id.total_income_text);
        liveTaskIncomeText = findViewById(R.id.live_task_income_text);
        inviteIncomeText = findViewById(R.id.invite_income_text);
        actorLayout = findViewById(R.id.actor_layout);
        rechargeIncomeText = findViewById(R.id.recharge_income_text);
        liveIncomeText = findViewById(R.id.live_income_text);
        detailButton = findViewById(R.id.detail_button);
        dateText = findViewById(R.id.date_text);
        monthIncomeText = findViewById(R.id.month_income_text);
        recyclerView = findViewById(R.id.recycler_View);
        scrollView = findViewById(R.id.scroll_view);
        if(isActor){
            actorLayout.setVisibility(View.VISIBLE);
        }else {
            actorLayout.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        findViewById(R.id.back_img).setOnClickListener(this::onBackClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the enclosing NestedScrollView instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new InviteDetailAdapter(this,isActor);
        recyclerView.setIAdapter(adapter);
        // Refresh and load-more are both disabled and the load-more listener is empty, so the list
        // only ever holds the single month loaded by loadIncomeDetail.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        dateText.setOnClickListener(this::onMonthPickerClick);
        detailButton.setOnClickListener(this::onDetailClick);
    }

    private void onAllIncomeLoaded(ObjectValueParser<InviteAllIncomeBean> parser) throws Exception {
        // On an unsuccessful answer no label is touched, so they keep whatever text they had
        // before.
        if(parser.isSuccess()){
            // Dividing by 1000.0 yields a double before formatting, so a stored 12345 becomes
            // 12.345 rather than 12.
            totalIncomeText.setText(Util.formatMoney(parser.getValue().totalIncome/1000.0));
            inviteIncomeText.setText(Util.formatMoney(parser.getValue().inviteIncome/1000.0));
            rechargeIncomeText.setText(Util.formatMoney(parser.getValue().rechargeIncome/1000.0));
            liveTaskIncomeText.setText(Util.formatMoney(parser.getValue().liveTaskIncome/1000.0));
            liveIncomeText.setText(Util.formatMoney(parser.getValue().liveIncome/1000.0));
        }
    }

    private void loadData() {
        // Nothing here orders the two answers, so the summary and the month detail can arrive in
        // either order.
        HttpTaskManager.getInstance().addTask(new InviteAllIncomeReq(this, this::onAllIncomeLoaded));
        // The first detail shown is for the month containing the current time.
        loadIncomeDetail(System.currentTimeMillis());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMonthPickerClick(View view) {
      showDatePicker();
    }

    private void onDetailClick(View view) {
        showDetailDialog(view);
    }

    private void loadIncomeDetail(long l) {
        // The label is set before the request is sent, so it shows the chosen month even if that
        // request fails.
        dateText.setText(formatYearMonth(l));
        // The same timestamp gives the label in yyyy-MM form and the request key in yyyyMM form,
        // without the dash.
        HttpTaskManager.getInstance().addTask(new InviteIncomeDetailReq(this, formatMonth(l), this::onIncomeDetailLoaded));
    }

    private void onIncomeDetailLoaded(ObjectValueParser<InviteIncomeBean> parser) throws Exception {
        // The refresh indicator is cleared whether or not the answer succeeded.
        recyclerView.setRefreshing(false);
        InviteIncomeBean incomeBean = parser.getValue();
        if(parser.isSuccess()){
            // monthAccAmount is scaled by 1000 like the summary amounts and is appended to the
            // localized prefix string.
            monthIncomeText.setText(ResourceUtil.getStringById(R.string.hour_month_income) + Util.formatMoney(incomeBean.monthAccAmount/1000.0));
            // Each month's list replaces the previous one rather than adding to it.
            adapter.setData(incomeBean.list);
        }
    }

    private void showDatePicker() {
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(System.currentTimeMillis());
        Date sDate = new Date(System.currentTimeMillis());

        // Each pattern ends with a space, which Double.parseDouble tolerates because it trims
        // whitespace before parsing.
        int sYear = (int) Double.parseDouble(new SimpleDateFormat(
                "yyyy ").format(sDate));
        int sMonth = (int) Double.parseDouble(new SimpleDateFormat(
                "MM ").format(sDate));
        int sDay = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(sDate));
        final Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so sMonth - 4 is three months back, on day 1. In month 5
        // this gives Calendar month 1; in month 2 it gives -2, which the lenient Calendar rolls
        // into the previous year.
        startDate.set(sYear, sMonth - 4, 1);
        final Calendar endDate = Calendar.getInstance();
        // sMonth - 1 converts back to 0-based, so the range ends today and later months cannot be
        // picked.
        endDate.set(sYear, sMonth - 1,sDay);
        // The boolean array enables only the year and month columns, and the picker opens on the
        // current time.
        new TimePickerBuilder(this, this::onDatePicked).setType(new boolean[]{true, true, false, false, false, false})
            .setThemeColor(Util.getColor(R.color.kk_fd45dd)).setTextColor(Color.BLACK).setTextSize(18).setCancelable(false).setTitle(Util.getString(R.string.kk_choose_date)).setDate(endTime).setRange(startDate, endDate).build().show();
    }

    private void onDatePicked(Date date, View view) {
        // Only the month detail is reloaded; the all-income summary stays as first loaded.
        loadIncomeDetail(date.getTime());
    }

    private void showDetailDialog(View view) {
        InviteDetailDialog dialog = new InviteDetailDialog(this);
        dialog.show();
        // Moves the dialog's text down to the button's on-screen vertical position.
        dialog.alignToView(view);
    }


    /**
     * A null time fails when it is unboxed for new Date; the result uses the default locale and
     * time zone.
     */
    public static String formatMonth(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        return formatter.format(new Date(time));
    }

    public static String formatYearMonth(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        return formatter.format(new Date(time));
    }

}
