/*
 * Reuses the record-list popup from PushRecordListPop unchanged except for its size, which becomes
 * wrap-content wide and match-parent tall, and its own animation style.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.view.ViewGroup;

import com.galmeto.meshow.push.R;

public class PushGiftRecordHoriPop extends PushRecordListPop {

    public PushGiftRecordHoriPop(Context context) {
        super(context);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.push_hori_pop_anim;
    }
}
