/*
 * A PopupWindow whose reported size is fixed at 212 by 39.8 dp, converted to pixels by
 * Util.dpToPx2.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.PopupWindow;

import com.galmeto.kkcommon.util.Util;

public class LiveBuyNewOrderTipPop extends PopupWindow {

    @Override
    public int getWidth() {
        return Util.dpToPx2(212);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(39.8f);
    }
}
