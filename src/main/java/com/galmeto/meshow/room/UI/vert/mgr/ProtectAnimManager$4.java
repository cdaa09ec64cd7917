package com.galmeto.meshow.room.UI.vert.mgr;

import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.Util;

/**
 * Positions animView either centered vertically with no top margin, or 155dp from the top; assumes
 * RelativeLayout params.
 */
class ProtectAnimManager$4 implements Runnable {
    boolean centered;
    ProtectAnimManager manager;
    @Override
    public void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manager.animView.getLayoutParams();
        if (layoutParams != null) {
            if (centered) {
                layoutParams.topMargin = 0;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                // Passing 0 removes the centering rule set by the other branch.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                layoutParams.topMargin = Util.dpToPx2(155);
            }
            manager.animView.setLayoutParams(layoutParams);
        }
    }
}
