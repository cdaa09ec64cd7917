/*
 * Blurs the bottom part of a bitmap with the RenderScript intrinsic blur and returns a new
 * ARGB_8888 copy, leaving the input bitmap unchanged.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptIntrinsicBlur;

public class GaussianBlurUtil {
    public static Bitmap blur(Context context, Bitmap bitmap, float part, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Rows outside the launch range keep these copied pixels, so the top stays sharp.
        Bitmap outBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        RenderScript rs = RenderScript.create(context);

        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

        // 通过ScriptIntrinsicBlur的create方法创建一个模糊效果的RenderScript
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // part 为底部需要模糊的区域占总高度的比例，如 part 为0.5，则只模糊下半部分
        theIntrinsic.setInput(tmpIn);
        // 设置模糊半径，范围0-25
        theIntrinsic.setRadius(radius);
        // 将结果输出到输出内存中。

        Script.LaunchOptions launchOptions = new Script.LaunchOptions();
        // Example: height 1000 and part 0.5 give startY 500, so rows 500 to 999 are blurred; part
        // 1 blurs the whole image.
        int startY = (int) (height * (1 - part));
        launchOptions.setY(startY, height);
        launchOptions.setX(0, width);
        theIntrinsic.forEach(tmpOut, launchOptions);

        tmpOut.copyTo(outBitmap);

        // Allocations and the RenderScript context are released only after the result is copied
        // back into outBitmap.
        tmpIn.destroy();

        tmpOut.destroy();

        rs.destroy();


        return outBitmap;
    }
}
