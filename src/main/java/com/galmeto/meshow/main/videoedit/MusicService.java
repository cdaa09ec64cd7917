/*
 * Plays audio tracks from URLs through a local caching proxy, keeping one MediaPlayer per source
 * URL in a map so that a track played again reuses its player after a reset. Clients bind to get
 * the service instance, then call play, pausePlayback, resumePlayback or stopPlayback; these and
 * the bulk release methods take the shared lock so they do not interleave. play streams the proxy
 * URL, and the prepared and completion listeners act only on the player mapped to currentUrl, so a
 * late callback from any other player is ignored. When the proxy reports a download at 100
 * percent, it is passed on to the loading listener.
 */
package com.galmeto.meshow.main.videoedit;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.meshow.MeshowApp;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MusicService extends Service implements CacheListener {

    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * Keys are source URLs, not proxy URLs; entries are added in play and removed by stopPlayback,
     * releaseMediaPlayers or a failed play.
     */
    private ConcurrentHashMap<String, MediaPlayer> players = new ConcurrentHashMap<>();

    /**
     * Last player looked up or created by a control method; isPlaying reads it without taking the
     * lock.
     */
    private MediaPlayer currentPlayer;

    /**
     * Source URL most recently passed to play; the listeners and control methods use it to find
     * the active player in the map.
     */
    private String currentUrl;

    /**
     * Guards the map and the player calls made by the control methods; the MediaPlayer listeners
     * do not take it.
     */
    Object lock = new Object();

    private MusicLoadingListener loadingListener;

    /**
     * Returned from onBind, so a bound client can call getService and use the public methods
     * directly.
     */
    public class MusicBinder extends Binder {

        public MusicService getService() {

            return MusicService.this;

        }

    }

    private MusicBinder binder = new MusicBinder();

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        Log.info(TAG, "MusicService onCacheAvailable ** " + "cacheFile = " + cacheFile + " ** url = " + url + " ** percentsAvailable = " + percentsAvailable);
        // Only a finished download is forwarded; partial progress updates are just logged.
        if (percentsAvailable == 100) {
            if (loadingListener != null) {
                loadingListener.onCacheComplete(url);
            }

            if (!TextUtils.isEmpty(url)) {
            }

        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.info(TAG, "MusicService play ** onPrepared");
            // mp must still be the player for currentUrl, so a player that finishes preparing
            // after another track was chosen stays silent.
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl) && mp.equals(players.get(currentUrl))) {
                mp.start();
            }

        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.info(TAG, "MusicService play ** onCompleted");

            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl) && mp.equals(players.get(currentUrl))) {
                // Rewinding and starting again makes the current track loop without end.
                mp.seekTo(0);
                mp.start();
            }

        }
    };

    /**
     * Pauses every player and clears its prepared listener, so a player whose prepareAsync is
     * still pending does not start itself when preparation finishes; all players stay in the map.
     */
    public void removePrepareListeners() {

        synchronized (lock) {
            Log.info(TAG, "MusicService removePrepareListener ");
            for (Map.Entry<String, MediaPlayer> entry : players.entrySet()) {

                MediaPlayer mp = entry.getValue();
                if (mp != null) {

                    if (mp.isPlaying()) {
                        mp.pause();

                    }

                    MediaPlayer.OnPreparedListener preparedListener = null;
                    mp.setOnPreparedListener(preparedListener);

                }
            }
        }

    }

    public void stopPlayback() {

        synchronized (lock) {
            Log.info(TAG, "MusicService stop ");
            // Only the current track's player is affected; it leaves the map and is released, so
            // the next play of that URL builds a new player.
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                currentPlayer = players.get(currentUrl);
                if (currentPlayer != null) {
                    players.remove(currentUrl);
                    if (currentPlayer.isPlaying()) {
                        currentPlayer.stop();
                    }
                    currentPlayer.reset();
                    currentPlayer.release();
                }
            }
        }

    }

    public String getProxyUrl(String url) {

        return MeshowApp.getProxyCacheServer(getApplication()).getProxyUrl(url);
    }

    public void setLoadingListener(MusicLoadingListener listener) {

        loadingListener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        Log.info(TAG, "MusicService onBind");

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.info(TAG, "MusicService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.info(TAG, "MusicService onDestroy");

        releaseMediaPlayers();

        MeshowApp.getProxyCacheServer(getApplication()).unregisterCacheListener(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.info(TAG, "MusicService onUnbind");
        return super.onUnbind(intent);
    }

    public void resumePlayback() {
        synchronized (lock) {
            Log.info(TAG, "MusicService replay ");
            // A URL stopped by stopPlayback has no map entry, so nothing restarts after a stop.
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                currentPlayer = players.get(currentUrl);
                if (currentPlayer != null && !currentPlayer.isPlaying()) {
                    currentPlayer.start();
                }
            }
        }
    }

    public void releaseMediaPlayers() {
        Log.info(TAG, "MusicService releaseMediaPlayer");
        synchronized (lock) {
            // ConcurrentHashMap iterators allow removal during iteration, so entries can be
            // dropped inside this loop.
            for (Map.Entry<String, MediaPlayer> entry : players.entrySet()) {
                MediaPlayer mp = entry.getValue();
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    players.remove(entry.getKey());
                }
            }
        }
    }

    public boolean isPlaying() {
        // MediaPlayer.isPlaying throws IllegalStateException in states where the call is not
        // allowed; that case reports false.
        try {
            return currentPlayer != null && currentPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isFullyCached(String url) {

        boolean fullyCached = MeshowApp.getProxyCacheServer(getApplication()).isCached(url);
        Log.info(TAG, "MusicService *** fullyCached = " + fullyCached);

        return fullyCached;
    }

    public void pausePlayback() {
        synchronized (lock) {
            Log.info(TAG, "MusicService pause ");
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                MediaPlayer player = players.get(currentUrl);
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    public void play(String url) {
        synchronized (lock) {
            Log.info(TAG, "MusicService play ** url = " + url);

            if (TextUtils.isEmpty(url))
                return;

            // Stops the previous track before switching; when url equals currentUrl, this same
            // player is stopped here and reset below.
            if (!TextUtils.isEmpty(currentUrl) && players.containsKey(currentUrl)) {
                currentPlayer = players.get(currentUrl);
                if (currentPlayer != null && currentPlayer.isPlaying()) {
                    currentPlayer.stop();
                }
            }

            try {
                HttpProxyCacheServer cacheServer = MeshowApp.getProxyCacheServer(getApplication());
                String proxyUrl = cacheServer.getProxyUrl(url);
                if (TextUtils.isEmpty(proxyUrl))
                    return;

                // First play of a URL creates its player and, when the file is not yet fully
                // cached, registers for cache progress so onCacheAvailable can report completion.
                if (!players.containsKey(url)) {
                    currentPlayer = new MediaPlayer();
                    players.put(url, currentPlayer);

                    boolean bFullyCached = isFullyCached(url);
                    if (!bFullyCached) {
                        cacheServer.registerCacheListener(this, url);
                    }


                } else {
                    // reset puts the reused player back in the idle state that setDataSource
                    // requires.
                    currentPlayer = players.get(url);
                    currentPlayer.reset();
                }

                // Set before preparation starts, so that onPrepared recognises this player as the
                // current one.
                currentUrl = url;

                currentPlayer.setDataSource(proxyUrl);

                // Preparation runs in the background; playback begins from preparedListener once
                // it is done.
                currentPlayer.prepareAsync();
                currentPlayer.setOnPreparedListener(preparedListener);
                currentPlayer.setOnCompletionListener(completionListener);

                Log.info(TAG, "Map size is " + players.size());

            } catch (Exception e) {

                e.printStackTrace();
                Log.info(TAG, "MusicService play ** Exception e = " + e.toString());
                // Drops and releases this URL's player, so a later play of the same URL starts
                // with a new one.
                MediaPlayer failed = players.remove(url);
                if (failed != null) {
                    failed.release();
                }
            }

        }
    }

    /**
     * Implemented by the client to learn when a track's cache file is complete.
     */
    public interface MusicLoadingListener {

        void onCacheComplete(String url);

    }

}
