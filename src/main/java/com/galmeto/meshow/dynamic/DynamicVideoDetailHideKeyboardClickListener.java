/*
 * Hides the soft keyboard of the dialog's comment field on any click; the dialog's commentInput
 * must exist when the click arrives.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.kkcommon.util.Util;

class DynamicVideoDetailHideKeyboardClickListener implements View.OnClickListener {
    DynamicVideoDetailDialog dialog;

    /**
     * Tapping outside the input hides the keyboard.
     */
    @Override
    public void onClick(View v) {
        Util.hideKeyboard(dialog.context, dialog.commentInput.commentEdit);
    }
}
