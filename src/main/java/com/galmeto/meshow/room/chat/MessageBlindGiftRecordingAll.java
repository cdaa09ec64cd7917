/*
 * Builds one chat line for a blind box gift when it is created. The line holds the sender's name,
 * a suffix, comma-separated receiver names, a count of 1 with its unit, and the gift name. Each
 * name is a clickable span whose click passes the user id to the ChatClickListener set later.
 * setData puts the text into the holder's message view with LinkMovementMethod, so the spans
 * receive taps. destroy empties the text, after which getContent returns an empty string.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.BlindBoxGiftRecordingInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageBlindGiftRecordingAll extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {
    private Context context;
    private IChatMessage.ChatClickListener clickListener;
    private BlindBoxGiftRecordingInfo info;
    private SpannableStringBuilder content = new SpannableStringBuilder();

    private ViewHolder holder;

    public MessageBlindGiftRecordingAll(Context context, BlindBoxGiftRecordingInfo info) {
        this.context = context;
        this.info = info;
        buildMessage();
    }

    private void buildMessage() {
        // If info is null, appendContent returns early and this cleared builder stays as the
        // content.
        content.clear();
        MessageBuilder builder = new MessageBuilder();
        appendContent(builder);
    }

    private void appendContent(MessageBuilder builder) {
        if (info == null) {
            return;
        }
        builder.addName(info.senderUserId, info.senderUsername, 0xFFDD73, this::onUserClick);
        builder.addText(" " + ResourceUtil.getStringById(R.string.blind_gift_sender_suffix) + " ");

        // Null receivers are skipped. A comma follows every entry except the one at the last
        // index, so three receivers A, B, C read "A,B,C".
        if (info.receivers != null && info.receivers.size() > 0) {
            for (int i = 0; i < info.receivers.size(); i++) {
                BlindBoxGiftRecordingInfo.DRecordingInfo receivInfo = info.receivers.get(i);
                if (receivInfo != null) {
                    builder.addName(receivInfo.userId, receivInfo.username, 0xFFDD73,
                            this::onWinnerClick);
                    if (i < info.receivers.size() - 1) {
                        builder.addText(",");
                    }
                }
            }
        }

        // The count is always the fixed text "1" between the prefix and unit strings.
        builder.addText(" " + ResourceUtil.getStringById(R.string.blind_gift_count_prefix)
                + "1"
                + ResourceUtil.getStringById(R.string.blind_gift_count_unit));

        // The gift name is added inside this callback, so it appears in content only if the
        // callback has run before buildPlainText below.
        GiftDataManager.getInstance().getGift(info.blindBoxGiftId, gift -> {
            builder.addText(gift.getName());
        });

        content = builder.buildPlainText();
    }

    /**
     * Returns null so it fits the builder's Kotlin Unit-returning click function; an unset
     * listener drops the click.
     */
    private Unit notifyUserClick(Long userId) {
        if (clickListener != null) {
            clickListener.onUserIdClick(userId);
        }
        return null;
    }

    /**
     * Does the same as notifyUserClick: a receiver click is also reported through onUserIdClick.
     */
    private Unit notifyWinnerClick(Long userId) {
        if (clickListener != null) {
            clickListener.onUserIdClick(userId);
        }
        return null;
    }

    @Override
    public void destroy() {
        if (content != null) {
            content.clear();
        }
    }

    @Override
    public String getContent() {
        return content != null ? content.toString() : "";
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        this.holder = holder;
        // The view itself is not clickable, but LinkMovementMethod still sends taps to the name
        // spans; highlight 0 removes the tap highlight.
        holder.messageView.setClickable(false);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setHighlightColor(0);
        holder.messageView.setText(content);
        holder.messageView.setTextColor(0xffffffff);
    }

    @Override
    public void setClickListener(ChatClickListener listener) {
        this.clickListener = listener;
    }

    public Unit onUserClick(Long userId) {
        notifyUserClick(userId);
        return null;
    }

    public Unit onWinnerClick(Long userId) {
        notifyWinnerClick(userId);
        return null;
    }
}
