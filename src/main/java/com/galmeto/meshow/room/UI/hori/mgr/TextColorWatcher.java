/*
 * Recolours the send label as the input text changes: a colour state list when there is text, and
 * a plain disabled colour when the field is empty.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

class TextColorWatcher implements TextWatcher {
    HorizSendTxtManager manager;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (manager.sendLabel != null) {
            // A missing label skips recolouring. The cast requires the label to be a TextView, and
            // null text counts as empty.
            if (s != null && s.length() > 0) {
                ((TextView) manager.sendLabel).setTextColor(manager.context.getResources().getColorStateList(R.color.send_text_color_enabled));
            } else {
                ((TextView) manager.sendLabel).setTextColor(manager.context.getResources().getColor(R.color.send_text_color_disabled));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
