/*
 * Builds a chat line announcing that an anchor has reached a new level. The line holds a clickable
 * nickname, white head text, a level badge drawn over the placeholder "level", a white money
 * prefix, the formatted amount and a tail. A tap on the nickname passes userId to the listener set
 * through setClickListener. That listener is read at click time, so it can be set after
 * construction.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.CenterImageSpan;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class MessageGuideAnchorLevelUp extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {
    private SpannableStringBuilder pendingText = new SpannableStringBuilder();
    private Context context;
    private UserProfile profile;
    private SpannableStringBuilder content = new SpannableStringBuilder();
    private IChatMessage.ChatClickListener clickListener;
    private int messageType;

    private String nickName;
    private long userId;
    private int anchorLevel;
    public final static int levelUpColor = Color.parseColor("#7CB945");

    /**
     * All fields read by buildContent are assigned before it is called; market is stored as money.
     */
    public MessageGuideAnchorLevelUp(Context context, long userId, String nickName, int anchorLevel, long market, int type) {
        this.context = context.getApplicationContext();
        this.nickName = nickName;
        this.userId = userId;
        this.anchorLevel = anchorLevel;
        this.money = market;
        this.messageType = type;

        profile = new UserProfile();
        profile.setUserId(userId);
        profile.setNickName(nickName);
        profile.setMys(false);

        buildContent();
    }

    private long money;

    /**
     * build content
     */
    private void buildContent() {
        // end marks the end of the nickname; start advances past each appended piece so the next
        // span begins where that piece does.
        int start = 0;
        int end = 0;

        // With a null nickname no name span is added, end stays 0 and the head span starts at 0.
        if (nickName != null) {
            content.append(nickName);
            end += nickName.length();
            NameSpan span = new NameSpan() {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    // The listener is read at click time, so a click before setClickListener is
                    // ignored.
                    if (clickListener !=null) {
                        clickListener.onUserIdClick(userId);
                    }
                }
            };
            // Message type 100004 colours the name pink; every other type uses yellow.
            if (100004 == messageType) {
                span.setColor(IChatMessage.COLOR_PINK);
            } else {
                span.setColor(IChatMessage.COLOR_YELLOW);
            }
            content.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        content.append(context.getString(com.galmeto.meshow.room.R.string.anchor_level_up_head));
        // Example: nickname "Ann" (3 chars) and a 5-char head give a white span over 3..8, and
        // start becomes 8.
        content.setSpan(new ForegroundColorSpan(Color.WHITE), end, end + context.getString(com.galmeto.meshow.room.R.string.anchor_level_up_head).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end + context.getString(com.galmeto.meshow.room.R.string.anchor_level_up_head).length();

        // The five characters of "level" are a placeholder that the image span below covers, hence
        // start + 5.
        content.append("level");
        // The first value is used as a drawable resource ID and the second as the badge width in
        // pixels.
        int levelId = Util.getScaledDimen(anchorLevel);
        int levelHeight = Util.getCellSize(anchorLevel);
        // span with image
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(levelId);
        drawable.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER);
        // Badge height is 14dp converted with the global density, and its width is the value from
        // getCellSize.
        drawable.setBounds(0,0,levelHeight,(int)(14 * Global.density));
        content.setSpan(new CenterImageSpan(drawable), start, start + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start += 5;

        content.append(context.getString(com.galmeto.meshow.room.R.string.anchor_level_up_money_prefix));
        content.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + context.getString(com.galmeto.meshow.room.R.string.anchor_level_up_money_prefix).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = start + context.getString(com.galmeto.meshow.room.R.string.anchor_level_up_money_prefix).length();

        // formatNumber2 is called again for each span offset, so those offsets rely on it
        // returning the same text each time.
        content.append(Util.formatNumber2(money));
        content.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + Util.formatNumber2(money).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = start + Util.formatNumber2(money).length();

        content.append(context.getString(com.galmeto.meshow.room.R.string.anchor_level_up_tail));
        // The tail span runs to the end of the content.
        content.setSpan(new ForegroundColorSpan(Color.WHITE), start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null)
            return;

        Glide.with(context.getApplicationContext()).asBitmap().load(R.drawable.chat_system_avatar).into(holder.avatarView);

        holder.messageView.setClickable(false);
        holder.messageView.setHighlightColor(Color.TRANSPARENT);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(content);
    }


    @Override
    public void destroy() {
        pendingText.clear();
        content.clear();
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        this.clickListener = listener;
    }
}
