/*
 * Shows a room's hour-rank popup as a two-page ViewPager, where each page has a rank list and a
 * row for the current room's own rank. refreshRank inflates the views once; later calls only reset
 * them. It then requests page 1, and page 0 is fetched only the first time it is selected, tracked
 * by firstTabLoaded. Party rooms hide the first tab, lock paging and send two requests, one for
 * the room's rank and one for the list. Every response is routed by page index into bindRoomRank
 * for the room row, loadRankView for the list, or both. Dismissing the pop stack clears work
 * queued on the shared handler.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.sns.httpparser.HourRankParser;
import com.galmeto.meshow.room.sns.req.GetPartyRankListReq;
import com.galmeto.meshow.room.sns.req.GetPartyRoomRankReq;
import com.galmeto.meshow.room.sns.req.HourRankInfoReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 时榜弹窗
 */
public class HourRankPop extends RoomPopableWithWindow implements RoomPopable, IMeshowVertMgr.IActivityLifeCycle {
    /**
     * Page index currently shown: 0 is the first tab, 1 the second. Index 1 is the default page.
     */
    private final String logTag = "HourRankPop";
    private int currentPage = 1;
    private Context context;
    private View rootView;
    private PageEnabledViewPager pager;
    private TextView firstTab;
    private TextView secondTab;
    private View slideView;
    private Animation showAnimation, hideAnimation;
    private View anchorView;
    /**
     * The per-page collections adapters, rankViews, rankItems, statusTexts and subTexts are all
     * indexed by page (0 or 1), so any page index passed around must stay within 0..1.
     */
    private List<HourRankAdapter> adapters;
    private List<RankView> rankViews;
    private RoomListener.RoomRankListener rankListener;
    private RoomNode roomNode;
    private TextView tipView;
    private View hintView;
    private boolean firstTabLoaded;
    private HourRankAdapter.RankItem[] rankItems;
    private boolean fullScreen;
    private TextView[] statusTexts;
    private TextView[] subTexts;
    private BaseMeshowVertManager.KKHandlerNullCheck handlerCheck;

    /**
     * roomNode must exist before setUserProfile copies fields into it. The dismiss listener is
     * registered on every construction.
     */
    public HourRankPop(Context context, View anchorView, RoomPopStack roomPopStack, UserProfile userProfile, boolean fullScreen, BaseMeshowVertManager.KKHandlerNullCheck handlerCheck, RoomListener.RoomRankListener rankListener) {
        roomPopStack.setOnDismissListener(this::clearPendingRequests);
        this.fullScreen = fullScreen;
        this.context = context;
        this.anchorView = anchorView;
        this.rankListener = rankListener;
        roomNode = new RoomNode();
        setUserProfile(userProfile);
        this.handlerCheck = handlerCheck;
    }

    /**
     * Setting currentPage to 1 before pager.setCurrentItem(1) makes the page listener see an
     * unchanged page and return. The explicit onPageChanged call therefore runs the tip and slide
     * update exactly once. Does nothing before the first initViews.
     */
    private void resetState() {
        if (rootView == null) {
            return;
        }
        currentPage = 1;
        onPageChanged(currentPage);
        pager.setCurrentItem(1);
        slideView.clearAnimation();
        hintView.setVisibility(View.GONE);
        // 恢复2个rank的初始状态
        for (int i = 0; i < 2; i++) {
            // Rebinds both room rows with the second-page adapter and rank -1, the same way
            // initViews first set them up, so the previous request's rank text is cleared.
            adapters.get(1).findViews(rankItems[i], true);
            adapters.get(1).bindItem(rankItems[i], roomNode, -1, true);
        }
    }

    /**
     * 仅设置用户信息不移除已有的数据
     */
    public void setUserProfile(UserProfile userProfile) {
        if (userProfile == null) {
            return;
        }
        roomNode.roomId = userProfile.getUserId();
        roomNode.sex = userProfile.getSex();
        roomNode.roomSource = userProfile.getRoomSource();
        // Falls back to the 256 portrait URL when the main portrait URL is null or empty.
        if (TextUtils.isEmpty(userProfile.getPortraitUrl())) {
            roomNode.avatar = userProfile.getPortrait256Url();
        } else {
            roomNode.avatar = userProfile.getPortraitUrl();
        }
        roomNode.roomName = userProfile.getNickName();
    }

    /**
     * 初始化界面并刷新时榜
     */
    public void refreshRank() {
        initViews();
        firstTabLoaded = false;
        requestRank(1);
    }

    @Override
    public int getHeight() {
        // Full-screen mode is a 375dp-wide, full-height panel. Otherwise the popup is full width
        // and 390dp tall.
        return fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : Util.dpToPx2(390);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return "51";
    }

    @Override
    public int getWidth() {
        return fullScreen ? Util.dpToPx2(375) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return fullScreen ? com.galmeto.meshow.room.R.style.HourRankAnimFull : com.galmeto.meshow.room.R.style.HourRankAnim;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    /**
     * Later calls only reset state. The first call builds both pages from the same list and header
     * layouts, each page with its own adapter and RankView: the first adapter is built with -1,
     * the second with 0. The pager opens on page 1.
     */
    private void initViews() {
        if (rootView != null) {
            resetState();
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.hour_rank_pop, null);
        firstTab = rootView.findViewById(R.id.first_tab);
        secondTab = rootView.findViewById(R.id.second_tab);
        // The same isPartyRoom test also disables swiping below, so a party room can only show
        // page 1.
        if (isPartyRoom()) {
            firstTab.setVisibility(View.GONE);
        } else {
            firstTab.setVisibility(View.VISIBLE);
        }
        firstTab.setOnClickListener(this::onFirstTabClick);
        secondTab.setOnClickListener(this::onSecondTabClick);
        slideView = rootView.findViewById(R.id.slide_view);
        tipView = rootView.findViewById(R.id.tip_text);
        hintView = rootView.findViewById(R.id.hint_view);
        hintView.setOnClickListener(this::dismissHint);
        rootView.findViewById(R.id.hint_btn).setOnClickListener(this::showHintAndLoad);
        View realTimeRankLayout = LayoutInflater.from(context).inflate(R.layout.hour_rank_header, null, false);
        View halfHonourLayout = LayoutInflater.from(context).inflate(R.layout.hour_rank_header, null, false);
        View realTimeRankListLayout = LayoutInflater.from(context).inflate(R.layout.hour_rank_list, null, false);
        View halfHonorListLayout = LayoutInflater.from(context).inflate(R.layout.hour_rank_list, null, false);
        List<View> childViews = new ArrayList<>();
        childViews.add(realTimeRankListLayout);
        childViews.add(halfHonorListLayout);
        ListView realTimeRankListView = realTimeRankListLayout.findViewById(R.id.rank_list);
        ListView halfHonourListView = halfHonorListLayout.findViewById(R.id.rank_list);
        HourRankAdapter realTimeAdapter = new HourRankAdapter(context, -1, true, rankListener);
        HourRankAdapter halfAdapter = new HourRankAdapter(context, 0, true, rankListener);
        adapters = new ArrayList<>();
        adapters.add(realTimeAdapter);
        adapters.add(halfAdapter);
        realTimeRankListView.setAdapter(realTimeAdapter);
        halfHonourListView.setAdapter(halfAdapter);
        pager = rootView.findViewById(R.id.rank_pager);
        pager.setAdapter(new HourPageAdapter(childViews));
        // The listener is added before setCurrentItem(1). currentPage already starts at 1, so that
        // call does not trigger onPageChanged.
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(1);
        if (isPartyRoom()) {
            pager.setPageEnabled(false);
        } else {
            pager.setPageEnabled(true);
        }
        RankView rankView1 = new RankView(context);
        RankView rankView2 = new RankView(context);
        rankViews = new ArrayList<>();
        rankViews.add(rankView1);
        rankViews.add(rankView2);
        rankView1.setMode(false, new RankRuler());
        rankView1.setupViews(rootView, realTimeRankListLayout.findViewById(R.id.rank_content), realTimeRankLayout, realTimeAdapter, true, handlerCheck);
        rankView1.setListeners(rankListener, null);
        rankView2.setMode(false, new RankRuler());
        rankView2.setupViews(rootView, halfHonorListLayout.findViewById(R.id.rank_content), halfHonourLayout, halfAdapter, true, handlerCheck);
        rankView2.setListeners(rankListener, null);
        initAnimations();
        rankItems = new HourRankAdapter.RankItem[2];
        rankItems[0] = new HourRankAdapter.RankItem();
        rankItems[1] = new HourRankAdapter.RankItem();
        rankItems[0].root = realTimeRankListLayout.findViewById(R.id.rank_item);
        rankItems[1].root = halfHonorListLayout.findViewById(R.id.rank_item);
        statusTexts = new TextView[2];
        subTexts = new TextView[2];
        // Both room rows are bound through halfAdapter, matching resetState, and start with rank
        // -1 until a response arrives.
        for (int i = 0; i < 2; i++) {
            statusTexts[i] = rankItems[i].root.findViewById(R.id.rank_status);
            subTexts[i] = rankItems[i].root.findViewById(R.id.rank_sub_text);
            subTexts[i].setText(R.string.rank_tip);
            subTexts[i].setPadding(0, 0, Util.dpToPx2(5), 0);
            halfAdapter.findViews(rankItems[i], true);
            halfAdapter.bindItem(rankItems[i], roomNode, -1, true);
        }
    }

    private boolean isPartyRoom() {
        // Only rooms whose roomSource is 29 or 40 take the party-room path for tabs, paging and
        // requests.
        return roomNode != null && (roomNode.roomSource == 29 || roomNode.roomSource == 40);
    }

    /**
     * 显示提示，3秒后自动隐藏
     */
    private void showHintAndLoad(View view) {
        // removeCallbacks in scheduleHide makes repeated taps restart the 3-second hide window
        // instead of stacking several hides.
        hintView.setVisibility(View.VISIBLE);
        KKNullCheck.ifNotEmpty(handlerCheck, this::scheduleHide);
    }

    /**
     * 切换到第二页
     */
    private void onSecondTabClick(View view) {
        pager.setCurrentItem(1);
    }

    /**
     * 切换到第一页
     */
    private void onFirstTabClick(View view) {
        pager.setCurrentItem(0);
    }

    /**
     * 点击提示消失
     */
    private void dismissHint(View view) {
        // Cancels the pending auto-hide so it cannot fire after a manual dismiss.
        hintView.setVisibility(View.GONE);
        KKNullCheck.ifNotEmpty(handlerCheck, this::removeHideCallback);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards the delayed run against a view that was never inflated.
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
        }
    };

    private void scheduleHide(BaseMeshowVertManager.KKHandlerNullCheck handler) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000L);
    }

    private void removeHideCallback(BaseMeshowVertManager.KKHandlerNullCheck handler) {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * 初始化滑动动画
     */
    private void initAnimations() {
        // The slide view moves 89dp left when page 0 is shown and back when page 1 is shown, over
        // 200 ms each. fillAfter keeps it at the end position rather than snapping back.
        hideAnimation = new TranslateAnimation(0, Util.dpToPx2(-89), 0, 0);
        showAnimation = new TranslateAnimation(Util.dpToPx2(-89), 0, 0, 0);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(200L);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(200L);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int page) {
            // Ignores re-selection of the current page, so repeated page events do not restart the
            // animation or re-request.
            if (page == currentPage) {
                return;
            }
            currentPage = page;
            onPageChanged(page);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void onPageChanged(int page) {
        switch (page) {
            case 0:
                tipView.setVisibility(View.GONE);
                slideView.startAnimation(hideAnimation);
                // Lazy load: page 0 is requested only on its first selection after each
                // refreshRank.
                if (!firstTabLoaded) {
                    requestRank(0);
                }
                break;
            case 1:
                tipView.setVisibility(View.VISIBLE);
                slideView.startAnimation(showAnimation);
                break;
        }
    }

    private void clearPendingRequests() {
        // Passes null, the Handler convention for clearing everything queued, so not only
        // hideRunnable is dropped but all work on that handler.
        KKNullCheck.ifNotEmpty(handlerCheck, check -> check.removeCallbacksAndMessages(null));
    }

    /**
     * Serves prebuilt views. instantiateItem adds the same instance each time and destroyItem only
     * detaches it, so page contents and adapters survive paging. isViewFromObject compares
     * identity because instantiateItem returns the view itself.
     */
    static class HourPageAdapter extends PagerAdapter {
        private List<View> views;

        public HourPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void updateHourRank(RoomParser parser, int page) {
        bindRoomRank(parser, page);
        loadRankView(parser, page);
    }

    /**
     * Fills the room row for page pos. Rank 1 shows the first-place status with no amount or sub
     * text. Rank 0 shows "- -" and the no-rank status. Any other rank, e.g. 5, shows the other
     * status with amount and sub text, and passes 5 to bindRankAndAmount (or -1 when hotRoomInfo
     * is null). A failed parse is shown like rank 0.
     */
    private void bindRoomRank(RoomParser parser, int pos) {
        if (parser.isSuccess()) {
            if (parser.hotRoomInfo != null && parser.hotRoomInfo.rank == 1) {
                subTexts[pos].setVisibility(View.GONE);
                rankItems[pos].rankText.setText(String.valueOf(parser.hotRoomInfo.rank));
                rankItems[pos].amountText.setVisibility(View.GONE);
                statusTexts[pos].setText(R.string.rank_first);
                statusTexts[pos].setVisibility(View.VISIBLE);
            } else if (parser.hotRoomInfo != null && parser.hotRoomInfo.rank == 0) {
                subTexts[pos].setVisibility(View.GONE);
                rankItems[pos].amountText.setVisibility(View.GONE);
                statusTexts[pos].setText(R.string.rank_none);
                rankItems[pos].rankText.setText("- -");
            } else {
                subTexts[pos].setVisibility(View.VISIBLE);
                rankItems[pos].amountText.setVisibility(View.VISIBLE);
                statusTexts[pos].setVisibility(View.VISIBLE);
                statusTexts[pos].setText(R.string.rank_other);
                roomNode.amount = parser.hotRoomInfo == null ? 0 : parser.hotRoomInfo.anchorId - parser.hotRoomInfo.roomId;
                adapters.get(1).bindRankAndAmount(rankItems[pos], roomNode, parser.hotRoomInfo == null ? -1 : parser.hotRoomInfo.rank, true);
            }
        } else {
            subTexts[pos].setVisibility(View.GONE);
            rankItems[pos].amountText.setVisibility(View.GONE);
            statusTexts[pos].setText(R.string.rank_none);
            rankItems[pos].rankText.setText("- -");
        }
    }

    private void requestRank(final int pos) {
        // Nothing is requested until a positive room id has been set.
        if (roomNode == null || roomNode.roomId <= 0) {
            return;
        }
        if (pos == 0) {
            // The flag is set before the response arrives, so a failed page-0 request is not
            // retried until the next refreshRank.
            firstTabLoaded = true;
        }
        if (isPartyRoom()) {
            // The two party requests complete independently and in any order: one fills the room
            // row, the other fills the list with the first 20 entries.
            HttpTaskManager.getInstance().submit(new GetPartyRoomRankReq(context, roomNode.roomId,
                    hourRankInfoParser -> handleRoomRankResult(pos, hourRankInfoParser)));
            HttpTaskManager.getInstance().submit(new GetPartyRankListReq(context, 1, 20, hourRankInfoParser -> handleRankList(pos, hourRankInfoParser)));
        } else {
            // The last argument is -1 for page 0 and 0 for page 1, the same values the two
            // adapters were built with. The anonymous subclass overrides the silent code list for
            // this request only.
            HourRankInfoReq hourRankInfoReq = new HourRankInfoReq(context, hourRankInfoParser -> handleHourRankResult(pos, hourRankInfoParser),
                    roomNode.roomId, 1, pos == 0 ? -1 : 0) {
                @Override
                public long[] getSilentCodes() {
                    return new long[]{0, 10010902L};
                }
            };
            HttpTaskManager.getInstance().submit(hourRankInfoReq);
        }
    }

    private void handleHourRankResult(int pos, HourRankParser parser) throws Exception {
        // Non-party responses carry both the room's own rank and the list, so one parser updates
        // both parts of the page.
        updateHourRank(parser, pos);
    }

    private void handleRankList(int pos, RoomParser parser) throws Exception {
        // A failed list response leaves the previous list contents in place.
        if (parser.isSuccess()) {
            loadRankView(parser, pos);
        }
    }

    private void handleRoomRankResult(int pos, RoomParser parser) throws Exception {
        bindRoomRank(parser, pos);
    }

    private void loadRankView(RoomParser parser, int pos) {
        RankView rankView = rankViews.get(pos);
        rankView.applyRankData(parser, false);
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }
}
