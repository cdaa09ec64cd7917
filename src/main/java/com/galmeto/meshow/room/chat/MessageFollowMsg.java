/*
 * Turns a follow event into a chat line: the follower's nickname as a tappable coloured span, then
 * a coloured suffix string, shown beside a fixed follow icon. The constructor takes the member
 * from the parser and builds the text once. setData only binds that prebuilt content. Taps on the
 * name go straight to the listener passed in at construction.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;

/**
 * 关注消息
 */
public class MessageFollowMsg extends BaseChatMessage<ViewHolder> implements IChatMessage.SingleClickAble {

    private final RoomMember member;
    private IChatMessage.ChatClickListener clickListener;

    public SpannableStringBuilder content = new SpannableStringBuilder();
    public SpannableStringBuilder suffix = new SpannableStringBuilder();

    public MessageFollowMsg(RefreshAttentionNumParser parsrer, IChatMessage.ChatClickListener listener) {
        // The name span reads clickListener only when it is tapped, so a null listener makes taps
        // do nothing.
        clickListener = listener;
        this.member = parsrer.getMember();
        buildContent();
    }

    private void buildContent() {
        String suffix = ResourceUtil.getStringById(R.string.follow_msg_suffix);
        NameSpan nameSpan = new NameSpan() {
            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    clickListener.onUserIdClick(member.getUserId());
                }
            }
        };

        // The colour is picked in order: both mystery flags give light yellow, otherwise a vip
        // value of 100004 gives pink, otherwise yellow. The flag check wins even when vip is also
        // 100004.
        if (member.isMys() && member.isSuperMys()) {
            nameSpan.setColor(IChatMessage.COLOR_LIGHT_YELLOW);
        } else if (member.getVip() == 100004) {
            nameSpan.setColor(IChatMessage.COLOR_PINK);
        } else {
            nameSpan.setColor(IChatMessage.COLOR_YELLOW);
        }

        String nickName = member.getNickName();
        this.content.append(nickName);
        // The span covers exactly the nickname just appended. For nickname "Ann" in the empty
        // builder it runs from 0 to 3. nickName must be non-null, because its length is read.
        this.content.setSpan(nameSpan, this.content.length() - nickName.length(), this.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.suffix.append(suffix);
        // The local suffix string shadows the field. The colour span is set on the field builder,
        // and appending that builder to content on the next line copies the span along.
        this.suffix.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.follow_msg_text_color)),0, suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(this.suffix);
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        // Loads the bundled follow icon through the application instance instead of the holder's
        // view context.
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(R.drawable.follow_msg_icon)
                .into(holder.avatarView);
        holder.messageView.setText(content);
    }

    @Override
    public void destroy() {
        content.clear();
        suffix.clear();
    }

    @Override
    public String getContent() {
        if (content != null) {
            return content.toString();
        }
        return null;
    }

    @Override
    public UserProfile getUser() {
        return member;
    }
}
