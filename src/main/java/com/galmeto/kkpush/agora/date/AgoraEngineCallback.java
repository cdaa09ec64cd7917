/*
 * Collects the events of a date room's engine (joining, errors, remote views, snapshots, RTMP
 * publishing) in one base type together with every callback of IAgoraPushVideoListener. Each event
 * body is empty and each region lookup answers null, so a room subclass overrides only the events
 * it handles. No state is kept here, and no call order is required by this class.
 */
package com.galmeto.kkpush.agora.date;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkpush.agora.IAgoraPushVideoListener;

import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * Callbacks of a date room's engine. Every event is empty here, so a room overrides only the ones
 * it needs; a room that places no users answers no region (null).
 */
public abstract class AgoraEngineCallback implements IAgoraPushVideoListener {

    /**
     * The engine failed for good (error 101) and cannot go on.
     */
    public void onFatalError() {
    }

    /**
     * The engine asks to join again (error 1003).
     */
    public void onRetryRequired() {
    }

    /**
     * The URL identifies which push the state and error code belong to; with this empty body the
     * change is dropped unless a room overrides it.
     */
    public void onRtmpStateChanged(String url, int state, int errCode) {
    }

    public void onStreamPublished(String url, int error) {
    }

    /**
     * The render view of a remote user is ready.
     */
    public void onRemoteViewReady(int uid, SurfaceView view) {
    }

    public void onJoinChannelSuccess(String channel, int uid) {
    }

    public void onJoinChannelFailed() {
    }

    public void onRejoinFailed() {
    }

    public void onEngineError() {
    }

    /**
     * Takes the uid as a long, unlike onRemoteViewReady's int, so the two are separate methods and
     * overriding one does not cover the other.
     */
    public void onRemoteVideoReady(long uid, SurfaceView view) {
    }

    public void onFirstRemoteVideo(long uid, SurfaceView view) {
    }

    public void onRemoteVideoStateChanged(long uid, int state) {
    }

    public void onUserStreamChanged(long uid, int cdnType) {
    }

    public void onSnapshotTaken(Bitmap bitmap, int uid) {
    }

    public void onCaptureFrame(Bitmap bitmap, int uid) {
    }

    /**
     * Not part of IAgoraPushVideoListener, unlike getRegion below; a room that overrides only one
     * of the two still answers null from the other.
     */
    public Region getUserRegion(long uid) {
        return null;
    }

    /**
     * The interface's region lookup; returning null leaves the given uid without any placement.
     */
    @Override
    public Region getRegion(long uid) {
        return null;
    }

    @Override
    public void onVideoSurfaceAdded(long uid, SurfaceView view) {
    }

    @Override
    public void onVideoSurfaceRemoved(long uid, SurfaceView view) {
    }

    @Override
    public void onUserStateChanged(long uid, int state) {
    }

    @Override
    public void onPublishStateChanged() {
    }

    @Override
    public void onPushRecovered() {
    }

    @Override
    public void onStreamUrlEvent(String userId, int status) {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onEngineReady() {
    }

    @Override
    public void onPushStopped() {
    }

    @Override
    public void onStateChanged(int newState) {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onConnectionInterrupted() {
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onStreamStarted2() {
    }

    /**
     * The per-user volume infos and the maximum volume are ignored here; a room that needs them
     * overrides this method.
     */
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int maxVolume) {
    }

    @Override
    public void onStreamStarted() {
    }

    @Override
    public void onStreamStopped() {
    }

    @Override
    public void onPushPaused() {
    }

    @Override
    public void onPreviewReady() {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void onBitrateLow() {
    }

    @Override
    public void onBitrateRecovered() {
    }

    @Override
    public void onEncoderReset() {
    }

    @Override
    public void onNetworkRestored() {
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int audioMode) {
    }
}
