/*
 * Binds a gift recording chat row for one member: the avatar, an optional badge marker and
 * spannable text. Avatar taps go through a NameClickListener builder to open the member's profile.
 * setData remembers the holder it last bound, and setClickListener stores the chat listener.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.struct.RoomMember;

public class MessageGiftRecording extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private Context context;
    private RoomMember member;
    private SpannableStringBuilder content;
    private IChatMessage.ChatClickListener clickListener;
    private ViewHolder holder;
    private NameClickListener nameClickListener;

    /**
     * Each tap wraps nameClickListener in a new NameClickBuilder and asks it to open the member's
     * profile.
     */
    private void onMemberClick(View view) {
        new NameClickListener.NameClickBuilder(nameClickListener).onProfileClick(member);
    }

    @Override
    public void destroy() {
        if (content != null) {
            content.clear();
        }
    }

    @Override
    public String getContent() {
        // Returns an empty string instead of null when no content has been set.
        return content != null ? content.toString() : "";
    }

    @Override
    public void setData(ViewHolder holder) {

        if (holder == null) {
            return;
        }
        // Remembers the holder last bound to this message.
        this.holder = holder;
        new IChatMessage.ViewHoldeBuilder(member).bindHeadImage(holder.avatarView);
        holder.avatarView.setOnClickListener(this::onMemberClick);

        // member must be non-null here, because its badges and portrait URL are read. The badge
        // marker is only ever made visible by this method, never hidden.
        if (member.badgeIds != null && member.badgeIds.size() > 0) {
            holder.vipView.setVisibility(View.VISIBLE);
        }


        // When a portrait URL is present, Glide loads it into the same avatar view that
        // bindHeadImage has just set up.
        if (!TextUtils.isEmpty(member.getPortraitUrl())) {
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(member.getPortraitUrl())
                    .into(holder.avatarView);
        }

        holder.messageView.setClickable(false);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setHighlightColor(0);
        holder.messageView.setText(content);
        holder.messageView.setTextColor(Color.WHITE);
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        clickListener = listener;
    }
}
