/*
 * Replays the adapter's header video on completion, but only when Util.hasNews is false for the
 * adapter's news, the header player has a non-empty URL and Wi-Fi is connected; all other player
 * events are ignored.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

class ReplayOnCompletionListener implements TextureVideoPlayer.VideoPlayerStatusListener {
    DynamicVideoRecyclerAdapter adapter;

    ReplayOnCompletionListener(DynamicVideoRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStateChanged(int playerState, int currentState) {

    }

    @Override
    public void onCompletion(KkIMediaPlayer player) {
        // Reads headerHolder directly, so a header must exist before playback completes; the same
        // player is released and started again without setting a new source.
        if (!Util.hasNews(adapter.news)) {
            if ((adapter.headerHolder.videoPlayer != null && !TextUtils.isEmpty(adapter.headerHolder.videoPlayer.getUrl()))
                    && Util.isWifiConnected()
            ) {
                adapter.headerHolder.videoPlayer.release();
                adapter.headerHolder.videoPlayer.start();
            }
        }
    }
}
