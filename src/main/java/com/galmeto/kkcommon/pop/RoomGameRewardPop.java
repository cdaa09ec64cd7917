/*
 * Focusable PopupWindow that shows a game reward: a title, a cover image and a coin count at the
 * top, and up to three gift slots below. The public constructor inflates the layout at 295 dp wide
 * with wrap-content height and passes it through the four-argument constructor, which stores the
 * view. It then calls bindViews to find the widgets and attach listeners. Callers fill the window
 * with setHeader and bindGifts. Tapping a slot makes it the only highlighted one and stores its
 * gift, and the send button passes that gift to the game listener before dismissing.
 */
package com.galmeto.kkcommon.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.RoomH5ActionGameLayout;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.Util;

import java.util.List;

public class RoomGameRewardPop extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Context context;
    /**
     * Indexes 0 to 2 map to the first, second and third slot views; a slot missing from the layout
     * stays null.
     */
    View[] slotViews = new View[3];
    TextView titleText;
    TextView rewardText;
    ImageView iconView;
    RoomH5ActionGameLayout.Listener gameListener;

    public RoomGameRewardPop(Context context, RoomH5ActionGameLayout.Listener gameListener) {
        this(context, LayoutInflater.from(context).inflate(R.layout.room_game_reward_pop, null), Util.dpToPx(context, 295),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.gameListener = gameListener;
        bindViews();
    }

    private void setRewardCoins(long count) {
        // The formatted count gets the count colour, and the next two characters, the start of the
        // unit text, get the unit colour. E.g. a three-character count is coloured over 0–3 and
        // the unit over 3–5.
        String countStr = Util.formatCountCompact(count);
        String coinStr = context.getResources().getString(R.string.reward_coin_unit);
        SpannableString rewardStr = new SpannableString(countStr + coinStr);
        rewardStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.reward_count_text)), 0,
                countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.reward_unit_text)), countStr.length(),
                countStr.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardText.setText(rewardStr);
    }

    /**
     * Stays null until a slot is clicked; send passes whatever it holds.
     */
    Gift selectedGift = null;

    View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every slot is visited, so selecting one clears the highlight from the other two.
            for (int i = 0; i < 3; i++) {
                if (v == slotViews[i]) {
                    setSlotSelected(slotViews[i], true);
                } else {
                    setSlotSelected(slotViews[i], false);
                }
            }

        }
    };

    private void setSlotSelected(View view, boolean selected) {
        View bg = view.findViewById(R.id.slot_bg);
        if (selected) {
            bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.reward_slot_selected));
            // The gift comes from the tag bindGiftSlot put on the slot; a slot that was never
            // bound gives null.
            selectedGift = (Gift) view.getTag();
        } else {
            bg.setBackgroundDrawable(null);
        }
    }

    private void bindViews() {
        contentView.findViewById(R.id.close_btn).setOnClickListener(this);
        contentView.findViewById(R.id.send_btn).setOnClickListener(this);
        titleText = contentView.findViewById(R.id.title_text);
        iconView = contentView.findViewById(R.id.cover_image);
        rewardText = contentView.findViewById(R.id.reward_text);
        slotViews[0] = contentView.findViewById(R.id.gift_slot_first);
        slotViews[1] = contentView.findViewById(R.id.gift_slot_second);
        slotViews[2] = contentView.findViewById(R.id.gift_slot_third);
        for (int i = 0; i < 3; i++) {
            // The null checks let a layout that lacks a slot id still bind.
            if (slotViews[i] != null) slotViews[i].setOnClickListener(slotClickListener);
        }
    }

    private void bindGiftSlot(Gift gift, View slot) {
        if (gift == null) {
            // A null gift from the lookup hides the slot.
            slot.setVisibility(View.GONE);
        } else {
            ImageView giftIcon = slot.findViewById(R.id.gift_icon);
            TextView giftName = slot.findViewById(R.id.gift_name);
            TextView giftPrice = slot.findViewById(R.id.gift_price);
            String giftIconUrl = GiftDataManager.getInstance().getGiftIconUrl(gift.getId());
            Glide.with(KKCommonApplication.getInstance()).asBitmap()
                    .load(giftIconUrl).into(giftIcon);
            giftName.setText(gift.getName());
            giftPrice.setText(String.valueOf(gift.getPrice()) + context.getResources().getString(R.string.price_unit));
            slot.setTag(gift);
        }
    }

    @Override
    public void onClick(View v) {
        int iResId = v.getId();
        if (iResId == R.id.close_btn) {
            this.dismiss();
        } else if (iResId == R.id.send_btn) {
            // send
            if (gameListener != null) {
                // The gift may be null if no slot was ever selected.
                gameListener.onGiftEvent(selectedGift, 1);
            }
            this.dismiss();
        }
    }

    public void setHeader(String title, String coverUrl, long coinCount) {
        titleText.setText(title);
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(KKCommonApplication.getInstance()).asBitmap()
                    .load(coverUrl).into(iconView);
        }
        setRewardCoins(coinCount);


    }

    public void bindGifts(List<Long> giftIds) {
        // Each id fills the slot with the same index, stopping at the first null slot. Clicking
        // slot 0 makes it the first selection, even when its gift was null and the slot is hidden.
        for (int i = 0; i < giftIds.size(); i++) {
            long presetGiftId = giftIds.get(i);
            Gift gift = GiftDataManager.getInstance().getGift(presetGiftId);
            if (slotViews[i] != null) {
                bindGiftSlot(gift, slotViews[i]);
                if (i == 0) slotViews[i].performClick();
            } else {
                break;
            }
        }
    }


    public RoomGameRewardPop(Context context, View contentView, int width, int height) {
        super(contentView, width, height, true);
        // A non-null background lets the focusable popup be dismissed by an outside touch or the
        // back key on older Android versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.context = context;
        this.contentView = contentView;
    }
}
