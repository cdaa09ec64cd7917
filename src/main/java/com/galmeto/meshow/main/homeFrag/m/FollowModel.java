/*
 * Fetches two room lists over HTTP through HttpTaskManager, in pages of 20 starting at the given
 * position, and hands the results to a FollowFragment view. Each loader keeps its own list across
 * calls. The callback clears and refills that list when isRefresh is false, and appends the page
 * to it when isRefresh is true. Subscribed-room loading also reports loading stop, success and
 * failure to the view. It uses emptyPageCount to stop sending updates after repeated empty pages.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.main.homeFrag.i.FollowInterface;
import com.galmeto.meshow.main.homeFrag.v.FollowFragment;
import com.galmeto.meshow.room.sns.httpparser.FollowRoomParser;
import com.galmeto.meshow.room.sns.req.GetFollowRoomReq;
import com.galmeto.meshow.room.sns.req.GetSubscribeRoomReq;

import java.util.ArrayList;

public class FollowModel extends FollowInterface.IModel<FollowFragment> {

    /**
     * Rooms gathered across follow requests; created on the first successful callback, never set
     * back to null.
     */
    private ArrayList<RoomNode> followRooms;
    private ArrayList<RoomNode> subscribeRooms;
    /**
     * Counts consecutive successful empty subscribe pages; any non-empty page resets it to 0.
     */
    private int emptyPageCount;


    public void loadFollowRooms(final boolean isRefresh, int position) {
        HttpTaskManager.getInstance().addTask(new GetFollowRoomReq(getContext(), position, 20,
                new IHttpCallback<FollowRoomParser>() {
                    @Override
                    public void onResult(FollowRoomParser parser) throws Exception {

                        if (parser.isSuccess()) {
                            // An empty page with isRefresh false clears the view and returns
                            // before followRooms is touched, so the old list is still held.
                            if (!isRefresh && (parser.getRoomList() == null || parser.getRoomList().size() == 0)) {
                                getView().clearItems();
                                return;
                            }
                            if (followRooms == null) {
                                followRooms = new ArrayList<>();
                            }
                            // isRefresh false replaces the gathered list with this page; true
                            // keeps earlier pages and adds this one after them.
                            if (!isRefresh) {
                                followRooms.clear();
                            }
                            if (parser.getRoomList() != null) {
                                followRooms.addAll(parser.getRoomList());
                            }
                            // Sends the whole gathered list and just this page, so the view can
                            // choose between a full reset and an append.
                            getView().appendRoomList(parser.getTotal(), followRooms, parser.getRoomList(), isRefresh);
                        } else {
                            getView().refreshAdapter();
                        }
                    }
                }));
    }

    @Override
    public void loadSubscribeRooms(final boolean isRefresh, int position, boolean isLoadMore, int pos) {

        HttpTaskManager.getInstance().addTask(new GetSubscribeRoomReq(getContext(), position, 20,
                new IHttpCallback<FollowRoomParser>() {
                    @Override
                    public void onResult(FollowRoomParser parser) throws Exception {
                        // Called first, so the loading indicator stops on success and on failure
                        // alike.
                        getView().stopLoading();
                        if (parser.isSuccess()) {
                            if (!isRefresh && (parser.getRoomList() == null || parser.getRoomList().size() == 0)) {
                                getView().onLoadFailed();
                                return;
                            }
                            // Sent before the empty-page check, so the view hears of success even
                            // when the list update below is skipped.
                            getView().onDataLoaded(isRefresh);

                            // Only isRefresh true reaches here with an empty page. Counts 0 to 1,
                            // then 1 to 2, and both of those pages still reach replaceRoomList;
                            // the third empty page in a row returns early, until a non-empty page
                            // resets the count.
                            if (parser.getRoomList() == null || parser.getRoomList().size() == 0) {
                                if (emptyPageCount >= 2) {
                                    return;
                                } else {
                                    emptyPageCount++;
                                }
                            } else {
                                emptyPageCount = 0;
                            }

                            if (subscribeRooms == null) {
                                subscribeRooms = new ArrayList<>();
                            }
                            if (!isRefresh) {
                                subscribeRooms.clear();
                            }
                            if (parser.getRoomList() != null) {
                                subscribeRooms.addAll(parser.getRoomList());
                            }
                            getView().replaceRoomList(parser.getTotal(), subscribeRooms, parser.getRoomList(), isRefresh);
                        } else {
                            getView().onLoadFailed();
                        }
                    }
                }));

    }
}
