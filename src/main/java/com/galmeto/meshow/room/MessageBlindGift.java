/*
 * Builds a chat line for a blind box gift result: sender name, a "to" text, receiver name, the
 * blind box gift name, then the result gift name and its icon. The constructor assembles
 * everything once through a MessageBuilder, with both gift names fetched through GiftDataManager
 * callbacks. The content field is replaced by builder output only when the result gift lookup
 * delivers a non-null gift, and later icon updates redraw through the last ViewHolder bound in
 * setData. Name clicks are forwarded to whatever ChatClickListener is set at click time.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.BlindBoxGiftRecordingInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageBlindGift extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private SpannableStringBuilder content = new SpannableStringBuilder();
    private ViewHolder holder;
    private IChatMessage.ChatClickListener clickListener;

    private Context context;
    private BlindBoxGiftRecordingInfo blindBoxInfo;
    private BlindBoxGiftRecordingInfo.DRecordingInfo detailInfo;

    public MessageBlindGift(Context context, BlindBoxGiftRecordingInfo blindBoxInfo, BlindBoxGiftRecordingInfo.DRecordingInfo detailInfo) {
        this.context = context;
        this.blindBoxInfo = blindBoxInfo;
        this.detailInfo = detailInfo;
        initContent();
    }


    /**
     * Called from the builder's icon listener; the new text is shown through the last bound
     * holder, and setData ignores the call if none has been bound yet. Returns null because the
     * Kotlin function type expects Unit.
     */
    private Unit setContent(SpannableStringBuilder content) {
        this.content = content;
        setData(holder);
        return null;
    }

    private void initContent() {
        // content is only replaced later in appendGiftInfo, so if either info is null or no gift
        // arrives, the message stays empty.
        content.clear();
        MessageBuilder builder = new MessageBuilder();
        buildMessage(builder);
    }

    private void buildMessage(MessageBuilder builder) {

        // Without both records nothing is built and getContent returns an empty string.
        if (blindBoxInfo == null || detailInfo == null) {
            return;
        }

        // Clicks go through the dispatch methods, which read clickListener when tapped, so a
        // listener set after construction still receives them.
        builder.addName(blindBoxInfo.senderUserId, blindBoxInfo.senderUsername, 0xFFDD73, userId -> {
            return dispatchUserClick(userId);
        });


        builder.addText(" " + ResourceUtil.getStringById(R.string.kk_blind_gift_to) + " ");


        builder.addName(detailInfo.userId, detailInfo.username, 0xFFDD73, anchorId -> {
            return dispatchAnchorClick(anchorId);
        });


        // Text is appended in the order the two lookup callbacks run.
        GiftDataManager.getInstance().getGift(blindBoxInfo.blindBoxGiftId, blindBoxGift -> {
            builder.addText(" " + ResourceUtil.getStringFormatted(R.string.kk_blind_gift_name, blindBoxGift.getName()));
        });

        GiftDataManager.getInstance().getGift(detailInfo.giftId, gift -> {
            appendGiftInfo(builder, gift);
        });
    }

    private void appendGiftInfo(MessageBuilder builder, Gift gift) {
        if (gift == null) {
            return;
        }


        builder.addText("1" + ResourceUtil.getStringById(R.string.kk_blind_gift_result) + gift.getName());
        // Refresh the shown text once the gift icon span is updated
        builder.addGift(gift.getId()).setListener(newContent -> {
            return setContent(newContent);
        });

        // Takes the builder's text as the message; later icon changes arrive through the listener
        // above instead.
        content = builder.buildPlainText();
    }


    private Unit dispatchUserClick(Long userId) {
        if (clickListener != null) {
            clickListener.onUserIdClick(userId);
        }

        return null;
    }

    /**
     * The receiver uses the same onUserIdClick callback as the sender.
     */
    private Unit dispatchAnchorClick(Long anchorId) {
        if (clickListener != null) {
            clickListener.onUserIdClick(anchorId);
        }

        return null;
    }


    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        // Kept so setContent can redraw after the gift icon updates.
        this.holder = holder;
        holder.messageView.setClickable(false);
        // LinkMovementMethod lets the clickable name spans receive taps; the transparent highlight
        // hides the pressed colour.
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setHighlightColor(0x00000000);
        holder.messageView.setText(content);
        holder.messageView.setTextColor(Color.WHITE);
    }


    @Override
    public void destroy() {
        // Clears the shared builder, so getContent returns an empty string afterwards.
        if (content != null) {
            content.clear();
        }


    }

    @Override
    public String getContent() {
        return content != null ? content.toString() : "";
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
