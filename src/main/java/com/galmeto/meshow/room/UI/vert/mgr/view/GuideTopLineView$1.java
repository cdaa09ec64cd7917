package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

/**
 * Close handler for the guide tip: logs the action, hides the tip, then tells the listener.
 */
class GuideTopLineView$1 implements View.OnClickListener {
    GuideTopLineView guideView;

    GuideTopLineView$1(GuideTopLineView guideTopLineView) {
        this.guideView = guideTopLineView;
    }

    @Override
    public void onClick(View v) {
        MeshowUtilActionEvent.postSimple("514", "51401");
        guideView.tipLayout.setVisibility(View.GONE);
        // Called after the tip is hidden, so the listener sees it already gone.
        guideView.listener.onGuideClose();
    }
}
