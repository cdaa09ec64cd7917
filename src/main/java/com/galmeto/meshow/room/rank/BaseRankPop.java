package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.manager.AudienceControl;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间排行榜父类
 */
public abstract class BaseRankPop extends RoomPopableWithWindow {
    protected Context context;
    protected RoomInfo roomInfo;
    protected View rootView;
    protected View anchorView;
    protected BaseKKFragment fragment;
    protected boolean halfScreen;
    protected boolean isShowing = false;
    protected boolean loaded;
    protected RoomListener.RoomAudienceListener audienceListener;
    protected RoomListener.RoomRankListener rankListener;

    protected TextView headerView;
    protected LinearLayout contentLayout;
    protected PageEnabledViewPager viewPager;

    protected List<View> pageViews;
    protected List<String> pageTitles;
    protected MyPageAdapter pageAdapter;
    protected TextView actionButton;
    protected boolean hasManager;
    protected boolean anchorLive = false;
    protected AudienceControl audienceControl;

    protected RoomIntimacyPop intimacyPop;

    /**
     * Only this constructor creates pageViews and pageTitles. The single-view constructor leaves
     * them null, which MyPageAdapter tolerates by reporting zero pages.
     */
    public BaseRankPop(Context context, boolean halfScreen, int layout, View anchor, BaseKKFragment fragment, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        this(LayoutInflater.from(context).inflate(layout, null));
        this.pageViews = new ArrayList<>();
        this.pageTitles = new ArrayList<>();
        this.halfScreen = halfScreen;
        anchorView = anchor;
        this.context = context;
        this.fragment = fragment;
        this.audienceListener = audienceListener;
        this.rankListener = rankListener;
    }

    public BaseRankPop(View contentView) {
        super();
        halfScreen = false;
        contentView.setFocusableInTouchMode(true);
        rootView = contentView;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * A half-screen pop wraps its width and fills the height. Otherwise it fills the width and
     * wraps its height.
     */
    @Override
    public int getWidth() {
        return halfScreen ? LinearLayout.LayoutParams.WRAP_CONTENT : Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return halfScreen ? Global.screenHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    protected void onTabChanged(int position) {

    }

    @Override
    public int getAnimStyle() {
        return R.style.RankPopAnimation;
    }

    protected void onPopShown() {

    }

    public boolean isHalfScreen() {
        return halfScreen;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * rootView must contain both ids. The action button always starts hidden here.
     */
    protected void initViews() {
        actionButton = rootView.findViewById(R.id.rank_action_btn);
        actionButton.setVisibility(View.GONE);

        viewPager = rootView.findViewById(R.id.rank_view_pager);
        viewPager.setPageEnabled(true);
        pageAdapter = new MyPageAdapter();
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Pages are the prebuilt views in pageViews, and each view is its own key, so isViewFromObject
     * is an identity check.
     */
    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        /***
         * Create the page for the given position. The adapter is responsible
         * for adding the view to the container given here, although it only
         * must ensure this is done by the time it returns from
         * {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View in which the page will be shown.
         * @param position  The page position to be instantiated.
         * @return Returns an Object representing the new page. This does not
         * need to be a View, but can be some other container of the
         * page.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same view instance is added each time. It must have no parent yet, which
            // destroyItem ensures by removing it.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * Determines whether a page View is associated with a specific key object
         * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
         * required for a PagerAdapter to function properly.
         *
         * @param view   Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object <code>object</code>
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /***
         * Remove a page for the given position. The adapter is responsible
         * for removing the view from its container, although it only must ensure
         * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View from which the page will be removed.
         * @param position The page position to be removed.
         * @param object The same object that was returned by
         * {@link #instantiateItem(ViewGroup, int)}.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A missing title gives an empty string instead of an index error.
            if (pageTitles == null || position >= pageTitles.size()) {
                return "";
            }
            return pageTitles.get(position);
        }
    }

    /**
     * 绑定回调
     */
    protected void bindActionButton() {
        actionButton.setOnClickListener(this::onActionClick);
    }

    /**
     * 点击内部按钮对应事件
     */
    private void onActionClick(View v) {
        // Blocked clicks do nothing at all.
        if (audienceListener != null && audienceListener.checkLogin()) {
            return;
        }

        if (CommonSetting.getInstance().isStealth()) {
            // In stealth mode only a toast is shown, with separate text for room sources 17 and
            // 14.
            Util.showToastById(roomInfo != null && (roomInfo.getRoomSource() == 17 || roomInfo.getRoomSource() == 14) ? R.string.kk_stealth_tip_special_room : R.string.kk_stealth_tip);
        } else {
            // With a manager present the pop stays open and the listener gets false. Otherwise the
            // pop closes first and the listener gets true.
            if (hasManager) {
                MeshowUtilActionEvent.insertNormalPage(context, "302", "30202");
                if (audienceListener != null) {
                    audienceListener.onMicChange(false);
                }
            } else {
                MeshowUtilActionEvent.insertNormalPage(context, "302", "30201");
                if (getPopWindow() != null) {
                    getPopWindow().dismiss();
                }
                if (audienceListener != null) {
                    audienceListener.onMicChange(true);
                }
            }
        }
    }

    /**
     * 加载观众列表数据回调
     */
    protected void requestAudienceList() {
        if (audienceListener != null) {
            audienceListener.onSeatRange(0, 10);
        }
    }

    /**
     * 在主线程中刷新观众榜列表
     */
    public void postAddMember(List<RoomMember> audiences, RoomMember member) {
        // Posted so that any thread may call this. The list is read when the post runs, not when
        // this method is called.
        new Handler(Looper.getMainLooper()).post(() -> onMemberAdded(member, audiences));
    }

    private void onMemberAdded(RoomMember member, List<RoomMember> audiences) {
        if (audienceControl != null) {
            audienceControl.removeMember(member, audiences.size());
        }
        updateActionButton(audiences);
    }

    /**
     * 在主线程中刷新观众榜列表
     */
    public void postMemberRemoved(List<RoomMember> audiences, RoomMember member) {
        new Handler(Looper.getMainLooper()).post(() -> onMemberRemoved(member, audiences));
    }

    private void onMemberRemoved(RoomMember member, List<RoomMember> audiences) {
        if (audienceControl != null) {
            audienceControl.addMember(member, audiences.size());
        }
        updateActionButton(audiences);
    }

    public void removeMember(RoomMember member) {
        if (audienceControl != null) {
            audienceControl.updateMember(member);
        }
    }

    public void updateMemberAt(int position, RoomMember member) {
        if (audienceControl != null) {
            audienceControl.insertMember(position, member);
        }
    }

    /**
     * The list is read when the post runs, not at call time.
     */
    public void postAudienceList(List<RoomMember> listMembers) {
        // 确保在主线程中执行UI相关操作
        new Handler(Looper.getMainLooper()).post(() -> applyAudienceList(listMembers));
    }

    private void applyAudienceList(List<RoomMember> members) {
        if (audienceControl != null) {
            audienceControl.updateRankList(members);
        }
        updateActionButton(members);
    }

    /**
     * 根据观众列表更新按钮文本
     */
    private void updateActionButton(List<RoomMember> listMembers) {
        if (actionButton != null) {
            if (containsManager(listMembers)) {
                hasManager = true;
                actionButton.setText(R.string.kk_room_rank_remove_manager);
            } else {
                hasManager = false;
                actionButton.setText(R.string.kk_room_rank_add_manager);
            }
        }
    }

    private boolean containsManager(List<RoomMember> listMembers) {
        // listMembers and its entries must be non-null; an empty list gives false.
        for (RoomMember member : listMembers) {
            if (MeshowSetting.getInstance().isMySelf(member.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新房间信息
     */
    public void updateRoomInfo(RoomInfo r) {
        // Stored first, because the header visibility below reads the new roomInfo.
        roomInfo = r;
        if (audienceControl != null) {
            audienceControl.postHeaderVisible(anchorLive, isRoomSourceAllowed());
            audienceControl.updateRoomInfo(r);
        }
    }

    /**
     * 当前直播源是否允许管理设置
     *
     * @return false 不可设置，true可以设置
     */
    public boolean isRoomSourceAllowed() {
        return roomInfo != null && roomInfo.getRoomSource() != 14
                && roomInfo.getRoomSource() != 26
                && roomInfo.getRoomSource() != 29
                && roomInfo.getRoomSource() != 40;
    }

    /**
     * @param audiences 观众列表
     * @param startPos  更新开始数据
     * @param endPos    结束数据
     */
    public void postListRangeChanged(ArrayList<RoomMember> audiences, int startPos, int endPos) {
        // Posted to the main thread; the range is applied as passed when the post runs.
        new Handler(Looper.getMainLooper()).post(() -> onListRangeChanged(audiences, startPos, endPos));
    }

    private void onListRangeChanged(ArrayList<RoomMember> roomMemberList, int startPos, int endPos) {
        if (audienceControl != null) {
            audienceControl.setAudienceData(roomMemberList, startPos, endPos);
        }
    }

    public void setAnchorLive(boolean anchorLive) {
        // Stored even without audienceControl, so a later updateRoomInfo still applies it.
        this.anchorLive = anchorLive;
        if (this.audienceControl != null) {
            audienceControl.postHeaderVisible(anchorLive, isRoomSourceAllowed());
        }
    }

    @Override
    public void release() {
        super.release();
        if (audienceControl != null) {
            audienceControl.clearAudience();
        }
    }
}
