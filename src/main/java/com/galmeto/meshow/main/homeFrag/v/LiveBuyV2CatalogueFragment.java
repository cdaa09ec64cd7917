/*
 * Shows a channel page of sub-catalogue tabs, top ads, rooms, news and short videos through
 * LiveBuyV2CataloguePageAdapter, with LiveBuyV2CatalogueModel doing the loading. When the view is
 * created it only asks the model for the second-level catalogue; setSubCatas then gives the tabs
 * to the adapter and, if no tab is selected yet, selects the first and starts the list load.
 * subChannelId holds the root channel, and channelId follows the selected tab. switchCata keeps a
 * refresh count per tab in SubCata.status and clears the adapter when the tab changes. Other
 * public setters pass model results to the adapter and update the base refresh or empty state.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.main.episode.EpisodeDetailActivity;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.LiveBuyV2CataloguePageAdapter;
import com.galmeto.meshow.main.homeFrag.i.LiveBuyV2Interface;
import com.galmeto.meshow.main.homeFrag.m.LiveBuyV2CatalogueModel;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.struct.EpisodeSort;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class LiveBuyV2CatalogueFragment extends BaseChannelFragment<LiveBuyV2CatalogueModel, LiveBuyV2CataloguePageAdapter> implements LiveBuyV2Interface.ILiveBuyV2View {

    private int subChannelId;
    private SubCata currentCata;

    public static BaseHomeSonFragment newInstance7(int channelId, int refreshCount) {
        Bundle b = new Bundle();
        b.putInt("key_chanel", channelId);
        LiveBuyV2CatalogueFragment f = new LiveBuyV2CatalogueFragment();
        f.channelId = channelId;
        // refreshCount 0 becomes -2, any other value becomes 0.
        f.refreshCount = refreshCount == 0 ? -2 : 0;
        f.setArguments(b);
        return f;
    }


    public void setAdActivityList(List<ActivityInfo> activityList) {
        // Uses adapter without a null check, so this must run after initListView.
        adapter.appendAd3(activityList);
    }

    private void loadMore(int startIndex) {
        requestList(true, startIndex, cdnState, getRefreshCount(0));
    }


    @Override
    protected void requestLoad(int from) {
        super.requestLoad(from);
        // Sources 1 and 2 also fetch the catalogue again for the root channel.
        if (from == 1 || from == 2) {
            getModel().requestSecondCatalogue(subChannelId);
        }
    }

    @Override
    protected void onPostViewCreated() {
        // This override does not call super and loads no list here; the list load starts when
        // setSubCatas selects a tab.
        getModel().requestSecondCatalogue(subChannelId);
    }

    @Override
    protected void showEmptyView() {
        // With catalogue tabs present only the rooms are cleared, so the tabs stay on screen.
        if (adapter != null && adapter.hasCatalogue()) {
            adapter.clearRoomList();
        } else {
            super.showEmptyView();
        }
    }

    @NonNull
    @Override
    protected LiveBuyV2CataloguePageAdapter createAdapter() {
        return new LiveBuyV2CataloguePageAdapter(getContext());
    }

    @Override
    protected void initListView() {
        listView = (PinnedSectionListView) findViewInRoot(R.id.channel_list_view);
        adapter = createAdapter();
        adapter.setCurrentCataId(channelId);
        listView.setAdapter(adapter);
        bindScrollListener(listView);
        adapter.setClickListener(bannerClickListener);
        adapter.setOnRoomClickListener(roomClickListener);
        adapter.setOnMoreListener(startIndex -> loadMore(startIndex));
        adapter.setPositionListener(visibleIndex -> refreshChannel(visibleIndex));


        // Reads the root channel from the arguments, falling back to channelId; newInstance7
        // stores channelId under the same key, so both give the same value.
        subChannelId = getArguments() != null ? getArguments().getInt("key_chanel", channelId) : channelId;
        adapter.setCatalogueClickListener(this::switchCata);
    }


    private void refreshChannel(int visibleIndex) {
        // Forwards the first visible index so the model can decide whether to load more.
        getModel().loadMoreIfNeeded(visibleIndex);
    }

    private void switchCata(SubCata subCata) {
        if (null != currentCata) {
            // Saves the outgoing tab's refresh count in its status, and the next line restores the
            // incoming tab's, so each tab keeps its own count.
            currentCata.status = refreshCount;
        }
        channelId = subCata.cataId;
        currentCata = subCata;
        refreshCount = subCata.status;
        // a different catalogue than the adapter shows drops the old data
        if (adapter.getCurrentCataId() != channelId) {
            adapter.clearAll();
        }
        adapter.setCurrentCataId(channelId);
        requestLoad(0);
    }

    public void setDynamicList(List<DynamicItemT> dynamicList, boolean hasMore) {
        adapter.appendVideos(dynamicList, hasMore);
        onRefreshComplete();

        // Empty only when the adapter has nothing loaded and the new list is null or empty; for
        // example 0 loaded plus 5 new items goes to onVisibleStateChanged.
        boolean emptyFollow = adapter.getLoadedCount() == 0 && (dynamicList == null || dynamicList.size() == 0);

        if (!emptyFollow) {
            onVisibleStateChanged(hasMore);
        } else {
            onLoadEmpty();
        }
    }

    public void setLoadingState(boolean loading) {
        adapter.setLoading(loading);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            // Each lifecycle callback passes the current user visibility to the adapter's
            // short-video handling.
            adapter.dismissShortVideo(isUserVisible());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter) {
            adapter.pauseShortVideo(isUserVisible());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            adapter.resumeShortVideo(isUserVisible());
        }
    }

    @Override
    protected void onRoomClicked(RoomNode roomNode, int itemIndex) {
        if (roomNode != null && roomNode.isEpisode) {
            // 剧集
            Intent intent = new Intent(getContext(), EpisodeDetailActivity.class);
            EpisodeSort episodeSort = new EpisodeSort();
            // EpisodeSort is filled from the room's small thumbnail, name and catalogue id; the id
            // is also sent on its own as key_actId.
            episodeSort.sortCode = roomNode.roomThumb_small;
            episodeSort.sortName = roomNode.roomName;
            episodeSort.sortId = roomNode.cataId;

            intent.putExtra("key_actId", episodeSort.sortId);
            intent.putExtra("key_sort", episodeSort);
            startActivity(intent);
        } else {
            super.onRoomClicked(roomNode, itemIndex);
        }
    }

    public void setRoomNodes(int startIndex, ArrayList<RoomNode> roomNodes, ArrayList<RoomNode> sightings) {
        adapter.setRoomList(startIndex, roomNodes, sightings);
        onRefreshComplete();
    }

    public void addRoomNodesWithTag(int startIndex, ArrayList<RoomNode> roomNodes, ArrayList<RoomNode> sightings, String tag) {
        if (adapter != null) {
            // This setter skips the adapter call when the adapter is null but still ends the
            // refresh state.
            adapter.setRoomListWithTitle(startIndex, roomNodes, sightings, tag);
        }
        onRefreshComplete();
    }

    public void setSubCatas(ArrayList<SubCata> subCataArray) {
        // The adapter always gets a fresh list; in teenager mode, or with a null or empty input,
        // it stays empty, so no tabs show and no load starts here.
        ArrayList<SubCata> subCatas = new ArrayList<>();
        boolean teenagerProtect = TeenagerManager.isTeenagerMode();
        if (subCataArray != null && !teenagerProtect && subCataArray.size() > 0) {
            subCatas.addAll(subCataArray);

            for (int i = 0; i < subCataArray.size(); i++) {
                // Records each catalogue's name as a source name under its id and stamps the
                // current refresh count into its status.
                EnterFromManager.setSourceName(subCataArray.get(i).cataId, subCataArray.get(i).cataName);
                subCataArray.get(i).status = refreshCount;
            }

            // Equal ids mean no tab has been chosen yet, so the first catalogue becomes current
            // and its list is requested with source 0.
            if (channelId == subChannelId) {
                for (int i = 0; i < subCataArray.size(); i++) {
                    subCataArray.get(i).status = refreshCount;
                }
                channelId = subCatas.get(0).cataId;
                currentCata = subCatas.get(0);

                adapter.setCurrentCataId(channelId);
                requestLoad(0);
            }
        }
        adapter.setCatalogue(subCatas);
    }

    public void setNewsList(List<UserNews> newsList, boolean hasMore) {
        adapter.setNewsList(newsList, hasMore);
    }

    @Override
    public void onResult(Parser parser) {
        // Mode -65518 is ignored, as is any mode not matched below.
        if (parser.getMode() == -65518) {
            return;
        } else if (parser.getMode() == -65481) {
            // The -65481 result is cast to AppMsgParser without a type check, and its comment data
            // updates the adapter's praise state.
            UserNewsComment data = (UserNewsComment) ((AppMsgParser) parser).getData();
            if (data != null && null != adapter) {
                adapter.updateCommentPraise(data);
            }
        } else {
            if (parser.getMode() == 10003001) {
                if (parser.isSuccess() && parser instanceof FollowParser) {
                    Util.showToastById(R.string.kk_follow_success);
                    long actorId = ((FollowParser) parser).getFollowId();
                    // A successful FollowParser result shows the follow-success toast and marks
                    // the followed id in the news list; a successful CancelFollowParser result
                    // unmarks its actor id.
                    adapter.updateNewsSelected(actorId);
                }
            } else if (parser.getMode() == 10003002) {
                if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                    adapter.updateNewsUnselected(((CancelFollowParser) parser).getActorId());
                }
            }
        }
    }

    public void addActivities(List<ActivityInfo> activities) {
        adapter.appendTopAds(activities);
    }

}
