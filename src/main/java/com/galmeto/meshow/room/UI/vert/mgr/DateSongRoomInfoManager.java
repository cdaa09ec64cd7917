package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.IsSubscribeRoomReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SubscribeRoomReq;
import com.galmeto.kkcommon.struct.BooleanData;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateSongRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;

/**
 * Room info header for date-song rooms, with follow-state lookup and following added.
 */
public class DateSongRoomInfoManager extends BaseRoomInfoManager {

    public DateSongRoomInfoManager(View root, RoomListener.RoomInfoClick listener, Context context) {
        super(root, listener, context);
    }


    @Override
    protected IRoomInfoView createRoomInfoView() {
        return new DateSongRoomInfoView();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo data) {
        super.onRoomInfoChanged(data);
        // Follow state is checked again on every room info update.
        checkFollowState();
    }

    private void checkFollowState() {
        // No lookup is made for the user's own room. The request has no callback; the state is
        // applied only in onFollowStateParsed, registered for /roomApi/room/isFollow.
        if (userProfile != null && userProfile.getUserId() != CommonSetting.getInstance().getUserId()) {
            HttpTaskManager.getInstance().execute(new IsSubscribeRoomReq(context, userProfile.getUserId()));
        }
    }

    /**
     * The view changes only when the server reports success with data true. The casts assume
     * createRoomInfoView's DateSongRoomInfoView.
     */
    public void followRoom() {
        if (userProfile != null) {

            HttpTaskManager.getInstance().execute(new SubscribeRoomReq(context, userProfile.getUserId(), new IHttpCallback<ObjectValueParser<BooleanData>>() {
                @Override
                public void onResponse(ObjectValueParser<BooleanData> objectValueParser) throws Exception {
                    if (objectValueParser.isSuccess()) {
                        BooleanData dataresult = objectValueParser.getValue();
                        if (dataresult != null && dataresult.data) {
                            if (roomInfoView != null) {
                                ((DateSongRoomInfoView) roomInfoView).onFollowSuccess();
                            }
                        }

                    }
                }
            }));

        }
    }

    /**
     * A successful parse with no value counts as not followed. A failed parse leaves the shown
     * state unchanged.
     */
    private void onFollowStateParsed(Parser parser){
        if (parser.isSuccess()) {
            BooleanData data = ((ObjectValueParser<BooleanData>) parser).getValue();
            if (data != null) {
                if (roomInfoView != null) {
                    ((DateSongRoomInfoView) roomInfoView).setFollowState(data.data);
                }
            } else {
                if (roomInfoView != null) {
                    ((DateSongRoomInfoView) roomInfoView).setFollowState(false);
                }
            }
        }
    }

    @Override
    public void registerParsers(Parser parser) throws Exception {
        super.registerParsers(parser);
        // super runs first so the base class's URL handlers stay registered.
        parser.handleUrl("/roomApi/room/isFollow", this::onFollowStateParsed);
    }
}
