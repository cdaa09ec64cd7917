/*
 * Loads a channel's room pages, banners and match previews and pushes each result to the
 * ChannelFragment view. Every loader submits one request to HttpTaskManager, and its callback
 * reports back to the view. Room pages share the rooms list, which is cleared on a first load and
 * appended on load-more. Banner loading chooses between two request types by the position value.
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
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.v.ChannelFragment;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.GetVRBannerListReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.AdvanceListBean;

import java.util.ArrayList;

public class ChannelModel extends ChannelInterface.IModel<ChannelFragment> {

    /**
     * Rooms from every page loaded so far; the whole list goes to the view on each successful
     * load.
     */
    private ArrayList<RoomNode> rooms;

    @Override
    public void loadColumn(int columnId, boolean isLoadMore, int reqPage, ColumnItem.cdnState havecdn, int isVertical) {
        requestColumnData( columnId, isLoadMore, reqPage, havecdn, isVertical);
    }

    @Override
    public void loadAdvanceList(int tagID) {
        requestAdvanceList( tagID);
    }

    @Override
    public void loadBanner(int bannerPosition, boolean autoHide) {

        // Any position other than 651 goes to the generic banner request with the caller's
        // autoHide. Position 651 uses GetVRBannerListReq, which takes its position and count from
        // that class and ignores both arguments.
        if(bannerPosition != 651){
            requestBanners(bannerPosition, autoHide);
            return;
        }

        loadVrBanner();
    }

    private void loadVrBanner() {
        HttpTaskManager.getInstance().submit(new GetVRBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser parser) {
                // Success with no banners still calls setActivityInfos, with an empty list rather
                // than null; only a failed result code reaches onDataEmpty.
                if (parser.getResultCode() == 0) {
                    ArrayList<ActivityInfo> banners = parser.banners;
                    if (banners != null && banners.size() > 0) {
                        getView().setActivityInfos(banners);
                    } else {
                        getView().setActivityInfos(new ArrayList<>());
                    }
                } else {
                    getView().onDataEmpty();
                }
            }
        }, GetVRBannerListReq.bannerPosition, GetVRBannerListReq.bannerCount));
    }

    /**
     * A failed result is dropped without any call to the view. On success the value is cast to
     * AdvanceListBean and its preview list is shown under the tag.
     */
    private void onAdvanceListLoaded(int tagID, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            AdvanceListBean bean = (AdvanceListBean) parser.getValue();
            getView().showSportAdvance(bean.matchPreviewList, tagID);
        }
    }

    private void onColumnDataLoaded(boolean isLoadMore, int columnId, RoomParser parser) throws Exception {
        // The refresh time is recorded before the result code is checked, so it updates even on
        // errors.
        getView().recordRefreshTime();
        if (parser.getResultCode() != 0) {
            getView().showEmptyIfNoData(isLoadMore);
            return;
        }

        // An empty first page shows the empty state. An empty load-more result falls through and
        // adds nothing.
        if (!isLoadMore && (parser.getRoomList() == null || parser.getRoomList().size() == 0)) {
            getView().onLoadEmpty();
            return;
        }

        getView().onVisibleStateChanged(isLoadMore);

        if (rooms == null) {
            rooms = new ArrayList<>();
        }

        if (!isLoadMore) {
            rooms.clear();
        }

        // A null list on load-more adds nothing, but that null is still passed as the new batch to
        // onRoomsLoaded.
        if (parser.getRoomList() != null) {
            rooms.addAll(parser.getRoomList());
        }
        // Every room, including those from earlier pages, gets the same entry source built from
        // the column id.
        String from = Util.getHomeChannelFrom(columnId + "", null);
        for (int i = 0; i < rooms.size(); i++) {
            rooms.get(i).enterFrom = from;
        }

        int total = parser.getRoomTotal();

        getView().onRoomsLoaded(total, rooms, parser.getRoomList(), isLoadMore);
    }

    private void requestAdvanceList(int tagID) {
        // Always requests page 1 with 20 items for the tag.
        HttpTaskManager.getInstance().submit(
                new GetAdvanceListReq(context, tagID, 1, 20, parser -> onAdvanceListLoaded(tagID, parser))
        );
    }

    private void requestBanners(int bannerPosition, boolean autoHide) {
        HttpTaskManager.getInstance().submit(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResult(BannerListParser parser) {
                if (parser.getResultCode() == 0) {
                    ArrayList<ActivityInfo> banners = parser.banners;
                    if (banners != null && banners.size() > 0) {
                        getView().setActivityInfos(banners);
                    } else {
                        getView().setActivityInfos(new ArrayList<>());
                    }
                } else {
                    getView().onDataEmpty();
                }
            }
        }, bannerPosition, autoHide));
    }

    private void requestColumnData(int columnId, boolean isLoadMore, int reqPage, ColumnItem.cdnState havecdn, int isVertical) {
        // The lambda captures isLoadMore and columnId, so the handler knows which load and column
        // a result belongs to.
        IHttpCallback<RoomParser> callBack = parser -> onColumnDataLoaded(isLoadMore, columnId, parser);

        // Requests 20 rooms per page and forwards the cdn state and vertical flag unchanged.
        HttpTaskManager.getInstance().submit(
                new ColumnDataReq(getContext(), callBack, columnId, havecdn, reqPage, 20, isVertical)
        );
    }
}
