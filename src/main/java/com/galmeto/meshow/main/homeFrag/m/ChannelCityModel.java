/*
 * Loads rooms for the city channel and hands them to its fragment. loadColumn picks one of two
 * requests from the id returned by getProvinceId, and both callbacks funnel into
 * onCityRoomsLoaded. That method keeps the rooms list across pages, replacing it on a first load
 * and appending on load-more. The provinceId field is filled as a side effect of getProvinceId and
 * is read right after by the province request.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.NearByParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.v.ChannelCityFragment;
import com.galmeto.meshow.room.sns.httpparser.NewRoomParser;
import com.galmeto.meshow.room.sns.req.ColumnCityReq;
import com.galmeto.meshow.room.sns.req.ColumnProvinceReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;

public class ChannelCityModel extends ChannelInterface.IModel<ChannelCityFragment> {

    /**
     * Set only by getProvinceId from the application's city info; it keeps its earlier value when
     * that info is null.
     */
    private int provinceId;
    /**
     * Rooms from every page loaded so far; created on the first successful result.
     */
    private ArrayList<RoomNode> rooms;

    /**
     * Returns the selected area id when an area was chosen, otherwise the city id, which is 0 when
     * there is no city info. Either way it first refreshes the provinceId field.
     */
    private int getProvinceId() {
        int cityId = 0;
        if (KKCommonApplication.getInstance().cityInfo != null) {
            provinceId = KKCommonApplication.getInstance().cityInfo.getProvinceId();
            cityId = KKCommonApplication.getInstance().cityInfo.getCityId();
        }
        return MeshowSetting.getInstance().isAreaSelected() ?
                MeshowSetting.getInstance().getAreaId() :
                cityId;
    }

    private void onCityRoomsLoaded(long code, ArrayList<RoomNode> newRooms, int total, boolean isLoadMore, int columnId) {
        if (code != 0) {
            getView().showEmptyIfNoData(isLoadMore);
            return;
        }
        // An empty first page shows the empty state. An empty load-more result falls through and
        // adds nothing.
        if (!isLoadMore && (newRooms == null || newRooms.size() == 0)) {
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
        if (newRooms == null) {
            newRooms = new ArrayList<>();
        }
        rooms.addAll(newRooms);
        // Every room, including those from earlier pages, gets the same entry source built from
        // the column id.
        String from = Util.getHomeChannelFrom(columnId + "", null);
        for (int i = 0; i < rooms.size(); i++) {
            rooms.get(i).enterFrom = from;
        }

        // A first page of 20 rooms followed by a load-more of 15 leaves rooms at 35, while
        // newRooms holds only the 15.
        getView().onRoomsLoaded(total, rooms, newRooms, isLoadMore);
    }

    @Override
    public void loadColumn(int columnId, boolean isLoadMore, int reqPage, ColumnItem.cdnState havecdn, int isVertical) {
        int provinceId = getProvinceId();
        // A positive area or city id uses the province request with that id and the stored
        // provinceId. Otherwise the city request asks for page reqPage of 20 rooms.
        if (provinceId > 0) {
            HttpTaskManager.getInstance().submit(
                    new ColumnProvinceReq(getContext(), new IHttpCallback<NewRoomParser>() {
                        @Override
                        public void onResult(NewRoomParser parser) {
                            // Only this branch records the refresh time before handling the
                            // result.
                            getView().recordRefreshTime();
                            onCityRoomsLoaded(parser.getResultCode(), parser.rooms, parser.roomTotal, isLoadMore, columnId);
                        }
                    }, provinceId, this.provinceId, reqPage, 20)
            );

        } else {
            HttpTaskManager.getInstance().submit(
                    new ColumnCityReq(new IHttpCallback<NearByParser>() {
                        @Override
                        public void onResult(NearByParser parser) throws Exception {
                            onCityRoomsLoaded(parser.getResultCode(), parser.getRoomList(), parser.getRoomTotal(), isLoadMore, columnId);
                        }
                    }, "", ColumnItem.cdnState.CDN_HAVE, reqPage, 20)
            );
        }
    }

    @Override
    public void loadAdvanceList(int tagID) {
        //no use
    }

    @Override
    public void loadBanner(int bannerPosition, boolean autoHide) {
        //no use
    }
}
