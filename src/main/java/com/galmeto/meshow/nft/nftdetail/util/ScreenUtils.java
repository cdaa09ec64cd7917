/*
 * Static display-metric helper backed by the application-wide context, so callers need no Context
 * of their own.
 */
package com.galmeto.meshow.nft.nftdetail.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.galmeto.kkcommon.KKCommonApplication;

public final class ScreenUtils {
    private ScreenUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取屏幕的宽度，px
     *
     * @return 屏幕宽px
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) KKCommonApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        // getRealSize reports the full display, including areas under the system bars.
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }
}
