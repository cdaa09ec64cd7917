package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.view.View;

import androidx.annotation.NonNull;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public interface IRenderView {
    boolean isReady();

    /**
     * True when the surface must first take the video size before a pending seek is applied (a
     * SurfaceView); a TextureView scales its content and returns false.
     */
    boolean isValid();

    void setAspectRatio(int aspectRatio);

    /**
     * Sample aspect ratio given as numerator and denominator.
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    /**
     * Callbacks are told when the drawing surface is created, resized or destroyed.
     */
    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    /**
     * Wraps the current surface so it can be attached to a KkIMediaPlayer.
     */
    interface ISurfaceHolder {
        void bindToMediaPlayer(KkIMediaPlayer mp);
        @NonNull
        IRenderView getRenderView();
    }

    interface IRenderCallback {
        /**
         * Width and height are the surface size in pixels.
         */
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);
        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);
        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }

    View getView();
}
