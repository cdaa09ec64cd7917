/*
 * Builds a guard announcement line in this order: prefix, the guard's nickname, middle text, the
 * room owner's nickname, suffix and guard name. Both nicknames are tappable coloured spans. The
 * constructor keeps the application context and the parser, then builds the text once. setData
 * binds the text to the row with white base text, and name taps reach the listener from
 * setClickListener.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;

public class MessageGetGuard extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private SpannableStringBuilder content = new SpannableStringBuilder();
    private IChatMessage.ChatClickListener clickListener;
    private GetGuardParser parser;
    private Context context;

    private void buildContent() {
        content.append(context.getString(R.string.get_guard_msg_prefix));
        content.append(parser.getNickname());
        NameSpan nameSpan = new NameSpan() {

            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    clickListener.onUserIdClick(parser.getUserId());
                }
            }
        };
        // A getPropCount of 100004 picks pink and any other value picks yellow. The owner span
        // below applies the same test to getRoomOwnerPropCount.
        if (parser.getPropCount() == 100004) {
            nameSpan.setColor(IChatMessage.COLOR_PINK);
        } else {
            nameSpan.setColor(IChatMessage.COLOR_YELLOW);
        }
        // This must run right after the nickname is appended and before the next append, because
        // the range is measured back from the current end. With a 4-character prefix and nickname
        // "Bo", the span covers 4 to 6.
        this.content.setSpan(nameSpan, this.content.length() - parser.getNickname().length(), this.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append(context.getString(R.string.get_guard_msg_middle));
        content.append(parser.getRoomOwnerNickname());
        NameSpan ownerNameSpan = new NameSpan() {

            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    // The owner span reports parser.getRoomId() as the clicked id.
                    clickListener.onUserIdClick(parser.getRoomId());
                }
            }
        };
        if (parser.getRoomOwnerPropCount() == 100004) {
            ownerNameSpan.setColor(IChatMessage.COLOR_PINK);
        } else {
            ownerNameSpan.setColor(IChatMessage.COLOR_YELLOW);
        }
        this.content.setSpan(ownerNameSpan, this.content.length() - parser.getRoomOwnerNickname().length(), this.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append(context.getString(R.string.get_guard_msg_suffix));
        // The guard name gets no span, so it shows in the white text colour that setData applies.
        content.append(parser.getGuardName());
    }


    public MessageGetGuard(Context context, GetGuardParser parser) {
        // Only the application context is kept, so the message holds no reference to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.parser = parser;
        buildContent();
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null)
            return;

        holder.messageView.setClickable(false);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(content);
        holder.messageView.setTextColor(Color.WHITE);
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
}
