/*
 * Records the screen to an MP4 file by feeding a MediaProjection virtual display into a
 * MediaRecorder surface, and reports outcomes through the capture popup listener. startRecording
 * first reserves an output path with prepareOutputFile, derives an encode size from the screen
 * metrics, and prepares the recorder with prepareRecorder. It then mirrors the display into the
 * recorder's surface and starts recording. stopRecording ends the session, frees the display and
 * recorder through releaseResources, and either hands back the file or deletes it.
 */
package com.galmeto.meshow.room.screencapture;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.Utils;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;

import java.io.File;
import java.io.IOException;

public class ScreenRecordManager {
    /**
     * Receives results through onCaptureResult: the file path with code 0 on success, or null with
     * code 1, 2, 3 or -1 as set below; may be null.
     */
    private MeshowRoomScreenCaptureManager.CapturePopupListener listener;

    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    /**
     * Encode size chosen in startRecording; it is passed to the listener along with the file on
     * success.
     */
    private int width, height;

    /**
     * Set by prepareOutputFile and reused by prepareRecorder and stopRecording, so one session
     * writes, then keeps or deletes, the same file.
     */
    private String outputPath;
    private boolean recording;

    public ScreenRecordManager(MeshowRoomScreenCaptureManager.CapturePopupListener listener) {
        this.listener = listener;
    }

    /**
     * Configures a {@link MediaRecorder} for the given video size and prepares it.
     * Returns false if preparing fails.
     */
    private boolean prepareRecorder(int width, int height) {
        mediaRecorder = new MediaRecorder();
        // Sources are set before the output format and the encoders after it, which is the call
        // order MediaRecorder requires.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncodingBitRate(2097152);
        mediaRecorder.setVideoFrameRate(15);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setAudioEncodingBitRate(64000);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setOutputFile(outputPath);
        // If stereo is rejected, the recorder falls back to mono so preparing can still go ahead.
        try {
            mediaRecorder.setAudioChannels(2);
        } catch (Exception e) {
            mediaRecorder.setAudioChannels(1);
        }
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                Log.logHttpReturn("mediaRecorder", "what=" +  i);
            }
        });

        // On a runtime error the session is torn down and -1 is reported; stopRecording gets error
        // true, so it deletes the partial file without sending a second result.
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int i, int i1) {
                Log.logHttpReturn("mediaRecorder", "what=" +  i);
                stopRecording(true, 0);
                if (listener != null) {
                    listener.onCaptureResult(null, -1, 0, 0);
                }
            }
        });

        // prepare must succeed before getSurface is used in startRecording; on IOException the
        // caller releases the recorder and reports -1.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void stopRecording(boolean error, int recordDuration) {
        // Repeated or early calls, such as an error callback arriving after a manual stop, return
        // here without touching a released recorder.
        if (!recording) {
            return;
        }
        try {
            // Listeners are detached first so nothing raised during stop re-enters this method; a
            // failing stop is only logged and teardown continues.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recording = false;
        releaseResources();
        // The file is kept only when no error occurred and the session lasted at least 5000 ms; a
        // 4999 ms clip is deleted and reported with code 3.
        if (!error && recordDuration >= 5 * 1000) {
            if (listener != null) {
                listener.onCaptureResult(outputPath, 0, width, height);
            }
        } else {
            try {
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!error && listener != null) {
                // Time less than 5 second
                listener.onCaptureResult(null, 3, 0, 0);
            }
        }
    }

    /**
     * Returns 0 when ready, 1 if the folder cannot be created, or 2 when free space is below the
     * fixed threshold; outputPath, named by the current millisecond, is assigned in the last case
     * too.
     */
    public int prepareOutputFile() {
        String outputRoot = Global.VIDEO_DIR + "ScreenRecord/";
        File outFile = new File(outputRoot);
        if (!outFile.exists()) {
            if (!outFile.mkdirs()) {
                return 1;
            }
        }
        outputPath = outputRoot + System.currentTimeMillis() + ".mp4";
        Log.logHttpReturn("ScreenRecordManager", "freespace=" + Utils.getAvailableSize(new File(outputRoot)));
        if (Utils.getAvailableSize(new File(outputRoot)) < 104857600L) {
            return 2;
        }
        return 0;
    }

    public void startRecording(Context context, MediaProjection mediaProjection) {
        if (context == null || mediaProjection == null) {
            return;
        }

        // A nonzero code from prepareOutputFile is forwarded unchanged to the listener before
        // anything is allocated.
        int outFileRes = prepareOutputFile();
        if (outFileRes != 0) {
            if (listener != null) {
                listener.onCaptureResult(null, outFileRes, 0, 0);
            }
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mWidth = metrics.widthPixels;
        int mHeight = metrics.heightPixels;

        // reverseScreen becomes true when the 480p profile, or else the low profile, has the
        // opposite orientation to the screen, which flips the branch taken below; with neither
        // profile it stays false.
        boolean has480p = CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P);
        boolean hasLow = CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW);
        boolean reverseScreen = false;
        if (has480p || hasLow) {
            CamcorderProfile profile = has480p ? CamcorderProfile.get(CamcorderProfile.QUALITY_480P) : CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            if (profile != null && profile.videoFrameWidth > 0) {
                if (profile.videoFrameWidth > profile.videoFrameHeight && mWidth < mHeight || profile.videoFrameWidth < profile.videoFrameHeight && mWidth > mHeight) {
                    reverseScreen = true;
                }
            }
        }

        // One side is pinned, 720 on the short side or 1280 on the long side. The other is scaled
        // from the screen, and both are rounded down to a multiple of 4. For example, a 2340x1080
        // screen in the else branch gives width 1280 and height 1280*1080/2340 = 590, rounded to
        // 588.
        if (reverseScreen ? mWidth > mHeight : mWidth < mHeight) {
            // Example for a 1080x2340 screen without reversal: width 720, height 2340*720/1080 =
            // 1560, already a multiple of 4. With reversal the same screen takes the else branch
            // and encodes at 588x1280.
            width = 720;
            height = mHeight * width / mWidth;
            width &=  ~ 3;
            height &= ~ 3;
        } else {
            int longSide = Math.max(mWidth, mHeight);
            height = 1280 * mHeight / longSide;
            width = 1280 * mWidth / longSide;
            width &= ~ 3;
            height &= ~ 3;

        }
        Log.logHttpReturn("mediaRecorder", "width=" +  width + ", height=" + height);
        if (!prepareRecorder(width, height)) {
            releaseResources();
            if (listener != null) {
                listener.onCaptureResult(null, -1, 0, 0);
            }
            return;
        }

        // The display is sized to the encode size, not the screen, and draws into the recorder's
        // input surface, so it must be created after prepare and before start.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        if (listener != null) {
            listener.onCaptureSelectRefresh();
        }
        // Set last, so stopRecording ignores calls made before the recorder actually started.
        recording = true;
    }

    /**
     * The display is released before the recorder whose surface it draws into, and both fields are
     * nulled so a repeat call skips them; below Lollipop nothing is freed.
     */
    public void releaseResources() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            Util.stopMediaService();
        }
    }
}
