package com.galmeto.meshow.dynamic;

import android.widget.PopupWindow;

import com.galmeto.kkcommon.util.Util;

/**
 * Restores full window alpha after the share popup's 0.5 dim.
 */
class DynamicVideoDetailDialog$12 implements PopupWindow.OnDismissListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onDismiss() {
        Util.setWindowAlpha(dialog.context, 1.0f);
    }
}
