/*
 * Holds one process-wide current KKPullPlayer in a static field, with an Android Service that can
 * be started but not bound. setCurrentPlayer releases a different, previously registered player
 * before replacing it. releasePlayer clears the slot only when handed the registered player, so
 * releasing an older player cannot drop a newer one.
 */
package com.galmeto.kkcommon.ijkplayer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer;

public class MediaPlayerService extends Service {

    private static KKPullPlayer currentPlayer;

    public static KKPullPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public static Intent createIntent(Context context){
        return new Intent(context, MediaPlayerService.class);
    }

    public static void startPlayerService(Context context) {
        context.startService(createIntent(context));
    }

    /**
     * 释放播放器
     */
    public static void releasePlayer(KKPullPlayer player) {
        if (currentPlayer != null && currentPlayer.equals(player)) {
            currentPlayer = null;
        }
    }

    public static void setCurrentPlayer(KKPullPlayer player) {
        // Registering the same instance again skips release; a playing player gets releaseAll, an
        // idle one releaseInternal(true).
        if (currentPlayer != null && currentPlayer != player) {
            if (currentPlayer.isPlaying())
                currentPlayer.releaseAll();
            else
                currentPlayer.releaseInternal(true);
        }
        currentPlayer = player;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is only started.
        return null;
    }
}
