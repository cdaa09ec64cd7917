package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * Close button. Dismissal then runs the DynamicVideoDetailDialog$3 cleanup.
 */
class DynamicVideoDetailDialog$11 implements View.OnClickListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
    }
}
