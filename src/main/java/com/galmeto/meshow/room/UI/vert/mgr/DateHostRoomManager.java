/*
 * Runs the host side of a date room by joining the model, the UI control, the message requestor,
 * the gift player and an Agora engine. The constructor builds them in order and registers the UI
 * control as the model's data observer. UI callbacks and lifecycle events become server requests
 * through the requestor. Agora failures post a retry-or-exit dialog on the main thread, and volume
 * reports are posted to handlerCheck before they update the model. Host and sponsor state comes
 * from the static HostModel and SponsorModel, which are shared outside this manager.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.agora.date.AgoraEngineCallback;
import com.galmeto.kkpush.agora.date.DateAgoraEngine;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class DateHostRoomManager extends BaseDateRoomManager<DateAgoraEngine> implements IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState {

    private DateHostRoomUiControl uiControl;
    private DateHostGiftPlayControl giftPlayControl;
    private DateHostMsgRequestor msgRequestor;
    private DateHostModel model;
    private SurfaceView surfaceView = null;
    private IFrag2MainAction frag2MainAction;
    private RoomListener.DateRoomListener roomListener;
    /**
     * Built lazily on the first connection error and reused after that; destroy dismisses it and
     * drops the reference.
     */
    private KKDialog popDialog;

    /**
     * Answers the UI control's queries from the model and from the static host and sponsor models.
     * A null model makes the boolean queries false and the seat lists null. Without a room
     * listener the top margin falls back to 166dp and operations count as disabled.
     */
    private DateHostRoomUiControl.IUiControlListener uiControlListener = new DateHostRoomUiControl.IUiControlListener() {
        @Override
        public int getTopMargin() {
            if (roomListener != null) {
                return roomListener.getTopMargin();
            }
            return Util.dip2px(166.0F);
        }

        public boolean isSeatBlocked() {
            return model == null ? false : model.isGuestOnSeat();
        }

        @Override
        public List<DateSeat> getMoveTargetSeats() {
            return model == null ? null : model.getSeats();
        }

        @Override
        public DateSeat getHostSeat() {
            return HostModel.getHostSeat();
        }

        @Override
        public boolean isOperationDisabled() {
            if (roomListener != null) {
                return roomListener.isOperationLocked();
            }
            return true;
        }

        @Override
        public DateSeat getTyrantSeat() {
            return SponsorModel.getSponsor();
        }

        @Override
        public boolean isSelfTyrant() {
            return SponsorModel.isSelfSponsor();
        }

        @Override
        public boolean isSelfSeated() {
            return model == null ? false : model.isCurrentUserSeated();
        }

        @Override
        public boolean isSelfHost() {
            return HostModel.isSelfHost();
        }

        @Override
        public List<DateSeat> getSeats() {
            return model == null ? null : model.getSeats();
        }
    };

    /**
     * Turns UI actions into server requests through msgRequestor; removing a host, sponsor or
     * ordinary seat all send the same seat-off request for that seat's user.
     */
    private DateHostRoomUiControl.IUICallBack uiCallBack = new DateHostRoomUiControl.IUICallBack() {
        @Override
        public void onUserSelected(long userId) {
            roomListener.showUserCard(userId);
        }

        @Override
        public void onRemoveHostSeat(DateSeat targetSeat) {
            msgRequestor.requestSeatOff(targetSeat.getUserId());
        }

        // The seat is looked up by id, and a kick is sent only when the seat exists and holds a
        // user; an unknown id or an empty seat does nothing.
        @Override
        public void onMoveObjectSelected(int targetSeatId) {
            DateSeat targetSeat = model.getSeatById(targetSeatId);
            if (targetSeat != null && !targetSeat.isEmpty()) {
                msgRequestor.requestKickUser(targetSeat.getUserId());
            }
        }

        @Override
        public void onBid(int bidSeatId, long winnerUserId) {
            msgRequestor.sendBidResult(bidSeatId, winnerUserId);
        }

        @Override
        public void onRemoveTyrantSeat(DateSeat targetSeat) {
            msgRequestor.requestSeatOff(targetSeat.getUserId());
        }

        @Override
        public void onRemoveSeat(DateSeat targetSeat) {
            msgRequestor.requestSeatOff(targetSeat.getUserId());
        }
    };

    /**
     * Join failure, rejoin failure, lost or interrupted connection and engine errors all lead to
     * postShowDialog; volume reports are the only other callback that acts.
     */
    private AgoraEngineCallback agoraCallback = new AgoraEngineCallback() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            Log.d("DateRoomManager", "加入声网成功，uid = " + uid);
        }

        @Override
        public void onRemoteVideoReady(long userId, SurfaceView view) {
        }

        @Override
        public void onEngineError() {
            postShowDialog();
        }

        @Override
        public void onSnapshotTaken(Bitmap bitmap, int uid) {

        }

        @Override
        public void onConnectionInterrupted() {
            postShowDialog();
        }

        @Override
        public void onRejoinFailed() {
            postShowDialog();

        }

        @Override
        public void onJoinChannelFailed() {
            postShowDialog();
        }

        @Override
        public void onUserStreamChanged(long uid, int cdnType) {

        }

        @Override
        public Region getUserRegion(long userId) {
            return null;
        }

        @Override
        public void onConnectionLost() {
            postShowDialog();
        }

        // Null or empty speaker arrays are skipped. The update is posted to handlerCheck so the
        // model changes on that handler's thread, not the engine's callback thread.
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers != null && speakers.length > 0) {
                handlerCheck.post(new Runnable() {
                    @Override
                    public void run() {
                        model.updateVolume(speakers, totalVolume);
                    }
                });

            }
        }
    };

    /**
     * Order matters here: the requestor needs frag2MainAction, the UI control needs the listener
     * and the requestor, and the observer can only be added once the UI control exists, so model
     * changes reach it.
     */
    public DateHostRoomManager(Context context, IFrag2MainAction frag2MainAction, View topView, View parent, RoomPopStack roomPopStack, RoomListener.DateRoomListener roomListener, RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        super(context);
        this.roomListener = roomListener;
        this.frag2MainAction = frag2MainAction;
        frag2MainAction.setDateMode(true);
        msgRequestor = new DateHostMsgRequestor(this.frag2MainAction);
        model = new DateHostModel();
        uiControl = new DateHostRoomUiControl(context, topView, parent, roomPopStack, uiControlListener, msgRequestor, activityFunctionListener);
        uiControl.setCallBack(uiCallBack);
        model.addDataObserver(uiControl);
        giftPlayControl = new DateHostGiftPlayControl(context, topView);
    }

    /**
     * Retry rejoins with the room id and channel key read fresh from the room listener.
     */
    private void onConfirmClick(KKDialog dialog) {
        joinChannel(roomListener.getRoomId(), roomListener.getChannelKey());
    }

    private void onCancelClick(KKDialog dialog) {
        if (roomListener != null) {
            roomListener.exitRoom();
        }
    }

    /**
     * Engine callbacks can arrive off the main thread, so building and showing the dialog is
     * routed through runOnMain.
     */
    private void postShowDialog() {
        runOnMain(() -> showDialog());
    }

    /**
     * Returning early while the dialog is visible keeps repeated errors from stacking dialogs; the
     * builder runs only once per dialog instance.
     */
    private void showDialog() {
        if (popDialog != null && popDialog.isShowing()) {
            return;
        }
        if (popDialog == null) {
            popDialog = new KKDialog.Builder(context)
                    .setMessage(R.string.date_connection_error)
                    .setPositiveButton(R.string.date_retry, dialog1 -> onConfirmClick(dialog1))
                    .setNegativeButton(R.string.date_exit, dialog2 -> onCancelClick(dialog2))
                    .create();
        }
        popDialog.show();
    }

    public DateHostModel getModel() {
        return model;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        Log.d("DateRoomManager", "room id = " + roomInfo.getUserId());
        model.setRoomInfo(roomInfo);
    }

    /**
     * Enabling checks the RECORD_AUDIO permission (context must be an Activity for the cast),
     * notifies the listener and opens the mic. Disabling also stops the local stream. Nothing
     * happens while engine is null.
     */
    public void setMicEnabled(boolean isEnabled) {
        if (engine != null) {
            if (isEnabled) {
                Activity activity = (Activity) context;
                Util.checkPermission(activity, "android.permission.RECORD_AUDIO");
                if (roomListener != null) roomListener.onMicOpened();
                engine.enableMic();
            } else {
                if (roomListener != null) roomListener.onMicClosed();
                engine.disableMic();
                engine.stopLocalStream();
            }
        }
    }

    public int getLayoutType() {
        return 10;
    }

    public void onDateEnd() {
        Log.d("DateRoomManager", "onDateEnd");
        model.clearDate();
        uiControl.dismissSuccess();
    }
    @NonNull
    @Override
    public DateAgoraEngine createEngine(long userId) {
        // The engine takes the current user's id from CommonSetting, and the room id from the
        // listener is narrowed to int for setRoomId.
        DateAgoraEngine agoraEngine = new DateAgoraEngine(context, CommonSetting.getInstance().getUserId(), false, agoraCallback);
        agoraEngine.setRoomId((int) roomListener.getRoomId());
        return agoraEngine;
    }

    public void onLogout() {
        Log.d("DateRoomManager", "onKKLogout");
    }

    public void onGiftTick(int currentCount) {
        if (giftPlayControl != null) {
            giftPlayControl.show();
        }

    }

    /**
     * Marks the manager resumed, leaves the channel, reports the channel as left and resets the
     * UI.
     */
    public void onResume() {
        super.setResumed(1);
        leaveChannel();
        roomListener.onChannelLeft();
        uiControl.reset();
    }

    public void onIndexChanged(int newIndex) {

    }

    public void onPlayStateChanged(boolean isPlaying, long userId) {

    }

    /**
     * After the UI reset and leaving the channel, the first matching case sends a seat-off for the
     * current user: self as sponsor, then a guest on seat, then self seated. At most one request
     * goes out.
     */
    public void onOffline() {
        uiControl.reset();
        roomListener.onHostOffline();
        leaveChannel();
        if (SponsorModel.isSelfSponsor()) {
            msgRequestor.requestSeatOff(CommonSetting.getInstance().getUserId());
        } else if (model.isGuestOnSeat()) {
            msgRequestor.requestSeatOff(CommonSetting.getInstance().getUserId());
        } else if (model.isCurrentUserSeated()) {
            msgRequestor.requestSeatOff(CommonSetting.getInstance().getUserId());
        }
        roomListener.onChannelLeft();
        Log.d("DateRoomManager", "offline");
    }

    /**
     * The seat checks read the model before it is cleared at the end, so the seat-off request
     * still sees the user's seat.
     */
    @Override
    public void onExitRoom() {
        Log.d("DateRoomManager", "onExitRoom");
        leaveChannel();
        if (giftPlayControl != null) {
            giftPlayControl.cancelAnimations();
        }
        if (SponsorModel.isSelfSponsor()) {
            msgRequestor.requestSeatOff(CommonSetting.getInstance().getUserId());
        } else if (model.isGuestOnSeat()) {
            msgRequestor.requestSeatOff(CommonSetting.getInstance().getUserId());
        } else if (model.isCurrentUserSeated()) {
            msgRequestor.requestSeatOff(CommonSetting.getInstance().getUserId());
        }
        if (model != null) {
            model.clear();
        }
    }

    /**
     * Same as setMicEnabled, except that enabling also resumes the engine.
     */
    public void setMicEnabledWithSeat(boolean isEnabled) {
        if (engine != null) {
            if (isEnabled) {
                Activity activity = (Activity) context;
                Util.checkPermission(activity, "android.permission.RECORD_AUDIO");
                if (roomListener != null) roomListener.onMicOpened();
                engine.enableMic();
                engine.resume();
            } else {
                if (roomListener != null) roomListener.onMicClosed();
                engine.disableMic();
                engine.stopLocalStream();
            }
        }
    }


    /**
     * Dropping the dialog reference means a later error builds a fresh dialog instead of showing a
     * dismissed one.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (popDialog != null) {
            if (popDialog.isShowing()) {
                popDialog.dismiss();
            }
            popDialog = null;
        }
    }

    public void updateHeartCount(int value) {
        if (uiControl != null) {
            uiControl.updateHeartCount(value);
        }
    }

    public DateHostMsgRequestor getMsgRequestor() {
        return msgRequestor;
    }

    /**
     * Both receiver and sender are needed or nothing plays. A user without a seat gets a new seat
     * with user id 0 and a fixed position, so playGiftAnimation always receives two non-null
     * seats.
     */
    public void handleGiftRecording(RoomGiftRecordingParser recordingParser) {
        if (model == null || giftPlayControl == null) {
            return;
        }
        UserProfile receiver = recordingParser.getReceiver();
        UserProfile sender = recordingParser.getSender();
        if (receiver != null && sender != null) {
            DateSeat receiverSeat = model.getSeatByUserId(receiver.getUserId());
            DateSeat senderSeat = model.getSeatByUserId(sender.getUserId());
            // users without a seat get a placeholder seat
            if (receiverSeat == null) {
                receiverSeat = new DateSeat();
                receiverSeat.setUserId(0L);
                receiverSeat.position = 2147483646;
            }
            if (senderSeat == null) {
                senderSeat = new DateSeat();
                senderSeat.setUserId(0L);
                senderSeat.position = 2147483646;
            }
            giftPlayControl.playGiftAnimation(receiverSeat, senderSeat, recordingParser.getGift(), recordingParser.getGiftCount());
        }
    }

    /**
     * The seat is null when the sender holds no seat, and it is passed on unchanged.
     */
    public void playGiftOnSeat(long senderId, int seatIndex, int giftId) {
        DateSeat seat = model.getSeatByUserId(senderId);
        giftPlayControl.showSeatEmoji(seat, seatIndex, giftId);
    }

    public void refreshSeats() {
        if (uiControl != null) {
            uiControl.onSeatsChanged(model.getSeats());
        }
    }

    /**
     * Type is 2 when the current user is seated, otherwise 1 when a guest is on a seat, otherwise
     * 0; the state is 0 when the mic is muted and 1 when it is not. For example, a seated, unmuted
     * user sends (selfId, 1, 2). The seated check comes first, so it wins when both checks hold.
     */
    public void syncMicState() {
        if (engine != null) {
            int type = 0;
            if (getModel().isCurrentUserSeated()) {
                type = 2;
            } else if (getModel().isGuestOnSeat()) {
                type = 1;
            }
            if (engine.isMicMuted()) {
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 0, type);
            } else {
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 1, type);
            }
        }
    }

    /**
     * The choice shown is the one recorded for the first seat's user.
     */
    public void showCoupleEffect(DateSeat firstSeat, DateSeat secondSeat) {
        if (firstSeat != null && secondSeat != null) {
            uiControl.showCoupleEffect(firstSeat, secondSeat, model.getChoice(firstSeat.getUserId()));
        }
    }

    /**
     * The model is updated first so refreshChoose reads the new list.
     */
    public void setChooseList(List<DateChoose> chooseList) {
        model.setChooseList(chooseList);
        uiControl.refreshChoose();
    }

    /**
     * Leaves and then rejoins only when an inherited channelId is set; the listener's onLogin runs
     * either way.
     */
    public void onLogin() {
        Log.d("DateRoomManager", "onKKLogin 重新进声网");
        leaveChannel();
        if (!TextUtils.isEmpty(channelId)) {
            joinChannel();
        }
        roomListener.onLogin();
    }

    /**
     * Besides tearing down the UI and releasing the engine, this clears the static sponsor state
     * that SponsorModel shares outside this manager.
     */
    public void onFragmentDestroy() {
        Log.d("DateRoomManager", "onFragmentDestroy");
        uiControl.destroy();
        if (engine != null) {
            engine.release();
        }
        SponsorModel.clearSponsor();
    }

    public void onRoomChange() {
        Log.d("DateRoomManager", "onRoomChange");
        model.clear();
        leaveChannel();
    }



    public void pauseEngine() {
        if (engine != null) {
            engine.pause();
        }
    }

    public void resumeEngine() {
        if (engine != null) {
            engine.resume();
        }
    }


    /**
     * Requests the seat list and room state before joining the Agora channel with the listener's
     * room id and key.
     */
    public void onOnline() {
        Log.d("DateRoomManager", "online");
        if (uiControl != null) {
            uiControl.onOnline();
        }
        msgRequestor.requestSeatList();
        msgRequestor.requestRoomState(roomListener.getRoomId());
        joinChannel(roomListener.getRoomId(), roomListener.getChannelKey());
    }

    public DateHostRoomUiControl getUiControl() {
        return uiControl;
    }

    /**
     * Skipped when the heart pop is turned off in MeshowSetting; otherwise shown only to the
     * sponsor or when a guest is on a seat.
     */
    public void showHeartPop() {
        if (MeshowSetting.getInstance().isHeartPopClosed()) {
            return;
        }
        if (SponsorModel.isSelfSponsor() || model.isGuestOnSeat()) {
            Log.d("DateRoomManager", "showHeartPop");
            uiControl.showHeartPop(model.getSeats());
        }
    }

    /**
     * Only gift animations are cancelled on pause; the engine and channel are left as they are.
     */
    public void onPause() {
        if (giftPlayControl != null) {
            giftPlayControl.cancelAnimations();
        }
    }
}
