/*
 * A chat message that announces a level-up for a given user. The text is built once in the
 * constructor: a prefix, the clickable nickname, a middle part, the level badge and a suffix.
 * setData shows that text with a fixed icon in place of an avatar. Taps on the name reach whatever
 * ChatClickListener was set later, by user id.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.shop.Vip;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageAnchorLevelUp extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {
    private Context context;
    private SpannableStringBuilder content = new SpannableStringBuilder();
    private int vipLevel;
    private String nickname;
    private long userId;
    private int level;
    private UserProfile userProfile = null;
    private IChatMessage.ChatClickListener clickListener;

    public MessageAnchorLevelUp(Context context, long userId, String nickname, int level, int vipLevel) {
        this(context, userId, nickname, level, false, vipLevel);
    }

    public MessageAnchorLevelUp(Context context, long userId, String nickname, int level, boolean isVip, int vipLevel) {
        // The application context is kept, so a message held in a chat list does not pin an
        // Activity.
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.nickname = nickname;
        this.level = level;
        this.vipLevel = vipLevel;
        userProfile = new UserProfile();
        userProfile.setUserId(userId);
        userProfile.setNickName(nickname);
        userProfile.setMys(false);
        buildContent();
    }

    private void buildContent() {
        MessageBuilder builder = new MessageBuilder();
        // The name color depends on Vip.isVip(vipLevel). A tap on the name calls onUserClick with
        // the user id.
        builder.addText(context.getString(R.string.anchor_level_up_prefix) + " ")
                .addName(userId, nickname, Vip.isVip(vipLevel) ? 0xFE2275 : 0xFFDD73,
                        this::onUserClick)
                .addText(" " + context.getString(R.string.anchor_level_up_middle))
                .addActorLevel(level)
                .addText(context.getString(R.string.anchor_level_up_suffix));
        content = builder.buildPlainText();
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
        Glide.with(context.getApplicationContext()).asBitmap().load(R.drawable.anchor_level_up_icon).into(holder.avatarView);
        // A transparent highlight stops a tapped span from staying highlighted.
        holder.messageView.setHighlightColor(Color.TRANSPARENT);
        holder.messageView.setText(content);
    }

    @Override
    public void destroy() {
        content.clear();
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns null because the Kotlin function type expects a Unit result. Clicks that arrive
     * before setClickListener are dropped.
     */
    private Unit notifyUserClick(Long longVal) {
        if (clickListener != null) {
            clickListener.onUserIdClick(longVal);
        }
        return null;
    }

    public Unit onUserClick(Long longVal) {
        notifyUserClick(longVal);
        return null;
    }
}
