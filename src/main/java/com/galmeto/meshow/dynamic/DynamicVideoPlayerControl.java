package com.galmeto.meshow.dynamic;

/**
 * Playback controls and state queries of a feed video player, as used by its controllers.
 */
public interface DynamicVideoPlayerControl {
    void start();

    void resume();

    void pause();

    void release();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long position);

    boolean isIdle();

    boolean isPlaying();

    boolean isPaused();

    boolean isBuffering();

    boolean isBufferingPaused();

    boolean isError();

    boolean isCompleted();

    void setStateCode(int stateCode);
}
