package com.galmeto.kkpush.agora.date;

/**
 * What a date room controls on its engine: its own role, its local video and its local stream.
 */
public interface IAngoraEngine {

    void setAnchor();

    void setAudience();

    void openVideo();

    void closeVideo();

    void muteLocalVideo();

    void resumeLocalStream();

    boolean isLocalMuted();
}
