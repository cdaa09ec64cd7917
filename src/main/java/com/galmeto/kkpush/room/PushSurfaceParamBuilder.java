/*
 * Builds RelativeLayout.LayoutParams for the push video surface from the screen size held in
 * Global. It can build a centred 16:9 full-screen frame, a frame placed by a fractional Region, or
 * one that fills the parent. Region frames are sized against a template aspect read from the
 * application as pkTemplateW and pkTemplateH, which default to 4:3. They are pushed down by
 * Global.topOffset plus the status bar height.
 */
package com.galmeto.kkpush.room;

import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.Region;

public class PushSurfaceParamBuilder {
    /**
     * 创建全屏播放音视频的布局参数 -- {@link RelativeLayout.LayoutParams}
     */
    public static RelativeLayout.LayoutParams createFullScreenParams() {
        int width;
        int height = Global.screenWidth;
        // The frame's height equals the screen width, e.g. screenWidth 1080 gives 1920 by 1080.
        width = Global.screenWidth * 16 / 9;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A frame wider than the screen gets equal negative margins, e.g. screenHeight 1800 and
        // width 1920 give -60 per side.
        if (width > Global.screenHeight) {
            params.leftMargin = (Global.screenHeight - width) / 2;
            params.rightMargin = (Global.screenHeight - width) / 2;
        }
        return params;
    }

    public static RelativeLayout.LayoutParams createRegionParams(Region region) {

        int height = Global.screenWidth * 6 / 7;
        int pkTemplateW;
        if (KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW") == null) {
            pkTemplateW = 4;
        } else {
            pkTemplateW = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateW");
        }
        int pkTemplateH;
        if (KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH") == null) {
            pkTemplateH = 3;
        } else {
            pkTemplateH = KKCommonApplication.getInstance().getIntegerOrNull("pkTemplateH");
        }
        // 适配宽像素点与高像素点
        if (pkTemplateW > 0 && pkTemplateH > 0) {
            height = (int) (Global.screenWidth * pkTemplateH * 1.0f / pkTemplateW);
        }
        if (region != null) {
            // Region fields are fractions: width, x and also y scale by the screen width, height
            // by the template height, e.g. region.width 0.5 gives 540 on a 1080 screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (region.width * Global.screenWidth),
                    (int) (height * region.height));
            // 左边距
            params.leftMargin = (int) (region.x * Global.screenWidth);
            params.topMargin = Global.topOffset + (int) (region.y * Global.screenWidth) +
                    ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());
            return params;
        } else {
            // 半屏播放视频
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Global.screenWidth / 2, height);
            params.topMargin = Global.topOffset + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());
            return params;
        }
    }

    /**
     * 创建父布局大小的布局参数 -- {@link RelativeLayout.LayoutParams}
     */
    public static RelativeLayout.LayoutParams createMatchParentParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
    }
}
