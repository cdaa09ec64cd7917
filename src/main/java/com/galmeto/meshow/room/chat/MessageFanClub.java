/*
 * Builds a fan club chat line from a context, a user id and a club name, and binds it to a chat
 * row. The constructor stores the inputs and then calls buildContent. buildContent asks
 * MessageBuilder for a prefix, the club name and a suffix. A tap on the club name goes through
 * onUserClick and notifyClickListener to the listener that setClickListener last stored.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageFanClub extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {


    private String clubName;

    private Context context;
    private long userId;
    private IChatMessage.ChatClickListener clickListener;
    private SpannableStringBuilder content = new SpannableStringBuilder();

    private Unit notifyClickListener(Long id) {
        if (clickListener != null) {
            clickListener.onUserIdClick(id);
        }
        return null;
    }

    /**
     * When clubName is null or empty, content stays the empty builder from the field initializer,
     * so the row shows no text.
     */
    private void buildContent() {
        if (!TextUtils.isEmpty(clubName)) {
            content = new MessageBuilder()
                    .addUnderlinedText(context.getString(R.string.fan_club_msg_prefix), IChatMessage.COLOR_CYAN)
                    .addName(userId, clubName, IChatMessage.COLOR_YELLOW, this::onUserClick)
                    .addUnderlinedText(context.getString(R.string.fan_club_msg_suffix), IChatMessage.COLOR_CYAN).buildPlainText();
        }
    }

    public MessageFanClub(Context context, long userId, String club) {
        this.context = context;
        clubName = club;
        this.userId = userId;
        // This must run after the three assignments above, because buildContent reads context,
        // clubName and userId.
        buildContent();
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null)
            return;

        holder.messageView.setClickable(false);
        holder.messageView.setHighlightColor(0);
        // LinkMovementMethod lets clickable spans in the built text receive taps. A highlight
        // colour of 0 stops the tapped span from being tinted.
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(content);
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void destroy() {
        content.clear();
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        clickListener = listener;
    }

    public Unit onUserClick(Long id) {
        notifyClickListener(id);
        return null;
    }
}
