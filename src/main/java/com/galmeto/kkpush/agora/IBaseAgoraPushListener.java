/*
 * Declares the callbacks a push listener receives on top of IBasePushListener. They cover user and
 * publish state, stream URL events, errors, engine readiness, connection loss and interruption,
 * preview and stream start, and speaker volumes.
 */
package com.galmeto.kkpush.agora;

import com.galmeto.kkpush.push.IBasePushListener;

import io.agora.rtc2.IRtcEngineEventHandler;

public interface IBaseAgoraPushListener extends IBasePushListener {

    void onUserStateChanged(long uid, int state);

    void onPublishStateChanged();

    void onPushRecovered();

    void onStreamUrlEvent(String userId, int status);

    void onError(int errorCode);

    void onEngineReady();

    void onPushStopped();

    void onStateChanged(int newState);

    void onConnectionLost();

    /**
     * 断线后能重连上
     */
    void onConnectionInterrupted();

    void onPreviewStarted();

    void onStreamStarted2();

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int maxVolume);
}
