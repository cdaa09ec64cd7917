/*
 * Extends the push video callbacks with short-video events: cover capture, readiness, recording
 * state changes and record start and stop.
 */
package com.galmeto.meshow.main.videoedit;

import android.graphics.Bitmap;

import com.galmeto.kkpush.push.IPushVideoListener;

public interface IShortVideoListener extends IPushVideoListener {
    void onCoverCaptured(Bitmap bitmap);
    void onVideoReady();
    void onRecordingStateChanged(boolean isRecording);
    void onVideoStopped2();
    void onStartRecord();
    void onStopRecord();
}
