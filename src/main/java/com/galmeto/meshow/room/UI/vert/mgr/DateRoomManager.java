/*
 * Coordinates a date room. It owns the seat model, a UI control that observes that model, a
 * requestor that sends room messages and a gift player, and it drives the inherited voice engine.
 * Room lifecycle events (online, offline, login, room change, exit and destroy) arrive here, and
 * each runs its own sequence of leaving or joining the channel, sending messages and clearing
 * seats. UI actions come back through uiCallback and become requests. Engine events come through
 * agoraCallback and are posted to handlerCheck before they touch the UI or the model.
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
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.agora.date.AgoraEngineCallback;
import com.galmeto.kkpush.agora.date.DateAgoraEngine;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * 约会房管理器
 */
public class DateRoomManager extends BaseDateRoomManager<DateAgoraEngine> implements
        IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState {

    private DateVertFragment fragment;
    private RoomListener.BaseDateRoomListener roomListener;
    private IFrag2MainAction frag2MainAction;
    private DateModel dateModel;
    private DateRoomUiControl uiControl;
    private DateMsgRequestor msgRequestor;
    private DateGiftPlayControl giftPlayControl;
    private SurfaceView videoSurface=null;

    /**
     * Builds the collaborators in dependency order. The fragment's main action is flagged as a
     * date room. The model is created before the UI control so the control can be registered as
     * its observer. The UI callback is attached so seat actions reach the requestor.
     */
    public DateRoomManager(Context context, DateVertFragment frag, View rootView,
                           View headerAndChatContainer, RoomPopStack popStack,
                           RoomListener.BaseDateRoomListener roomListener) {
        super(context);
        this.fragment = frag;
        this.roomListener = roomListener;

        frag2MainAction = fragment.getFrag2MainAction();
        frag2MainAction.setDateRoom(true);

        dateModel = new DateModel(this);

        uiControl = new DateRoomUiControl(context, frag, this, rootView, headerAndChatContainer, popStack);
        uiControl.setCallBack(uiCallback);

        // Registers the UI control to be notified by the model. The seat update paths below also
        // call the control directly.
        dateModel.addObserver(uiControl);

        msgRequestor = new DateMsgRequestor(frag);

        giftPlayControl = new DateGiftPlayControl(context, rootView);
    }

    public DateMsgRequestor getMsgRequestor() {
        return msgRequestor;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        Log.d("DateRoomManager", "room id = " + roomInfo.getUserId());
        dateModel.setRoomInfo(roomInfo);
    }

    /**
     * Stops local capture before releasing local audio, and stops the fragment's audio control
     * when one exists. Used when a chosen seat has type 2.
     */
    public void releaseAgora(){
        if (null != engine) {
            ((DateAgoraEngine) engine).disableLocalAudio(); // 停止本地采集
            engine.releaseLocalAudio(); // 释放声网
        }

        if (null!=fragment.getAudioControl()){
            fragment.getAudioControl().stop();
        }
    }

    /**
     * The looked-up seat is null when the user is not seated, and it is passed unchanged to the
     * gift player.
     */
    public void playSeatGift(long userId, int giftId, int count) {
        DateSeat seat = dateModel.getSeatByUserId(userId);
        giftPlayControl.playGift(seat, giftId, count);
    }

    public void onKKLogout() {
        Log.d("DateRoomManager", "onKKLogout");
    }

    /**
     * Any login result drops pending gift animations, and the type is not inspected.
     */
    public void onKKLoginResult(int type) {
        if (giftPlayControl != null) {
            giftPlayControl.clear();
        }
    }

    /**
     * Runs the base teardown first, then leaves the channel, resets the audio control and tells
     * the UI that the current seats are cleared. The model's own seats are not emptied here.
     */
    @Override
    public void destroy() {
        super.destroy();
        leaveChannel();

        fragment.getAudioControl().reset();
        uiControl.onSeatsCleared(dateModel.getSeats());
    }

    @Override
    public int getPriority() {
        return 10;
    }

    /**
     * The fragment is told first, then the channel is left before the room messages go out. The
     * audio reset and the UI seat clearing come last.
     */
    public void onOffline() {
        fragment.onDateOffline();

        leaveChannel();

        msgRequestor.sendMeshowMessage();
        // The self request is sent only when the current user holds a seat.
        if (dateModel.isMeOnSeat()) {
            msgRequestor.sendSelfRequest();
        }

        fragment.getAudioControl().reset();
        uiControl.onSeatsCleared(dateModel.getSeats());

        Log.d("DateRoomManager", "offline");
    }

    /**
     * The UI is reset before the model's seats are cleared, and the voice channel is left last.
     */
    public void handleRoomChange() {
        Log.d("DateRoomManager", "onRoomChange");
        uiControl.resetRoom();
        dateModel.clearSeats();

        leaveChannel();
    }

    public DateRoomUiControl getUiControl() {
        return uiControl;
    }

    /**
     * Animates a gift from sender to receiver. It returns early if the model or player is absent,
     * or if either user is missing from the record.
     */
    public void handleGiftRecording(RoomGiftRecordingParser ob) {
        if (dateModel == null || giftPlayControl == null) {
            return;
        }

        UserProfile user1 = ob.getFromUser();
        UserProfile user2 = ob.getToUser();
        if (user1 == null || user2 == null) {
            return;
        }

        DateSeat seat1 = dateModel.getSeatByUserId(user1.getUserId());
        DateSeat seat2 = dateModel.getSeatByUserId(user2.getUserId());
        // A sender or receiver without a seat gets a placeholder seat with user id 0 and position
        // Integer.MAX_VALUE - 1 (2147483646), so playGiftRecord always receives two seats. For
        // example, a gift from a seated user to an audience member pairs the real seat with this
        // placeholder.
        if (seat1 == null) {
            seat1 = new DateSeat();
            seat1.setUserId(0);
            seat1.position = Integer.MAX_VALUE - 1;
        }

        if (seat2 == null) {
            seat2 = new DateSeat();
            seat2.setUserId(0);
            seat2.position = Integer.MAX_VALUE - 1;
        }

        giftPlayControl.playGiftRecord(seat1, seat2, ob.getGiftId(), ob.getGiftCount());
    }

    /**
     * Both seats must be non-null. The rank shown is looked up by the user id of otherSeat, not
     * seat.
     */
    public void showSeatPair(DateSeat otherSeat, DateSeat seat) {
        if (otherSeat == null || seat == null) {
            return;
        }

        uiControl.showSuccess(otherSeat, seat, dateModel.getSeatRank(otherSeat.getUserId()));
    }

    /**
     * Nothing is shown when the heart pop setting is disabled. Otherwise the pop appears only if
     * the model reports a match for the logged-in user's id.
     */
    public void showHeartPopIfNeeded() {
        if (MeshowSetting.getInstance().isHeartPopDisabled()) {
            return;
        }

        long myId = CommonSetting.getInstance().getUserId();
        if (dateModel.hasMatch(myId)) {
            Log.d("DateRoomManager", "showHeartPop");
            uiControl.showHeartPop(dateModel.getHeartInfo());
        }
    }

    public void hideHeartPop() {
        uiControl.hideHeartPop();
    }

    /**
     * 开关麦克风
     */
    public void toggleMicrophone() {
        // Does nothing without an engine. The current capture state decides the direction: enabled
        // capture is muted and mic state 0 is sent, otherwise capture is unmuted and state 1 is
        // sent. Each branch posts its own action event code.
        if (null != engine) {
            if (((DateAgoraEngine) engine).isLocalAudioEnabled()) {
                engine.muteLocalAudio(); // 关闭本地采集
                msgRequestor.sendMicState(0);
                MeshowUtilActionEvent.postSimple("319", "31914");
            } else {
                engine.unmuteLocalAudio(); // 开启本地采集
                msgRequestor.sendMicState(1);
                MeshowUtilActionEvent.postSimple("319", "31915");
            }
        }
    }

    public DateModel getDateModel() {
        return dateModel;
    }


    /**
     * Announces entry and requests room info, then joins the voice channel using the fragment's
     * room id and source.
     */
    public void onOnline() {
        Log.d("DateRoomManager", "online");

        msgRequestor.sendEnterRoom();
        msgRequestor.requestRoomInfo(fragment.getRoomId());
        requestJoinChannel(fragment.getRoomId(), fragment.getRoomSource());
    }

    /**
     * Wires agoraCallback so engine events reach this manager. The room id is set from the
     * fragment, narrowed by an int cast that keeps the low 32 bits, rather than from the roomId
     * argument.
     */
    @NonNull
    @Override
    public DateAgoraEngine createEngine(long roomId) {
        DateAgoraEngine engine = new DateAgoraEngine(context, roomId, false, agoraCallback);
        engine.setRoomId((int) fragment.getRoomId());

        return engine;
    }

    public void onRoomPause() {
        if (giftPlayControl != null) {
            giftPlayControl.pause();
        }
    }

    /**
     * Every step except leaving the channel is guarded against null. Unlike onOffline, the self
     * request goes out whether or not the user was seated.
     */
    @Override
    public void onExitRoom() {
        Log.d("DateRoomManager", "onExitRoom");
        leaveChannel();

        if (giftPlayControl != null) {
            giftPlayControl.release();
        }

        if (dateModel != null) {
            dateModel.clearSeats();
        }

        if (msgRequestor != null) {
            msgRequestor.sendSelfRequest();
        }
    }

    /**
     * The model is updated first so the UI receives seats that already reflect the new choices.
     */
    public void updateChooseList(List<DateChoose> chooseList) {
        dateModel.updateChooses(chooseList);
        uiControl.onChoosesUpdated(dateModel.getSeats());
    }

    /**
     * Does nothing, not even a toast, when there is no engine. Opening checks the record-audio
     * permission and starts the audio control before enabling capture. Closing stops the control,
     * then disables and releases capture in that order, as releaseAgora does.
     */
    public void setVoiceEnabled(boolean open) {
        if (null != engine) {
            if (open) {
                Util.showToast(R.string.date_mic_opened);
                Util.checkPermission((Activity) context, "android.permission.RECORD_AUDIO");

                if (null!=fragment.getAudioControl()){
                fragment.getAudioControl().start();
                }
                //开启声音

                engine.enableLocalAudio(); // 开启声网本地采集。
            } else {
                Util.showToast(R.string.date_mic_closed);
                if (null!=fragment.getAudioControl()){
                fragment.getAudioControl().stop();
                }
                //禁用声音
                engine.disableLocalAudio(); // 关闭声网本地采集。
                engine.releaseLocalAudio(); // 销毁声网本地采集
            }
        }
    }

    public void onStatusChanged(int status) {
        // no-op
    }

    public void onLiveStateChanged(boolean live, long roomId) {
        // no-op
    }

    /**
     * The channel is left and the room UI reset before rejoining. Rejoining happens only when
     * channelId is neither null nor empty, so a manager that never requested a channel stays out.
     * The audio control is restarted either way.
     */
    public void onKKLogin() {
        Log.d("DateRoomManager", "onKKLogin \u91cd\u65b0\u8fdb\u58f0\u7f51");
        leaveChannel(); // 进房间之前释放一下rtc
        if (null != uiControl) uiControl.resetRoom();
        if (!TextUtils.isEmpty(channelId)) {
            joinChannel();
        }

        fragment.getAudioControl().restart();
    }

    /**
     * Lets the model end the date first, then closes the match success display.
     */
    public void handleDateEnd() {
        Log.d("DateRoomManager", "onDateEnd");
        dateModel.onDateEnd();
        uiControl.dismissSuccess();
    }

    /**
     * Destroys the UI control and the engine, then clears sponsor state through a static call on
     * SponsorModel.
     */
    public void handleFragmentDestroy() {
        Log.d("DateRoomManager", "onFragmentDestroy");
        uiControl.destroy();

        if (null != engine) {
            ((DateAgoraEngine) engine).destroy();
        }

        SponsorModel.clearSponsor();
    }

    // Interface callback start
    private DateRoomUiControl.IUICallBack uiCallback = new DateRoomUiControl.IUICallBack() {
        // Seat actions from the UI become requests carrying the same seat index.
        @Override
        public void onSeatClose(int index) {
            msgRequestor.sendOrderRequest(index);
        }

        @Override
        public void onTyrantChosen(DateSeat seat) {
            // Seat type 1 sends the message and type 2 releases the voice engine; any other type
            // does neither. The self request follows in every case.
            if (seat.seatType == 1) {
                msgRequestor.sendMeshowMessage();
            } else if (seat.seatType == 2) {
                releaseAgora();
            }

            msgRequestor.sendSelfRequest();
        }

        @Override
        public void onSeatSit(int index, final long userId) {
            msgRequestor.sendUserAction(index, userId);
        }

        @Override
        public void onSeatOpen(int index) {
            msgRequestor.sendSeatAction(index);
        }

        @Override
        public void onUserChosen(final long userId) {
            roomListener.onUserChanged(userId);
        }

        @Override
        public void onMoveObjectSelected(int index) {
            // A request is sent only for an occupied seat at that index. A missing or empty seat
            // is ignored.
            DateSeat seat = dateModel.getSeatByIndex(index);
            if (seat != null && !seat.isEmpty()) {
                msgRequestor.sendUserRequest(seat.getUserId());
            }
        }
    };

    /**
     * Joining the channel only logs. Remote video and volume updates are posted to handlerCheck so
     * the UI control and model run on that handler's thread. The remaining hooks do nothing, and
     * getRegion returns null.
     */
    private AgoraEngineCallback agoraCallback = new AgoraEngineCallback() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            Log.d("DateRoomManager", "\u52a0\u5165\u58f0\u7f51\u6210\u529f\uff0cuid = " + uid);
        }

        @Override
        public void onFirstRemoteVideo(final long uid, final SurfaceView surfaceView) {
            handlerCheck.post(new Runnable() {
                @Override
                public void run() {
                    uiControl.showActorVideo(uid, surfaceView);
                }
            });
        }
        @Override
        public void onRemoteVideoStateChanged(long uid, int vstate) {}

        @Override
        public void onCaptureFrame(Bitmap bitmap, int rgb) {}
        @Override
        public Region getRegion(long uid) {
            return null;
        }


        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int i) {
            // Null or empty speaker arrays are dropped before anything is posted.
            if (speakers != null && speakers.length > 0) {
                handlerCheck.post(new Runnable() {
                    @Override
                    public void run() {
                        dateModel.updateVolumes(speakers, i);
                    }
                });
            }
        }
    };
    // Interface callback end

}
