/*
 * Click handler that, when the menu's dialog is showing, first calls the menu's cancelListener (if
 * set) and then dismisses the dialog.
 */
package com.galmeto.kkcommon.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
    
    EHContextMenu outer;

    @Override
    public void onClick(View v) {
        if(outer.dialog != null && outer.dialog.isShowing()) {
            if(outer.cancelListener != null) {
                outer.cancelListener.onCancel();
            }
            outer.dialog.dismiss();
        }
    }
    
}
