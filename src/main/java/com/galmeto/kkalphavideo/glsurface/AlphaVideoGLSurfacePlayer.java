/*
 * A GLSurfaceView that starts hidden, draws above the window and renders through a
 * GLVideoAlphaRenderer with OpenGL ES 2.0. Setup sets the EGL version and config before
 * setRenderer, and pause and resume reach the renderer after the view's own handling.
 */
package com.galmeto.kkalphavideo.glsurface;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

public class AlphaVideoGLSurfacePlayer extends GLSurfaceView {

    private GLVideoAlphaRenderer renderer;

    public AlphaVideoGLSurfacePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {

        setVisibility(GONE);
        setZOrderOnTop(true);
        setEGLContextClientVersion(2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);  // Alpha used for plane blending.
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            // Older versions get 5-6-5 colour with 8-bit alpha and no depth buffer, and the
            // surface format is left unchanged.
            setEGLConfigChooser(5, 6, 5, 8, 0, 0);
        }

        renderer = new GLVideoAlphaRenderer(context);

        // setRenderer starts the GL thread, so the EGL calls above must come before it.
        setRenderer(renderer);
    }

    @Override
    public void onPause() {
        super.onPause();
        renderer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.resume();
    }
}
