/*
 * A welcome entry whose text is one string resource, coloured cyan across its whole length.
 * Through UrlClickAble it reports a fixed URL and type 1 to the chat list, and it passes no url
 * listener to the base class.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

public class MessageWelcomeUserEnter extends MessageWelcomeEnter
        implements IChatMessage.UrlClickAble {

    public MessageWelcomeUserEnter(Context context) {
        super(context, null);
    }

    @Override
    protected void buildContent(Context context, OnUrlClickListener urlClickListener,
                                SpannableStringBuilder textBuilder) {
        textBuilder
                .append(context.getString(R.string.stringPayFromRoom));
        context.getString(R.string.stringPayFromRoom);

        // The span is set after the append, so its end, taken from the current length, covers the
        // whole text.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(IChatMessage.COLOR_CYAN);
        textBuilder.setSpan(colorSpan, 0, textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public String getUrl() {
        return "https://www.live.example/payFromRoom";
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public int getType() {
        // Every instance reports the same fixed type.
        return 1;
    }

}
