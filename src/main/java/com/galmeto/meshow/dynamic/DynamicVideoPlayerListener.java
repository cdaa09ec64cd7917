/*
 * Callback interface that hands out a TextureVideoPlayer, reports stop and ready events, and
 * answers playback-state queries.
 */
package com.galmeto.meshow.dynamic;

/**
 *  动态视频播放器回调
 */
public interface DynamicVideoPlayerListener {
    /**
     * 返回播放器
     */
    TextureVideoPlayer getVideoPlayer();

    void onPlayerStop();

    void onPlayerReady(TextureVideoPlayer player, long currentPos);

    boolean isPaused();

    boolean isPrepared();

    long getCurrentPosition();
}
