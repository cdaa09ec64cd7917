/*
 * Shows a post-style chat row with a fixed avatar and a link-capable message body, and exposes its
 * url and type through UrlClickAble.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.R;

public class MessageRoomPost extends BaseChatMessage<ViewHolder> implements IChatMessage.UrlClickAble {
    private int type;
    private String url;
    private SpannableStringBuilder content;

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * content may still be null when destroy runs.
     */
    @Override
    public void destroy() {
        if (content != null) content.clear();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // The avatar is always the bundled post drawable, loaded through the application context
        // so the Glide request follows the application lifecycle rather than an Activity's.
        Glide.with(holder.avatarView.getContext().getApplicationContext()).asBitmap().load(R.drawable.room_post_avatar).into(holder.avatarView);
        holder.messageView.setClickable(false);
        // A transparent highlight keeps a pressed link from being painted with a background, and
        // LinkMovementMethod lets clickable spans inside content react to taps.
        holder.messageView.setHighlightColor(Color.TRANSPARENT);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(content);
    }
}
