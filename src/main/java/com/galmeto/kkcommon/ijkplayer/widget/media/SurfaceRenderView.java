/*
 * A SurfaceView whose measured size follows the video, and whose surface lifecycle is passed on to
 * registered render callbacks. The SurfaceHolder.Callback held in surfaceCallback records the
 * current holder, format and size as the system creates, resizes and destroys the surface. It
 * forwards each event to every callback through an InternalSurfaceHolder, on which a callback
 * binds a player with setDisplay. A callback registered after the surface exists gets the events
 * it missed replayed at once, so registering before or after surface creation gives the same
 * result.
 */
package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

/**
 * Render view on a SurfaceView. The player draws through the SurfaceHolder; rotation is not
 * supported by a SurfaceView, so setVideoRotation is ignored.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    /**
     * Keeps the video size, sample aspect ratio and aspect mode given through the setters;
     * onMeasure reads the view size back from it, which is why each setter that feeds it calls
     * requestLayout.
     */
    private final MeasureHelper measureHelper = new MeasureHelper();
    /**
     * Added to the holder in init, which every constructor calls, so no surface event is missed;
     * isReady reads its holder field.
     */
    private final SurfaceCallback surfaceCallback = new SurfaceCallback(this);

    public SurfaceRenderView(Context context) {
        super(context);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    @Override
    public boolean isReady() {
        // Stays true from surfaceCreated until surfaceDestroyed; surfaceChanged sets the holder
        // again and keeps it true.
        return surfaceCallback.surfaceHolder != null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A zero or negative dimension is ignored and the previous size stays; for example, 0x720
        // changes nothing.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            // Fixes the surface buffer at the video's pixel size, for example 1280x720; the
            // SurfaceView scales that buffer to the size onMeasure gives the view, and the new
            // buffer size is reported through surfaceChanged.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // Both parts must be positive; for example, 0:1 is ignored and the previous ratio stays.
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes entirely from MeasureHelper, given the parent's specs; super.onMeasure is
        // not called, so setMeasuredDimension must run here, as View requires of every onMeasure.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        surfaceCallback.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        surfaceCallback.removeRenderCallback(callback);
    }

    /**
     * A new wrapper is made for each event and each replay, and equals is not overridden, so two
     * wrappers of one holder are never equal.
     */
    private static final class InternalSurfaceHolder implements IRenderView.ISurfaceHolder {
        private final SurfaceRenderView renderView;
        private final SurfaceHolder surfaceHolder;

        InternalSurfaceHolder(@NonNull SurfaceRenderView renderView, SurfaceHolder surfaceHolder) {
            this.renderView = renderView;
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void bindToMediaPlayer(KkIMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(surfaceHolder);
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return renderView;
        }
    }

    /** Keeps the surface state and replays it to callbacks added after the surface exists. */
    private static final class SurfaceCallback implements SurfaceHolder.Callback {
        private final SurfaceRenderView renderView;
        /**
         * Used as a set keyed by the callback: adding one twice keeps a single entry, notified
         * once per event. Iterating a ConcurrentHashMap key set does not throw when callbacks are
         * added or removed during dispatch.
         */
        private final Map<IRenderCallback, Object> renderCallbacks = new ConcurrentHashMap<>();
        /**
         * The last surface state, which addRenderCallback replays; it is reset on create and on
         * destroy.
         */
        private SurfaceHolder surfaceHolder;
        private boolean sizeChanged;
        private int format;
        private int width;
        private int height;

        SurfaceCallback(@NonNull SurfaceRenderView renderView) {
            this.renderView = renderView;
        }

        void addRenderCallback(@NonNull IRenderCallback callback) {
            renderCallbacks.put(callback, callback);
            // The created event carries the stored size, which is 0x0 until surfaceChanged has
            // run; the changed event is replayed only when surfaceChanged has run since the last
            // create.
            if (surfaceHolder != null) {
                ISurfaceHolder holder = new InternalSurfaceHolder(renderView, surfaceHolder);
                callback.onSurfaceCreated(holder, width, height);
                if (sizeChanged) {
                    callback.onSurfaceChanged(holder, format, width, height);
                }
            }
        }

        void removeRenderCallback(@NonNull IRenderCallback callback) {
            renderCallbacks.remove(callback);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // A new surface has no known size yet, so values from an earlier surface are cleared
            // and onSurfaceCreated reports 0x0.
            sizeChanged = false;
            format = 0;
            width = 0;
            height = 0;
            ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(renderView, holder);
            for (IRenderCallback callback : renderCallbacks.keySet()) {
                callback.onSurfaceCreated(surfaceHolder, 0, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
            sizeChanged = true;
            this.format = format;
            this.width = width;
            this.height = height;
            ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(renderView, holder);
            for (IRenderCallback callback : renderCallbacks.keySet()) {
                callback.onSurfaceChanged(surfaceHolder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // State is cleared before dispatch, so isReady is already false inside
            // onSurfaceDestroyed, while callbacks still receive the holder being destroyed.
            surfaceHolder = null;
            sizeChanged = false;
            format = 0;
            width = 0;
            height = 0;
            ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(renderView, holder);
            for (IRenderCallback callback : renderCallbacks.keySet()) {
                callback.onSurfaceDestroyed(surfaceHolder);
            }
        }
    }
}
