/*
 * Shows a three-tab ranking popup for guest viewers: artist rank, fans rank and audience list, in
 * that fixed order. Rank requests are sent as socket commands through the fragment's room action,
 * and the replies come back through the post methods, which hop to the UI thread via
 * anchorView.post before they touch the adapters. updateRoomInfo resets to the first tab and
 * triggers every request. The action button appears only on the audience tab, under live and
 * ownership conditions.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.PageSlideIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.rank.manager.AudienceControl;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socketparser.ArtistRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.ArtistInfo;

import java.util.ArrayList;

/**
 * 游客榜单弹窗
 * 主播榜-粉丝榜-观众列表 三个页签
 */
public class RoomGuestRankPop extends MemberListRankPop {

    /**
     * Holds ArtistInfo items, which the click handler reads by position to get artistId.
     */
    private RoomArtistRankAdapter artistAdapter;
    /**
     * Holds RoomNode items, which the click handler reads by position to get userId.
     */
    private GuestFansAdapter fansAdapter;
    private TextView fansEmptyView;
    private TextView artistEmptyView;
    private PageSlideIndicator pageIndicator;
    private ListView fansList;
    private ListView artistList;


    public RoomGuestRankPop(Context context, View anchorView, BaseKKFragment fragment, boolean half, RoomListener.RoomAudienceListener audienceListener, RoomListener.RoomRankListener rankListener) {
        super(context, half, half ? R.layout.rank_pop_half : R.layout.rank_pop, anchorView, fragment, audienceListener, rankListener);

        pageViews = new ArrayList<>();

        pageViews.add(LayoutInflater.from(this.context).inflate(R.layout.guest_rank_page, null));
        pageViews.add(LayoutInflater.from(this.context).inflate(R.layout.guest_rank_page, null));
        // Pages are addressed by index elsewhere: 0 is the artist rank, 1 is fans, and 2 is the
        // audience page handed to AudienceControl.
        pageViews.add(LayoutInflater.from(this.context).inflate(R.layout.audience_page, null));

        pageTitles.add(ResourceUtil.getStringById(R.string.guest_artist_rank_tab));
        pageTitles.add(ResourceUtil.getStringById(R.string.guest_fans_rank_tab));
        pageTitles.add(ResourceUtil.getStringById(R.string.guest_audience_tab));

        // The audience page must already be at index 2 when this runs, so the page order above
        // cannot change independently.
        audienceControl = new AudienceControl(this.context, pageViews.get(2), this.audienceListener, rankListener);

        initViews();
        bindActionButton();
    }

    @Override
    protected void initViews() {
        super.initViews();

        pageIndicator = rootView.findViewById(R.id.page_indicator);
        pageIndicator.setVisibility(View.VISIBLE);

        // The two rank pages share one layout, so the list and empty views are told apart only by
        // page index.
        artistList = pageViews.get(0).findViewById(R.id.rank_list);
        fansList = pageViews.get(1).findViewById(R.id.rank_list);

        artistEmptyView = pageViews.get(0).findViewById(R.id.rank_empty);
        fansEmptyView = pageViews.get(1).findViewById(R.id.rank_empty);

        artistAdapter = new RoomArtistRankAdapter(context);
        fansAdapter = new GuestFansAdapter(context);

        artistList.setAdapter(artistAdapter);
        fansList.setAdapter(fansAdapter);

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
                com.galmeto.kkcommon.util.Log.logDoTaskMsgIn("RoomGuestRankPop", "onPageSelected:" + position);
                // With three pages, only position 2 qualifies, and the button also needs a live
                // anchor, an allowed room source, isShowing false, roomInfo present and a viewer
                // who is not the room owner.
                if (position == pageViews.size() - 1 && anchorLive && isRoomSourceAllowed() && !isShowing && roomInfo != null && roomInfo.getUserId() != MeshowSetting.getInstance().getUserId()) {
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fansList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the adapter items directly, so the list must have no
                // header rows.
                rankListener.onRankUserClick(((RoomNode) fansAdapter.getItems().get(position)).userId);
            }

        });

        artistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 rankListener.onRankUserClick(((ArtistInfo) artistAdapter.getItems().get(position)).artistId);
             }
        });
    }

    @Override
    public void updateRoomInfo(RoomInfo roomInfo) {
        Log.logDoTaskMsgIn("RoomGuestRankPop", "initShow");
        super.updateRoomInfo(roomInfo);

        // Each update returns to the artist tab before the requests go out.
        viewPager.setCurrentItem(0);
        refreshRankPage(this.roomInfo.getUserId());
    }

    /**
     * 刷新主播榜和粉丝榜
     */
    private void refreshRankPage(long userId) {
        onTabChanged(0);
        sendArtistRankRequest();
        sendFansRankRequest();
        requestAudienceList();
    }


    @Override
    public void release() {
        super.release();
        if(artistAdapter != null) {
            artistAdapter.clearItems();
        }
        if(fansAdapter != null) {
            fansAdapter.clearItems();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void sendArtistRankRequest() {
        String requestCmd = MeshowSocketMessagFormer.buildStatusRequest();
        // The status command goes out through the room action rather than HTTP, and its reply is
        // expected back through postArtistRank.
        fragment.getRoomAction().onTitleChanged(requestCmd);
    }

    public void postArtistRank(ArtistRankParser parser) {
        anchorView.post(() -> {
            showArtistRank(parser);
        });
    }

    private void showArtistRank(ArtistRankParser parser) {
        onPopShown();
        // Both null and empty artist lists show the shared empty text instead of the list.
        if(parser.getArtists() != null && parser.getArtists().size() > 0) {
            artistList.setVisibility(View.VISIBLE);
            artistEmptyView.setVisibility(View.GONE);
            artistAdapter.addItems(parser.getArtists(), true);
            artistAdapter.refresh();
        } else {
            artistList.setVisibility(View.GONE);
            artistEmptyView.setVisibility(View.VISIBLE);
            artistEmptyView.setText(ResourceUtil.getStringById(R.string.rank_empty));
        }
    }

    public void sendFansRankRequest() {
        // The fans rank reply arrives through postFansList, and later single-entry changes come
        // through postFansRank.
        String requestCmd = SocketMessagFormer.formPlatformMessage();
        fragment.getRoomAction().onTitleChanged(requestCmd);
    }

    public void postFansRank(RoomRankRefreshParser parseToObject) {
        // A null parse result is dropped before posting, so updateFansRank never receives null.
        if(parseToObject == null) return;
        anchorView.post(() -> {
            updateFansRank(parseToObject);
        });
    }

    /**
     * 刷新粉丝榜单项排名
     */
    private void updateFansRank(RoomRankRefreshParser parseToObject) {
        // Updates one existing fans entry by user id with its new index and total consume, without
        // reloading the list.
        fansAdapter.updateContribution(parseToObject.getUserId(), parseToObject.getIndex(), parseToObject.getTotalConsume());
    }

    public void postFansList(ArrayList<RoomNode> roomNodes) {
        anchorView.post(() -> {
            showFansList(roomNodes);
        });
    }

    /**
     * 刷新粉丝榜，显示粉丝榜排名
     */
    private void showFansList(ArrayList<RoomNode> roomNodes) {
        // Handles null and empty lists the same way as showArtistRank, toggling between the list
        // and the empty text.
        if(roomNodes != null && roomNodes.size() > 0) {
            fansList.setVisibility(View.VISIBLE);
            fansEmptyView.setVisibility(View.GONE);
            fansAdapter.addItems(roomNodes, true);
            fansAdapter.refresh();
        } else {
            fansList.setVisibility(View.GONE);
            fansEmptyView.setVisibility(View.VISIBLE);
            fansEmptyView.setText(ResourceUtil.getStringById(R.string.rank_empty));
        }
    }

    /**
     * 主播榜分数更新
     */
    public void postArtistUpdate(long artistId, long diamond) {
        anchorView.post(() -> {
            updateArtistRank(artistId, diamond);
        });
    }

    private void updateArtistRank(long artistId, long diamond) {
        // Guarded because an update may be posted before initViews has created the adapter.
        if(artistAdapter != null) {
            artistAdapter.updateScore(artistId, diamond);
        }
    }
}
