/*
 * Fills a two-button chat item prompting a recharge. The second button shows a tip string in the
 * button text color, and tapping the first button sends a message through HttpMessageDump. Both
 * builders are cleared and rebuilt on every bind, so a reused holder never accumulates text.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ButtonHolder;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;

public class MessageRecharge extends MessageButton {
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    private SpannableStringBuilder displayBuilder = new SpannableStringBuilder();

    /**
     * Created once per message and reused across binds; each tap calls sendNow with -13.
     */
    View.OnClickListener rechargeClickListener = v -> HttpMessageDump.getInstance().sendNow(-13);

    @Override
    public void destroy() {
        displayBuilder.clear();
        textBuilder.clear();
    }

    @Override
    public void setData(ButtonHolder holder) {
        String kkText = ResourceUtil.getStringById(R.string.recharge_tip_text);

        holder.secondButton.getPaint().setTextSize(holder.secondButton.getTextSize());

        textBuilder.clear();
        displayBuilder.clear();

        textBuilder.append(kkText);
        textBuilder.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.message_button_text_color)), 0, kkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The tip is copied with its color span into displayBuilder, and that copy is what the
        // button shows.
        displayBuilder.append(textBuilder);
        holder.secondButton.setText(displayBuilder);

        holder.firstButton.setVisibility(View.VISIBLE);
        holder.firstButton.setText(ResourceUtil.getStringById(R.string.recharge_button_text));
        holder.firstButton.setBackgroundResource(R.drawable.recharge_button_bg);
        holder.firstButton.setTextColor(ResourceUtil.getColorById(R.color.message_button_text_color));
        holder.firstButton.setOnClickListener(rechargeClickListener);
        // Clearing the container listener makes the first button the only tap target and removes
        // any listener a previous message left on a reused holder.
        holder.container.setOnClickListener(null);
    }

    @Override
    public String getContent() {
        return null;
    }
}
