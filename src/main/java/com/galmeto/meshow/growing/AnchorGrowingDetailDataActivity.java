/*
 * Shows an anchor's own live-stream statistics on one screen: a horizontal list of five totals, a
 * line chart of one metric across the 24 hours of a chosen day, and a radar chart comparing the
 * anchor's scores with platform scores. onCreate fixes today and the date six days earlier as the
 * browsing range, builds the views, then starts three independent requests whose callbacks each
 * fill only their own part of the screen. The day arrows move the shown day one step at a time and
 * request that day's hourly data again. The old data is cleared first, and a sequence number drops
 * late replies for an older day. The hourly entry lists are shared state: each accepted reply
 * rebuilds them, and chart-type switches read them without a new request.
 */
package com.galmeto.meshow.growing;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ActorGrowUpGetLiveDataDetailLineReq;
import com.galmeto.meshow.http.ActorGrowUpGetLiveDataDetailRadarReq;
import com.galmeto.meshow.http.ActorGrowUpGetLiveDataReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.ActorGrowUpDetailLineInfo;
import com.galmeto.meshow.struct.ActorGrowUpLiveDataBean;
import com.galmeto.meshow.struct.ActorGrowUpLiveDataInfo;
import com.galmeto.meshow.struct.ActorGrowUpRadarDataInfo;
import com.galmeto.meshow.struct.ActorGrowUpRadarInfo;

import java.util.ArrayList;

/**
 * 主播成长页-数据详情页界面
 */
public class AnchorGrowingDetailDataActivity extends BaseActivity {

    // View相关
    private TextView detailText;
    private ImageView dataDetailArrow;
    private ImageView dataQuestionIcon;
    private RecyclerView dataRecyclerView;
    /**
     * Receives liveItems from handleLiveData; the same list instance is passed on every update.
     */
    private AnchorGrowingDataAdapter dataAdapter;
    private ImageView fluctuationQuestionIcon;
    private LinearLayout beforeDayLayout;
    private ImageView beforeArrow;
    private TextView beforeText;
    private LinearLayout afterDayLayout;
    private ImageView afterArrow;
    private TextView afterText;
    private TextView dayText;
    private LineChart lineChart;
    private RecyclerView chartSelectRecycler;
    /**
     * Calls onChartTypeSelected with an int that updateChartData maps to a metric.
     */
    private AnchorGrowingChartSelectAdapter chartSelectAdapter;
    private ImageView radarQuestionIcon;
    private RadarChart radarChart;
    private TextView percentageText;

    // 数据相关
    private ArrayList<LiveItem> liveItems;
    /**
     * Totals from the last successful live-data reply; buildLiveItems reads it.
     */
    private ActorGrowUpLiveDataInfo liveDataInfo;
    private ActorGrowUpRadarDataInfo radarData;
    /**
     * Hour records of the latest accepted line reply; set to null whenever a new day is requested.
     */
    private ArrayList<ActorGrowUpLiveDataInfo> hourlyData;
    // Counts line requests; only the response to the latest one is shown.
    private int lineRequestSeq;
    /**
     * Index of the plotted metric, 0 to 4, in the order liveTime, avgHeat, giftNum, giftAmount,
     * chatNum as switched in updateChartData. It is kept across day changes, so a new day is drawn
     * with the same metric.
     */
    private int chartType = 0;

    /**
     * Timestamp of the day shown; it starts at launch time and moves in whole-day steps, so only
     * its formatted date is ever compared.
     */
    private long currentTimeMillis;
    /**
     * Upper and lower browsing limits, fixed once in onCreate and compared as formatted date
     * strings, so they stay the same while the screen is open.
     */
    private String todayDate;
    private String yesterdayDate;

    /**
     * One list per metric, each holding 24 points (x = hour 0–23) after buildHourlyEntries. They
     * are only appended to, so clearChartData must empty them before each refill.
     */
    private ArrayList<Entry> liveTimeEntries;
    private ArrayList<Entry> avgHeatEntries;
    private ArrayList<Entry> giftNumEntries;
    private ArrayList<Entry> giftAmountEntries;
    private ArrayList<Entry> chatNumEntries;
    /**
     * Radar points in axis order liveTime, giftNum, chatNum, avgHeat, giftAmount, which must match
     * the label array in setupRadarChart.
     */
    private ArrayList<RadarEntry> actorRadarEntries;
    private ArrayList<RadarEntry> platformRadarEntries;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.kk_anchor_growing_detail_data_layout);
        currentTimeMillis = System.currentTimeMillis();
        todayDate = MeshowUtil.formatDate(currentTimeMillis);
        // 最早可查看的日期：六天前
        yesterdayDate = MeshowUtil.formatDate(currentTimeMillis - 518400000L);
        liveTimeEntries = new ArrayList<>();
        avgHeatEntries = new ArrayList<>();
        giftNumEntries = new ArrayList<>();
        giftAmountEntries = new ArrayList<>();
        chatNumEntries = new ArrayList<>();
        actorRadarEntries = new ArrayList<>();
        platformRadarEntries = new ArrayList<>();
        chartType = 0;
        // Views must exist before loadData, because the response handlers write to the adapter,
        // the charts and the percentage text.
        initViews();
        loadData();
    }

    /**
     * Binds the views, wires the click handlers and configures both charts once. Data arrives
     * later through the response handlers.
     */
    private void initViews() {
        // 标题部分
        RelativeLayout titleLayout = findViewById(R.id.isactor_title);
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.kk_ffd630));
        TextView titleText = findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_my_data);
        View leftButton = findViewById(R.id.left_bt);
        leftButton.setOnClickListener(this::onBackClick);

        // 问号图标
        dataQuestionIcon = findViewById(R.id.data_question_iv);
        dataQuestionIcon.setVisibility(View.VISIBLE);
        dataQuestionIcon.setOnClickListener(this::showGrowingWarning);

        // 数据详情入口
        detailText = findViewById(R.id.data_detail_tv);
        dataDetailArrow = findViewById(R.id.data_detail_arrow_iv);
        detailText.setVisibility(View.GONE);
        dataDetailArrow.setVisibility(View.GONE);

        // 列表
        dataRecyclerView = findViewById(R.id.data_rv);
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        dataAdapter = new AnchorGrowingDataAdapter(this);
        dataRecyclerView.setAdapter(dataAdapter);


        // 波动分析问号
        fluctuationQuestionIcon = findViewById(R.id.fluctuation_question_iv);
        fluctuationQuestionIcon.setOnClickListener(this::showLineQuestion);

        // 前一天
        beforeDayLayout = findViewById(R.id.before_day_ll);
        beforeArrow = findViewById(R.id.before_arrow_iv);
        beforeText = findViewById(R.id.before_tv);
        beforeDayLayout.setOnClickListener(this::onBeforeDayClick);

        // 日期
        dayText = findViewById(R.id.day_tv);
        dayText.setText(MeshowUtil.formatMonthDay(currentTimeMillis));

        // 后一天
        afterDayLayout = findViewById(R.id.after_day_ll);
        afterArrow = findViewById(R.id.after_arrow_iv);
        afterText = findViewById(R.id.after_tv);
        afterDayLayout.setOnClickListener(this::onAfterDayClick);

        // At launch the shown day equals todayDate, so the right arrow starts gray.
        updateArrowStates();

        // 折线图
        lineChart = findViewById(R.id.line_chart);

        // 图表选择
        chartSelectRecycler = findViewById(R.id.chart_select_rv);
        chartSelectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        chartSelectAdapter = new AnchorGrowingChartSelectAdapter(this, this::onChartTypeSelected);
        chartSelectRecycler.setAdapter(chartSelectAdapter);

        // 雷达图问号
        radarQuestionIcon = findViewById(R.id.radar_question_iv);
        radarQuestionIcon.setOnClickListener(this::showRadarQuestion);

        // 雷达图
        radarChart = findViewById(R.id.radar_chart);
        percentageText = findViewById(R.id.percentage_tv);
        percentageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));

        // 初始化图表布局
        setupLineChart();
        setupRadarChart();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The line request goes through requestLineData, so the first load shares the same sequence
     * guard as later day changes.
     */
    private void loadData() {
        // 加载数据详情
        HttpTaskManager.getInstance().addTask(new ActorGrowUpGetLiveDataReq(this, this::handleLiveData));
        // 加载直播数据折线图
        requestLineData(MeshowUtil.formatDate(currentTimeMillis));
        // 加载雷达图数据
        HttpTaskManager.getInstance().addTask(new ActorGrowUpGetLiveDataDetailRadarReq(this, this::handleRadarData));
    }

    /**
     * On success with a body, copies the totals into five items and hands the list to the adapter.
     * A failure or a null body leaves the list unchanged.
     */
    private void handleLiveData(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            ActorGrowUpLiveDataBean liveDataBean = (ActorGrowUpLiveDataBean) parser.getObject();
            if (liveDataBean != null) {
                liveDataInfo = liveDataBean.liveData;
                buildLiveItems();
                dataAdapter.setItems(liveItems);
            }
        }
    }

    /**
     * buildRadarEntries returns early on a null body, so the chart is then redrawn from whatever
     * the entry lists already hold (empty on first load). The percentage text is only set when a
     * body exists.
     */
    private void handleRadarData(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            radarData = (ActorGrowUpRadarDataInfo) parser.getObject();
            buildRadarEntries();
            setRadarData(actorRadarEntries, platformRadarEntries);
            if (radarData != null) {
                percentageText.setText(Util.formatRatio(radarData.defeatRatio) + "%");
            }
        }
    }

    /**
     * Runs only for the latest request. A failure, a null body or an empty hour list leaves the
     * chart as requestLineData cleared it, so it shows the no-data text set in setupLineChart.
     */
    private void handleLineData(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            ActorGrowUpDetailLineInfo lineData = (ActorGrowUpDetailLineInfo) parser.getObject();
            if (lineData != null) {
                hourlyData = lineData.liveData;
                if (hourlyData != null && hourlyData.size() > 0) {
                    buildHourlyEntries();
                    updateChartData();
                }
            }
        }
    }


    /**
     * Reuses one list so the adapter keeps the same instance. The five items follow the same
     * metric order as chartType.
     */
    private void buildLiveItems() {
        if (liveDataInfo == null) {
            return;
        }
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        } else {
            liveItems.clear();
        }
        liveItems.add(new LiveItem(liveDataInfo.liveTime, getString(R.string.kk_growing_live_time)));
        liveItems.add(new LiveItem(liveDataInfo.avgHeat, getString(R.string.kk_average_popularity)));
        liveItems.add(new LiveItem(liveDataInfo.giftNum, getString(R.string.kk_number_of_gifts)));
        liveItems.add(new LiveItem(liveDataInfo.giftAmount, getString(R.string.kk_growing_gift_amount)));
        liveItems.add(new LiveItem(liveDataInfo.chatNum, getString(R.string.kk_number_of_interactions)));
    }

    /**
     * Both lists are emptied first, so a missing actor or platform block leaves that series empty
     * rather than stale.
     */
    private void buildRadarEntries() {
        if (radarData == null) {
            return;
        }
        ActorGrowUpRadarInfo actorScore = radarData.actorScore;
        actorRadarEntries.clear();
        platformRadarEntries.clear();

        // 主播数据
        if (actorScore != null) {
            // Only actor points get the circle icon; platform points are drawn without markers.
            RadarEntry liveTime = new RadarEntry(actorScore.liveTime);
            liveTime.setIcon(getResources().getDrawable(R.drawable.kk_radar_circle_icon));
            actorRadarEntries.add(liveTime);
            RadarEntry giftNum = new RadarEntry(actorScore.giftNum);
            giftNum.setIcon(getResources().getDrawable(R.drawable.kk_radar_circle_icon));
            actorRadarEntries.add(giftNum);
            RadarEntry chatNum = new RadarEntry(actorScore.chatNum);
            chatNum.setIcon(getResources().getDrawable(R.drawable.kk_radar_circle_icon));
            actorRadarEntries.add(chatNum);
            RadarEntry avgHeat = new RadarEntry(actorScore.avgHeat);
            avgHeat.setIcon(getResources().getDrawable(R.drawable.kk_radar_circle_icon));
            actorRadarEntries.add(avgHeat);
            RadarEntry giftAmount = new RadarEntry(actorScore.giftAmount);
            giftAmount.setIcon(getResources().getDrawable(R.drawable.kk_radar_circle_icon));
            actorRadarEntries.add(giftAmount);
        }

        // 平台数据
        ActorGrowUpRadarInfo platformScore = radarData.platformScore;
        if (platformScore != null) {
            platformRadarEntries.add(new RadarEntry(platformScore.liveTime));
            platformRadarEntries.add(new RadarEntry(platformScore.giftNum));
            platformRadarEntries.add(new RadarEntry(platformScore.chatNum));
            platformRadarEntries.add(new RadarEntry(platformScore.avgHeat));
            platformRadarEntries.add(new RadarEntry(platformScore.giftAmount));
        }
    }

    /**
     * Scans all records for each hour 0 to 23, so the lists come out sorted by x, as LineDataSet
     * expects. Example: records for hours 3 and 20 give 24 points per list, 22 of them zeros. Two
     * records with the same hour both add a point at that x. Records with an hour outside 0–23 are
     * skipped.
     */
    private void buildHourlyEntries() {
        if (hourlyData == null || hourlyData.size() <= 0) {
            return;
        }
        for (int hour = 0; hour < 24; hour++) {
            boolean hasValue = false;
            for (ActorGrowUpLiveDataInfo data : hourlyData) {
                if (data != null && data.hour == hour) {
                    liveTimeEntries.add(new Entry(hour, data.liveTime));
                    avgHeatEntries.add(new Entry(hour, data.avgHeat));
                    giftNumEntries.add(new Entry(hour, data.giftNum));
                    giftAmountEntries.add(new Entry(hour, data.giftAmount));
                    chatNumEntries.add(new Entry(hour, data.chatNum));
                    hasValue = true;
                }
            }
            if (!hasValue) {
                liveTimeEntries.add(new Entry(hour, 0f));
                avgHeatEntries.add(new Entry(hour, 0f));
                giftNumEntries.add(new Entry(hour, 0f));
                giftAmountEntries.add(new Entry(hour, 0f));
                chatNumEntries.add(new Entry(hour, 0f));
            }
        }
    }

    /**
     * Also nulls hourlyData and clears the chart, so the next showLineChart takes its create
     * branch and builds a fresh styled data set.
     */
    private void clearChartData() {
        liveTimeEntries.clear();
        avgHeatEntries.clear();
        giftNumEntries.clear();
        giftAmountEntries.clear();
        chatNumEntries.clear();
        hourlyData = null;
        lineChart.clear();
        lineChart.invalidate();
    }

    // 设置雷达图数据
    private void setRadarData(ArrayList<RadarEntry> actorEntries, ArrayList<RadarEntry> platformEntries) {
        // handleRadarData passes the non-null fields, so two data sets are built here, actor first
        // and then platform, both with highlighting off. Fill alpha 102 is 40% of 255 and 51 is
        // 20%, so the actor shape is drawn stronger than the platform shape, whose outline width
        // is 0.
        ArrayList<IRadarDataSet> dataSets = new ArrayList<>();

        if (actorEntries != null) {
            RadarDataSet actorDataSet = new RadarDataSet(actorEntries, getString(R.string.kk_personal));
            actorDataSet.setColor(ContextCompat.getColor(this, R.color.kk_1f8cff));
            actorDataSet.setFillColor(ContextCompat.getColor(this, R.color.kk_0177ff));
            actorDataSet.setDrawFilled(true);
            actorDataSet.setDrawValues(false);
            actorDataSet.setFillAlpha(102);
            actorDataSet.setLineWidth(1.5f);
            actorDataSet.setDrawHighlightIndicators(true);
            actorDataSet.setDrawHighlightCircleEnabled(false);
            actorDataSet.setHighlightEnabled(false);
            dataSets.add(actorDataSet);
        }

        if (platformEntries != null) {
            RadarDataSet platformDataSet = new RadarDataSet(platformEntries, getString(R.string.kk_platform));
            platformDataSet.setColor(ContextCompat.getColor(this, R.color.kk_330177ff));
            platformDataSet.setFillColor(ContextCompat.getColor(this, R.color.kk_0177ff));
            platformDataSet.setDrawFilled(true);
            platformDataSet.setDrawValues(false);
            platformDataSet.setFillAlpha(51);
            platformDataSet.setLineWidth(0f);
            platformDataSet.setDrawHighlightIndicators(true);
            platformDataSet.setDrawHighlightCircleEnabled(false);
            platformDataSet.setHighlightEnabled(false);
            dataSets.add(platformDataSet);
        }

        RadarData data = new RadarData(dataSets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        radarChart.setData(data);
        radarChart.invalidate();
    }

    /**
     * 更新图表数据
     */
    private void updateChartData() {
        // Picks the list for chartType; a value outside 0–4 draws nothing. Before the first line
        // reply all lists are empty, so showLineChart returns without drawing.
        switch (chartType) {
            case 0:
                showLineChart(liveTimeEntries);
                break;
            case 1:
                showLineChart(avgHeatEntries);
                break;
            case 2:
                showLineChart(giftNumEntries);
                break;
            case 3:
                showLineChart(giftAmountEntries);
                break;
            case 4:
                showLineChart(chatNumEntries);
                break;
        }
    }

    /**
     * 切换图表类型
     */
    private void onChartTypeSelected(int type) {
        // Only redraws from lists already built and makes no request. A switch while a day's reply
        // is pending shows nothing until handleLineData draws with the new chartType.
        chartType = type;
        updateChartData();
    }

    // 前一天点击事件
    private void onBeforeDayClick(View view) {
        // The stop at the earliest day compares formatted dates, so it does not depend on the time
        // of day that currentTimeMillis carries. 24*60*60*1000 is 86,400,000, well within int
        // range, and is widened to long in the subtraction.
        if (MeshowUtil.formatDate(currentTimeMillis).equals(yesterdayDate)) {
            return;
        }
        currentTimeMillis -= 24 * 60 * 60 * 1000;
        dayText.setText(MeshowUtil.formatMonthDay(currentTimeMillis));
        updateArrowStates();
        requestLineData(MeshowUtil.formatDate(currentTimeMillis));
    }

    // 后一天点击事件
    private void onAfterDayClick(View view) {
        // Mirrors onBeforeDayClick. The stop at todayDate keeps browsing within the seven days
        // from six days ago to today.
        if (MeshowUtil.formatDate(currentTimeMillis).equals(todayDate)) {
            return;
        }
        currentTimeMillis += 24 * 60 * 60 * 1000;
        dayText.setText(MeshowUtil.formatMonthDay(currentTimeMillis));
        updateArrowStates();
        requestLineData(MeshowUtil.formatDate(currentTimeMillis));
    }

    /**
     * 更新箭头状态和文字颜色
     * 显示最早一天（六天前）：左箭头灰色、灰色文字；右箭头黑色、深色文字
     * 显示今天：左箭头黑色、深色文字；右箭头灰色、灰色文字
     * 其他日期：左右箭头均为黑色、深色文字
     */
    private void updateArrowStates() {
        // The earliest-day case is checked first. It cannot coincide with today, because the two
        // dates are six days apart.
        boolean isToday = MeshowUtil.formatDate(currentTimeMillis).equals(todayDate);
        boolean isYesterday = MeshowUtil.formatDate(currentTimeMillis).equals(yesterdayDate);
        if (isYesterday) {
            beforeArrow.setBackgroundResource(R.drawable.kk_left_arrow_gray_icon);
            beforeText.setTextColor(ContextCompat.getColor(this, R.color.kk_c5c5c5));
            afterArrow.setBackgroundResource(R.drawable.kk_right_arrow_black_icon);
            afterText.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));
        } else if (isToday) {
            beforeArrow.setBackgroundResource(R.drawable.kk_left_arrow_black_icon);
            beforeText.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));
            afterArrow.setBackgroundResource(R.drawable.kk_right_arrow_gray_icon);
            afterText.setTextColor(ContextCompat.getColor(this, R.color.kk_c5c5c5));
        } else {
            beforeArrow.setBackgroundResource(R.drawable.kk_left_arrow_black_icon);
            beforeText.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));
            afterArrow.setBackgroundResource(R.drawable.kk_right_arrow_black_icon);
            afterText.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));
        }
    }

    /**
     * Each question icon opens a one-button dialog with an empty title. The three builders differ
     * only in their message string.
     */
    private void showGrowingWarning(View view) {
        new KKDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.kk_growing_warning_question))
                .setCancelable(true)
                .setPositiveButton(R.string.kk_know)
                .setHideNeutralButton()
                .create()
                .show();

    }

    private void showLineQuestion(View view) {
        new KKDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.kk_growing_line_chart_question))
                .setCancelable(true)
                .setPositiveButton(R.string.kk_know)
                .setHideNeutralButton()
                .create()
                .show();
    }

    private void showRadarQuestion(View view) {
        new KKDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.kk_growing_radar_chart_question))
                .setCancelable(true)
                .setPositiveButton(R.string.kk_know)
                .setHideNeutralButton()
                .create()
                .show();
    }

    // 请求折线图数据
    private void requestLineData(String date) {
        // Clearing before the request keeps the appended entry lists from mixing two days, which
        // would give 48 points instead of 24. Each call bumps lineRequestSeq and captures the new
        // value. If the user taps back twice quickly, the reply for the first tapped day is
        // ignored and only the second day is drawn.
        clearChartData();
        final int seq = ++lineRequestSeq;
        HttpTaskManager.getInstance().addTask(new ActorGrowUpGetLiveDataDetailLineReq(this, p -> {
            if (seq == lineRequestSeq) {
                handleLineData(p);
            }
        }, date));
    }

    /**
     * 显示每小时图表
     */
    private void showLineChart(ArrayList<Entry> entries) {
        // Empty input returns without drawing. After a metric switch on the same day, a data set
        // already exists, so only its values are swapped and its styling is kept. Both notify
        // calls make the chart recompute its ranges. After a day change the chart was cleared, so
        // a new styled set is built instead.
        if (entries == null || entries.size() == 0) {
            return;
        }
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(entries);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet.setCubicIntensity(0.2f);
            dataSet.setDrawFilled(true);
            dataSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.kk_219ddefc_7f64baf7));
            dataSet.setDrawCircles(false);
            dataSet.setLineWidth(2f);
            dataSet.setColor(ContextCompat.getColor(this, R.color.kk_54B0E1));
            LineData lineData = new LineData(dataSet);
            lineData.setDrawValues(false);
            lineChart.setData(lineData);
        }
        lineChart.invalidate();
    }

    /**
     * Touch is off, and the right axis, legend and description are hidden. The x axis is pinned to
     * 0–23 to match the hour entries, with about 12 labels. The hidden left axis starts at 0, so
     * the filled curve rests on the baseline.
     */
    private void setupLineChart() {
        lineChart.setBackgroundColor(ContextCompat.getColor(this, R.color.kk_ffffff));
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setNoDataText(getString(R.string.kk_temp_no_data));
        lineChart.setNoDataTextColor(Color.BLACK);

        XAxis x = lineChart.getXAxis();
        x.setEnabled(true);
        x.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        // Color 0 is fully transparent, which hides the axis line while keeping its labels.
        x.setAxisLineColor(0);
        x.setLabelCount(12, false);
        x.setAxisMinimum(0f);
        x.setAxisMaximum(23f);
        x.setTextSize(12f);
        x.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));

        YAxis y = lineChart.getAxisLeft();
        y.setEnabled(false);
        y.setAxisMinimum(0f);
    }

    /**
     * Sets web line styling, turns touch off and sets a minimum size converted from dp to pixels.
     * The legend is styled but stays disabled.
     */
    private void setupRadarChart() {
        // 图表基本样式
        radarChart.setBackgroundColor(ContextCompat.getColor(this, R.color.kk_ffffff));
        radarChart.getDescription().setEnabled(false);
        // 网格样式
        radarChart.setWebLineWidth(1.5f);
        radarChart.setWebColor(ContextCompat.getColor(this, R.color.kk_f1f3f5));
        radarChart.setWebLineWidthInner(1.5f);
        radarChart.setWebColorInner(ContextCompat.getColor(this, R.color.kk_f1f3f5));
        radarChart.setTouchEnabled(false);

        radarChart.setMinimumWidth(Util.dp2px(250.0F));
        radarChart.setMinimumHeight(Util.dp2px(275.0F));

        // 图例配置
        Legend legend = radarChart.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(ContextCompat.getColor(this, R.color.kk_8d8d8d));
        legend.setTextSize(12f);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setDrawInside(false);
        legend.setYOffset(-50f);
        legend.setXEntrySpace(5f);

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            private final String[] labels = {
                    getString(R.string.kk_start_broadcasting_duration),
                    getString(R.string.kk_number_of_gifts),
                    getString(R.string.kk_number_of_interactions),
                    getString(R.string.kk_average_popularity),
                    getString(R.string.kk_gift_amount)
            };

            @Override
            public String getFormattedValue(float value) {
                // Axis index i maps to labels[i % 5], so the five radar points are labelled in the
                // order buildRadarEntries adds them.
                return labels[(int) value % labels.length];
            }
        });
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));
        xAxis.setTextSize(14f);

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setDrawLabels(false);
        // Scores are drawn on a fixed 0–90 scale rather than one fitted to the data.
        yAxis.setAxisMaximum(90f);
        yAxis.setAxisMinimum(0f);
        yAxis.setLabelCount(5, false);
    }
}
