/*
 * Decides whether the movie order list is available for the current room and shows that list as a
 * bottom pop-up. onRoomInfoChanged stores the room's user id. For room source 2 it asks the server
 * through CheckRoomByTitleIdReq; for any other source it reports 0. The callback receives 1 only
 * when the server confirms, otherwise 0, and its second argument is always -1. showOrderList later
 * opens the pop-up using the last stored user id.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.MovieOrderListPop;
import com.galmeto.meshow.room.sns.req.CheckRoomByTitleIdReq;

public class MovieOrderListManager extends BaseMeshowVertManager {

    private final Context context;
    /**
     * Shared with the pop-up; it is told 1 or 0 as the first argument.
     */
    private Callback2<Integer, Long> callback;
    private final RoomPopStack popStack;
    private long userId;
    private MovieOrderListPop orderListPop;

    public MovieOrderListManager(Context context, RoomPopStack popStack, Callback2<Integer, Long> callback) {
        this.popStack = popStack;
        this.context = context;
        this.callback = callback;
    }

    private void reportFailure() {
        callback.accept(0, -1L);
    }

    private void requestOrderAuth() {
        HttpTaskManager.getInstance().submit(
                new CheckRoomByTitleIdReq(context, userId, 1001L,
                        (SingleValueParser<Boolean> obj) -> onAuthResult(obj)
                )
        );
    }

    private void onAuthResult(SingleValueParser parser) throws Exception {
        // 1 only when the result code is 0 and the value is a non-null true; a null value or any
        // other code yields 0.
        boolean visibility = parser.getResultCode() == 0L && parser.getValue() != null && (Boolean) parser.getValue();
        callback.accept(visibility ? 1 : 0, -1L);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // A null roomInfo resets the id to 0, which showOrderList then passes as the actor id.
        userId = roomInfo == null ? 0 : roomInfo.getUserId();
        if (callback != null) {
            if (roomInfo != null && roomInfo.getRoomSource() == 2) {
                requestOrderAuth();
            } else {
                runOnMain(() -> reportFailure());
            }
        }
    }


    public void showOrderList() {
        // Created once and reused; later calls only update the actor id and refresh it.
        if (orderListPop == null) orderListPop = new MovieOrderListPop(context, popStack, callback);
        orderListPop.setActorId(userId);
        orderListPop.refresh();
        popStack.pushPopable(orderListPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }
}
