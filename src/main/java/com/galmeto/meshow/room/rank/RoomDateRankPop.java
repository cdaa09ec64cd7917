/*
 * Shows the date-room ranking popup as a pager of DateControl-backed pages: an optional fans rank,
 * an always-present charm rank and an audience tab added only for the room owner, the host or an
 * actor viewing a date-song rank. The constructor builds the rank pages, and then updateRoomInfo
 * adds or removes the audience tab, resets each page, starts audience polling and fires every
 * request through refreshForUser. HTTP callbacks and postMembers feed the results back into the
 * two DateControls. release stops the polling started in updateRoomInfo.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.PageSlideIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.rank.manager.DateControl;
import com.galmeto.meshow.room.rank.manager.NewUserAudienceControl;
import com.galmeto.meshow.room.sns.httpparser.GetRoomCharmListParser;
import com.galmeto.meshow.room.sns.req.FansRankReq;
import com.galmeto.meshow.room.sns.req.GetRoomCharmListReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会房榜单弹窗
 * 粉丝榜（开关打开时）、魅力榜，满足条件时追加观众列表页签
 */
public class RoomDateRankPop extends BaseRankPop {


    /**
     * Inflated even when the fans rank is disabled, but only added to the pager when
     * Global.fansRankEnabled is true.
     */
    private View firstPageView;
    private View secondPageView;
    /**
     * Created lazily on the first updateRoomInfo that qualifies for the audience tab, then reused
     * so that removing and re-adding the tab keeps the same view.
     */
    private View audienceView;
    protected NewUserAudienceControl newUserAudienceControl;
    /**
     * Stays null when Global.fansRankEnabled was false at construction, so every use of it is
     * null-checked.
     */
    protected DateControl firstDateControl;
    /**
     * Always assigned by the constructor and used without null checks by the charm callback and
     * showMembers.
     */
    protected DateControl secondDateControl;
    private PageSlideIndicator pageIndicator;
    private String audienceTitle;


    public RoomDateRankPop(Context context, View anchorView, BaseKKFragment fragment, boolean half, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        this(context, anchorView, fragment, half, audienceListener, rankListener, false);
    }

    public RoomDateRankPop(Context context, View anchorView, BaseKKFragment fragment, boolean half, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener, boolean hasMatch) {

        // The half flag picks both the layout and the base-class display mode.
        super(context, half, half ? R.layout.rank_pop_half : R.layout.rank_pop, anchorView, fragment, audienceListener, rankListener);

        pageViews = new ArrayList<>();

        secondPageView = LayoutInflater.from(this.context).inflate(R.layout.date_rank_page, null);
        // Both pages share one layout and differ only in title text and in the charm type given to
        // their DateControl.
        firstPageView = LayoutInflater.from(this.context).inflate(R.layout.date_rank_page, null);

        firstPageView.findViewById(R.id.rank_title_layout).setVisibility(View.VISIBLE);
        secondPageView.findViewById(R.id.rank_title_layout).setVisibility(View.VISIBLE);

        ((TextView) firstPageView.findViewById(R.id.rank_title)).setText(R.string.date_fans_rank_title);
        ((TextView) secondPageView.findViewById(R.id.rank_title)).setText(R.string.date_charm_rank_title);

        // When the flag is off, the charm page becomes page 0 and only one rank tab exists.
        if(Global.fansRankEnabled) {
            pageViews.add(firstPageView);
            pageTitles.add(ResourceUtil.getStringById(R.string.date_fans_rank_tab));
            // Charm type 2 goes to the fans page, while the charm page below uses 1.
            firstDateControl = createDateControl(this.context, firstPageView, 2, rankListener);
        }
        pageViews.add(secondPageView);
        pageTitles.add(ResourceUtil.getStringById(R.string.date_charm_rank_tab));
        secondDateControl = createDateControl(this.context, secondPageView, 1, rankListener);

        // Runs only after pageViews and pageTitles are filled and both controls exist, because the
        // overridden initViews binds the indicator to viewPager.
        initViews();
        bindActionButton();
    }

    @Override
    protected void initViews() {
        super.initViews();

        pageIndicator = rootView.findViewById(R.id.page_indicator);
        // Binding here covers the constructor's pages, and updateRoomInfo rebinds the indicator
        // after it changes the page count.
        pageIndicator.setVisibility(View.VISIBLE);

        pageIndicator.setViewPager(viewPager);
    }

    @Override
    protected void bindActionButton() {
        super.bindActionButton();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                com.galmeto.kkcommon.util.Log.logDoTaskMsgIn("RoomDateRankPop", "onPageSelected:" + position);
                // The button is hidden on every page change, so in this popup it never reappears
                // through paging.
                actionButton.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void updateRoomInfo(RoomInfo roomInfo) {
        Log.logDoTaskMsgIn("RoomDateRankPop", "initShow");

        super.updateRoomInfo(roomInfo);

        // The audience tab is dropped unless the viewer owns the room, is the host, or is an actor
        // viewing a date-song rank.
        if(Global.roomActorId != CommonSetting.getInstance().getUserId()
                && !HostModel.isSelfHost()
                && !(rankListener instanceof RoomListener.DateSongRoomRankListener
                && ((RoomListener.DateSongRoomRankListener) rankListener).isDateSongRank()
                && CommonSetting.getInstance().isActor())) {
            // The contains checks keep remove and add idempotent, so repeated updateRoomInfo calls
            // never duplicate or miss the tab.
            if(pageViews.contains(audienceView)) pageViews.remove(audienceView);
            if(pageTitles.contains(audienceTitle)) pageTitles.remove(audienceTitle);
        } else {

            if (audienceView == null) {
                audienceView = LayoutInflater.from(context).inflate(R.layout.audience_page, null);
            }
            if (newUserAudienceControl == null) {
                newUserAudienceControl = new NewUserAudienceControl(context, audienceView, audienceListener, rankListener);
            }
            if (audienceTitle == null) {
                audienceTitle = ResourceUtil.getStringById(R.string.date_audience_tab);
            }
            if(!pageViews.contains(audienceView)) pageViews.add(audienceView);
            if(!pageTitles.contains(audienceTitle)) pageTitles.add(audienceTitle);
        }

        // The adapter must see the new page count before the indicator is rebound, or the
        // indicator would keep the old tab list.
        pageAdapter.notifyDataSetChanged();
        pageIndicator.setViewPager(viewPager);

        if(firstDateControl != null) {
            firstDateControl.resetToFirstPage();
        }
        if(newUserAudienceControl != null) {
            newUserAudienceControl.startPolling();
        }
        if(secondDateControl != null) {
            secondDateControl.resetToFirstPage();
        }

        // Each update returns to page 0 before refreshing, which matches the onTabChanged(0) in
        // refreshForUser.
        viewPager.setCurrentItem(0);
        refreshForUser(this.roomInfo.getUserId());
    }

    /**
     * Fires the charm, fans and audience requests in one pass; the member request runs only once
     * the audience control exists.
     */
    private void refreshForUser(long userId) {
        onTabChanged(0);
        loadCharmList();
        loadFansRank();
        requestAudienceList();
        if(newUserAudienceControl != null) {
            newUserAudienceControl.requestMemberList(userId);
        }
    }


    /**
     * 请求魅力值排行列表
     */
    private boolean loadCharmList() {
        IHttpCallback<GetRoomCharmListParser> callback = new IHttpCallback<GetRoomCharmListParser>() {
            @Override
            public void onResult(GetRoomCharmListParser object) throws Exception {
                // Called before the success check, so the popup counts as shown even when the
                // charm request fails.
                onPopShown();
                if (object.isSuccess()) {
                    secondDateControl.setWeekCharmList(object.members);
                }
            }
        };
        // The request is keyed by the room owner's user id from roomInfo, so updateRoomInfo must
        // have run first.
        HttpTaskManager.getInstance().submit(new GetRoomCharmListReq(callback, roomInfo.getUserId()));
        return true;
    }

    private void showMembers(List<RoomMember> memberList) {
        onPopShown();
        secondDateControl.setRoomRankList(memberList);
    }

    public void postMembers(List<RoomMember> roomMembers) {
        // View.post moves the update to the UI thread, so this can be called from any thread.
        anchorView.post(() -> showMembers(roomMembers));
    }

    /**
     * 请求粉丝排行列表
     */
    private void loadFansRank() {
        // Skipped entirely when the fans tab is off, since there is no page to fill.
        if(Global.fansRankEnabled) {
            IHttpCallback<RoomParser> callback = new IHttpCallback<RoomParser>() {
                @Override
                public void onResult(RoomParser object) throws Exception {
                    if (object.isSuccess() && firstDateControl != null) {
                        // The callback checks firstDateControl again because the request completes
                        // asynchronously.
                        firstDateControl.setWeekRichList(object.getRoomNodes());
                    }
                }
            };
            HttpTaskManager.getInstance().submit(new FansRankReq(context, roomInfo.getUserId(), 1, callback));
        }
    }

    public void updateFansList(List<RoomMember> member) {
        if(firstDateControl != null) {
            firstDateControl.setRoomRankList(member);
        }
    }

    /**
     * Clears the charm page's room rank so a later setRoomRankList starts from empty.
     */
    public void refreshSecondList() {
        if(secondDateControl != null) {
            secondDateControl.clearRoomRank();
        }
    }

    @Override
    public void release() {
        // Polling is stopped here, pairing with startPolling in updateRoomInfo.
        super.release();

        if(secondDateControl != null) {
            secondDateControl.notifyDataChanged();
        }
        if(firstDateControl != null) {
            firstDateControl.notifyDataChanged();
        }
        if(newUserAudienceControl != null) {
            newUserAudienceControl.stopPolling();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void refreshFirstList() {
        if(firstDateControl != null) {
            firstDateControl.clearRoomRank();
        }

    }

    /**
     * A subclass can override this factory to supply its own DateControl for each page.
     */
    protected DateControl createDateControl(Context context, View view, int charmType, RoomListener.RoomRankListener rankListener) {
        return new DateControl(context, view, charmType, rankListener);
    }

}
