/*
 * Builds a gift announcement naming the sender, each receiver and the gift count, shown on its own
 * background. The public constructor passes parser values to the private one, sets giftId and
 * amount, then calls refreshContent, which fills a new MessageBuilder. The builder's plain-text
 * result becomes content at once. onContentReady takes any later text from the builder and swaps
 * it in, rebinding the holder only when that holder still shows the old text. Taps on the sender's
 * and the receivers' names both end at the listener from setClickListener.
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
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingAllParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import java.util.ArrayList;

import kotlin.Unit;

public class MessageGiftRecordingAll extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private Context context;
    private RoomMember member;
    private ArrayList<RoomMember> members;
    private String text;
    private int sendCount;
    private int giftType;
    private String unit;
    private int giftId;
    private int amount;
    private long sendTime;
    private int repeatCount;

    private SpannableStringBuilder content = new SpannableStringBuilder();
    private IChatMessage.ChatClickListener clickListener;
    private ViewHolder holder;
    private NameClickListener nameClickListener;

    /**
     * holder is null until the first bindHolder call, and a holder that now shows another message
     * is left alone. In both cases the new content shows on the next bind.
     */
    private Unit applyContent(SpannableStringBuilder spannableStringBuilder) {
        // TextUtils.equals compares characters, so a holder that was reused for a message with
        // different text is not redrawn.
        boolean shown = holder != null && TextUtils.equals(holder.messageView.getText(), content);
        content = spannableStringBuilder;
        // Rebinding through setData reapplies the text, avatar and styling in one place.
        if (shown) setData(holder);
        return null;
    }

    private void onMemberClick(View view) {
        new NameClickListener.NameClickBuilder(nameClickListener).onProfileClick(member);
    }

    /**
     * Forwards a receiver name tap. dispatchUserClick below does the same for the sender.
     */
    private Unit dispatchClick(Long id) {
        if (clickListener != null) {
            clickListener.onUserIdClick(id);
        }
        return null;
    }

    private Unit dispatchUserClick(Long id) {
        if (clickListener != null) {
            clickListener.onUserIdClick(id);
        }
        return null;
    }

    private MessageGiftRecordingAll(Context context, RoomMember send, ArrayList<RoomMember> receiver,
                                    String text, int giftType, int sendCount, String unit, int repeatCount, long sendTime) {
        // A sendCount of zero or less throws the same NullPointerException as a null sender or a
        // null receiver list.
        if (send == null || receiver == null || sendCount <= 0) {
            throw new NullPointerException("message send from can't be null");
        }

        // Only the application context is kept. Glide in setData uses it as well.
        this.context = context.getApplicationContext();
        this.member = send;
        this.members = receiver;
        this.text = text;
        this.giftType = giftType;
        this.sendCount = sendCount;
        this.unit = unit;
        this.sendTime = sendTime;
        this.repeatCount = repeatCount;
    }

    private void buildContent(MessageBuilder builder) {
        int color;
        // The same three-way colour rule is used for each receiver below: both mystery flags
        // first, then a vip value of 100004, then the default value.
        if (member.isMys() && member.isSuperMys()) {
            color = 16771209;
        } else if (member.getVip() == 100004) {
            color = 16654965;
        } else {
            color = 16768371;
        }

        builder.addName(member.getUserId(), member.getNickName(), color, this::onUserClick);
        builder.addText(" " + ResourceUtil.getStringById(R.string.gift_recording_all_after_sender) + " ");
        // Null receivers are skipped. For receivers A, B and C the names come out as A,B,C, with
        // commas only between names.
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                RoomMember receiver = members.get(i);
                if (receiver != null) {
                    if (receiver.isMys() && receiver.isSuperMys()) {
                        color = 16771209;
                    } else if (receiver.getVip() == 100004) {
                        color = 16654965;
                    } else {
                        color = 16768371;
                    }


                    builder.addName(receiver.getUserId(), receiver.getNickName(), color, this::onGiftClick);
                    if (i < (members.size() - 1)) {
                        builder.addText(",");
                    }
                }
            }
        }

        builder.addText(" " + ResourceUtil.getStringById(R.string.gift_recording_all_after_receivers));

        // The repeat text is added only when there is more than one hit. For example, 3 hits add
        // "3" followed by the repeat unit string.
        if (repeatCount > 1) {
            builder.addText(repeatCount + ResourceUtil.getStringById(R.string.gift_recording_all_repeat_unit));
            content.append(repeatCount + ResourceUtil.getStringById(R.string.gift_recording_all_repeat_unit));

        }
        builder.addText(sendCount + text + unit)
                .addGift(giftType)
                .setListener(this::onContentReady);

        // giftId is nonzero only after the public constructor sets it from effectId, and that
        // happens before refreshContent calls this method.
        if (giftId > 0) {
            Gift gift = GiftDataManager.getInstance().getGift(giftId);
            String giftName = gift.getName();
            builder.addText(ResourceUtil.getStringFormatted(R.string.gift_recording_all_gift_name_format, giftName));
        }
        // content now refers to the builder's result, and applyContent compares against this text
        // when a later update arrives.
        content = builder.buildPlainText();
    }

    private void refreshContent() {
        // Empties the old text before a new builder produces the new one.
        content.clear();
        MessageBuilder messageBuilder = new MessageBuilder();
        buildContent(messageBuilder);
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
        // Remembers this holder so that applyContent can rebind it when new text arrives.
        this.holder = holder;
        new IChatMessage.ViewHoldeBuilder(member).bindHeadImage(holder.avatarView);
        holder.avatarView.setOnClickListener(this::onMemberClick);

        if (member.badgeIds != null && member.badgeIds.size() > 0) {
            holder.vipView.setVisibility(View.VISIBLE);
        }

        // When the URL is set, Glide loads the portrait into the same avatar view after
        // bindHeadImage.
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
        // The background is set on every bind, so every row bound to this message gets the gift
        // recording frame.
        holder.messageView.setBackgroundResource(R.drawable.gift_recording_all_bg);
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        clickListener = listener;
    }

    public MessageGiftRecordingAll(Context context, RoomGiftRecordingAllParser parser) {
        this(context, parser.getSenderMember(), parser.getReceiverMembers(), parser.getUnit(), parser.getGiftId(),
                parser.getGiftCount(), parser.getGiftName(), parser.getHitTimes(), parser.getRoomId());
        // amount and giftId are assigned after the private constructor returns and before
        // refreshContent, because buildContent reads giftId.
        amount = parser.effectTimes;
        giftId = parser.effectId;
        refreshContent();
    }

    public Unit onUserClick(Long id) {
        dispatchUserClick(id);
        return null;
    }

    public Unit onGiftClick(Long id) {
        dispatchClick(id);
        return null;
    }

    /**
     * Returns Unit so that it can be passed as a method reference to the builder's setListener.
     */
    public Unit onContentReady(SpannableStringBuilder spannableStringBuilder) {
        applyContent(spannableStringBuilder);
        return null;
    }

}
