package com.galmeto.kkcommon.widget.pickerview.listener;

import android.view.View;

/**
 * Called when the user confirms an option picker, with the picked index of each wheel (0 for
 * wheels that are not shown).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
