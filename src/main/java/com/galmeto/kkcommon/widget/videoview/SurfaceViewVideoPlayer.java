/*
 * Plays two videos in a full-size SurfaceView, using one MediaPlayer for the current URL and a
 * looping MediaPlayer for the next one. Callers store both URLs with setVideoUrls, and playback
 * starts only when surfaceCreated calls startPlayback. That first start prepares the current
 * player on the calling thread and prepares the next player on KKThreadPool, chaining it with
 * setNextMediaPlayer. On completion, the next player takes over the surface. playingPlayer records
 * which player holds the surface. surfaceDestroyed stops both players and clears prepared, so
 * startPlayback or resumePlayback prepare again before starting; releasePlayers frees both.
 */
package com.galmeto.kkcommon.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.KKThreadPool;

import java.io.IOException;

public class SurfaceViewVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    // 当前播放器，正常播放的时候
    private MediaPlayer currentPlayer;

    // 待播放的下一个播放器
    private MediaPlayer nextPlayer;

    // 正在播放的播放器，用于切换surface
    private MediaPlayer playingPlayer;

    /**
     * Used to resolve the color resource and to open both video URIs.
     */
    private Context context;

    private SurfaceHolder surfaceHolder;

    private SurfaceView surfaceView;

    // 当前播放的视频链接
    private String videoUrl;

    // 下一个视频链接
    private String nextVideoUrl;

    // 是否准备好
    private boolean prepared;

    /**
     * Registers this view as the holder callback before adding the surface, so playback waits for
     * the surface to exist.
     */
    public SurfaceViewVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 初始化 SurfaceView 并添加到当前布局中
        surfaceView = createSurfaceView(context);
        initSurfaceHolder();
        addView(surfaceView);
    }

    // 创建 SurfaceView
    private SurfaceView createSurfaceView(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setBackgroundColor(ContextCompat.getColor(context, R.color.video_player_bg));
        // 设置布局参数为填充父布局
        surfaceView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return surfaceView;
    }

    // 准备 nextPlayer
    private void prepareNextPlayer() {
        // Runs on a pool thread, where prepare() blocks it. When the current player already
        // exists, the chain lets the next player start when the current one ends. After an
        // IOException, nextPlayer exists but is unprepared.
        nextPlayer = new MediaPlayer();
        try {
            nextPlayer.setLooping(true);
            nextPlayer.setDataSource(context, Uri.parse(nextVideoUrl));
            nextPlayer.prepare();
            prepared = true;
            if (currentPlayer != null) {
                currentPlayer.setNextMediaPlayer(nextPlayer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 开始播放
    private void startPlayback() {
        // Nothing plays until setVideoUrls has given a current URL.
        if (videoUrl == null) return;
        // There are three cases: the first start, a restart while the current player owns the
        // surface, and a restart while the next player owns it.
        if (currentPlayer == null) {
            currentPlayer = new MediaPlayer();
            // currentPlayer is assigned just above, so the background preparation can chain onto
            // it while the current player prepares here.
            scheduleNextPreparation();
            currentPlayer.setDisplay(surfaceHolder);

            // 设置播放完成监听器
            currentPlayer.setOnCompletionListener(this::onPlayerCompletion);
            try {
                // 设置数据源并准备播放
                currentPlayer.setDataSource(context, Uri.parse(videoUrl));
                currentPlayer.prepare();
                prepared = true;

                // 开始播放
                currentPlayer.start();
                playingPlayer = currentPlayer;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (playingPlayer == currentPlayer) {
            try {
                if (currentPlayer != null) {
                    if (!prepared) {
                        currentPlayer.prepare();
                        prepared = true;
                    }
                    currentPlayer.setDisplay(surfaceHolder);
                    currentPlayer.start();
                    playingPlayer = currentPlayer;
                }

                // 如果还没准备 nextPlayer 则开始准备
                if (nextPlayer != null) {
                    nextPlayer.prepare();
                } else {
                    scheduleNextPreparation();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (playingPlayer != null && !playingPlayer.isPlaying()) {
                try {
                    playingPlayer.prepare();
                    playingPlayer.setDisplay(surfaceHolder);
                    playingPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 安排下一个播放器的准备工作
    private void scheduleNextPreparation() {
        // Without a second URL no next player is made and only the current video plays.
        if (nextVideoUrl == null) return;
        KKThreadPool.getInstance().execute(this::prepareNextPlayer);
    }

    // 播放完成时的处理
    private void onPlayerCompletion(MediaPlayer player) {
        // The finished player gives up the surface first; without a next player or holder, nothing
        // takes it over.
        player.setDisplay(null);
        if (nextPlayer != null && surfaceHolder != null) {
            nextPlayer.setDisplay(surfaceHolder);
            nextPlayer.start();
            playingPlayer = nextPlayer;
        }
    }

    // 设置当前视频和下一个视频的 URL
    public void setVideoUrls(String currentUrl, String nextUrl) {
        // Only stores the URLs; they take effect at the next startPlayback.
        videoUrl = currentUrl;
        nextVideoUrl = nextUrl;
    }

    public void resumePlayback() {
        try {

            // Stops the next player so that the current one takes the surface back; the next one
            // is then prepared again.
            stopNextPlayer();

            if (currentPlayer != null) {
                if (!prepared) {
                    currentPlayer.prepare();
                    prepared = true;
                }
                currentPlayer.setDisplay(surfaceHolder);
                currentPlayer.start();
                playingPlayer = currentPlayer;
                if (nextPlayer != null) {
                    nextPlayer.prepare();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // SurfaceHolder 回调方法
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Refreshes the holder reference, then starts or resumes playback on the new surface.
        initSurfaceHolder();
        startPlayback();
    }

    /**
     * Size and format changes need no action.
     */
    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Stopped players must be prepared again before starting, which the cleared prepared flag
        // signals.
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.setDisplay(null);
        }
        if (nextPlayer != null) {
            nextPlayer.stop();
            nextPlayer.setDisplay(null);
        }
        prepared = false;
    }

    // 停止下一个播放器
    public void stopNextPlayer() {
        if (nextPlayer != null) {
            nextPlayer.stop();
            nextPlayer.setDisplay(null);
        }
    }

    // 释放播放器资源
    public void releasePlayers() {
        // Stops a player only when it is playing, then releases it; the null lets a later
        // startPlayback build a fresh current player.
        if (currentPlayer != null) {
            if (currentPlayer.isPlaying()) {
                currentPlayer.stop();
            }
            currentPlayer.release();
            currentPlayer = null;
        }
        if (nextPlayer != null) {
            if (nextPlayer.isPlaying()) {
                nextPlayer.stop();
            }
            nextPlayer.release();
            nextPlayer = null;
        }
        // playingPlayer only ever points at one of the two released players, so it is simply
        // cleared.
        if (playingPlayer != null) {
            playingPlayer = null;
        }
    }

    public void initSurfaceHolder() {
        // Called from the constructor and again from surfaceCreated.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }
}
