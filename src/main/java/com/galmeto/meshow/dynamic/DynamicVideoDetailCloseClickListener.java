package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * Close button. Dismissal then runs the DynamicVideoDetailDismissListener cleanup.
 */
class DynamicVideoDetailCloseClickListener implements View.OnClickListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
    }
}
