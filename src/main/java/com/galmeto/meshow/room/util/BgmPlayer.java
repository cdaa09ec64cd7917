/*
 * Listens to a MediaPlayer: starts playback as soon as preparation finishes and keeps that player
 * so release() can free it. playState is set to 2 after start or completion and to 0 after
 * release.
 */
package com.galmeto.meshow.room.util;

import android.media.MediaPlayer;

import com.galmeto.kkcommon.util.Log;

public class BgmPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    private int playState;
    private MediaPlayer player;
    @Override
    public void onCompletion(MediaPlayer mp) {
        playState = 2;
        Log.logDoTaskMsgIn("DollBgmMediaPlayer", "ring onCompletion");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player = mp;
        mp.start();
        playState = 2;
    }

    /**
     * Releases the player that was last prepared through this listener.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playState = 0;
    }
}
