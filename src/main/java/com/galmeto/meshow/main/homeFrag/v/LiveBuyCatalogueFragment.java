/*
 * Shows a channel page whose adapter lists sub-catalogue tabs, rooms, news and short videos, with
 * LiveBuyCatalogueModel doing the loading. initListView wires the adapter's banner, room, more,
 * position and catalogue listeners back to this fragment. subChannelId keeps the channel the page
 * opened with, while channelId follows whichever sub-catalogue is selected; model reloads always
 * use subChannelId. switchCata saves the current refreshCount into the catalogue being left and
 * restores the new one's, so each catalogue keeps its own count. Result callbacks such as
 * setDynamicList and onResult update the adapter and the base refresh or empty state.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.main.episode.EpisodeDetailActivity;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.adapter.LiveBuyCataloguePageAdapter;
import com.galmeto.meshow.main.homeFrag.i.LiveBuyInterface;
import com.galmeto.meshow.main.homeFrag.m.LiveBuyCatalogueModel;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.struct.EpisodeSort;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.List;

public class LiveBuyCatalogueFragment extends BaseChannelFragment<LiveBuyCatalogueModel, LiveBuyCataloguePageAdapter>
        implements LiveBuyInterface.ILiveBuyView {
    private int subChannelId;
    private SubCata currentCata;

    /**
     * Same mapping as the other channel fragments: refreshCount 0 becomes -2, any other value
     * becomes 0.
     */
    public static BaseHomeSonFragment newInstance6(int channelId, int refreshCount) {
        Bundle b = new Bundle();
        b.putInt("key_chanel", channelId);
        LiveBuyCatalogueFragment f = new LiveBuyCatalogueFragment();
        f.channelId = channelId;
        f.refreshCount = refreshCount == 0 ? -2 : 0;
        f.setArguments(b);
        return f;
    }

    @NonNull
    @Override
    protected LiveBuyCataloguePageAdapter createAdapter() {
        return new LiveBuyCataloguePageAdapter(getContext());
    }

    private void loadMore(int startIndex) {
        // Passes the base class's cdnState and the refresh count for source 0 into the list
        // request.
        requestList(true, startIndex, cdnState, getRefreshCount(0));
    }

    private void refreshPage(int visibleIndex) {
        // Forwards the first visible item index to the model on each position change.
        getModel().onScrolled(visibleIndex);
    }

    private void loadItems() {
        getModel().reload(subChannelId, refreshCount);
    }

    @Override
    protected void requestLoad(int from) {
        super.requestLoad(from);
        // Sources 1 and 2 also reload the whole page from the model, on top of the base request.
        if (from == 1 || from == 2) {
            getModel().reload(subChannelId, refreshCount);
        }
    }

    @Override
    protected void onPostViewCreated() {
        // This override does not call super; after a first load it reloads after 2000 ms,
        // otherwise it reloads at once.
        if (hasLoaded) {
            mainHandler.postDelayed(() -> loadItems(), 2000L);
        } else {
            getModel().reload(subChannelId, refreshCount);
        }
    }

    @Override
    protected void showEmptyView() {
        // With catalogue tabs present only the room entries are cleared, so the tabs stay usable
        // instead of being replaced by the base empty view.
        if (adapter != null && adapter.hasCatalogues()) {
            adapter.clearRoomNodes();
        } else {
            super.showEmptyView();
        }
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
        adapter.setPositionListener(visibleIndex -> refreshPage(visibleIndex));

        // Captured once at setup, before any catalogue switch changes channelId.
        subChannelId = channelId;
        adapter.setCatalogueClickListener(this::switchCata);
    }

    private void switchCata(SubCata subCata) {
        if (null != currentCata) {
            // Stores the outgoing catalogue's refresh count; for example leaving A at refreshCount
            // 3 for B with status 0 sets A.status to 3, and returning to A restores 3.
            currentCata.status = refreshCount;
        }
        channelId = subCata.cataId;
        currentCata = subCata;
        refreshCount = subCata.status;
        adapter.setCurrentCataId(channelId);
        // Source 0 skips the extra model reload that requestLoad does for sources 1 and 2.
        requestLoad(0);
    }

    public void setNewsList(List<UserNews> newsList, boolean hasMore) {
        adapter.addNews(newsList, hasMore);
    }

    public void setLoadingState(boolean loadingState) {
        adapter.setLoading(loadingState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            adapter.releaseShortVideo(isUserVisible());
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
            // EpisodeSort is filled from the room's small thumbnail, name and catalogue id; the
            // same id is also sent on its own as key_actId.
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

    public void setDynamicList(List<DynamicItemT> dynamicList, boolean hasMore) {
        adapter.appendVideoList(dynamicList, hasMore);
        onRefreshComplete();

        // && binds before ||, so this is true when dynamicList is non-empty, or when hasMore is
        // set and the adapter's video list is null or non-empty; hasMore true with both lists
        // empty gives false and shows the empty state.
        boolean hasMoreF = hasMore && (null == adapter.getVideoItems() || adapter.getVideoItems().size() != 0)
                || (null != dynamicList && dynamicList.size() != 0);

        if (hasMoreF) {
            // hasMore is passed on as the visibility flag.
            onVisibleStateChanged(hasMore);
        } else {
            onLoadEmpty();
        }
    }

    @Override
    public void onResult(Parser parser) {
        // Mode -65518 is ignored; modes not matched below are ignored as well.
        if (parser.getMode() == -65518) {
            return;
        } else if (parser.getMode() == -65481) {
            // Mode -65481 is cast to AppMsgParser without a type check, and its UserNewsComment
            // updates the adapter's like state.
            UserNewsComment data = (UserNewsComment) ((AppMsgParser) parser).getData();
            if (data != null && null != adapter) {
                adapter.updateCommentLike(data);
            }
        } else {
            if (parser.getMode() == 10003001) {
                if (parser.isSuccess() && parser instanceof FollowParser) {
                    Util.showToastById(R.string.kk_follow_success);
                    long actorId = ((FollowParser) parser).getFollowId();
                    // A successful FollowParser result shows the follow-success toast and passes
                    // the followed id to the adapter.
                    adapter.markVideoPlaying(actorId);
                }
            } else if (parser.getMode() == 10003002) {
                if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                    adapter.markVideoStopped(((CancelFollowParser) parser).getActorId());
                }
            }
        }
    }
}
