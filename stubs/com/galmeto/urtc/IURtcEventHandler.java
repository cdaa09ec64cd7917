// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.urtc;

import com.galmeto.urtcsdkapi.AudioVolumeInfo;
import com.galmeto.urtcsdkapi.StreamVideoStats;

import java.util.List;

/**
 * Events of the URTC engine. Every event is empty here, so a handler overrides only the ones it
 * needs.
 */
public abstract class IURtcEventHandler {

    public void onAudioMixingStateChanged(int reason) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onAudioVolumeIndication(List<AudioVolumeInfo> speakers) {
    }

    public void onAudioVolume(Integer uid, int volume) {
    }

    public void onError(int error) {
    }

    public void onWarning(int warn) {
    }

    public void onInfo(int infoCode, String info) {
    }

    public void onFirstVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(String channel) {
    }

    public void onRTMPForward(int status, int streamId, String url, int errorCode) {
    }

    public void onRemoteVideoStreamType(Integer uid, int streamType) {
    }

    public void onStreamAudioMuteStatus(Integer uid, String streamId, Boolean mute) {
    }

    public void onStreamVideoMuteStatus(Integer uid, String streamId, Boolean mute) {
    }

    public void onStreamStats(Integer uid, String streamId, StreamVideoStats stats) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserJoined(String uid, int elapsed, String sid) {
    }

    public void onUserOffline(String uid, int reason) {
    }
}
