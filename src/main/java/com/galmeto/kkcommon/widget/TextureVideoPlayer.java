/*
 * Wraps an ijk-based or platform media player in a FrameLayout that draws video through a
 * TextureVideoView and tracks playback as an integer state reported to a
 * VideoPlayerStatusListener. start() creates the player, creates the texture view and attaches it,
 * but the data source is opened only once the view's SurfaceTexture becomes available. That step
 * runs prepareAsync, and the prepared, info, completion and error callbacks then move
 * currentState. pause() and resume() map playing and buffering states onto their paused forms, and
 * resetPlayer tears down the player, surface and texture so the next start() rebuilds them. Video
 * size, rotation and the full-screen flag meet in updateVideoSize, which runs on layout, on size
 * changes and in a delayed post after a full-screen switch.
 */
package com.galmeto.kkcommon.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.kkijk.media.player.KkAndroidMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

/**
 * 状态值：0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 缓冲中(播放)，6 缓冲中(暂停)，7 播放完成，-1 出错。
 * 屏幕状态：10 普通，11 全屏。播放器类型：111 ijk，222 系统播放器。
 */
public class TextureVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = TextureVideoPlayer.class.getSimpleName();
    private Context context;
    private SurfaceTexture surfaceTexture;
    private Surface videoSurface;
    private UserNews userNews;
    private AudioManager audioManager;
    private KkIMediaPlayer mediaPlayer;
    private BroadcastReceiver volumeReceiver; //监听音量变化
    private String url; // 播放源
    private Map<String, String> headers;
    /**
     * Seeked to in onPrepared only when positive; zeroed by resetPlayer, completion and error so a
     * restart begins at the start.
     */
    private long seekPosition = 0L; // 起播位置
    /**
     * Last percent from the buffering callback; it survives resets until the next update arrives.
     */
    private int bufferPercentage = 0;
    protected FrameLayout videoContainer;
    protected TextureVideoView videoView;
    /**
     * Any value other than 222 selects the ijk player; it is read only when a player is created,
     * so a change applies after the next reset.
     */
    protected int playerType = 111; //播放器类型
    protected int currentState = 0; // 播放器状态
    protected int playerState = 10; //屏幕状态
    /**
     * When false the player is muted on creation and volume broadcasts are ignored; setVolumeOpen
     * only stores the flag, which is read at creation and in onPrepared.
     */
    private boolean volumeOpen = false; // 是否打开音量
    /**
     * Set from info code 10001 and applied on the next updateVideoSize call, not immediately.
     */
    private int videoRotation = 0; // 视频旋转角度

    /**
     * Zero until the player reports a non-zero size; updateVideoSize and notifyScaleChanged do
     * nothing while either one is zero.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * When true the URL goes to the single-argument setDataSource, so headers are not passed.
     */
    private boolean useCache = false;

    protected VideoPlayerStatusListener statusListener = null;
    private IScaleListener scaleListener;
    /**
     * Created once by setPlayerFullScreen and reused; onDetachedFromWindow cancels a pending post
     * and clears it.
     */
    private Runnable fullScreenRunnable = null;

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
    }

    public interface IScaleListener {
        void onScaleChanged(float w, float h, float ratio);
    }

    /**
     * Skips until both dimensions and the view exist; full-screen state 11 uses
     * setFullScreenVideoSize and any other value uses setVideoSize, both with the stored rotation.
     */
    private void updateVideoSize(){
        if(videoWidth == 0 || videoHeight == 0 || videoView == null){
            return;
        }
        if(playerState == 11){
            videoView.setFullScreenVideoSize(videoWidth,videoHeight,videoRotation);
        }else{
            videoView.setVideoSize(videoWidth, videoHeight, videoRotation);
        }
    }

    /**
     * Only builds the player and view; the source is opened later, from onSurfaceTextureAvailable.
     */
    private void startPlayback() {
        initPlayer();
    }

    /**
     * Moves to 3 only when Util.checkUserNews accepts userNews; otherwise the state stays 2 until
     * info code 3 arrives.
     */
    private void setPlayingState() {
        if (Util.checkUserNews(userNews)) {
            currentState = 3;
            if (statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
                statusListener.onPlaying();
            }
        }
    }


    /**
     * 监听视频准备完成，按状态开始播放
     */
    private KkIMediaPlayer.OnPreparedListener preparedListener = new KkIMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(KkIMediaPlayer kkIMediaPlayer) {
            // start runs before the check, so a pause requested while preparing (state 4 or 6, set
            // by pause()) leaves the player started and then paused, and the listener hears that
            // paused state.
            kkIMediaPlayer.start();
            if (currentState == 4 ||
                    currentState == 6) {
                kkIMediaPlayer.pause();
                if (statusListener != null) {
                    statusListener.onStateChanged(playerState, currentState);
                }
            } else {
                // Seek, volume, state and scale updates happen only on the non-paused path.
                if (seekPosition > 0) {
                    kkIMediaPlayer.seekTo(seekPosition);
                }
                if (volumeOpen) {
                    updateVolume();
                }
                // The listener may see two changes in a row, 2 and then 3 from setPlayingState.
                currentState = 2;
                if (statusListener != null) {
                    statusListener.onStateChanged(playerState, currentState);
                }
                setPlayingState();
                notifyScaleChanged();  //video准备好之后通知scale的变回调
            }
        }
        // Example: 1280x720 gives ratio 1280/720 = 1.777…; nothing is sent if prepare completes
        // before any size callback.
        protected void notifyScaleChanged(){
            if(videoWidth != 0 && videoHeight != 0){
                float ratio = videoWidth / (float)videoHeight;
                if(scaleListener!=null){
                    scaleListener.onScaleChanged(videoWidth,videoHeight,ratio);
                }
            }
        }
    };
    /**
     * 监听视频尺寸改变
     */
    private KkIMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new KkIMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(KkIMediaPlayer kkIMediaPlayer, int width, int height, int sar_num, int sar_den) {
            // Zero sizes are ignored, so the last valid dimensions stay in use.
            if (width == 0 || height == 0) {
                return;
            }
            videoWidth = width;
            videoHeight = height;
            updateVideoSize();
        }
    };
    /**
     * 监听播出完成
     */
    private KkIMediaPlayer.OnCompletionListener completionListener = new KkIMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(KkIMediaPlayer kkIMediaPlayer) {
            currentState = 7;
            if (statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
                statusListener.onCompletion(kkIMediaPlayer);
            }
            seekPosition = 0L;  //检测到Video播放完成，断点设为0。
        }
    };

    private KkIMediaPlayer.OnErrorListener errorListener = new KkIMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(KkIMediaPlayer kkIMediaPlayer, int i, int i1) {
            // Returning true reports the error as handled; start() accepts state -1 and rebuilds
            // the player from position 0.
            currentState = -1;
            seekPosition = 0L;
            if (statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
            return true;
        }
    };

    private KkIMediaPlayer.OnBufferingUpdateListener bufferingListener = new KkIMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(KkIMediaPlayer kkIMediaPlayer, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * 显示视频的容器
     */
    private void initContainer(){
        // The black container is this view's child, and the texture view is added inside it.
        videoContainer = new FrameLayout(context);
        videoContainer.setBackgroundColor(Color.BLACK); //置黑屏幕
        LayoutParams videoContainerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoContainer,videoContainerParams);
    }

    private void createMediaPlayer(){
        // Does nothing if a player already exists, so listeners, mute and receiver registration
        // happen once per player instance.
        if(mediaPlayer == null){
            if (playerType != 222) {
                mediaPlayer = new KkIjkMediaPlayer(KKCommonApplication.getInstance(),"YOUR_APP_ID",
                        String.valueOf(CommonSetting.getInstance().getUserId()),0);
            } else {
                mediaPlayer = new KkAndroidMediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // setLooping acts only on a non-null player, so it must come after the assignment
            // above.
            setLooping(true);  //默认循环播
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(getOnInfoListener());
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // Muted by default; onPrepared applies updateVolume later when volumeOpen is true.
            if (!volumeOpen) {
                mute();
            }
            // Registration happens with each newly created player; releasePlayer unregisters and
            // clears the receiver together with the player.
            if (volumeReceiver == null) {
                volumeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                            if (volumeOpen) {
                                updateVolume();
                            }
                        } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                            // A ringer change re-applies the volume only when the ringer returns
                            // to normal mode.
                            if (getAudioManager().getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                if (volumeOpen) {
                                    updateVolume();
                                }
                            }
                        }
                    }
                };
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(volumeReceiver, intentFilter);
        }
    }

    /**
     * Looked up lazily and cached for the volume paths.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Order matters: the player must exist before attachVideoView puts the texture view on screen,
     * because the surface callback that follows calls openDataSource, which returns early without
     * a player.
     */
    private void initPlayer(){
        createMediaPlayer();
        createVideoView();
        attachVideoView();
    }

    /**
     * With resetAll false the player and receiver are kept and only the view, surface and texture
     * go; nulling surfaceTexture makes the next onSurfaceTextureAvailable open the source again.
     */
    private void resetPlayer(boolean resetAll) {
        if(statusListener!=null){
            statusListener.onReset();
        }
        seekPosition = 0L;  //置Seek
        if (resetAll) {
            releasePlayer();
        }
        videoContainer.removeView(videoView);
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        currentState = 0;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();   //释放播放器
            mediaPlayer = null;
        }
        if (volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    private void openDataSource() {
        // Returns silently with no player or an empty URL and leaves the state unchanged, for
        // example after release() has cleared url.
        if (mediaPlayer == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (useCache) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            }
            // Any earlier Surface is released before the current texture is wrapped, so only one
            // is held.
            if (videoSurface != null) {
                videoSurface.release();
            }
            videoSurface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(videoSurface);
            // prepareAsync returns at once; state 1 is reported here and onPrepared carries on
            // later.
            mediaPlayer.prepareAsync();
            currentState = 1;
            if (statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
                statusListener.onPreparing();
            }
        } catch (IOException e) {
            // Only IOException is caught; state -1 lets start() retry.
            e.printStackTrace();
            currentState = -1;
            if (statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
        }
    }

    protected void attachVideoView(){    //videoContainer是addView的主体，每添加一个view之前先从parent删除他。。
        videoContainer.removeView(videoView);
        LayoutParams params = new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 puts the video beneath any other children of the container.
        videoContainer.addView(videoView, 0, params);
    }

    public void start(){
        if(currentState == 0   //这里才真正调用了初始化播放器。
                || currentState == -1
                || currentState == 7){
            // From 0 nothing needs tearing down, while from -1 or 7 the old player, surface and
            // texture are released first. Any other state makes start() do nothing.
            if (currentState != 0) {
                resetPlayer(true);
            }
            startPlayback();
        }
    }

    public void release(){
        // With url cleared, openDataSource does nothing until setDataSource is called again.
        url = null;
        resetPlayer(true);
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public long getCurrentPosition() {
        // Both this and getDuration report 0 when no player exists.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public int getCurrentState() {
        return currentState;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0L;
    }

    /**
     * Returns a new listener on each call; createMediaPlayer fetches one per created player.
     */
    protected KkIMediaPlayer.OnInfoListener getOnInfoListener() {
        return new KkIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KkIMediaPlayer kkIMediaPlayer, int what, int extra) {
                if (what == 3) { // 开始渲染
                    currentState = 3;
                    if (statusListener != null) {
                        statusListener.onStateChanged(playerState, currentState);
                        statusListener.onPlaying();}

                } else if (what == 701) { // 开始缓冲
                    // Buffering while paused becomes 6 and otherwise 5, so pause and resume can
                    // tell the two apart.
                    if (currentState == 4 || currentState == 6) {
                        currentState = 6;
                    } else {
                        currentState = 5;
                    }
                    if (statusListener != null) { statusListener.onStateChanged(playerState, currentState);}

                } else if (what == 702) { // 缓冲结束
                    // 702 turns 5 back into 3 and 6 back into 4; other states are left as they
                    // are.
                    if (currentState == 5) {
                        currentState = 3;
                        if (statusListener != null) {
                            statusListener.onPlaying();
                            statusListener.onStateChanged(playerState, currentState);
                        }
                    }
                    if (currentState == 6) {
                        currentState = 4;
                        if (statusListener != null) { statusListener.onStateChanged(playerState, currentState); }
                    }
                } else if (what == 10001) { // 视频旋转角度改变
                    if (videoView != null) {
                        // The rotation is only stored here; it takes effect at the next
                        // updateVideoSize.
                        videoRotation = extra;
                    }
                }
                return true;
            }
        };
    }

    public int getPlayerState() { return playerState; }

    public String getUrl() { return url; }

    public void mute() {
        if(mediaPlayer != null){
            mediaPlayer.setVolume(0, 0);
        }
    }

    public void updateVolume() {
        if (mediaPlayer != null) {
            AudioManager audioManager = getAudioManager();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Passes the music stream's current volume for both channels, then requests audio
            // focus through AudioManagerHelper.
            mediaPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            AudioManagerHelper.getInstance().requestFocus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fullScreenRunnable != null) {
            // Drops a pending full-screen resize so it does not run after detach.
            removeCallbacks(fullScreenRunnable);
            fullScreenRunnable = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first availability stores the texture and opens the source; later ones, such as
        // after the view is re-attached, hand the kept texture back to the view so playback
        // continues on the same surface.
        if(surfaceTexture == null){
            surfaceTexture = surface;
            this.openDataSource();            //SurfaceTexture就绪后再打开数据源。
        }else{
            try{
                videoView.setSurfaceTexture(surfaceTexture);
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returns false while a texture is held, so TextureView does not release it and it can be
        // reused; resetPlayer releases it itself.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void pause(){
        // Preparing, prepared and playing states become 4, and buffering 5 becomes 6. States 1 and
        // 2 are caught by the first branch and become 4, so the second test then fails for them.
        if(currentState == 1
            || currentState == 2
            || currentState == 3){
            mediaPlayer.pause();    //暂停播放了。。
            currentState = 4;
            if (statusListener != null) { statusListener.onStateChanged(playerState, currentState); }
        }
        if(currentState == 1
                || currentState == 2
                || currentState == 5){
            mediaPlayer.pause();    //暂停播放了。。
            currentState = 6;
            if (statusListener != null) { statusListener.onStateChanged(playerState, currentState); }
        }
    }

    public void setLooping(boolean looping) {
        if(mediaPlayer != null){
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * Stores only 10 or 11, and each call posts the same runnable again so updateVideoSize
     * re-applies the size 100 ms later.
     */
    public void setPlayerFullScreen(boolean isFullScreen) {
        if(isFullScreen){
            playerState = 11;
        }else{
            playerState = 10;
        }
        if(fullScreenRunnable == null){
           fullScreenRunnable = new Runnable() {
               @Override
               public void run() {
                   updateVideoSize();
               }
           };
        }
        postDelayed(fullScreenRunnable, 100);   //延时后再更新视频尺寸
    }

    public void setPlayerType(int type) {
        this.playerType = type;
    }

    public void setScaleListener(IScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * Writes the state without notifying the listener; this changes what start, pause and resume
     * will accept.
     */
    public void setStateCode(int stateCode) {
        this.currentState = stateCode;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setUserNews(UserNews user){
        this.userNews = user;
    }

    public void setVideoPlayerStatusListener(VideoPlayerStatusListener listener) {
        this.statusListener = listener;
    }

    public void setVolumeOpen(boolean volumeOpen) {
        this.volumeOpen = volumeOpen;
    }

    /**
     * Only stores the values; openDataSource reads them when the surface becomes available.
     */
    public void setDataSource(String url,Map<String, String> headers){
        this.url = url;
        this.headers = headers;
    }

    protected void createVideoView(){
        // Created once per reset; the global layout listener re-applies the video size on every
        // layout pass.
        if(videoView == null){
            videoView = new TextureVideoView(context);
            videoView.setSurfaceTextureListener(this);  //设置了Video的回调。。。
            videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    updateVideoSize();
                }
            });
        }
    }

    public void resume() {
        // State 4 returns to 3 and requests audio focus, while 6 returns to 5 because buffering is
        // still under way. State 4 turns into 3 first, so the second test cannot also fire.
        if (currentState == 4) {
            mediaPlayer.start();
            currentState = 3;
            if (statusListener != null) { statusListener.onPlaying();
                statusListener.onStateChanged(playerState, currentState);}
            AudioManagerHelper.getInstance().requestFocus();
        }
        if (currentState == 6) {
            mediaPlayer.start();
            currentState = 5;
            if (statusListener != null) { statusListener.onPlaying();
                statusListener.onStateChanged(playerState, currentState);}
        }
    }

    /**
     * onStateChanged receives the screen state (10 or 11) and the playback state.
     */
    public interface VideoPlayerStatusListener {
        void onPreparing();
        void onPlaying();
        void onCompletion(KkIMediaPlayer player);
        void onStateChanged(int playerState, int state);
        void onReset();
    }
}
