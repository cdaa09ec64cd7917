// Stand-in for the meta engine host (the Unity avatar scene together with its RTC engine); the
// engine itself is not part of this build. It keeps the settings it is given and draws no scene;
// it enters the avatar's changing room (no room), answers every attempt to enter a room's scene
// with a failure (-1) through the room listener, and leaving reports the scene unloaded.
package com.galmeto.kkcommon.meta;

import android.app.Activity;
import android.view.TextureView;

import com.galmeto.kkcommon.meta.msg.MetaMsgBody;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

public class MetaEngine {
    private static final MetaEngine INSTANCE = new MetaEngine();

    public static MetaEngine getInstance() {
        return INSTANCE;
    }

    private IMetaRoomListener roomListener;
    private IRtcEngineEventHandler rtcEventCallback;
    private long sceneUid = -1L;
    private boolean avatarEnabled;
    private boolean avatarVisible = true;

    public void setRoomListener(IMetaRoomListener listener) {
        this.roomListener = listener;
    }

    public void setRtcEventCallback(IRtcEngineEventHandler callback) {
        this.rtcEventCallback = callback;
    }

    /** The engine's RTC engine; none without the engine. */
    public RtcEngine getRtcEngine() {
        return null;
    }

    public void setSceneUid(long uid) {
        this.sceneUid = uid;
    }

    public void setAvatarEnabled(boolean enabled) {
        this.avatarEnabled = enabled;
    }

    public void setAvatarVisible(boolean visible) {
        this.avatarVisible = visible;
    }

    /** The id of the scene loaded; -1 when none is. */
    public int getSceneType() {
        return -1;
    }

    /** The RTC app id of the scene; empty without the engine. */
    public String getNickname() {
        return "";
    }

    /** The RTC channel of the scene; empty without the engine. */
    public String getRoomId() {
        return "";
    }

    /** Whether a scene is showing; never without the engine. */
    public boolean isVisible() {
        return false;
    }

    /**
     * Without a room (scene uid -1) the scene is the avatar's changing room, which needs no RTC
     * engine: it is entered, and its clothing feature (3) is on. A room's scene cannot be entered.
     */
    public void createScene(Activity activity, String channel, TextureView view) {
        IMetaRoomListener listener = roomListener;
        if (sceneUid > 0 || listener == null) {
            reportEnterFailed();
            return;
        }
        listener.onEnterResult(0);
        listener.onFeatureStatusChanged(3, true);
    }

    public void enterMetaRoom(Activity activity, AnotherMetaRoom room) {
        reportEnterFailed();
    }

    /** Leaving unloads the scene: the app hears the unload (-65223) as it would from the engine. */
    public void leaveScene() {
        HttpMessageDump.getInstance().dispatch(-65223);
    }

    /** Messages to the scene are dropped without the engine. */
    public void sendMessage(MetaMsgBody<?> body) {
    }

    private void reportEnterFailed() {
        IMetaRoomListener listener = roomListener;
        if (listener != null) {
            listener.onEnterResult(-1);
        }
    }
}
