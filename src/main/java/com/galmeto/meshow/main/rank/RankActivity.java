/*
 * Shows a ranking screen whose single list view switches between four adapters (gift, hourly,
 * general rank and family) according to the rank type held in the shared ruler object. onCreate
 * builds the ruler, reads the launch extras and calls initViews, which wires every tab to onClick.
 * Each tab click leads to selectRankType, which picks the adapter, empties it, shows or hides the
 * period row and the previous-rank row, highlights one tab and then calls setRankPeriod. Every
 * change of type or period ends with rankListView.reload(), so the list is cleared first and
 * refilled afterwards. The ruler's rankType and rankSubType fields are the shared state that the
 * early-return checks in onClick, selectRankType and setRankPeriod compare against.
 */
package com.galmeto.meshow.main.rank;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.rank.HourRankAdapter;
import com.galmeto.meshow.room.rank.RankRuler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for every rank tab, period tab, the previous-rank row and the two mode switches
 * (entertainment and party) through the single onClick below.
 */
public class RankActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "RankActivity";

    // header view
    private View headerView;
    /**
     * Image inside the list header; its drawable is swapped between the entertainment and party
     * variants by the mode clicks in onClick.
     */
    private ImageView topThreeImage;

    /**
     * Helper bound in initViews to the root view, the header and all four adapters; it is handed
     * the ruler through setMode and asked to reload after each selection change.
     */
    private RankListView rankListView;
    private ListView listView;

    private GiftAdapter giftAdapter;
    private HourRankAdapter hourAdapter;
    private RankAdapter rankAdapter;

    /**
     * Tabs in the order hour, week star, newer, star, rich; selectRankType indexes this list
     * directly, so the order must match the type values 0 to 4 it assigns.
     */
    private List<TextView> mainTabs;
    private TextView partyTab;
    private TextView entertainmentTab;
    /**
     * Party-mode tabs: index 0 is the party tab and index 1 the party rich tab, reached from
     * selectRankType as type 5 and 6.
     */
    private List<TextView> partyTabs;
    private View richTabLayout;
    /**
     * Period tabs in the order today, week, month, hour; the list index is the period value kept
     * in ruler.rankSubType, so setRankPeriod(2, ...) highlights month.
     */
    private List<TextView> periodTabs;

    private TextView titleText;
    private View kkTitleContainer;
    private View titleContainer;
    private View tabLayout;
    private View preLayout;
    private TextView preText;

    private boolean initialized = false;
    private Animation slideInAnimation;

    private Animation slideOutAnimation;

    private FamilyListAdapter familyAdapter;

    /**
     * Read from the launch intent before initViews runs; when true, initViews relabels the title,
     * switches to party mode and hides the mode switcher.
     */
    private boolean justShowParty = false;

    /**
     * Switches the screen to a rank type; unless force is set, asking for the current type does
     * nothing. Each case chooses the list adapter, empties it, and sets which of the previous-rank
     * row and the period row are visible. Then one tab is highlighted and setRankPeriod runs with
     * force true, so the adapters and period tabs are reset even if the period is unchanged. For
     * example, -2 attaches hourAdapter, shows the hour period tab and hides month; type 5 then
     * bolds partyTabs[0], and setRankPeriod(3, true) gives hourAdapter the rank info (-2, 3).
     */
    private void selectRankType(int rankType, boolean force) {
        if (ruler.rankType == rankType && !force)
            return;
        ruler.rankType = rankType;
        // Period handed to setRankPeriod at the end: only rank type -2 starts on period 3 (hour),
        // and every other case starts on 0 (today).
        int period = 0;

        // index of the highlighted tab: below 5 in mainTabs, from 5 on in partyTabs
        int type = 0;

        switch (ruler.rankType) {
            case 0:
            case 16:
                listView.setAdapter(rankAdapter);
                rankAdapter.setRankMode(false, ruler.rankType, 0);
                rankAdapter.setDataAndRefresh(null, 0, true);
                preLayout.setVisibility(View.GONE);
                richTabLayout.setVisibility(View.VISIBLE);
                // The hour period tab is hidden for these types and the month tab follows the app
                // config flag, so the row shows two or three tabs.
                periodTabs.get(3).setVisibility(View.GONE);
                if (MeshowSetting.getInstance().getAppConfig().isHide_month_rank()) {
                    periodTabs.get(2).setVisibility(View.GONE);
                } else {
                    periodTabs.get(2).setVisibility(View.VISIBLE);
                }
                type = 3;
                break;
            case 15:
                listView.setAdapter(rankAdapter);
                rankAdapter.setRankMode(false, 15, 0);
                rankAdapter.setDataAndRefresh(null, 0, true);
                preLayout.setVisibility(View.GONE);
                richTabLayout.setVisibility(View.GONE);
                type = 2;
                break;
            // Hourly types hide the period row inside showPreHourTip and highlight mainTabs[0].
            case 12:
            case 17:
                listView.setAdapter(hourAdapter);
                hourAdapter.setRankInfo(rankType, 0);
                hourAdapter.setData(null);
                showPreHourTip();
                type = 0;
                break;
            case 13:
                type = 7;
                listView.setAdapter(familyAdapter);
                familyAdapter.setData(null, 0);
                preLayout.setVisibility(View.GONE);
                richTabLayout.setVisibility(View.GONE);
                break;
            case 1:
                listView.setAdapter(rankAdapter);
                rankAdapter.setRankMode(false, 1, 0);
                rankAdapter.setDataAndRefresh(null, 0, true);
                preLayout.setVisibility(View.GONE);
                richTabLayout.setVisibility(View.VISIBLE);
                periodTabs.get(3).setVisibility(View.GONE);
                if (MeshowSetting.getInstance().getAppConfig().isHide_month_rank()) {
                    periodTabs.get(2).setVisibility(View.GONE);
                } else {
                    periodTabs.get(2).setVisibility(View.VISIBLE);
                }
                type = 4;
                break;
            case 2:
                listView.setAdapter(giftAdapter);
                preLayout.setVisibility(View.VISIBLE);
                preText.setText(R.string.rank_pre_week_tip);
                richTabLayout.setVisibility(View.GONE);
                // A 20dp bottom margin is set here and showPreHourTip sets it back to 0, so the
                // row's spacing depends on which of the two ran last.
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) preLayout.getLayoutParams();
                layoutParams2.setMargins(layoutParams2.leftMargin, layoutParams2.topMargin, layoutParams2.rightMargin,
                        Util.dpToPx2(20));
                preLayout.setLayoutParams(layoutParams2);
                type = 1;
                break;
            // No setRankInfo call here: setRankPeriod(3, true) at the end passes rank type -2 and
            // period 3 to hourAdapter.
            case -2:
                listView.setAdapter(hourAdapter);
                preLayout.setVisibility(View.GONE);
                richTabLayout.setVisibility(View.VISIBLE);
                periodTabs.get(3).setVisibility(View.VISIBLE);
                periodTabs.get(2).setVisibility(View.GONE);
                period = 3;
                type = 5;
                break;
            case -3:
                listView.setAdapter(rankAdapter);
                rankAdapter.setRankMode(false, -3, 0);
                rankAdapter.setDataAndRefresh(null, 0, true);
                preLayout.setVisibility(View.GONE);
                richTabLayout.setVisibility(View.VISIBLE);
                periodTabs.get(3).setVisibility(View.GONE);
                periodTabs.get(2).setVisibility(View.GONE);
                type = 6;
                break;
        }

        // Every tab in both lists is reset to normal 14sp first, so that only the one chosen below
        // ends up bold at 16sp.
        for (TextView tab : mainTabs) {
            tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab.setTextSize(14);
        }

        for (TextView tab : partyTabs) {
            tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab.setTextSize(14);
        }

        if (type < 5) {
            mainTabs.get(type).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mainTabs.get(type).setTextSize(16);
        } else {
            partyTabs.get(type - 5).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            partyTabs.get(type - 5).setTextSize(16);
        }
        setRankPeriod(period, true);
        rankListView.setMode(false, ruler);
    }

    /**
     * The row only appears when the ruler reports the previous-hour rank as supported. Otherwise
     * the row and the period tabs are hidden here.
     */
    private void showPreHourTip() {
        richTabLayout.setVisibility(View.GONE);
        if (ruler.isSupported()) {
            preLayout.setVisibility(View.VISIBLE);
            preText.setText(R.string.rank_pre_hour_tip);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) preLayout.getLayoutParams();
            layoutParams2.setMargins(layoutParams2.leftMargin, layoutParams2.topMargin, layoutParams2.rightMargin, 0);
            preLayout.setLayoutParams(layoutParams2);
        } else {
            preLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the period sub-type; unless force is set, the current period is ignored. Both
     * rankAdapter and hourAdapter receive the new period and are cleared, whichever one is
     * attached. ruler.rankSubType is updated before rankListView.setMode so the helper sees the
     * new value. Callers follow with rankListView.reload() to refill the list.
     */
    private void setRankPeriod(int periodType, boolean force) {
        if (ruler.rankSubType == periodType && force == false)
            return;
        rankAdapter.setRankMode(false, ruler.rankType, periodType);
        rankAdapter.setDataAndRefresh(null, 0, true);
        hourAdapter.setRankInfo(ruler.rankType, periodType);
        hourAdapter.setData(null);

        ruler.rankSubType = periodType;
        rankListView.setMode(false, ruler);

        // Only the types that show the period row restyle its tabs; other types still get the
        // adapter reset above but leave tab styling untouched.
        if (ruler.rankType != 0 && ruler.rankType !=16
                && ruler.rankType != 1
                && ruler.rankType != -3
                && ruler.rankType != -2) {
            return;
        }

        int count = periodTabs.size();
        for (int i = 0; i < count; i++) {
            // The index equals the period value, so for periodType 1 the week tab becomes bold and
            // selected and the other three become normal and unselected.
            periodTabs.get(i).setTypeface(Typeface.defaultFromStyle(i == periodType ? Typeface.BOLD : Typeface.NORMAL));
            periodTabs.get(i).setSelected(i == periodType ? true : false);
        }
    }

    private void onBackClick(View v) {
        this.onBackPressed();
    }

    /**
     * Looks up and wires all views, and must run after ruler is created because hourAdapter and
     * rankListView read it here. Views start in entertainment mode (backgrounds, bold mode tab,
     * main tabs visible). The list starts on hourAdapter, and rankListView is bound to the header
     * and the four adapters before any reload.
     */
    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        titleContainer = findViewById(R.id.title_container);
        kkTitleContainer = findViewById(R.id.kk_rank_title_container);

        entertainmentTab = findViewById(R.id.kk_rank_entertainment);
        entertainmentTab.setOnClickListener(this);
        entertainmentTab.setSelected(true);
        entertainmentTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        kkTitleContainer.setBackgroundResource(R.drawable.kk_rank_title_bg_entertainment);
        titleContainer.setBackgroundResource(R.drawable.kk_rank_bg_entertainment);
        partyTab = findViewById(R.id.kk_rank_party);
        partyTab.setOnClickListener(this);
        partyTab.setSelected(false);
        partyTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // Inflated without a parent so it can be added as the list header below, where
        // addHeaderView is called before the list's first setAdapter.
        headerView = LayoutInflater.from(this).inflate(getHeaderLayoutId(), null, false);
        headerView.setBackgroundResource(R.drawable.kk_rank_bg_entertainment_center);
        topThreeImage = headerView.findViewById(R.id.kk_rank_list_top_three);
        topThreeImage.setImageResource(R.drawable.kk_rank_list_top_three_entertainment);

        mainTabs = new ArrayList<TextView>();
        mainTabs.add((TextView) findViewById(R.id.tab_hour_text));
        mainTabs.add((TextView) findViewById(R.id.tab_weekstar_text));
        mainTabs.add((TextView) findViewById(R.id.tab_newer_text));
        mainTabs.add((TextView) findViewById(R.id.tab_star_text));
        mainTabs.add((TextView) findViewById(R.id.tab_rich_text));

        partyTabs = new ArrayList<TextView>();
        partyTabs.add((TextView) findViewById(R.id.tab_party_text));
        partyTabs.add((TextView) findViewById(R.id.tab_party_rich));

        mainTabs.get(0).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        for (View tab : mainTabs) {
            tab.setOnClickListener(this);
        }

        for (View tab : partyTabs) {
            tab.setOnClickListener(this);
        }

        // Must come after mainTabs and partyTabs are filled, since it loops over both lists.
        showEntertainmentTabs();

        tabLayout = findViewById(R.id.tab_layout);
        richTabLayout = findViewById(R.id.rich_tab_layout);
        periodTabs = new ArrayList<TextView>();

        periodTabs.add((TextView) findViewById(R.id.today_text));
        periodTabs.add((TextView) findViewById(R.id.week_text));
        periodTabs.add((TextView) findViewById(R.id.month_text));
        periodTabs.add((TextView) findViewById(R.id.hour_text));

        for (View tab : periodTabs) {
            tab.setOnClickListener(this);
        }

        preLayout = findViewById(R.id.pre_layout);
        preLayout.setOnClickListener(this);
        preText = findViewById(R.id.pre_text);

        giftAdapter = new GiftAdapter(this, 0);
        hourAdapter = new HourRankAdapter(this, 0, ruler.getFromName());
        familyAdapter = new FamilyListAdapter(this);

        rankListView = new RankListView(this);
        rankListView.setMode(false, ruler);

        listView = findViewById(R.id.viewpage_list);
        listView.addHeaderView(headerView);
        rankAdapter = new RankAdapter(this);
        listView.setAdapter(hourAdapter);
        rankAdapter.setRankMode(false, ruler.rankType, ruler.rankSubType);
        rankListView.bindViews(findViewById(R.id.kk_rank_parentview), headerView, giftAdapter, hourAdapter, rankAdapter,
                familyAdapter);
        initAnimations();

        // Runs last because performClick goes through onClick and selectRankType, which use every
        // view, adapter and rankListView set up above.
        if (justShowParty) {
            titleText = findViewById(R.id.tv_title);
            titleText.setText(R.string.kk_party_rank);
            partyTab.performClick();
            kkTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal 79dp slides of 200 ms in each direction; fillAfter keeps the view at the end
     * position once the animation finishes.
     */
    private void initAnimations() {
        slideInAnimation = new TranslateAnimation(Util.dpToPx2(79), 0, 0, 0);
        slideOutAnimation = new TranslateAnimation(0, Util.dpToPx2(79), 0, 0);
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setDuration(200);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setDuration(200);
    }

    private void showPartyTabs() {
        for (TextView tab : mainTabs) {
            tab.setVisibility(View.GONE);
        }

        for (TextView tab : partyTabs) {
            tab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After every main tab is made visible, index 1 (the week star tab) is hidden again, so
     * entertainment mode shows four of the five main tabs.
     */
    private void showEntertainmentTabs() {
        for (TextView tab : mainTabs) {
            tab.setVisibility(View.VISIBLE);
        }

        for (TextView tab : partyTabs) {
            tab.setVisibility(View.GONE);
        }
        mainTabs.get(1).setVisibility(View.GONE);
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setTransparent(true);
    }

    /**
     * Each rank tab returns early when its type is already active; otherwise it logs a page event,
     * selects the type and reloads the list. The period tabs do the same with ruler.rankSubType
     * through setRankPeriod. The two mode switches restyle the header and swap the tab sets before
     * selecting a starting type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The hour and star tabs select through ruler.hourRankType and ruler.starRankType
            // rather than fixed values, so the ruler decides which numeric type they use.
            case R.id.tab_hour_text:
                if (ruler.isHourRank() )
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51", "5120");
                selectRankType(ruler.hourRankType, false);
                rankListView.reload();
                break;
            case R.id.tab_newer_text:
                if (ruler.rankType == 15)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51", "5145");
                selectRankType(15, false);
                rankListView.reload();
                break;
            case R.id.tab_weekstar_text:
                if (ruler.rankType == 2)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51", "5121");
                selectRankType(2, false);
                rankListView.reload();
                break;
            case R.id.tab_star_text:
                if (ruler.rankType == 0
                        || ruler.rankType == 16)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51", "5122");
                selectRankType(ruler.starRankType, false);
                rankListView.reload();
                break;
            case R.id.tab_rich_text:
                if (ruler.rankType == 1)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51", "5123");
                selectRankType(1, false);
                rankListView.reload();
                break;
            case R.id.tab_family_text:
                if (ruler.rankType == 13)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51", "5144");
                selectRankType(13, false);
                rankListView.reload();
                break;
            case R.id.tab_party_text:
                if (ruler.rankType == -2)
                    return;
                selectRankType(-2, false);
                rankListView.reload();
                break;
            case R.id.tab_party_rich:
                if (ruler.rankType == -3)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51", "5123");
                selectRankType(-3 , false);
                rankListView.reload();
                break;
            // Opens the previous-rank screen for the current type; the logged event code depends
            // on whether the ruler reports an hourly rank.
            case R.id.pre_layout:
                Intent intent = new Intent(this, PreRankActivity.class);
                intent.putExtra("rank_type", ruler.rankType);
                startActivity(intent);
                MeshowUtilActionEvent.insertNormalPage(this, "51",
                        ruler.isHourRank() ? "5124" : "5127");
                break;
            case R.id.today_text:
                if (ruler.rankSubType == 0)
                    return;
                // Rank types 1 and -3 log a different code from the other types; the month tab
                // below checks only type 1.
                MeshowUtilActionEvent.insertNormalPage(this, "51",
                        ruler.rankType == 1 ||ruler.rankType ==-3 ? "5108" : "5104");
                setRankPeriod(0, false);
                rankListView.reload();
                break;
            case R.id.week_text:
                if (ruler.rankSubType == 1)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51",
                        ruler.rankType == 1 ||ruler.rankType ==-3  ? "5109" : "5105");
                setRankPeriod(1, false);
                rankListView.reload();
                break;
            case R.id.month_text:
                if (ruler.rankSubType == 2)
                    return;
                MeshowUtilActionEvent.insertNormalPage(this, "51",
                        ruler.rankType == 1 ? "5110" : "5106");
                setRankPeriod(2, false);
                rankListView.reload();
                break;
            case R.id.hour_text:
                if (ruler.rankSubType == 3)
                    return;
                setRankPeriod(3, false);
                rankListView.reload();
                break;
            // Selecting a mode calls selectRankType with force false, so if -2 is already active
            // the adapters are not reset, but reload still runs.
            case R.id.kk_rank_party:
                entertainmentTab.setSelected(false);
                entertainmentTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                partyTab.setSelected(true);
                partyTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleContainer.setBackgroundResource(R.drawable.kk_rank_bg_party);
                kkTitleContainer.setBackgroundResource(R.drawable.kk_rank_title_bg_party);
                headerView.setBackgroundResource(R.drawable.kk_rank_bg_party_center);
                topThreeImage.setImageResource(R.drawable.kk_rank_list_top_three_party);
                showPartyTabs();

                selectRankType(-2, false);

                rankListView.reload();
                break;
            case R.id.kk_rank_entertainment:

                entertainmentTab.setSelected(true);
                entertainmentTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                partyTab.setSelected(false);
                partyTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleContainer.setBackgroundResource(R.drawable.kk_rank_bg_entertainment);
                kkTitleContainer.setBackgroundResource(R.drawable.kk_rank_title_bg_entertainment);
                headerView.setBackgroundResource(R.drawable.kk_rank_bg_entertainment_center);
                topThreeImage.setImageResource(R.drawable.kk_rank_list_top_three_entertainment);
                showEntertainmentTabs();

                selectRankType(ruler.hourRankType, false);

                rankListView.reload();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: ruler is created before initViews reads it, and justShowParty is read
     * before initViews checks it. The isGoStarRank extra then switches to type 2, and a single
     * reload fills whichever list is active.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_rank_list);

        ruler = createRuler();
        Intent intent = getIntent();
        justShowParty = intent.getBooleanExtra("KEY_IS_JUST_SHOW_PARTY", false);
        initViews();
        if (intent.getBooleanExtra("isGoStarRank", false)) {
            selectRankType(2, false);
        }
        rankListView.reload();

    }

    /**
     * Releases the list helper, then calls onActivityResumed on each adapter and clears the field;
     * the null checks skip any part that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != rankListView) {
            rankListView.release();
        }
        if (null != giftAdapter) {
            giftAdapter.onActivityResumed();
            giftAdapter = null;
        }
        if (null != hourAdapter) {
            hourAdapter.onActivityResumed();
            hourAdapter = null;
        }

        if (null != rankAdapter) {
            rankAdapter.onActivityResumed();
            rankAdapter = null;
        }
    }

    @Override
    public void onResume() {
        // Sets the shared page id to "51", the same page id passed with every event logged in
        // onClick.
        BaseActivityCallback.pageId = "51";

        super.onResume();
    }

    /**
     * Protected so a subclass can supply its own ruler; onCreate calls it before any view setup.
     */
    protected RankRuler createRuler() {
        return new RankRuler();
    }

    /**
     * Protected so a subclass can change the header layout, which must still contain the
     * kk_rank_list_top_three view that initViews looks up.
     */
    protected int getHeaderLayoutId() {
        return R.layout.kk_rank_list_header;
    }


    /**
     * Shared state for the whole screen: its rankType and rankSubType fields are read and written
     * by the selection methods and passed to rankListView and the adapters. It is null until
     * onCreate assigns it.
     */
    RankRuler ruler;
}
