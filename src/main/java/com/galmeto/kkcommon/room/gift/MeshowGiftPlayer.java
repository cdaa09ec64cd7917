package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkalphavideo.texture.AlphaVideoPlayer;
import com.galmeto.kkalphavideo.texture.VideoTextureSurfaceRenderer;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.util.Log;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays gift animations one after another inside a container. Tasks are queued and played on the
 * main thread: SVGA animations through an SVGAImageView, alpha videos through an AlphaVideoPlayer,
 * each added to the container when first needed. Music of a task is downloaded first and played
 * with an AsyncPlayer while its animation runs.
 */
public class MeshowGiftPlayer {
    private static final String TAG = "MeshowGiftPlayer";

    /**
     * Notified when a task starts and when the queue has run empty.
     */
    public interface IPlayNotifyListener {
        /**
         * @param url         the animation address of the task that starts
         * @param isHighPrice true for a luxury (full-screen) gift
         */
        default void onStart(String url, boolean isHighPrice) {
        }

        /**
         * Shake data of the playing animation; shakeNotify marks a shake notification.
         */
        default void onNotify(String json, boolean shakeNotify) {
        }

        void onFinish();
    }

    public interface IPlayStateListener {
        void onPlayStateChanged(boolean paused);
    }

    public interface GiftPlayerCallback {
    }

    /**
     * One queued animation. The play type is the value of Gift.getLuxury(): the play mode
     * (Gift.newPlayType) above the low 4 bits, the luxury level in the low 4 bits. Modes 1/2 are
     * standard gifts, 3/4 SVGA gifts with music (see Gift.getSvgaMusicUrl), 5/6 alpha videos; in
     * each pair the odd mode plays full screen.
     */
    public static class PlayTask {
        static final int KIND_SVGA = 0;
        static final int KIND_ALPHA_VIDEO = 1;

        final int kind;
        final int num;
        final long value;
        final String url;
        final String musicUrl;
        final boolean fullScreen;
        final int loops;
        final int scaleType;
        final boolean luxury;

        PlayTask(int kind, int num, long value, String url, String musicUrl, boolean fullScreen, int loops, int scaleType, boolean luxury) {
            this.kind = kind;
            this.num = num;
            this.value = value;
            this.url = url;
            this.musicUrl = musicUrl;
            this.fullScreen = fullScreen;
            this.loops = loops;
            this.scaleType = scaleType;
            this.luxury = luxury;
        }

        static int playMode(int playType) {
            return (playType >> 4) & 0xF;
        }

        static boolean isFullScreenMode(int mode) {
            return mode % 2 == 1;
        }

        /**
         * Calls back with needPlayMusic for a standard gift; standard gifts have no music.
         */
        public static void checkStandardGift(int playType, Callback1<Boolean> onStandard) {
            int mode = playMode(playType);
            if (mode == 1 || mode == 2) {
                onStandard.invoke(Boolean.FALSE);
            }
        }

        /**
         * Calls back with (full screen, needPlayMusic) for a luxury SVGA gift.
         */
        public static void checkLuxuryGift(int playType, Callback2<Boolean, Boolean> onLuxury) {
            handleSvga(playType, onLuxury);
        }

        /**
         * @return true when the play type is an alpha video; the callback then gets full screen
         */
        public static boolean handleAlphaVideo(int playType, Callback1<Boolean> onAlphaVideo) {
            int mode = playMode(playType);
            if (mode != 5 && mode != 6) {
                return false;
            }
            onAlphaVideo.invoke(isFullScreenMode(mode));
            return true;
        }

        /**
         * @return true when the play type is an SVGA gift; the callback then gets (full screen,
         * has music)
         */
        public static boolean handleSvga(int playType, Callback2<Boolean, Boolean> onSvga) {
            int mode = playMode(playType);
            if (mode != 3 && mode != 4) {
                return false;
            }
            onSvga.accept(isFullScreenMode(mode), Boolean.TRUE);
            return true;
        }
    }

    private final Context context;
    private final ViewGroup container;
    private final int width;
    private final int height;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<PlayTask> queue = new LinkedList<>();

    private IPlayNotifyListener playNotifyListener;
    private IPlayStateListener playStateListener;
    private GiftPlayerCallback giftPlayerCallback;

    private SVGAImageView svgaView;
    private AlphaVideoPlayer videoView;
    private AsyncPlayer musicPlayer;
    /** Held strongly while downloading, WeakCallback keeps only a weak reference. */
    private Callback1<String> pendingDownload;

    private PlayTask current;
    private boolean inRoom = true;
    private boolean fullScreen;
    private boolean showing = true;
    private boolean paused;
    private boolean minimized;
    private boolean released;

    public MeshowGiftPlayer(Context context, ViewGroup container, int width, int height) {
        this.context = context;
        this.container = container;
        this.width = width;
        this.height = height;
    }

    /**
     * Outside a room every animation fills the container.
     */
    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setPlayNotifyListener(IPlayNotifyListener listener) {
        this.playNotifyListener = listener;
    }

    public void setPlayStateListener(IPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setGiftPlayerCallback(GiftPlayerCallback callback) {
        this.giftPlayerCallback = callback;
    }

    public void playStandard(int num, long value, String url, Boolean needPlayMusic, int scaleType) {
        // Standard gifts have no music address of their own, so needPlayMusic has nothing to add.
        enqueue(new PlayTask(PlayTask.KIND_SVGA, num, value, url, null, false, 1, scaleType, false));
    }

    /** A luxury play of the given value without an animation of its own (the queue skips an empty url). */
    public void playLuxury(int num, long value) {
        playLuxury(num, value, false, null, null, null);
    }

    public void playLuxury(int num, long value, Boolean fullScreen, String url, String musicUrl, List<SvgaPlaceHolder> holders) {
        playSvga(num, value, fullScreen, url, musicUrl, holders);
    }

    /**
     * Placeholders are not filled in: the dynamic slot fillers live with the room views.
     */
    public void playSvga(int num, long value, Boolean fullScreen, String url, String musicUrl, List<SvgaPlaceHolder> holders) {
        enqueue(new PlayTask(PlayTask.KIND_SVGA, num, value, url, musicUrl, Boolean.TRUE.equals(fullScreen), 1, 0, true));
    }

    public void playSvgaBean(RoomSvgaBean bean) {
        if (bean == null) {
            return;
        }
        enqueue(new PlayTask(PlayTask.KIND_SVGA, 1, 0, bean.animationUrl, bean.musicUrl, bean.isFullScreen(), bean.loops, bean.scaleType, bean.isGiftAnimation()));
    }

    public void playAlphaVideo(int num, long value, String url, Boolean fullScreen, int scaleType) {
        enqueue(new PlayTask(PlayTask.KIND_ALPHA_VIDEO, num, value, url, null, Boolean.TRUE.equals(fullScreen), 1, scaleType, true));
    }

    /**
     * A value that is not a number counts as 0.
     */
    public void playAlphaVideo(int num, String value, String url, boolean fullScreen, int scaleType) {
        long parsed = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                parsed = Long.parseLong(value.trim());
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "playAlphaVideo value " + value);
        }
        playAlphaVideo(num, parsed, url, fullScreen, scaleType);
    }

    /**
     * Queues a task of the kind given by the play type (see PlayTask); anything that is not an
     * alpha video plays as SVGA.
     */
    public void addPlayTask(int playType, int num, long value, String url, String musicUrl) {
        int mode = PlayTask.playMode(playType);
        if (mode == 5 || mode == 6) {
            playAlphaVideo(num, value, url, PlayTask.isFullScreenMode(mode), 0);
        } else if (mode == 3 || mode == 4) {
            playSvga(num, value, PlayTask.isFullScreenMode(mode), url, musicUrl, null);
        } else {
            enqueue(new PlayTask(PlayTask.KIND_SVGA, num, value, url, musicUrl, false, 1, 0, (playType & 0xF) > 0));
        }
    }

    /** Drops the queued tasks and stops the one playing. */
    public void clearAll() {
        runOnMain(() -> {
            queue.clear();
            stopCurrent();
        });
    }

    /** Ends the playing task and goes on with the next one. */
    public void skipCurrent() {
        runOnMain(() -> {
            if (current != null) {
                finishCurrent();
            }
        });
    }

    /** Stops the playing task; queued tasks wait until playing is resumed by setShowing(true). */
    public void pause() {
        runOnMain(() -> {
            if (paused) {
                return;
            }
            paused = true;
            stopCurrent();
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(true);
            }
        });
    }

    /** Stops the playing task; the queue goes on. */
    public void stopPlaying() {
        runOnMain(() -> {
            if (current != null) {
                finishCurrent();
            }
        });
    }

    public void setShowing(boolean showing) {
        runOnMain(() -> {
            this.showing = showing;
            if (showing && paused) {
                paused = false;
                if (playStateListener != null) {
                    playStateListener.onPlayStateChanged(false);
                }
            }
            playNext();
        });
    }

    /** The playing animation shrinks to the player's box; the next task plays normally again. */
    public void minimize() {
        runOnMain(() -> {
            if (current == null || minimized) {
                return;
            }
            minimized = true;
            if (svgaView != null && current.kind == PlayTask.KIND_SVGA) {
                svgaView.setLayoutParams(boxParams());
            }
            if (videoView != null && current.kind == PlayTask.KIND_ALPHA_VIDEO) {
                videoView.setLayoutParams(boxParams());
            }
        });
    }

    public void release() {
        runOnMain(() -> {
            released = true;
            queue.clear();
            current = null;
            pendingDownload = null;
            if (svgaView != null) {
                svgaView.setCallback(null);
                svgaView.stopAnimation(true);
                svgaView.setImageDrawable(null);
                container.removeView(svgaView);
                svgaView = null;
            }
            if (videoView != null) {
                videoView.destroy();
                container.removeView(videoView);
                videoView = null;
            }
            if (musicPlayer != null) {
                musicPlayer.stop();
            }
        });
    }

    private void enqueue(PlayTask task) {
        if (task == null || TextUtils.isEmpty(task.url)) {
            return;
        }
        runOnMain(() -> {
            if (released) {
                return;
            }
            queue.add(task);
            playNext();
        });
    }

    private void playNext() {
        if (released || current != null || paused || !showing || queue.isEmpty()) {
            return;
        }
        current = queue.removeFirst();
        minimized = false;
        PlayTask task = current;
        if (playNotifyListener != null) {
            playNotifyListener.onStart(task.url, task.luxury || task.fullScreen);
        }
        if (TextUtils.isEmpty(task.musicUrl)) {
            start(task, null);
        } else {
            // The animation waits for its music; a failed download plays it without music.
            pendingDownload = path -> runOnMain(() -> {
                if (current == task) {
                    start(task, path);
                }
            });
            WeakDownloadManager.getInstance().download(task.musicUrl, Global.cachePath + task.musicUrl.hashCode(), new WeakCallback(pendingDownload));
        }
    }

    private void start(PlayTask task, String musicPath) {
        pendingDownload = null;
        if (task.kind == PlayTask.KIND_ALPHA_VIDEO) {
            startAlphaVideo(task);
        } else {
            startSvga(task);
        }
        if (!TextUtils.isEmpty(musicPath) && new File(musicPath).exists()) {
            if (musicPlayer == null) {
                musicPlayer = new AsyncPlayer(TAG);
            }
            musicPlayer.play(context, Uri.fromFile(new File(musicPath)), false, AudioManager.STREAM_MUSIC);
        }
    }

    private void startSvga(PlayTask task) {
        if (svgaView == null) {
            svgaView = new SVGAImageView(context);
            container.addView(svgaView);
        }
        svgaView.setLayoutParams(paramsFor(task));
        switch (task.scaleType) {
            case 1:
                svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                svgaView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            default:
                svgaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
        svgaView.setLoops(task.loops);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                runOnMain(() -> {
                    if (current == task) {
                        finishCurrent();
                    }
                });
            }
        });
        try {
            new SVGAParser(context).decodeFromURL(new URL(task.url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    runOnMain(() -> {
                        if (current == task && svgaView != null) {
                            svgaView.setImageDrawable(new SVGADrawable(videoItem));
                            svgaView.startAnimation();
                        }
                    });
                }

                @Override
                public void onError() {
                    runOnMain(() -> {
                        if (current == task) {
                            finishCurrent();
                        }
                    });
                }
            });
        } catch (MalformedURLException e) {
            Log.d(TAG, "bad svga url " + task.url);
            finishCurrent();
        }
    }

    private void startAlphaVideo(PlayTask task) {
        if (videoView == null) {
            videoView = new AlphaVideoPlayer(context);
            container.addView(videoView);
        }
        videoView.setLayoutParams(paramsFor(task));
        videoView.setFitType(task.scaleType == 0 ? VideoTextureSurfaceRenderer.FitType.FIT_IN : VideoTextureSurfaceRenderer.FitType.FIT_OUT);
        videoView.setCompletionCallback(() -> runOnMain(() -> {
            if (current == task) {
                finishCurrent();
            }
        }));
        pendingDownload = path -> runOnMain(() -> {
            if (current == task && videoView != null) {
                videoView.play(path);
            }
        });
        WeakDownloadManager.getInstance().download(task.url, Global.downloadDir + task.url.hashCode(), new WeakCallback(pendingDownload));
    }

    private RelativeLayout.LayoutParams paramsFor(PlayTask task) {
        if (task.fullScreen || fullScreen || !inRoom) {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return boxParams();
    }

    private RelativeLayout.LayoutParams boxParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /** Stops the views and music of the playing task without starting the next one. */
    private void stopCurrent() {
        current = null;
        pendingDownload = null;
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setImageDrawable(null);
        }
        if (videoView != null) {
            videoView.releasePlayer();
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    private void finishCurrent() {
        stopCurrent();
        if (queue.isEmpty() && playNotifyListener != null) {
            playNotifyListener.onFinish();
        }
        playNext();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
