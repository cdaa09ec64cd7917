/*
 * Routes chat gift messages into a fixed set of combo layouts (top and bottom here) and queues
 * those that can't be shown yet. Each queue is keyed by gift level. addGift first tries to merge a
 * gift into a running combo, then tries to start it in a free layout, and otherwise queues it. The
 * layouts call back through onComboEnd and onComboUpdate, which pull queued gifts from the highest
 * level down. It also raises both layouts while the keyboard is shown, using the top margins saved
 * at construction. From level 6 up, it plays a number animation on a full-screen image.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.SequenceAnimation;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.GiftComboAnimationFactory;
import com.galmeto.meshow.room.widget.GiftComboLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 连送管理
 */
public class GiftComboManager implements GiftComboLayout.ComboListener, BaseActivity.KeyboardListener {
    /**
     * Upper bound for layouts, enforced by addLayout.
     */
    private int comboSize = 2;
    private ImageView comboImage;
    private Context context;
    private SequenceAnimation animation;

    List<GiftComboLayout> layouts = new ArrayList<>();

    /**
     * FIFO queue of gifts per giftLevel. A queue is created the first time a gift of that level
     * arrives and is never removed, only emptied.
     */
    HashMap<Integer, LinkedList<BaseMessageGift>> waitingGifts = new HashMap<>();

    /**
     * Original top margins read in the constructor. Shifting and resetting always start from these
     * values, so repeated shifts don't add up.
     */
    private int topMargin;
    private int bottomMargin;
    private GiftComboLayout topLayout;
    private GiftComboLayout bottomLayout;
    private boolean keyboardVisible;


    /**
     * Both combo layouts must sit in a RelativeLayout, or the casts below throw. With
     * showComboImage, the image takes the full screen height at a 9:16 width, so 1920 px tall
     * gives 1080 px wide. The image is registered for level animations even when it stays hidden.
     */
    public GiftComboManager(Context context, View parent, boolean showComboImage) {
        this.context = context;
        topLayout = parent.findViewById(R.id.gift_combo_top);
        bottomLayout = parent.findViewById(R.id.gift_combo_bottom);
        ImageView comboImage = parent.findViewById(R.id.gift_combo_image);
        if (showComboImage) {
            ViewGroup.LayoutParams layoutParams = comboImage.getLayoutParams();
            layoutParams.height = Global.screenHeight;
            layoutParams.width = (int) (layoutParams.height * 0.5625f);
            comboImage.setLayoutParams(layoutParams);
            comboImage.setVisibility(View.VISIBLE);
        }
        // setComboSize must run before addLayout, because addLayout throws once the list reaches
        // comboSize. Two layouts fit a size of 2.
        setComboSize(2).addLayout(topLayout).addLayout(bottomLayout).setComboImage(comboImage);
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        topMargin = topLayoutParams.topMargin;
        bottomMargin = bottomLayoutParams.topMargin;
    }

    /**
     * distance is in dp and is converted to px. Both layouts move up by that amount from their
     * saved margins.
     */
    private void shiftLayouts(int distance) {
        if (topLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = topMargin - Util.dip2px(context,distance);
            topLayout.setLayoutParams(layoutParams);
        }
        if (bottomLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.topMargin = bottomMargin - Util.dip2px(context,distance);
            bottomLayout.setLayoutParams(layoutParams);
        }
    }
    private void resetLayouts() {
        if (topLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin = topMargin;
            topLayout.setLayoutParams(layoutParams);
        }
        if (bottomLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.topMargin = bottomMargin;
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only queued gifts are dropped. Combos already running in the layouts keep going.
     */
    public void clearWaitingGifts() {
        waitingGifts.clear();
    }

    public GiftComboManager setComboSize(int comboSize) {
        this.comboSize = comboSize;
        return this;
    }

    public GiftComboManager setComboImage(ImageView imageView) {
        comboImage = imageView;
        return this;
    }

    /**
     * Order matters: layouts added earlier are offered gifts first in every scan.
     */
    public GiftComboManager addLayout(GiftComboLayout layout) {
        if (layouts.size() >= comboSize) {
            throw new RuntimeException("cant greater than comboSize");
        }
        layouts.add(layout);
        layout.setListener(this);
        return this;
    }

    /**
     * Resets only the top and bottom layouts found in the constructor, not every entry in layouts.
     */
    public void stopLayouts() {
        topLayout.reset();
        bottomLayout.reset();
    }

    public void destroy() {
        for (int i = 0; i < layouts.size(); i++) {
            GiftComboLayout comboLayout = layouts.get(i);
            comboLayout.cancelAll();
        }
        if (animation != null) {
            animation.release();
        }

    }

    /**
     * If any busy layout reports the gift through hasGift, the search stops there. Otherwise each
     * queued gift, from LEVEL_COUNT down to level 1, gets sendGift until one returns true. Level 0
     * queues are not searched here. If nothing matches, the call has no effect.
     */
    public void mergeGiftWin(String nickName, int number, int giftId) {
        Log.logHttpReturn("hsw", "isGiftWin " + nickName);
        for (int i = 0; i < layouts.size(); i++) {
            GiftComboLayout comboLayout = layouts.get(i);
            if (comboLayout.isIdle()) {
                continue;
            }
            if (comboLayout.hasGift(nickName, number, giftId)) {
                return;
            }

        }
        for (int i = BaseMessageGift.LEVEL_COUNT; i > 0; i--) {
            LinkedList<BaseMessageGift> gifts = waitingGifts.get(i);
            if (gifts != null) {
                for (int j = 0; j < gifts.size(); j++) {
                    BaseMessageGift gift = gifts.get(j);
                    if (gift.sendGift(nickName, number, giftId)) {
                        return;
                    }
                }
            }
        }


    }

    @Override
    public void onKeyboardHidden() {
        if (keyboardVisible) {
            return;
        }
        resetLayouts();
    }

    /**
     * The keyboard height is ignored. The layouts always move up by a fixed 210 dp.
     */
    @Override
    public void onKeyboardShown(int height) {
        if (!keyboardVisible) {

            shiftLayouts(210);
        }
    }


    /**
     * If any queue above this gift's level still holds gifts, this gift is queued behind them. For
     * example, a level 2 gift waits while the level 3 queue is non-empty. Otherwise it is merged
     * into a running combo if possible, then started in a free layout, and only queued as a last
     * resort.
     */
    public GiftComboManager addGift(BaseMessageGift gift) {

        Log.logHttpReturn("hsw ", "729===addmsg " + gift.canSend());
        if (waitingGifts.get(gift.giftLevel) == null) {
            waitingGifts.put(gift.giftLevel, new LinkedList<>());
        }
        for (int i = BaseMessageGift.LEVEL_COUNT; i > gift.giftLevel; i--) {
            if (waitingGifts.get(i) != null && waitingGifts.get(i).size() > 0) {
                waitingGifts.get(gift.giftLevel).add(gift);
                //有更多gift等待，放入等待队列，防止连送中插入
                return this;
            }
        }

        // Merging is tried before placing, so a repeat of a running combo extends it instead of
        // taking the second layout.
        if (canCombine(gift)) return this;
        if (isInLayouts(gift)) return this;
        waitingGifts.get(gift.giftLevel).add(gift);
        return this;
    }


    /**
     * Despite its name, it asks each layout in order to take the gift. The first layout to accept
     * it keeps it.
     */
    private boolean isInLayouts(BaseMessageGift gift) {
        for (int i = 0; i < layouts.size(); i++) {
            GiftComboLayout layout = layouts.get(i);
            if (layout.addGift(gift)) {
                return true;
            }
        }
        return false;
    }


    /**
     * True once any layout merges the gift into the combo it is showing.
     */
    private boolean canCombine(BaseMessageGift gift) {
        for (int i = 0; i < layouts.size(); i++) {
            GiftComboLayout layout = layouts.get(i);
            if (layout.insertGift(gift)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onComboEnd(GiftComboLayout layout) {
        for (int i = BaseMessageGift.LEVEL_COUNT; i >= 0; i--) {
            LinkedList<BaseMessageGift> gifts = waitingGifts.get(i);
            if (gifts == null || gifts.size() == 0) {
                continue;
            }
            BaseMessageGift gift = gifts.peek();
            boolean b = canCombine(gift);
            if (b) {
                waitingGifts.get(i).remove(gift);
                return;
            }
            if (isInLayouts(gift)) {
                waitingGifts.get(i).remove(gift);
                return;
            }
        }
    }

    @Override
    public boolean onComboUpdate(GiftComboLayout giftComboLayout, BaseMessageGift currentGift) {
        boolean hasMatch = false;
        for (int i = BaseMessageGift.LEVEL_COUNT; i >= 0; i--) {
            LinkedList<BaseMessageGift> gifts = waitingGifts.get(i);
            if (gifts == null || gifts.size() == 0) {
                continue;
            }
            Iterator<BaseMessageGift> iterator = gifts.iterator();
            while (iterator.hasNext()) {
                BaseMessageGift gift = iterator.next();
                if (giftComboLayout.insertGift(gift)) {
                    iterator.remove();
                    hasMatch = true;
                    break;
                }
            }
            if (hasMatch) {
                break;
            }
        }
        return hasMatch;
    }


    @Override
    public void onLevelChanged(int level) {
        if (level < 6) {
            return;
        }
        if (comboImage == null) {
            return;
        }
        if (animation != null && animation.isRunning()) {
            return;
        }
        animation = GiftComboAnimationFactory.createNumberAnimation(comboImage, level);
        int frameCount = animation.getFrameCount();
        comboImage.setVisibility(View.VISIBLE);
        animation.start();
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.stop();
                comboImage.setVisibility(View.INVISIBLE);
            }
        }, (frameCount - 1) * 50);
    }
}
