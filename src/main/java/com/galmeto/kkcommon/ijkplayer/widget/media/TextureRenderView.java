/*
 * A TextureView whose measured size and rotation follow the video, and whose SurfaceTexture
 * lifecycle is passed on to registered render callbacks. The SurfaceTextureListener in
 * surfaceCallback stores the current texture and size. It forwards each available, resize and
 * destroy event to every callback through an InternalSurfaceHolder, and replays the current state
 * to callbacks registered late. A player is bound by calling bindToMediaPlayer on such a holder,
 * or on the one from getSurfaceHolder, which wraps the texture in a Surface.
 */
package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

/**
 * Render view on a TextureView. The player draws into a Surface made from the current
 * SurfaceTexture; the view scales and rotates its content, so no resize has to be awaited.
 */
public class TextureRenderView extends TextureView implements IRenderView {
    private final MeasureHelper measureHelper = new MeasureHelper();
    private final SurfaceCallback surfaceCallback = new SurfaceCallback(this);

    public TextureRenderView(Context context) {
        super(context);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set in every constructor, so the listener is in place before the view is attached, which
        // is when TextureView makes its texture.
        setSurfaceTextureListener(surfaceCallback);
    }

    @Override
    public boolean isReady() {
        // True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
        return surfaceCallback.surfaceTexture != null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Unlike the SurfaceView variant, no buffer size is fixed here; only the measured size
        // changes, and zero or negative values are ignored.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // The degree goes both to MeasureHelper, which doMeasure then uses, and to
        // View.setRotation, which turns the drawn view about its pivot, the centre by default.
        measureHelper.setVideoRotation(degree);
        setRotation(degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    /** Holder of the current surface texture, for binding a player to this view. */
    public IRenderView.ISurfaceHolder getSurfaceHolder() {
        // Wraps whatever texture is current: before onSurfaceTextureAvailable or after destroy
        // that is null, and binding such a holder passes null to setSurface.
        return new InternalSurfaceHolder(this, surfaceCallback.surfaceTexture);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        surfaceCallback.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        surfaceCallback.removeRenderCallback(callback);
    }

    private static final class InternalSurfaceHolder implements IRenderView.ISurfaceHolder {
        private final TextureRenderView renderView;
        private final SurfaceTexture surfaceTexture;

        InternalSurfaceHolder(@NonNull TextureRenderView renderView, SurfaceTexture surfaceTexture) {
            this.renderView = renderView;
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public void bindToMediaPlayer(KkIMediaPlayer mp) {
            if (mp == null) {
                return;
            }
            // Each call builds a new Surface over the texture; with no texture the player gets
            // null.
            mp.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return renderView;
        }
    }

    /** Keeps the texture state and replays it to callbacks added after the texture exists. */
    private static final class SurfaceCallback implements TextureView.SurfaceTextureListener {
        private final TextureRenderView renderView;
        /**
         * Used as a set keyed by the callback, so a duplicate add keeps one entry; iterating the
         * key set does not throw if callbacks change during dispatch.
         */
        private final Map<IRenderCallback, Object> renderCallbacks = new ConcurrentHashMap<>();
        private SurfaceTexture surfaceTexture;
        private boolean sizeChanged;
        private int width;
        private int height;

        SurfaceCallback(@NonNull TextureRenderView renderView) {
            this.renderView = renderView;
        }

        void addRenderCallback(@NonNull IRenderCallback callback) {
            renderCallbacks.put(callback, callback);
            // The created event carries the stored size, which stays 0x0 until the first size
            // change; the changed event follows only when a size change has happened since the
            // texture became available.
            if (surfaceTexture != null) {
                ISurfaceHolder holder = new InternalSurfaceHolder(renderView, surfaceTexture);
                callback.onSurfaceCreated(holder, width, height);
                if (sizeChanged) {
                    callback.onSurfaceChanged(holder, 0, width, height);
                }
            }
        }

        void removeRenderCallback(@NonNull IRenderCallback callback) {
            renderCallbacks.remove(callback);
        }

        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            sizeChanged = false;
            // The size passed in is not kept: the stored size is cleared and callbacks get 0x0,
            // and only onSurfaceTextureSizeChanged sets real dimensions.
            this.width = 0;
            this.height = 0;
            ISurfaceHolder holder = new InternalSurfaceHolder(renderView, surface);
            for (IRenderCallback callback : renderCallbacks.keySet()) {
                callback.onSurfaceCreated(holder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            sizeChanged = true;
            this.width = width;
            this.height = height;
            ISurfaceHolder holder = new InternalSurfaceHolder(renderView, surface);
            for (IRenderCallback callback : renderCallbacks.keySet()) {
                // TextureView reports no pixel format, so 0 is passed as the format, both here and
                // in the replay.
                callback.onSurfaceChanged(holder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Cleared before dispatch, so isReady is already false inside onSurfaceDestroyed.
            surfaceTexture = null;
            sizeChanged = false;
            width = 0;
            height = 0;
            ISurfaceHolder holder = new InternalSurfaceHolder(renderView, surface);
            for (IRenderCallback callback : renderCallbacks.keySet()) {
                callback.onSurfaceDestroyed(holder);
            }
            // Returning true lets TextureView release the SurfaceTexture itself once this returns,
            // so the texture is unusable after the callbacks finish.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    }
}
