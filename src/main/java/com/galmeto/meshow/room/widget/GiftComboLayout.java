/*
 * Shows incoming gift messages one at a time in a banner that slides in from the left, counts up
 * repeated (combo) gifts in place, and fades out after a pause. Callers add gifts with addGift,
 * which either queues them directly or passes them to insertGift to be placed by giftLevel.
 * showNextGift then takes the head of the queue according to showState, which the slide and fade
 * animators move from none to startShow, endShow, startHide and back to none. Handler messages on
 * the main looper drive the timed steps, and showState and the queue are changed under lock.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.SequenceAnimation;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageSendGift;

import java.util.LinkedList;

public class GiftComboLayout extends FrameLayout {

    /**
     * Handler message codes: HIDE_END starts the fade-out, SHOW_END reports the current gift to
     * the listener and retries the queue, and NUM_ANI_END stops and hides the number flash.
     */
    private static final int MSG_COMBO_HIDE_END = 1;
    private static final int MSG_COMBO_SHOW_END = 2;
    private static final int MSG_COMBO_NUM_ANI_END = 3;
    private Context context;

    private TextView comboText;
    public GiftWinXLayout winLayout;
    private ImageView backgroundImage;
    private ComboNumberLayout numberLayout;
    private ImageView levelImage;
    private ImageView flashImage;
    private AnimatorSet slideAnimator;
    private ObjectAnimator fadeAnimator;
    private SequenceAnimation levelAnimation;
    private SequenceAnimation flashAnimation;
    BaseMessageGift.GiftViewHolder viewHolder;

    /**
     * The gift being displayed; its validateGift decides whether a queued gift continues the same
     * combo.
     */
    private BaseMessageGift currentGift;
    /**
     * Pending gifts: addGift appends, insertGift may place a gift earlier by giftLevel, and
     * showNextGift removes the head only once it is displayed.
     */
    LinkedList<BaseMessageGift> giftQueue = new LinkedList<>();
    private int currentLevel = -1;
    private boolean currentLevelUpEnabled;
    Handler handler;
    /**
     * showNextGift waits while this is startShow or startHide, adds to the combo in endShow, and
     * starts a fresh slide-in only in none.
     */
    ShowState showState = ShowState.none;
    /**
     * Guards showState and the queue head between showNextGift and the animator callbacks.
     */
    Object lock = new Object();
    private ComboListener comboListener;
    /**
     * Value of the comboAniEnabled layout attribute; isComboAnimEnabled combines it with runtime
     * settings.
     */
    boolean comboAnimEnabled;

    public enum ShowState {
        none, startShow, endShow, startHide
    }

    public GiftComboLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute defaults to true when absent, and the array is recycled right after
        // reading, as TypedArray requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GiftComboLayout);
        comboAnimEnabled = a.getBoolean(R.styleable.GiftComboLayout_comboAniEnabled, true);
        Log.logHttpReturn("hsw", "combo ani get from layout " + comboAnimEnabled);
        a.recycle();

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.gift_combo_layout, this);
        comboText = findViewById(R.id.gift_count_text);
        winLayout = findViewById(R.id.gift_win_layout);
        backgroundImage = findViewById(R.id.combo_bg_image);
        levelImage = findViewById(R.id.level_up_image);
        levelImage.setVisibility(INVISIBLE);
        numberLayout = findViewById(R.id.combo_number_layout);
        numberLayout.setCanShowAni(comboAnimEnabled);
        flashImage = findViewById(R.id.number_flash_image);

        // Bound to the main looper so that delayed steps touch views on the UI thread, whichever
        // thread posts them.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_COMBO_HIDE_END:
                        // This message is only sent after getFadeAnimator has created
                        // fadeAnimator, and cancelAll removes pending messages before it clears
                        // that field.
                        fadeAnimator.start();
                        break;
                    case MSG_COMBO_NUM_ANI_END:
                        if (flashAnimation != null) {
                            flashAnimation.stop();
                        }
                        if (flashImage != null) {
                            flashImage.setVisibility(INVISIBLE);
                        }
                        break;
                    case MSG_COMBO_SHOW_END:
                        // Called without a null check, so setListener must run before the first
                        // banner finishes sliding in.
                        comboListener.onComboUpdate(GiftComboLayout.this, currentGift);
                        // Gifts that arrived while an animation was running stay queued, and this
                        // retries them once the banner is fully shown.
                        if (giftQueue.size() > 0) {
                            showNextGift();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Returns true only when combo animation is enabled and the current gift carries a level flag
     * with a level from 1 to 5. In that case levelAnimation holds a fresh, unstarted level-up
     * animation for playLevelUp to start. In every enabled case the number flash is prepared
     * first.
     */
    private boolean updateLevelAnimation() {
        if (!isComboAnimEnabled()) {
            return false;
        }

        startNumberFlow();

        Log.logHttpReturn("hsw", "combo is level up=" + currentGift.hasLevelFlag());
        // Without a level flag, a level-up animation that is still running is left to finish;
        // otherwise its image is cleared and hidden.
        if (!currentGift.hasLevelFlag()) {
            if (levelAnimation != null && levelAnimation.isRunning()) {
                return false;
            }

            levelImage.setVisibility(GONE);
            levelImage.setImageDrawable(null);
            levelAnimation = null;
            return false;
        }

        if (currentGift.getLevel() < 1 || currentGift.getLevel() >= 6) {
            return false;
        }
        if (levelImage != null) {
            int level = currentGift.getLevel();
            // A new level-up animation replaces one that is still playing instead of overlapping
            // it.
            if (levelAnimation != null && levelAnimation.isRunning()) {
                levelAnimation.stop();
            }
            levelAnimation = GiftComboAnimationFactory.createLevelUpAnimation(levelImage, level);
            levelImage.setVisibility(VISIBLE);
        }
        return true;
    }


    /**
     * Flashes behind the combo number for levels 1 to 5. It reports any level of 1 or more to the
     * listener, including 6 and above, which get no flash.
     */
    private void startNumberFlow() {
        if (!isComboAnimEnabled()) {
            return;
        }
        Log.logHttpReturn("hsw", "97=== number flow levelup=" + currentGift.getLevel());
        if (currentGift.getLevel() < 1) {
            return;
        }
        int level = currentGift.getLevel();
        if (comboListener != null) {
            comboListener.onLevelChanged(level);
        }
        if (level >= 6) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flashImage.getLayoutParams();
        flashImage.setLayoutParams(params);

        // Levels 1 to 3 use a 110 dp flash and levels 4 to 5 a 250 dp one.
        int size = Util.dpToPx(context, 250.0F);
        if (level < 4) {
            size = Util.dpToPx(context, 110.0F);
        }
        params.width = size;
        params.height = size;
        // Centres the flash over the number. With a 330 px flash and a 90 px number width, the
        // margin is -(240)/2 = -120 px plus the number's right offset.
        params.rightMargin = (-(size - numberLayout.getNumWidth()) / 2) + numberLayout.getNumRight();
        if (flashImage != null) {
            // A gift with a level flag, or a flash image that is not shown, stops the existing
            // flash so a new one is built. Otherwise a flash that is still running is kept and not
            // restarted.
            if (currentGift.hasLevelFlag() || !flashImage.isShown()) {
                if (flashAnimation != null) {
                    flashAnimation.stop();
                }
            }

            if (flashAnimation != null && flashAnimation.isRunning()) {
                return;
            }

            flashAnimation = GiftComboAnimationFactory.createNumberAnimation(flashImage, level);
            int frameCount = flashAnimation.getFrameCount();
            flashImage.setVisibility(VISIBLE);
            flashAnimation.start();
            // Clears an earlier end message so that an older flash's timer cannot hide this new
            // flash early.
            handler.removeMessages(MSG_COMBO_NUM_ANI_END);
            // 50 ms per frame
            handler.sendEmptyMessageDelayed(MSG_COMBO_NUM_ANI_END, (frameCount - 1) * 50);
        }
    }

    /**
     * Tracks whether the animator was cancelled, because Animator still calls onAnimationEnd after
     * onAnimationCancel; subclasses check the flag so that a cancelled animation does not advance
     * showState. The flag resets on each start, so a reused animator works again.
     */
    abstract static class EndAniListener implements Animator.AnimatorListener {
        boolean cancelled = false;

        @Override
        public void onAnimationCancel(Animator animation) {
            this.cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }
    }

    /**
     * Built once and reused. Each call restores alpha to 1, so a banner that faded out earlier is
     * visible again when it slides in.
     */
    @NonNull
    private AnimatorSet getSlideAnimator() {
        comboText.clearAnimation();
        setAlpha(1f);

        if (slideAnimator == null) {
            slideAnimator = new AnimatorSet();

            // Slides the whole layout in 600 ms from one screen width left of its place to 10 px
            // past it. After that, the number animation and a 300 ms bounce from 10 back to 0 play
            // together.
            ObjectAnimator animIn = ObjectAnimator.ofFloat(this, "translationX", new float[]{-Global.screenWidth, (float) 10});
            animIn.setDuration(600);

            ObjectAnimator bounceAni = ObjectAnimator.ofFloat(this, "translationX", new float[]{(float) 10, (float) 0});
            bounceAni.setInterpolator(new BounceInterpolator());
            bounceAni.setDuration(300);
            slideAnimator.addListener(new EndAniListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    synchronized (GiftComboLayout.this.lock) {
                        if (cancelled) {
                            return;
                        }

                        // After the slide-in it plays the level-up effect and sets endShow so
                        // combos can merge. It then notifies the listener through SHOW_END and
                        // arms the 1600 ms hide timer through getFadeAnimator.
                        playLevelUp();
                        showState = ShowState.endShow;

                        handler.sendEmptyMessage(MSG_COMBO_SHOW_END);

                        getFadeAnimator();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    synchronized (GiftComboLayout.this.lock) {
                        showState = ShowState.startShow;
                    }
                }
            });

            slideAnimator.play(numberLayout.getAnimator()).with(bounceAni).after(animIn);
        }

        return slideAnimator;
    }

    /**
     * Gathers the banner's child views for BaseMessageGift.setData; it is built lazily once and
     * reused for every gift. countText is the same view as comboText.
     */
    private BaseMessageGift.GiftViewHolder createViewHolder() {
        BaseMessageGift.GiftViewHolder baseViewHolder = new BaseMessageGift.GiftViewHolder();
        baseViewHolder.nameText = findViewById(R.id.sender_name_text);
        baseViewHolder.countText = findViewById(R.id.gift_count_text);
        baseViewHolder.giftImage = findViewById(R.id.gift_image);
        baseViewHolder.badgeView = findViewById(R.id.badge_image);
        baseViewHolder.wearAvatarView = findViewById(R.id.wear_avatar_view);
        baseViewHolder.comboLayout = findViewById(R.id.combo_number_layout);
        baseViewHolder.winLayout = findViewById(R.id.gift_win_layout);
        baseViewHolder.iconLevel0 = findViewById(R.id.icon_level_0);
        baseViewHolder.iconLevel1 = findViewById(R.id.icon_level_1);
        baseViewHolder.iconLevel2 = findViewById(R.id.icon_level_2);
        baseViewHolder.iconLevel3 = findViewById(R.id.icon_level_3);
        return baseViewHolder;
    }


    /**
     * Starts the prepared level-up animation and hides its image after (frames − 1) × 50 ms, which
     * is 950 ms for 20 frames.
     */
    private void playLevelUp() {
        if (updateLevelAnimation()) {
            if (levelAnimation != null) {
                levelAnimation.start();
                handler.postDelayed(this::hideLevelImage, (levelAnimation.getFrameCount() - 1) * 50);
            }
        }
    }

    private void hideLevelImage() {
        levelImage.setVisibility(GONE);
    }


    /**
     * Lazily builds the 300 ms alpha 1→0 animator, restores full alpha and rearms the hide timer.
     * Each call pushes the fade 1600 ms into the future, so every combo gift keeps the banner up
     * longer.
     */
    private ValueAnimator getFadeAnimator() {
        setAlpha(1f);

        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{(float) 1, (float) 0});
            fadeAnimator.setDuration(300);
            fadeAnimator.addListener(new EndAniListener() {
                @Override
                public void onAnimationEnd(Animator a) {
                    synchronized (GiftComboLayout.this.lock) {
                        if (cancelled) {
                            return;
                        }

                        Log.logHttpReturn("hsw", "===719combo hideEnd");
                        // When the fade completes, it returns to none, hides the per-gift views,
                        // tries the next queued gift, notifies onComboEnd and drops the frame
                        // animations.
                        showState = ShowState.none;
                        viewHolder.wearAvatarView.setOnClickListener(null);
                        viewHolder.nameText.setOnClickListener(null);
                        numberLayout.setVisibility(GONE);
                        viewHolder.wearAvatarView.setVisibility(GONE);
                        viewHolder.nameText.setVisibility(GONE);
                        // With the state now none, this starts a fresh slide-in for the queue head
                        // if there is one.
                        showNextGift();

                        // If gifts remain after the head was taken, SHOW_END reports the new
                        // current gift and retries the queue.
                        if (giftQueue.size() > 0) {
                            handler.sendEmptyMessage(MSG_COMBO_SHOW_END);
                        }

                        GiftComboLayout.this.comboListener.onComboEnd(GiftComboLayout.this);

                        flashAnimation = null;
                        flashImage.setBackgroundDrawable(null);
                        levelAnimation = null;
                        levelImage.setImageDrawable(null);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    synchronized (GiftComboLayout.this.lock) {
                        showState = ShowState.startHide;
                    }
                }
            });
        }
        handler.removeMessages(MSG_COMBO_HIDE_END);
        handler.sendEmptyMessageDelayed(MSG_COMBO_HIDE_END, 1600);
        return fadeAnimator;
    }

    private void setBackgroundByLevelUp(BaseMessageGift gift) {
        int level = gift.getLevel();
        // Background images exist up to level 5. currentLevel starts at -1, so the first gift
        // always loads one, and a repeated level with the same level-up setting skips the reload.
        if (level > 5) {
            level = 5;
        }
        if (currentLevel == level && currentLevelUpEnabled == gift.getLevelUpEnabled()) {
            return;
        }

        currentLevel = level;
        currentLevelUpEnabled = gift.getLevelUpEnabled();
        // Gifts with level-up enabled use the product background at any level, and other gifts use
        // the image for their capped level; both are loaded at 300 × 40 dp.
        if (gift.getLevelUpEnabled()) {
            Glide.with(KKCommonApplication.getInstance()).
                    load(ResourceUtil.getDrawableIdByName("kk_combo_layout_bg_product")).
                    override(Util.dpToPx2(300.0F), Util.dpToPx2(40.0F)).
                    into(backgroundImage);
        } else {
            Glide.with(KKCommonApplication.getInstance()).
                    load(ResourceUtil.getDrawableIdByName("kk_combo_layout_bg_" + level)).
                    override(Util.dpToPx2(300.0F), Util.dpToPx2(40.0F)).
                    into(backgroundImage);
        }
    }


    /**
     * Leaves the head queued while an animation is running, or during endShow when it does not
     * continue the current combo. Those gifts are retried by SHOW_END or at the end of the fade.
     */
    public void showNextGift() {
        if (giftQueue.size() == 0) {
            return;
        }
        setVisibility(VISIBLE);
        synchronized (lock) {
            BaseMessageGift nextGift = giftQueue.peek();
            if (nextGift == null) {
                return;
            }
            Log.logHttpReturn("hsw", "97===  isCombo " + nextGift.validateGift(currentGift));
            // Decides whether the head joins the combo on display rather than needing its own
            // banner.
            boolean isCombo = nextGift.validateGift(currentGift);


            if (showState.equals(ShowState.startHide) || showState.equals(ShowState.startShow)) {
                Log.logHttpReturn("hsw", "97=== wait ani done");
                return;
            }

            if (showState.equals(ShowState.endShow) && !isCombo) {
                return;
            }

            currentGift = nextGift;
            Log.logHttpReturn("hsw", "isGiftWin mCurMsg=" + ((MessageSendGift) currentGift).hitId);
            if (showState.equals(ShowState.endShow)) {
                if (!isCombo) {
                    return;
                }
                if (currentGift == null) {
                    return;
                }

                if (viewHolder == null) {
                    viewHolder = createViewHolder();
                }
                currentGift.setData(viewHolder);
                // In the combo case, the number animation and level effect play in place and the
                // hide timer restarts, so the banner stays up 1600 ms from this gift. SHOW_END
                // after 250 ms reports the updated gift and pulls further combo gifts.
                numberLayout.playAnimation();
                playLevelUp();
                setBackgroundByLevelUp(currentGift);
                Log.logHttpReturn("hsw", "97=== combo number");
                giftQueue.remove(nextGift);
                handler.sendEmptyMessageDelayed(MSG_COMBO_SHOW_END, 250);

                getFadeAnimator();
                handler.removeMessages(MSG_COMBO_HIDE_END);
                handler.sendEmptyMessageDelayed(MSG_COMBO_HIDE_END, 1600);
            } else if (showState.equals(ShowState.none)) {
                // The state is set here, before the slide starts, so calls arriving before
                // onAnimationStart already wait.
                showState = ShowState.startShow;
                if (viewHolder == null) {
                    viewHolder = createViewHolder();
                }
                currentGift.setData(viewHolder);
                Log.logHttpReturn("hsw", "97=== start show");
                giftQueue.remove(nextGift);
                numberLayout.setVisibility(GONE);
                setBackgroundByLevelUp(currentGift);
                getSlideAnimator().start();
            }
        }
    }

    /**
     * Returns to none and hides the banner without touching the queue, timers or animators.
     */
    public void reset() {
        showState = ShowState.none;
        setVisibility(GONE);
    }


    /**
     * Drops all pending messages and runnables, including the level-image hide and queued
     * SHOW_END, then empties the queue and cancels the fade. The fade animator is rebuilt by the
     * next getFadeAnimator. showState is left unchanged, and reset is what sets it back to none.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
        giftQueue.clear();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
            fadeAnimator = null;
        }
        if (levelAnimation != null && levelAnimation.isRunning()) {
            levelAnimation.release();
        }
        if (flashAnimation != null && flashAnimation.isRunning()) {
            flashAnimation.release();
        }
    }


    public void setListener(ComboListener comboListener) {
        this.comboListener = comboListener;
    }

    /**
     * Shows the win multiplier on winLayout and starts its fade.
     */
    public void setWin(int multiple) {
        winLayout.setStockCount(multiple).startFadeAnimation();
    }


    /**
     * onComboUpdate fires each time a banner or a combo step is fully shown, and onComboEnd fires
     * after the fade-out. onLevelChanged receives the gift level (1 or more) when the number flash
     * is prepared.
     */
    public interface ComboListener {
        boolean onComboUpdate(GiftComboLayout vg, BaseMessageGift comboGift);

        void onComboEnd(GiftComboLayout vg);

        void onLevelChanged(int levelUpValue);
    }

    public boolean isIdle() {
        return ShowState.none.equals(showState);
    }

    /**
     * True when the displayed gift or any queued gift matches the sender, gift id and recipient
     * according to sendGift.
     */
    public boolean hasGift(String senderName, int giftId, int userTo) {
        if (currentGift != null && currentGift.sendGift(senderName, giftId, userTo)) {
            return true;
        }

        for (int i = 0; i < giftQueue.size(); i++) {
            BaseMessageGift gift = giftQueue.get(i);
            if (gift.sendGift(senderName, giftId, userTo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the gift went straight into the queue because nothing was showing. A
     * gift routed to insertGift yields false even when insertGift queued it.
     */
    public boolean addGift(BaseMessageGift message) {
        try {
            if (currentGift == null || showState.equals(ShowState.none)) {
                giftQueue.add(message);
                showNextGift();
                return true;
            } else {
                insertGift(message);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Puts the gift before the first queued gift with a strictly lower giftLevel, so equal levels
     * keep arrival order; levels [3, 1] plus a 2 give [3, 2, 1]. With an empty queue, it goes
     * first only if it outranks the displayed gift. Otherwise it is appended only when it
     * continues the current combo; if not, it is not queued and false is returned.
     */
    public boolean insertGift(BaseMessageGift message) {
        try {
            if (giftQueue.size() > 0) {
                for (int i = 0; i < giftQueue.size(); i++) {
                    BaseMessageGift gift = giftQueue.get(i);
                    if (message.giftLevel > gift.giftLevel) {
                        giftQueue.add(i, message);
                        showNextGift();
                        return true;
                    }
                }
            } else {
                // addGift only routes here when currentGift is set. A null currentGift would throw
                // here, and the catch would then return false.
                if (message.giftLevel > currentGift.giftLevel) {
                    giftQueue.add(0, message);
                    showNextGift();
                    return true;
                }
            }

            if (currentGift.validateGift(message)) {
                giftQueue.add(message);
                showNextGift();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Network mode 1 turns combo effects off outright. Otherwise both the layout attribute and the
     * room's gift-animation setting must be on, and they are read again on every call, so a
     * setting change applies to the next gift.
     */
    public boolean isComboAnimEnabled() {

        if (Global.getNetworkMode() == 1) {
            return false;
        }

        boolean enbaled = comboAnimEnabled;
        if (enbaled) {
            enbaled = MeshowSetting.getInstance().getRoomGiftAnim();
        }

        Log.logHttpReturn("hsw", "combo ani = " + enbaled);
        return enbaled;
    }
}
