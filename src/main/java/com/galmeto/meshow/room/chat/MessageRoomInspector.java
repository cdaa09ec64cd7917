/*
 * Builds a one-off chat line for a room inspector action. The constructor assembles a colored
 * SpannableStringBuilder once, setData puts it into the holder's message view, and destroy empties
 * it. The text is the sender nickname, an action phrase chosen by color, an optional '@receiver ',
 * then the exclamatory text, with each span placed by a running offset.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;

public class MessageRoomInspector extends BaseChatMessage<ViewHolder> {


    /**
     * Compared by value with the colorId constructor argument; a match selects the highlight
     * action string instead of the normal one.
     */
    public final static int highlightColor = Color.parseColor("#ff9900");
    private SpannableStringBuilder spannableBuffer = new SpannableStringBuilder();
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    /**
     * The application context is kept instead of the caller's, so string lookups do not hold on to
     * an Activity.
     */
    private Context appContext;

    public MessageRoomInspector(Context context, RoomMember sender, RoomMember receiver, CharSequence exclamatory, int colorId) {
        appContext = context.getApplicationContext();
        buildMessage(exclamatory, sender, receiver, colorId);
    }

    /**
     * Each segment is appended and then spanned from baseStart, which must advance by exactly what
     * was appended, or every later span shifts. Example with sender 'Amy' and receiver 'Bob': name
     * 0–3, action span 3–6, '@' 6–7, 'Bob ' 7–11, exclamatory from 11. A null sender throws before
     * anything is appended.
     */
    private void buildMessage(CharSequence exclamatory, RoomMember sender, RoomMember receiver, int colorId) {
        if (sender == null) {
            throw new NullPointerException("message send from can't be null");
        }
        String nickName = sender.getNickName();
        long userId = sender.getUserId();

        int baseStart = 0;
        messageText.append(nickName);
        // The empty onClick means this span is used here only for its name color.
        NameSpan nameSpan = new NameSpan() {
            @Override
            public void onClick(View widget) {

            }
        };
        nameSpan.setColor(IChatMessage.COLOR_CYAN);
        messageText.setSpan(nameSpan, baseStart, baseStart + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        baseStart += nickName.length();

        if (colorId == highlightColor) {
            messageText.append(appContext.getString(R.string.room_inspector_highlight_action));
        } else {
            messageText.append(appContext.getString(R.string.room_inspector_normal_action));
        }
        // 设置颜色
        messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), baseStart, baseStart + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The action span and this advance use a fixed width of three characters, whatever the
        // length of the action string appended above.
        baseStart += 3;
        // Without a receiver the '@' segment is skipped and the exclamatory text directly follows
        // the action.
        if (receiver != null) {
            userId = receiver.getUserId();

            messageText.append("@");
            messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), baseStart, baseStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseStart += 1;

            String receiverName = receiver.getNickName();
            int nameLength = receiverName.length();
            messageText.append(receiverName);

            messageText.append(" ");
            NameSpan receiverSpan = new NameSpan() {
                @Override
                public void onClick(View widget) {

                }
            };
            receiverSpan.setColor(IChatMessage.COLOR_CYAN);

            // One span covers the receiver name and its trailing space, hence the extra 1 in both
            // the end offset and the advance.
            messageText.setSpan(receiverSpan, baseStart, baseStart + nameLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseStart += nameLength + 1;
        }

        messageText.append(exclamatory);
        messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), baseStart, baseStart + exclamatory.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public String getContent() {
        return null;
    }

    /**
     * Clears both builders; a setData call after this would show an empty line.
     */
    @Override
    public void destroy() {
        spannableBuffer.clear();
        messageText.clear();
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.messageView.setClickable(false);
        holder.messageView.setText(messageText);
    }
}
