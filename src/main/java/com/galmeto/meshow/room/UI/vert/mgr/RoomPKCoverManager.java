/*
 * Manages the overlay layout drawn over PK player areas: a PKCoverLayout found in the root view, a
 * map of per-user cover views keyed by user id, and gradient color arrays built once in the
 * constructor. Changes to the whole layout's visibility are posted to a Handler on the main
 * looper, so hide() can be called from any thread. release() first drops pending posts and then
 * clears children, colors, the map and the current region. The size fields are static, so a size
 * set through updateLayoutParams is shared by every instance.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.PKCoverLayout;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.HashMap;

public class RoomPKCoverManager {

    private final static String logTag = RoomPKCoverManager.class.getSimpleName();

    // 房间界面可见区域的大小
    private static int coverWidth = (int) Global.screenWidth;
    /**
     * Default height is three quarters of the width, e.g. a 1080 px screen gives 810. It stays in
     * use until updateLayoutParams supplies a positive height.
     */
    private static int coverHeight = (int) (coverWidth * 3.0f / 4);

    // 封面遮层
    private PKCoverLayout coverLayout;

    // 所有播放器的遮层，只有存在的遮层才有value
    HashMap<Long, CoverView> coverViews = new HashMap<>();
    private MicTemplateManager.Region currentRegion;
    private Handler handler;

    public RoomPKCoverManager(View rootView) {
        // The Handler is bound to the main looper of the view's context, so posted visibility
        // changes run on the UI thread whatever thread called hide().
        this.handler = new Handler(rootView.getContext().getMainLooper());
        coverLayout = rootView.findViewById(R.id.pk_cover_layout);
        initColors();
    }

    /**
     * The null checks cover a root view that has no pk_cover_layout child; the map and region are
     * reset either way.
     */
    public void clear() {
        if (null != coverLayout) {
            coverLayout.removeAllViews();
        }
        if (null != coverLayout) {
            coverLayout.clearColors();
        }
        coverViews.clear();
        currentRegion = null;
    }

    private int[] gradientColors;// 渐变颜色数组
    private float[] gradientStops;// 渐变颜色停止数组
    private int[] borderColors;
    private float[] bgStops;// 背景渐变颜色停止数组
    private int[] bgColorsA;
    private int[] bgColorsB;
    private int[] bgColorsC;
    private int[] bgColorsD;

    /**
     * gradientStops has six positions for the six gradientColors. The start color is repeated at
     * 0.0 and 0.1, so the first tenth is solid, and the end color is held from 0.923 to 1.0.
     */
    private void initColors() {
        gradientColors = new int[]{
                Util.getColor(R.color.pk_cover_gradient_start),
                Util.getColor(R.color.pk_cover_gradient_start),
                Util.getColor(R.color.pk_cover_gradient_middle_first),
                Util.getColor(R.color.pk_cover_gradient_middle_second),
                Util.getColor(R.color.pk_cover_gradient_end),
                Util.getColor(R.color.pk_cover_gradient_end)
        };
        gradientStops = new float[]{
                0.0f, 0.1f, 0.371f, 0.642f,0.923f, 1.0f};
        borderColors = new int[] {
                Util.getColor(R.color.pk_cover_border_start),
                Util.getColor(R.color.pk_cover_border_start),
                Util.getColor(R.color.pk_cover_border_end),
                Util.getColor(R.color.pk_cover_border_end)
        };
        // Four stops, the same count as borderColors.
        bgStops = new float[]{
                0.0f,0.182f,0.813f,1.0f
        };
        int middle = Util.getColor(R.color.pk_cover_bg_start);
        int end = Util.getColor(R.color.pk_cover_bg_end);
        bgColorsB = new int[]{
               middle, end
        };
        bgColorsA = new int[]{
                Util.getColor(R.color.pk_cover_bg_start),
                Util.getColor(R.color.pk_cover_bg_end)
        };
        bgColorsC = new int[]{
                Util.getColor(R.color.pk_cover_bg_end),
                Util.getColor(R.color.pk_cover_bg_end)
        };
        bgColorsD = new int[]{
                Util.getColor(R.color.pk_cover_bg_alt_start),
                Util.getColor(R.color.pk_cover_border_start)
        };
    }

    private void hideLayout(PKCoverLayout layout) {
        // Deferring to the main thread lets callers off the UI thread hide the layout; release()
        // removes the runnable if it has not run yet.
        Runnable runnable = () -> layout.setVisibility(View.GONE);
        handler.post(runnable);
    }

    /**
     * set offline visible
     *
     * @param visible 是否可见
     */
    public void setOfflineBgVisible(long userId, boolean visible) {
        Log.logDoTaskMsgIn(logTag, "setOfflineBgVisible userId = " + userId + " visible = " + visible);
        // Non-positive ids are ignored before the map is consulted.
        if (userId <= 0)
            return;
        if (null == coverViews || coverViews.size() == 0 || !coverViews.containsKey(userId))
            return;
        CoverView coverView = coverViews.get(userId);
        // A cover view that is no longer a child of the layout (indexOfChild returns a negative
        // value) is left untouched.
        if (null == coverView || null == coverLayout || null == coverView.view
                || coverLayout.indexOfChild(coverView.view) < 0)
            return;
        coverView.setOfflineVisible(visible);
    }

    public void hide() {
        KKNullCheck.ifNotEmpty(coverLayout, layout -> hideLayout(layout));
    }

    /**
     * judge whether has coverView
     *
     * @param userId 用户Id
     * @return true has false not
     */
    public boolean hasCoverView(long userId) {
        return null != coverViews && coverViews.size() != 0 && coverViews.containsKey(userId);
    }

    public void release() {
        // Pending callbacks are removed before clearing, so a queued hide cannot run after
        // release.
        handler.removeCallbacksAndMessages(null);
        clear();
    }

    public void updateLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        coverLayout.setLayoutParams(layoutParams);
        final int tempWidth = layoutParams.width;
        final int tempHeight = layoutParams.height;
        // Only positive sizes are stored: MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep the
        // previous static size while the layout still gets the new params.
        if (tempWidth > 0) {
            coverWidth = tempWidth;
        }
        if (tempHeight > 0) {
            coverHeight = tempHeight;
        }
    }

    /**
     * cover view
     * with its offline image
     */
    static class CoverView {
        View view;
        ImageView offlineImage;

        /**
         * GONE rather than INVISIBLE, so the hidden image takes no space. When no offline image
         * was set, the call does nothing.
         */
        public void setOfflineVisible(boolean visible) {
            if (offlineImage != null)
                offlineImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public enum PKRegionType {
        left, right, top, rightTop, rightBottom
    }
}
