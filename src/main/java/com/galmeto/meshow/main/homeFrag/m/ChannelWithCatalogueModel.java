/*
 * Loads the data behind a catalogue channel page and pushes it to the attached fragment: a paged
 * room list, episode-sort entries, banners, sub-catalogue menus and match previews. Each load
 * method submits one request to HttpTaskManager and routes the parsed reply to a private handler,
 * which reads getView() only when the reply arrives. The room-list and episode-sort handlers share
 * the roomNodes list. They clear it on a fresh load and append to it on load-more, then hand the
 * fragment both the whole list and the new page alone.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.http.GetAdvanceListReq;
import com.galmeto.meshow.main.homeFrag.i.ChannelWithCatalogueInterface;
import com.galmeto.meshow.main.homeFrag.v.ChannelWithCatalogueFragment;
import com.galmeto.meshow.room.sns.httpparser.CataDetailedMenuParser;
import com.galmeto.meshow.room.sns.httpparser.EpisodeSortParser;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.GetEpisodeSort;
import com.galmeto.meshow.room.sns.req.GetSecondCataReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.AdvanceListBean;
import com.galmeto.meshow.struct.EpisodeSort;

import java.util.ArrayList;
import java.util.List;

public class ChannelWithCatalogueModel extends ChannelWithCatalogueInterface.IModel<ChannelWithCatalogueFragment> {

    /**
     * Accumulated entries across pages, null until the first successful page. It is shared by the
     * room and episode-sort paths, so only a call with loadMore false drops entries left from an
     * earlier catalogue.
     */
    private ArrayList<RoomNode> roomNodes;

    private void onRoomListLoaded(boolean loadMore, int cataId, RoomParser response) throws Exception {
        // The refresh time is recorded before any result check, so failed and empty replies count
        // as a refresh too.
        getView().recordRefreshTime();
        if (response.getResultCode() != 0) {
            // On a failed reply the view decides from loadMore whether to show the empty state,
            // and the stored list is left untouched.
            getView().showEmptyIfNoData(loadMore);
            return;
        }

        // an empty response only counts as "no data" on a refresh or when nothing is loaded yet
        if ((!loadMore || (roomNodes != null && roomNodes.size() == 0))
                && (response.getRoomNodes() == null || response.getRoomNodes().size() == 0)) {
            // Example: a refresh whose reply holds no rooms clears five earlier rooms here before
            // onLoadEmpty. A load-more with five rooms already loaded skips this branch and
            // appends nothing.
            if (roomNodes != null) {
                roomNodes.clear();
            }
            getView().onLoadEmpty();
            return;
        }
        getView().onVisibleStateChanged(loadMore);
        if (roomNodes == null) {
            roomNodes = new ArrayList<>();
        }
        if (!loadMore) {
            roomNodes.clear();
        }
        // The page is copied into its own list so newRoomNodes stays the page alone after being
        // merged into roomNodes. A null page becomes an empty list.
        ArrayList<RoomNode> newRoomNodes = response.getRoomNodes() == null
                ? new ArrayList<>() : new ArrayList<>(response.getRoomNodes());
        roomNodes.addAll(newRoomNodes);
        String enterFrom = Util.getCatalogueEnterFrom(cataId + "", null);

        // enterFrom is rewritten on every accumulated node, not only on the new page, all with the
        // label for this cataId.
        for (int i = 0; i < roomNodes.size(); i++) {
            roomNodes.get(i).enterFrom = enterFrom;
        }

        int roomTotal = response.getRoomTotal();
        ((ChannelWithCatalogueFragment) getView()).onRoomsLoaded(roomTotal, roomNodes, newRoomNodes, loadMore);
    }

    /**
     * A successful reply with null or no banners still sets an empty list, so the view gets an
     * explicit empty set. Only a failed reply reports empty data.
     */
    private void onBannerListLoaded(BannerListParser parser) throws Exception {
        if (parser.getResultCode() == 0) {
            ArrayList<ActivityInfo> datas = parser.banners;
            if (datas != null && datas.size() > 0) {
                ((ChannelWithCatalogueFragment) getView()).setActivityInfos(datas);
            } else {
                ((ChannelWithCatalogueFragment) getView()).setActivityInfos(new ArrayList<>());
            }
        } else {
            getView().onDataEmpty();
        }
    }

    private void onCataMenuLoaded(CataDetailedMenuParser parser) throws Exception {
        if (parser.isSuccess()) {
            ((ChannelWithCatalogueFragment) getView()).setCatalogues(parser.subCataList);
        }
    }

    private void onAdvanceListLoaded(int catalogId, ObjectValueParser<AdvanceListBean> parser) throws Exception {
        // Failed replies leave the view untouched.
        if (parser.isSuccess()) {
            ((ChannelWithCatalogueFragment) getView()).showSportAdvance(parser.getValue().matchPreviewList, catalogId);
        }
    }

    private void loadColumnData(int cataId, boolean loadMore, int page, ColumnItem.cdnState cdn, int categoryType) {
        // negative ids stand for episode sorts
        if (cataId < 0) {
            // The sign is flipped before the request, so cataId -7 asks for the episode sorts of
            // id 7, while the enterFrom label later is built from -7.
            loadEpisodeSort(cataId, loadMore, page);
            return;
        }
        // loadMore and cataId are captured so the handler knows whether to append and which
        // enterFrom to stamp. Pages are fixed at 20 items.
        IHttpCallback<RoomParser> callback = parser -> onRoomListLoaded(loadMore, cataId, parser);
        HttpTaskManager.getInstance().submit(new ColumnDataReq(callback, cataId, cdn, page, 20, categoryType));
    }

    private void loadEpisodeSort(int cataId, boolean loadMore, int page) {

        HttpTaskManager.getInstance().submit(new GetEpisodeSort(-cataId, page, 20, new IHttpCallback<EpisodeSortParser>() {
            @Override
            public void onResult(EpisodeSortParser parser) {
                if (parser.getResultCode() != 0) {
                    getView().showEmptyIfNoData(loadMore);
                    return;
                }

                // Unlike the room-list handler, an empty page on load-more is never treated as
                // empty here, even when nothing is loaded yet. It falls through and appends
                // nothing.
                if ((!loadMore && (parser.getSorts() == null || parser.getSorts().size() == 0))) {
                    getView().onLoadEmpty();
                    return;
                }
                getView().onVisibleStateChanged(loadMore);
                if (roomNodes == null) {
                    roomNodes = new ArrayList<>();
                }
                if (!loadMore) {
                    roomNodes.clear();
                }
                List<EpisodeSort> episodeSorts = parser.getSorts();
                ArrayList<RoomNode> newRoomNodes = new ArrayList<>();
                if (episodeSorts != null) {
                    for (EpisodeSort sort : episodeSorts) {
                        // Each sort becomes a synthetic RoomNode: its code fills the small
                        // thumbnail field, its name the room name and its id the cataId. isEpisode
                        // is set to flag it.
                        RoomNode roomNode = new RoomNode();
                        roomNode.roomThumb_small = sort.sortCode;
                        roomNode.roomName = sort.sortName;
                        roomNode.cataId = sort.sortId;
                        roomNode.isEpisode = true;
                        newRoomNodes.add(roomNode);
                    }
                }
                roomNodes.addAll(newRoomNodes);
                String enterFrom = Util.getCatalogueEnterFrom(cataId + "", null);

                for (int i = 0; i < roomNodes.size(); i++) {
                    roomNodes.get(i).enterFrom = enterFrom;
                }
                // The total handed to the view is the sort count from the reply.
                int roomTotal = parser.getCount();
                ((ChannelWithCatalogueFragment) getView()).onRoomsLoaded(roomTotal, roomNodes, newRoomNodes, loadMore);
            }
        }));
    }

    @Override
    public void loadColumn(int cataId, boolean loadMore, int page, ColumnItem.cdnState cdn, int type) {
        loadColumnData(cataId, loadMore, page, cdn, type);
    }

    @Override
    public void loadAdvanceList(int catalogId) {
        HttpTaskManager.getInstance().submit(new GetAdvanceListReq(context, catalogId, 1, 20, parser -> onAdvanceListLoaded(catalogId, parser)));
    }

    public void loadSecondCata(int catalogId) {
        HttpTaskManager.getInstance().submit(new GetSecondCataReq(parser -> onCataMenuLoaded(parser), catalogId));
    }

    @Override
    public void loadBanners(int channelId, boolean loadMore) {
        // loadMore is passed to the banner request itself and is not kept in this model.
        HttpTaskManager.getInstance().submit(new GetBannerListReq(parser -> onBannerListLoaded(parser), channelId, loadMore));
    }
}
