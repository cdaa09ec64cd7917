package com.galmeto.kkcommon.widget.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called when the user confirms a time picker.
 */
public interface OnTimeSelectListener {
    /**
     * @param date the picked time
     * @param v    the confirm button
     */
    void onTimeSelect(Date date, View v);
}
