/*
 * Loads pages of rooms for one column and hands the growing list to the mobile fragment. Each
 * response records the refresh time and reports errors and an empty first page to the view;
 * otherwise it appends the page's rooms to roomNodes, tagging each with an enterFrom string, and
 * passes the full list on. A first-page request clears the earlier rooms.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.homeFrag.i.MobileInterface;
import com.galmeto.meshow.main.homeFrag.v.MobileFragment;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;

public class MobileModel extends MobileInterface.IModel<MobileFragment>{

    private ArrayList<RoomNode> roomNodes;

    /**
     * Requests 20 rooms from position with CDN state CDN_HAVE and the given sort type; loadMore
     * decides whether the response appends or replaces.
     */
    public void requestColumnData(int cataId, final boolean loadMore, final int position, int sortType) {
            HttpTaskManager.getInstance().submit(new ColumnDataReq(getContext(), new IHttpCallback<RoomParser>() {
                    @Override
                    public void onResult(RoomParser parser) {
                        getView().recordRefreshTime();
                        long code = parser.getErrorCode();
                        // An error code triggers both showEmptyIfNoData(false) and onEmpty, and
                        // leaves roomNodes as it was.
                        if (parser.getErrorCode() != 0) {
                            getView().showEmptyIfNoData(false);
                            getView().onEmpty();
                            return;
                        }

                        if (code == 0) {
                            // An empty first page only reports onLoadEmpty and keeps the old
                            // roomNodes; an empty load-more page goes on and appends nothing.
                            if (!loadMore && (parser.getRoomList() == null || parser.getRoomList().size() == 0)) {
                                getView().onLoadEmpty();
                                return;
                            }
                            getView().hideEmptyAndLoading();
                            if (roomNodes == null) {
                                roomNodes = new ArrayList<>();
                            }
                            if (!loadMore) {
                                roomNodes.clear();
                            }
                            // The enterFrom string is built from the fixed value "431", not from
                            // cataId, so every room gets the same one.
                            String from = Util.getEnterFrom("431", null);

                            // Copying into temp lets a null page list act as empty.
                            ArrayList<RoomNode> temp = new ArrayList<>();

                            if (parser.getRoomList() != null)
                                temp.addAll(parser.getRoomList());
                            for(int i = 0;i< temp.size();i++){
                                temp.get(i).enterFrom = from;
                            }
                            roomNodes.addAll(temp);
                            int total = parser.getTotal();
                            // The fragment hears nothing when the page list is null. The last
                            // argument is true when the page held 20 or more rooms, e.g. 20 gives
                            // true and 15 gives false.
                            if(parser.getRoomList() != null)
                                ((MobileFragment) getView()).onRoomsLoaded(roomNodes, total, parser.getRoomList().size() >= 20);
                        }
                    }
            }, cataId, ColumnItem.cdnState.CDN_HAVE, position, 20, sortType));
    }

}
