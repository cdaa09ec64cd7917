/*
 * Builds a one-line chat notice naming a sender and a member, joined by connector text and
 * followed by a state text, and shows it beside a fixed avatar. The constructor assembles the
 * whole spannable once, and setData only binds it to a view holder, so the text never changes
 * after construction. Both names are clickable spans that pass user ids to whatever listener is
 * set at click time, so setClickListener can be called after construction.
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
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;

public class MessageLimited extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {


    private static final String TAG = MessageChatWith.class.getSimpleName();
    private SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
    private Context appContext;
    /**
     * The span click handlers read this field when tapped rather than capturing it at build time,
     * so a listener set later still receives clicks.
     */
    private IChatMessage.ChatClickListener clickListener;

    @Override
    public void setClickListener(IChatMessage.ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MessageLimited(Context context, RoomMember member, RoomMember sender, CharSequence name, int isOpenNotice,int limitSate) {
        super();
        appContext = context.getApplicationContext();
        buildContent(context, member,sender,name,isOpenNotice,limitSate);
    }

    /**
     * Appends the sender name, connector, member name and state text in that order, recording
     * start before each part so each span covers exactly that part. For example, a sender "Ann"
     * and a 4-character connector give the sender span 0..3, the white span 3..7, and a member
     * span starting at 7.
     */
    private void buildContent(Context context, RoomMember member,RoomMember sender, CharSequence name, int isOpenNotice, int limitSate) {

        final long senderId = sender.getUserId();

        int start = 0;
        final String senderName = sender.getNickName();

        start = contentBuilder.length();
        contentBuilder.append(senderName);

        NameSpan nameSpan = new NameSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (clickListener != null) {
                    clickListener.onUserIdClick(senderId);
                }
            }
        };


        // A vip value of 100004 selects the color resource and any other value falls back to
        // yellow; the member name below follows the same rule.
        if (sender.getVip() == 100004) {
            nameSpan.setColor(context.getResources().getColor(R.color.special_vip_name_color));
        } else {
            nameSpan.setColor(IChatMessage.COLOR_YELLOW);
        }

        contentBuilder.setSpan(nameSpan, start, start + senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentBuilder.append(context.getString(R.string.limited_connector_text));

        // The white span starts at the end of the sender name, so it colors only the connector.
        contentBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start + senderName.length(), contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = contentBuilder.length();
        long memberId = member.getUserId();
        final String memberName = member.getNickName();

        contentBuilder.append(memberName);
        NameSpan noticeNameSpan = new NameSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (clickListener != null) {
                    clickListener.onUserIdClick(member.getUserId());
                }
            }
        };

        if (member.getVip() == 100004) {
            noticeNameSpan.setColor(context.getResources().getColor(R.color.special_vip_name_color));
        } else {
            noticeNameSpan.setColor(IChatMessage.COLOR_YELLOW);
        }

        contentBuilder.setSpan(noticeNameSpan, start, start + memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Only these two state codes append text; for any other value nothing is appended and the
        // white span below has zero length.
        start = contentBuilder.length();
        if(limitSate ==10010223){
            contentBuilder.append(context.getString(R.string.limited_state_set_text));
        }else if(limitSate ==10010224){
            contentBuilder.append(context.getString(R.string.limited_state_cleared_text));
        }
        contentBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), start, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void destroy() {
        nameBuilder.clear();
        contentBuilder.clear();
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        // The avatar is always the same drawable, whatever the sender or member.
        Glide.with(appContext.getApplicationContext())
                .asBitmap()
                .load(R.drawable.limited_message_avatar)
                .into(holder.avatarView);

        holder.messageView.setClickable(true);
        // A transparent highlight keeps a tapped name from flashing a selection color.
        holder.messageView.setHighlightColor(0x00000000);
        // LinkMovementMethod routes taps to the NameSpan onClick handlers; without it the names
        // would not respond.
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(contentBuilder);
    }
}
