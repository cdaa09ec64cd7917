/*
 * Runs a live video push session on an engine wrapper: it opens the camera preview, keeps a
 * per-user list of layout regions while in room-owner mode, and pushes the mixed stream to an RTMP
 * address. Engine callbacks (join, first remote frame, user joined or offline, selected user ids)
 * add, update or remove regions, and each change calls updateTranscoding to rebuild the layout.
 * When the builder needs a push target, the URL comes asynchronously from urlCallback. pushTask
 * ensures only one such request is outstanding until finishTranscoding clears it. createConfig
 * derives the encode size from PK mode, template dimensions and page state before the engine is
 * built.
 */
package com.galmeto.kkpush.agora;

import android.content.Context;
import android.view.SurfaceView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.engine.push.KKEngine_Push;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.RoomTestLog;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.push.PushEnginParamType;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.urtcsdkapi.RTMPConfig;

import java.util.ArrayList;

public class AgoraPushVideoLive extends BaseAgoraPushLive<IAgoraPushVideoListener, NormalEngineWrap> {
    private static final String TAG6 = AgoraPushVideoLive.class.getSimpleName() + "yhw";
    private boolean localAudioMuted = false;
    private boolean localVideoMuted = false;
    /**
     * Layout entries keyed by uid; they are only changed in room-owner mode and are handed to the
     * transcoding builder on every rebuild.
     */
    private ArrayList<Region> regions = new ArrayList<>();
    /**
     * Set only by setPushUrl while previewing and reset in onDestroy; forwardPushAfterDelay
     * schedules nothing while it is false.
     */
    boolean pushForwarding = false;
    EngineTransCodingBuilder transCodingBuilder;
    /**
     * Non-null while a push URL request is pending; finishTranscoding clears it so the next
     * rebuild that needs a push can ask again.
     */
    Callback0 pushTask;
    /**
     * Used by createConfig outside the main page to switch the channel parameters to the P180
     * type.
     */
    private boolean mobileTemplate;

    private BaseKKPushRoom.KKPushRoomListener roomListener;

    /**
     * pushState is 2 for landscape and 1 for portrait; ensureEngine runs last so the fields it may
     * read are already set.
     */
    public AgoraPushVideoLive(Context context, long roomId, boolean pushHost, int pushMode, boolean livehorizontal, IAgoraPushVideoListener pushVideoListener) {
        super(context, roomId, pushMode, pushHost, pushVideoListener);
        pushState = livehorizontal ? 2 : 1;
        ensureEngine();
    }

    public AgoraPushVideoLive(Context context, long roomId, boolean pushHost, int pushMode, boolean livehorizontal, IAgoraPushVideoListener pushVideoListener, BaseKKPushRoom.KKPushRoomListener roomListener) {
        super(context, roomId, pushMode, pushHost, pushVideoListener);
        this.pushState = livehorizontal ? 2 : 1;
        // The room listener is stored before ensureEngine so useFixedPreview can already report PK
        // mode if the engine is configured at that point.
        setRoomListener(roomListener);
        ensureEngine();
    }

    @Override
    public void onPause() {
        // The flip flag passed is the inverse of the global push-enabled setting.
        applyFlip(!PushSetting.getInstance().isPushEnabled(), true);
    }

    @Override
    public void setPushUrl(String url) {
        Log.logDoTaskMsgIn(TAG6, "startPush()   *** mIsPreviewing = " + previewing);
        // A URL given before the preview starts is dropped, and forwarding stays disabled.
        if (!previewing) {
            return;
        }
        super.setPushUrl(url);
        pushForwarding = true;
    }

    @Override
    public void onCameraParam(int view, float l, float t, float w, float a, int z, boolean open) {
        Log.logDoTaskMsgIn(TAG6, "setRenderRegion " + "****** uid = " + view + " x = " + l + " y = " + t + " w = " + w + " h = " + a);
        // The region built from the camera parameters is merged into the list, and the layout is
        // rebuilt right away.
        Region region = Util.createSimpleRegion(view, l, t, w, a, z, open);
        addOrUpdateRegion(region);
        updateTranscoding();
    }

    @Override
    public boolean useFixedPreview() {
        // Fixed preview means PK mode, which requires a room listener; without one it is always
        // false.
        return roomListener != null && roomListener.isPkMode();
    }

    public void setMobileTemplate(boolean kids) {
        Log.logDoTaskMsgIn(TAG6, "isMobileTemplate b = " + kids);
        this.mobileTemplate = kids;
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        Log.logDoTaskMsgIn(TAG6, "onFirstRemoteVideoDecoded() " + " ****  ** uid = " + uid + " ** width = " + width + " ** height = " + height + " ** elapsed = " + elapsed);
        // No default region is supplied, so a remote user gets a layout slot only if the listener
        // provides one.
        getAndSetRegion(uid, null);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.logDoTaskMsgIn(TAG6, "onJoinChannelSuccess() " + " ****  ** uid = " + uid + " ** channel = " + channel + " ** elapsed = " + elapsed);
        // The local user falls back to a full-frame region (0,0 to 1,1) when the listener supplies
        // none; it is registered before the superclass handles the join.
        getAndSetRegion(uid, Util.createSimpleRegion(uid, 0f, 0f, 1f, 1f, 0, false));
        super.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        renderRemoteUi(uid);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // The region is dropped and the layout rebuilt before the superclass processes the
        // departure.
        removeRegion(uid);
        updateTranscoding();
        super.onUserOffline(uid, reason);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pushForwarding = false;
        if (regions != null && regions.size() != 0){regions.clear();}
    }

    @Override
    protected EngineConfigWrap createConfig() {
        // PushSetting is initialised lazily here because getInstance is used immediately
        // afterwards.
        if (!PushSetting.isInitialized()) {
            PushSetting.init(context.getApplicationContext());
        }
        EngineConfigWrap wrap = EngineConfigWrap.createConfig(isPushing());
        wrap.applyAudioPreset(true);
        PushEnginParamType pushType = PushSetting.getInstance().getDefinitionType();
        // PK mode starts from P360 and switches only when both template sizes lie between 1 and
        // 49. Worked example with the default ratios pw=7 and ph=6: w=1, h=3 gives 10.5 < 18, so
        // P180_V; w=2, h=3 gives 21 ≥ 18, so P240_R.
        if (useFixedPreview()) {
            pushType = PushEnginParamType.P360;
            int w = KKCommonApplication.getInstance().getIntegerOr("pkTemplateDW", 0);
            int h = KKCommonApplication.getInstance().getIntegerOr("pkTemplateDH", 0);
            int pw = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW") == null ? 7 : KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW");
            int ph = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH") == null ? 6 : KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH");
            if (w > 0 && h > 0 && w < 50 && h < 50) {
                if (w * pw * 1.5f < h * ph) {
                    pushType = PushEnginParamType.P180_V;
                } else {
                    pushType = PushEnginParamType.P240_R;
                }
            }
        }
        wrap.applyChannelParams(pushType);
        // On the main page the video encode size is applied. In PK mode the width becomes
        // height*ph/pw truncated; for example, height 360 with 6/7 gives 308.
        if (KKCommonApplication.getInstance().isInMainPage()) {
            if (useFixedPreview()) {
                pushType = PushSetting.getInstance().getPkModeType();
                int pw = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW") == null ? 7 : KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW");
                int ph = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH") == null ? 6 : KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH");
                if (pw > 0 && ph > 0) {
                    pushType.setWidth((int) (pushType.getHeight() * ph * 1.0f / pw));
                }
            }
            wrap.applyVideoParams(pushType);
            Log.logHttpReturn(TAG6, "cdn push h=" + pushType.getWidth() + ",w=" + pushType.getHeight() + ",bit rate=" + pushType.getBitrate());
        } else if (mobileTemplate) {
            wrap.applyChannelParams(PushSetting.getInstance().getP180Type());
        }
        // The app id and the engine kind logged below both depend on isPushing.
        wrap.setAppID(isPushing() ? "YOUR_URTC_APP_ID" : appId);
        wrap.setClientRole(pushMode);
        wrap.setAudioBitRate(50 * 1000);
        wrap.setAudioChannel(2);
        wrap.setAudioSampleRate(48000);
        wrap.setUid(((int) roomId));
        wrap.setChannelName(channelId);
        // The push URL is passed through as the channel key.
        wrap.setChannelKey(pushUrl);
        RoomTestLog.log("create " + (isPushing() ? "urtc" : "agora") + " engine Config cid=" + channelId + ",userId=" + roomId);
        return wrap;
    }

    public void setRoomListener(BaseKKPushRoom.KKPushRoomListener roomListener) {
        this.roomListener = roomListener;
    }

    @Override
    protected void releaseResources() {
        Log.logDoTaskMsgIn(TAG6, "releaseEngine()  ****  ** ");
        // Regions are cleared before the superclass releases the engine, so no stale layout
        // survives a restart.
        if (regions != null && regions.size() != 0){regions.clear();}
        super.releaseResources();
    }

    @Override
    protected void closeFlash() {
        // Only the room owner controls the flash.
        if (!roomOwnerMode) {
            return;
        }
        super.closeFlash();
    }

    @Override
    public void setFlashMode(int flashMode) {
        // The argument is used as the camera facing; a second call while previewing is ignored.
        Log.logDoTaskMsgIn(TAG6, "startPreview() **** cameraId = " + flashMode);

        if (previewing) {
            return;
        }
        cameraFacing = flashMode;
        if (listener != null) {
            // Owners report their preview view as removed, while others report it as added; the
            // listener is notified before the preview starts.
            if (roomOwnerMode) {
                listener.onVideoSurfaceRemoved(roomId, previewView);
            } else {
                listener.onVideoSurfaceAdded(roomId, previewView);
            }
        }
        engine.startPreview(cameraFacing, previewView, 1, isLandscape());
        previewing = true;
        applyBeautyParams();
    }

    @Override
    public void onEngineStopped() {
        if (!roomOwnerMode) {
            return;
        }
        super.onEngineStopped();
    }

    @Override
    public void setLocalStreamMuted(int type, int index, boolean mute) {
        if (engine != null) {
            // Type 0 records video mute and type 1 records audio mute; any other type is still
            // passed to the engine but not recorded.
            if (type == 0) {
                localVideoMuted = mute;
            } else if (type == 1) {
                localAudioMuted = mute;
            }
            RoomTestLog.log("AgoraPushVideoLive mute=" + mute);
            engine.mutedLocalStream(type, index, mute);
        }

    }

    @Override
    public void onFrameAvailable() {
        Log.logDoTaskMsgIn(TAG6, "clear()  ****  ** ");
        super.onFrameAvailable();
    }

    @Override
    public void onUserIds(ArrayList<Long> userIds) {
        // Regions whose uid is in the list are marked selected, and all others are cleared; a null
        // list deselects every region before the rebuild.
        if (regions == null) return;
        for (Region r : regions) {
            if (userIds != null && userIds.contains(((long) r.uid))) {
                r.isSelected = true;
            } else {
                r.isSelected = false;
            }
        }
        updateTranscoding();
    }

    @Override
    public void setRemoteStreamMuted(int uid, boolean kick, int index, boolean mutedVideo) {
        if (engine != null) {
            engine.mutedRemoteStream(uid, kick, index, mutedVideo);
        }
    }

    @Override
    protected void onPublishSuccess() {
        // Asks for a push URL and forwards the stream to it after a delay; nothing happens without
        // a URL callback.
        if (urlCallback != null) {
            RoomTestLog.log("push fail!!!!!!  do push forward");
            urlCallback.invoke((Callback1<String>) url -> {
                forwardPushAfterDelay(url);
            });
        }
    }

    private void getAndSetRegion(long uid, Region defaultRegion) {
        Log.logDoTaskMsgIn(TAG6, "getAndSetRegion uid = " + uid + " defaultRegion = " + defaultRegion);

        // Negative uids and non-owner sessions are ignored. A region from the listener wins over
        // the default, and with neither present no rebuild happens.
        if (uid < 0 || !roomOwnerMode) {
            return;
        }
        Region region = null;
        if (listener != null && listener instanceof IAgoraPushVideoListener) {
            region = ((IAgoraPushVideoListener) listener).getRegion(uid);
        }
        Log.logDoTaskMsgIn(TAG6, "getAndSetRegion after  mPushVideoListener.onGetRegion " + " region = " + region);
        if (region != null) {
            addOrUpdateRegion(region);
        } else if (defaultRegion != null) {
            addOrUpdateRegion(defaultRegion);
        } else {
            return;
        }
        updateTranscoding();
    }

    private void forwardPushAfterDelay(String url) {
        if (!pushForwarding) return;
        // pushForwarding is checked when the task is scheduled, not when it runs 800 ms later on
        // the handler.
        handler.postDelayed(() -> {
            setPushRtmpUrl(url);
        }, 800);
    }

    private void addOrUpdateRegion(Region region) {
        Log.logDoTaskMsgIn(TAG6, "createRegion region = " + region + " regions = " + regions + " mIsRoomOwnerMode = " + roomOwnerMode);
        // If the list already holds an equal region, the first entry with the same uid has its
        // position, size, group and selection copied in place rather than being replaced;
        // otherwise the region is appended.
        if (region != null && regions != null && roomOwnerMode) {
            if (regions.contains(region)) {
                for (int i = 0; i < regions.size(); i++) {
                    if (regions.get(i).uid == region.uid) {
                        regions.get(i).x = region.x;
                        regions.get(i).y = region.y;
                        regions.get(i).width = region.width;
                        regions.get(i).height = region.height;
                        regions.get(i).groupId = region.groupId;
                        regions.get(i).isSelected = region.isSelected;
                        break;
                    }
                }
                return;
            }
            regions.add(region);
        }
    }


    private void renderRemoteUi(int uid) {
        Log.logDoTaskMsgIn(TAG6, "doRenderRemoteUi() " + " ****  ** uid = " + uid);
        // The local user is never rendered as a remote view; creation is posted to the handler.
        if (uid == roomId) {
            return;
        }
        handler.post(() -> {
            renderRemoteWhenReady(uid);
        });
    }

    private void startTranscodingWithUrl(String url) {
        // finishTranscoding runs once the builder invokes this configuration callback with the URL
        // captured here.
        transCodingBuilder.configure((builder) -> {
            finishTranscoding(url, builder);
        });
    }

    private void configureTranscoding(EngineTransCodingBuilder builder) {
        PushEnginParamType type = PushSetting.getInstance().getDefinitionType();
        // PK mode uses the same width formula as createConfig, keeping the transcoded layout and
        // the encoder size consistent.
        if (useFixedPreview()) {
            type = PushSetting.getInstance().getPkModeType();
            int width = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW") == null ? 7 : KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW");
            int height = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH") == null ? 6 : KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH");
            if (width > 0 && height > 0) {
                type.setWidth((int) (type.getHeight() * height * 1.0f / width));
            }
        }
        builder.setEncodeParams(type);
        builder.setRegions(regions);
        // The mixed output has an opaque black background, and its RTMP audio bitrate is copied
        // from pushConfig.
        builder.configureTarget(liveTranscoding -> liveTranscoding.setBackgroundColor(0xff000000),
                (rtmpConfig -> applyAudioBitrate(rtmpConfig)));
    }

    private void applyAudioBitrate(RTMPConfig.Config rtmpConfig) {
        rtmpConfig.setAudioBitrate(pushConfig.getAudioBitRate());
    }

    private void removeRegion(int uid) {
        // With a room listener, multi-push mode shifts uids down from the removed index, and then
        // the last entry is removed whenever more than one exists. Example: uids [10,20,30]
        // removing 20 gives [10,30,30] and then [10,30]. Geometry stays with each position.
        // Without a listener, the last matching entry is removed.
        if (regions == null || regions.size() == 0 || !roomOwnerMode) {
            return;
        }
        int removeIndex = -1;
        int size = regions.size();
        for (int i = 0; i < size; i++) {
            if (regions.get(i).uid == uid) {
                removeIndex = i;
            }
            if (roomListener != null) {
                if (roomListener.isMultiPushMode() && removeIndex >= 0 && i < size - 1) {
                    regions.get(i).uid = regions.get(i + 1).uid;
                }
            }
        }
        if (roomListener != null) {
            if (size > 1) {
                regions.remove(size - 1);
            }
            return;
        } else {
            if (removeIndex >= 0) {
                regions.remove(removeIndex);
            }
        }
    }

    private SurfaceView createRenderView2(long uid) {
        Log.logDoTaskMsgIn(TAG6, "createRenderView() 1 **** mIsEngineInited = " + (engine != null));
        if (engine == null) return null;
        SurfaceView surfaceV;
        // The view kind depends on the wrapped engine type; the view id is the uid, and the view
        // is kept below other windows before the listener receives it.
        if (engine.engine instanceof KKEngine_Push) {
            surfaceV = engine.createRenderView(context);
        } else {
            surfaceV = engine.createRemoteRenderView(context);
        }
        surfaceV.setId(((int) uid));
        surfaceV.setZOrderOnTop(false);
        Log.logDoTaskMsgIn(TAG6, "createRenderView() 2 **** surfaceV = " + surfaceV);
        if (listener != null && listener instanceof IAgoraPushVideoListener) {
            ((IAgoraPushVideoListener) listener).onVideoSurfaceAdded(uid, surfaceV);
        }
        return surfaceV;
    }

    private void finishTranscoding(String url, EngineTransCodingBuilder builder) {
        // The URL is set on the field builder and applied, and clearing pushTask allows a later
        // rebuild to request a URL again.
        transCodingBuilder.setUrl(buildPushUrl(url));
        transCodingBuilder.applyConfig();
        pushTask = null;
    }

    private void renderRemoteWhenReady(int uid) {
        // Rendering is skipped when KKNullCheck treats the engine as empty.
        KKNullCheck.ifNotEmpty(engine, (e) -> doRenderRemote(uid, e));
    }

    private void doRenderRemote(int uid, NormalEngineWrap wrap) {
        SurfaceView surfaceView = createRenderView2(uid);
        Log.logDoTaskMsgIn(TAG6, "doRenderRemoteUi() 22222 ****  ** uid = " + uid);
        engine.doRenderRemote(uid, surfaceView, 1);
    }

    private void updateTranscoding() {
        Log.logDoTaskMsgIn(TAG6, "createVideoLiveTranCoding() ** mEngine = " + engine + " *** mIsRoomOwnerMode = " + roomOwnerMode + " *** regions.size() = " + regions.size());
        // No layout is built without an engine, outside owner mode, or with no regions.
        if (engine == null || !roomOwnerMode || regions == null || regions.size() == 0) {
            return;
        }

        // obtain receives the current builder along with the engine, and the result replaces the
        // field before the encode size, regions and target are configured.
        transCodingBuilder = EngineTransCodingBuilder.obtain(transCodingBuilder, engine);
        transCodingBuilder.configure((builder) -> configureTranscoding(builder));

        // A builder needing a push waits for an asynchronous URL unless a request is already
        // pending; otherwise the configuration is applied directly.
        if (transCodingBuilder.needsPush()) {
            if (pushTask == null) {
                pushTask = ()->buildWithPush();
                pushTask.invoke();
            }
        } else {
            Log.logDoTaskMsgIn(TAG6, "build without push ");
            transCodingBuilder.configure((builder) -> builder.applyConfig());
            transCodingBuilder.applyConfig();
        }
    }

    private void buildWithPush() {
        if (urlCallback != null) {
            Log.logDoTaskMsgIn(TAG6, "build with push ");
            // The URL delivered by the callback starts transcoding through
            // startTranscodingWithUrl.
            urlCallback.invoke((Callback1<String>) pushUrl ->{
                startTranscodingWithUrl(pushUrl);
            });
        }
    }

    private void setPushRtmpUrl(String url) {
        // The raw URL is passed through buildPushUrl before RTMP pushing is enabled on the engine.
        String buildUrl = buildPushUrl(url);
        engine.setPushRtmp(true, buildUrl);
    }

    /**
     * The remaining engine callbacks have no behaviour in this class.
     */
    @Override
    public void onAudioRouteChanged(int routing) {}

    @Override
    public void onConnectionStateChanged(int state, int reason) {}

    @Override
    public void onLastmileQuality(int quality) {}

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {}

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {}

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {}

    @Override
    public void onTokenPrivilegeWillExpire(String token) {}

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {}
}
