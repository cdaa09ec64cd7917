/*
 * Fills a catalogue screen from several requests whose callbacks push rooms, sub-catalogues, news
 * and banners into the fragment from getView(). For the id returned by
 * FlexibleLiveItem.getDebugCode(), loadData runs a chain in three stages: that catalogue's own
 * column pages fill roomNodes until noMoreData, then column 2152 pages fill roomNodesSecondary
 * until isEndOfList, then topic news pages follow until noMorePages. A full reload clears both
 * lists and the four flags, then requests the first page and two fixed banner lists. When a short
 * last page leaves under 20 rooms, the handlers call loadData again to reach the next stage; other
 * ids go straight to requestColumnData.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.main.homeFrag.i.LiveBuyV2Interface;
import com.galmeto.meshow.main.homeFrag.v.LiveBuyV2CatalogueFragment;
import com.galmeto.meshow.room.sns.httpparser.CataDetailedMenuParser;
import com.galmeto.meshow.room.sns.httpparser.TopicPageParser;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.GetSecondCataReq;
import com.galmeto.meshow.room.sns.req.GetTopicPageReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.FlexibleLiveItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveBuyV2CatalogueModel extends LiveBuyV2Interface.ILiveBuyV2Model<LiveBuyV2CatalogueFragment> {
    /**
     * Number of topic news items received since the last reset; it is both the offset of the next
     * topic page and the count checked against the 20-item cap.
     */
    private int loadedCount;
    /**
     * Becomes true once a topic page comes back empty or loadedCount reaches 20; while true,
     * continuation calls to loadTopicPage return without a request.
     */
    private boolean noMorePages;
    /**
     * Rooms accumulated from the first chain stage; its size is the position sent for the next
     * page.
     */
    private ArrayList<RoomNode> roomNodes;

    /**
     * Rooms accumulated by handleColumnResult, from column 2152 in the chain or from any other
     * catalogue loaded through requestColumnData.
     */
    private ArrayList<RoomNode> roomNodesSecondary;

    /**
     * On success the parser's sub-catalogue list goes to the fragment; a failed response changes
     * nothing.
     */
    public void requestSecondCatalogue(int secondCatalogueId) {
        HttpTaskManager.getInstance().submit(new GetSecondCataReq(new IHttpCallback<CataDetailedMenuParser>() {
            @Override
            public void onResult(CataDetailedMenuParser parser) throws Exception {
                onSecondCataLoaded(parser);
            }
        }, secondCatalogueId));
    }

    @Override
    public void requestTopBanners(int catalogueId, boolean isRefresh) {
        // The chain's catalogue id is swapped for banner type 2142; any other id is sent
        // unchanged, e.g. catalogueId 7 requests banner type 7.
        int bannerType = (catalogueId == FlexibleLiveItem.getDebugCode())
                ? 2142
                : catalogueId;
        HttpTaskManager.getInstance().submit(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser parser) throws Exception {
                // A failed request reports onDataEmpty, while a successful one with a null or
                // empty list still passes an empty list so the fragment's banners are replaced.
                if(parser.getErrorCode() == 0) {
                    ArrayList<ActivityInfo> activityInfos = parser.banners;
                    if (activityInfos != null && activityInfos.size() > 0) {
                        ((LiveBuyV2CatalogueFragment) getView()).setActivityInfos(activityInfos);
                    } else {
                        ((LiveBuyV2CatalogueFragment) getView()).setActivityInfos(new ArrayList<>());
                    }
                } else {
                    getView().onDataEmpty();
                }
            }
        },bannerType, isRefresh));
    }

    @Override
    public void onUserIdChanged(int userId) {
    }


    /**
     * Set by handleColumnResult when a secondary page is short; it moves the chain from column
     * 2152 to topic pages.
     */
    private boolean isEndOfList;
    /**
     * Set by handleCatalogueData when a first-stage page is short; it moves the chain from the
     * catalogue's own pages to column 2152.
     */
    private boolean noMoreData;

    private void onSecondCataLoaded(CataDetailedMenuParser parser) throws Exception {
        if(parser.isSuccess()){
            ((LiveBuyV2CatalogueFragment) getView()).setSubCatas(parser.subCataList);
        }
    }
    /**
     * Requests 20 rooms for the first chain stage; loadMore reaches handleCatalogueData as its
     * isRefresh argument, where true appends and false replaces.
     */
    public void requestColumnDataPage(int cataId, final boolean loadMore, final int position, final ColumnItem.cdnState cdnState, final int sortType) {
        HttpTaskManager.getInstance().submit(new ColumnDataReq(new IHttpCallback<RoomParser>() {
            @Override
            public void onResult(RoomParser parser) {
               handleCatalogueData(loadMore, cataId, cdnState, sortType, parser);
            }
        }, cataId, cdnState, position, 20, sortType));
    }

    @Override
    public void loadData(int cataId, final boolean loadMore, final int position, final ColumnItem.cdnState cdnState, final int sortType) {
        // Only the chain id takes this branch and it always returns, so the single-column request
        // below serves every other id.
        if (cataId == FlexibleLiveItem.getDebugCode()) {
            if (loadMore) {
                // Load-more picks the stage from the two flags: the first stage while noMoreData
                // is false, column 2152 until isEndOfList, then topic pages.
                if (noMoreData) {
                    if (isEndOfList) {
                        // The true flag keeps loadedCount and lets noMorePages stop the request,
                        // so topic pages continue from where they stopped.
                        loadTopicPage(loadedCount, 20, true);
                    } else {
                        // The next position is the count already held, e.g. 20 secondary rooms
                        // request from position 20; the position argument is not used on
                        // load-more.
                        int page = roomNodesSecondary == null ? 0 : roomNodesSecondary.size();
                        requestColumnData(2152, true, page, cdnState, sortType);
                    }
                } else {
                    int page = roomNodes == null ? 0 : roomNodes.size();
                    requestColumnDataPage(cataId, true, page, cdnState, sortType);
                }
            } else {
                // A full reload resets every stage flag and the counter and empties both lists
                // before any new request, so the chain restarts at the first stage and old rooms
                // do not mix with new ones.
                loadedCount = 0;
                noMorePages = false;
                noMoreData = false;
                isEndOfList = false;
               if(roomNodes != null) {
                   roomNodes.clear();
               }
                if(roomNodesSecondary != null){
                   roomNodesSecondary.clear();
                }
                requestColumnDataPage(cataId, false, position, cdnState, sortType);
                // Banners and featured banners are refreshed only on a full reload of the chain
                // id, not on load-more.
                requestBanners(cataId, true);
                requestFeaturedBanners(cataId, true);
            }
            return;
        }
        requestColumnData(cataId, loadMore, position, cdnState, sortType);

    }
    
    /**
     * Removes rooms whose playState is 0, except that when the list size is odd the first such
     * room is kept. Example: [0, 1, 0] has size 3, so the first offline room stays and the second
     * goes, leaving [0, 1]; with [0, 1, 0, 1] both are removed. The list is changed in place
     * through its iterator, so callers must pass a non-null, modifiable list.
     */
    protected void filterOfflineNodes(List<RoomNode> nodes) {
        // 数量为奇数时保留第一个离线房间，其余移除
        boolean bandingAller = nodes != null && nodes.size() % 2 != 0;

        Iterator<RoomNode> it = nodes.iterator();
        while (it.hasNext()) {
            RoomNode node = it.next();
            if (node.playState == 0) {
                if (bandingAller) {
                    bandingAller = false;
                } else {
                    it.remove();
                }
            }
        }
    }


    /**
     * Resolves to 10614 only when both isTestRelease and isSecureMode are set; otherwise 323058.
     */
    private static final int catalogueRequestCode = ReleaseConfig.isTestRelease ? (ReleaseConfig.isSecureMode ? 10614 : 323058) : 323058;

    /**
     * With isRefresh true the call is a continuation that does nothing once noMorePages is set;
     * with false it restarts the counter and flag. In both cases offset is sent as given and
     * decides in the callback whether results are appended.
     */
    public void loadTopicPage(final int offset, final int pageSize, boolean isRefresh) {
        if (isRefresh) {
            if (noMorePages) return;
        } else {
            loadedCount = 0;
            noMorePages = false;
        }
        
        GetTopicPageReq req = new GetTopicPageReq(context,0, catalogueRequestCode, offset, pageSize, 1, new IHttpCallback<TopicPageParser>() {
            @Override
            public void onResult(TopicPageParser parser) {
                // Refresh time is recorded on every response; an error code only lets the fragment
                // show its empty state and leaves the counters as they were.
                long code = parser.getErrorCode();
                getView().recordRefreshTime();
                if (code != 0) {
                    getView().showEmptyIfNoData(false);
                    return;
                }

                List<UserNews> list = parser.getNewsList();
                if (null == list) list = new ArrayList<>();
                List<DynamicItemT> items = new ArrayList<>();
                for (UserNews un : list) {
                    items.add(new DynamicItemT(un, 1));
                }

                loadedCount += list.size();
                // Example: pages of 8 then 12 items give loadedCount 8, which allows more, then
                // 20, which ends paging; an empty page also ends it.
                noMorePages = (0 == list.size()) || (loadedCount >= 20);

                // offset > 0 below tells the fragment to append to its lists instead of replacing
                // them.
                getView().setLoadingState(noMorePages);
                ((LiveBuyV2CatalogueFragment)getView()).setDynamicList(items, offset > 0);
                ((LiveBuyV2CatalogueFragment)getView()).setNewsList(list, offset > 0);

                if (!noMorePages && items.isEmpty()) {
                    loadTopicPage(loadedCount, 20, true);
                }
            }
        }) {
            @Override
            public long[] getSilentCodes() {
                return new long[]{0, 6070006};
            }
        };
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Triggers when the position reaches half of loadedCount, less 10 once loadedCount is 20 or
     * more. Example: loadedCount 8 needs position 4; loadedCount 20 needs position 5, but
     * noMorePages is already true then, so no request follows. With loadedCount 0 any position
     * triggers.
     */
    public void loadMoreIfNeeded(int lastVisibleItem) {
        int totalCount = loadedCount;
        if (lastVisibleItem >= (totalCount >= 20 ? totalCount - 10 : totalCount) / 2) {
            loadTopicPage(totalCount, 20, true);
        }
    }


    /**
     * Handles first-stage pages. isRefresh true appends to roomNodes and false clears it;
     * afterwards every held room, old or new, gets the enterFrom string for cataId.
     */
    private void handleCatalogueData(final boolean isRefresh, int cataId, ColumnItem.cdnState cdnState, int sortType, RoomParser parser) {
        getView().recordRefreshTime();
        long code = parser.getErrorCode();
        if (code != 0) {
            getView().showEmptyIfNoData(false);
            return;
        }

        // success
        getView().hideEmptyAndLoading();
        if (roomNodes == null) roomNodes = new ArrayList<>();
        if (!isRefresh) {
            roomNodes.clear();
        }

        roomNodes.addAll(parser.getRoomList());
        String from = Util.getEnterFrom(cataId + "", null);
        for (int i = 0; i < roomNodes.size(); i++) {
            roomNodes.get(i).enterFrom = from;
        }

        // A page counts as the last one when it is null, empty, or holds fewer than 20 rooms, e.g.
        // 15.
        noMoreData = (parser.getRoomList() != null && parser.getRoomList().size() < 20)
                || parser.getRoomList() == null || parser.getRoomList().isEmpty();

        // 过滤离线房间
        filterOfflineNodes(parser.getRoomList());
        // The fragment gets the server total, the accumulated roomNodes and the page list passed
        // through filterOfflineNodes; roomNodes was filled before that filter ran.
        int total = parser.getTotal();

        ((LiveBuyV2CatalogueFragment) getView()).setRoomNodes(total, roomNodes, parser.getRoomList());

        // 最后一页且总数不足20时，继续加载后续内容
        if (noMoreData && roomNodes.size() < 20) {
            // When the last first-stage page leaves under 20 rooms, load-more continues the chain
            // at once; e.g. 12 rooms set noMoreData and request column 2152 from position 0. The 0
            // passed here is not used, since the load-more branch computes its own position.
            loadData(FlexibleLiveItem.getDebugCode(), true, 0, cdnState, sortType);
        }
    }

    /**
     * Serves both a plain catalogue load and the column 2152 stage of the chain; either way
     * results land in roomNodesSecondary.
     */
    private void requestColumnData(int cataId, final boolean loadMore, final int position, final ColumnItem.cdnState cdnState, final int sortType) {
        HttpTaskManager.getInstance().submit(new ColumnDataReq(new IHttpCallback<RoomParser>() {
            @Override
            public void onResult(RoomParser parser) {
                handleColumnResult(loadMore, cataId, cdnState, sortType, parser);
            }
        }, cataId, cdnState, position, 20, sortType));
    }

    private void handleColumnResult(boolean loadMore, int cataId, ColumnItem.cdnState cdnState, int sortType, RoomParser parser) {
        getView().recordRefreshTime();
        long code = parser.getErrorCode();
        if (code != 0) {
            getView().showEmptyIfNoData(false);
            return;
        }

        // success
        getView().hideEmptyAndLoading();
        if (roomNodesSecondary == null) roomNodesSecondary = new ArrayList<>();
        // A response to a non-load-more request starts the list over; load-more appends.
        if (!loadMore) {
            roomNodesSecondary.clear();
        }

        roomNodesSecondary.addAll(parser.getRoomList());
        String from = Util.getEnterFrom(cataId + "", null);
        for (int i = 0; i < roomNodesSecondary.size(); i++) {
            roomNodesSecondary.get(i).enterFrom = from;
        }

        // Same last-page rule as the first stage: null, empty, or fewer than 20 rooms.
        isEndOfList = (parser.getRoomList() != null && parser.getRoomList().size() < 20)
                || parser.getRoomList() == null || parser.getRoomList().isEmpty();

        // 过滤离线房间
        filterOfflineNodes(parser.getRoomList());
        // The fragment also receives the response's title name along with the total and both
        // lists.
        int total = parser.getTotal();

        ((LiveBuyV2CatalogueFragment) getView()).addRoomNodesWithTag(total, roomNodesSecondary, parser.getRoomList(), parser.getTitleName());

        // 最后一页且总数不足20时，继续加载后续内容
        if (cataId == 2152 && isEndOfList && (roomNodes != null ? roomNodes.size() : 0) + roomNodesSecondary.size() < 20) {
            loadData(FlexibleLiveItem.getDebugCode(), true, 0, cdnState, sortType);
        }
    }

    /**
     * Always requests banner type 2137; only the flag b is forwarded, as the request's refresh
     * argument.
     */
    public void requestBanners(int position, boolean b) {
        HttpTaskManager.getInstance().submit(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser parser) throws Exception {
                onBannerListLoaded(parser);
            }
        },2137, b));
    }
    private void onBannerListLoaded(BannerListParser parser) throws Exception {
        // Same handling as the top banners: an error reports onDataEmpty, and a missing or empty
        // list still clears the fragment's activities with an empty list.
        if(parser.getErrorCode() == 0) {
            ArrayList<ActivityInfo> activityInfos = parser.banners;
            if (activityInfos != null && activityInfos.size() > 0) {
                ((LiveBuyV2CatalogueFragment) getView()).addActivities(activityInfos);
            } else {
                ((LiveBuyV2CatalogueFragment) getView()).addActivities(new ArrayList<>());
            }
        } else {
            getView().onDataEmpty();
        }
    }

    /**
     * Requests fixed banner type 2147; the position argument is not sent.
     */
    public void requestFeaturedBanners(int position, boolean isRefresh) {
        HttpTaskManager.getInstance().submit(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser parser) throws Exception {
                onFeaturedBannerLoaded(parser);
            }
        }, 2147, isRefresh));
    }

    /**
     * Results go to setAdActivityList with the same error and empty-list rules as the other banner
     * handlers.
     */
    private void onFeaturedBannerLoaded(BannerListParser parser) throws Exception {
        if (parser.getErrorCode() == 0) {
            ArrayList<ActivityInfo> acts = parser.banners;
            if (acts != null && acts.size() > 0) {
                ((LiveBuyV2CatalogueFragment) getView()).setAdActivityList(acts);
            } else {
                ((LiveBuyV2CatalogueFragment) getView()).setAdActivityList(new ArrayList<>());
            }
        } else {
            getView().onDataEmpty();
        }
    }

}
