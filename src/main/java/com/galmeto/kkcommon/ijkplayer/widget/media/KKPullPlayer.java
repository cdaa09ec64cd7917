/*
 * Hosts a video stream inside a FrameLayout. It builds a render view (surface, texture or none)
 * from IjkSettings, creates and prepares an ijk or Android player, and sizes itself from a
 * PlaySurfaceType computed from the video dimensions. Player work such as create, prepare, start,
 * pause, seek, mute and release is queued on one PlayerThread looper so those steps run one after
 * another, while render-view attach and layout changes go through postToMainOrHandler to the main
 * thread. A URI is opened only once both videoUri and a render surface exist, so setVideoPathAsync
 * and onSurfaceCreated can each trigger the open, and a start() called during preparation is held
 * in targetState until onPrepared replays it. Player callbacks move currentState between the
 * STATE_ constants and fan out to KKVideoPlayerListener instances, and the first rendered frame
 * reveals the view; after releaseAll quits the thread, posted player tasks are dropped until
 * ensurePlayerThread runs again.
 */
package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import androidx.annotation.NonNull;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.ijkplayer.IjkSettings;
import com.galmeto.kkcommon.ijkplayer.services.MediaPlayerService;
import com.galmeto.kkcommon.play.PlaySurfaceType;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.util.KKAgentUtilActionEvent;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.kkijk.media.player.KkAndroidMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;
import tv.danmaku.kkijk.media.player.KkTextureMediaPlayer;
import tv.danmaku.kkijk.media.player.misc.KkITrackInfo;

/**
 * Implements MediaController.MediaPlayerControl so an attached IMediaController can query
 * position, duration and buffering and call start, pause and seekTo on this view, and listens to
 * RoomNavigationBarChecker so navigation bar changes recompute the surface layout.
 */
public class KKPullPlayer extends FrameLayout implements MediaController.MediaPlayerControl, RoomNavigationBarChecker.Listener {
    private static final String TAG = "IjkVideoView";

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as playable;
     * ERROR, IDLE and PREPARING are not, so calls made in those states are deferred or ignored.
     */
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Application context taken in initVideoView; it is used for settings, the audio service and
     * the data source instead of the hosting activity's context.
     */
    private Context appContext;
    protected IjkSettings settings;
    private IRenderView.ISurfaceHolder surfaceHolder = null;
    /**
     * In prepareVideo it is assigned after prepareAsync returns; stopPlayback and releaseInternal
     * null it first and release the old instance on the player thread, so code on other threads
     * copies it to a local before using it.
     */
    public KkIMediaPlayer mediaPlayer = null;
    /**
     * Set in onPrepared to the player that reported preparation and cleared together with
     * mediaPlayer; setMuted acts on it, so volume changes there apply only after preparation.
     */
    KkIMediaPlayer preparedPlayer;
    protected int videoWidth;
    protected int videoHeight;
    private int videoRotation;
    protected int videoSarNum;
    protected int videoSarDen;
    protected Uri videoUri;
    private Map<String, String> requestHeaders;
    /**
     * Set by the rendering-start info event and reset in prepareVideo for each new player; it
     * decides whether buffering is timed and whether an error is reported as a failed play result.
     */
    private boolean renderingStarted;
    /**
     * Time of the last buffering start seen after rendering began, or 0 when no timed buffering is
     * pending; the buffering-end handler reports only when it is positive.
     */
    private long bufferStartTime;
    /**
     * Time of the last buffering pause longer than 1 s; a second such pause ending within 10 s of
     * it triggers notifyStalled.
     */
    private long lastRebufferTime;
    /**
     * Type tag from the latest beginSnap, handed back through onSnapshot when the player reports
     * the snap event; -1 until a snapshot is requested.
     */
    private int snapType = -1;
    //currentState is a VideoView object's current state.
    //targetState is the state that a method caller intends to reach.
    //For instance, regardless the VideoView object's current state,
    //calling pause() intends to bring the object to a target state
    //of STATE_PAUSED.
    protected int currentState = STATE_IDLE;
    /**
     * Lets a start() issued before preparation take effect: onPrepared calls start() again when
     * this is PLAYING, and pause() setting PAUSED prevents that.
     */
    protected int targetState = STATE_IDLE;
    private int bufferPercentage;
    private int lastState = 0;
    private int gameHeight;
    protected IMediaController mediaController;
    private KkIMediaPlayer.OnCompletionListener userCompletionListener;
    private KkIMediaPlayer.OnErrorListener userErrorListener;
    private KkIMediaPlayer.OnInfoListener userInfoListener;
    protected int seekWhenReady; // recording the seek position while preparing
    private boolean canPauseFlag = true;
    private boolean canSeekBackwardFlag = true;
    private boolean canSeekForwardFlag = true;
    private boolean soundEnabled = true;
    // All the stuff we need for playing and showing a video
    protected IRenderView renderView;
    /**
     * Aspect modes passed to IRenderView.setAspectRatio; the code in this class picks only index 0
     * or 1.
     */
    protected static final int[] aspectRatioModes = {0, 1, 2, 3, 4, 5};
    protected int aspectRatio = aspectRatioModes[1];
    /**
     * Render kinds enabled by settings, filled by initRenders; the values follow the switch in
     * setRender (1 surface view, 2 texture view, 0 no view), and renderIndex selects the one used.
     */
    protected List<Integer> availableRenders = new ArrayList<>();
    protected int renderIndex = 0;
    protected int currentRender = 0;
    private AudioManager audioManager;
    /**
     * Flag given to openUri and forwarded to createPlayer as its isDanMuOpen argument, where true
     * sets max_cached_duration to 0; reopenTask reuses it so a reopened stream keeps the same
     * setting.
     */
    private boolean useBackgroundPlayer;
    /**
     * Single serial worker for player operations; postToRenderThread drops tasks while this is
     * null.
     */
    protected PlayerThread playerThread;
    Handler mainHandler;
    /**
     * When false, which is the default, onDetachedFromWindow calls releaseOnDetachNow and tears
     * the player and thread down; when true, a detach leaves them running.
     */
    public boolean releaseOnDetach = false;
    /**
     * Read from settings in initBackgroundPlayer; when set, the player service is started and its
     * current player's media player becomes mediaPlayer.
     */
    private boolean backgroundPlayback = false;
    /**
     * surfaceType drives this view's margins and size; setType moves the previous non-null value
     * into lastSurfaceType before replacing it.
     */
    PlaySurfaceType surfaceType, lastSurfaceType;
    /**
     * Created lazily in addPlayerListener; adding, clearing and every notify method are
     * synchronized on this view, so iteration and mutation from different threads do not overlap.
     */
    protected List<KKVideoPlayerListener> playerListeners;

    public KKPullPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.logDoTaskMsgIn(TAG, "IjkVideoView 2");
        initVideoView(context);

    }

    public KKPullPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.logDoTaskMsgIn(TAG, "IjkVideoView 3");
        initVideoView(context);
    }
    /**
     * The player thread and mainHandler are created first because setRender, reached through
     * initRenders, posts to both, and settings must exist before initBackgroundPlayer and
     * initRenders read it. In the layout editor it returns at once, leaving all of them unset.
     */
    protected void initVideoView(Context context) {
        if (isInEditMode()) {
            return;
        }
        ensurePlayerThread();
        mainHandler=new Handler(Looper.getMainLooper());
        Log.logDoTaskMsgIn(TAG, "initVideoView");
        appContext = context.getApplicationContext();
        settings = new IjkSettings(appContext);
        registerNavBarListener();
        initBackgroundPlayer();
        initRenders();
        videoWidth = 0;
        videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }
    /**
     * Runs r inline when already on the main thread, otherwise queues it on mainHandler, and drops
     * it if mainHandler is null. Main-thread callers therefore see the effect before this returns,
     * while player-thread callers do not.
     */
    protected void postToMainOrHandler(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            if(mainHandler!=null) {
                mainHandler.post(r);
            }
        }
    }
    //首先创建 playerThread 线程队列,该线程始终存在队列等待消息，直到releaseAll
    protected void ensurePlayerThread() {
        //初始化PlayerThread 线程，开启Looper 队列等待
        if (playerThread == null) {
            playerThread = new PlayerThread();
            playerThread.start();
        }
    }

    /**
     * Drops r when playerThread is null, which is the case after releaseAll until
     * ensurePlayerThread runs again; when called from the player thread itself, r runs inline as
     * PlayerThread.postTask does.
     */
    protected void postToRenderThread(Runnable r) {
        if (playerThread != null) {
            playerThread.postTask(r);
        }
    }

    /**
     * Runs the player operations one after another on its own looper thread
     */
    static class PlayerThread extends Thread {
        /**
         * Created inside run() while holding the thread's monitor and volatile so other threads
         * see it once set; until then postTask buffers work in pendingTasks.
         */
        private volatile Handler handler;
        List<Runnable> pendingTasks = new ArrayList<>();
        private boolean running;
        /**
         * Removes queued copies of r from the looper; it does nothing before the handler exists,
         * and copies still held in pendingTasks stay.
         */
        public void removeTask(Runnable r){
            if(handler!=null){
                handler.removeCallbacks(r);
            }
        }
        @Override
        public void run() {
            // Step 1. 使用Looper.prepare()方法给当前线程创建消息队列
            Looper.prepare();

            // Step 2. 创建Handler去执行任务, 使用排队模式的Handler处理串行任务, 执行完任务后再执行下一个任务
            synchronized (this) {
                // Handler creation and the flush of pendingTasks share the monitor used by
                // postTask's null check, so a concurrent post either lands in pendingTasks before
                // the flush or finds the handler and is queued after the buffered tasks.
                handler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.logDoTaskMsgIn("handleMessage", "" + msg.what);

                    }
                };

                // Buffered tasks are posted rather than run, so they execute in their original
                // order once Looper.loop starts.
                try {
                    for (int i = 0; i < pendingTasks.size(); i++) {
                        handler.post(pendingTasks.get(i));
                    }
                } catch (Exception e) {

                }
            }
            // Step 3. 调用Loop.loop()方法, 使MessageQueue中的消息循环执行起来
            Log.logHttpReturn("KKPullPlayer", "loop start");
            // Blocks here processing tasks until the task queued by quitLooper calls quit or
            // quitSafely on this looper.
            Looper.loop();
            Log.logHttpReturn("KKPullPlayer", "loop end");
        }

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        /**
         * Drops tasks still buffered from before the handler existed, then queues the quit itself
         * as a task, so work already on the queue runs first; on API 18 and above quitSafely also
         * lets already-due messages finish while later delayed ones are discarded. If the handler
         * does not exist yet, the quit task is buffered and ends the loop as soon as it starts.
         */
        public void quitLooper() {
            running = false;
            synchronized (this) {
                pendingTasks.clear();
            }
            postTask(new Runnable() {
                @Override
                public void run() {
                    if(Build.VERSION.SDK_INT>=18) {
                        Looper.myLooper().quitSafely();
                    }else{
                        Looper.myLooper().quit();
                    }

                }
            });
        }

        /**
         * Buffers r while the handler is null; otherwise it runs r inline when called on the
         * player thread, so a task that posts more work gets it done in call order rather than
         * behind later queued tasks, and it posts r to the queue from any other thread.
         */
        public void postTask(Runnable r) {
            synchronized (this) {
                if (null == handler) {
                    pendingTasks.add(r);
                    return;
                }
            }
            {
                if(handler.getLooper()==Looper.myLooper()) {
                    r.run();
                }else {
                    handler.post(r);
                }
            }
        }

        /**
         * Callers in this class check playerThread.handler for null before calling this.
         */
        public void postDelayedTask(Runnable r, long delayMills) {
            handler.postDelayed(r, delayMills);
        }
    }
    public void registerNavBarListener() {
        RoomNavigationBarChecker.addListener(this);
    }

    /**
     * Detaches player callbacks, clears listeners and stops navigation bar updates but keeps the
     * player and thread running, then passes the main activity, when one exists, and the render
     * view to FixAndroidBugUtil.setViewContext.
     */
    public void attachToRoom() {
        detachListeners();
        clearListeners();
        RoomNavigationBarChecker.removeListener(this);
        KKNullCheck.ifNotEmpty(KKCommonApplication.getInstance().getMainActivity(), activity -> {
            applyAndroidBugFix(activity);
        });
    }

    private void applyAndroidBugFix(Activity activity) {
        FixAndroidBugUtil.setViewContext(activity, renderView.getView());
    }

    /**
     * Callbacks are detached before releaseAll because releaseAll nulls mediaPlayer, after which
     * detachListeners would return early and the old player would keep its listeners.
     */
    public void releaseOnDetachNow() {
        detachListeners();
        clearListeners();
        RoomNavigationBarChecker.removeListener(this);
        releaseAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.logHttpReturn("hsw", "onDetachedFromWindow");
        if (!releaseOnDetach) {
            releaseOnDetachNow();
        }
    }

    public void setGameHeight(int gameHeight) {
        this.gameHeight = gameHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.logHttpReturn("hsw", "IJKVideoSize from w=" + oldw + ",h=" + oldh + " to w=" + w + ",h=" + h);
    }

    /**
     * Hides the previous controller before swapping; attachMediaController wires the new one only
     * if a player already exists, otherwise prepareVideo wires it once the player is created.
     */
    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void toggleController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    public synchronized void clearListeners() {
        if (playerListeners != null) {
            playerListeners.clear();
        }
    }

    /**
     * Because false is returned, the view does not receive the rest of the gesture, so the
     * controller toggles once per touch, on its first event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleController();
        }
        return false;
    }

    /**
     * Clears the service's current player on the player thread, so it stays ordered after any
     * pending enterBackground.
     */
    public void stopBackgroundPlayback() {
        Log.logDoTaskMsgIn(TAG, "stopBackgroundPlay");
        postToRenderThread(new Runnable() {
            @Override
            public void run() {
                MediaPlayerService.setCurrentPlayer(null);
            }
        });
    }

    private void initBackgroundPlayer() {
        Log.logDoTaskMsgIn(TAG, "initBackground");
        backgroundPlayback = settings.getEnableBackgroundPlay();
        if (backgroundPlayback) {
            MediaPlayerService.startPlayerService(getContext());
            mediaPlayer = MediaPlayerService.getCurrentPlayer().getMediaPlayer();
        }
    }

    /**
     * Recomputes the surface with layoutDirty true for vertical surface types other than
     * KGameSmall and program; nothing happens in STATE_IDLE or before a surface type is set.
     */
    @Override
    public void onNavBarHide() {
        if (surfaceType != null && !surfaceType.isHorizontal() && !surfaceType.isKGameSmall() && !surfaceType.isProgram()) {
            if (currentState == STATE_IDLE) return;
            applySurfaceTypeAsync(true);
        }
    }

    @Override
    public void onNavBarShow() {
        // Same filter and action as onNavBarHide, so both showing and hiding the bar trigger one
        // recompute.
        if (surfaceType != null && !surfaceType.isKGameSmall() && !surfaceType.isHorizontal() && !surfaceType.isProgram()) {
            if (currentState == STATE_IDLE) return;
            applySurfaceTypeAsync(true);
        }
    }

    /**
     * Callbacks fanned out by the notify methods. onReady is delivered from showWhenReady on the
     * main thread; the others are called on whichever thread raised the underlying event, without
     * switching threads.
     */
    public interface KKVideoPlayerListener {
        void onPlayError();
        void onReady();
        void onBufferingPercent(int percent);
        void onOpening();
        void onStalled();
        void onSnapshot(int flag);
    }

    interface LayoutParamsFix {}

    /**
     * Duplicates are not checked, so adding the same listener twice doubles its callbacks.
     */
    public synchronized void addPlayerListener(KKVideoPlayerListener listener) {
        if (playerListeners == null) {
            playerListeners = new ArrayList<>();
        }
        playerListeners.add(listener);
    }

    /**
     * Like every notify method, it holds the view's monitor while iterating, so a listener added
     * from another thread waits until the dispatch ends.
     */
    private synchronized void notifyReady() {
        if (playerListeners != null && playerListeners.size() > 0) {
            for (KKVideoPlayerListener listener : playerListeners) {
                listener.onReady();
            }
        }
    }

    /**
     * Sets leftMargin to 2 px short of the screen width, as setSurfaceTypeAndLayout does for
     * vertical types, and makes the render view visible.
     */
    public void showRenderView() {
        Log.logHttpReturn("hsw", "hsw>>> 1");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin = Global.screenWidth - 2;
        renderView.getView().setVisibility(VISIBLE);
    }

    private synchronized void notifySnapshot(int flag) {
        if (playerListeners != null && playerListeners.size() > 0) {
            for (KKVideoPlayerListener listener : playerListeners) {
                listener.onSnapshot(flag);
            }
        }
    }

    private synchronized void notifyError() {
        if (playerListeners != null && playerListeners.size() > 0) {
            for (KKVideoPlayerListener listener : playerListeners) {
                listener.onPlayError();
            }
        }
    }

    private synchronized void notifyOpening() {
        if (playerListeners != null && playerListeners.size() > 0) {
            for (KKVideoPlayerListener listener : playerListeners) {
                listener.onOpening();
            }
        }
    }

    private synchronized void notifyStalled() {
        if (playerListeners != null && playerListeners.size() > 0) {
            for (KKVideoPlayerListener listener : playerListeners) {
                listener.onStalled();
            }
        }
    }

    private synchronized void notifyBufferingUpdate(int percent){
        if (playerListeners != null && playerListeners.size() > 0) {
            for (KKVideoPlayerListener listener : playerListeners) {
                listener.onBufferingPercent(percent);
            }
        }
    }
    public boolean isSoundEnabled() {
        return soundEnabled;
    }
    public void updateAspectAsync() {
        postToMainOrHandler(this::updateAspectLayout);
    }

    /**
     * Tall or square surfaces (height >= width) get aspect mode 1 and wide ones mode 0, e.g.
     * 1080x1920 picks 1 and 1920x1080 picks 0. Margins and size then copy surfaceType directly,
     * without the top-margin clamp of updateLayout; surfaceType must be non-null here.
     */
    private void updateAspectLayout() {
        if (surfaceType.height >= surfaceType.width) {
            renderView.setAspectRatio(aspectRatioModes[1]);
        } else {
            renderView.setAspectRatio(aspectRatioModes[0]);
        }
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.topMargin = surfaceType.top;
        params.width = surfaceType.width;
        params.height = surfaceType.height;
        params.leftMargin = surfaceType.sideOffset;
        setLayoutParams(params);
    }

    private void updateLayoutAsync() {
        if (surfaceType == null) {
            return;
        }
        postToMainOrHandler(this::updateLayout);
    }

    /**
     * Program surfaces delegate to the aspect layout; other types use surfaceType geometry but
     * drop the top margin when the height exceeds 70% of the screen, e.g. on a 2000 px screen a
     * 1500 px surface gets topMargin 0 while a 1200 px one keeps surfaceType.top. Both branches
     * then pass the size to the current fragment.
     */
    private void updateLayout() {
        if (surfaceType.isProgram()) {
            updateAspectAsync();
        } else {
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            int topMargin = layoutParams.topMargin = surfaceType.top;
            int height = surfaceType.height;
            if (height > Global.screenHeight * 0.7) {
                topMargin = 0;
            }
            layoutParams.topMargin = topMargin;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = surfaceType.sideOffset;
            layoutParams.height = height;
            layoutParams.width = surfaceType.width;
            setLayoutParams(layoutParams);
        }
        applyFragmentSize(surfaceType.width, surfaceType.height);
    }

    /**
     * Records the type and picks the aspect mode: 1 for full-screen vertical and vertical game, 0
     * for program, horizontal, top-down, left-right, VR and PK, and any other type keeps the
     * current mode. It then either posts a full layout and render-size update or fills the parent
     * and parks vertical views nearly off screen.
     */
    public void setSurfaceTypeAndLayout(PlaySurfaceType type, boolean surfaceChanged) {
        if (type == null) return;
        setType(type);
        //视频渲染填充方式
        if (type.equals(PlaySurfaceType.TYPE_PROGRAM)) {
            aspectRatio = aspectRatioModes[0];
        } else if (type.equals(PlaySurfaceType.TYPE_VERT_FULL) || type.equals(PlaySurfaceType.TYPE_VERT_GAME)) {
            aspectRatio = aspectRatioModes[1];
        } else if (type.equals(PlaySurfaceType.TYPE_VERT_TOP_DOWN) || type.equals(PlaySurfaceType.TYPE_HORI)) {
            aspectRatio = aspectRatioModes[0];
        } else if (type.equals(PlaySurfaceType.TYPE_VERT_LEFT_RIGHT) || type.equals(PlaySurfaceType.TYPE_VERT_VR) ||
                type.equals(PlaySurfaceType.TYPE_VERT_PK)) {
            aspectRatio = aspectRatioModes[0];
        }
        // Runs or is queued before the layout steps below, so the render view has the new aspect
        // mode by the time its size changes.
        postToMainOrHandler(this::updateRenderAspect);
        // surfaceType already equals type because setType ran above, so TYPE_VERT_PK takes this
        // branch even when surfaceChanged is false.
        if ((surfaceChanged && !type.equals(PlaySurfaceType.TYPE_HORI)) || PlaySurfaceType.TYPE_VERT_PK.equals(surfaceType)) {
            updateLayoutAsync();
            updateRenderSizeAsync();
        } else {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            marginLayoutParams.bottomMargin = 0;
            if (!type.equals(PlaySurfaceType.TYPE_HORI) && !type.equals(PlaySurfaceType.TYPE_PROGRAM)) {
                // Puts the view 2 px short of the right edge, e.g. leftMargin 1078 on a 1080 px
                // screen. It stays laid out but almost off screen until showWhenReady restores
                // surfaceType.sideOffset.
                marginLayoutParams.leftMargin = Global.screenWidth - 2;
            }
            marginLayoutParams.topMargin = 0;
        }
        Log.logHttpReturn(TAG, "onPrepared Default");
    }

    /**
     * Each setter replaces the previous user listener of its kind; the internal listeners update
     * state first and then forward to these.
     */
    public void setOnCompletionListener(KkIMediaPlayer.OnCompletionListener listener) {
        userCompletionListener = listener;
    }

    public void setOnErrorListener(KkIMediaPlayer.OnErrorListener listener) {
        userErrorListener = listener;
    }

    public void setOnInfoListener(KkIMediaPlayer.OnInfoListener listener) {
        userInfoListener = listener;
    }

    /**
     * Reports the last percentage from bufferingListener while a player exists and 0 otherwise;
     * prepareVideo resets it to 0 for each new player.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    /**
     * Clears any pending seek, then opens the video; openVideo returns without action while there
     * is no surface, and onSurfaceCreated opens the stored videoUri later. The layout refresh is
     * posted to the main looper even when already on it.
     */
    private void setVideoUriInternal(Uri uri, Map<String, String> headers) {
        videoUri = uri;
        Log.logDoTaskMsgIn(TAG, "setVideoURI: " + videoUri);
        requestHeaders = headers;
        seekWhenReady = 0;
        openVideo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout();
            }
        });
    }

    public void setVideoPath(String path) {
        setVideoPathAsync(path, false);
    }

    /**
     * Ignores empty paths and the path already loaded, compared with the string form of videoUri,
     * so repeating the same URL does not restart playback; stopPlayback clears videoUri, after
     * which the same path opens again. The player thread is recreated if releaseAll removed it.
     */
    public void setVideoPathAsync(String path, boolean isDanmuOpen) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (videoUri != null && TextUtils.equals(path, videoUri.toString())) {
            return;
        }
        ensurePlayerThread();
        postToRenderThread(() -> openAndStart(path, isDanmuOpen));
    }

    /**
     * Runs on the player thread, where the prepare posted by openUri executes inline; start()
     * therefore finds the new player still PREPARING, only records targetState PLAYING, and
     * onPrepared starts it.
     */
    private void openAndStart(String path, boolean isDanmuOpen) {
        openUri(Uri.parse(path), isDanmuOpen);
        start();
    }

    /**
     * 解除播放器与画面的绑定, 不停止播放
     */
    public void releaseWithoutStop() {
        Log.logDoTaskMsgIn(TAG, "releaseWithoutStop");
        // Queued on the player thread so it runs after any pending bind to the old surface; the
        // player keeps playing without a display.
        postToRenderThread(this::detachDisplay);
    }

    /**
     * Copies mediaPlayer to a local because another path may null the field between the check and
     * the call.
     */
    private void detachDisplay() {
        KkIMediaPlayer player = mediaPlayer;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    /**
     * Falls back to Global.defaultTopMargin when no surface type has been chosen yet.
     */
    public void resetTopMargin() {
        int topMargin = Global.defaultTopMargin;
        if (surfaceType != null) {
            topMargin = surfaceType.top;
        }
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        marginLayoutParams.topMargin = topMargin;
        setLayoutParams(marginLayoutParams);
    }

    public void clearTopMargin() {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        marginLayoutParams.topMargin = 0;
        setLayoutParams(marginLayoutParams);
    }

    /*
     * release the media player in any state
     */
    public void releaseAll() {
        // stopPlayback queues the release of the current player before quitLooper queues the quit,
        // so the release runs before the looper ends; releaseInternal then finds mediaPlayer
        // already null and does nothing.
        stopPlayback();
        releaseInternal(true);
        if (playerThread != null) {
            playerThread.quitLooper();
            playerThread = null;
        }
        // Removes every runnable still pending on mainHandler, including layout refreshes posted
        // by this view.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 将播放视频放到后台队列
     */
    public void enterBackground() {
        Log.logDoTaskMsgIn(TAG, "enterBackground");
        // Hands this view to MediaPlayerService on the player thread, keeping it ordered with
        // stopBackgroundPlayback.
        postToRenderThread(this::enterBackgroundPlay);
    }

    private void enterBackgroundPlay() {
        MediaPlayerService.setCurrentPlayer(this);
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 outside a playback state, and getDuration returns -1 there, so a controller
        // sees an unknown length while preparing.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * targetState becomes PAUSED even when not yet playable, so a later onPrepared does not
     * auto-start. The pause itself runs on the player thread and changes currentState only if the
     * player reports it is playing.
     */
    @Override
    public void pause() {
        Log.logDoTaskMsgIn(TAG, "pause");
        if (isInPlaybackState()) {
            postToRenderThread(this::pauseInternal);
        }
        targetState = STATE_PAUSED;
    }

    private void pauseInternal() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
    }

    /**
     * In a playback state the seek is queued and any pending one cleared; otherwise msec is
     * remembered and replayed by onPrepared or onSurfaceChanged. Since 0 means no pending seek,
     * seekTo(0) during preparation cancels an earlier pending seek.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            postToRenderThread(() -> seekInternal(msec));
            seekWhenReady = 0;
        } else {
            seekWhenReady = msec;
        }
    }

    private void seekInternal(int msec) {
        KkIMediaPlayer player = mediaPlayer;
        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public boolean canPause() {
        return canPauseFlag;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackwardFlag;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForwardFlag;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Returns null when no player exists.
     */
    public KkITrackInfo[] getTrackInfo() {
        if (mediaPlayer == null) {
            return null;
        }
        return mediaPlayer.getTrackInfo();
    }

    /**
     * Always goes through the player thread; when called on that thread it executes inline.
     */
    @Override
    public void start() {
        postToRenderThread(() -> startInternal());
    }

    /**
     * When the player is not yet playable only targetState changes and onPrepared calls start()
     * again. Removing reopenTask before posting keeps at most one reopen pending; onRenderStart
     * cancels it once the first frame arrives.
     */
    private void startInternal() {
        Log.logHttpReturn("hsw", "video start " + mediaPlayer + "," + currentState);
        if (isInPlaybackState() && mediaPlayer != null) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            // reopen the stream if rendering has not started within 5s
            if (playerThread != null && playerThread.handler != null) {
                playerThread.handler.removeCallbacks(reopenTask);
                playerThread.postDelayedTask(reopenTask, 5 * 1000L);
            }
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Reopens videoUri with the same isDanmuOpen flag on the player thread. openVideo releases the
     * current player but keeps targetState, so the new player starts after preparation; a null
     * videoUri, after stopPlayback, makes openVideo return early.
     */
    Runnable reopenTask = new Runnable() {
        @Override
        public void run() {
            openUri(videoUri, useBackgroundPlayer);
        }
    };

    /**
     * Runs on the main thread at the first rendered frame: it shows the view, restores leftMargin
     * from surfaceType, undoing the off-screen margin set in setSurfaceTypeAndLayout, and then
     * tells listeners the stream is ready.
     */
    private void showWhenReady() {
        Log.logHttpReturn("hsw", "room time node stream ready " + System.currentTimeMillis() % 100000 + KKPullPlayer.this);
        setVisibility(VISIBLE);
        //下面添加布局兼容问题
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        if (surfaceType != null && layoutParams != null) {
            layoutParams.leftMargin = surfaceType.sideOffset;
            setLayoutParams(layoutParams);
        }
        notifyReady();
    }

    public KkIMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 设置静音
     */
    public void muteAsync() {
        postToRenderThread(this::muteInternal);
    }

    /**
     * Silences both channels and records soundEnabled false; prepareVideo sets soundEnabled back
     * to true for each new player.
     */
    private void muteInternal() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(0.0f, 0.0f);
        soundEnabled = false;
    }

    /**
     * Unlike muteAsync it runs on the caller's thread, acts on preparedPlayer so it does nothing
     * before onPrepared, and leaves soundEnabled unchanged.
     */
    public void setMuted(boolean mute) {
        KkIMediaPlayer player = preparedPlayer;
        if (player != null) {
            if (mute) {
                player.setVolume(0.0f, 0.0f);
            } else {
                player.setVolume(1.0f, 1.0f);
            }
        }
    }

    public void restoreVolumeAsync() {
        postToRenderThread(this::restoreVolume);
    }

    /**
     * Resets the stream type to music and both channels to full volume, and records soundEnabled
     * true.
     */
    private void restoreVolume() {
        if (mediaPlayer == null) {
            return;
        }
        AudioManager audioManager = getAudioManager();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(1.0f, 1.0f);
        soundEnabled = true;
    }

    /**
     * 停止视频播放并释放资源
     */

    public void stopPlayback() {
        // Unlike releaseInternal it does not call detachListeners, and it clears videoUri so
        // setVideoPathAsync accepts the same path again. With no player it does nothing, leaving
        // videoUri and both states as they are.
        Log.logDoTaskMsgIn(TAG, "stopPlayback");
        if (mediaPlayer != null) {
            //这里将引用拿走, 防止线程进行时,其他操作引起mPlayer被赋值为null
            KkIMediaPlayer currentMediaPlayer = mediaPlayer;
            //立刻置空
            mediaPlayer = null;
            preparedPlayer = null;
            releasePlayerAsync(currentMediaPlayer);
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            videoUri = null;
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Keeps the previous type only when one existed, so the first call leaves lastSurfaceType
     * null.
     */
    public void setType(PlaySurfaceType type) {
        if (surfaceType != null) {
            lastSurfaceType = surfaceType;
        }
        surfaceType = type;
    }

    /**
     * Recomputes with layoutDirty false; video-size and prepare events use this, while navigation
     * bar changes pass true.
     */
    private void resetSurfaceType() {
        applySurfaceTypeAsync(false);
    }

    private void applySurfaceTypeAsync(boolean layoutDirty) {
        postToMainOrHandler(() -> applySurfaceType(layoutDirty));
    }

    /**
     * Asks PlaySurfaceType.computeSurface for a type from the current video size, passing height
     * before width, and receives the result in onSurfaceTypeSelected.
     */
    private void applySurfaceType(boolean layoutDirty) {
        if (surfaceType != null) {
            boolean isDefault = PlaySurfaceType.layoutDirty;
        }
        PlaySurfaceType.computeSurface(videoHeight, videoWidth, layoutDirty, this::onSurfaceTypeSelected);
    }

    /**
     * A current vertical-game type is kept and re-laid out whatever the result; a program result
     * replaces the type and updates only the aspect layout and fragment size; a different result
     * replaces the type; otherwise the current type is re-applied. E.g. current TYPE_HORI with
     * result TYPE_VERT_FULL lays out VERT_FULL. With no type set yet, the result is ignored,
     * because setSurfaceTypeAndLayout returns on null.
     */
    private void onSurfaceTypeSelected(PlaySurfaceType type) {
        if (PlaySurfaceType.TYPE_VERT_GAME.equals(surfaceType)) {
            setSurfaceTypeAndLayout(surfaceType, true);
            return;
        }
        if (surfaceType != null && PlaySurfaceType.TYPE_PROGRAM.equals(type)) {
            setType(type);
            updateAspectAsync();
            applyFragmentSize(surfaceType.width, surfaceType.height);
            return;
        }
        if (surfaceType != null && type != null && !surfaceType.equals(type)) {
            setSurfaceTypeAndLayout(type, true);
            return;
        }
        setSurfaceTypeAndLayout(surfaceType, true);
    }

    private void refreshLayout() {
        requestLayout();
        invalidate();
    }

    private void requestLayoutNow() {
        requestLayout();
    }

    /**
     * @see #snapshot(String, int)
     */
    public boolean beginSnap(String filePath, int width, int height, int type) {
        // Rejects the request when there is no player, the path is empty or a dimension is 0;
        // otherwise it stores type for the later onSnapshot and returns true before the snapshot
        // is taken. A second request before the first completes overwrites snapType.
        if (mediaPlayer == null || TextUtils.isEmpty(filePath) || width == 0 || height == 0) {
            return false;
        }
        snapType = type;
        postToRenderThread(() -> beginSnapInternal(filePath, width, height));
        return true;
    }

    /**
     * Takes a snapshot at the current video size
     *
     * @param filePath
     */
    public boolean snapshot(String filePath, int type) {
        // Uses the last size read from the player; while those are still 0, as before preparation,
        // beginSnap returns false.
        return beginSnap(filePath, videoWidth, videoHeight, type);
    }

    private void beginSnapInternal(String filePath, int width, int height) {
        KkIMediaPlayer player = mediaPlayer;
        if (player != null) {
            player.beginSnap(filePath, width, height);
        }
    }

    /*
     * render delegate
     */

    protected void initRenders() {
        Log.logDoTaskMsgIn(TAG, "initRenders");
        // The order of addition sets the preference: surface view, then texture view on API 14 and
        // above, then no view, falling back to surface view when none is enabled. With renderIndex
        // 0, enabling both surface and texture selects surface.
        availableRenders.clear();
        if (settings.getEnableSurfaceView()) {
            availableRenders.add(1);
        }
        if (settings.getEnableTextureView() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            availableRenders.add(2);
        }
        if (settings.getEnableNoView()) {
            availableRenders.add(0);
        }
        if (availableRenders.isEmpty()) {
            availableRenders.add(1);
        }
        currentRender = availableRenders.get(renderIndex);
        setRender(currentRender);
    }

    /**
     * The view is created on the caller's thread and attached on the main thread. A texture view
     * with an existing player gets its surface bound on the player thread and the video size
     * copied on the main thread; a surface view is bound later through onSurfaceCreated. Values
     * other than 0, 1 and 2 are logged and the current view stays.
     */
    public void setRender(int render) {
        Log.logDoTaskMsgIn(TAG, "setRender");
        switch (render) {
            case 0: // no render view
                setRenderView(null);
                break;
            case 2: // texture view
                TextureRenderView textureRenderView = new TextureRenderView(getContext());
                if (mediaPlayer != null) {
                    postToRenderThread(() -> bindTextureSurface(textureRenderView));
                    postToMainOrHandler(() -> applyVideoSizeToView(textureRenderView));
                }
                setRenderView(textureRenderView);
                break;
            case 1: // surface view
                SurfaceRenderView surfaceRenderView = new SurfaceRenderView(getContext());
                surfaceRenderView.setBackgroundResource(R.color.video_background);
                setRenderView(surfaceRenderView);
                break;
            default:
                Log.logError(TAG, String.format(Locale.US, "invalid render %d\n", render));
                break;
        }
    }

    private void bindTextureSurface(@NonNull TextureRenderView textureRenderView) {
        textureRenderView.getSurfaceHolder().bindToMediaPlayer(mediaPlayer);
    }

    private void applyVideoSizeToView(TextureRenderView textureRenderView) {
        textureRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        textureRenderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
        textureRenderView.setAspectRatio(aspectRatio);
    }

    public void setRenderView(IRenderView renderView) {
        Log.logDoTaskMsgIn(TAG, "setRenderView");
        postToMainOrHandler(() -> attachRenderView(renderView));
    }

    /**
     * all the render view operations must on be runOnUiThread
     *
     * @param renderView the new RenderView
     */
    private void attachRenderView(IRenderView renderView) {
        // The old view's display is cleared on the player thread, its callback removed and the
        // field nulled before removeView, so any late callback from the old view fails the match
        // check in renderCallback.
        if (this.renderView != null) {
            if (mediaPlayer != null) {
                postToRenderThread(this::clearDisplay);
            }

            View renderUIView = this.renderView.getView();
            this.renderView.removeRenderCallback(renderCallback);
            //移除渲染回调后, 此处将renderView置空
            this.renderView = null;
            removeView(renderUIView);
        }
        //传入的renderView 为空
        if (renderView == null) {
            // A null argument leaves the view with no render view, which is render mode 0.
            return;
        }
        this.renderView = renderView;
        //设置显示的画幅比例
        renderView.setAspectRatio(aspectRatio);
        //如果获取到网络视频的视频大小
        if (videoWidth > 0 && videoHeight > 0) {
            //初始化这个渲染对象的大小
            renderView.setVideoSize(videoWidth, videoHeight);
        }
        if (videoSarNum > 0 && videoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }

        View renderUIView = this.renderView.getView();
        //设置,布局参数
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        //将lp布局参数添加到renderUIView 中去
        renderUIView.setLayoutParams(lp);
        //将ui布局 添加到KKPullPlayer
        addView(renderUIView);
        // The callback is added after this.renderView is set, so the match check in each callback
        // compares against the new view.
        this.renderView.addRenderCallback(renderCallback);
        //设置旋转角度方向
        this.renderView.setVideoRotation(videoRotation);
    }

    private void updateRenderAspect() {
        if (renderView != null) {
            renderView.setAspectRatio(aspectRatio);
        }
    }

    /***********************************RenderView Callback*****************************************************************************/

    IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        // Clears the stored holder so openVideo waits for a new surface, and unbinds the display
        // on the player thread while the player keeps running.
        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            //当一个SurfaceView隐藏或销毁时surface也会随之销毁
            Log.logDoTaskMsgIn(TAG, "onSurfaceDestroyed\n");
            if (holder.getRenderView() != renderView) {
                Log.logError(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }
            surfaceHolder = null;
            releaseWithoutStop();
        }

        // A new surface rebinds the existing player or, with none yet, opens videoUri; this is how
        // a URI set before the surface existed gets played.
        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            Log.logDoTaskMsgIn(TAG, "onSurfaceCreated\n");
            if (holder.getRenderView() != renderView) {
                Log.logError(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            surfaceHolder = holder;
            if (mediaPlayer != null) {
                bindSurfaceHolder(mediaPlayer, holder);
            } else {
                openVideo();
            }
        }

        // Replays a pending seek only when the target is playing and either renderView.isValid()
        // returns false or the surface matches the video size exactly, e.g. a 1280x720 video on a
        // 1280x720 surface.
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            Log.logDoTaskMsgIn(TAG, "onSurfaceChanged\n" + " w=" + w + ",h=" + h);
            if (holder.getRenderView() != renderView) {
                Log.logError(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = !renderView.isValid() || (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenReady != 0) {
                    seekTo(seekWhenReady);
                }
            }
        }
    };

    /**
     * Takes the player as a parameter because prepareVideo binds the new player before assigning
     * mediaPlayer. Called from the player thread the bind runs inline, so in prepareVideo it
     * completes before prepareAsync; a null holder clears the display.
     */
    private void bindSurfaceHolder(KkIMediaPlayer mediaPlayer, IRenderView.ISurfaceHolder holder) {
        Log.logDoTaskMsgIn(TAG, "bindSurfaceHolder");
        if (mediaPlayer == null) return;
        postToRenderThread(() -> {
            if (holder == null) {
                mediaPlayer.setDisplay(null);
            } else {
                holder.bindToMediaPlayer(mediaPlayer);
            }
        });
    }

    /*IMediaPlayer.OnVideoSizeChangedListener*/
    KkIMediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height, sar_num, sar_den) -> {
        // The reported values are not used; onVideoSizeChanged reads width, height and aspect
        // values back from the player.
        handleVideoSizeChanged(mp, width, height, sar_num, sar_den);
    };

    private void handleVideoSizeChanged(KkIMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        onVideoSizeChanged(mp);
    }

    /**
     * 视频分辨率回调
     */
    protected void onVideoSizeChanged(KkIMediaPlayer mp) {
        //获取视频的真实分辨率
        Log.logDoTaskMsgIn(TAG, "onVideoSizeChanged");
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        videoSarNum = mp.getVideoSarNum();
        videoSarDen = mp.getVideoSarDen();
        Log.logDoTaskMsgIn(TAG, "onVideoSizeChanged w=" + videoWidth + ",h=" + videoHeight);
        // A zero dimension skips the relayout; otherwise the surface type is recomputed when a
        // render view exists, and a layout pass is requested on the main thread.
        if (videoWidth != 0 && videoHeight != 0) {
            if (renderView != null) {
                resetSurfaceType();
            }
            postToMainOrHandler(KKPullPlayer.this::requestLayoutNow);
        }
    }

    /*IMediaPlayer.OnPreparedListener*/
    KkIMediaPlayer.OnPreparedListener preparedListener = mp -> {
        handlePrepared(mp);
    };

    private void handlePrepared(KkIMediaPlayer mp) {
        onPrepared(mp);
    }

    /**
     * Marks PREPARED, remembers the player, enables the controller, reads the size and recomputes
     * the surface type, replays a pending seek, which is now allowed because PREPARED counts as a
     * playback state, resizes the render view and starts if start() was requested earlier. The
     * sample aspect values are not read here; onVideoSizeChanged sets them.
     */
    protected void onPrepared(KkIMediaPlayer mp) {
        currentState = STATE_PREPARED;
        preparedPlayer = mp;
        if (mediaController != null) mediaController.setEnabled(true);
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        Log.logDoTaskMsgIn(TAG, "onPrepared w=" + videoWidth + ",h=" + videoHeight);
        resetSurfaceType();
        if (surfaceType != null) {
            Log.logDoTaskMsgIn(TAG, "onPrepared   mLastType.isDefault = " + PlaySurfaceType.layoutDirty + " mLastType.w = " + surfaceType.width + " mLastType.h = " + surfaceType.height);
        }

        // seek to the position requested while preparing
        if (seekWhenReady != 0) {
            seekTo(seekWhenReady);
        }
        updateRenderSizeAsync();


        if (targetState == STATE_PLAYING) {
            start();
        }

    }

    private void updateRenderSizeAsync() {
        postToMainOrHandler(this::updateRenderSizeInternal);
    }

    private void clearDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    private void updateRenderSizeInternal() {
        // Uses the surface size when it has practically the same shape as the video, judged by
        // |vw*sh - sw*vh| <= 10. E.g. a 1920x1080 video on a 1280x720 surface gives 1920*720 -
        // 1280*1080 = 0, so the render view gets 1280x720, while a 1080x1920 video there gives a
        // large difference and keeps 1080x1920.
        if (surfaceType != null && Math.abs(videoWidth * surfaceType.height - surfaceType.width * videoHeight) <= 10) {
            Log.logHttpReturn("hsw", "render view 1= w=" + surfaceType.width + ",h=" + surfaceType.height);
            renderView.setVideoSize(surfaceType.width, surfaceType.height);
        } else {
            Log.logHttpReturn("hsw", "render view 0= w=" + videoWidth + ",h=" + videoHeight);
            renderView.setVideoSize(videoWidth, videoHeight);
        }
        renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
    }

    public void setSurfaceVisible(boolean visible) {
        Log.logHttpReturn("hsw", "hsw>>> " + visible);
        if (renderView != null) {
            renderView.getView().setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Sends the size to the current fragment's onKeyboardHide now if its view exists, otherwise
     * registers a callback on the fragment that sends it later; with no current fragment nothing
     * happens.
     */
    private void applyFragmentSize(int w, int h) {
        BaseKKFragment fragment = FragmentManager.getInstance().getCurrentFragment();
        if (fragment != null) {
            if (fragment.isViewCreated()) {
                fragment.onKeyboardHide(w, h);
            } else {
                fragment.addCallback(() -> {
                    fragment.onKeyboardHide(w, h);
                });
            }
        }
    }

    protected boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    /**
     * Used by openAndStart and reopenTask; the flag reaches createPlayer as its isDanMuOpen
     * argument.
     */
    public void openUri(Uri uri, boolean useBackgroundPlayer) {
        this.useBackgroundPlayer = useBackgroundPlayer;
        setVideoUriInternal(uri, null);
    }

    /**
     * Needs both a URI and a surface and returns quietly if either is missing. It releases the old
     * player but keeps targetState so a requested start survives, takes audio focus, tells
     * listeners on the caller's thread that opening began, and queues prepareVideo.
     */
    private void openVideo() {
        Log.logDoTaskMsgIn(TAG, "openVideo: " + videoUri);
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        // release media player before create
        releaseInternal(false);
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        notifyOpening();
        Log.logDoTaskMsgIn(TAG, "openVideo: before createPlayer");
        //PlayerThread 初始化完成,创建播放其实例
        ensurePlayerThread();
        postToRenderThread(() -> prepareVideo());
    }

    /**
     * Listeners are set before the data source and prepareAsync so no early callback is missed,
     * and mediaPlayer is assigned only after prepareAsync returns. On any exception both states
     * become ERROR, the error listener runs with code 1, and the player that never became
     * mediaPlayer is released.
     */
    private void prepareVideo() {
        KkIMediaPlayer player = null;
        try {
            /* create the player */
            //创建播放器,需要根据settings的配置
            player = createPlayer(settings.getPlayerType(), useBackgroundPlayer);
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnCompletionListener(internalCompletionListener);
            player.setOnErrorListener(internalErrorListener);
            player.setOnInfoListener(internalInfoListener);
            player.setOnBufferingUpdateListener(bufferingListener);
            bufferPercentage = 0;
            renderingStarted = false;
            // Above API 14 the request headers go with the data source; otherwise only the URI
            // string is passed.
            if (Build.VERSION.SDK_INT > 14) {
                player.setDataSource(appContext, videoUri, requestHeaders);
            } else {
                player.setDataSource(videoUri.toString());
            }

            //同时surface数据源进行绑定绘制
            bindSurfaceHolder(player, surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            mediaPlayer = player;
            currentState = STATE_PREPARING;
            attachMediaController();
            soundEnabled = true;
        } catch (Exception ex) {
            Log.logErrorWithTrace(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(player, 1, 0);
            if (player != null && player != mediaPlayer) {
                try {
                    player.release();
                } catch (Exception e) {
                    Log.logErrorWithTrace(TAG, "Unable to release player", e);
                }
            }
        }
    }

    /**
     * playerType 1 builds the Android player; any other value builds the ijk player, but only when
     * videoUri is set, otherwise the player stays null before the texture wrapper step. The second
     * parameter only chooses max_cached_duration: 0 when true, the app config value when false.
     */
    public KkIMediaPlayer createPlayer(int playerType, boolean isDanMuOpen) {
        Log.logDoTaskMsgIn(TAG, "createPlayer");
        KkIMediaPlayer mediaPlayer;
        if (playerType != 1) {
            mediaPlayer = null;
            if (videoUri != null) {
                //  init player
                KkIjkMediaPlayer ijkMediaPlayer = new KkIjkMediaPlayer(KKCommonApplication.getInstance(), "YOUR_APP_ID", "" + CommonSetting.getInstance().getUserId(), 0);
                mediaPlayer = ijkMediaPlayer;
                if (ReleaseConfig.isAlphaBuild) {
                    KkIjkMediaPlayer.native_setLogLevel(3);
                } else {
                    KkIjkMediaPlayer.native_setLogLevel(8);
                }
                // option categories: 1 format, 2 codec, 3 sws, 4 player
                if (settings.getUsingMediaCodec()) {
                    ijkMediaPlayer.setOption(4, "mediacodec", 1L);
                    if (settings.getUsingMediaCodecAutoRotate()) {
                        ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 1L);
                    } else {
                        ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 0L);
                    }
                } else {
                    ijkMediaPlayer.setOption(4, "mediacodec", 0L);
                }
                if (settings.getUsingOpenSLES()) {
                    ijkMediaPlayer.setOption(4, "opensles", 1L);
                } else {
                    ijkMediaPlayer.setOption(4, "opensles", 0L);
                }
                String pixelFormat = settings.getPixelFormat();
                if (TextUtils.isEmpty(pixelFormat)) {
                    // RV32
                    ijkMediaPlayer.setOption(4, "overlay-format", 842225234L);
                } else {
                    ijkMediaPlayer.setOption(4, "overlay-format", pixelFormat);
                }
                ijkMediaPlayer.setOption(4, "start-on-prepared", 0L);
                ijkMediaPlayer.setOption(1, "http-detect-range-support", 0L);
                ijkMediaPlayer.setOption(4, "framedrop", 8L);
                ijkMediaPlayer.setOption(1, "probesize", "10240");
                ijkMediaPlayer.setOption(1, "formatprobesize", "4096");
                ijkMediaPlayer.setOption(1, "fflags", "flush_packets");
                ijkMediaPlayer.setOption(3, "sws_flags", "fast_bilinear");
                ijkMediaPlayer.setOption(2, "skip_loop_filter", 0L);
                ijkMediaPlayer.setOption(4, "max_cached_duration", (isDanMuOpen) ? 0L : AppConfig.getInstance().getConfig().getMaxCachedDuration());

            }
        } else {
            KkAndroidMediaPlayer androidMediaPlayer = new KkAndroidMediaPlayer();
            mediaPlayer = androidMediaPlayer;
        }

        // When enabled, the chosen player is wrapped, so callers receive the wrapper rather than
        // the ijk or Android player itself.
        if (settings.getUsingTextureMediaPlayer()) {
            KkTextureMediaPlayer kkMediaPlayer = new KkTextureMediaPlayer(mediaPlayer);
            mediaPlayer = kkMediaPlayer;
        }
        return mediaPlayer;
    }

    /**
     * Anchors the controller to the parent view when there is one, else to this view, and enables
     * it only in a playback state; onPrepared enables it later.
     */
    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    /**
     * Looked up once and cached for later calls.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * internal handlers
     */
    protected void detachListeners() {
        // Unhooks all six listeners so the old player's events no longer reach this view; with
        // mediaPlayer already null it does nothing.
        if (mediaPlayer == null) {
            return;
        }
        //开始解除事件绑定
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
    }

    /**
     * Sets both states to PLAYBACK_COMPLETED, which still counts as a playback state, then hides
     * the controller and forwards to the user listener; exceptions from either are swallowed.
     */
    private KkIMediaPlayer.OnCompletionListener internalCompletionListener = new KkIMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(KkIMediaPlayer mp) {
            try {
                Log.logDoTaskMsgIn(TAG, "onCompletion");
                currentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                if (mediaController != null) {
                    mediaController.hide();
                }
                if (userCompletionListener != null) {
                    userCompletionListener.onCompletion(mp);
                }
            } catch (Exception e) {
            }
        }
    };

    private KkIMediaPlayer.OnInfoListener internalInfoListener = new KkIMediaPlayer.OnInfoListener() {

        // Forwards every event to the user listener first and then handles the codes below; it
        // returns true after handling and false for a null player or an exception.
        @Override
        public boolean onInfo(KkIMediaPlayer mp, int arg1, int arg2) {
            if (mp == null) {
                return false;
            }

            try {
                if (userInfoListener != null) {
                    userInfoListener.onInfo(mp, arg1, arg2);
                }
                switch (arg1) {
                    // First rendered frame: resets the buffering bookkeeping, reports a successful
                    // play result with the player's first-picture time, then shows the view and
                    // cancels the reopen through onRenderStart.
                    case 3:
                        renderingStarted = true;
                        bufferStartTime = 0;
                        lastRebufferTime = 0;
                        long start = mp.getFirstPicTime();
                        Log.logDoTaskMsgIn(TAG, "lzx getmessage " + "MEDIA_INFO_VIDEO_RENDERING_START: TIME = " + start);
                        Log.logHttpReturn(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                        KKAgentUtilActionEvent.reportPlayResult(getContext(),
                                videoUri.toString(), start, 0, 1, 1);
                        onRenderStart();

                        break;
                    // Buffering before the first frame leaves bufferStartTime at 0, so initial
                    // loading is never timed or counted as a stall.
                    case 701:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_BUFFERING_START:");
                        if (renderingStarted) {
                            KKAgentUtilActionEvent.reportBufferingStart(videoUri.toString());
                            bufferStartTime = System.currentTimeMillis();
                        } else {
                            bufferStartTime = 0;
                        }

                        break;
                    // E.g. a 1500 ms pause ending at t=20000 after a long pause ended at t=12000:
                    // 1500 > 1000 and 20000 - 12000 = 8000 < 10000, so listeners get onStalled and
                    // lastRebufferTime becomes 20000. A first long pause only records its time,
                    // because lastRebufferTime 0 is far in the past.
                    case 702:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_BUFFERING_END:");
                        if (bufferStartTime > 0) {
                            KKAgentUtilActionEvent.reportBufferingEnd(videoUri.toString(), (System.currentTimeMillis() - bufferStartTime));
                            //buffering longer than 1s counts as a stall
                            if (System.currentTimeMillis() - bufferStartTime > 1000) {
                                if (System.currentTimeMillis() - lastRebufferTime < 10 * 1000) {
                                    notifyStalled();
                                }
                                lastRebufferTime = System.currentTimeMillis();
                            }
                            bufferStartTime = 0;
                        }
                        break;
                    case 703:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                        break;
                    case 800:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;
                    case 801:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case 802:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case 901:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;
                    case 902:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;
                    // The rotation is stored so attachRenderView applies it to a later render
                    // view, and it is applied to the current one on the main thread.
                    case 10001:
                        videoRotation = arg2;
                        Log.logHttpReturn(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                        postToMainOrHandler(() -> {
                            if (renderView != null) {
                                renderView.setVideoRotation(arg2);
                            }
                        });
                        break;
                    case 10002:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                        break;
                    case 700:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                    // Snapshot finished: listeners receive the type given to the latest beginSnap.
                    case 705:
                        Log.logHttpReturn(TAG, "MEDIA_INFO_SNAP:");
                        notifySnapshot(snapType);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    };

    /**
     * Both states become ERROR, so isInPlaybackState turns false and onPrepared no longer
     * auto-starts. prepareVideo calls this directly with code 1 and possibly a null player. A user
     * listener returning true consumes the error; otherwise, while attached to a window, the
     * completion listener and player listeners are told. It returns true in both cases and false
     * only on an exception.
     */
    private KkIMediaPlayer.OnErrorListener internalErrorListener = new KkIMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(KkIMediaPlayer mp, int framework_err, int impl_err) {
            try {
                Log.logHttpReturn(TAG, "Error: " + framework_err + "," + impl_err);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                if (mediaController != null) {
                    mediaController.hide();
                }
                // A failed play result is reported only when no frame was ever rendered and a
                // player exists.
                if (!renderingStarted && mp != null) {
                    KKAgentUtilActionEvent.reportPlayResult(getContext(),
                            videoUri.toString(), mp.getFirstPicTime(), 0, 0, 0);
                }

                /* If an error handler has been supplied, use it and finish. */
                if (userErrorListener != null) {
                    if (userErrorListener.onError(mp, framework_err, impl_err)) {
                        return true;
                    }
                }
                if (getWindowToken() != null) {
                    if (userCompletionListener != null) {
                        userCompletionListener.onCompletion(mp);
                    }
                    notifyError();

                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }
    };

    /**
     * Stores the percentage for getBufferPercentage, then forwards it to the player listeners on
     * the calling thread.
     */
    private KkIMediaPlayer.OnBufferingUpdateListener bufferingListener = new KkIMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(KkIMediaPlayer mp, int percent) {
            bufferPercentage = percent;
            notifyBufferingUpdate(percent);
        }
    };

    /**
     * Shows the view on the main thread and cancels the pending reopen scheduled by startInternal.
     */
    protected void onRenderStart() {
        postToMainOrHandler(this::showWhenReady);
        if (playerThread != null && playerThread.handler != null) {
            playerThread.handler.removeCallbacks(reopenTask);
        }
    }

    /**
     * 释放播放
     */
    protected void releasePlayerAsync(KkIMediaPlayer mediaPlayer) {
        // The player is passed in because the field is already null when the task runs.
        postToRenderThread(() -> {
            releasePlayer(mediaPlayer);
        });
    }

    /**
     * Unregisters this view from MediaPlayerService, then stops and releases the player; any
     * exception is swallowed so it does not propagate out of the queued task.
     */
    private void releasePlayer(KkIMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                MediaPlayerService.releasePlayer(this);
                mediaPlayer.stop();
                mediaPlayer.release();
                Log.logHttpReturn(TAG, "player release done");
            } catch (Exception e) {
            }
        }
    }

    /**
     * openVideo passes false so a start requested before the reopen still applies to the next
     * player, and releaseAll passes true. Listeners are detached before the field is cleared
     * because detachListeners reads mediaPlayer.
     */
    public void releaseInternal(boolean clearTargetState) {
        Log.logDoTaskMsgIn(TAG, "release");
        //mediaPlayer置空之前释放
        if (mediaPlayer != null) {
            //解除播放器事件绑定
            detachListeners();
            //这里将引用拿走, 防止线程进行时,其他操作引起mediaPlayer被赋值为null
            KkIMediaPlayer currentMediaPlayer = mediaPlayer;
            //立刻置空
            mediaPlayer = null;
            preparedPlayer = null;
            //放PlayerThread 线程队列中处理
            releasePlayerAsync(currentMediaPlayer);
            //更改状态为STATE_IDLE
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            //释放 焦点
            AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

}
