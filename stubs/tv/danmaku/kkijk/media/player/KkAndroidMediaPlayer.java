// Stand-in for the kkijk player library (tv.danmaku.kkijk), written from the project's calls.
// Plays through the platform android.media.MediaPlayer and reports its events to the listeners.
// The platform player cannot capture frames, so beginSnap does nothing.
package tv.danmaku.kkijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.kkijk.media.player.misc.KkITrackInfo;

public class KkAndroidMediaPlayer extends KkAbstractMediaPlayer {
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Object lock = new Object();
    private final MediaPlayer mediaPlayer;
    private boolean released;
    private long prepareStartTime;
    private long firstPicTime;

    public KkAndroidMediaPlayer() {
        synchronized (lock) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnPreparedListener(mp -> notifyOnPrepared());
        mediaPlayer.setOnCompletionListener(mp -> notifyOnCompletion());
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> notifyOnBufferingUpdate(percent));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height, 1, 1));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MEDIA_INFO_VIDEO_RENDERING_START && firstPicTime == 0 && prepareStartTime > 0) {
                firstPicTime = SystemClock.elapsedRealtime() - prepareStartTime;
            }
            return notifyOnInfo(what, extra);
        });
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        synchronized (lock) {
            if (!released) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() {
        prepareStartTime = SystemClock.elapsedRealtime();
        firstPicTime = 0;
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            mediaPlayer.release();
        }
        resetListeners();
    }

    @Override
    public void seekTo(long msec) {
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public KkITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks;
        try {
            tracks = mediaPlayer.getTrackInfo();
        } catch (RuntimeException e) {
            return null;
        }
        if (tracks == null) {
            return null;
        }
        KkITrackInfo[] result = new KkITrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            result[i] = new AndroidTrackInfo(tracks[i]);
        }
        return result;
    }

    @Override
    public void beginSnap(String filePath, int width, int height) {
    }

    @Override
    public long getFirstPicTime() {
        return firstPicTime;
    }

    private static final class AndroidTrackInfo implements KkITrackInfo {
        private final MediaPlayer.TrackInfo info;

        AndroidTrackInfo(MediaPlayer.TrackInfo info) {
            this.info = info;
        }

        @Override
        public String toString() {
            return String.valueOf(info);
        }
    }
}
