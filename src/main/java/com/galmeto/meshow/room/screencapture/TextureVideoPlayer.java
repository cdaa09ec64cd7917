/*
 * Plays a URL stream into a TextureView child of this FrameLayout, keeping a playback state and a
 * window or full-screen scaling mode. The caller sets the URL and headers with setDataSource and
 * then calls start(), which builds the player (ijk or Android) and the view and attaches the view.
 * Only when the view's texture becomes available does openVideo wrap it in a Surface and prepare
 * asynchronously, so the data source must be set before start. Player callbacks then start
 * playback, move currentState through buffering and playing, and size the picture. release() tears
 * everything down and returns to idle and full-screen mode.
 */
package com.galmeto.meshow.room.screencapture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.kkijk.media.player.KkAndroidMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

public class TextureVideoPlayer
        extends FrameLayout
        implements TextureView.SurfaceTextureListener {
    /**
     * Values kept in currentState and exposed by getCurrentState; the two BUFFERING_ values record
     * whether a stall began while paused or not, so buffering end can return to the matching
     * state.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_BUFFERING_PLAYING = 5;
    private static final int STATE_BUFFERING_PAUSED = 6;
    private static final int STATE_COMPLETED = 7;

    /**
     * MODE_FULL_SCREEN makes size changes crop the video to fill the view, MODE_WINDOW fits it
     * inside with bars; full screen is the default and is restored by release.
     */
    private static final int MODE_WINDOW = 10;
    private static final int MODE_FULL_SCREEN = 11;

    protected TextureVideoView videoView;
    private KkIMediaPlayer mediaPlayer;
    /**
     * Read only when initPlayer builds mediaPlayer, so a later setPlayerType takes effect only
     * after release has cleared the player.
     */
    private int playerType = 111;
    private Context context;
    private Surface surface;
    /**
     * Texture kept from the first onSurfaceTextureAvailable; while it is set,
     * onSurfaceTextureDestroyed returns false so TextureView leaves it alive for this class to
     * release.
     */
    private SurfaceTexture surfaceTexture;
    private boolean autoReplay;
    private Map<String, String> headers;
    private String url;

    private int currentState = STATE_IDLE;
    private int playerMode = MODE_FULL_SCREEN;
    private int rotation = 0;
    /**
     * Offset sought to in onPrepared when above zero; cleared on completion, error and release.
     */
    private long seekPosition = 0;
    private int bufferPercentage;

    private VideoPlayerStatusListener statusListener = null;

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * Creates the view once and registers this class as its texture listener, so openVideo runs
     * when the attached view's texture becomes available.
     */
    private void initView() {
        if (videoView == null) {
            videoView = new TextureVideoView(context);
            videoView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Builds the player once per lifetime of mediaPlayer and wires every callback before any data
     * source is given; release nulls the field so the next start builds a fresh one.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            // player type 222 selects the Android system player, anything else the ijk player
            if (playerType != 222) {
                mediaPlayer = new KkIjkMediaPlayer(KKCommonApplication.getInstance(), "YOUR_PLAYER_APP_ID", CommonSetting.getInstance().getUserId() + "", 0);
            } else {
                mediaPlayer = new KkAndroidMediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        }
    }

    /**
     * Does nothing once release has cleared the player; otherwise forces the music stream and full
     * volume on both channels before starting.
     */
    private void startPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.start();
        }
    }

    /**
     * Called from onSurfaceTextureAvailable after surfaceTexture is stored, because the Surface
     * wraps that texture; url and headers come from setDataSource. On IOException the state is
     * left unchanged and no listener is told.
     */
    private void openVideo() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            // Returns at once; preparedListener carries on when the player is ready.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            Log.d("videoPlayer","STATE_PREPARING");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("videoPlayer","打开播放器发生错误---"+e);
        }
    }


    /**
     * Starts playback when preparation ends and seeks when a positive offset is pending; the state
     * becomes STATE_PREPARED here, and infoListener moves it to STATE_PLAYING when the first frame
     * renders.
     */
    private KkIMediaPlayer.OnPreparedListener preparedListener = new KkIMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(KkIMediaPlayer mediaPlayer) {
            com.galmeto.kkcommon.util.Log.i("uploadVideo","onPrepared start=");
            mediaPlayer.start();
            if (seekPosition>0) {
                mediaPlayer.seekTo(seekPosition);
            }
            startPlayer();
            currentState = STATE_PREPARED;
            Log.d("uploadVideo", "onPrepared ——> STATE_PREPARED");
        }
    };

    /**
     * A zero width or height is ignored, so the view's scale math never divides by zero. The
     * rotation used is the last value stored by infoListener.
     */
    private KkIMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new KkIMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(KkIMediaPlayer mediaPlayer, int w, int h, int sarNum, int sarDen) {
            Log.d("uploadVideo", "onVideoSizeChanged ——> width=" + w + " height=" + h);
            if (w != 0 && h != 0) {
                if (videoView != null) {
                    if (playerMode == MODE_FULL_SCREEN) {
                        videoView.cropVideoToFill(w, h, rotation);
                    } else {
                        videoView.fitVideoInside(w, h, rotation);
                    }
                }
            }
            Log.d("uploadVideo", "onVideoSizeChanged ——> end ");

        }
    };

    /**
     * Tells statusListener first, then clears seekPosition; with autoReplay the state is
     * overwritten to STATE_PLAYING and the same player restarts from 0 without a new prepare.
     */
    private KkIMediaPlayer.OnCompletionListener completionListener = new KkIMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(KkIMediaPlayer mediaPlayer) {
            currentState = STATE_COMPLETED;
            if (statusListener != null) {
                statusListener.onCompletion(mediaPlayer);
            }

            seekPosition = 0;

            if (autoReplay) {
                //循环播放
                currentState = STATE_PLAYING;
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
            Log.d("videoPlayer","onCompletion ——> STATE_COMPLETED");
        }
    };

    private KkIMediaPlayer.OnErrorListener errorListener = new KkIMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(KkIMediaPlayer mediaPlayer, int what, int extra) {
            // Under the MediaPlayer contract, returning true marks the error handled, so the player
            // does not also report completion and STATE_ERROR stays.
            currentState = STATE_ERROR;
            seekPosition = 0;

            Log.d("videoPlayer","onError ——> STATE_ERROR ———— what："+what);
            return true;
        }
    };

    private KkIMediaPlayer.OnInfoListener infoListener = new KkIMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(KkIMediaPlayer mediaPlayer, int what, int extra) {
            // 3 is rendering start, as the log text says; this, not onPrepared, is where the state
            // becomes STATE_PLAYING.
            if (what == 3) {
                currentState = STATE_PLAYING;
                if (statusListener != null) {
                    statusListener.onRenderingStart();
                }
                Log.d("videoPlayer","onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START："+"STATE_PLAYING");
            } else if (what == 701) {
                if (currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED) {
                    currentState = STATE_BUFFERING_PAUSED;
                    Log.d("videoPlayer","onInfo ——> MEDIA_INFO_BUFFERING_START："+"STATE_BUFFERING_PAUSED");
                } else {
                    currentState = STATE_BUFFERING_PLAYING;
                    Log.d("videoPlayer","onInfo ——> MEDIA_INFO_BUFFERING_START："+"STATE_BUFFERING_PLAYING");
                }
            } else if (what == 702) {
                if (currentState == STATE_BUFFERING_PLAYING) {
                    currentState = STATE_PLAYING;
                    Log.d("videoPlayer","onInfo ——> MEDIA_INFO_BUFFERING_END："+" "+"STATE_PLAYING");
                }
                if (currentState == STATE_BUFFERING_PAUSED) {
                    currentState = STATE_PAUSED;
                    Log.d("videoPlayer","onInfo ——> MEDIA_INFO_BUFFERING_END："+" STATE_PAUSED");
                }
            } else if (what == 10001) {
                if (videoView != null) {
                    Log.d("videoPlayer","onInfo ——> MEDIA_INFO_VIDEO_ROTATION_CHANGED："+" rotate = " + rotation);
                    rotation = extra;
                }
            }
            return true;
        }
    };

    private KkIMediaPlayer.OnBufferingUpdateListener bufferingListener = new KkIMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(KkIMediaPlayer mediaPlayer, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * Notifies statusListener before teardown, then frees the player before the surface it draws
     * into. Back in STATE_IDLE, the next start() builds a new player and view.
     */
    public void release() {
        Log.d("videoPlayer","release");
        if (statusListener != null) {
            statusListener.onRelease();
        }


        seekPosition = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoView != null) {
            removeView(videoView);
            videoView = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        currentState = STATE_IDLE;
        playerMode = MODE_FULL_SCREEN;

    }

    /**
     * Re-adds the view at index 0 with -1 (MATCH_PARENT) both ways, so it fills the layout beneath
     * any other children; removing first means the same view is never added twice to this parent.
     */
    private void resetVideoView() {
        removeView(videoView);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1, -1);
        addView(videoView, 0, params);
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Gives 0 when no player exists, such as before start or after release.
     */
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
           return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The first call stores the texture and opens the video. Later calls hand the stored texture
     * back to the view, so the existing Surface keeps receiving frames.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i("uploadVideo", "onSurfaceTextureAvailable start");
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            openVideo();
        } else {
            videoView.setSurfaceTexture(this.surfaceTexture);
        }
        Log.i("uploadVideo", "onSurfaceTextureAvailable end");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    public void setAutoReplay(boolean autoReplay) {
        this.autoReplay = autoReplay;
    }

    /**
     * Affects only later size changes; the current transform is not recomputed.
     */
    protected void setPlayerFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            playerMode = MODE_FULL_SCREEN;
        } else {
            playerMode = MODE_WINDOW;
        }
    }

    public void setPlayerType(int type) {
        playerType = type;
    }

    public void setVideoPlayerStatusListener(VideoPlayerStatusListener listener) {
        this.statusListener = listener;
    }

    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * Acts only from idle, error or completed; existing player and view objects are reused.
     * Playback itself begins later, when the attached view's texture becomes available.
     */
    public void start() {
        if (currentState == STATE_IDLE || currentState == STATE_ERROR || currentState == STATE_COMPLETED) {
            initPlayer();
            initView();
            resetVideoView();
        }
    }

    /**
     * Host callbacks: onRelease comes first in release(), onCompletion on each end of playback
     * even before an auto replay, onRenderingStart on each rendering-start info event.
     */
    public interface VideoPlayerStatusListener {
        void onRelease();

        void onCompletion(KkIMediaPlayer mediaPlayer);

        void onRenderingStart();
    }
}
