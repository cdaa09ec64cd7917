/*
 * Builds the chat line announcing that a member joined. It shows their rich level, their name in a
 * VIP or regular colour, an optional car name and image, and a suffix. The text is built once in
 * the constructor. The builder's listener later hands over rebuilt text through onContentUpdated.
 * updateContent stores that text and rebinds the holder only if the holder still shows this
 * message. Name clicks report the member's id to the ChatClickListener. destroy empties the text,
 * recycles the holder and drops it, so later updates only store text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.shop.Vip;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageUserInList extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private Context context;

    private IChatMessage.ChatClickListener clickListener;

    private SpannableStringBuilder content = new SpannableStringBuilder();

    private RoomMember member;

    private Car car;

    private ViewHolder holder;

    public MessageUserInList(Context context, RoomMember member, Car car) {
        // Keeps the application context, which is used only for getString, so the message holds no
        // Activity reference.
        this.context = context.getApplicationContext();
        this.member = member;
        this.car = car;
        buildContent();
    }

    private void buildContent() {
        // With no member nothing is built, and content stays an empty builder.
        if (member == null) return;
        MessageBuilder builder = new MessageBuilder();
        builder.addRichLevel(member.getRichLevel(), member.getUserId())
                .addName(member.getUserId(), member.getNickName(), Vip.isVip(member.getVip()) ? 0xFE2275 : 0xFFDD73, this::onUserClick);
        if (car != null) {
            builder.addText(context.getString(R.string.user_in_car_prefix)).addText(car.name).appendImage(car.iconUrl);
        }
        builder.addText(context.getString(R.string.user_in_suffix));
        content = builder.buildPlainText();
        // the builder reports the rebuilt text once its asynchronous parts are ready
        builder.setListener(this::onContentUpdated);
    }

    private Unit notifyUserClick(Long userId) {
        if (clickListener != null) {
            // Reports member's id whatever argument the span passes.
            clickListener.onUserIdClick(member.getUserId());
        }
        return null;
    }

    /**
     * Stores the rebuilt text and rebinds the last holder while it still shows this message. Before any bindView it only stores the
     * text, because bindView ignores a null holder.
     */
    private Unit updateContent(SpannableStringBuilder content) {
        ViewHolder bound = holder;
        // This must be checked before content is replaced: once the holder has been rebound to
        // another message, its text no longer equals this.content and it is left alone.
        boolean stillShown = bound != null && TextUtils.equals(bound.messageView.getText(), this.content);
        this.content = content;
        if (stillShown) setData(bound);
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Stores the holder so updateContent and destroy can reach it later.
        this.holder = holder;
        holder.messageView.setClickable(false);
        holder.messageView.setHighlightColor(0);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(content);
    }

    @Override
    public void destroy() {
        // Clears the text in place; together with dropping the holder, this stops later content
        // updates from touching a view.
        content.clear();
        if (holder != null) holder.recycle();
        holder = null;
    }

    @Override
    public void setClickListener(ChatClickListener listener) {
        this.clickListener = listener;
    }

    public Unit onUserClick(Long userId) {
        notifyUserClick(userId);
        return null;
    }

    public Unit onContentUpdated(SpannableStringBuilder content) {
        updateContent(content);
        return null;
    }

}
