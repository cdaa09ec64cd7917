package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.text.TextPaint;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One entry of the marquee (GL runway). A subclass draws its content into a bitmap, uploads it as
 * a texture and draws a textured quad of {@link #getWidth2()} by {@link MarqueeView#marqueeHeight}
 * pixels; {@link MarqueeManager} moves it across the view. Texture sizes are powers of two.
 */
public abstract class MarqueeItem {

    protected Context context;

    protected TextPaint paint;

    /**
     * Text size of the paint in pixels (12 dp).
     */
    protected float textSize;

    protected float itemHeight = MarqueeView.marqueeHeight;

    protected long startTime;

    /**
     * Display style; 2 and above get the light sweep when shown.
     */
    protected int state;

    /**
     * Invoked once the item's bitmap is fully drawn.
     */
    protected Callback0 callback;

    /**
     * Told when the item's content (and width) changes after it was queued.
     */
    protected OnMarqueeItemUpdateListener updateListener;

    /**
     * @param context null uses the application context
     * @param boldText whether the text is drawn in fake bold
     */
    public MarqueeItem(Context context, boolean boldText) {
        this.context = context != null ? context : KKCommonApplication.getInstance();
        textSize = 12 * Global.density;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(boldText);
    }

    /**
     * Marks the texture stale, so the next draw builds it again.
     */
    protected abstract void refresh();

    /**
     * Frees the bitmap and buffers; the next draw builds them again.
     */
    protected abstract void release();

    /**
     * Draws the item at the origin of the current model-view matrix, on the GL thread.
     */
    protected abstract void draw(GL10 gl);

    /**
     * Width of the item in pixels.
     */
    protected abstract float getWidth2();

    public int getState() {
        return state;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCallback(Callback0 callback) {
        this.callback = callback;
    }

    public void setUpdateListener(OnMarqueeItemUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Smallest power of two not below value (at least 1), e.g. 300 gives 512.
     */
    protected int nextPowerOfTwo(int value) {
        int result = 1;
        while (result < value) {
            result <<= 1;
        }
        return result;
    }

    /**
     * Quad of width by height pixels with its bottom-left corner at the origin, in the order
     * bottom-left, bottom-right, top-left, top-right (matching the texture coordinates of the
     * subclasses). The text size is not part of the geometry.
     */
    protected FloatBuffer createVertexBuffer(float width, float height, float textSize) {
        float[] vertices = new float[]{
                0, 0,
                width, 0,
                0, height,
                width, height,
        };
        return createFloatBuffer(vertices);
    }

    protected FloatBuffer createFloatBuffer(float[] values) {
        ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bb.asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * Six indices drawing the quad as a triangle strip (two triangles and two empty ones).
     */
    protected ShortBuffer createIndexBuffer() {
        short[] indices = new short[]{0, 1, 2, 3, 3, 3};
        ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = bb.asShortBuffer();
        buffer.put(indices);
        buffer.position(0);
        return buffer;
    }

    /**
     * Uploads the bitmap as a new 2D texture and returns its id.
     */
    protected int uploadTexture(Bitmap bitmap, GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /**
     * Top offset that centres the bitmap vertically in the item; 0 for a null bitmap or one at
     * least as tall as the item.
     */
    protected float calcYOffset(Bitmap bitmap) {
        if (bitmap == null || bitmap.getHeight() >= itemHeight) {
            return 0;
        }
        return (itemHeight - bitmap.getHeight()) / 2f;
    }

    /**
     * Scales the bitmap to 80% of the item height, keeping its aspect ratio.
     */
    protected Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getHeight() == 0) {
            return bitmap;
        }
        float scale = itemHeight * 0.8f / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Count as shown in the marquee, e.g. "x3".
     */
    protected String formatTime(long count) {
        return "x" + count;
    }
}
