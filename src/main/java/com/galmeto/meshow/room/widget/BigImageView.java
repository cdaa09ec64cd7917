/*
 * Shows a tall bitmap by cutting it into horizontal strips no taller than the GL maximum texture
 * size and drawing them stacked. setImageBitmap resizes the view to the screen width at the
 * bitmap's aspect ratio. It then decodes the strips on a background thread into the shared tiles
 * list, and onDraw reads a copy of that list under the same lock. Each decoded strip triggers a
 * redraw, so the image appears one band at a time.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BigImageView extends ImageView {

    private BitmapRegionDecoder regionDecoder;
    private Rect srcRect;
    private Rect dstRect;

    private Paint paint;
    private List<Bitmap> tiles;

    private Rect regionRect;

    private int displayWidth;

    private static int maxTextureSize;
    int tileCount;

    // largest texture the GL driver accepts, but at least 2048
    static {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        maxTextureSize = Math.max(maxSize[0], 2048);
    }

    public BigImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();

    }

    private void initialize() {
        displayWidth = Global.screenWidth;
        tiles = new ArrayList<Bitmap>();
        srcRect = new Rect();
        dstRect = new Rect();
        regionRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw does not call the ImageView implementation, so only the decoded tiles are ever
        // painted, never the bitmap passed to super.
        if(null == tiles){
            return;
        }

        List<Bitmap> snapshot;
        synchronized (tiles) {
            // Copying under the lock lets drawing run while the decoder thread keeps adding tiles.
            snapshot = new ArrayList<Bitmap>(tiles);
        }
        int count = snapshot.size();
        int dstRectTop = -1;
        for(int i = 0; i < count; i++){
            Bitmap tile = snapshot.get(i);
            dstRect.left = 0;
            dstRect.top = getHeight() * i / count;
            // Each band after the first starts at the previous bottom, so integer rounding leaves
            // no gaps. For example, with a height of 1000 and 3 tiles, the bands are 0 to 333, 333
            // to 666 and 666 to 999.
            if(dstRectTop > -1){
                dstRect.top = dstRectTop;
            }
            dstRect.right = getWidth();
            dstRect.bottom = dstRect.top + getHeight() / count;
            dstRectTop = dstRect.bottom;
            Log.logDoTaskMsgIn("BigImageView", "onDraw count = "+count+" ** src = "+srcRect.toString()+" ** dst = " + dstRect);
            canvas.drawBitmap(tile, null, dstRect, paint);
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (null != bm){
            // The height follows the bitmap's aspect ratio. For example, a 1000x5000 bitmap on a
            // 1080-pixel-wide screen gives a view 5400 pixels tall.
            float scaleRatio = (float)bm.getHeight()/(float)bm.getWidth();
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = displayWidth;
            params.height = (int)((float)params.width*scaleRatio);
            setLayoutParams(params);
        }
        // decode the bitmap in horizontal strips off the UI thread
        new Thread() {
            @Override
            public void run() {
                // Locking on the view makes overlapping setImageBitmap calls decode one after
                // another instead of sharing regionDecoder and regionRect at the same time.
                synchronized (BigImageView.this) {
                    try {
                        synchronized (tiles) {
                            tiles.clear();
                        }
                        // This is ceiling division. For example, a height of 5000 with a limit of
                        // 2048 gives 3 tiles.
                        tileCount = (bm.getHeight() + maxTextureSize - 1) / maxTextureSize;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // BitmapRegionDecoder reads encoded image data, so the bitmap is first
                        // re-encoded to JPEG at quality 70 in memory.
                        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        byte[] data = baos.toByteArray();
                        ByteArrayInputStream bais = new ByteArrayInputStream(data);
                        if (regionDecoder != null && !regionDecoder.isRecycled()) {
                            regionDecoder.recycle();
                        }
                        regionDecoder = BitmapRegionDecoder.newInstance(bais, true);
                        Log.logDoTaskMsgIn("BigImageView", "setImageBitmap imageCount = "+tileCount+" ** maxHeight = "+maxTextureSize+" ** bm.getHeight() = "+bm.getHeight());
                        for(int i = 0; i < tileCount; i++){
                            regionRect.left = 0;
                            // For a height of 5000 and 3 tiles, the tops are 0, 1666 and 3333, and
                            // each strip is 1666 rows tall.
                            regionRect.top = bm.getHeight() * i / tileCount;
                            regionRect.right = bm.getWidth();
                            regionRect.bottom = regionRect.top + bm.getHeight() / tileCount;
                            Bitmap tile = regionDecoder.decodeRegion(regionRect, null);
                            synchronized (tiles) {
                                tiles.add(tile);
                            }
                            // Invalidating after each tile lets the strips appear as they are
                            // decoded, not only when all are done.
                            postInvalidate();
                        }
                        regionDecoder.recycle();
                        postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
