/*
 * Drives a real-time audio and video engine through NormalEngineWrap for a chat room. init builds
 * the preview config and engine wrap and starts an EngineThread; most public calls are then queued
 * onto that thread through runOnEngineThread, while view and listener work goes to the main thread
 * through runOnMainThread. joinChannelWithConfig fills an EngineConfigWrap and creates the engine.
 * startPush registers an event handler that tracks remote users, their mute states and the uids
 * list, and every change to that list rebuilds the transcoding layout sent to the push URL.
 * isInteractive separates video mode from a no-video mode throughout, and release must come last
 * because it stops the thread and drops the handler and listener.
 */
package com.galmeto.kkchat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galmeto.engine.agora.AGEventHandler;
import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPreviewConfig;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.agora.EngineConfigWrap;
import com.galmeto.kkpush.agora.EngineTransCodingBuilder;
import com.galmeto.kkpush.agora.NormalEngineWrap;
import com.galmeto.kkpush.push.PushEnginParamType;
import com.galmeto.urtcsdkapi.RTMPConfig;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalRtcEngine {
    /**
     * Set by init and used to create the local and remote render views.
     */
    Context context;
    /**
     * Main-looper handler used by runOnMainThread when called off the main thread; release sets it
     * to null, after which such posts are dropped.
     */
    Handler mainHandler;
    /**
     * Cleared by destroyEngine, so main-thread readers such as isSpeakerphoneEnabled, onTouchFocus
     * and updateTranscoding must handle null.
     */
    NormalEngineWrap engineWrap;

    /**
     * isAnchor is fixed by init and selects the config preset; isInteractive is init's initAudio
     * flag and chooses between video rendering and the no-video setup.
     */
    boolean isAnchor, isInteractive;
    /**
     * initParam supplies preview size, fps and channel params at init; streamParam is set by
     * setPushParam and, when null, configureEngine falls back to fixed defaults.
     */
    PushEnginParamType initParam, streamParam;
    /**
     * Ordered list of uids in the channel, the local uid first once the join succeeds; its order
     * decides which region each uid gets in updateTranscoding.
     */
    ArrayList<Integer> uids = new ArrayList<>();
    /**
     * Render views of remote users, filled only in interactive mode and only while a listener is
     * set.
     */
    HashMap<Integer, SurfaceView> remoteViews = new HashMap<>();
    /**
     * Layout returned by Listener.computeRegions; updateTranscoding pairs it with uids by index.
     */
    List<Region> regions;

    EngineConfigWrap engineConfig;
    String pushUrl;
    /**
     * Only mode 1 lets setStickPic apply a sticker picture; the value is also passed to
     * startPreview.
     */
    int previewMode = 1;
    /**
     * Guards startPreviewWrap and stopPreviewWrap so repeated starts or stops reach the engine
     * only once.
     */
    boolean previewing = false;
    SurfaceView localView;
    Listener listener;

    EventListener eventListener;
    /**
     * Owns the engine work queue; null before init and after release, when runOnEngineThread
     * silently does nothing.
     */
    EngineThread engineThread;

    /**
     * Starts mirrored; toggleFlipHorizontal flips it and reapplies it on the engine thread.
     */
    private boolean flipHorizontal = true;

    /**
     * Builder left pending by updateTranscoding when no push URL was known yet; setPushUrl applies
     * and clears it.
     */
    EngineTransCodingBuilder transCodingBuilder;

    /**
     * Runs on the engine thread and pushes the current flag to the engine; a null wrap is ignored.
     */
    private void applyFlip(NormalEngineWrap engineWrap) {
        if (engineWrap != null) {
            engineWrap.setFlipHorizontal(this.flipHorizontal);
        }
    }

    /**
     * Replays stored beauty state into a freshly started preview: three tone values under keys 601
     * to 603, then the current filter, each skin item and each makeup item through the callbacks
     * below. Each setter queues its own engine-thread task, so these run after the current task
     * finishes.
     */
    private void applyBeautySettings() {
        setBeautyPara(BeautySetting.getInstance().getToneContrast(), 601);
        setBeautyPara(BeautySetting.getInstance().getToneSaturation(), 602);
        setBeautyPara(BeautySetting.getInstance().getToneSharpen(), 603);

        STBeautyConfig.getInstance().getCurrentFilterInfo(this::onFilterChanged);
        BeautySetting.getInstance().forEachSkinItem(this::onBeautyValue);
        BeautySetting.getInstance().forEachMakeupItem(this::onMakeupChanged);
    }

    private void onBeautyValue(Integer value, Integer type) {
        setBeautyPara(value, type);
    }

    /**
     * Sends mute as 1 or 0 with video as the stream flag. When isAnchor is false and the engine
     * returns 0, the local uid's change is reported at once: a mute goes to onAudioMuted and an
     * unmute to onUserMuteVideo2, both carrying the video flag.
     */
    private void muteLocalStream(boolean mute, boolean video, NormalEngineWrap engineWrap) {
        if (engineWrap != null) {
            int ret = engineWrap.mutedLocalStream(mute ? 1 : 0, 1, video);
            if (!isAnchor && ret == 0) {
                if (listener != null) {
                    if (mute) {
                        listener.onAudioMuted(engineConfig.getUid(), video);
                    } else {
                        listener.onUserMuteVideo2(engineConfig.getUid(), video);
                    }
                }
            }
        }
    }

    /**
     * Called from the transcoding audio config; expects engineConfig to exist already, which
     * configureEngine ensures.
     */
    private void applyAudioBitrate(RTMPConfig.Config config) {
        config.setAudioBitrate(engineConfig.getAudioBitRate());
    }

    /**
     * Runs on the main thread via requestLocalView and does nothing if the engine is gone. The
     * view is sized to the full default display, keeps the screen on while shown, and routes
     * touches to onTouchFocus before being handed to the callback.
     */
    private void createLocalPreview(Callback1 callback) {
        if (engineWrap != null) {
            localView = engineWrap.createRenderView(context);
            Point point = new Point();
            WindowManager windowManager = (WindowManager) KKCommonApplication.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(point);

            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(point.x, point.y);
            localView.setLayoutParams(layoutparams);
            localView.setKeepScreenOn(true);
            localView.setOnTouchListener(this::onTouchFocus);
            callback.invoke(localView);
        }
    }

    /**
     * Reports every stored remote view again without clearing the map, so the listener can rebind
     * views after a push stops.
     */
    private void notifyRemoteViews() {
        if (listener == null) {
            return;
        }
        for (Integer uid : remoteViews.keySet()) {
            listener.onRemoteViewChanged(uid, remoteViews.get(uid));
        }
    }

    /**
     * previewing is reset only when a wrap was present, so a later stop can still retry after a
     * null wrap.
     */
    private void stopPreviewWrap(NormalEngineWrap engineWrap) {
        if (!previewing) {
            return;
        }
        if (engineWrap != null) {
            engineWrap.stopPreview();
            previewing = false;
        }
    }

    /**
     * Callback from BeautySetting; fromFace is false, so the makeup resource file is loaded as
     * well as the strength set.
     */
    private void onMakeupChanged(Integer typeId, Integer itemId, Integer strength) {
        setMakeup(typeId, itemId, strength, false);
    }


    private void onFilterChanged(Integer id, Integer strength) {
        setFilter(id, strength);
    }

    /**
     * Clears the sticker by queuing another engine-thread task, stops the push, and has the
     * listener re-report remote views on the main thread. The handler's queued callbacks are
     * dropped before it is removed so nothing queued runs after the stop.
     */
    private void stopPushOnThread(NormalEngineWrap engineWrap) {
        if (engineWrap != null) {
            setStickPicPath("");
            engineWrap.stopPush();

            runOnMainThread(()->notifyRemoteViews());

            if (eventListener != null) {
                eventListener.releaseCallbacks();
                engineWrap.removeEventHandler2(eventListener);
            }
        }
    }

    /**
     * Builds a new event handler on each call, registers it, then starts the push. Engine
     * callbacks update mute state and the uids list at once, but listener work waits in
     * runWhenJoined until the join succeeds.
     */
    private void startPushInternal(NormalEngineWrap engineWrap) {
        if (engineWrap != null) {
            eventListener = new EventListener() {
                // joinTimes maps an Integer uid to its join time in milliseconds; the two state
                // maps use keys from audioKey and videoKey, e.g. uid 1001 gives A1001 and V1001.
                HashMap joinTimes = new HashMap<>();
                // Last Boolean value actually sent to the listener for each key, used by
                // notifyState to skip repeats.
                HashMap notifiedStates = new HashMap<>();
                HashMap currentStates = new HashMap<>();
                boolean joined = false;
                // Created lazily by runWhenJoined and set to null after the join, so later
                // callbacks run directly.
                ArrayList pendingCallbacks;

                @Override
                void releaseCallbacks() {
                    if (pendingCallbacks != null) {
                        pendingCallbacks.clear();
                        pendingCallbacks = null;
                    }
                }

                String audioKey(int uid) {
                    return "A".concat(String.valueOf(uid));
                }

                String videoKey(int uid) {
                    return "V".concat(String.valueOf(uid));
                }

                // A uid never seen in onUserJoined has join time 0 and so counts as not recent.
                // Example: joined at t, a callback at t plus 1200 ms is recent, one at t plus 4000
                // ms is not.
                boolean isRecentlyJoined(int uid) {
                    Object obj = joinTimes.get(uid);
                    long joinTime = 0;
                    if (obj != null) {
                        joinTime = ((Long) obj).longValue();
                    }
                    return System.currentTimeMillis() - joinTime < 3 * 1000;
                }

                // Callbacks arriving before the channel is joined are queued until then.
                void runWhenJoined(Callback0 callback) {
                    // The queue exists only before the join; releaseCallbacks can drop it unrun
                    // when the push stops.
                    if (joined) {
                        callback.invoke();
                    } else {
                        if (pendingCallbacks == null) {
                            pendingCallbacks = new ArrayList<>();
                        }
                        pendingCallbacks.add(callback);
                    }
                }

                @Override
                public void onAudioRouteChanged(int i) {
                    if (listener != null) {
                        // Maps the engine route code to the listener's value: -1 stays -1, 3 or 4
                        // become 0, 1 stays 1, and every other code becomes 2.
                        if (i == -1) {
                            listener.onAudioRouteChanged2(-1);
                        } else if (i == 3 || i == 4) {
                            listener.onAudioRouteChanged2(0);
                        } else if (i == 1) {
                            listener.onAudioRouteChanged2(1);
                        } else {
                            listener.onAudioRouteChanged2(2);
                        }
                    }
                }

                @Override
                public void onJoinChannelSuccess(String s, int i, int i1) {
                    Log.d("ChatEngine", "onJoinChannelSuccess");
                    // Adds the local uid first so it takes index 0 in uids and thus the first
                    // region; the listener hears of the join before queued callbacks run.
                    updateUids(i, 1);
                    if (listener != null) {
                        listener.onJoinSuccess(i);
                    }
                    joined = true;
                    // Queued callbacks run in arrival order, then the queue is discarded.
                    if (pendingCallbacks != null) {
                        for (int i2 = 0; i2 < pendingCallbacks.size(); i2++) {
                            ((Callback0) pendingCallbacks.get(i2)).invoke();
                        }
                        pendingCallbacks.clear();
                    }
                    pendingCallbacks = null;
                }

                @Override
                public void onUserMuteVideo(int uid, boolean muted) {
                    Log.d("ChatEngine", "onUserMuteVideo " + uid + " " + muted);
                    // The state is recorded immediately so a later notifyState reports the newest
                    // value even if the notification itself was queued.
                    putState(videoKey(uid), muted);
                    runWhenJoined(()->notifyVideo(uid));
                }

                @Override
                public void onUserMuteAudio(int i, boolean z) {
                    Log.d("ChatEngine", "onUserMuteAudio " + i + " " + z);
                    putState(audioKey(i), z);
                    runWhenJoined(()->notifyAudio(i));
                }


                @Override
                public void onUserOffline(int uid, int i1) {
                    runWhenJoined(()->onUserOfflineInternal(uid, engineWrap));
                }

                @Override
                public void onRemoteAudioStateChanged(int uid, int i1, int i2, int i3) {
                    super.onRemoteAudioStateChanged(uid, i1, i2, i3);
                    // When isAnchor is false, remote audio activity counts as unmuted for that
                    // uid.
                    if (!isAnchor) {
                        putState(audioKey(uid), false);
                    }
                    runWhenJoined(()->onRemoteAudioInternal(i1, uid));
                }

                @Override
                public void onFirstRemoteVideoDecoded(int uid, int i1, int i2, int i3) {
                    // The base call only logs; when isAnchor is false, a decoded frame marks the
                    // uid's video as unmuted.
                    super.onFirstRemoteVideoDecoded(uid, i1, i2, i3);
                    if (!isAnchor) {
                        putState(videoKey(uid), false);
                    }
                    runWhenJoined(()->notifyFirstVideo(uid));
                }

                @Override
                public void onUserJoined(int uid, int i1) {
                    // Records the join time used by isRecentlyJoined. When isAnchor is false, both
                    // audio and video start as muted until media arrives and overrides them.
                    joinTimes.put(uid, System.currentTimeMillis());
                    if (!isAnchor) {
                        putState(audioKey(uid), true);
                        putState(videoKey(uid), true);
                    }
                    runWhenJoined(()->onUserJoinedInternal(uid, engineWrap));
                }

                @Override
                public void onError(int i) {
                    super.onError(i);
                    boolean invalidateToken = true;
                    // Codes 8194 and 4100 tear the engine down and are reported with invalidate
                    // true; every other code is reported with false and the engine is kept.
                    if (i == 8194 || i == 4100) {
                        destroyEngine();
                        invalidateToken = true;
                    } else {
                        invalidateToken = false;
                    }

                    if (listener != null) {
                        listener.onError2(i, invalidateToken);
                    }
                }

                // Stops rendering, drops the uid from the layout, then on the main thread removes
                // its view and reports it; the view is null if none was stored.
                private void onUserOfflineInternal(int uid, NormalEngineWrap engineWrap) {
                    Log.d("ChatEngine", "onUserOffline " + uid);
                    if (engineWrap != null) {
                        engineWrap.stopRemoteRender(uid);
                    }
                    updateUids(uid, -1);

                    runOnMainThread(()->notifyRemoteView(uid, remoteViews.remove(uid)));
                }

                private void notifyRemoteView(int uid, SurfaceView surfaceView) {
                    if (listener != null) {
                        listener.onRemoteViewChanged(uid, surfaceView);
                    }
                }

                private void onRemoteAudioInternal(int state, int uid) {
                    // Reports audio only in non-interactive mode, when isAnchor is false, for a
                    // state of 1, and within three seconds of the user joining.
                    if (listener != null && !isAnchor && !isInteractive && state == 1 && isRecentlyJoined(uid)) {
                        notifyState(audioKey(uid), uid);
                    }
                }


                // The view is set up on the main thread, while updateUids runs on the calling
                // thread and may rebuild transcoding before the view exists.
                private void onUserJoinedInternal(int uid, NormalEngineWrap engineWrap) {
                    Log.d("ChatEngine", "onUserJoined" + uid);
                    runOnMainThread(()->setupRemoteView(engineWrap, uid));
                    updateUids(uid, 1);
                }

                private void setupRemoteView(NormalEngineWrap engineWrap, int uid) {
                    // Interactive mode creates a remote view and reports the video state;
                    // otherwise no view is created, the audio state is reported, and the engine is
                    // told to render with a null view.
                    if (isInteractive) {
                        if (engineWrap != null) {
                            SurfaceView view = engineWrap.createRemoteRenderView(context);
                            if (listener != null) {
                                // The view is stored only when a listener exists, but rendering
                                // into it always happens.
                                remoteViews.put(uid, view);
                                listener.onRemoteViewCreated(uid, view);

                                notifyState(videoKey(uid), uid);
                            }
                            engineWrap.doRenderRemote(uid, view, 1);
                        }
                    } else {
                        if (listener != null) {
                            listener.onRemoteViewCreated(uid, null);

                            notifyState(audioKey(uid), uid);
                        }
                        if (engineWrap != null) {
                            engineWrap.doRenderRemote(uid, null, 1);
                        }
                    }
                }

                private void notifyFirstVideo(int uid) {
                    // Reports video only in interactive mode, when isAnchor is false, and within
                    // three seconds of the join, mirroring onRemoteAudioInternal.
                    if (!(listener == null || isAnchor || !isInteractive || !isRecentlyJoined(uid))) {
                        notifyState(videoKey(uid), uid);
                    }
                }

                private void notifyAudio(int uid) {
                    notifyState(audioKey(uid), uid);
                }

                private void notifyVideo(int uid) {
                    notifyState(videoKey(uid), uid);
                }

                // Reports a mute state only when it differs from the last reported one.
                private void notifyState(String key, int uid) {
                    // Keys starting with A go to onAudioMuted and all others to onUserMuteVideo2.
                    // Values come from autoboxing, so identity comparison matches equal values. A
                    // key with no recorded state is stored as null without reporting.
                    Boolean state = (Boolean) currentStates.get(key);
                    if (listener == null || state == notifiedStates.get(key)) {
                        return;
                    }
                    if (state != null) {
                        if (key.startsWith("A")) {
                            listener.onAudioMuted(uid, state.booleanValue());
                        } else {
                            listener.onUserMuteVideo2(uid, state.booleanValue());
                        }
                    }
                    notifiedStates.put(key, state);
                }

                @Override
                public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int i) {
                    if (listener != null) {
                        listener.onAudioVolume(audioVolumeInfos, i);
                    }
                }

                @Override
                public void onNetworkQuality(int i, int i1, int i2) {
                    if (listener != null) {
                        listener.onNetworkQuality2(i, i1, i2);
                    }
                }

                private void putState(String key, boolean value) {
                    currentStates.put(key, value);
                }

                private void updateUids(int uid, int i) {
                    // Adds on a positive change, removes on a negative one, and any case that
                    // changes nothing (duplicate add, removing an absent uid, zero) resets the
                    // change to 0. Only a real change asks the listener for new regions, but
                    // transcoding is rebuilt whenever a listener is set. Example: a repeated
                    // onUserJoined for uid 7 leaves uids alone and skips computeRegions.
                    if (i > 0 && !uids.contains(uid)) {
                        uids.add(uid);
                    } else if (i >= 0 || !uids.contains(uid)) {
                        i = 0;
                    } else {
                        uids.remove((Object) uid);
                    }
                    if (listener != null) {
                        if (i != 0) {
                            regions = listener.computeRegions(uid, uids, i);
                        }
                        updateTranscoding();
                    }
                }

            };

            // The handler must be registered before startPush so the join callback is not missed.
            engineWrap.addEventHandler2(eventListener);
            engineWrap.startPush(null);
        }
    }

    /**
     * engineConfig is created once and reused, so values set by an earlier join stay unless
     * overwritten here. Interactive mode uses initParam for channel params, streamParam for video
     * when set, and a 50000 audio bitrate. Otherwise video is disabled, video bitrate is 1000, fps
     * is streamParam's or 1, and audio bitrate is streamParam's bitrate or 128000. Any exception
     * is printed and swallowed.
     */
    private void configureEngine(String appId, int i, long uid, String channelName,
                                 Callback1 callback, NormalEngineWrap engineWrap) {
        if (engineWrap == null) {
            return;
        }
        try {
            if (engineConfig == null) {
                engineConfig = EngineConfigWrap.createConfig(this.isAnchor);
            }
            engineConfig.applyAudioPreset(this.isInteractive);
            if (this.isInteractive) {
                engineConfig.applyChannelParams(initParam);
                if (streamParam != null) {
                    engineConfig.applyVideoParams(streamParam);
                }
                engineConfig.setAudioBitRate(50000);
            } else {
                engineConfig.setVideoBitRate(1000);
                engineConfig.setVideoFrameRate(streamParam == null ? 1 : streamParam.getFps());
                engineConfig.setNoVideo(true);
                engineConfig.setAudioBitRate(streamParam == null ? 128000 : streamParam.getBitrate());
            }
            // Stereo at 48000 Hz applies to both modes, with an empty channel key.
            engineConfig.setAudioChannel(2);
            engineConfig.setAudioSampleRate(48000);
            engineConfig.setAppID(appId);
            engineConfig.setClientRole(i);
            engineConfig.setUid((int) uid);
            engineConfig.setChannelName(channelName);
            engineConfig.setChannelKey("");

            // The caller's callback runs last so it can override any value above before the config
            // reaches the engine.
            if (callback != null) {
                callback.invoke(engineConfig);
            }

            engineWrap.configEngine(engineConfig.getConfig());
            engineWrap.createEngine();

            engineWrap.setIsAdaptiveBitrate(true, KKLiveEngine.AdaptiveBitrate_level.AdaptiveBitrate_1.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A sticker is applied only in preview mode 1 and when the path is non-empty and the file
     * exists; in every other case the sticker is cleared with an empty path.
     */
    private void setStickPic(String path, NormalEngineWrap engineWrap) {
        try {
            if (previewMode == 1 && !TextUtils.isEmpty(path) && Util.fileExists(path)) {
                engineWrap.setStickPicNew(path);
            } else {
                engineWrap.setStickPicNew("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private String withRecLevel(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String urlWithParam = url + (url.contains("?") ? "&" : "?")
                + "recLevel=" + System.currentTimeMillis();
        return urlWithParam;
    }

    private boolean onTouchFocus(View view, MotionEvent event) {
        // The field is read once so a concurrent destroyEngine cannot clear it between the check
        // and the call.
        NormalEngineWrap eng = engineWrap;
        if (event.getAction() == MotionEvent.ACTION_UP && eng != null) {
            eng.setFocus((int) event.getX(), (int) event.getY());
        }

        // Consuming every event, including ACTION_DOWN, is what lets the view receive the matching
        // ACTION_UP.
        return true;
    }

    /**
     * Rear camera is requested by passing the negation of frontCamera; beauty settings are
     * replayed after each successful start, and previewing is set only when a wrap existed.
     */
    private void startPreviewWrap(boolean frontCamera, NormalEngineWrap engineWrap) {
        if (previewing) {
            return;
        }
        if (engineWrap != null) {
            engineWrap.startPreview(previewMode, localView, KKLiveEngine.Render_Mode.fit_out.ordinal(), !frontCamera);
            applyBeautySettings();
            previewing = true;
        }
    }

    public void startPreview(boolean front) {
        runOnEngineThread(engineWrap -> startPreviewWrap(front, engineWrap));
    }

    public void stopPush() {
        stopPushInternal();
    }

    /**
     * Queues push stop, preview stop and engine destroy in that order on the engine thread, then
     * clears the field so main-thread code stops using the wrap.
     */
    void destroyEngine() {
        NormalEngineWrap engineWrap = this.engineWrap;
        engineThread.setEngineWrap(engineWrap);

        stopPushInternal();
        stopPreviewInternal();

        runOnEngineThread(eng -> {
            if (eng != null) {
                eng.destroyEngine();
            }
        });

        this.engineWrap = null;
    }

    /**
     * All engine work is serialised through this call; before init or after release it is dropped
     * without error.
     */
    public void runOnEngineThread(Callback1<NormalEngineWrap> r) {
        if (engineThread != null) {
            engineThread.runWithEngine(r);
        }
    }

    public void setSpeakerphoneEnabled(boolean enabled) {
        runOnEngineThread(engineWrap -> {
            engineWrap.setEnableSpeakerphone(enabled);
        });
    }

    public boolean isSpeakerphoneEnabled() {
        return engineWrap == null ? false : engineWrap.isSpeakerphoneEnabled();
    }

    /**
     * Same as joinChannelWithConfig with no config override.
     */
    public void joinChannel(long uid, String appId, String channelName, int role) {
        joinChannelWithConfig(uid, appId, channelName, role, null);
    }

    public void muteRemoteStream(int uid, boolean mute) {
        // Passes false as the local-stream flag; in mutedRemoteStream a uid of 0 also sets the
        // second engine argument to true.
        mutedRemoteStream(false, uid, mute);
    }

    /**
     * Runs inline when already on the main thread, otherwise posts; off-thread work is lost once
     * release has cleared the handler.
     */
    public void runOnMainThread(Runnable r) {
        if (Util.isMainThread()) {
            r.run();
        } else if (mainHandler != null) {
            mainHandler.post(r);
        }
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setStickPicPath(String s) {
        runOnEngineThread(eng -> setStickPic(s, eng));
    }

    /**
     * The flag flips immediately and the new value is returned; the engine picks it up when the
     * queued task runs.
     */
    public boolean toggleFlipHorizontal() {
        flipHorizontal = !flipHorizontal;
        runOnEngineThread(engineWrap -> applyFlip(engineWrap));
        return flipHorizontal;
    }

    public void muteLocalAudio(boolean mutedAudio) {
        muteLocal(true, mutedAudio);
    }

    public void startPush() {
        runOnEngineThread(eng -> startPushInternal(eng));
    }

    /**
     * Must be called before any other method, since it creates the handler, wrap and engine
     * thread. The preview width is taken from initParam's height and the preview height from its
     * width.
     */
    public void init(Context context, boolean anchor, boolean initAudio, PushEnginParamType initParam) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());

        this.isAnchor = anchor;
        this.isInteractive = initAudio;
        this.initParam = initParam;

        KKPreviewConfig previewConfig = new KKPreviewConfig();
        previewConfig.setPreviewWidth(initParam.getHeight());
        previewConfig.setPreviewHeight(initParam.getWidth());
        previewConfig.setPreviewFps(initParam.getFps());

        SenseBean senseBean = STBeautyConfig.getInstance().senseConfig;
        if (senseBean != null) {
            // Model, license and sub-model paths are built as SENSE_MODEL_PATH, then the config
            // version, then the file name of each configured URL; sub-models are set only when the
            // list is non-empty.
            previewConfig.setVideoModelPath(Global.SENSE_MODEL_PATH + senseBean.version + File.separator + FileUtils.getFileName(senseBean.sensetime_model_facevideo_android));
            previewConfig.setLicensePath(Global.SENSE_MODEL_PATH + senseBean.version + File.separator + FileUtils.getFileName(senseBean.sensetime_license_android));
            String[] subModels = senseBean.getModelSubPath();
            if (subModels != null && subModels.length > 0) {
                previewConfig.setSubModelsPath(senseBean.getModelSubPath());
            }
        }

        engineWrap = NormalEngineWrap.create(anchor, context, previewConfig);

        engineThread = new EngineThread();
        engineThread.setEngineWrap(engineWrap);
        engineThread.start();
    }

    /**
     * The URL is stored for later rebuilds; if a transcoding build was waiting for it, that build
     * is applied once with the recLevel URL and discarded.
     */
    public void setPushUrl(String url) {
        this.pushUrl = url;
        if (transCodingBuilder != null) {
            transCodingBuilder.setUrl(withRecLevel(url));
            transCodingBuilder.applyConfig();
            transCodingBuilder = null;
        }
    }

    public void setBeautyPara(int para, int key) {
        runOnEngineThread(eng -> {
            if (eng != null) {
                // BeautySetting converts the stored UI value into engine strength for the given
                // key.
                eng.setBeautyPara(key, BeautySetting.getInstance().toEffectStrength(para, key));
            }
        });
    }

    public void enableBeauty(boolean b) {
        runOnEngineThread(eng -> {
            if (eng != null) {
                eng.enableBeauty(b);
            }
        });
    }

    public void setPushParam(PushEnginParamType param) {
        this.streamParam = param;
    }

    public void stopPreview() {
        stopPreviewInternal();
    }

    /**
     * Runs on the engine thread: it fills the config and creates the engine, with configChange
     * able to adjust the config first.
     */
    public void joinChannelWithConfig(long uid, String appId, String channelName, int role, Callback1<EngineConfigWrap> configChange) {
        runOnEngineThread(engineWrap -> {
            configureEngine(appId, role, uid, channelName, configChange, engineWrap);
        });
    }

    void stopPreviewInternal() {
        runOnEngineThread(eng -> stopPreviewWrap(eng));
    }

    void stopPushInternal() {
        runOnEngineThread(eng -> {
            stopPushOnThread(eng);
        });
    }

    /**
     * video is forwarded unchanged; uid 0 sets the engine's second argument to true.
     */
    public void mutedRemoteStream(boolean isLocalStream, int uid, boolean video) {
        runOnEngineThread(eng -> {
            if (eng != null) {
                eng.mutedRemoteStream(isLocalStream ? 1 : 0, uid == 0, uid, video);
            }
        });
    }

    public void muteLocalVideo(boolean mutedVideo) {
        muteLocal(false, mutedVideo);
    }

    /**
     * Queued on the engine thread; the two flags are passed on to muteLocalStream in the same
     * order.
     */
    public void muteLocal(boolean audioFlag, boolean mutedFlag) {
        runOnEngineThread(eng -> {
            muteLocalStream(audioFlag, mutedFlag, eng);
        });
    }

    void updateTranscoding() {

        // Transcoding is built only when the engine exists. Without a push URL the builder is kept
        // pending for setPushUrl.
        if (engineWrap == null) {
            return;
        }

        // A new builder is made for every rebuild, so nothing from an earlier layout carries over.
        EngineTransCodingBuilder builder = EngineTransCodingBuilder.create(engineWrap);

        ArrayList<Region> regionList = new ArrayList<>();
        if (isInteractive) {
            //设置视频参数
            builder.setEncodeParams(streamParam);

            // A listener can fill regionList itself by returning true; otherwise regions are
            // paired with uids by index up to the shorter length. Example: 3 regions and 2 uids
            // give 2 entries, with uid values written into the first two Region objects of regions
            // themselves.
            boolean adjusted = listener == null ? false : listener.adjustRegions(regions, uids, regionList);
            if (!adjusted) {
                regionList.clear();
                int count = regions.size() >= uids.size() ? uids.size() : regions.size();
                for (int i = 0; i < count; i++) {
                    Region newRegion = regions.get(i);
                    newRegion.uid = uids.get(i).intValue();
                    regionList.add(newRegion);
                }
            }

            Log.d("hsw", "regions count " + regionList.size());
            builder.setRegions(regionList);
        } else {
            // In the no-video mode each uid gets a zero-sized region, so only its audio is mixed.
            for (Integer uid : uids) {
                regionList.add(Util.createSimpleRegion(uid, 0, 0, 0, 0, 0));
            }
        }
        builder.setRegions(regionList);

        // Every layout uses a black background and takes its audio bitrate from engineConfig.
        builder.configureTarget(target -> {
                    target.setBackgroundColor(Color.BLACK);
                }, config -> {
                    applyAudioBitrate(config);
                }
        );

        if (!TextUtils.isEmpty(this.pushUrl)) {
            builder.setUrl(withRecLevel(pushUrl));
            builder.applyConfig();
        } else {
            transCodingBuilder = builder;
        }
    }

    /**
     * Ignored in the no-video mode; otherwise the view is built and returned on the main thread.
     */
    public void requestLocalView(Callback1<SurfaceView> result) {
        if (!isInteractive) {
            return;
        }
        runOnMainThread(() -> createLocalPreview(result));
    }

    /**
     * Every filter entry whose id matches is applied in list order; an entry with an empty URL
     * clears the filter with a null path and strength 0.
     */
    public void setFilter(int id, int strength) {
        runOnEngineThread(eng -> {
            if (eng != null) {
                SenseBean senseBean = STBeautyConfig.getInstance().senseConfig;
                if (senseBean != null) {
                    List<SenseBean.ModelBean> filters = senseBean.sensetime_model_filter;
                    if (filters != null && filters.size() > 0) {
                        for (SenseBean.ModelBean modelBean : filters) {
                            if (modelBean.id == id) {
                                if (!TextUtils.isEmpty(modelBean.url)) {
                                    eng.setFilterPara(Global.SENSE_MODEL_PATH + senseBean.version + File.separator + FileUtils.getFileName(modelBean.url), strength);
                                } else {
                                    eng.setFilterPara(null, 0.0F);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Destroys the engine, stops the thread and drops pending main-thread messages and the
     * listener; the object cannot be reused afterwards without a new init.
     */
    public void release() {
        destroyEngine();
        engineThread.stopLooper();
        engineThread = null;

        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        listener = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in the no-video mode. A negative item id clears the makeup type; otherwise the item
     * with that id is loaded (skipped when fromFace is true) and, if fromFace or the load returned
     * 0, its strength is set as strength divided by 100, e.g. 60 becomes 0.6. Only the first group
     * whose makeupId matches is handled.
     */
    public void setMakeup(int typeId, int strengthSItem, int strength, boolean fromFace) {
        if (!isInteractive) {
            return;
        }
        runOnEngineThread(eng -> {
            SenseBean config = STBeautyConfig.getInstance().senseConfig;
            List<SenseBean.MakeupBean> sensetime_model_makeup_filter = config == null ? null : config.sensetime_model_makeup_filter;
            if (sensetime_model_makeup_filter != null && sensetime_model_makeup_filter.size() > 0) {
                for (SenseBean.MakeupBean sensetime_model_makeup_filterItem : sensetime_model_makeup_filter) {
                    if (sensetime_model_makeup_filterItem.makeupId == typeId) {
                        if (strengthSItem < 0) {
                            if (sensetime_model_makeup_filterItem.getTypeSTType() >= 0) {
                                eng.setMakeupType(sensetime_model_makeup_filterItem.getTypeSTType(), null);
                            }
                        } else {
                            List<SenseBean.MakeupItemBean> makeupLists = sensetime_model_makeup_filterItem.makeupList;
                            if (makeupLists != null && makeupLists.size() > 0) {
                                for (SenseBean.MakeupItemBean makeupList : makeupLists) {
                                    if (makeupList.id == strengthSItem) {
                                        if (sensetime_model_makeup_filterItem.getTypeSTType() >= 0) {
                                            int retM = -1;
                                            if (!fromFace) {
                                                retM = eng.setMakeupType(sensetime_model_makeup_filterItem.getTypeSTType(), Global.SENSE_MODEL_PATH + config.version + File.separator + FileUtils.getFileName(makeupList.url));
                                            }
                                            if (fromFace || retM == 0) {
                                                if (eng.setMakeupStrength(sensetime_model_makeup_filterItem.getTypeSTType(), ((float) strength) / 100.0f) == 0) {
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Restarts the preview with the front camera, only in interactive mode.
     */
    public void resumePreview() {
        if (isInteractive) {
            startPreview(true);
        }
    }

    /**
     * Base engine handler: logs a few events and ignores the rest; releaseCallbacks does nothing
     * unless overridden, as startPushInternal does.
     */
    abstract static class EventListener implements AGEventHandler {
        @Override
        public void onConnectionInterrupted() {
            Log.d("ChatEngine", "onConnectionInterrupted");
        }

        @Override
        public void onError(int i) {
            Log.d("ChatEngine", "onError " + i);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int i, int i1, int i2, int i3) {
            Log.d("ChatEngine", "onFirstRemoteVideoDecoded " + i);
        }

        @Override
        public void onNetworkQuality(int i, int i1, int i2) {
            Log.d("ChatEngine", "onNetworkQuality");
        }

        @Override
        public void onRemoteAudioStateChanged(int i, int i1, int i2, int i3) {
            Log.d("ChatEngine", "onRemoteAudioStateChanged " + i + " " + i1 + " " + i2);
        }

        @Override
        public void onWarning(int i) {
            Log.d("ChatEngine", "onWarning");
        }

        void releaseCallbacks() {
        }

        @Override
        public void onAudioMixingStateChanged(int i, int i1) {
        }

        @Override
        public void onAudioRouteChanged(int i) {
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onConnectionStateChanged(int i, int i1) {
        }

        @Override
        public void onLastmileQuality(int i) {
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        }

        @Override
        public void onRtmpStreamingStateChanged(String s, int i, int i1) {
        }

        @Override
        public void onStreamMessage(int i, int i1, byte[] bs) {
        }

        @Override
        public void onStreamMessageError(int i, int i1, int i2, int i3, int i4) {
        }

        @Override
        public void onStreamPublished(String s, int i) {
        }

        @Override
        public void onTokenPrivilegeWillExpire(String s) {
        }

        @Override
        public void onUserMuteAudio(int i, boolean z) {
        }

        @Override
        public void onUserMuteVideo(int i, boolean z) {
        }
    }

    /**
     * Receives events on the thread they are raised from: view callbacks arrive on the main
     * thread, and most others arrive from the engine or the engine thread.
     */
    public abstract static class Listener {
        public void onAudioMuted(int uid, boolean muted) {
            Log.d("hsw", "onUserMuteAudio " + uid + " " + muted);
        }

        public abstract void onRemoteViewChanged(int uid, SurfaceView surfaceView);

        /**
         * Called with the changed uid, the full uid list and +1 for an add or -1 for a removal;
         * the result becomes the layout used by updateTranscoding.
         */
        public abstract List<Region> computeRegions(long uidLong, ArrayList<Integer> uidList, int result);

        public void onJoinSuccess(int uid) {
        }

        public abstract void onRemoteViewCreated(int uid, SurfaceView surfaceView);

        public void onNetworkQuality2(int uid, int txQuality, int rxQuality) {
        }

        public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        }

        public void onAudioRouteChanged2(int state) {
        }

        /**
         * Returning false makes updateTranscoding pair regions with uids by index; returning true
         * means regionList was filled here.
         */
        public boolean adjustRegions(List<Region> regions, ArrayList<Integer> uids, ArrayList<Region> regionList) {
            return false;
        }

        public void onError2(int err, boolean invalidate) {
        }

        public void onEngineEvent(int code) {
        }

        public void onUserMuteVideo2(int uid, boolean video) {
        }
    }
}
