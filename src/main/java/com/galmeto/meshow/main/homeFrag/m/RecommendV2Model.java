/*
 * Loads the V3 recommended-room feed and the banner list for a home fragment. It accumulates room
 * pages together with parallel recommendation nodes and remembers the rooms of the last fresh
 * load. preloadHomeData submits the same kinds of request with null callbacks, before any view is
 * involved. loadPageData's callback resets the lists on a fresh load and appends on load-more. It
 * tags each room's enter-from name, then gives the view the full list, the new nodes and a
 * comparison list. roomList and recRoomList are appended together, so the carousel lookup can use
 * one index for both.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.meshow.http.GetHeadlineBannerReq;
import com.galmeto.meshow.main.homeFrag.i.RecommendV2Interface;
import com.galmeto.meshow.main.homeFrag.v.RecommendV2Fragment;
import com.galmeto.meshow.room.sns.httpparser.RecRoomParser;
import com.galmeto.meshow.room.sns.req.GetRecommendV3Req;
import com.galmeto.meshow.struct.RecRoomNode;

import java.util.ArrayList;

public class RecommendV2Model extends RecommendV2Interface.IModel<RecommendV2Fragment> {

    private ArrayList<RoomNode> roomList;
    /**
     * Copy of roomList taken after the most recent fresh load; handed to the view as the
     * comparison list on the next fresh load.
     */
    private ArrayList<RoomNode> lastRoomList;
    /**
     * Read by index i alongside roomList when a room is a carousel.
     */
    private ArrayList<RecRoomNode> recRoomList;
    /**
     * Number of consecutive successful load-more responses with no rooms.
     */
    private int emptyRetryCount;

    public static void preloadHomeData() {
        // No callback is passed, so this request acts here only through its overrides:
        // cacheability off, result caching on.
        HttpTaskManager.getInstance().submit(new GetRecommendV3Req(null, 1, 20, 0) {
            @Override
            public boolean isCacheable() {
                return false;
            }

            @Override
            public boolean shouldCacheResult() {
                return true;
            }
        });
        HttpTaskManager.getInstance().submit(new GetBannerListReq(null, GetBannerListReq.BANNER_TYPE_1, false));
        HttpTaskManager.getInstance().submit(new GetHeadlineBannerReq(null));
    }

    @Override
    public void loadPageData(boolean loadMore, int pageIndex, boolean isInit, int pageSource) {
        IHttpCallback<RecRoomParser> roomParserCallback = new IHttpCallback<RecRoomParser>() {
            @Override
            public void onResult(RecRoomParser result) {
                getView().recordRefreshTime();
                if (result.getResultCode() != 0) {
                    getView().showEmptyIfNoData(loadMore);
                    return;
                }

                int roomSize = result.getRoomNodes() == null ? 0 : result.getRoomNodes().size();
                if (!loadMore && roomSize == 0) {
                    getView().onLoadEmpty();
                    return;
                }

                getView().onVisibleStateChanged(loadMore);
                // Empty load-more pages are tolerated twice: the count goes 0 to 1, then 1 to 2,
                // and each of those still refreshes the view; the third returns before the lists
                // or the view are touched. Any non-empty page resets the count to 0.
                if (roomSize == 0) {
                    if (emptyRetryCount >= 2) {
                        return;
                    } else {
                        emptyRetryCount++;
                    }
                } else {
                    emptyRetryCount = 0;
                }
                if (null == roomList)
                    roomList = new ArrayList<>();

                if (null == recRoomList)
                    recRoomList = new ArrayList<>();

                if (!loadMore) {
                    roomList.clear();
                    recRoomList.clear();
                    // A fresh load picks carousel index 0, 1 or 2 from the clock, e.g. a time of
                    // 1000 ms gives 1000 % 3 = 1.
                    RecRoomParser.setCarouselIndex((int) (System.currentTimeMillis() % 3));
                }

                if (result.getRoomNodes() != null) {
                    roomList.addAll(result.getRoomNodes());
                    // recNodes are added in the same step as the room nodes, so index i in
                    // roomList addresses the matching RecRoomNode read below.
                    recRoomList.addAll(result.recNodes);
                }
                // The channel is fixed at "16" here. A room with recommendAttribute 3 gets the
                // name plus ".3", and one with 0 or less gets the bare name. Carousel sub-rooms
                // get the bare name and isCarousel, and the carousel's source id and name are
                // registered with EnterFromManager.
                final EnterFromManager.FromItem fromItem = EnterFromManager.FromItem.Home_Channel.withCallback(from -> from.replace("$channel", "16"));
                final String enterFrom = fromItem.buildName();
                for (int i = 0; i < roomList.size(); i++) {
                    RoomNode roomNode = roomList.get(i);
                    roomNode.enterFrom = enterFrom + (roomNode.recommendAttribute > 0 ? "." + roomNode.recommendAttribute : "");
                    if (roomNode.isCarousel) {
                        RecRoomNode carousel = recRoomList.get(i);
                        if (carousel != null && carousel.roomNodes != null) {
                            EnterFromManager.setSourceName(carousel.sourceId, carousel.sourceName);
                            for (RoomNode node : carousel.roomNodes) {
                                node.enterFrom = enterFrom;
                                node.isCarousel = true;
                            }
                        }
                    }
                }

                // The total is passed as Integer.MAX_VALUE. On load-more the comparison list is
                // just the new nodes; on a fresh load it is lastRoomList from before this load,
                // which is null on the very first one.
                getView().setRoomData(Integer.MAX_VALUE, pageIndex, roomList, result.getRoomNodes(), loadMore ? result.getRoomNodes() : lastRoomList, recRoomList, loadMore);
                // Updated only after setRoomData, so the view compared against the previous fresh
                // load. It is a copy rather than roomList itself, because roomList is cleared on
                // the next fresh load.
                if (!loadMore) {
                    if (roomList != null && !roomList.isEmpty()) {
                        if (null == lastRoomList) {
                            lastRoomList = new ArrayList<>();
                        } else {
                            lastRoomList.clear();
                        }
                        lastRoomList.addAll(roomList);
                    }
                }
            }
        };

        // Requests pages of 20, passing isInit and pageSource through to the request.
        HttpTaskManager.getInstance().submit(new GetRecommendV3Req(getContext(), roomParserCallback, pageIndex, 20, isInit, pageSource));
    }

    public void loadBanners(boolean reload) {

        HttpTaskManager.getInstance().submit(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser result) {
                // A failed banner request calls showEmptyIfNoData(false), as a failed fresh room
                // load would.
                if (result.getResultCode() == 0) {
                    ArrayList<ActivityInfo> infos = result.banners;
                    if (null != infos && infos.size() > 0) {
                        getView().setActivities(infos);
                    } else {
                        getView().setActivities(new ArrayList<>());
                    }
                } else {
                    getView().showEmptyIfNoData(false);
                }
            }

        }, GetBannerListReq.BANNER_TYPE_1, reload));
    }

    public void noop() {
    }
}
