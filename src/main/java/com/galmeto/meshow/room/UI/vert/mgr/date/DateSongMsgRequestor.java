/*
 * Sends the seat, microphone, live-session, charm-rank and rule requests of a song date room to
 * the server through the shared HttpTaskManager instance. Most requests carry the room owner's
 * userId, and most response handlers pass a failed result code to
 * IDateMsgRequestCallback.onUserRemoved. Joining the mic or a host seat first asks for audio
 * permission through KKPermissions and then checks for the user's own room, stealth mode and host
 * state. userId changes in onRoomInfoChanged, so requests sent after a room switch target the new
 * room.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.Activity;
import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetGiftCpBackgroundConfig;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.DateSongCharmRankParser;
import com.galmeto.meshow.room.sns.req.CleanCpReq;
import com.galmeto.meshow.room.sns.req.SongChangeAudioStateReq;
import com.galmeto.meshow.room.sns.req.SongDoUserSeatInLeaveReq;
import com.galmeto.meshow.room.sns.req.SongEndLiveReq;
import com.galmeto.meshow.room.sns.req.SongGetGameRuleReq;
import com.galmeto.meshow.room.sns.req.SongHostCharmRankReq;
import com.galmeto.meshow.room.sns.req.SongHostSeatInReq;
import com.galmeto.meshow.room.sns.req.SongHostSeatLeaveReq;
import com.galmeto.meshow.room.sns.req.SongInMicReq;
import com.galmeto.meshow.room.sns.req.SongOutMicReq;
import com.galmeto.meshow.room.sns.req.SongStartLiveReq;
import com.galmeto.meshow.room.sns.req.SongSwitchSeatReq;
import com.galmeto.meshow.room.sns.req.SongUserSeatLeaveReq;
import com.galmeto.meshow.room.struct.BooleanResult;
import com.galmeto.kkcommon.struct.GameRuleBean;

import java.util.ArrayList;
import java.util.List;

public class DateSongMsgRequestor extends BaseDateMsgRequestor {

    /**
     * Used to build requests and read tip strings; requestPermission casts it to Activity, so it
     * must be one when the mic or host seat is requested.
     */
    private Context context;
    /**
     * Room owner id sent with most requests; set in the constructor and replaced by
     * onRoomInfoChanged when a non-null RoomInfo arrives.
     */
    private long userId;
    /**
     * Written only by onRoomInfoChanged.
     */
    private int roomSource;
    IFrag2MainAction mainAction;
    /**
     * These two fields are package-visible so SuccessCallbackHandler can read callback through its
     * requestor field.
     */
    IDateMsgRequestCallback callback;

    public DateSongMsgRequestor(Context context, IFrag2MainAction action, long userId, IDateMsgRequestCallback callback) {
        this.mainAction = action;
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * Passes a failed result code to the room callback and does nothing on success or when no
     * callback is set.
     */
    private void handleFailure(RcParser parser) throws Exception {
        if(!parser.isSuccess() && this.callback != null) {
            this.callback.onUserRemoved(parser.getResultCode());
        }
    }

    /**
     * The caller's callback gets the result code whether or not the request succeeded; the room
     * callback additionally hears about failures only. A null resultCallback skips the first step.
     */
    private void handleResult(Callback1 resultCallback, RcParser parser) throws Exception {
        if(resultCallback != null) {
            resultCallback.invoke(parser.getResultCode());
        }
        if (!parser.isSuccess() && this.callback != null) {
            this.callback.onUserRemoved(parser.getResultCode());
        }
    }

    /**
     * Forwards the parsed charm list only on success and only when both the list and the room
     * callback are non-null, so an empty list is still delivered but a missing one is not.
     */
    private void handleCharmRank(DateSongCharmRankParser parser) throws Exception {
        if(parser.isSuccess()) {
            ArrayList<RoomMember> list = parser.charmRankList;
            if (list != null && this.callback != null) {
                this.callback.onMembersLoaded(list);
            }
        }

    }

    public void requestOutMic() {
        HttpTaskManager.getInstance().submit(new SongOutMicReq(new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rcParser) throws Exception {
                if (!rcParser.isSuccess() && callback != null) {
                    callback.onUserRemoved(rcParser.getResultCode());
                }
            }
        }, userId));
    }

    /**
     * Requests audio permission first; a denial is ignored, so the request is never sent without
     * it.
     */
    public void requestInMic() {
        requestPermission(new OnPermission() {
            @Override
            public void onDenied(List<String> permissions, boolean all) {
            }

            @Override
            public void onGranted(List<String> permissions) {
                // Stops here whenever a callback is set and reports itself valid; the request
                // continues only when the callback is null or invalid.
                if (callback != null && callback.isValid()) {
                    return;
                }

                // The current user owns this room, so a tip is shown instead of a request.
                if (userId == CommonSetting.getInstance().getUserId()) {
                    Util.showToastOnUiThread(context.getString(R.string.date_self_room_tip));
                    return;
                }

                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastOnUiThread(context.getString(R.string.date_stealth_tip));
                    return;
                }

                // A user who is already the host returns silently, without a tip.
                if (HostModel.isSelfHost())
                    return;

                HttpTaskManager.getInstance().submit(new SongInMicReq(context, new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser rcParser) throws Exception {
                        if (!rcParser.isSuccess() && callback != null) {
                            callback.onUserRemoved(rcParser.getResultCode());
                        }
                    }
                }, userId));
            }
        }, false);
    }

    /**
     * Same checks as requestInMic except the host check; the permission call passes true for
     * hasHost.
     */
    public void requestHostSeatIn() {
        requestPermission(new OnPermission() {
            @Override
            public void onDenied(List<String> permissions, boolean all) {
            }

            @Override
            public void onGranted(List<String> permissions) {
                if (callback != null && callback.isValid()) {
                    return;
                }

                if (userId == CommonSetting.getInstance().getUserId()) {
                    Util.showToastOnUiThread(context.getString(R.string.date_self_room_tip));
                    return;
                }

                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastOnUiThread(context.getString(R.string.date_stealth_tip));
                    return;
                }

                HttpTaskManager.getInstance().submit(new SongHostSeatInReq(context, (RcParser rcParser) -> {
                    handleSeatIn(rcParser);
                }, userId));

            }
            // Helper kept inside the listener so the lambda above can call it; reports failures to
            // the room callback.
            private void handleSeatIn(RcParser rcParser) throws Exception {
                if (!rcParser.isSuccess() && callback != null) {
                    callback.onUserRemoved(rcParser.getResultCode());
                }
            }
        }, true);
    }

    /**
     * Sends SongHostSeatLeaveReq for the current userId and reports only failures.
     */
    @Override
    public void requestSongSeats() {
        HttpTaskManager.getInstance().submit(new SongHostSeatLeaveReq((RcParser rcParser) -> {
            handleFailure(rcParser);
        }, userId));
    }

    /**
     * Builds the switch request from userId and the two types only; sourceId and targetId are not
     * part of the request.
     */
    @Override
    public void requestCharmUpdate(long sourceId, long targetId, int sourceType, int targetType) {
        HttpTaskManager.getInstance().submit(new SongSwitchSeatReq(context, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rcParser) throws Exception {
                if (!rcParser.isSuccess() && callback != null) {
                    callback.onUserRemoved(rcParser.getResultCode());
                }
            }
        }, userId, sourceType, targetType));
    }

    /**
     * Sends the owner id and the given price; success is silent and failures go to onUserRemoved.
     */
    public void requestStartLive(int price) {

        HttpTaskManager.getInstance().submit(
                new SongStartLiveReq(
                        context,
                        new IHttpCallback<RcParser>() {
                            @Override
                            public void onResult(RcParser rcParser) throws Exception {
                                if (!rcParser.isSuccess() && callback != null) {
                                    callback.onUserRemoved(rcParser.getResultCode());
                                }
                            }
                        },
                        userId,
                        price));
    }

    /**
     * Sends the owner id and the given live time; only a failed result is reported.
     */
    public void requestEndLive(int liveTime) {
        HttpTaskManager.getInstance().submit(
                new SongEndLiveReq(
                        context,
                        new IHttpCallback<RcParser>() {
                            @Override
                            public void onResult(RcParser rcParser) throws Exception {
                                if (!rcParser.isSuccess() && callback != null) {
                                    callback.onUserRemoved(rcParser.getResultCode());
                                }
                            }
                        },
                        userId,
                        liveTime));
    }

    /**
     * The callback parameter shadows the field here; handleResult gets the parameter as its result
     * callback and reaches the field through this.callback. The request carries 1 where
     * requestSeatLeave carries 2 to the same request class.
     */
    @Override
    public void requestSeatApply(long seatId, int source, Callback1<Long> callback) {
        HttpTaskManager.getInstance().submit(new SongDoUserSeatInLeaveReq(context, (RcParser rcParser) -> {
            handleResult(callback, rcParser);
        }, seatId, userId, 1, source));
    }

    /** The host brings a user onto a seat; with no position given the server picks the seat. */
    public void inviteToSeat(long guestId) {
        // Passing null means only a failed result reaches the room callback.
        HttpTaskManager.getInstance().submit(new SongDoUserSeatInLeaveReq(context, (RcParser rcParser) -> {
            handleResult(null, rcParser);
        }, guestId, userId, 1));
    }

    /**
     * The list arrives through handleCharmRank; a failed response is not passed to onUserRemoved.
     */
    public void requestHostCharmRank() {
        HttpTaskManager.getInstance().submit(
                new SongHostCharmRankReq(
                        context,
                        (DateSongCharmRankParser dateSongCharmRankParser) -> {
                            handleCharmRank(dateSongCharmRankParser);
                        },
                        userId,
                        2));
    }

    /**
     * On success the rule text from the parsed GameRuleBean is handed to the room callback's
     * onFail; a failed result goes to onUserRemoved.
     */
    public void requestGameRule() {
        HttpTaskManager.getInstance().submit(new SongGetGameRuleReq(context, userId, new IHttpCallback<ObjectValueParser<GameRuleBean>>() {
            @Override
            public void onResult(ObjectValueParser<GameRuleBean> rcParser) throws Exception {
                if(rcParser.isSuccess()){
                    if (callback != null) {
                        callback.onFail(rcParser.getValue().gameRulesContents);
                    }
                }else if(callback != null){
                    callback.onUserRemoved(rcParser.getResultCode());
                }
            }
        }));
    }

    /**
     * Same request class as requestSeatApply, with 2 in place of 1 and no caller callback.
     */
    @Override
    public void requestSeatLeave(long l) {
        HttpTaskManager.getInstance().submit(
                new SongDoUserSeatInLeaveReq(context, new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser result) throws Exception {
                        if(!result.isSuccess() && callback != null) {
                            callback.onUserRemoved(result.getResultCode());
                        }
                    }
                }, l, userId, 2));    }

    /**
     * Argument order differs from this method's parameters: status comes before seatId, then the
     * owner id and oldSeatId.
     */
    @Override
    public void requestSeatStatus(long seatId, int status, int oldSeatId) {
        HttpTaskManager.getInstance().submit(new SongChangeAudioStateReq(context, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser rcParser) throws Exception {
                if (!rcParser.isSuccess() && callback != null) {
                    callback.onUserRemoved(rcParser.getResultCode());
                }
            }
        }, status, seatId, userId, oldSeatId));
    }

    /**
     * Sends only the owner id; failures are reported to the room callback.
     */
    public void requestUserSeatLeave(){
        HttpTaskManager.getInstance().submit(
                new SongUserSeatLeaveReq(new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser rcParser) throws Exception {
                        if(!rcParser.isSuccess() && callback != null){
                            callback.onUserRemoved(rcParser.getResultCode());
                        }
                    }
                }, userId));
    }

    /**
     * The parsed BooleanResult is read on success but not passed on, and failures are not
     * reported.
     */
    public void requestCleanCp(){
        HttpTaskManager.getInstance().submit(new CleanCpReq(context, userId, result -> {
            if(result.isSuccess()){
                BooleanResult booleanResult = result.getValue();
            }
        }));
    }

    // Only loads the gift CP background config while it is not yet available
    public void requestCpBackgroundConfig(Callback0 callback0){
        // The request is sent only when Global.roomSource or Global.callback is null; otherwise
        // nothing happens and callback0 is not invoked.
        if(Global.roomSource == null || Global.callback == null){
            HttpTaskManager.getInstance().submit(new GetGiftCpBackgroundConfig(context, result -> {
                // callback0 runs only on success; a failure is not reported anywhere.
                if(result.isSuccess() && callback0 != null){
                    callback0.invoke();
                }
            }));
        }
    }
    /**
     * Builds a permission request for the audio group and hands the result to the given listener;
     * hasHost is not read.
     */
    public void requestPermission(OnPermission permission, boolean hasHost){
            // Throws ClassCastException if the stored context is not an Activity.
            KKPermissions kkPermissions = KKPermissions.with((Activity) context);
            kkPermissions.setOptions(true, false);
            kkPermissions.addPermissions(Permission.Group.audio);
            kkPermissions.request(permission);
    }

    /**
     * Later requests use the new owner id; already submitted requests keep the old one.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        // A null RoomInfo leaves userId and roomSource unchanged.
        if(info != null) {
            userId = info.getUserId();
            roomSource = info.getRoomSource();
        }
    }

    /**
     * Reusable response handler: success runs successCallback, failure goes to the owning
     * requestor's room callback. Both fields must be assigned before a response arrives, and
     * requestor must be non-null on the failure path.
     */
    static class SuccessCallbackHandler implements IHttpCallback<RcParser> {
       DateSongMsgRequestor requestor;
       Callback0 successCallback;

       @Override
       public void onResult(RcParser parser) throws Exception {
          // A null successCallback makes success a no-op.
          if(parser.isSuccess()) {
             Callback0 callback = this.successCallback;
             if(callback != null) {
                callback.invoke();
             }
          } else if(this.requestor.callback != null) {
             this.requestor.callback.onUserRemoved(parser.getResultCode());
          }

       }
    }
}
