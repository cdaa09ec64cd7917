/*
 * Fills a two-button chat item for a one-money gift offer. The second button shows the price text
 * in the button text color, and the first button and the whole container share one click listener.
 * The builder is cleared and refilled on each setData, so nothing carries over between binds.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ButtonHolder;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;

public class MessageOneMoneyGift extends MessageButton {
    private String priceText;
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    View.OnClickListener clickListener;

    @Override
    public void destroy() {
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void setData(ButtonHolder holder) {

        String kkText = priceText;
        // A null price text becomes empty, so the span below covers zero characters instead of
        // failing on length.
        if (kkText == null) {
            kkText = "";
        }
        // Sets the paint's size to the view's current text size before the new text is applied.
        holder.secondButton.getPaint().setTextSize(holder.secondButton.getTextSize());
        textBuilder.clear();
        textBuilder.append(kkText);
        textBuilder.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.message_button_text_color)), 0, kkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.container.setBackgroundResource(R.drawable.one_money_gift_bg);
        holder.secondButton.setText(textBuilder);
        holder.firstButton.setVisibility(View.VISIBLE);
        holder.firstButton.setText(ResourceUtil.getStringById(R.string.one_money_gift_button_text));
        holder.firstButton.setBackgroundResource(R.drawable.one_money_gift_button_bg);
        holder.firstButton.setTextColor(ResourceUtil.getColorById(R.color.message_button_text_color));
        // Both views get the same listener; when it is null, taps on either do nothing.
        holder.firstButton.setOnClickListener(clickListener);
        holder.container.setOnClickListener(clickListener);

    }
}
