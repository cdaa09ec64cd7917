package com.galmeto.kkpush.push;

/**
 * Callbacks of the engine's own RTMP push on top of the base push callbacks.
 */
public interface IPushVideoListener extends IBasePushListener {

    void onCameraError();

    void onPreviewClosed();

    void onNetworkLost();

    void onPushRetry();

    void onPushResumed();
}
