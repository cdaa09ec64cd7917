package com.galmeto.kkcommon.widget;

import android.widget.CompoundButton;

/**
 * Copies the check box state into builder.checked on every change.
 */
class CustomDialogWithTimer$Builder$1 implements android.widget.CompoundButton.OnCheckedChangeListener {
    CustomDialogWithTimer.Builder builder;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.builder.checked = isChecked;
    }
}
