package com.galmeto.meshow.order;

import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

/**
 * Action click logs a page event with fixed ids before the listener check. The event is recorded
 * even when no listener is set.
 */
class SettledResultView$2 implements View.OnClickListener {
    SettledResultView resultView;

    @Override
    public void onClick(View view) {
        MeshowUtilActionEvent.insertNormalPage(KKCommonApplication.getInstance().getTopActivity(), "645", "64501");
        if (resultView.listener != null) {
            resultView.listener.onAction();
        }
    }
}
