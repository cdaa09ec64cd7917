/*
 * Builds the room rank popup as a ViewPager of pages: a contribution-rank page, present only when
 * Global.showFansRank is set, followed by an audience page, each driven by its own control object.
 * The constructor fills pageViews and pageTitles in matching order, then runs initViews and
 * bindActionButton, whose overrides here wire the page indicator, the intimacy entry and the page
 * listener. Each updateRoomInfo call hides the extra layout, resets to page 0 and calls
 * requestFansRank, which sends a socket request, submits an HTTP fans-rank request whose parsed
 * nodes reach rankControl, and asks for the audience list. Lists pushed from elsewhere arrive
 * through postRankList, which defers to the UI thread before updating rankControl.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.widget.PageSlideIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.manager.AudienceControl;
import com.galmeto.meshow.room.rank.manager.RankControl;
import com.galmeto.meshow.room.sns.req.FansRankReq;

import java.util.ArrayList;

public class RoomRankPop extends MemberListRankPop {

    /**
     * Null whenever Global.showFansRank is false, so every use below checks it first.
     */
    private RankControl rankControl;    // 贡献榜
    private PageSlideIndicator pageIndicator;

    private View firstTabView;
    private View audienceTabView;

    public RoomRankPop(Context context, View anchorView, BaseKKFragment fragment, boolean anchorLive, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        // The live-anchor variant of the layout is used when anchorLive is true, room_rank_pop
        // otherwise.
        super(context, anchorLive, (anchorLive? R.layout.room_rank_pop_live : R.layout.room_rank_pop), anchorView, fragment, audienceListener, rankListener);
        // Insertion order fixes ViewPager positions: with fans rank on, 0 is the contribution page
        // and 1 the audience page; with it off, the audience page alone sits at 0.
        pageViews = new ArrayList<>();
        if (Global.showFansRank) {
            // 贡献榜
            firstTabView = LayoutInflater.from(this.context).inflate(R.layout.room_rank_page, null);
            ((View) firstTabView.findViewById(R.id.rank_page_header)).setVisibility(View.VISIBLE);
            ((TextView) firstTabView.findViewById(R.id.rank_page_header_text)).setText(R.string.rank_page_header_title);
            pageViews.add(firstTabView);

            rankControl = new RankControl(this.context, firstTabView, rankListener);
        }

        // 观众榜
        audienceTabView = LayoutInflater.from(this.context).inflate(R.layout.room_audience_page, null);
        pageViews.add(audienceTabView);

        // Titles are added under the same condition and in the same order as pageViews, so each
        // indicator label matches its page.
        pageTitles = new ArrayList<>();
        if (Global.showFansRank) {
            pageTitles.add(this.context.getString(R.string.rank_tab_title));
        }
        pageTitles.add(this.context.getString(R.string.audience_tab_title));
        audienceControl = new AudienceControl(this.context, audienceTabView, this.audienceListener, rankListener);

        // Must run after the pages, titles and controls exist, since the overrides read pageViews
        // through viewPager and touch rootView and headerView.
        initViews();

        bindActionButton();
    }

    /**
     * 更新贡献榜数据
     */
    private void setRankList(ArrayList rankList) {
        // Runs the shown-state hook before the list is handed to rankControl.
        onPopShown();
        if (rankControl != null) {
            rankControl.showTodayList(rankList);
        }
    }

    private void requestFansRank(long roomId) {
        // Selects tab 0 before any request goes out, matching the viewPager reset done in
        // updateRoomInfo.
        onTabChanged(0);

        sendRankSocketRequest();
        if (Global.showFansRank) {
            HttpTaskManager.getInstance()
                    .submit(new FansRankReq(context, roomId, 1, rsp -> onFansRankParsed(rsp)));
        }

        requestAudienceList();
    }

    /**
     * HTTP callback for FansRankReq; its room nodes go to showRankList, while pushed lists go to
     * showTodayList.
     */
    private void onFansRankParsed(RoomParser rsp) throws Exception {
        if (rankControl != null) {
            rankControl.showRankList(rsp.getRoomNodes());
        }
    }

    private void onActionClick(View v) {
        // Rapid repeat clicks are rejected before any popup work happens.
        if (!QuickClickHelper.isValidClick()) {
            return;
        }
        // The intimacy popup is created on first click and reused afterwards.
        if (intimacyPop == null) {
            intimacyPop = new RoomIntimacyPop(context);
        }
        intimacyPop.showPopAt(anchorView);

        // Records the click as an action event.
        MeshowUtilActionEvent.postSimple("706", "70601");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Rebinds the base class's contentLayout and headerView fields to this layout's views.
        contentLayout = (LinearLayout) rootView.findViewById(R.id.rank_extra_layout);
        headerView = (TextView) rootView.findViewById(R.id.intimacy_entry);
        pageIndicator = rootView.findViewById(R.id.page_indicator);
        pageIndicator.setVisibility(View.VISIBLE);

        // Paging is enabled and the indicator bound only after super.initViews has set up
        // viewPager.
        viewPager.setPageEnabled(true);
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    protected void bindActionButton() {
        super.bindActionButton();
        headerView.setOnClickListener(this::onActionClick);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.logDoTaskMsgIn("RoomRankPop", "onPageSelected:" + position);

                // The action button shows only on the last page while the pop is for a live
                // anchor, the room source is allowed, isShowing is false, roomInfo is set, and the
                // room's user differs from the logged-in user; with two pages that means position
                // 1, with one page position 0.
                if (position == pageViews.size() - 1
                        && anchorLive
                        && isRoomSourceAllowed()
                        && !isShowing
                        && roomInfo != null
                        && roomInfo.getUserId() != MeshowSetting.getInstance().getUserId()) {
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }

                // Position 0 and any other position post different event codes; when fans rank is
                // off, position 0 is the audience page.
                if (position == 0) {
                    MeshowUtilActionEvent.postSimple("706", "70602");
                } else {
                    MeshowUtilActionEvent.postSimple("706", "70603");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void postRankList(ArrayList<RoomNode> rankList) {
        // View.post defers setRankList to the UI thread's queue, so callers on other threads can
        // push lists.
        anchorView.post(() -> setRankList(rankList));
    }

    public void sendRankSocketRequest() {
        // Builds a platform socket message and hands it to the fragment's room action through
        // onTitleChanged.
        final String roomMsg = SocketMessagFormer.formPlatformMessage();
        fragment.getRoomAction().onTitleChanged(roomMsg);
    }

    @Override
    public void updateRoomInfo(final RoomInfo roomInfo) {
        Log.logDoTaskMsgIn("RoomRankPop", "setParams");
        super.updateRoomInfo(roomInfo);

        // The extra layout is hidden again on every room update.
        contentLayout.setVisibility(View.GONE);

        if (rankControl != null) {
            // Resets the rank control's tab before moving the pager to page 0, so a reopened pop
            // always starts on the first page.
            rankControl.selectFirstTab();
        }
        viewPager.setCurrentItem(0);

        // Reads this.roomInfo as set by super.updateRoomInfo, so the super call must come first;
        // the user id is what gets passed as the roomId argument.
        requestFansRank(this.roomInfo.getUserId());
    }
}
