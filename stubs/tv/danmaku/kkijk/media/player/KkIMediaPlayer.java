// Stand-in for the kkijk player library (tv.danmaku.kkijk), written from the project's calls.
package tv.danmaku.kkijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.kkijk.media.player.misc.KkITrackInfo;

/** A media player: data source, surface, playback control, and listeners for its events. */
public interface KkIMediaPlayer {
    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setDataSource(String path) throws IOException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void release();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVolume(float leftVolume, float rightVolume);

    void setLooping(boolean looping);

    KkITrackInfo[] getTrackInfo();

    /** Saves the current video frame to filePath at the given size. */
    void beginSnap(String filePath, int width, int height);

    /** Milliseconds from prepareAsync to the first rendered frame, or 0 if none yet. */
    long getFirstPicTime();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(KkIMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(KkIMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(KkIMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KkIMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(KkIMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(KkIMediaPlayer mp, int what, int extra);
    }
}
