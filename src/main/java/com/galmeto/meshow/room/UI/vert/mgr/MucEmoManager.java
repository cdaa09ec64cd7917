/*
 * Drives a room emoticon panel. It inflates the panel from a ViewStub and builds a row of tabs:
 * "all", a VIP tab when CommonSetting has room emoticons and tabs are shown, and an activity tab
 * when activity emoticons exist. Paging is handed to an EmoScroller. setEmoData stores the
 * activity emoticons and their config, rebuilds the tabs and refreshes the scroller. A tab click
 * calls selectTab to recolor the tabs and toggle the VIP and activity overlays, then scrollPagerTo
 * to move the ViewPager. Tab views carry tags 0, 1 and 2, which the click listener reads. Tab
 * rebuilding runs on the main thread, and release drops any rebuild still pending.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.EmoScroller;
import com.galmeto.meshow.room.sns.req.HasActivityEmotionAuthReq;
import com.galmeto.meshow.room.struct.RoomEmoConfInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MucEmoManager {
    protected static final String TAG = MucEmoManager.class.getSimpleName();
    private View rootView;
    protected LinearLayout tabLayout;
    private RelativeLayout vipLayout;
    private RelativeLayout activityLayout;
    private EmoScroller emoScroller;

    private LinearLayout indicatorContainer;
    private ProgressBar loadingBar;

    private ViewPager viewPager;
    private TextView titleText;
    private TextView subtitleText;
    private TextView shopButton;
    private View emoPanel;
    /**
     * Replaced on each refreshTabs by the list from CommonSetting; whether it is non-empty decides
     * whether the VIP tab exists.
     */
    private ArrayList<RoomEmoInfo> roomEmoList = new ArrayList<>();
    /**
     * This manager's own copy of the activity emoticons, filled by setEmoData; it stays null until
     * the first accepted call, and addActivityTab checks it.
     */
    private List<RoomEmoInfo> emoList;
    private RoomEmoConfInfo emoConfInfo;
    private boolean showTabs;
    protected Context context;
    protected int currentIndex = -1; // current select tab idx
    private long roomId; // current roomId passed to the vip shop page
    private final Handler handler;
    protected TextView activityTabText;
    protected HorizontalScrollView scrollView;
    protected LinearLayout tabsContainer;
    protected View secondTab;
    protected TextView secondTabText;
    protected View activityTab;
    protected View firstTab;
    protected TextView firstTabText;
    /**
     * True only when refreshTabs built the VIP tab; it moves the activity tab's position from 1 to
     * 2.
     */
    private boolean hasEmoTab;
    /**
     * Starts as the config's !needAuth and is updated by checkActivityAuth; while false, the
     * activity overlay shows on the activity tab.
     */
    private boolean activityEmoAuthed; // 是否有活动表情权限

    public MucEmoManager(Context context, View view, boolean showTabs) {
        this.context = context;
        this.rootView = view;
        this.showTabs = showTabs;
        // Bound to the main looper so that resetTabs can post the tab rebuild from other threads.
        handler = new Handler(context.getMainLooper());
        initViews();
    }

    /**
     * 滚动到指定区域
     */
    private void scrollToEmoGroup(int index) {
        // The counts are treated as running totals, so a group's size is its count minus the
        // previous one. For example, counts [4, 10] with index 1 give 10 - 4 = 6 dots, and index 0
        // uses the first count directly. An index past the list does nothing.
        ArrayList<EmoScroller.EmoCountInfo> emoCountList = emoScroller.getEmoCountList();
        if (emoCountList != null && emoCountList.size() > 0 && index < emoCountList.size()) {
            if (index == 0) {
                emoScroller.updateIndexDots(emoCountList.get(0).getCount(), 0);
            } else {
                int lastIdxCount = emoCountList.get(index - 1).getCount();
                emoScroller.updateIndexDots(emoCountList.get(index).getCount() - lastIdxCount, 0);
            }
        }
    }

    // 初始化视图
    private void initViews() {
        // ViewStub可能已被inflate过，忽略异常
        try {
            ((ViewStub) rootView.findViewById(R.id.emo_panel_stub)).inflate();
        } catch (Exception ignored) {
        }
        emoPanel = rootView.findViewById(R.id.emo_panel);
        tabLayout = rootView.findViewById(R.id.emo_tab_layout);
        emoScroller = rootView.findViewById(R.id.emo_scroller);
        viewPager = rootView.findViewById(R.id.emo_view_pager);
        vipLayout = rootView.findViewById(R.id.emo_vip_layout);
        activityLayout = rootView.findViewById(R.id.emo_activity_layout);
        titleText = rootView.findViewById(R.id.emo_activity_title);
        subtitleText = rootView.findViewById(R.id.emo_activity_subtitle);
        shopButton = rootView.findViewById(R.id.emo_vip_shop_btn);
        shopButton.setOnClickListener(v -> {
            // The room id goes both into the fromRoom query parameter and, through
            // buildRoomIdExtra, into an intent extra; a page event is logged after launching.
            new WebViewBuilder().setContext(context).setUrl(MeshowServerConfig.KK_SHOP_VIP_URL.getUrl() + "?fromRoom=" + roomId).setTitle(context.getString(R.string.vip_shop_title)).setIntentBuilder(this::buildRoomIdExtra).launch(1);
            MeshowUtilActionEvent.insertNormalPage(context, "9", "903");
        });
        indicatorContainer = rootView.findViewById(R.id.emo_indicator_layout);
        loadingBar = rootView.findViewById(R.id.emo_loading_progress);
        scrollView = rootView.findViewById(R.id.emo_tab_scroll);
        initTabContainer();    // 新建唯一一个LinearLayout，贴上tabtitle
        // Runs last, after every view lookup, because it receives the pager, indicator container
        // and loading bar.
        emoScroller.setupPager(this, context, viewPager, indicatorContainer, loadingBar, showTabs);
    }

    /**
     * Intent hook for WebViewBuilder that stores roomId under "roomId"; it returns null to satisfy
     * the Kotlin Unit return type.
     */
    Unit buildRoomIdExtra(Intent intent) {
        intent.putExtra("roomId", roomId);
        return null;
    }

    /**
     * 用于新建唯一一个LinearLayout，贴上tabtitle
     */
    private void initTabContainer() {
        // Created once here; refreshTabs empties and refills this same container on every rebuild.
        tabsContainer = new LinearLayout(context);
        // 创建第一个tab
        firstTab = LinearLayout.inflate(context, R.layout.emo_tab_item, null);
        // Builds the tabs now, or posts the build when off the main thread; the scroll view's
        // visibility follows showTabs either way.
        resetTabs();
        if (showTabs) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 用于新建活动表情tab
     */
    private void addActivityTab() {
        // With no activity emoticons or hidden tabs, nothing is built and activityTab keeps its
        // previous value, which starts as null.
        if (!(emoList != null && emoList.size() > 0) || !showTabs) {
            return;
        }
        activityTab = LinearLayout.inflate(context, R.layout.emo_tab_item, null);
        activityTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_normal));
        activityTabText = activityTab.findViewById(R.id.emo_tab_text);
        if (emoConfInfo != null && !TextUtils.isEmpty(emoConfInfo.tabName)) {    // 设置活动表情名称
            activityTabText.setText(emoConfInfo.tabName);
        } else {
            activityTabText.setText(R.string.activity_emo_tab);
        }
        activityTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_normal));

        if (emoConfInfo != null && !TextUtils.isEmpty(emoConfInfo.title)) {    // 设置活动表情标题
            titleText.setText(emoConfInfo.title);
        }
        if (emoConfInfo != null && !TextUtils.isEmpty(emoConfInfo.subtitle)) {    // 设置活动表情副标题
            subtitleText.setText(emoConfInfo.subtitle);
        }
        // 检测当前tag
        if (tabsContainer.findViewWithTag(2) == null) {
            try {
                tabsContainer.addView(activityTab);    // 添加
            } catch (Exception ex) {
                Log.logError(TAG, ex.toString());
            }
        }
        // tabClickListener reads this tag and turns it into 1 when there is no VIP tab.
        activityTab.setTag(2);    // 设置tag
        activityTab.setOnClickListener(tabClickListener);       // 设置点击监听
    }

    /**
     * 刷新页视图
     */
    private void refreshTabs() {
        // Setting -1 lets the next selectTab apply colors even for an index that was selected
        // before.
        currentIndex = -1;
        hasEmoTab = false; // 会员表情tab默认不显示
        // Both containers are emptied first, so the tabs are re-added in a fixed order: all, VIP,
        // activity.
        tabsContainer.removeAllViews();
        scrollView.removeAllViews();

        // 全部表情
        firstTabText = firstTab.findViewById(R.id.emo_tab_text);
        firstTabText.setText(context.getString(R.string.emo_tab_all));
        firstTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_selected));
        firstTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_default));

        // 已有父布局时先从中移除
        if ((firstTab.getParent() != null) && (firstTab.getParent() instanceof LinearLayout)) {
            ((LinearLayout) firstTab.getParent()).removeAllViews();
        }
        // 从tabsContainer检索当前元素，若不存在则添加
        if (null == tabsContainer.findViewWithTag(0)) {
            try {
                tabsContainer.addView(firstTab);
            } catch (Exception ex) {
                Log.logError(TAG, ex.toString());
            }
        }
        firstTab.setTag(0);    // 设置tag0
        firstTab.setOnClickListener(tabClickListener);       // 设置点击监听
        // 会员表情
        roomEmoList = (ArrayList<RoomEmoInfo>) CommonSetting.getInstance().getRoomEmoList();
        if (roomEmoList != null && roomEmoList.size() > 0 && showTabs) {
            secondTab = LinearLayout.inflate(context, R.layout.emo_tab_item, null);
            secondTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_normal));
            secondTabText = secondTab.findViewById(R.id.emo_tab_text);
            secondTabText.setText(context.getString(R.string.emo_tab_vip));
            secondTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_normal));
            // 检测当前tag
            if (tabsContainer.findViewWithTag(1) == null) {
                try {
                    tabsContainer.addView(secondTab);
                } catch (Exception ex) {
                    Log.logError(TAG, ex.toString());
                }
            }
            secondTab.setTag(1);    // 设置tag1
            secondTab.setOnClickListener(tabClickListener); // 设置点击监听
            // 存在会员表情tab
            hasEmoTab = true;
        }
        // tab添加活动组
        addActivityTab();
        // Both branches end with tabsContainer as the scroll view's only child.
        if (scrollView.getChildCount() == 0) {
            try {
                scrollView.addView(tabsContainer);
            } catch (Exception ex) {
                Log.logError(TAG, ex.toString());
            }
        } else {
            scrollView.removeAllViews();
            try {
                scrollView.addView(tabsContainer);
            } catch (Exception ex) {
                Log.logError(TAG, ex.toString());
            }
        }
    }

    public void showEmoPanel() {
        // Only a GONE panel is made visible; an INVISIBLE panel is left as it is.
        if (emoPanel != null && emoPanel.getVisibility() == View.GONE) {
            emoPanel.setVisibility(View.VISIBLE);
        }
    }

    public boolean isEmoPanelShown() {
        // isShown also requires every ancestor to be visible, so this can return false while
        // emoPanel itself is VISIBLE.
        return emoPanel != null ? emoPanel.isShown() : false;
    }

    /**
     * 设置表情数据
     *
     * @param emoList     表情列表
     * @param emoConfInfo 活动限定信息
     */
    public void setEmoData(List<RoomEmoInfo> emoList, RoomEmoConfInfo emoConfInfo) {
        // A null list keeps the previous data; an empty list is accepted only when tabs are shown.
        if (emoList == null) {
            return;
        }
        if (emoList.isEmpty() && !showTabs) return;
        this.emoConfInfo = emoConfInfo;
        // No config counts as not authorized. A config without needAuth is authorized at once,
        // while needAuth leaves the decision to checkActivityAuth.
        activityEmoAuthed = emoConfInfo == null ? false : !emoConfInfo.needAuth;
        if (this.emoList == null) this.emoList = new ArrayList<>();
        this.emoList.clear();
        this.emoList.addAll(emoList);
        // 重置tab
        resetTabs();
        emoScroller.setActivityEmoList(this.emoList);
        emoScroller.setActivityEmoAuthed(activityEmoAuthed);
        emoScroller.refreshEmo();
    }

    /**
     * 在主线程刷新tab
     */
    @SuppressLint("CutPasteId")
    protected void resetTabs() {
        Log.logDoTaskMsgIn(TAG, "resetTabs");
        Runnable r = this::refreshTabs;
        // Runs at once on the main thread; otherwise the rebuild is queued on the main looper.
        if (Util.isMainThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    // 选中tab
    public void selectTab(int index) {
        // A repeated index is ignored; refreshTabs sets currentIndex to -1 to force a re-apply.
        if (currentIndex == index) {
            Log.logDoTaskMsgIn(TAG, "currentIndex=" + currentIndex);
            return;
        }
        if (null != firstTab) {
            if (index == 0) {   // 全部表情
                firstTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_selected));
            } else {
                firstTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_normal));
            }
        }
        if (null != firstTabText) {
            if (index == 0) {
                firstTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_selected));
            } else {
                firstTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_normal));
            }
        }
        if (null != secondTab) {
            if (index == 1) { // 会员表情
                secondTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_selected));
            } else {
                secondTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_normal));
            }
        }
        if (null != secondTabText) {
            if (index == 1) {
                secondTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_selected));
            } else {
                secondTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_normal));
            }
        }
        if (null != activityTab) {
            // With tabs all, VIP and activity, the activity tab is at 2; without the VIP tab it is
            // at 1.
            int activityIdx = hasEmoTab ? 2 : 1;    // 存在会员表情tab时，活动表情为第三个tab
            if (index == activityIdx) { // 活动表情
                activityTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_selected));
            } else {
                activityTab.setBackgroundColor(context.getResources().getColor(R.color.emo_tab_bg_normal));
            }
        }
        if (null != activityTabText) {
            int activityIdx = hasEmoTab ? 2 : 1;
            if (index == activityIdx) {
                activityTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_selected));
            } else {
                activityTabText.setTextColor(context.getResources().getColor(R.color.emo_tab_text_normal));
            }
        }

        if (activityLayout != null) {
            int activityIdx = hasEmoTab ? 2 : 1;
            // The overlay shows only on the activity position and only while not authorized.
            activityLayout.setVisibility(index == activityIdx && !activityEmoAuthed ? View.VISIBLE : View.GONE);
        }
        if (vipLayout != null) {
            // Shown on position 1 for every vip level except 100004, only when a vip tab
            // exists.
            vipLayout.setVisibility(index == 1 && hasEmoTab && (CommonSetting.getInstance().getVip() != 100004) ? View.VISIBLE : View.GONE);
        }
        if ((index == 1) && hasEmoTab) {    // 选中第二个tab会员表情
            MeshowUtilActionEvent.insertNormalPage(context, "308", "30803");   // 数据上报
        }
        // Recorded only after every view has been updated.
        currentIndex = index;
    }


    // 初始化
    public void reset() {
        // If resetTabs only posts the rebuild, selectTab(0) recolors the old tab views first, and
        // the later rebuild sets currentIndex back to -1.
        resetTabs();
        selectTab(0);
        scrollToEmoGroup(0);
        emoScroller.refreshEmo();
        if (viewPager != null) viewPager.setCurrentItem(0);
    }

    public void refreshVipVisibility() {
        // Acts only while the VIP tab is selected, re-reading the VIP level with the same rule as
        // selectTab.
        if (currentIndex == 1 && hasEmoTab) {
            if (vipLayout != null) {
                if (CommonSetting.getInstance().getVip() == 100004) {
                    vipLayout.setVisibility(View.GONE);
                } else {
                    vipLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void hideEmoPanel() {
        if (emoPanel != null && emoPanel.getVisibility() == View.VISIBLE) {
            emoPanel.setVisibility(View.GONE);
        }
    }

    // tab监听
    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags 0, 1 and 2 are set in refreshTabs and addActivityTab.
            int index = (int) v.getTag();
            if (currentIndex != index) {
                // Uses the raw tag before remapping. With no VIP tab and the activity tab
                // selected, currentIndex is 1, so tapping it again still re-checks, since 2
                // differs from 1.
                if (index == 2) { // 切换到活动表情时检测权限
                    checkActivityAuth();
                }
            }
            // Without a VIP tab the activity tab sits at position 1, which selectTab and
            // scrollPagerTo expect.
            if (index == 2 && !hasEmoTab) {
                index = 1; // 会员表情tab不显示时，活动表情为第二个tab
            }
            selectTab(index);
            scrollPagerTo(index);
            if (index == 1 && hasEmoTab) {
                MeshowUtilActionEvent.insertNormalPage(context, "9", "902");
            }
        }
    };

    // 跳转
    public void scrollPagerTo(int index) {
        ArrayList<EmoScroller.EmoCountInfo> emoCountList = emoScroller.getEmoCountList();
        if (emoCountList.size() > index) {
            // For index > 0 the page works out to the previous running count. For example, counts
            // [5, 12, 20] with index 1 give 12 - (12 - 5) = 5, and the jump happens because 5 is
            // below the last count of 20.
            int currentTabCurrentCount = emoCountList.get(index).getCount();
            if (index == 0) {
                viewPager.setCurrentItem(0, false);
            } else {
                int lastTabCurrentCount = emoCountList.get(index - 1).getCount();
                int count = currentTabCurrentCount - (currentTabCurrentCount - lastTabCurrentCount);
                int maxCount = emoCountList.get(emoCountList.size() - 1).getCount();
                if (count < maxCount) {
                    viewPager.setCurrentItem(count, false);
                }
            }
        }
    }


    public void setEmoClickListener(RoomListener.EmoClickListener listener) {
        emoScroller.setEmoClickListener(listener);
    }

    public void setEmoHeight(int height) {
        if (emoScroller != null) {
            // 显示tab时减去tab栏的高度
            height = showTabs ? (int) (height - 40 * Global.density) : height;
            emoScroller.setEmoScrollerHeight(height);
        }
    }

    // 检测活动表情权限
    public void checkActivityAuth() {
        // Only configs that need authorization query the server; otherwise activityEmoAuthed keeps
        // the value from setEmoData.
        if (emoConfInfo != null && emoConfInfo.needAuth) {
            HttpTaskManager.getInstance().submit(new HasActivityEmotionAuthReq(context, new IHttpCallback<SingleValueParser<Boolean>>() {
                @Override
                public void onResult(SingleValueParser<Boolean> result) {
                    // The UI changes only when the permission changes, and the overlay uses
                    // currentIndex as it is when the reply arrives.
                    if (activityEmoAuthed != result.getValue()) {
                        activityEmoAuthed = result.getValue();
                        if (emoScroller != null)
                            emoScroller.setActivityEmoAuthed(activityEmoAuthed);
                        if (activityLayout != null) {
                            int activityIdx = hasEmoTab ? 2 : 1;
                            activityLayout.setVisibility(currentIndex == activityIdx && !activityEmoAuthed ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            }));
        }
    }

    public void release() {
        if (emoScroller != null) emoScroller.release();
        // Drops posted refreshTabs runs so they don't touch views after release.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
