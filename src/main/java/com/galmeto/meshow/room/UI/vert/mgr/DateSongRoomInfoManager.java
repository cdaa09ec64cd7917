/*
 * Manages the room info header of a date-song room and tracks whether the current user follows the
 * room owner. Each room info change sends a follow-state request unless the owner is the current
 * user. That reply comes through the HTTP message dump registration made in the constructor and is
 * routed by path to onFollowStateParsed. followRoom sends a subscribe request with its own
 * callback, which shows the followed state on success.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.IsSubscribeRoomReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SubscribeRoomReq;
import com.galmeto.kkcommon.struct.BooleanData;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateSongRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;

public class DateSongRoomInfoManager extends BaseRoomInfoManager implements IHttpCallback<Parser> {

    private final String dumpKey;

    public DateSongRoomInfoManager(View root, RoomListener.RoomInfoClick listener, Context context) {
        super(root, listener, context);
        // Replies of callback-less requests (isFollow) arrive through onResult.
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Uses the key returned by addCallback so replies stop reaching this manager after
        // destroy.
        HttpMessageDump.getInstance().unregister(dumpKey);
    }


    @Override
    protected IRoomInfoView createView() {
        return new DateSongRoomInfoView();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo data) {
        super.onRoomInfoChanged(data);
        checkFollowState();
    }

    private void checkFollowState() {
        // No request is sent when room info is null or the room owner is the current user, so the
        // view keeps its current follow state.
        if (roomInfo != null && roomInfo.getUserId() != CommonSetting.getInstance().getUserId()) {
            HttpTaskManager.getInstance().execute(new IsSubscribeRoomReq(context, roomInfo.getUserId()));
        }
    }

    public void followRoom() {
        if (roomInfo != null) {

            HttpTaskManager.getInstance().execute(new SubscribeRoomReq(context, roomInfo.getUserId(), new IHttpCallback<ObjectValueParser<BooleanData>>() {
                @Override
                public void onResult(ObjectValueParser<BooleanData> objectValueParser) throws Exception {
                    if (objectValueParser.isSuccess()) {
                        BooleanData dataresult = objectValueParser.getValue();
                        // Only a successful reply whose data is true changes the view; a false
                        // result or a failure leaves the follow state as it was.
                        if (dataresult != null && dataresult.data) {
                            if (view != null) {
                                showFollowState();
                            }
                        }

                    }
                }
            }));

        }
    }

    /**
     * On success, true shows the followed state, and false or missing data hides it; a failed
     * reply leaves the view unchanged. The cast assumes the isFollow reply is parsed as
     * ObjectValueParser<BooleanData>.
     */
    private void onFollowStateParsed(Parser parser){
        if (parser.isSuccess()) {
            BooleanData data = ((ObjectValueParser<BooleanData>) parser).getValue();
            if (data != null) {
                if (view != null) {
                    if (data.data) showFollowState(); else hideFollowState();
                }
            } else {
                if (view != null) {
                    hideFollowState();
                }
            }
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Every reply seen by the dump passes through here, and only the isFollow path is handled.
        parser.whenMatch("/roomApi/room/isFollow", this::onFollowStateParsed);
    }
}
