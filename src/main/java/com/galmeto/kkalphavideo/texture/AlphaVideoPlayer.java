/*
 * A transparent TextureView that plays a video path with MediaPlayer into a SurfaceTexture owned
 * by VideoTextureSurfaceRenderer. play() prepares at once when a surface or player exists;
 * otherwise it keeps the path in pendingPath until onSurfaceTextureAvailable builds the renderer
 * and then the player. Fit type and scale given before the renderer exists are held in fields and
 * applied when it is created. Preparation is asynchronous: onPrepared starts playback, and
 * completion runs the callback, then releases the player and hides the view. When the surface is
 * destroyed, the player and renderer are both released.
 */
package com.galmeto.kkalphavideo.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class AlphaVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;

    private boolean prepared;
    private boolean looping = false;
    private Context context;


    private VideoTextureSurfaceRenderer renderer;

    private int surfaceWidth;
    private int surfaceHeight;
    private boolean surfaceReady; //播放时都视图是否已经创建
    /**
     * Path from a play() call made before the surface existed; startRenderer prepares it and then
     * clears it.
     */
    public String pendingPath;
    private VideoTextureSurfaceRenderer.FitType fitType;

    public AlphaVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public AlphaVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Pending scale, used only while no renderer exists; if setScale is never called,
     * startRenderer passes 0 for each axis.
     */
    float scaleX;
    float scaleY;
    float scaleZ;
    /**
     * Values sent straight to a live renderer are not stored, so a renderer rebuilt after the
     * surface is destroyed gets the last stored values instead.
     */
    public void setScale(float scaleX, float scaleY, float scaleZ) {
        if (renderer == null){
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.scaleZ = scaleZ;
        }else {
            renderer.setScale(scaleX, scaleY, scaleZ);
        }
    }


    /**
     * 需要销毁播放器是调用
     */
    public void destroy(){
        releasePlayer();
        if (renderer != null){
            renderer.release();
        }
    }

    /**
     * The order matters: the renderer must exist before preparePlayer asks it for its
     * SurfaceTexture. With no pending path, setDataSourceAndPrepare returns at once.
     */
    private void startRenderer(SurfaceTexture surface) {
        renderer = new VideoTextureSurfaceRenderer(context,
                surface, surfaceWidth, surfaceHeight);
        renderer.setFitType(fitType);
        renderer.setScale(scaleX, scaleY, scaleZ);
        preparePlayer();
        setDataSourceAndPrepare(pendingPath);
        pendingPath = null;
    }


    private void init(Context context) {
        setOpaque(false);
        setVisibility(GONE);
        this.context = context;
        setSurfaceTextureListener(this);
    }

    private void preparePlayer() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // Polls every 20 ms until the renderer exposes its SurfaceTexture, blocking the
                // calling thread meanwhile.
                while (true){
                    SurfaceTexture surfaceTexture = renderer.getSurfaceTexture();
                    if (surfaceTexture == null){
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else {
                        break;
                    }
                }
                mediaPlayer.setOnVideoSizeChangedListener(renderer);
                Surface mySurface = new Surface(renderer.getSurfaceTexture());
                mediaPlayer.setSurface(mySurface);
                mySurface.release();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reset lets a player that already played take a new source. A path that cannot be opened is
     * handled like a finished video: the callback runs and the player is released.
     */
    private void setDataSourceAndPrepare(String path) {
        if (TextUtils.isEmpty(path)){
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onCompletion(mediaPlayer);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        try {
            if (mediaPlayer != null)
                mediaPlayer.start();
            // Looping uses the flag as it stood at prepare time.
            mediaPlayer.setLooping(looping);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        surfaceReady = true;
        startRenderer(surface);
        if (renderer != null) {
            renderer.onSurfaceAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (renderer != null) {
            renderer.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture.
        surfaceReady = false;
        // After this, play() stores a pending path instead of preparing, because surfaceReady is
        // false and mediaPlayer is null.
        releasePlayer();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The callback runs before the release, so getMediaPlayer still returns the player inside
        // it.
        if (completionCallback != null) {
            completionCallback.run();
        }
        releasePlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        // Returning false makes MediaPlayer call onCompletion, so errors also release the player.
        return false;
    }

    private Runnable completionCallback;

    public void setCompletionCallback(Runnable completionCallback) {
        this.completionCallback = completionCallback;
    }

    /**
     * Like setScale, this is stored only while no renderer exists.
     */
    public void setFitType(VideoTextureSurfaceRenderer.FitType fitType) {
        if (renderer == null){
            this.fitType = fitType;
        }else {
            renderer.setFitType(fitType);
        }
    }
    /**
     * Also hides the view; once mediaPlayer is null, later calls only hide it.
     */
    public void releasePlayer() {

        setVisibility(GONE);
        if (mediaPlayer != null) {
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void unmute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
        }
    }

    public void mute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    public AlphaVideoPlayer setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public void play(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }

        prepared = false;
        setVisibility(VISIBLE);
        // Example: a call made before layout stores the path; a call made during playback reuses
        // the existing player, which resets it and starts preparing the new file.
        if(surfaceReady || mediaPlayer != null) { //准备好了 or 有一个可用的player
            preparePlayer();
            setDataSourceAndPrepare(file);
        }else {//等待surface 准备完毕
            pendingPath = file;
        }
    }

}
