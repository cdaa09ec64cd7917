/*
 * Renders a side-by-side alpha video into a TextureView's SurfaceTexture. The constructor starts a
 * dedicated GL thread (run) that sets up EGL on the output texture, creates the decoding texture
 * and then loops: it sleeps on lock until onFrameAvailable, a setter or release wakes it, latches
 * the newest frame and draws one quad sized by drawFrame's fit computation. Setters and callbacks
 * may come from any thread and touch only the fields guarded by lock. All EGL and GL calls stay on
 * the GL thread, which also frees everything once release stops it.
 */
package com.galmeto.kkalphavideo.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an alpha video onto the SurfaceTexture of a TextureView on its own GL thread. Each video
 * frame carries the alpha mask in its left half and the colour picture in its right half; the
 * output shows the colour picture with that transparency. The player decodes into
 * getSurfaceTexture(), which exists once the GL thread is up.
 */
public class VideoTextureSurfaceRenderer implements Runnable,
        SurfaceTexture.OnFrameAvailableListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * FIT_IN shows the whole picture inside the view, FIT_OUT fills the view and crops the rest.
     */
    public enum FitType {
        FIT_IN,
        FIT_OUT
    }

    private static final String TAG = "AlphaVideoRenderer";

    /**
     * Each vertex gets two sample points: x squeezed into 0..0.5 for the mask and shifted into
     * 0.5..1 for the colour, both then passed through the SurfaceTexture transform. For x = 1 the
     * mask is read at 0.5 and the colour at 1.0; for x = 0 at 0.0 and 0.5.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vAlphaCoord;\n"
                    + "varying vec2 vColorCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vAlphaCoord = (uSTMatrix * vec4(aTextureCoord.x * 0.5, aTextureCoord.y, 0.0, 1.0)).xy;\n"
                    + "  vColorCoord = (uSTMatrix * vec4(0.5 + aTextureCoord.x * 0.5, aTextureCoord.y, 0.0, 1.0)).xy;\n"
                    + "}\n";

    /**
     * The mask's red channel becomes the alpha and the colour is multiplied by it, so the output
     * is premultiplied; where the mask is black the pixel is fully transparent, where it is white
     * the colour shows unchanged.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vAlphaCoord;\n"
                    + "varying vec2 vColorCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  vec3 rgb = texture2D(sTexture, vColorCoord).rgb;\n"
                    + "  float a = texture2D(sTexture, vAlphaCoord).r;\n"
                    + "  gl_FragColor = vec4(rgb * a, a);\n"
                    + "}\n";

    /**
     * Corners of a quad covering the whole viewport in clip space, ordered for a triangle strip:
     * bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    /**
     * Texture coordinates for the same four corners in the same order, so the whole frame maps
     * onto the quad before the vertex shader halves it.
     */
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * The TextureView's texture that EGL renders into; the view shows whatever is swapped onto it.
     */
    private final SurfaceTexture outputTexture;

    /**
     * Guards the sizes, fit, scales and the running, frameAvailable and redraw flags; the GL
     * thread waits on this monitor and every writer notifies it.
     */
    private final Object lock = new Object();

    /**
     * Written once on the GL thread and read by the player's owner on another thread, hence
     * volatile.
     */
    private volatile SurfaceTexture videoTexture;

    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;
    private FitType fitType = FitType.FIT_IN;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float scaleZ = 1f;

    /**
     * running turns false only through release or an interrupt; redraw starts true so the first
     * pass of the loop draws at once, clearing the surface before any frame exists.
     */
    private boolean running = true;
    private boolean frameAvailable = false;
    private boolean redraw = true;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private int program;
    private int textureId;
    private int positionHandle;
    private int textureCoordHandle;
    private int mvpMatrixHandle;
    private int stMatrixHandle;

    /**
     * mvpMatrix is rebuilt on every draw; stMatrix holds the transform of the last latched frame
     * and stays identity for draws before the first frame.
     */
    private final float[] mvpMatrix = new float[16];
    private final float[] stMatrix = new float[16];

    /**
     * Field initialisers run before the constructor body, so both buffers exist before the GL
     * thread can read them.
     */
    private final FloatBuffer positionBuffer = floatBuffer(POSITIONS);
    private final FloatBuffer textureCoordBuffer = floatBuffer(TEXTURE_COORDS);

    public VideoTextureSurfaceRenderer(Context context, SurfaceTexture texture, int width, int height) {
        this.outputTexture = texture;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Set before the thread starts, so the GL thread never sees an unset transform.
        Matrix.setIdentityM(stMatrix, 0);
        // The thread starts inside the constructor; every field it reads has been assigned by this
        // point.
        Thread thread = new Thread(this, TAG);
        thread.start();
    }

    /**
     * The texture the video is decoded into; null until the GL thread has started.
     */
    public SurfaceTexture getSurfaceTexture() {
        return videoTexture;
    }

    public void setFitType(FitType fitType) {
        synchronized (lock) {
            // A null fit keeps the current one, but a redraw is still requested.
            if (fitType != null) {
                this.fitType = fitType;
            }
            requestRedraw();
        }
    }

    /**
     * Extra scale of the picture per axis; 0 or less leaves that axis unscaled.
     */
    public void setScale(float scaleX, float scaleY, float scaleZ) {
        synchronized (lock) {
            this.scaleX = scaleX > 0 ? scaleX : 1f;
            this.scaleY = scaleY > 0 ? scaleY : 1f;
            this.scaleZ = scaleZ > 0 ? scaleZ : 1f;
            requestRedraw();
        }
    }

    public void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
        // Only the size is taken; drawing keeps going to the texture given to the constructor.
        onSurfaceSizeChanged(width, height);
    }

    public void onSurfaceSizeChanged(int width, int height) {
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
            requestRedraw();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        synchronized (lock) {
            videoWidth = width;
            videoHeight = height;
            requestRedraw();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May arrive on a thread other than the GL thread; the loop in run picks the flag up, and
        // several frames arriving during one draw lead to a single update of the latest one.
        synchronized (lock) {
            frameAvailable = true;
            lock.notifyAll();
        }
    }

    /**
     * Stops the GL thread, which then frees its GL objects and the video texture.
     */
    public void release() {
        synchronized (lock) {
            // Does not wait for the GL thread; that thread releases the texture handed out by
            // getSurfaceTexture on its way out.
            running = false;
            lock.notifyAll();
        }
    }

    private void requestRedraw() {
        // Callers must hold lock, since notifyAll without owning the monitor throws
        // IllegalMonitorStateException; every caller here calls it inside synchronized (lock).
        redraw = true;
        lock.notifyAll();
    }

    @Override
    public void run() {
        // On failure, whatever EGL objects were already created are torn down before the fallback
        // texture is handed out.
        if (!initEgl()) {
            Log.e(TAG, "egl init failed");
            releaseEgl();
            // The player still needs a texture to decode into; without GL nothing is shown.
            SurfaceTexture fallback = new SurfaceTexture(0);
            videoTexture = fallback;
            synchronized (lock) {
                // Nothing is ever drawn on this path; the thread only waits for release or an
                // interrupt and then frees the fallback texture.
                while (running) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
            fallback.release();
            return;
        }
        initGl();
        // The SurfaceTexture is tied to textureId in this thread's current context, so
        // updateTexImage below must run on this thread.
        SurfaceTexture texture = new SurfaceTexture(textureId);
        texture.setOnFrameAvailableListener(this);
        videoTexture = texture;

        while (true) {
            boolean newFrame;
            synchronized (lock) {
                // Sleeps until there is a new frame, a redraw request or a stop; an interrupt is
                // treated like release.
                while (running && !frameAvailable && !redraw) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                if (!running) {
                    break;
                }
                // Both flags are read and cleared under the lock, so a frame arriving while
                // drawing sets frameAvailable again and causes the next pass.
                newFrame = frameAvailable;
                frameAvailable = false;
                redraw = false;
            }
            // GL work runs outside the lock so setters never block on drawing; a pure redraw skips
            // updateTexImage and draws the last latched frame with the new layout.
            if (newFrame) {
                try {
                    // Latches the newest frame into textureId and fetches its transform for the
                    // shader; a failure is logged and the previous image is drawn again.
                    texture.updateTexImage();
                    texture.getTransformMatrix(stMatrix);
                } catch (RuntimeException e) {
                    Log.e(TAG, "updateTexImage failed", e);
                }
            }
            drawFrame();
            // The swap happens even when drawFrame only cleared, so a transparent frame replaces
            // the old picture.
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }

        // Cleanup runs while the context is still current: listener, texture, GL objects, then the
        // EGL objects last.
        texture.setOnFrameAvailableListener(null);
        texture.release();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        GLES20.glDeleteProgram(program);
        releaseEgl();
    }

    private void drawFrame() {
        int sw;
        int sh;
        int vw;
        int vh;
        FitType fit;
        float sx;
        float sy;
        float sz;
        // One snapshot under the lock keeps sizes, fit and scales consistent for the whole draw.
        synchronized (lock) {
            sw = surfaceWidth;
            sh = surfaceHeight;
            vw = videoWidth;
            vh = videoHeight;
            fit = fitType;
            sx = scaleX;
            sy = scaleY;
            sz = scaleZ;
        }
        GLES20.glViewport(0, 0, sw, sh);
        // Clearing to transparent black lets the views behind show wherever the quad does not
        // reach.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Until both the surface and the video sizes are known, only the cleared frame is shown.
        if (vw <= 0 || vh <= 0 || sw <= 0 || sh <= 0) {
            return;
        }

        // The visible picture is the right half of the video frame.
        float contentRatio = (vw / 2f) / vh;
        float viewRatio = (float) sw / sh;
        float fitX;
        float fitY;
        boolean wider = contentRatio > viewRatio;
        // Example, video 1440x1280 (content ratio 0.5625) in a 1080x1080 view (ratio 1): the
        // content is narrower, so FIT_IN takes the else branch with fitX = 0.5625 and fitY = 1,
        // leaving bars left and right; FIT_OUT takes this branch with fitX = 1 and fitY = 1.78, so
        // the picture overflows and is cut at top and bottom.
        if ((fit == FitType.FIT_IN) == wider) {
            fitX = 1f;
            fitY = viewRatio / contentRatio;
        } else {
            fitX = contentRatio / viewRatio;
            fitY = 1f;
        }
        Matrix.setIdentityM(mvpMatrix, 0);
        // The scale acts directly on clip space, where 1 is the full viewport along that axis; the
        // user scale multiplies the fit factor.
        Matrix.scaleM(mvpMatrix, 0, fitX * sx, fitY * sy, sz);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        positionBuffer.position(0);
        // Two floats per vertex; the attribute's missing z and w default to 0 and 1.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Attribute arrays are disabled again so no enabled state is left between draws.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
    }

    private boolean initEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            return false;
        }
        int[] version = new int[2];
        // Writes the major and minor EGL version into version[0] and version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            return false;
        }
        // An 8-bit alpha channel is requested so the output surface keeps the transparency written
        // by the shader.
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            return false;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            return false;
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        // EGL takes the TextureView's SurfaceTexture as the native window, so each swap lands in
        // the view.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], outputTexture, surfaceAttribs, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            return false;
        }
        // Binds the context to the calling thread, which is why run calls this on the GL thread
        // before initGl.
        return EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    private void releaseEgl() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before surface and context are destroyed; the handles are
            // reset afterwards so a second call does nothing.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    private void initGl() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A failed link is only logged; drawing goes on with the program as it is.
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // Shaders attached to a program are only flagged for deletion and stay in use until the
        // program is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        // Looked up by the names used in the shader sources; a renamed shader variable gives -1
        // here.
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // External OES textures are what SurfaceTexture streams into; they have no mipmaps, so
        // plain linear filtering and edge clamping are set.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The handle is returned even when compiling failed; the failure then shows again as a
        // failed link.
        if (compiled[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct, in native byte order,
        // four bytes per float; the position is reset so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
