// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.agora;

import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * Events of the RTC engine as the app handles them. Every event has an empty default, so a
 * handler implements only the ones it needs.
 */
public interface AGEventHandler {

    default void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    default void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    default void onUserJoined(int uid, int elapsed) {
    }

    default void onUserOffline(int uid, int reason) {
    }

    default void onUserMuteAudio(int uid, boolean muted) {
    }

    default void onUserMuteVideo(int uid, boolean muted) {
    }

    default void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    default void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    default void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    default void onAudioRouteChanged(int routing) {
    }

    default void onAudioMixingStateChanged(int state, int reason) {
    }

    default void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    default void onLastmileQuality(int quality) {
    }

    default void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    default void onConnectionInterrupted() {
    }

    default void onConnectionLost() {
    }

    default void onConnectionStateChanged(int state, int reason) {
    }

    default void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }

    default void onStreamPublished(String url, int error) {
    }

    default void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    default void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }

    default void onTokenPrivilegeWillExpire(String token) {
    }

    default void onError(int err) {
    }

    default void onWarning(int warn) {
    }
}
