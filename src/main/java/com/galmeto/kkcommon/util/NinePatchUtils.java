/*
 * Builds a NinePatchDrawable by writing a serialized nine-patch chunk by hand in native byte
 * order. info needs at least four values for the divs. Exactly eight values also supply padding;
 * any other length leaves the padding at zero.
 */
package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchUtils {

    public static NinePatchDrawable createNinePatch(Bitmap bitmap, int... info) {
        int paddingLeft = info[0];
        int paddingRight = info[1];
        int paddingTop = info[2];
        int paddingBottom = info[3];
        int stretchVLeft, stretchVRight;
        int stretchHTop, stretchHBottom;
        // x-divs come from info[2] and info[3], y-divs from info[0] and info[1]; for example, {10,
        // 20, 5, 15} gives x-divs 5, 15 and y-divs 10, 20.
        int[] mXDivs = new int[]{paddingTop, paddingBottom};
        int[] mYDivs = new int[]{paddingLeft, paddingRight};
        Rect padding = new Rect();
        // 84 bytes = 4 header bytes + 7 ints (28) + 4 div ints (16) + 9 color ints (36).
        ByteBuffer chunk = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        // These three bytes match the counts written below: two x-divs, two y-divs and nine
        // colors.
        chunk.put((byte) 2);
        chunk.put((byte) 2);
        chunk.put((byte) 9);
        chunk.putInt(0); // skipped
        chunk.putInt(0); // skipped

        // info[6], info[7], info[4] and info[5] go into the chunk in the same left, right, top,
        // bottom order as the padding Rect.
        if (info.length == 8) {
            stretchVLeft = info[6];
            stretchVRight = info[7];
            stretchHTop = info[4];
            stretchHBottom = info[5];
            chunk.putInt(stretchVLeft);
            chunk.putInt(stretchVRight);
            chunk.putInt(stretchHTop);
            chunk.putInt(stretchHBottom);
            padding.top = stretchHTop;
            padding.bottom = stretchHBottom;
            padding.left = stretchVLeft;
            padding.right = stretchVRight;
        } else {
            chunk.putInt(0);
            chunk.putInt(0);
            chunk.putInt(0);
            chunk.putInt(0);
        }

        chunk.putInt(0); // skipped

        // x-divs
        chunk.putInt(mXDivs[0]);
        chunk.putInt(mXDivs[1]);

        // y-divs
        chunk.putInt(mYDivs[0]);
        chunk.putInt(mYDivs[1]);

        // colors
        for (int i = 0; i < 9; i++) {
            chunk.putInt(1);
        }

        NinePatchDrawable ninePatch = new NinePatchDrawable(ResourceUtil.getResources2(), bitmap, chunk.array(), padding, null);
        return ninePatch;
    }
}
