package com.galmeto.meshow.order;

import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * Copies a fixed string to the clipboard and confirms with a toast. No listener is involved.
 */
class SettledResultView$3 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        Util.copyToClipboard("sample_contact");
        Util.showToastById(R.string.copy_success);
    }
}
