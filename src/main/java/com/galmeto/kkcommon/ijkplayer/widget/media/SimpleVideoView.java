/*
 * Video view that stays shrunk to 1x1 pixels while loading and only restores its saved size and
 * becomes visible when the first frame renders. It starts muted, and onPrepared forces the volume
 * to zero. setVideoPath starts the player thread and shrinks the view; onPrepared applies any
 * pending seek and sizes the render view, then starts playback on the render thread; onRenderStart
 * shows the view, notifies listeners and cancels the reopen task; releaseAll, also run on detach,
 * collapses and hides it.
 */
package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.play.PlaySurfaceType;
import com.galmeto.kkcommon.util.Log;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class SimpleVideoView extends KKPullPlayer {
    final String TAG = com.galmeto.kkcommon.ijkplayer.widget.media.SimpleVideoView.class.getSimpleName();

    /** 是否静音，默认静音  */
    private boolean muted = true;
    public boolean isExpanded;
    /**
     * Layout size captured before shrinking, written back by restoreLayoutSize.
     */
    private int savedWidth, savedHeight;
    /**
     * Set by releaseAll and cleared by setVideoPath; blocks a late showView from expanding a
     * released view.
     */
    private boolean stopRequested;

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        shrinkLayout();
    }

    private void shrinkLayout() {
        isExpanded = false;
        // The cast requires a RelativeLayout parent; with no layout params yet, nothing is saved
        // or shrunk.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            // A width of 1 means already shrunk, so the saved size is kept: 320x180 saves 320x180
            // and becomes 1x1, and a second call leaves 320x180 saved.
            if (layoutParams.width != 1) {
                savedWidth = layoutParams.width;
                savedHeight = layoutParams.height;
            }
            layoutParams.width = 1;
            layoutParams.height = 1;
            setLayoutParams(layoutParams);
        }
    }

    private void applyRenderSize() {
        // Not null-checked; onPrepared only posts this after confirming renderView exists.
        renderView.setVideoSize(videoWidth, videoHeight);
        renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
    }

    private void fillParentAspect() {
        if (renderView != null)
            renderView.setAspectRatio(1);
    }

    @Override
    public void setSurfaceTypeAndLayout(PlaySurfaceType playSurfaceType, boolean onPrepare) {
        // Both arguments are ignored; every call only posts fillParentAspect.
        postToMainOrHandler(this::fillParentAspect);
    }

    /**初始化VideoView*/
    @Override
    protected void initVideoView(Context context) {
        super.initVideoView(context);
        setSurfaceTypeAndLayout(null,false);
    }

    /**播放器尺寸改变时*/
    @Override
    protected void onVideoSizeChanged(KkIMediaPlayer mp) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        videoSarNum = mp.getVideoSarNum();
        videoSarDen = mp.getVideoSarDen();
        // A zero dimension is not pushed to the render view.
        if (videoWidth != 0 && videoHeight != 0) {
            postToMainOrHandler(this::applyVideoSizeToRenderView);
        }
    }

    private void applyVideoSizeToRenderView() {
        if (renderView != null) {
            renderView.setVideoSize(videoWidth, videoHeight);
            renderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }
        // Relayout makes the new video size take effect.
        requestLayout();
    }

    /**
     * Left empty because setVideoPath starts the thread itself.
     */
    @Override
    protected void ensurePlayerThread() {
    }

    private void startPlayerThreadIfNeeded() {
        // At most one thread per view; later paths reuse it.
        if (playerThread == null) {
            playerThread = new PlayerThread();
            Log.logHttpReturn(TAG, "new Player thread");
            playerThread.start();
        }
    }

    /**播放器就绪*/
    @Override
    protected void onPrepared(KkIMediaPlayer mp) {
        // Runs on each prepare, so a setMuted change applies from the next stream.
        if (muted) mp.setVolume(0, 0);
        // The same state value startIfPrepared requires before starting.
        currentState = 2;
        if (mediaController != null) {
            mediaController.setEnabled(true);
        }
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        final int seekMs = seekWhenReady;
        if (seekMs != 0) {
            seekTo(seekMs);
        }
        // Without a render view, neither sizing nor the automatic start happens.
        if (renderView == null) {
            return;
        }
        postToMainOrHandler(this::applyRenderSize);
        // Re-checks the state on the render thread, so a release in between prevents the start.
        postToRenderThread(this::startIfPrepared);
    }

    public void setListener(KKVideoPlayerListener lis) {
        super.addPlayerListener(lis);
    }

    @Override
    public void setVideoPath(String path) {
        // The thread must exist before super.setVideoPath queues work.
        startPlayerThreadIfNeeded();
        stopRequested = false;
        // Hides the new stream until its first frame renders.
        shrinkLayout();
        super.setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void releaseOnDetachNow() {
        super.releaseOnDetachNow();
    }

    @Override
    public void registerNavBarListener() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAll();
    }

    /**释放*/
    @Override
    public void releaseAll() {
        // Set before the release and the posted collapse so a queued showView cannot re-expand.
        stopRequested = true;
        isExpanded = false;
        super.releaseAll();
        postToMainOrHandler(this::collapseAndHide);
    }

    private void collapseAndHide() {
        shrinkLayout();
        setVisibility(GONE);
    }

    @Override
    protected void initRenders() {
        setRender(2);
    }

    /**设置静音*/
    @Override
    public void setMuted(boolean muted) {
        // Only stored; the current player's volume is unchanged until the next onPrepared.
        this.muted = muted;
    }

    /**渲染开始*/
    @Override
    protected void onRenderStart() {
        postToMainOrHandler(this::showView);
        Log.logHttpReturn(TAG, "onStreamGot ");
        if (playerListeners != null && playerListeners.size() > 0) {
            for (KKVideoPlayerListener playerListener : playerListeners) {
                playerListener.onReady();
            }
        }

        if (playerThread != null) {
            // The stream is rendering, so a pending reopen is cancelled.
            playerThread.removeTask(reopenTask);
        }
    }

    private void showView() {
        setVisibility(VISIBLE);
        restoreLayoutSize();
    }

    private void restoreLayoutSize() {
        if (stopRequested) {
            return;
        }
        isExpanded = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Restores the size saved by shrinkLayout; getLayoutParams is not null-checked here.
        layoutParams.width = savedWidth;
        layoutParams.height = savedHeight;
        setLayoutParams(layoutParams);
    }

    private void startIfPrepared() {
        if (currentState == 2) {
            start();
        }
    }
}
