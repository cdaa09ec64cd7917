/*
 * Builds a chat line announcing a user's level-up. The constructor assembles it once through
 * MessageBuilder as a welcome prefix, a clickable name, a middle phrase, the rich-level icon and a
 * suffix. A tap on the name goes through onUserClick to the listener's onUserIdClick with the
 * stored userId. setData binds the prebuilt text with LinkMovementMethod so the name span can
 * receive taps.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.shop.Vip;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageUserLevelUp extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {
    private SpannableStringBuilder prefixBuilder = new SpannableStringBuilder();
    private SpannableStringBuilder contentText = new SpannableStringBuilder();
    private Context context;
    private IChatMessage.ChatClickListener clickListener;
    private long userId;
    private String nickName;
    private int userLevel;
    private int vipLevel;

    public MessageUserLevelUp(Context context, long userId, String nickName,
                       int userLevel, int vipLevel) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.nickName = nickName;
        this.userLevel = userLevel;
        this.vipLevel = vipLevel;
        buildContent();
    }

    private void buildContent() {
        MessageBuilder messageBuilder = new MessageBuilder();

        int color = 0xFFDD73;
        // Members that Vip.isVip accepts get the second name colour; everyone else keeps the
        // first.
        if (Vip.isVip(vipLevel)) {
            color = 0xFE2275;
        }

        // Replaces the initially empty builder with MessageBuilder's result; the name span calls
        // back into onUserClick.
        contentText = messageBuilder.addText(context.getString(R.string.stringWelcomePrefix) + " ")
                .addName(userId, nickName, color, this::onUserClick)
                .addText(" " + context.getString(R.string.stringWelcomeMiddle))
                .addRichLevelDefault(userLevel)
                .addText(context.getString(R.string.stringWelcomeSuffix))
                .buildPlainText();

    }

    /**
     * Ignores the id from the span and reports the stored userId; the Unit return type matches the
     * Kotlin function type that addName expects.
     */
    private Unit notifyClick(Long aId){
        if (clickListener != null) {
            clickListener.onUserIdClick(userId);
        }
        return null;
    }

    public Unit onUserClick(Long aId){
        notifyClick(aId);
        return null;
    }

    @Override
    public void setData(ViewHolder holder) {
        // A null holder is skipped rather than causing a failure.
        if (holder == null) {
            return;
        }

        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(R.drawable.drawableWelcomePlaceholder)
                .into(holder.avatarView);

        holder.messageView.setClickable(false);
        // The transparent highlight hides the pressed colour, and the link movement method lets
        // the name span handle taps.
        holder.messageView.setHighlightColor(Color.TRANSPARENT);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(contentText);
    }

    @Override
    public void destroy() {
        prefixBuilder.clear();
        contentText.clear();
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        clickListener = listener;
    }

    @Override
    public String getContent() {
        // Returns null, so this message offers no text content.
        return null;
    }
}
