/*
 * Draws one runway item's bitmap as a horizontally scrolling textured quad with OpenGL ES 2.0. The
 * constructor compiles the program and uploads the bitmap, so it needs a current GL context.
 * onSurfaceSizeChanged must then set the view size and matrices before initialize, which renders
 * one frame and advances the scroll through updateMatrix. The item's queueLevel sets how many
 * passes run before finished is set, after which isReady deletes the GL objects. A per-second
 * frame count raises the step size when fewer than 80 frames were drawn.
 */
package com.galmeto.meshow.room.runway;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.galmeto.kkalphavideo.OpenGlUtils;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class NormalRunwayDrawer extends RunwayDrawer implements IRunInfo {

    // interleaved per vertex: position x, y, texture u, v
    private static float[] VERTICES = {
            -1.0f, 1.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 1.0f, 1.0f
    };
    protected int textureWidth;
    protected float scale;
    protected float startX;
    protected int textureHeight;
    Callback1<Integer> progressCallback;
    protected float loopX;
    protected boolean finished;
    protected int viewWidth;
    protected int viewHeight;
    protected float wrapX;
    private final NormalRunwayItem item;
    private final int loopType;
    private final int textureId;
    private FloatBuffer vertexBuffer;
    private int program;
    private final int textureLocation;
    private int matrixLocation;
    private int positionLocation;
    private final int texCoordLocation;
    /**
     * Pass counter starting at 1, compared with loopType to decide whether to wrap or finish.
     */
    private int loopCount = 1;
    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    protected float[] mvpMatrix = new float[16];
    /**
     * Change of offset per frame in GL x units; a negative value moves the quad left. computeFix
     * replaces it.
     */
    protected float speed = -0.002f;
    float offset = 1.0f;
    /**
     * Set by the frame-rate check in initialize. At 0, updateMatrix uses speed unchanged.
     */
    private float speedMultiplier = 0.0f;
    long lastFpsTime = 0;
    int frameCount = 0;

    public NormalRunwayDrawer(NormalRunwayItem item) {
        this.item = item;
        this.loopType = item.queueLevel;
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTICES.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(VERTICES);
        ((Buffer) vertexBuffer).position(0);
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, OpenGlUtils.readRawText(KKCommonApplication.getInstance(), R.raw.runway_vertex_shader));
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, OpenGlUtils.readRawText(KKCommonApplication.getInstance(), R.raw.runway_fragment_shader));
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Once linked, the program keeps the shaders, so the shader objects can be deleted here.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // loadTexture also records textureWidth and textureHeight, which onSurfaceSizeChanged
        // divides by, and it recycles the item's bitmap.
        textureId = loadTexture(item.getBitmap2());
        textureLocation = GLES20.glGetUniformLocation(program, "sTexture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        matrixLocation = GLES20.glGetUniformLocation(program, "uMatrix");
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
    }

    private void releaseGl() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        GLES20.glDeleteProgram(program);
    }

    @Override
    public void draw() {
        if (finished) {
            return;
        }
        releaseGl();
    }

    /**
     * Example with scale 0.5: all = 3. At offset 1.5, maxX + scale = 3, giving 0; at offset -1.5,
     * it is 0, giving 100.
     */
    public int getProgress() {
        float maxX = 1 + offset;
        float all = 2 * (1 + scale);
        return (int) (100.0F * ((all - (maxX + scale)) / all));
    }

    /**
     * With loopType 0 or 1 there is one pass, ending at loopX or at wrapX respectively. With
     * loopType 2, the first pass wraps at wrapX and the second ends at loopX. With a higher
     * loopType, every pass wraps at wrapX and the last one finishes there.
     */
    protected float[] updateMatrix() {
        if (speedMultiplier > 0.0f) {
            offset += speed * speedMultiplier;
        } else {
            offset += speed;
        }
        if (loopType == 0) {
            if (offset < loopX) {
                finished = true;
            }
        } else if (loopType == 2 && loopCount == loopType) {// last pass ends once it has scrolled past loopX
            if (offset < loopX) {
                finished = true;
            }
        } else if (offset < wrapX) {// scrolled out: finish or start the next pass
            if (loopCount == loopType) {
                finished = true;
            } else {
                loopCount++;
                offset = startX;
            }
        }
        // Cloning keeps the translation from building up in mvpMatrix from frame to frame.
        float[] realMatrix = mvpMatrix.clone();
        Matrix.translateM(realMatrix, 0, offset, 0, 0.0f);
        if (null != progressCallback) {
            progressCallback.invoke(getProgress());
        }
        return realMatrix;
    }

    /**
     * Runs only when statusBarHidden is true. Example: view 1080x100 and texture 540x100 give
     * widthRatio 2, so scale becomes 0.5, startX 2.5, speed -0.0025, wrapX -2.5 and loopX -0.5.
     */
    protected void computeFix(boolean statusBarHidden) {
        if (statusBarHidden) {
            float widthRatio = viewWidth / (textureWidth * ((float) viewHeight / textureHeight));
            scale = widthRatio;
            if (widthRatio < 1) {
                offset = startX = (scale + 1);
                Log.logHttpReturn("hsw", "runway fix=" + scale);
                speed = -scale / 200;
                wrapX = -(1 + scale);
                loopX = scale - 1;
            } else {
                offset = startX = ((scale = textureWidth / (viewWidth * ((float) textureHeight / viewHeight))) + 2.0F);
                Log.logHttpReturn("hsw", "runway fix=" + scale);
                speed = -scale / 200;
                wrapX = -(2 + scale);
                loopX = -scale;
            }
        }
    }

    /**
     * Returns 0 when no texture name was generated or the bitmap is null. After upload the bitmap
     * is recycled, so callers must not use it again.
     */
    public int loadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        if (textures[0] == 0) {
            return 0;
        }
        if (bitmap == null) {
            GLES20.glDeleteTextures(1, textures, 0);
            return 0;
        }
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Passing false skips computeFix, so startX, wrapX and loopX stay 0 and speed stays
        // -0.002.
        onSurfaceSizeChanged(width, height, false);
    }

    @Override
    public int getState() {
        return loopType;
    }

    /**
     * Renders one frame. The vertex stride is 16 bytes (4 floats), so positions start at float 0
     * and texture coordinates at float 2 of each vertex.
     */
    @Override
    public void initialize() {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        //清空颜色缓存区
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, updateMatrix(), 0);
        // position data starts at index 0
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        // texture coordinates start at index 2
        ((Buffer) vertexBuffer).position(2);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        //激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        //应用纹理数据
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        frameCount++;
        if (lastFpsTime == 0) {
            lastFpsTime = System.currentTimeMillis();
        }
        // Once a second, a count below 80 sets the multiplier by integer division: 50 frames give
        // 1 and 30 give 2.
        if (System.currentTimeMillis() > lastFpsTime + 1000) {
            lastFpsTime = System.currentTimeMillis();
            if (80 > frameCount) {// fewer frames than expected: scroll faster per frame
                speedMultiplier = 80 / frameCount;
            }
            frameCount = 0;
        }
    }

    @Override
    public NormalRunwayItem getRunwayItem() {
        return item;
    }

    @Override
    public boolean isReady() {
        if (finished) {
            releaseGl();
        }
        return finished;
    }

    /**
     * The orthographic x range is ±ratio/textureRatio, so the 2-unit quad fills the view height
     * and spans viewHeight * textureWidth / textureHeight pixels, keeping the bitmap's aspect
     * ratio.
     */
    @Override
    public void onSurfaceSizeChanged(int width, int height, boolean statusBarHidden) {
        viewWidth = width;
        viewHeight = height;
        float textureRatio = (float) textureWidth / textureHeight;
        float ratio = (float) width / height;

        computeFix(statusBarHidden);
        Matrix.orthoM(projectionMatrix, 0, -ratio / textureRatio, ratio / textureRatio, -1, 1, 3, 7);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 7f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    @Override
    public void setProgressListener(Callback1<Integer> callback1) {
        this.progressCallback = callback1;
    }
}
