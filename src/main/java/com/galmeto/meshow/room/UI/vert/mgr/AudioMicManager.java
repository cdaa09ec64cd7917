/*
 * Connects the current user to a room's Agora voice channel and keeps the mic seats and the mic
 * request state in step with it. GetChannelIdReq supplies channel and stream ids, which build or
 * reuse one AgoraPushAudioLive. joinChannel enters it as audience, and switchToBroadcasterMode
 * moves the user on air when the mic is allowed. Server events reach the state-interface methods,
 * and engine events reach agoraListener. Both update the seat panel (AudioPannelManager) and the
 * request state (AudioReqManager), with UI work sent through runOnMain. agoraPush, pkInfo, micMode
 * and micDisabled are shared by these paths, and clear() nulls the managers, so later callbacks
 * check them for null.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChannelIdReq;
import com.galmeto.kkcommon.struct.AudioMember;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.TaskThread;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.agora.AgoraPushAudioLive;
import com.galmeto.kkpush.agora.BaseAgoraPushLive;
import com.galmeto.kkpush.agora.IBaseAgoraPushListener;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives mic, account, room and game events through its four IMeshowVertMgr interfaces. The
 * request state it reads is the number held by AudioReqManager, exposed through getMicReqState.
 */
public class AudioMicManager extends BaseMeshowVertManager implements RoomNavigationBarChecker.Listener, IMeshowVertMgr.IMicState, IMeshowVertMgr.IKKState, IMeshowVertMgr.IRoomState, IMeshowVertMgr.IGameState {
    private static final String TAG = AudioMicManager.class.getSimpleName();
    private Context context;
    private long roomId;
    private int roomSource;
    private IFrag2MainAction frag2MainAction;
    private RoomPopStack popStack;
    private AudioMicListener micListener;
    private PKInfo pkInfo;
    private int pendingMicState = 0;
    /**
     * The single voice engine wrapper; initAudioPush replaces it, and releasePush and clear set it
     * to null, so each use checks it for null first.
     */
    private AgoraPushAudioLive agoraPush;
    private final View rootView;
    private AudioReqManager reqManager;
    private AudioPannelManager pannelManager;
    /**
     * Set by onMicEnabled; when the mic drops it picks the reset state: 0 (may request again) in
     * mic mode, otherwise 3.
     */
    private boolean micMode = false;
    /**
     * Set by onMicDisable and consumed once by onMicChanged, which then asks for the mic again
     * instead of dropping it; it also selects the drop toast.
     */
    private boolean micDisabled = false;
    /**
     * Makes onOnline act only once until onOffline clears it again.
     */
    boolean online = false;
    /**
     * Engine callbacks; most only log. Those that touch the panel or request state go through
     * runOnMain, while the publish and stop callbacks call micListener on the engine's calling
     * thread.
     */
    private IBaseAgoraPushListener agoraListener = new IBaseAgoraPushListener() {

        @Override
        public void onPublishStateChanged() {
            Log.info(TAG, "onPushMicOn ");
            if (micListener != null) {
                micListener.onPushMicOn();
            }
        }

        @Override
        public void onPreviewReady() {
        }

        @Override
        public void onConnectionInterrupted() {
            Log.info(TAG, "onConnectionInterrupted");
        }

        public void onOpenChannelRejected() {
            Log.info(TAG, "onOpenChannelRejected ");
        }

        public void onLoadMediaEngineFailed() {
            Log.info(TAG, "onLoadMediaEngineFailed ");
        }

        @Override
        public void onStreamUrlEvent(String channel, int uid) {
            Log.info(TAG, "onJoinChannelSuccess *** channel = " + channel + " ** uid = " + uid);
            if (frag2MainAction != null) {
                frag2MainAction.stopPlayback();
            }
        }

        @Override
        public void onSnapshot(Bitmap bitmap, int code) {
        }

        public void onInValidChannelName() {
            Log.info(TAG, "onInValidChannelName ");
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // The speaker array is handed to the panel on the main thread because it drives seat
            // views.
            runOnMain(() -> {
                if (pannelManager != null) {
                    pannelManager.onAudioVolume(speakers, totalVolume);
                }
            });
        }

        @Override
        public void onMuteChanged(boolean muted) {
        }

        @Override
        public void onError(int i) {
            Log.info(TAG, "onError ** errorCode = " + i);
        }

        @Override
        public void onUserStateChanged(long uid, int reason) {
            Log.info(TAG, "onUserOffline ** uid = " + uid);
            runOnMain(() -> {
                // If the room owner leaves the channel, the local user is taken off the mic too;
                // stopMicForUser does nothing unless the local user is still in the channel.
                if (uid == roomId) {
                    stopMicForUser(CommonSetting.getInstance().getUserId());
                }
                // The local user left while in state 2, so the state is reset like the last step
                // of handleMicStopped: with micMode true it becomes 0, otherwise 3.
                if (uid == MeshowSetting.getInstance().getUserId() && getMicReqState() == 2) {
                    //下麦
                    if (reqManager != null) {
                        reqManager.setReqState(micMode ? 0 : 3);
                    }

                }

                // The panel is null after clear(), so a late engine callback stops here.
                if (pannelManager == null) {
                    return;
                }
                pannelManager.removeAudioMember(uid);
                if (micListener != null) {
                    micListener.onMicCountChanged(pannelManager.getMicCount());
                }
            });

        }

        @Override
        public void onStateChanged(int uid) {
            // A joined uid only triggers a member lookup; memInfoGot adds the seat when the answer
            // arrives.
            Log.info(TAG, "onUserJoined** uid = " + uid);
            requestMemberInfo(uid);
        }


        public void onAgoraCameraError() {
            Log.info(TAG, "onAgoraCameraError ");
        }

        public void onStartCallFailed() {
            Log.info(TAG, "onStartCallFailed ");
        }

        @Override
        public void onPushStopped() {
            Log.info(TAG, "onPushMicOff ");
            if (micListener != null) {
                micListener.onPushMicOff();
            }
        }

        public void onLookUpChannelRejected() {
            Log.info(TAG, "onLookUpChannelRejected ");
        }

        @Override
        public void onConnectionLost() {
            Log.info(TAG, "onConnectionLost");
        }

        @Override
        public void onEncoderReset() {
        }

        @Override
        public void onStreamStarted() {
        }

        @Override
        public void onStreamStopped() {
        }

        public void onBufferStart() {

        }

        public void onBufferStop() {

        }

        @Override
        public void onPushRecovered() {
            Log.info(TAG, "onPushRecovered");
        }

        @Override
        public void onEngineReady() {
            Log.info(TAG, "onEngineReady");
        }

        @Override
        public void onPreviewStarted() {
        }

        @Override
        public void onStreamStarted2() {
        }

        @Override
        public void onPushPaused() {
        }

        @Override
        public void onBitrateLow() {
        }

        @Override
        public void onBitrateRecovered() {
        }

        @Override
        public void onNetworkRestored() {
        }
    };
    /**
     * One shared callback for every member query; its weak reference keeps pending socket queries
     * from holding this manager alive.
     */
    MemInfoGot memInfoGot = new MemInfoGot(this);

    private void initAudioPush(String channelId, String streamId, boolean isHost) {
        // An existing push is kept unless its isPushing() differs from the wanted host role. For
        // example, a non-pushing instance with isHost true is replaced. Channel info is set only
        // on a newly built instance, and nothing happens without a context.
        Log.info(TAG, "initAudioPush");
        if (context != null) {
            if (agoraPush == null || agoraPush.isPushing() != isHost) {
                agoraPush = new AgoraPushAudioLive(context, MeshowSetting.getInstance().getUserId(), false, isHost, agoraListener);
                agoraPush.setChannelInfo(channelId, streamId);
            }
        }
    }

    private void setReqStateOff() {
        // No null check here; it is reached through runOnMain from onMicEnabled.
        reqManager.setReqState(3);
    }

    /**
     * Runs on the main thread. The toast and close checks read the request state before the final
     * reset, so that reset must stay last.
     */
    private void handleMicStopped(long userId) {
        if (micListener != null) {
            micListener.onPushMicOff();
        }
        //移除本地麦位
        if (pannelManager != null) {
            pannelManager.removeAudioMember(userId);
        }
        //下麦提醒
        if (getMicReqState() == 2 || getMicReqState() == 1) {
            // The disabled case takes priority over mic mode when choosing the drop toast.
            if (!micDisabled) {
                if (!micMode) {
                    Util.showToastById(R.string.O0OO0ooo8);
                } else {
                    Util.showToastById(R.string.oo〇OoOoo);
                }
            } else {
                Util.showToastById(R.string.O〇8〇0O0O);
            }

            // On the mic (taken on, or seated) the close tells the server that the user leaves it.
            reqManager.cancelMicRequest();
        }

        // The final reset mirrors the one in agoraListener: state 0 in mic mode, otherwise 3.
        if (reqManager != null) {
            //下麦
            reqManager.setReqState(micMode ? 0 : 3);
        }

    }

    private void setReqStateNone() {
        reqManager.setReqState(0);
    }

    public AudioMicManager(Context context, View root, long roomId, int roomSource, IFrag2MainAction frag2MainAction, RoomPopStack popStack, AudioMicListener listener, RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        // Both managers are built at once. The first channel-id answer goes to onInitChannel,
        // which only prepares the push; a channel is joined later through onOnline or
        // onRoomInfoChanged.
        Log.info(TAG, "AudioMicManager create");
        this.context = context;
        this.rootView = root;
        this.roomId = roomId;
        this.roomSource = roomSource;
        this.frag2MainAction = frag2MainAction;
        this.popStack = popStack;
        this.micListener = listener;
        this.pannelManager = new AudioPannelManager(context, root, frag2MainAction, micListener, false);
        this.reqManager = new AudioReqManager(context, root, frag2MainAction, listener, activityFunctionListener);
        GetChannelIdReq.request(context, this.roomId, this.roomSource, this::onInitChannel);

    }

    /**
     * Answer to the channel-id request made on a room change: it rebuilds or reuses the push for
     * the new role, refreshes the title, queries the owner's seat and joins the room channel.
     */
    private void onChannelIdReceived(String channelId, String streamId, Integer roomMode) {
        // room mode 2 is the audio talk mode
        initAudioPush(streamId, channelId, roomMode == 2);
        if (frag2MainAction != null) {
            frag2MainAction.onTitleChanged(MeshowSocketMessagFormer.buildRoomModeRequest());
        }

        requestMemberInfo(roomId);
        rejoinChannel();
    }

    private void hidePannel() {
        if (pannelManager != null) {
            pannelManager.clearAndHide();
        }
    }
    /**
     * The no-PK branch of onOnline: it refreshes the title, queries the owner's seat and joins the
     * current room's channel.
     */
    private void onRoomModeFallback() {
        frag2MainAction.onTitleChanged(MeshowSocketMessagFormer.buildRoomModeRequest());
        requestMemberInfo(roomId);
        rejoinChannel();
    }
    private void onInitChannel(String channelId, String streamId, Integer roomMode) {
        initAudioPush(streamId, channelId, roomMode == 2);
    }

    private void switchToBroadcasterMode() {
        // Requires an existing push. The user's own member info is queried so their seat appears,
        // and state 2 is set on the main thread.
        if (agoraPush != null) {
            agoraPush.switchToBroadcaster();
            requestMemberInfo(MeshowSetting.getInstance().getUserId());
            runOnMain(() -> {
                setReqStateActive();
            });
        }
    }

    private void releasePush() {
        // Dropping the reference makes the next initAudioPush build a new instance.
        if (agoraPush != null) {
            agoraPush.onFrameAvailable();
            agoraPush = null;
        }
    }

    private void onOfflineReset() {
        // Runs on the main thread from onOffline: it empties the panel, switches it to full screen
        // and sets state 3.
        pannelManager.clearAndHide();
        pannelManager.setFullScreen(true);
        reqManager.setReqState(3);
    }

    private void applyPkInfo(PKInfo info) {
        // Only a PK with team info moves the channel; with no team info nothing changes.
        KKNullCheck.ifNotEmpty(info.pkTeamInfo, teamInfo -> rejoinForPk(info, teamInfo));
    }

    private void handlePkInfo(PKInfo info) {
        applyPkInfo(info);
    }

    private void setReqStateActive() {
        if (reqManager != null) {
            reqManager.setReqState(2);
        }
    }

    /**
     * The panel arrives as a parameter from KKNullCheck.ifNotEmpty, so it is the instance checked
     * at call time.
     */
    private void refreshPannel(AudioPannelManager pannelManager) {
        runOnMain(() -> pannelManager.ensureSixColumnAsync());
    }

    @Override
    public void onMicEnabled(boolean isMicMode) {
        Log.info(TAG, "isMicMode isMicMode = " + isMicMode);
        // Turning mic mode on sets state 0 and the six-column seat layout. Turning it off while on
        // the mic (state 2) first drops the mic, then sets state 3.
        this.micMode = isMicMode;
        if (isMicMode) {
            runOnMain(this::setReqStateNone);
            KKNullCheck.ifNotEmpty(pannelManager, this::refreshPannel);
        } else {
            if (reqManager.getReqState() == 2) {
                stopMicForUser(MeshowSetting.getInstance().getUserId());
            }
            runOnMain(this::setReqStateOff);
        }
    }

    public void onFollow(boolean isFollowed, long userId) {
        Log.info(TAG, "onFollow isFollowed = " + isFollowed + " userId = " + userId);
    }

    public void onOnline() {
        Log.info(TAG, "online");
        // With stored PK info the PK team's channel is joined; otherwise the room channel is
        // joined through onRoomModeFallback.
        if (!online) {
            online = true;
            KKNullCheck.ifNotEmptyOrElse(pkInfo, this::handlePkInfo, () -> {
                onRoomModeFallback();
            });
        }
    }

    public void onOffline() {
        Log.info(TAG, "offline");
        online = false;
        // The channel is left at once; the panel and request state reset afterwards on the main
        // thread.
        leaveChannel();
        runOnMain(this::onOfflineReset);
    }

    @Override
    public void onMicName(String channelId) {
        Log.info(TAG, "onMicAllowed channelId = " + channelId);
        // The server has allowed the mic, so the user switches from audience to broadcaster.
        switchToBroadcasterMode();
    }

    public void stopMicForUser(long userId) {
        // Only the local user is handled, and only while in the channel; other users' seats are
        // removed through onUserStateChanged.
        if (userId == MeshowSetting.getInstance().getUserId()) {
            if (agoraPush != null && agoraPush.isInChannel()) {
                agoraPush.switchToAudience();
                runOnMain(() -> handleMicStopped(userId));
            }
        }
    }

    @Override
    public void onMicIndexChanged(int templateId) {
        Log.info(TAG, "onTemplateIdChange id = " + templateId);

    }

    @Override
    public void onMicClose() {
        Log.info(TAG, "onMicCutOff");
        stopMicForUser(MeshowSetting.getInstance().getUserId());
    }

    public void onMicDenyNoVip() {
        Log.info(TAG, "onMicDenyNoVip");
        stopMicForUser(MeshowSetting.getInstance().getUserId());
    }

    public void onMicDisable(int expiredTime) {
        // expiredTime is only logged; setting the flag first makes handleMicStopped show the
        // disabled toast.
        Log.info(TAG, "onMicDisable reason = " + expiredTime);
        micDisabled = true;
        stopMicForUser(MeshowSetting.getInstance().getUserId());
    }

    @Override
    public void onMicChanged(long userId, int reason) {
        Log.info(TAG, "onMicRemoved userId = " + userId + " ** reason = " + reason);
        // Only the local user's changes count. A pending disable is cleared and the mic is
        // requested again with requestMic(true); otherwise the mic is dropped.
        if (userId != MeshowSetting.getInstance().getUserId()) {
            return;
        }
        if (micDisabled) {
            micDisabled = false;
            if (reqManager != null) {
                reqManager.requestMic(true);
            }
        } else {
            stopMicForUser(userId);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        //房间对象更新，处理后部逻辑
        this.roomId = roomInfo.getUserId();
        this.roomSource = roomInfo.getRoomSource();
        Log.info(TAG, "onNewRoom ** mRoomId = " + roomId + " ** mRoomSource = " + roomSource + " ** this = " + this);


        // Only a user already in a channel leaves it and has the panel hidden; the channel-id
        // answer then goes to onChannelIdReceived.
        if (agoraPush != null && agoraPush.isInChannel()) {
            leaveChannel();
            runOnMain(this::hidePannel);
        }

        GetChannelIdReq.request(context, roomId, roomSource, this::onChannelIdReceived);
    }

    @Override
    public void onNavBarShow() {
        Log.info(TAG, "onNavigationShow ");
    }

    @Override
    public void onNavBarHide() {
        Log.info(TAG, "onNavigationHide ");
    }

    public void onPkInfoChanged(PKInfo pkInfo) {
        // pkInfo is stored before applyPkInfo because the task in joinChannel reads it to allow
        // only source 18 during a PK.
        this.pkInfo = pkInfo;
        KKNullCheck.ifNotEmpty(pannelManager, AudioPannelManager::ensureTwoColumnAsync);
        applyPkInfo(pkInfo);
    }


    public void clearPk() {
        // pkInfo is nulled before rejoinChannel, so the source filter in joinChannel lets the
        // room's own source through again.
        pkInfo = null;
        KKNullCheck.ifNotEmpty(pannelManager, AudioPannelManager::refreshSecondSlot);
        leaveChannel();
        rejoinChannel();

    }

    public void clear() {
        Log.info(TAG, "clear  ");
        // The channel is left before the push is dropped. After this getMicReqState returns 3 and
        // the listener callbacks stop.
        leaveChannel();
        if (agoraPush != null) {
            agoraPush.onFrameAvailable();
            agoraPush = null;
        }
        if (pannelManager != null) {
            pannelManager.releaseResources();
            pannelManager = null;
        }
        if (reqManager != null) {
            reqManager.detachAction();
            reqManager = null;
        }
        if (frag2MainAction != null) {
            frag2MainAction = null;
        }

        if (micListener != null) {
            micListener = null;
        }
    }

    @Override
    public void onMicListUpdate(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hidden) {
        Log.info(TAG, "onMicPositionChange fullScreen = " + fullScreen + " ** pos = " + positions.toString() + " ** hide = " + hidden.toString());
    }

    public void updateVolume(int volume) {
        if (reqManager != null) {
            reqManager.onVolumeChanged(volume);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        clear();
    }

    @Override
    public boolean isSudGameRunning(boolean isBackIntercept) {
        // With back interception, states 1 and 2 consume Back and notify the listener; otherwise
        // the base class decides.
        if (isBackIntercept) {
            if (getMicReqState() == 1
                    || getMicReqState() == 2) {
                if (micListener != null) {
                    micListener.onMicBackPressed();
                }
                return true;
            }
        }
        return super.isSudGameRunning(isBackIntercept);
    }

    @Override
    public boolean onBackPressed2(boolean isEdit) {
        // The room's Back (and its close) reaches the managers here: on the mic it is intercepted above.
        return isSudGameRunning(true);
    }

    public void onKKLogout() {
        Log.info(TAG, "onKKLogout ");
        leaveChannel();
        if (pannelManager != null) {
            pannelManager.clearAndHide();
        }
        releasePush();
    }

    @Override
    public void onExitRoom() {
        Log.info(TAG, "onExitRoom ");
        leaveChannel();
    }

    public void onRelogin() {
        Log.info("hsw", "relogin == 1 ");
        leaveChannel();

        if (pannelManager != null) {
            pannelManager.clearAndHide();
        }
        releasePush();
    }

    /**
     * Without a request manager (after clear) the state reads 3, the same as off.
     */
    public int getMicReqState() {
        if (reqManager != null) {
            return reqManager.getReqState();
        } else {
            return 3;
        }

    }

    public void onSeatChanged(int v) {
    }

    public void notifyMicOn() {
        if (reqManager != null) {
            reqManager.markMicOn();
        }
    }

    public void onUserAudioChanged(long channelState, int uid) {
    }

    /**
     * Leaves the current channel, then fits the role to the PK: a pushing instance with pkType 1
     * becomes audience, and a non-pushing one with pkType 2 becomes host. Empty ids are passed
     * because joinChannel fetches the team user's ids for source 18.
     */
    private void rejoinForPk(PKInfo info, PKTeamInfo teamInfo) {
        Log.debug("hsw", "relogin=== pkinfo");
        leaveChannel();

        if (agoraPush != null && agoraPush.isPushing()) {
            if (info.pkType == 1) {
                initAudioPush("", "", false);
            }
        } else {
            if (info.pkType == 2) {
                initAudioPush("", "", true);
            }
        }

        joinChannel(teamInfo.userId, 18);
    }

    /**
     * Work runs on the push's task thread, and a user already in a channel skips the request; ids
     * are fetched per user id and room source.
     */
    public void joinChannel(Long userId, int roomSource) {
        if (agoraPush != null) {
            agoraPush.runTask(new TaskThread.AbstractTask() {
                @Override
                public void execute() {
                    // while a PK is running only the PK channel (source 18) is joined
                    if (pkInfo != null) {
                        if (roomSource != 18) {
                            return;
                        }
                    }
                    Log.info(TAG, "relogin=joinChannel " + String.valueOf(userId) + "," + roomSource);
                    if (agoraPush != null) {
                        if (!agoraPush.isInChannel()) {
                            GetChannelIdReq.request(context, userId, roomSource, this::onChannelInfo);
                        }
                    }
                }

                // Always joins as audience. Broadcasting starts only through onMicName (mic allowed).
                private void onChannelInfo(String channelId, String streamId, Integer roomMode) {
                    if (agoraPush == null) {
                        return;
                    }
                    agoraPush.setChannelInfo(streamId, channelId);
                    agoraPush.switchToAudience();
                    agoraPush.setPushUrl(null);
                }
            });
        }

    }

    /**
     * The engine is torn down, but the reference is kept so a later joinChannel can reuse it.
     */
    public void leaveChannel() {
        Log.info(TAG, "leaveChannel");
        if (agoraPush == null) {
            return;
        }
        agoraPush.onDestroy();
    }

    public void onRoomMemberAdded(RoomMember roomMember) {
        if (pannelManager != null) {
            pannelManager.addRoomMember(roomMember);
        }
    }

    public void onMuteChanged(long likeCount, boolean isMuted) {
        if (pannelManager != null) {
            pannelManager.setMemberMuted(likeCount, isMuted);
        }
    }

    /**
     * Tears down the engine only while it is in a channel; the reference stays.
     */
    public void releaseLive() {
        KKNullCheck.ifNotNull(agoraPush).filter(BaseAgoraPushLive::isInChannel).ifPresent(push -> push.onDestroy());
    }

    public void onMutedLocalStream(long mutedUserId, int flag) {
        Log.info(TAG, "onMutedLocalStream ** userId = " + mutedUserId + " ** type = " + flag);
        // Ids of 0 or less are ignored; flag 0 mutes and 1 unmutes the local stream, and any other
        // flag does nothing.
        if (mutedUserId > 0) {
            if (agoraPush != null) {
                if (flag == 0) {
                    agoraPush.setMute(true);
                } else if (flag == 1) {
                    agoraPush.setMute(false);
                }
            }
        }

    }

    public void refreshMicState() {
        // Acts only in mic mode, as a toggle: state 0 requests the mic, 1 cancels the request, 2
        // leaves the mic, and 3 does nothing.
        if (reqManager == null) {
            return;
        }
        if (this.micMode) {
            if (reqManager.getReqState() == 0) {
                reqManager.requestMic(false);
            } else if (reqManager.getReqState() == 1) {
                reqManager.cancelMicRequest();
            } else if (reqManager.getReqState() == 2) {
                stopMicForUser(MeshowSetting.getInstance().getUserId());
            }
        }
    }


    /**
     * Rejoins the current room; during a PK the filter in joinChannel skips it unless roomSource
     * is 18.
     */
    public void rejoinChannel() {
        joinChannel(roomId, roomSource);
    }

    /**
     * 获取房间成员信息
     */
    public void requestMemberInfo(long memberId) {
        Log.info(TAG, "getRoomMemberInfo *** userId = " + memberId);
        SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(memberId), memInfoGot);
    }

    /**
     * Callbacks toward the room UI for push start and stop, state changes, intercepted Back and
     * seat counts.
     */
    public interface AudioMicListener extends AudioPannelManager.AudioPannelListener {
        void onPushMicOn();

        void onMicStateChanged(int newState);

        void onPushMicOff();

        void onMicBackPressed();

        void onMicCountChanged(int micCount);

    }

    /**
     * Turns a member answer into a seat: the room owner starts muted, and every entry starts with
     * micEnabled false and a cloned member. The entry is added on the main thread, but only if the
     * manager and its panel still exist.
     */
    public static class MemInfoGot implements Callback1<RoomMember> {
        WeakReference<AudioMicManager> managerRef;

        MemInfoGot(AudioMicManager gameManager) {
            this.managerRef = new WeakReference<>(gameManager);
        }

        @Override
        public void invoke(RoomMember member) {
            Log.info(TAG, "getRoomMemberInfo *** member = " + member + "  class = " + getClass());
            KKNullCheck.callIfAlive(managerRef, manager -> {

                Log.info(TAG, "getRoomMemberInfo ***onUserInfoGot  member = " + member);
                if (member != null) {
                    AudioMember audioMember = new AudioMember();
                    if (member.getUserId() == manager.roomId) {
                        audioMember.muted = true;
                    }
                    audioMember.micEnabled = false;
                    audioMember.member = member.clone();
                    manager.runOnMain(() -> {
                        // pannelManager is null once clear() has run between the query and this
                        // post.
                        if (manager == null || manager.pannelManager == null) {
                            return;
                        }
                        manager.pannelManager.addAudioMember(audioMember);
                        if (manager.micListener != null) {
                            manager.micListener.onMicCountChanged(manager.pannelManager.getMicCount());
                        }
                    });
                }
            });
        }
    }
}
