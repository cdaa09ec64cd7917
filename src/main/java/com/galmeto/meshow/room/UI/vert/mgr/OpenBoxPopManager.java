/*
 * Drives an open-box result popup. setBoxInfo takes a Box, counts its awards, fills the content
 * area with a greeting and award cards, then builds hidden, stacked gift items over the box image
 * and starts the box APNG animations. A Handler message with what 2 starts the reveal. It is sent
 * 1250 ms after the opening animation starts, or 200 ms after setup when no animation folder is
 * found or the lookup throws. The handler picks a chain of animator callbacks by award count, and
 * the last step of each chain shows the title and buttons. Sharing captures the header view into a
 * cached JPEG that is reused until showBox clears the saved flag; dismiss cancels pending reveal
 * messages and deletes that file in the background.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.galmeto.apng.drawable.ApngDrawable;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.BaseLiveFinishAndOpenBoxInfo;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.meshow.room.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Popup manager built on the base class, which supplies headerView, footerView, contentView, the
 * buttons and the listener; this class adds only the box-specific views, data and animation.
 */
public class OpenBoxPopManager extends BaseLiveFinishAndOpenBoxManager {

    private final int modeSingle = 1;
    private final int modeMulti = 2;
    /**
     * Number of gift items to reveal: the award list size when the open count is modeSingle,
     * otherwise 0. It picks the reveal chain in the handler and bounds the loops in bindUserInfo
     * and populateGifts.
     */
    private int awardCount;

    // footer views
    private TextView titleText;
    private RelativeLayout giftContainer;
    private ImageView openingImage;
    private ImageView openedImage;
    private ImageView backgroundImage;
    private ApngDrawable openingDrawable;
    private ApngDrawable openedDrawable;

    // content views
    private LinearLayout awardLayout;

    /**
     * Snapshot of the header view used for sharing, kept in the app cache directory and replaced
     * or deleted between showings.
     */
    private String shareFilePath = Global.cachePath + "open_box_share.jpg";

    /**
     * True once the snapshot was written during the current showing, so repeated share taps reuse
     * the file; showBox clears it so a file left from an earlier box is captured again.
     */
    private boolean shareSaved = false;

    private Box box;

    public OpenBoxPopManager(Context context, View rootView, RoomPopStack popStack, BaseLiveFinishAndOpenBoxManager.BaseLiveFinishAndOpenBoxListener listener) {
        super(context, rootView, popStack, listener);
    }

    /**
     * View holder for one inflated gift item layout. It is stored as the root view's tag so the
     * animation callbacks can reach the name and count texts.
     */
    static class Gift {
        RelativeLayout frameLayout;
        ImageView iconImage;
        TextView nameText;
        TextView countText;
        RelativeLayout backgroundLayout;

        Gift(View root) {
            frameLayout = root.findViewById(R.id.gift_frame);
            iconImage = root.findViewById(R.id.gift_icon);
            nameText = root.findViewById(R.id.gift_name);
            countText = root.findViewById(R.id.gift_count);
            backgroundLayout = root.findViewById(R.id.gift_bg);
        }
    }

    /**
     * Gift roots in reveal order, all added to giftContainer. The chains read indexes 0, 1 and 2,
     * so the list size must match the awardCount case the handler picks. It is null after
     * clearGiftViews.
     */
    private List<View> giftViews;

    /**
     * Stub ids for this popup's two layout sections.
     */
    @Override
    protected int getFirstStubId() {
        return R.id.open_box_first_stub;
    }

    @Override
    protected int getSecondStubId() {
        return R.id.open_box_second_stub;
    }

    /**
     * Share action: builds or reuses the JPEG snapshot of the header view and, only when a file is
     * available, reopens the box popup with that path.
     */
    @Override
    protected void onLeftClick() {
        if(headerView != null) {
            // Keeping the result lets a second tap skip the capture and reuse the file.
            shareSaved = saveShareFile();
            Log.i("OpenBoxPop", "onShareBtnClick *** filePath = " + shareFilePath + " *** saveRes = " + shareSaved);
            if (shareSaved) {
                showBoxPop(null, null, null, shareFilePath);
            }
        }
    }

    /**
     * Passes the secondary action to the listener, if one was set.
     */
    @Override
    protected void onSecondaryClick() {
        if (listener != null) {
            listener.onAction();
        }
    }

    /**
     * Only resets the share flag, so the next share captures the header again for the new box.
     */
    @Override
    public void showBox() {
        shareSaved = false;
    }

    /**
     * setBoxInfo relies on these views being bound first, because populateGifts and bindUserInfo
     * write into titleText, giftContainer and awardLayout.
     */
    @Override
    protected void initViews() {
        bindViews();
        bindAwardList();
    }

    // starts the gift reveal sequence that fits the number of awards
    private Handler handler = new Handler(new Handler.Callback() {

        // Only message 2 is acted on. Each case waits another 100 ms, then scales in gift 0 with
        // the listener that starts its chain: 3 awards fly far-left, center and right; 2 fly left
        // and right; 0 or 1 reveal one centered item. Counts above 3 match no case, so nothing is
        // revealed. Returning false lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2) {
                switch (awardCount) {
                    case 3:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The null check skips the reveal when clearGiftViews ran during
                                // the 100 ms wait.
                                if (giftViews != null) {
                                    scaleInGift(giftViews.get(0), firstSlideListener);
                                }
                            }
                        }, 100);
                        break;
                    case 2:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (giftViews != null) {
                                    scaleInGift(giftViews.get(0), firstFlipListener);

                                }
                            }
                        }, 100);
                        break;
                    // 0 is the empty-box case, where populateGifts built one placeholder item.
                    case 1:
                    case 0:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (giftViews != null) {
                                    scaleInGift(giftViews.get(0), finalRevealListener);
                                }
                            }
                        }, 100);
                        break;
                }
            }
            return false;
        }
    });

    /**
     * Timings in ms. The scale-in lasts 400 ms and its bounce 200 ms. Each flip waits 500 ms,
     * spins for 580 ms and moves for 800 ms, so a flip step ends about 1300 ms after it begins.
     */
    private int scaleDuration = 400;
    private int bounceDuration = 200;
    private int rotateDuration = 580;
    private int moveDuration = 800;
    private int startDelay = 500;
    /**
     * Offsets in dp, converted by Util.dpToPx where they are used. The scale-in dips 20 down, then
     * rises to -80; flips carry a gift from -80 to -195. slideX places three gifts at -100, 0 and
     * +100 dp, and spreadX places two at -50 and +50 dp.
     */
    private int bounceOffset = 20;
    private int liftOffset = -80;
    private int flyHeight = 195;
    private int slideX = 100;
    private int spreadX = 50;

    /**
     * Three-award chain, step 1: after gift 0 scales in, fly it to the far-left slot.
     */
    private Animator.AnimatorListener firstSlideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            flipGiftFarLeft(giftViews.get(0));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Three-award chain, step 2: after gift 1 scales in, flip it into the center slot.
     */
    private Animator.AnimatorListener secondSlideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            flipGiftCenter(giftViews.get(1));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Three-award chain, step 3: after gift 2 scales in, fly it right; the end of that flip shows
     * the title and buttons.
     */
    private Animator.AnimatorListener thirdSlideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            flipGiftWithStats(giftViews.get(2));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Two-award chain, step 1: after gift 0 scales in, fly it left.
     */
    private Animator.AnimatorListener firstFlipListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            flipGiftLeft(giftViews.get(0));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Two-award chain, step 2: after gift 1 scales in, fly it right; the end of that flip finishes
     * the reveal.
     */
    private Animator.AnimatorListener secondFlipListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            flipGiftRight(giftViews.get(1));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Single-item chain, used for one award or the empty box. It is guarded against the views
     * being cleared in the meantime.
     */
    private Animator.AnimatorListener finalRevealListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (giftViews != null) {
                revealResult(giftViews.get(0));
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Builds the items the reveal animates and starts the box animation that triggers the reveal.
     * Both buttons stay hidden until a chain's last step. Every item starts GONE at the same spot,
     * centered below openedImage and pulled up 161.95 dp so it overlaps the opened box; later
     * translations spread the items out.
     */
    private void populateGifts() {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        leftButton.setText(R.string.open_box_share);
        rightButton.setText(R.string.open_box_continue);
        // Single mode builds one item per award with an icon, a title and a count text. Any other
        // open count builds one empty-gift item with wrap-content width and a blank count.
        if (box.getOpenCount() == modeSingle) {
            titleText.setText(R.string.open_box_got_awards);
            giftViews = new ArrayList<>(awardCount);
            for (int i = 0; i < awardCount; i++) {
                View root = View.inflate(context, R.layout.open_box_gift_item, null);
                Gift view = new Gift(root);
                AwardInfo award = box.getAwards().get(i);
                if (award.getDesc() != null) {
                    GlideUtil.loadImageWithConfig(view.iconImage, award.getDesc(), null, wrap -> wrap.fitCenter());
                }
                view.nameText.setText(award.getTitle());
                // The format string receives the count as text and the award's image URL as its
                // two arguments.
                view.countText.setText(context.getString(R.string.open_box_award_count, String.valueOf(award.getCount()), award.getImageUrl()));
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(Util.dpToPx(92f), Util.dpToPx(155f));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.BELOW, openedImage.getId());
                layoutParams.topMargin = -Util.dpToPx(161.95f);
                root.setLayoutParams(layoutParams);
                root.setVisibility(View.GONE);
                // The flip callbacks use this tag to find the item's Gift holder.
                root.setTag(view);
                giftViews.add(root);
                giftContainer.addView(root);
            }
        } else {
            titleText.setText(R.string.open_box_no_award);
            giftViews = new ArrayList<>(1);
            View root = View.inflate(context, R.layout.open_box_gift_item, null);
            Gift view = new Gift(root);
            view.backgroundLayout.setBackgroundResource(R.drawable.open_box_empty_gift_bg);
            view.nameText.setText(R.string.open_box_empty_gift);
            view.countText.setText("");
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                            , Util.dpToPx(155f));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, openedImage.getId());
            layoutParams.topMargin = -Util.dpToPx(161.95f);
            root.setLayoutParams(layoutParams);
            root.setVisibility(View.GONE);
            root.setTag(view);
            giftViews.add(root);
            giftContainer.addView(root);
        }
        // Only the first downloaded APNG folder is used. When it is missing or reading it throws,
        // the reveal starts 200 ms later without the box animation.
        try {
            if (DownloadAndZipManager.getInstance().getBoxApngList() != null &&
                    DownloadAndZipManager.getInstance().getBoxApngList().get(0) != null) {
                String path = DownloadAndZipManager.getInstance().getBoxApngList().get(0).getFolderPath();
                String openingPath = path + "kk_box_opening.png";
                String openedPath = path + "kk_box_opened.png";
                // Both animations start together. The opened one is made transparent when it
                // starts and becomes visible only when the opening one ends.
                playOpeningAnimation(openingPath);
                playOpenedAnimation(openedPath);
            } else {
                handler.sendEmptyMessageDelayed(2, 200);
            }
        } catch (Exception e) {
            handler.sendEmptyMessageDelayed(2, 200);
        }
    }

    /**
     * Plays the opening APNG with a loop limit of 1. KKNullCheck.consumeOrElse receives the
     * current drawable, a loader for the file and a reset action. The start callback schedules the
     * gift reveal, and the end callback swaps in the opened image.
     */
    private void playOpeningAnimation(String path) {
        openingDrawable = KKNullCheck.consumeOrElse(openingDrawable, () -> ApngDrawable.fromFile(path).setLoopLimit(1), d -> d.reset());
        openingImage.setImageDrawable(openingDrawable);
        // Clearing first stops a kept drawable from holding two callbacks, which would send
        // message 2 twice.
        openingDrawable.clearAnimationCallbacks();
        openingDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                // Starts the gift reveal 1250 ms into the opening, while the box is still
                // animating.
                handler.sendEmptyMessageDelayed(2, 1250);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                // Replaces the finished opening image with the opened drawable and restores the
                // alpha that its start callback set to 0.
                openedImage.setVisibility(View.VISIBLE);
                if (openedDrawable != null) {
                    openedDrawable.setAlpha(255);
                }
                openingImage.setVisibility(View.GONE);
            }
        });
        openingDrawable.start();
    }

    /**
     * Loads the opened-state APNG through the same helper call. It plays at zero alpha until the
     * opening animation ends.
     */
    private void playOpenedAnimation(String path) {
       openedDrawable = KKNullCheck.consumeOrElse(openedDrawable, () -> ApngDrawable.fromFile(path).setLoopLimit(1), d -> d.reset());
        openedDrawable.clearAnimationCallbacks();
        openedDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                drawable.setAlpha(0);
            }
        });
        openedImage.setImageDrawable(openedDrawable);
        openedDrawable.start();
    }

    /**
     * True only when the file exists and was written during this showing. A file left from before
     * showBox is deleted so that saveShareFile writes a fresh capture.
     */
    private boolean isShareFileReady() {
        File file = new File(shareFilePath);
        if (file.exists()) {
            if (shareSaved) {
                return true;
            }
            file.delete();
        }
        return false;
    }

    /**
     * Makes the gift visible and grows it from zero scale. Meanwhile its translation dips 20 dp,
     * returns, then lifts to -80 dp, which is the start point every flip uses. The set ends with
     * its longest child (400 ms) and then calls listener to run the next step.
     */
    private void scaleInGift(View view, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        objectAnimatorX.setDuration(scaleDuration);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        objectAnimatorY.setDuration(scaleDuration);
        ObjectAnimator objectAnimatorTranslationY =
                ObjectAnimator.ofFloat(view, "translationY", 0, Util.dpToPx(bounceOffset), 0, Util.dpToPx(liftOffset));
        objectAnimatorTranslationY.setDuration(bounceDuration);
        // Because it is set on the AnimatorSet, the decelerate curve applies to all three
        // children.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(objectAnimatorX).with(objectAnimatorY).with(objectAnimatorTranslationY);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Three-award step for gift 0. After a 500 ms delay it spins a full turn around Y in 580 ms
     * while moving up to -195 dp and 100 dp left over 800 ms. Its end shows gift 0's texts and
     * scales in gift 1.
     */
    private void flipGiftFarLeft(View gift) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(gift, "rotationY", 0f, -180f, -360f);
        objectAnimatorRotate.setDuration(rotateDuration);
        ObjectAnimator objectAnimatorTranslationY =
                ObjectAnimator.ofFloat(gift, "translationY", Util.dpToPx(liftOffset), Util.dpToPx(-flyHeight));
        objectAnimatorTranslationY.setDuration(moveDuration);
        ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(gift, "translationX", 0, Util.dpToPx(-slideX));
        objectAnimatorTranslationX.setDuration(moveDuration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(objectAnimatorRotate).with(objectAnimatorTranslationX).with(objectAnimatorTranslationY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Gift view = (Gift) giftViews.get(0).getTag();
                view.countText.setVisibility(View.VISIBLE);
                view.nameText.setVisibility(View.VISIBLE);
                scaleInGift(giftViews.get(1), secondSlideListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Gift 1 of three: the same spin and lift with no sideways move, so it stays in the middle.
     * Its end shows its texts and scales in gift 2.
     */
    private void flipGiftCenter(View gift) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(gift, "rotationY", 0f, -180f, -360f);
        objectAnimatorRotate.setDuration(rotateDuration);
        ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(gift, "translationY", Util.dpToPx(liftOffset), Util.dpToPx(-flyHeight));
        objectAnimatorTranslationY.setDuration(moveDuration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(objectAnimatorRotate).with(objectAnimatorTranslationY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Gift view = (Gift) giftViews.get(1).getTag();
                view.countText.setVisibility(View.VISIBLE);
                view.nameText.setVisibility(View.VISIBLE);
                scaleInGift(giftViews.get(2), thirdSlideListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Gift 0 of two: the spin and lift with a 50 dp move left. Its end shows its texts and scales
     * in gift 1.
     */
    private void flipGiftLeft(View gift) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(gift, "rotationY", 0, -180f, -360f);
        objectAnimatorRotate.setDuration(rotateDuration);
        ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(gift, "translationY",  Util.dpToPx(liftOffset), Util.dpToPx(-flyHeight));
        objectAnimatorTranslationY.setDuration(moveDuration);
        ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(gift, "translationX", 0, Util.dpToPx(-spreadX));
        objectAnimatorTranslationX.setDuration(moveDuration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(objectAnimatorRotate).with(objectAnimatorTranslationX).with(objectAnimatorTranslationY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Gift view = (Gift) giftViews.get(0).getTag();
                view.countText.setVisibility(View.VISIBLE);
                view.nameText.setVisibility(View.VISIBLE);
                scaleInGift(giftViews.get(1), secondFlipListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Gift 1 of two: the spin and lift with a 50 dp move right. Its end shows its texts, the title
     * and the share and continue buttons, which ends the two-award reveal.
     */
    private void flipGiftRight(View gift) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(gift, "rotationY", 0, -180f, -360f);
        objectAnimatorRotate.setDuration(rotateDuration);
        ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(gift, "translationY", Util.dpToPx(liftOffset), Util.dpToPx(-flyHeight));
        objectAnimatorTranslationY.setDuration(moveDuration);
        ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(gift, "translationX", 0, Util.dpToPx(spreadX));
        objectAnimatorTranslationX.setDuration(moveDuration);

        animatorSet.setStartDelay(startDelay);
        animatorSet.play(objectAnimatorRotate).with(objectAnimatorTranslationX).with(objectAnimatorTranslationY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Gift view = (Gift) giftViews.get(1).getTag();
                view.countText.setVisibility(View.VISIBLE);
                view.nameText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Gift 2 of three: the spin and lift with a 100 dp move right. Its end shows its texts, the
     * title and both buttons, which ends the three-award reveal.
     */
    private void flipGiftWithStats(View gift) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(gift, "rotationY", 0f, -180f, -360f);
        objectAnimatorRotate.setDuration(rotateDuration);
        ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(gift, "translationY", Util.dpToPx(liftOffset), Util.dpToPx(-flyHeight));
        objectAnimatorTranslationY.setDuration(moveDuration);
        ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(gift, "translationX", 0, Util.dpToPx(slideX));
        objectAnimatorTranslationX.setDuration(moveDuration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Gift view = (Gift) giftViews.get(2).getTag();
                view.countText.setVisibility(View.VISIBLE);
                view.nameText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(objectAnimatorRotate).with(objectAnimatorTranslationX).with(objectAnimatorTranslationY);
        animatorSet.start();
    }

    /**
     * One-item reveal: the item spins and lifts straight up. Its end shows the item texts and the
     * title, then the share and continue buttons in single mode, or only the confirm button for
     * the empty box.
     */
    private void revealResult(View gift) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofFloat(gift, "rotationY", 0f, -180f, -360f);
        objectAnimatorRotate.setDuration(rotateDuration);
        ObjectAnimator objectAnimatorTranslationY = ObjectAnimator.ofFloat(gift, "translationY", Util.dpToPx(liftOffset), Util.dpToPx(-flyHeight));
        objectAnimatorTranslationY.setDuration(moveDuration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(objectAnimatorRotate).with(objectAnimatorTranslationY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (giftViews != null) {
                    Gift view = (Gift) giftViews.get(0).getTag();
                    if (view != null) {
                        view.countText.setVisibility(View.VISIBLE);
                        view.nameText.setVisibility(View.VISIBLE);
                    }
                }
                titleText.setVisibility(View.VISIBLE);
                if (box.getOpenCount() == modeSingle) {
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Returns true at once when this showing already saved the file. Otherwise it draws headerView
     * into a bitmap, writes it as JPEG at quality 60 to shareFilePath and returns whether the
     * write succeeded.
     */
    private boolean saveShareFile() {
        Log.i("OpenBoxPop", "saveShareFile **** 1");
        if (isShareFileReady()) {
            return true;
        }
        Bitmap bitmap = Util.getViewBitmap(headerView);
        boolean saveRes = Util.saveBitmapToFile(bitmap, shareFilePath, Bitmap.CompressFormat.JPEG, 60);
        Log.i("OpenBoxPop", "saveShareFile **** 2 ** saveResult = " + saveRes);
        return saveRes;
    }

    /**
     * Runs on KKThreadPool so the file work stays off the calling thread; removes the snapshot if
     * it exists.
     */
    private void deleteShareFile() {
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.i("OpenBoxPop", "deleteShareFile **** ");
                File file = new File(shareFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Detaches both drawables from their views before stopping them, then drops the references, so
     * the next play call passes null as the current drawable.
     */
    public void releaseAnimations() {
        openingImage.setImageDrawable(null);
        openedImage.setImageDrawable(null);
        if (openedDrawable != null) {
            openedDrawable.stop();
            openedDrawable = null;
        }
        if (openingDrawable != null) {
            openingDrawable.stop();
            openingDrawable = null;
        }
    }

    /**
     * Removes every gift item from giftContainer, empties the award list and sets giftViews to
     * null. The null makes pending handler runnables and revealResult skip their view work.
     */
    public void clearGiftViews() {
        FixAndroidBugUtil.clearTextLineCache();
        if (giftViews != null) {

            for (int i = 0; i <  giftViews.size(); i++) {
                giftContainer.removeView(giftViews.get(i));
            }
            awardLayout.removeAllViews();
            giftViews.clear();
            giftViews = null;
        }
    }

    /**
     * The footer holds the box images, the title and the container that gift items are added to.
     */
    private void bindViews() {
        titleText = footerView.findViewById(R.id.open_box_title);
        giftContainer =  footerView.findViewById(R.id.open_box_gift_container);
        openingImage  = footerView.findViewById(R.id.open_box_opening_img);
        openedImage = footerView.findViewById(R.id.open_box_opened_img);
        backgroundImage = footerView.findViewById(R.id.open_box_bg_img);
    }

    /**
     * The content row that bindUserInfo fills with award cards.
     */
    private void bindAwardList() {
        awardLayout = contentView.findViewById(R.id.open_box_award_layout);
    }

    /**
     * Fills the content section with the avatar, a greeting in three colored parts and one static
     * card per award.
     */
    private void bindUserInfo() {
        // A non-empty avatar URL is loaded with a default placeholder; without one, a gender icon
        // chosen from the user's sex setting is shown.
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())) {
            GlideUtil.loadImageWithConfig(avatarView, CommonSetting.getInstance().getAvatarUrl(), null, wrap -> wrap.setPlaceholderResId(R.drawable.default_avatar));
        } else {
            int res = ResourceUtil.getGenderIconId(CommonSetting.getInstance().getSex());
            GlideUtil.loadImageRes(avatarView, res);
        }
        // Spans follow running offsets. For example, with a 3-character prefix and the nickname
        // "Ann", white covers 0 to 3, the nickname color covers 3 to 6, and the suffix is white
        // from 6 onward.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String welcome = context.getString(R.string.open_box_greeting_prefix);
        spannableStringBuilder.append(welcome);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 0 + welcome.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int count = 0 + welcome.length();

        spannableStringBuilder.append(CommonSetting.getInstance().getNickName());
        ForegroundColorSpan nick = new ForegroundColorSpan(Color.parseColor("#ffd630"));
        spannableStringBuilder.setSpan(nick, count, count + CommonSetting.getInstance().getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        count += CommonSetting.getInstance().getNickName().length();

        String openBoxString = context.getString(R.string.open_box_greeting_suffix);
        spannableStringBuilder.append(openBoxString);
        ForegroundColorSpan openBox = new ForegroundColorSpan(Color.parseColor("#ffffff"));
        spannableStringBuilder.setSpan(openBox, count, count + openBoxString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameText.setText(spannableStringBuilder);

        // Cards are 92 by 155 dp with 9 dp side margins. Unlike the animated items, they show
        // their texts at once.
        for (int i = 0; i < awardCount; i++) {
            View root = View.inflate(context, R.layout.open_box_gift_item, null);
            Gift view = new Gift(root);
            AwardInfo award = box.getAwards().get(i);
            if (award.getDesc() != null) {
                GlideUtil.loadImageWithConfig(view.iconImage, award.getDesc(), null, wrap -> wrap.fitCenter());
            }
            view.nameText.setText(award.getTitle());
            view.nameText.setVisibility(View.VISIBLE);
            view.countText.setVisibility(View.VISIBLE);
            // A zero price hides the value with INVISIBLE rather than GONE, so the card keeps the
            // same layout as priced cards.
            if (award.getPrice() != 0) {
                view.countText.setText(context.getString(R.string.open_box_award_value, String.valueOf(Util.formatPrice(context, award.getPrice()))));
            } else {
                view.countText.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dpToPx(92f), Util.dpToPx(155f));
            layoutParams.setMargins(Util.dpToPx(9f), 0, Util.dpToPx(9f), 0);
            root.setLayoutParams(layoutParams);
            awardLayout.addView(root);
        }
    }

    /**
     * Entry point for the result data; the cast assumes the info is a Box. awardCount must be set
     * before bindUserInfo and populateGifts, since both loop over it. Null info leaves the popup
     * unchanged.
     */
    @Override
    public void setBoxInfo(BaseLiveFinishAndOpenBoxInfo info) {
        box = (Box)info;
        if(box != null) {
            if (box.getOpenCount() == modeSingle) {
                awardCount = box.getAwards().size();
            } else {
                awardCount = 0;
            }
            bindUserInfo();
            populateGifts();
        }
    }

    /**
     * Cancels the queued reveal message and any posted 100 ms runnables, then deletes the share
     * snapshot in the background.
     */
    @Override
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        deleteShareFile();
    }

    /**
     * Only logs; showing and hiding change no state here.
     */
    @Override
    public void onShown() {
        Log.i("OpenBoxPop", "OpenBoxPopManager *** onNavigationHide");
    }

    @Override
    public void onHidden() {
        Log.i("OpenBoxPop", "OpenBoxPopManager *** onNavigationShow");
    }

    @Override
    public void onRefresh() {

    }
}
