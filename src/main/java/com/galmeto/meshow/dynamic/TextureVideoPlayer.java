/*
 * Plays a video URL into a TextureView inside a black container FrameLayout, using either an
 * ijk-based or a system-backed KkIMediaPlayer. It tracks playback as an integer state code and
 * reports each change to the controller and an optional status listener. A start call goes through
 * openPlayer, which either reuses the player held by AudioBackPlayControl for the same news item
 * or creates a new player and video view. prepare() runs only once both the player and the surface
 * texture exist, and the player callbacks then move the state forward. setSource must come before
 * the start call; release() tears everything down, while stopBackgroundPlay hands the live player
 * to background play and keeps it running.
 */
package com.galmeto.meshow.dynamic;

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

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.TextureVideoView;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.kkijk.media.player.KkAndroidMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

/**
 * 使用 TextureView 实现视频播放
 */
public class TextureVideoPlayer extends FrameLayout implements DynamicVideoPlayerControl, TextureView.SurfaceTextureListener {

    private static final String logTag = TextureVideoPlayer.class.getSimpleName();
    private Context context;
    private KkIMediaPlayer mediaPlayer;
    /**
     * Any value other than 222 selects the ijk-based player; it is read only when a new player is
     * built, so changing it affects only the next player.
     */
    protected int playerType = 111; // 111 ijk 播放器, 222 系统播放器
    /**
     * The first texture is kept across views and is handed to later views;
     * onSurfaceTextureDestroyed returns false while this is set, so the view leaves it unreleased
     * until resetPlayer drops it.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Holds the video view at index 0 with the controller above it; it is created in the
     * constructor, before anything is added to it.
     */
    protected FrameLayout container;//底层容器
    // 当前播放状态: 0 空闲, 1 准备中, 2 准备完成, 3 播放中, 4 暂停, 5 缓冲中, 6 缓冲暂停, 7 播放完成, -1 错误
    protected int currentState = 0;
    /**
     * Chooses between adjustFullScreenSize (11) and adjustVideoSize in applyVideoSize, and is
     * passed along with every state report.
     */
    protected int playerState = 10;//当前播放器状态: 10 普通, 11 详情全屏
    private String url;
    /**
     * Receives every state change through onVideoSizeChanged. Most paths call it without a null
     * check, so it must exist before any state change, either from setController or as the default
     * made in onSurfaceTextureAvailable.
     */
    protected BaseDynamicVideoPlayerController controller;//控制器
    private Map<String, String> headers;
    private BroadcastReceiver volumeReceiver;
    private AudioManager audioManager;
    /**
     * When false, each new player is muted on creation. When true, the player follows the system
     * media volume on prepare and on volume or ringer broadcasts.
     */
    private boolean volumeOpen = false;
    /**
     * Set by playFromPosition and startIfStopped to force a fresh player instead of reusing the
     * background one. While set, initPlayerAndView keeps the current player and releasePlayer
     * leaves background play open. It is cleared when a player is released.
     */
    private boolean startRequested;

    private IScaleListener scaleListener;
    /**
     * Last percentage from the buffering callback; it is not reset on release.
     */
    private int bufferPercent;

    /**
     * Taken from the extra of the rotation info event and passed to every size adjustment.
     */
    private int videoRotation = 0;
    /**
     * A start offset applied once the player is prepared; it is cleared on completion, error and
     * reset.
     */
    private long seekPosition = 0;
    /**
     * Zero means the size is still unknown; size adjustment and scale reporting wait until both
     * sides are non-zero.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Decides, through Util.hasNews and AudioBackPlayControl, whether a background player may be
     * reused and whether preparing reports playing at once.
     */
    private UserNews userNews;
    protected TextureVideoView videoView; // 用于显示视频的View

    protected VideoPlayerStatusListener statusListener = null;
    /**
     * Created once and reused, so onDetachedFromWindow can cancel a pending resize.
     */
    private Runnable sizeUpdater = null;

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createContainer();
    }

    /**
     * Starts the player at once. If the user paused during preparation (state 4 or 6), it pauses
     * again and keeps that state; otherwise it seeks, syncs volume and moves on to state 2.
     */
    private KkIMediaPlayer.OnPreparedListener preparedListener = new KkIMediaPlayer.OnPreparedListener(){

        @Override
        public void onPrepared(KkIMediaPlayer mp) {
            mp.start();
            // Example: pause() in state 1 sets state 4, so here playback starts, is paused right
            // away, and state 4 is reported again.
            if(currentState == 4 || currentState == 6) {
                mp.pause();
                controller.onVideoSizeChanged(playerState, currentState);
                if(statusListener != null) {
                    statusListener.onStateChanged(playerState, currentState);
                }
            } else {

                // 定位到 seekPosition
                if(seekPosition > 0) {
                    // The seek is issued after start(), and only for a positive offset saved by
                    // the start methods.
                    mp.seekTo(seekPosition);
                }

                if(volumeOpen) {
                    syncVolume();
                }

                // State 2 is reported first; notifyPlaying may overwrite it with 3 straight away
                // for a news item, and the rendering-start info event also sets 3.
                currentState = 2;
                controller.onVideoSizeChanged(playerState,currentState);
                if(statusListener != null) {
                    statusListener.onStateChanged(playerState, currentState);
                }
                notifyPlaying();
                notifyScaleListener();
            }
        }

        // Reports width divided by height, e.g. 1280x720 gives about 1.78. Nothing is sent if no
        // size callback has arrived yet.
        protected void notifyScaleListener() {
            if(videoWidth == 0 || videoHeight == 0) {
                return;
            }
            float scale = ((float)videoWidth) / videoHeight;
            if(scaleListener != null) {
                scaleListener.onScale(videoWidth, videoHeight, scale);
            }
        }
    };

    private KkIMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new KkIMediaPlayer.OnVideoSizeChangedListener(){

        @Override
        public void onVideoSizeChanged(KkIMediaPlayer mediaPlayer, int width, int height, int i2, int i3) {
            // Zero sizes are ignored so the last known dimensions stay in use.
            if(width == 0 || height == 0) return;
            videoWidth = width;
            videoHeight = height;
            applyVideoSize();
        }
    };

    private KkIMediaPlayer.OnCompletionListener completionListener = new KkIMediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(KkIMediaPlayer kkIMediaPlayer) {
            // Completion is reported as a state change first, then through onCompletion, both with
            // the same listener.
            currentState = 7;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
            if(statusListener != null) {
                statusListener.onCompletion(kkIMediaPlayer);
            }
            seekPosition = 0; // 播放完毕清空播放 pos
            Log.verbose(logTag,"onCompletion ——> STATE_COMPLETED");
        }
    };

    private KkIMediaPlayer.OnErrorListener errorListener = new KkIMediaPlayer.OnErrorListener(){

        @Override
        public boolean onError(KkIMediaPlayer mp, int what, int extra) {
            currentState = -1;
            seekPosition = 0; // 发生错误清空播放 pos
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }

            Log.verbose(logTag, "onError ——> STATE_ERROR ———— what：" + what);
            // Returning true tells the player the error was handled here.
            return true;
        }
    };

    private KkIMediaPlayer.OnBufferingUpdateListener bufferingListener = new KkIMediaPlayer.OnBufferingUpdateListener(){

        /**
         * 播放器缓冲进度
         * @param mp
         * @param percent
         */
        @Override
        public void onBufferingUpdate(KkIMediaPlayer mp, int percent) {
            // Only stored; getBufferPercentage returns it.
            bufferPercent = percent;
        }
    };


    /**
     * Called once for each new player in createMediaPlayer; a subclass may override it to install
     * its own handling.
     */
    protected KkIMediaPlayer.OnInfoListener getOnInfoListener() {
        return new KkIMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(KkIMediaPlayer mp, int what, int extra) {
                if (what == 3) { // MEDIA_INFO_VIDEO_RENDERING_START
                    currentState = 3;
                    controller.onVideoSizeChanged(playerState, currentState);
                    if (statusListener != null) {
                        statusListener.onStateChanged(playerState, currentState);
                    }
                    if (statusListener != null) {
                        statusListener.onPlaying();
                    }
                    Log.verbose(logTag, "onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");
                } else if (what == 701) { // MEDIA_INFO_BUFFERING_START
                    // A buffering start while paused (4) or already buffering-paused (6) becomes
                    // 6; any other state becomes 5.
                    if(currentState == 4 || currentState == 6) {
                        currentState = 6;
                        Log.verbose(logTag, "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
                    } else {
                        currentState = 5;
                        Log.verbose(logTag, "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
                    }
                    controller.onVideoSizeChanged(playerState, currentState);
                    if (statusListener != null) {
                        statusListener.onStateChanged(playerState, currentState);
                    }
                } else if(what == 702) { // MEDIA_INFO_BUFFERING_END
                    // A buffering end maps 5 back to 3 and 6 back to 4; any other state is left as
                    // it is and nothing is reported.
                    if (currentState == 5) {
                        currentState = 3;
                        controller.onVideoSizeChanged(playerState, currentState);
                        if (statusListener != null) {
                            statusListener.onPlaying();
                            statusListener.onStateChanged(playerState, currentState);
                        }
                        Log.verbose(logTag, "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
                    }
                    if (currentState == 6) {
                        currentState = 4;
                        controller.onVideoSizeChanged(playerState, currentState);
                        if (statusListener != null) {
                            statusListener.onStateChanged(playerState, currentState);
                        }
                        Log.verbose(logTag, "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
                    }
                } else if( what == 10001 ) { // MEDIA_INFO_VIDEO_ROTATION_CHANGED
                    if(videoView != null) {
                        Log.verbose(logTag, "onInfo ——> MEDIA_INFO_VIDEO_ROTATION_CHANGED： rotate = " + videoRotation);
                        // Stored only while a video view exists, and applied at the next
                        // applyVideoSize call (layout pass or full-screen toggle), not right here.
                        videoRotation = extra;
                    }
                }
                // Every info event is reported as handled, including codes not matched above.
                return true;
            }
        };
    }

    /**
     * Looked up lazily and cached for the broadcast receiver and syncVolume.
     */
    private AudioManager getAudioManager() {
        if(audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Builds the view only once; resetPlayer clears it so the next start builds a new one. The
     * global layout listener reapplies the video size on every layout pass, so the picture refits
     * after the view is resized.
     */
    protected void initTextureView() {
        if(videoView == null){
            videoView = new TextureVideoView(context);
            videoView.setSurfaceTextureListener(this);
            videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    applyVideoSize();
                }
            });
        }
    }

    private void prepare() {
        // Does nothing without a player or URL, leaving the state unchanged. setSource must come
        // before the texture arrives or the player is created, since only those call prepare.
        if(mediaPlayer == null || TextUtils.isEmpty(url)) return;

        try {
            // The application context is passed for the data source, and each call wraps the kept
            // texture in a new Surface.
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.setSurface(new Surface(surfaceTexture));
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync returns. On IOException the state becomes error (-1)
            // instead.
            currentState = 1;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
            if(statusListener != null) {
                statusListener.onPreparing();
            }
            Log.verbose(logTag, "STATE_PREPARING");
        } catch (IOException e) {
            e.printStackTrace();
            Log.verbose(logTag, "打开播放器发生错误---" + e);
            currentState = -1;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
        }
    }

    /**
     * Reports playing only when userNews has news; for other videos, state 3 comes later from the
     * rendering-start info event.
     */
    private void notifyPlaying(){
        if(Util.hasNews(userNews)){
            currentState = 3;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
            if(statusListener != null) {
                statusListener.onPlaying();
            }
        }
    }

    private void releasePlayer() {
        // Checked before startRequested is cleared below, so a forced fresh start leaves
        // background play for the same news running.
        if(!startRequested) {
            AudioBackPlayControl.closeIfSameNews(userNews);
        }
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            startRequested = false;
        }
        if(volumeReceiver != null) {
            // Pairs with the registration made for each new player in createMediaPlayer.
            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    @Override
    public void start() {
        // Only idle (0), error (-1) or completed (7) opens a player; in any other state the call
        // does nothing.
        if ((currentState == 0 ||
                currentState == -1 ||
                currentState == 7)){
            openPlayer();
        }
    }

    /**
     * 从指定的位置开始播放
     */
    public void startPlaybackAt(long pos) {
        if ((currentState == 0 ||
                currentState == -1 ||
                currentState == 7)){

            // A non-positive pos keeps any earlier seekPosition. startRequested is not set, so a
            // background player may be reused, and on that path no prepare runs to apply the seek.
            if(pos > 0) {
                seekPosition = pos;
            }

            openPlayer();
        }
    }


    /**
     * 从指定的位置播放
     */
    public void playFromPosition(long position) {
        if ((currentState == 0 ||
                currentState == -1 ||
                currentState == 7)) {

            // Same as startPlaybackAt but sets startRequested, so a new player is always built and
            // background play is left alone.
            if(position > 0) {
                seekPosition = position;
            }
            startRequested = true;
            openPlayer();
        }
    }

    public void startIfStopped(){
        if ((currentState == 0 ||
                currentState == -1 ||
                currentState == 7)){
            // Forces a fresh player like playFromPosition, but keeps the current seekPosition.
            startRequested = true;
            openPlayer();
        }
    }

    /**
     * 优先复用后台播放中同一动态的播放器，否则新建播放器和视频视图
     */
    private void openPlayer() {
        // The reuse path asks AudioBackPlayControl for its player. If that player is for the same
        // news, it reports playing and start, restarts the detail controller's progress timer, and
        // takes over completion. Otherwise it falls back to a new player.
        if(startRequested || !Util.hasNews(userNews)) {
            initPlayerAndView();
        } else {
            // 取出原有的播放器实例
            mediaPlayer = AudioBackPlayControl.getPlayer();
            if(mediaPlayer != null && AudioBackPlayControl.isSameNews(userNews)) {
                notifyPlaying();
                if (statusListener != null) {
                    statusListener.onStart();
                }
                if(controller != null && controller instanceof DynamicVideoPlayerDetailController) {
                    ((DynamicVideoPlayerDetailController)controller).startProgressTimer();
                }
                // Only the completion listener is set on the reused player here; the other
                // callbacks are left as the player already has them.
                mediaPlayer.setOnCompletionListener(completionListener);
            } else {
                initPlayerAndView();
            }
        }
        Log.info("xlg", "init mMediaPlayer => " + mediaPlayer);
    }

    private void initPlayerAndView() {
        // Without a forced start, a held player is released unless it is the one background play
        // owns, which checkAndCloseBackPlay handles; the field is then cleared so a new player is
        // built. With a forced start, an existing player is kept and createMediaPlayer skips
        // creation.
        if(!startRequested){
            if(mediaPlayer != null && mediaPlayer != AudioBackPlayControl.getPlayer()) {
                mediaPlayer.release();
            }
            AudioBackPlayControl.checkAndCloseBackPlay();
            mediaPlayer = null;
        }
        // With a kept texture, createMediaPlayer prepares at once. Otherwise attaching the new
        // view makes its texture available, and onSurfaceTextureAvailable prepares.
        createMediaPlayer();

        initTextureView();// 初始化视频容器

        attachVideoView();// 将视频容器添加到布局中
    }


    /**
     * With reset false (stopBackgroundPlay), the player stays alive in mediaPlayer for background
     * play; only the view and the texture are dropped.
     */
    private void resetPlayer(boolean reset) {
        if(statusListener != null) {
            statusListener.onReset();
        }
        seekPosition = 0;
        if(reset) {
            releasePlayer();
        }
        container.removeView(videoView);
        if (surfaceTexture != null) {
            // Releasing and clearing the kept texture means the next view's texture is adopted as
            // new, and prepare runs from onSurfaceTextureAvailable.
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if(videoView != null) {
            videoView = null;
        }

        if(controller != null) {
            controller.onReset();
        }
        // Set last, after the listener and the controller were told of the reset; the idle state
        // itself is not reported to them.
        currentState = 0;
    }

    private void createContainer() {
        // 初始化容器
        container = new FrameLayout(context);
        // The black background shows wherever the resized video view does not cover the container.
        container.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(container, params);
        startRequested = false;
    }

    private void createMediaPlayer() {
        // Builds a player only when none is held. All listeners are attached before prepare can
        // run, so prepared and error callbacks are not missed.
        if(mediaPlayer == null) {
            if(playerType != 222) {
                mediaPlayer = new KkIjkMediaPlayer(KKCommonApplication.getInstance(), "YOUR_PLAYER_APP_ID", ""+CommonSetting.getInstance().getUserId(), 0);
            } else {
                mediaPlayer = new KkAndroidMediaPlayer();//创建展示视频的播放器
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(getOnInfoListener());
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            if(!volumeOpen) {
                // Muting happens before prepare, so a player with sound off never plays audibly.
                mute();
            }

            // The receiver object is created once and kept until releasePlayer clears it, but it
            // is registered again with each new player.
            if(volumeReceiver == null) {
                volumeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // Volume changes resync only while sound is on; ringer changes resync only
                        // when the mode returns to normal.
                        if("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                            if (volumeOpen) {
                                syncVolume();
                            }
                        } else if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                            AudioManager audioMgr = getAudioManager();
                            int ringerMode = audioMgr.getRingerMode();
                            if(ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                                if (volumeOpen) {
                                    syncVolume();
                                }
                            }
                        }
                    }
                };
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(volumeReceiver, filter);
            // A kept texture brings no new first callback, so a new player is prepared here.
            if(surfaceTexture != null) {
                prepare();
            }
        }
    }

    protected void attachVideoView() {
        // Removing first lets the same view be attached again without already having a parent;
        // index 0 keeps it below the controller.
        container.removeView(videoView);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(videoView, 0, params);
    }

    private void applyVideoSize() {
        // Does nothing until both video dimensions are known; the view computes its own size from
        // width, height and rotation.
        if(videoWidth == 0 || videoHeight == 0) return;
        if(videoView != null) {
            if(playerState == 11) {
                videoView.adjustFullScreenSize(videoWidth, videoHeight, videoRotation); // 详情全屏
            } else {
                videoView.adjustVideoSize(videoWidth, videoHeight, videoRotation);
            }
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void resume() {
        // 4 becomes 3 and requests audio focus; 6 becomes 5 without it. Both results miss the
        // later check, so at most one branch runs.
        if (currentState == 4) {
            mediaPlayer.start();
            currentState = 3;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onPlaying();
                statusListener.onStateChanged(playerState, currentState);
            }
            Log.verbose(logTag, "STATE_PLAYING");
            AudioManagerHelper.getInstance().requestFocus();
        }
        if (currentState == 6) {
            mediaPlayer.start();
            currentState = 5;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onPlaying();
                statusListener.onStateChanged(playerState, currentState);
            }
            Log.verbose(logTag, "STATE_BUFFERING_PLAYING");
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        Log.info("xlg", "pause mMediaPlayer => " + mediaPlayer);
        // Trace: 1, 2 or 3 become 4 in the first block, and the second block then sees 4 and does
        // nothing; 5 becomes 6; every other state is left unchanged.
        if (currentState == 1 || currentState == 2 || currentState == 3) {
            mediaPlayer.pause();
            currentState = 4;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
            Log.verbose(logTag, "STATE_PAUSED");
        }
        if (currentState == 1 || currentState == 2 || currentState == 5) {
            mediaPlayer.pause();
            currentState = 6;
            controller.onVideoSizeChanged(playerState,currentState);
            if(statusListener != null) {
                statusListener.onStateChanged(playerState, currentState);
            }
            Log.verbose(logTag, "STATE_BUFFERING_PAUSED");
        }
    }

    /**
     * 停止播放并释放播放器
     */
    @Override
    public void release() {
        Log.verbose(logTag,"release");
        // Releases the player, clears the view and texture, and returns to idle.
        resetPlayer(true);
    }

    /**
     * Only stored; the values are read at the next prepare.
     */
    public void setSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }


    /**
     * 按系统媒体音量打开声音
     */
    public void syncVolume() {
        // Uses the current music stream volume for both channels and requests audio focus; it does
        // nothing without a player.
        if(mediaPlayer != null) {
            AudioManager audioMgr = getAudioManager();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC), audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC));
            AudioManagerHelper.getInstance().requestFocus();
        }

    }

    public void mute() {
        // Does nothing without a player; a later player is muted on creation while volumeOpen is
        // false.
        if(mediaPlayer != null){
            mediaPlayer.setVolume(0 ,0);
        }
    }

    /**
     * 视频总时长
     * @return
     */
    @Override
    public long getDuration() {
        // Returns 0 when no player exists, e.g. after release.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * 当前播放进度
     * @return
     */
    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 缓冲进度
     * @return
     */
    public int getBufferPercentage() {
        // Returns the last reported percentage, which may belong to an earlier player.
        return bufferPercent;
    }

    /**
     * 跳转到指定的播放位置
     * @param position
     */
    @Override
    public void seekTo(long position) {
        // Seeks only a live player and does not touch seekPosition, so it has no effect before a
        // player exists.
        if(mediaPlayer != null){
            mediaPlayer.seekTo(position);
        }
    }

    public void setController(BaseDynamicVideoPlayerController controller) {
        // A controller still attached elsewhere is detached first; its parent is cast to
        // FrameLayout.
        if(controller.getParent() != null){
            ((FrameLayout)controller.getParent()).removeView(controller);
        }
        if(this.controller != null){
            // The old controller is reset and removed; the new one is added after the video view,
            // so it is drawn above it.
            this.controller.onReset();
        }
        container.removeView(this.controller);
        this.controller = controller;
        this.controller.setDynamicVideoPlayer(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(this.controller,params);
    }

    @Override
    public boolean isIdle(){
        return currentState == 0;
    }

    /**
     * 是否处于播放状态
     * @return
     */
    @Override
    public boolean isPlaying() {
        // State 2, prepared but not yet rendering, does not count as playing.
        return currentState == 3;
    }

    /**
     * Preparing (1) or prepared but not yet rendering (2).
     */
    public boolean isPreparing() {
        return currentState == 1 || currentState == 2;
    }

    /**
     * 是否处于暂停状态
     * @return
     */
    @Override
    public boolean isPaused() {
        return currentState == 4;
    }


    /**
     * 是否处于缓冲状态
     * @return
     */
    @Override
    public boolean isBuffering() {
        return currentState == 5;
    }

    /**
     * 是否处于缓冲暂停状态
     * @return
     */
    @Override
    public boolean isBufferingPaused() {
        return currentState == 6;
    }

    /**
     * 播放错误状态
     * @return
     */
    @Override
    public boolean isError() {
        return currentState == -1;
    }

    /**
     * 播放完成状态
     * @return
     */
    @Override
    public boolean isCompleted() {
        return currentState == 7;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int widthDip, int heightDip) {
        Log.verbose(logTag, "onSurfaceTextureAvailable");
        // The first texture is kept, a default controller is made if none was set, and prepare
        // runs. Later views get the kept texture back, so no prepare happens there and the player
        // keeps drawing into the same texture.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            //创建控制器
            if(controller == null) {
                controller = new BaseDynamicVideoPlayerController(context);
            }
            prepare();
        } else {
            try {
                videoView.setSurfaceTexture(this.surfaceTexture);
            } catch (Exception e){
                Log.error("TextureVideoPlayer", "Exception e:" + e.toString());
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.verbose(logTag, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.verbose(logTag, "onSurfaceTextureDestroyed");
        // False while the texture is kept, so the view does not release it; after resetPlayer
        // clears the field, this returns true.
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public String getUrl() {
        return url;
    }

    /**
     * 11 selects full-screen sizing and 10 normal sizing. The resize runs 100 ms later through the
     * shared runnable.
     */
    public void setPlayerFullScreen(boolean isFullScreen) {
        if(isFullScreen) {
            playerState = 11;
        } else {
            playerState = 10;
        }
        if(sizeUpdater == null) {
            sizeUpdater = new Runnable() {
                @Override
                public void run() {
                    applyVideoSize();
                }
            };
        }
        postDelayed(sizeUpdater, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending resize, so it cannot run against a detached view.
        if(sizeUpdater != null) {
            removeCallbacks(sizeUpdater);
            sizeUpdater = null;
        }
    }

    /**
     * 获取播放状态
     * @return
     */
    public int getCurrentState() {
        return currentState;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    @Override
    public void setStateCode(int stateCode) {
        this.currentState = stateCode;
    }

    public void setVideoPlayerStatusListener(VideoPlayerStatusListener listener) {
        this.statusListener = listener;
    }

    public void setScaleListener(IScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setUserNews(UserNews userNews) {
        this.userNews = userNews;
    }

    public interface IScaleListener {
        /**
         * Receives the video width and height as floats, plus their ratio.
         */
        public void onScale(float width, float height, float scale);
    }

    /**
     * Each state change goes to onStateChanged; onPreparing, onPlaying, onCompletion, onStart and
     * onReset mark specific transitions.
     */
    public interface VideoPlayerStatusListener {
        public void onStateChanged(int playerState, int currentState);
        public void onPreparing();
        public void onPlaying();
        public void onCompletion(KkIMediaPlayer mp);
        public void onStart();
        public void onReset();
    }

    public int getPlayerState() {
        return playerState;
    }

    public void stopBackgroundPlay() {
        // The player is handed over together with userNews, so a later openPlayer for the same
        // news can take it back; resetPlayer(false) keeps it unreleased.
        AudioBackPlayControl.startBackPlay(mediaPlayer, userNews); // 后台播放
        resetPlayer(false);
    }

    /**
     * Only stored; it takes effect at the next player creation, prepare or volume broadcast, and
     * does not mute or unmute the current player by itself.
     */
    public void setVolumeOpen(boolean volumeOpen) {
        this.volumeOpen = volumeOpen;
    }
}
