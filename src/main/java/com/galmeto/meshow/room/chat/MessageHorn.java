/*
 * Builds a horn broadcast line in cyan from a Horn record. Type 2 uses its own prefix and shows
 * only the content, while other types show the sender name, two spaces and the content. Line
 * breaks in the content become spaces, and an optional "more >>" suffix is added. getJumpInfo
 * packages the sender and the target room so a caller can move to that room.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.struct.Horn;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

/**
 * 喇叭消息，直播间消息
 */
public class MessageHorn extends BaseChatMessage<ViewHolder> implements IChatMessage.SingleJump2Toom {
    private SpannableStringBuilder text = new SpannableStringBuilder();
    private Context context;
    private String senderName;
    private String hornContent;
    private long userId;
    private String hornTitle;
    private int sourceType;
    private int level;
    private long roomId;
    private boolean hasMore;
    private boolean isSelf = false;
    Horn hornInfo;
    /**
     * Returns 1 when no Horn is set.
     */
    public int getHornType() {
        if (hornInfo != null)
            return hornInfo.type;
        else return 1;
    }

    public MessageHorn(Context context, Horn hornInfo, boolean hasMore) {
        this(context, hornInfo, hasMore, false);
    }

    /**
     * hornInfo must be non-null, because its fields are read at once.
     */
    public MessageHorn(Context context, Horn hornInfo, boolean hasMore, boolean isView) {
        this.context = context.getApplicationContext();
        this.hasMore = hasMore;
        this.senderName = hornInfo.nickname;
        this.hornContent = hornInfo.content;
        this.userId = hornInfo.userId;
        this.hornTitle = hornInfo.title;
        this.sourceType = hornInfo.sourceType;
        this.level = hornInfo.level;
        this.roomId = hornInfo.roomId;
        this.hornInfo = hornInfo;
        // Marks messages whose sender is the logged-in user.
        if (userId == MeshowSetting.getInstance().getUserId())
            isSelf = true;

        buildText();
    }

    private void buildText() {
        int start = 0;
        // The prefix is appended even when the content is empty.
        text.append(context.getString(hornInfo.type == 2 ? R.string.horn_prefix_type_2 : R.string.horn_prefix));

        // Empty content leaves only the prefix, with no colour span and no "more" suffix.
        if (!TextUtils.isEmpty(hornContent)) {
            hornContent = hornContent.replace("\n", " ");
            // A Windows line break becomes two spaces, for example "a\r\nb" gives "a  b".
            hornContent = hornContent.replace("\r", " ");
            if (hornInfo.type == 2) {
                text.append(hornContent);
            } else {
                String msg = senderName + "  " + hornContent;

                text.append(msg);
            }
            if (hasMore) {
                text.append("   ");
                text.append(context.getString(com.galmeto.meshow.room.R.string.horn_more)).append(">>");
            }
            // The colour starts at 0, so it also covers the prefix.
            text.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void destroy() {
        text.clear();
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null)
            return;

        holder.messageView.setClickable(false);
        // Clears any movement method left by the previous message shown in this recycled holder.
        holder.messageView.setMovementMethod(null);
        holder.messageView.setText(text);
    }

    @Override
    public String getContent() {
        return null;
    }

    /**
     * Builds new objects on each call, with the horn sender as fromUser and the room as toUser.
     */
    @Override
    public IChatMessage.Jump2RoomInfo getJumpInfo() {
        IChatMessage.Jump2RoomInfo jInfo = new IChatMessage.Jump2RoomInfo();

        UserProfile myInfo = new UserProfile();
        myInfo.setUserId(hornInfo.userId);
        myInfo.setNickName(hornInfo.nickname);

        jInfo.fromUser = myInfo;

        // Room all info
        UserProfile roomInfo = new UserProfile();
        roomInfo.setRoomSource(hornInfo.roomSource);
        // The room's ID is stored in the userId slot of the target profile.
        roomInfo.setUserId(hornInfo.roomId);
        roomInfo.setStreamType(hornInfo.streamType);

        jInfo.toUser = roomInfo;

        return jInfo;
    }
}
