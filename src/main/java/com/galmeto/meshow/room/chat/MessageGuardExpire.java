/*
 * Builds a cyan chat line telling the user that a guard is expiring, with a tappable range that
 * leads to the purchase page. guardType 0 selects the bronze text and URL, and any other value
 * selects silver. A click on the span passes buyUrl(guardType) and the value 1 to the listener
 * given at construction. getUrl and getType expose the same URL and type to callers.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.R;

public class MessageGuardExpire extends BaseChatMessage<ViewHolder> implements IChatMessage.UrlClickAble {
    private Context context;
    /**
     * Only cleared by destroy; the text actually shown is messageText.
     */
    private SpannableStringBuilder textBuffer = new SpannableStringBuilder();
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private int guardType;

    public MessageGuardExpire(Context context, final OnUrlClickListener urlClickListener, int guardType) {
        this.context = context.getApplicationContext();
        this.guardType = guardType;

        buildText(context, urlClickListener, guardType);
    }

    @Override
    public void destroy() {
        textBuffer.clear();
    }

    /**
     * The span is built before the branch so the same click handler serves both texts.
     */
    public void buildText(Context context, final OnUrlClickListener urlClickListener, int guardType) {
        UrlClickSpan urlClickSpan = new UrlClickSpan() {

            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // A null listener is allowed; the span then does nothing beyond its base
                // behaviour.
                if (urlClickListener != null) {
                    urlClickListener.onUrlClick(buyUrl(guardType), 1);
                }
            }

        };
        if(guardType == 0) {
            messageText.append(context.getString(R.string.guard_expire_bronze));
            messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // These fixed offsets require the bronze string to have at least 24 characters, or
            // setSpan throws IndexOutOfBoundsException.
            messageText.setSpan(urlClickSpan, 22, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            messageText.append(context.getString(R.string.guard_expire_silver));
            messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The silver string must have at least 41 characters for this range.
            messageText.setSpan(urlClickSpan, 39, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null)
            return;

        Glide.with(context.getApplicationContext()).asBitmap().load(R.drawable.chat_system_avatar).into(holder.avatarView);

        holder.messageView.setClickable(false);
        // A transparent highlight hides the pressed-state tint on the link.
        holder.messageView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(messageText);
    }

    /**
     * guardType 0 maps to the bronze page and any other value to the silver page, the same split
     * as buildText.
     */
    private static String buyUrl(int guardType) {
        return guardType == 0 ? "https://www.live.example/buyGuardBronzeFromRoom" : "https://www.live.example/buyGuardSilverFromRoom";
    }

    @Override
    public String getUrl() {
        return buyUrl(guardType);
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }
}
