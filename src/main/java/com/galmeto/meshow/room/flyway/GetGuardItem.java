/*
 * Renders one marquee banner that announces a guard purchase, as a single line of text drawn
 * through OpenGL. buildBitmap lays out three fixed labels, alternated with the nickname, room
 * owner nickname and guard name, into a bitmap. drawGuard turns that bitmap into buffers and a
 * texture, and draw then renders them each frame. refresh and release mark or discard that texture
 * state, and draw rebuilds it lazily on the next frame. All texture work in draw runs under lock,
 * which release also takes.
 */
package com.galmeto.meshow.room.flyway;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.MarqueeView;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 抢守护广告 模型
 *
 */
public class GetGuardItem extends MarqueeItem {

    private int bitmapWidth;
    private int bitmapHeight;

    private String nickname;
    private String roomOwnerNickname;
    private String guardName;
    private float itemWidth;
    private Object lock = new Object();
    /**
     * Once set, nothing here clears it, so a failed texture build stops this item from drawing for
     * good.
     */
    private boolean loadFailed;
    private int textureId;
    private boolean textureReady;
    private Bitmap bitmap;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Static, so shared by every instance; buildBitmap zeroes them at its start, so each call
     * measures the labels again.
     */
    private static float cachedFirstLabelWidth;
    private static float cachedSecondLabelWidth;
    private static float cachedThirdLabelWidth;
    private long guardId;

    private int labelColor;
    private int valueColor;

    protected GetGuardItem() {
        super(null, false);
    }

    @Override
    protected void refresh() {
        // draw sees textureReady false with a live textureId, deletes that texture and rebuilds it
        // from the existing bitmap.
        textureReady = false;
    }

    /**
     * Recycles the bitmap and zeroes textureId, so a later draw goes through drawGuard and
     * buildBitmap again.
     */
    @Override
    protected void release() {
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            if (vertexBuffer != null) {
                ((Buffer) vertexBuffer).clear();
            }
            if (texCoordBuffer != null) {
                ((Buffer) texCoordBuffer).clear();
            }
            if (indexBuffer != null) {
                ((Buffer) indexBuffer).clear();
            }
            textureId = 0;
        }
    }

    @Override
    protected float getWidth2() {
        return itemWidth;
    }

    /**
     * Identity is the guard name, nickname, guardId and room owner nickname; colors, timing and
     * texture state are ignored, so two announcements of the same purchase compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }

        if(obj==null){
            return false;
        }

        if (getClass() != obj.getClass()){
            return false;
        }

        GetGuardItem temp = (GetGuardItem)obj;

        if(guardName == null){
            if(temp.guardName != null){
                return false;
            }
        }else if(!guardName.equals(temp.guardName)){
            return false;
        }

        if(nickname == null){
            if(temp.nickname != null){
                return false;
            }
        }else if(!nickname.equals(temp.nickname)){
            return false;
        }

        if(guardId != temp.guardId){
            return false;
        }

        if(roomOwnerNickname == null){
            if (temp.roomOwnerNickname != null) {
                return false;
            }
        }else if(!roomOwnerNickname.equals(temp.roomOwnerNickname)){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, keeping equal items at equal hashes.
        int result = 1;

        result = result * 31 + ((guardName == null) ? 0:guardName.hashCode());

        result = result * 31 + ((nickname == null) ? 0 : nickname.hashCode());

        // Folds the 64-bit id into 32 bits by xoring its high half onto its low half.
        result = result * 31 + (int)(guardId ^ (guardId >>> 32));

        result = result * 31 + ((roomOwnerNickname == null) ? 0 : roomOwnerNickname.hashCode());

        return result;
    }

    /**
     * Called from draw with lock held and textureId zero; it reuses the bitmap unless it is
     * missing or recycled.
     */
    protected void drawGuard(GL10 gl) {
        if (textureId == 0) {
            if (bitmap == null || bitmap.isRecycled()) {
                buildBitmap();
            }
            try {
                vertexBuffer = createVertexBuffer(getWidth2(), MarqueeView.marqueeHeight, textSize);
                indexBuffer = createIndexBuffer();
                // texture coordinates cover only the drawn part of the power-of-two bitmap
                float f1 = itemWidth / bitmapWidth;
                float f2 = MarqueeView.marqueeHeight / bitmapHeight;
                texCoordBuffer = createFloatBuffer(new float[]{0, f2, f1, f2, 0, 0, f1, 0});
                textureId = uploadTexture(bitmap, gl);
                textureReady = true;
            } catch (Exception e) {
                // Any exception during buffer or texture setup marks the item failed, and draw
                // then returns early on every later frame.
                textureReady = false;
                loadFailed = true;
            }
        }
    }

    @Override
    protected void draw(GL10 gl) {
        synchronized (lock) {
            if (loadFailed) {
                return;
            }
            // A texture that refresh marked stale is deleted before a new one is uploaded, so GL
            // does not keep the old handle.
            if (!textureReady && textureId > 0) {
                gl.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }
            if (textureId == 0) {
                drawGuard(gl);
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            // Draws the quad from six indices as a triangle strip, with the client states switched
            // off again afterwards.
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    /**
     * Measures each segment, sums the widths into itemWidth (which getWidth2 reports), then draws
     * the segments left to right at their measured offsets.
     */
    public void buildBitmap() {
        cachedFirstLabelWidth = 0;
        cachedSecondLabelWidth = 0;
        cachedThirdLabelWidth = 0;

        paint.setFakeBoldText(false);

        float firstWidth = cachedFirstLabelWidth > 0 ? cachedFirstLabelWidth : (cachedFirstLabelWidth = paint.measureText(context.getString(R.string.get_guard_label_first)));
        // A null value measures as zero width, and its drawText step below is then skipped.
        float nicknameWidth = nickname != null ? paint.measureText(nickname) : 0;

        float secondWidth = cachedSecondLabelWidth > 0 ? cachedSecondLabelWidth : (cachedSecondLabelWidth = paint.measureText(context.getString(R.string.get_guard_label_second)));
        float galleryNameWidth = roomOwnerNickname != null ? paint.measureText(roomOwnerNickname) : 0;

        float thirdWidth = cachedThirdLabelWidth > 0 ? cachedThirdLabelWidth : (cachedThirdLabelWidth = paint.measureText(context.getString(R.string.get_guard_label_third)));
        float guardNameWidth = guardName != null ? paint.measureText(guardName) : 0;

        itemWidth = firstWidth + nicknameWidth + secondWidth + galleryNameWidth + thirdWidth + guardNameWidth;

        bitmapWidth = (int) itemWidth;
        bitmapWidth = nextPowerOfTwo(bitmapWidth);
        // On OutOfMemoryError the method returns early, leaving bitmap and itemWidth as they were
        // before the call.
        bitmapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);

        Log.d("GetGuardItem", "init wrapBitmap = " + bitmapWidth + " x " + bitmapHeight);

        Bitmap wrapBitmap;
        try {
            wrapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        Canvas canvas = new Canvas(wrapBitmap);

        float baseX = 0;
        // Baseline sits 20 dp from the top, scaled by screen density.
        int baseY = (int) (20 * Global.density);

        // Labels use labelColor and values use valueColor; baseX advances by each drawn width so
        // segments abut.
        if (firstWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(R.string.get_guard_label_first), baseX, baseY, paint);
            baseX += firstWidth;
        }

        if (nicknameWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(nickname, baseX, baseY, paint);
            baseX += nicknameWidth;
        }

        if (secondWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(R.string.get_guard_label_second), baseX, baseY, paint);
            baseX += secondWidth;
        }

        if (galleryNameWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(roomOwnerNickname, baseX, baseY, paint);
            baseX += galleryNameWidth;
        }

        if (thirdWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(R.string.get_guard_label_third), baseX, baseY, paint);
            baseX += thirdWidth;
        }

        if (guardNameWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(guardName, baseX, baseY, paint);
        }

        bitmap = wrapBitmap;
    }


    @Override
    public String toString() {
        // startTime is appended directly after the guard name, with no separator.
        return "nickname:" + nickname + " roomOwnerNickname:" + roomOwnerNickname + " guardName: " + guardName + startTime;
    }
}
