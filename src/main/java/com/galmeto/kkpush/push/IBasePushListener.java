package com.galmeto.kkpush.push;

import android.graphics.Bitmap;

/**
 * Callbacks every push live gives its screen, whichever engine is underneath.
 */
public interface IBasePushListener {

    void onStreamStarted();

    void onStreamStopped();

    void onPushPaused();

    void onPreviewReady();

    void onMuteChanged(boolean muted);

    void onBitrateLow();

    void onBitrateRecovered();

    void onEncoderReset();

    void onNetworkRestored();

    /**
     * A snapshot of the preview, taken for the given audio mode.
     */
    void onSnapshot(Bitmap bitmap, int audioMode);
}
