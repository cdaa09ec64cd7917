/*
 * A local placeholder message, marked pending and backed by an empty SDK message. Its display text
 * is a resource tip that ends in a tappable link. Tapping the link runs the callback given to
 * setCallback, or does nothing if none was set.
 */
package com.galmeto.bangim.frame.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.bangim.R;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMMessage;

public class OperateSensitiveMessage extends Message {

    Callback0 callback;

    public OperateSensitiveMessage() {
        pending = true;
        this.v2Message = new V2TIMMessage();
    }

    public void setCallback(Callback0 callback) {
        this.callback = callback;
    }

    @Override
    public CharSequence getDisplayText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ResourceUtil.getStringById(R.string.operate_sensitive_tip));
        // The last five characters of the tip act as a clickable link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set and super is not called, so this span adds no underline.
                ds.setColor(ResourceUtil.getColorById(R.color.operate_sensitive_link));
            }
        }, builder.length() - 5, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
