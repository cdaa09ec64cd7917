/*
 * Loads the hot-room list page by page, and the banner strip for the hot tab. Rooms from each
 * reply are kept in roomNodes, stamped with an enterFrom label for the hot channel and handed to
 * the fragment together with the page alone. emptyPageCount tracks consecutive empty pages so that
 * repeated empty replies stop reaching the view. Server banners are shown with the currently
 * visible charge banner, if any, placed first.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.meshow.main.homeFrag.i.HotInterface;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.meshow.room.ChargeBannerManager;
import com.galmeto.meshow.room.sns.req.GetKKHotRoomListV2Req;

import java.util.ArrayList;

public class HotModel extends HotInterface.IModel<HotFragment> {

    private ArrayList<RoomNode> roomNodes;
    /**
     * Consecutive empty pages seen. Any non-empty page resets it to 0.
     */
    private int emptyPageCount;

    @Override
    public void loadPageData(boolean refresh, int page, boolean refreshData, int topNMinuteStar) {
        IHttpCallback<RoomParser> callback = new IHttpCallback<RoomParser>() {

            @Override
            public void onResult(RoomParser response) {
                getView().recordRefreshTime();
                // Failed replies pass refresh to showEmptyIfNoData and leave roomNodes unchanged.
                if (response.getResultCode() != 0L) {
                    getView().showEmptyIfNoData(refresh);
                    return;
                }

                // With refresh false an empty reply ends here, so the empty-page counter below
                // only sees replies where refresh is true.
                if ((!refresh && (response.getRoomNodes() == null || response.getRoomNodes().size() == 0))) {
                    getView().onLoadEmpty();
                    return;
                }
                getView().onVisibleStateChanged(refresh);
                ArrayList<RoomNode> roomNodeList = response.getRoomNodes();
                // give up after more than two empty pages in a row
                if (roomNodeList == null || response.getRoomNodes().size() == 0) {
                    // Trace: empty replies move the count from 0 to 1, then from 1 to 2, and the
                    // third returns before touching roomNodes or calling addRoomNodes.
                    if (emptyPageCount >= 2) {
                        return;
                    }
                    emptyPageCount++;
                } else {
                    emptyPageCount = 0;
                }
                if (roomNodes == null) {
                    roomNodes = new ArrayList<>();
                }
                // Here refresh false replaces the stored list, while refresh true appends to it.
                if (!refresh) {
                    roomNodes.clear();
                }
                if (roomNodeList != null) {
                    roomNodes.addAll(roomNodeList);
                }

                // The label comes from the Home_Channel template with $channel replaced by -1.
                String enterFrom = EnterFromManager.FromItem.Home_Channel.withCallback(callback -> {
                    return callback.replace("$channel", "-1");
                }).buildName();

                for (int i = 0; i < roomNodes.size(); i++) {
                    roomNodes.get(i).enterFrom = enterFrom;
                }
                // No total comes from this reply, so Integer.MAX_VALUE is passed to the view.
                int roomTotal = Integer.MAX_VALUE;
                ((HotFragment) getView()).addRoomNodes(roomTotal, page, roomNodes, response.getRoomNodes(), refresh);
            }
        };
        // Pages hold 20 rooms. refreshData and topNMinuteStar go straight to the request.
        HttpTaskManager.getInstance().submit(new GetKKHotRoomListV2Req(getContext(), callback, page, 20, refreshData, topNMinuteStar));
    }

    public void loadBannerList(boolean refreshDatas) {
        HttpTaskManager.getInstance().submit(
                new GetBannerListReq(new IHttpCallback<BannerListParser>() {
                    @Override
                    public void onResult(BannerListParser parser) {
                        if (parser.getResultCode() == 0) {
                            // A non-null server list is used as it is, so the charge banner is
                            // inserted into the parser's own list.
                            ArrayList<ActivityInfo> activityList = parser.banners != null ? parser.banners : new ArrayList<>();
                            ActivityInfo channelBanner = ChargeBannerManager.getVisibleActivityInfo();
                            if (channelBanner != null) {
                                activityList.add(0, channelBanner);
                            }

                            ((HotFragment) getView()).setActivityList(activityList);

                        } else {
                            // Failed replies report no data instead of setting banners.
                            getView().onNoData();
                        }
                    }
                }, GetBannerListReq.BANNER_TYPE_2, refreshDatas)
        );
    }
}
