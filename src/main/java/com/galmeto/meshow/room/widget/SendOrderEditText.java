/*
 * MoneyEditText variant for the send-order input. Its constructors pass straight to the parent,
 * and its one change is returning the send-order layout from getLayoutResource.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.meshow.room.R;

/**
 * 发单的输入框
 */
public class SendOrderEditText extends MoneyEditText {

    public SendOrderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.layoutSendOrder;
    }

    public SendOrderEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
