/*
 * Fetches home-channel data for a fragment: a banner list, paged recommended rooms, "trump" rooms
 * and match previews. Each fetch goes through HttpTaskManager, and its callback pushes the result
 * to getView(). Both recommended-room loaders route their responses through handleRoomResult,
 * which keeps the accumulated roomList and the server cursor. loadTrumpRooms appends to that same
 * roomList, so the list is shared across request kinds. A page with pageIndex above 0 sends the
 * cursor saved from the previous response, so it should be requested only after the page before it
 * has returned.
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
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.http.GetAdvanceListReq;
import com.galmeto.meshow.main.homeFrag.i.RecommendInterface;
import com.galmeto.meshow.main.homeFrag.v.RecommendFragment;
import com.galmeto.meshow.room.sns.req.GetRecommendReq;
import com.galmeto.meshow.room.sns.req.GetTrumpRoomListReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.AdvanceListBean;

import java.util.ArrayList;

public class RecommendModel extends RecommendInterface.IModel<RecommendFragment> {

    /**
     * Index from the last successful room response; sent with the request only when pageIndex > 0,
     * otherwise -1 is sent.
     */
    private int cursor;
    /**
     * Rooms the view currently shows; created lazily, cleared on a non-append load and appended to
     * otherwise.
     */
    private ArrayList<RoomNode> roomList;

    private void loadBanners(boolean reload) {

        HttpTaskManager.getInstance().submit(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser result) {
                // Result code 0 is success; a success with null or empty banners still sends an
                // empty list, so the view's banner area is reset rather than kept from an earlier
                // load.
                if (result.getResultCode() == 0) {
                    ArrayList<ActivityInfo> infos = result.banners;
                    if (null != infos && infos.size() > 0) {
                        getView().setActivityInfos(infos);
                    } else {
                        getView().setActivityInfos(new ArrayList<>());
                    }
                } else {
                    getView().onDataEmpty();
                }
            }

        }, GetBannerListReq.BANNER_TYPE_1, reload));
    }

    private void handleRoomResult(RoomParser result, int channelId, boolean append, int pageIndex) {
        getView().recordRefreshTime();
        if (result.getResultCode() != 0) {
            getView().showEmptyIfNoData(append);
            return;
        }

        // A null node list counts as zero rooms: an empty first page shows the empty state, while
        // an empty appended page falls through and re-sends the unchanged list.
        int roomSize = result.getRoomNodes() == null ? 0 : result.getRoomNodes().size();
        if (!append && roomSize == 0) {
            getView().onLoadEmpty();
            return;
        }

        getView().onVisibleStateChanged(append);
        if (null == roomList)
            roomList = new ArrayList<>();

        if (!append)
            roomList.clear();

        if (roomSize > 0)
            roomList.addAll(result.getRoomNodes());
        // Every room in the list, earlier pages included, gets one enter-from name, built by
        // replacing "$channel" in the Home_Channel template with channelId.
        final EnterFromManager.FromItem fromItem = EnterFromManager.FromItem.Home_Channel.withCallback(from -> from.replace("$channel", channelId + ""));
        final String enterFrom = fromItem.buildName();
        for (int i = 0; i < roomList.size(); i++) {
            roomList.get(i).enterFrom = enterFrom;
        }

        int total = result.getRoomTotal();
        getView().setRoomData(total, roomList, result.getRoomNodes());
        // Saved only after the view has the data; the next request with pageIndex > 0 sends it.
        cursor = result.getRoomListIndex();
    }

    @Override
    public void loadRecommendList(int channelId, boolean append, int pageIndex,
                                  ColumnItem.cdnState state, int pageSource) {

        // A state other than API makes the request's trailing boolean true.
        IHttpCallback<RoomParser> callback = result -> handleRoomResult(result, channelId, append, pageIndex);
        // Pages of 20; apart from that trailing flag, this request differs from loadRecommendPage
        // only in its third numeric argument, 1 here and 0 there.
        HttpTaskManager.getInstance().submit(new GetRecommendReq(getContext(), callback,
                pageIndex, 20, 1,
                pageIndex > 0 ? cursor : -1,
                (state != ColumnItem.cdnState.API)));
    }

    public void loadTrumpRooms(int channelId, boolean poolSucProb) {
        IHttpCallback<RoomParser> hC = new IHttpCallback<RoomParser>() {

            @Override
            public void onResult(RoomParser result) throws Exception {
                getView().recordRefreshTime();
                // Trump rooms are always appended and never clear the list; the enter-from name
                // from Util.getHomeChannelFrom overwrites the names that handleRoomResult set on
                // earlier rooms. A failed result only records the refresh time.
                if (result.isSuccess()){
                    if (null == roomList)
                        roomList = new ArrayList<>();
                    roomList.addAll(result.getRoomNodes());
                    String enterFrom = Util.getHomeChannelFrom(channelId+"", null);
                    for (int i = 0; i < roomList.size(); i++) {
                        roomList.get(i).enterFrom = enterFrom;
                    }
                    // Only the newly received nodes go to setRooms, not the accumulated list.
                    getView().setRooms(result.getRoomNodes());
                }
            }
        };
        HttpTaskManager.getInstance().submit(new GetTrumpRoomListReq(hC, poolSucProb));
    }

    public void loadRecommendPage(int channelId, boolean append, int pageIndex) {
        HttpTaskManager.getInstance().submit(new GetRecommendReq(getContext(), new IHttpCallback<RoomParser>() {

            @Override
            public void onResult(RoomParser result) throws Exception {
                handleRoomResult(result, channelId, append, pageIndex);
            }
        }, pageIndex, 20, 0, pageIndex > 0 ? cursor : -1));
    }

    @Override
    public void loadMatchPreview(int channelId) {
        // Asks for the first page of 20 preview entries for the channel.
        HttpTaskManager.getInstance().submit(new GetAdvanceListReq(context, channelId, 1, 20, result -> showMatchPreview(channelId, result)));
    }

    private void showMatchPreview(int channelId, ObjectValueParser<AdvanceListBean> result) throws Exception {

        // A failed result is dropped without notifying the view.
        if (result.isSuccess()) {
            AdvanceListBean advanceListBean = result.getValue();
            getView().showSportAdvance(advanceListBean.matchPreviewList, channelId);
        }
    }

    @Override
    public void reloadBanners(int channelId, boolean reload) {
        // The reload flag goes straight into GetBannerListReq.
        loadBanners(reload);
    }

}
