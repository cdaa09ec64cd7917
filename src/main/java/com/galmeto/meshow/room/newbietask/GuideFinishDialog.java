/*
 * Shows a dialog listing up to two earned stock gifts under a title chosen by type. On confirm,
 * copies of the gift icons fly from their slots to the gift slot view in the host view, shrinking
 * as they go, and the dialog is then cancelled. setGifts must run before confirm: it fills the
 * title and slots and stores the list that the confirm handler reads to decide how many icons fly.
 * The close button logs an event and cancels at once. show widens the window to the full screen
 * width.
 */
package com.galmeto.meshow.room.newbietask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.AnimatorFactory;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.List;

public class GuideFinishDialog extends Dialog {

    private Context context;
    /**
     * Holds the view that contains the target gift slot the icons fly to.
     */
    private View hostView;

    private View closeView;
    private TextView titleText;
    private View confirmButton;

    private View giftInfoLayout;
    private View secondGiftLayout;

    private ImageView firstSlotImage;
    private TextView firstNameText;
    private TextView firstCountText;
    private ImageView firstFlyImage;

    private ImageView secondFlyImage;
    private ImageView secondSlotImage;
    private TextView secondNameText;
    private TextView secondCountText;


    private List<StockGift> gifts;

    /**
     * Back presses and outside taps are disabled, so the dialog ends only through the close button
     * or the confirm handler.
     */
    public GuideFinishDialog(@NonNull Context context, View hostView) {
        super(context, R.style.finishDialogStyle);
        this.context = context;
        this.hostView = hostView;

        initViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The icon is loaded through Glide at 70x50 dp, with the same placeholder used while loading
     * and on failure. The count is formatted with giftCountFormat.
     */
    private void bindGift(StockGift userGift, ImageView imageView, TextView nameText, TextView countText) {
        String giftIconUrl = GiftDataManager.getInstance().getGiftIconUrl(userGift.getId());
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(giftIconUrl)
                .override(Util.dpToPx2(70), Util.dpToPx2(50))
                .placeholder(R.drawable.giftIconPlaceholder)
                .error(R.drawable.giftIconPlaceholder)
                .into(imageView);

        nameText.setText(userGift.getName());
        countText.setText(Util.getStringWithArgs(R.string.giftCountFormat, userGift.getGiftCount()));
    }

    /**
     * original holds screen coordinates from getLocationOnScreen. The cast requires the fly
     * image's parent to be a RelativeLayout.
     */
    private void placeGift(ImageView flyImage, StockGift userGift, int[] original) {
        String giftIconUrl = GiftDataManager.getInstance().getGiftIconUrl(userGift.getId());
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(giftIconUrl)
                .override(Util.dpToPx2(70), Util.dpToPx2(50))
                .placeholder(R.drawable.giftIconPlaceholder)
                .error(R.drawable.giftIconPlaceholder)
                .into(flyImage);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyImage.getLayoutParams();
        layoutParams.leftMargin = original[0];
        // Screen y is converted to a layout margin by subtracting the status bar height. For
        // example, a slot at screen (100, 400) with a 60 px status bar is placed at margins (100,
        // 340).
        layoutParams.topMargin = original[1] - Global.statusBarHeight;
        flyImage.setLayoutParams(layoutParams);

        flyImage.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layoutGuideFinish, null);
        setContentView(rootView);

        titleText = rootView.findViewById(R.id.titleTextId);
        closeView = rootView.findViewById(R.id.closeButtonId);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a page event with these codes before cancelling.
                MeshowUtilActionEvent.insertNormalPage(context, "410", "30911");
                GuideFinishDialog.this.cancel();
            }
        });
        confirmButton = rootView.findViewById(R.id.confirmButtonId);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertNormalPage(context, "410", "30912");
                View targetView = hostView.findViewById(R.id.giftSlotViewId);
                // If the target slot is missing or there are no gifts, the dialog is cancelled
                // without any animation.
                if (targetView == null || gifts == null || gifts.size() == 0) {
                    GuideFinishDialog.this.cancel();
                    return;
                }

                // 送达的目标位置
                int[] to = new int[2];
                targetView.getLocationOnScreen(to);


                // 1、第一个礼物信息的礼物图
                int[] firstOriginal = new int[2];
                firstSlotImage.getLocationOnScreen(firstOriginal);
                // Each fly image starts at its slot, so the translation is the distance from slot
                // to target, shifted 13 dp left. Example: target (500, 1200), slot (100, 400), 13
                // dp = 39 px gives firstX = 361 and firstY = 800.
                float firstX = to[0] - firstOriginal[0] - Util.dpToPx2(13);
                float firstY = to[1] - firstOriginal[1];

                placeGift(firstFlyImage, gifts.get(0), firstOriginal);
                firstFlyImage.setVisibility(View.VISIBLE);

                // 平移动画
                ObjectAnimator firstObjectAnimatorX = AnimatorFactory.createTranslationXAnimator(firstFlyImage, 700, 0, firstX);
                ObjectAnimator firstObjectAnimatorY = AnimatorFactory.createTranslationYAnimator(firstFlyImage, 700, 0, firstY);
                // Over the same 700 ms as the move, the icon shrinks to 30 % of its size.
                ObjectAnimator firstFlyScaleX = AnimatorFactory.createScaleXAnimator(firstFlyImage, 700, 1.0f, 0.3f);
                ObjectAnimator firstFlyScaleY = AnimatorFactory.createScaleYAnimator(firstFlyImage, 700, 1.0f, 0.3f);

                // 动画集合
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(firstObjectAnimatorX).with(firstObjectAnimatorY)
                        .with(firstFlyScaleX)
                        .with(firstFlyScaleY);
                // Only the first set sets an interpolator here; the second set does not override
                // one.
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 只有一个礼物时没有第二段动画来关闭弹窗
                        if (gifts == null || gifts.size() <= 1) {
                            GuideFinishDialog.this.cancel();
                        }
                    }
                });
                animatorSet.start();

                // Only the first two gifts fly, even if the list is longer.
                if (gifts.size() > 1) {
                    // 2、第二个礼物信息的礼物图
                    int[] secondOriginal = new int[2];
                    secondSlotImage.getLocationOnScreen(secondOriginal);
                    float secondX = to[0] - secondOriginal[0] - Util.dpToPx2(13);
                    float secondY = to[1] - secondOriginal[1];

                    placeGift(secondFlyImage, gifts.get(1), secondOriginal);

                    // 平移动画
                    ObjectAnimator secondObjectAnimatorX = AnimatorFactory.createTranslationXAnimator(secondFlyImage, 700, 0, secondX);
                    ObjectAnimator secondObjectAnimatorY = AnimatorFactory.createTranslationYAnimator(secondFlyImage, 700, 0, secondY);
                    ObjectAnimator secondFlyScaleX = AnimatorFactory.createScaleXAnimator(secondFlyImage, 700, 1.0f, 0.3f);
                    ObjectAnimator secondFlyScaleY = AnimatorFactory.createScaleYAnimator(secondFlyImage, 700, 1.0f, 0.3f);

                    // 动画集合
                    AnimatorSet secondSet = new AnimatorSet();
                    secondSet.play(secondObjectAnimatorX)
                            .with(secondObjectAnimatorY)
                            .with(secondFlyScaleX)
                            .with(secondFlyScaleY);
                    secondSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            GuideFinishDialog.this.cancel();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            secondFlyImage.setVisibility(View.VISIBLE);
                        }
                    });
                    // The second flight starts 200 ms after the first and ends at 900 ms. Its end
                    // listener then cancels the dialog.
                    secondSet.setStartDelay(200);
                    secondSet.start();
                }
            }
        });

        giftInfoLayout = rootView.findViewById(R.id.giftInfoLayoutId);
        firstSlotImage = rootView.findViewById(R.id.firstSlotImageId);
        firstNameText = rootView.findViewById(R.id.firstNameTextId);
        firstCountText = rootView.findViewById(R.id.firstCountTextId);

        firstFlyImage = rootView.findViewById(R.id.firstFlyImageId);
        secondGiftLayout = rootView.findViewById(R.id.secondGiftLayoutId);
        secondSlotImage = rootView.findViewById(R.id.secondSlotImageId);
        secondNameText = rootView.findViewById(R.id.secondNameTextId);
        secondCountText = rootView.findViewById(R.id.secondCountTextId);
        secondFlyImage = rootView.findViewById(R.id.secondFlyImageId);
    }

    /**
     * The list is stored even when it is null or empty, so the confirm handler sees it and simply
     * cancels. Type 1, 2 or 3 selects the name used in the title; any other type sets an empty
     * title.
     */
    public void setGifts(List<StockGift> userGifts, int type) {
        this.gifts = userGifts;
        if (userGifts == null || userGifts.size() == 0) {
            return;
        }

        String titleStr = "";
        if (type == 1) {
            titleStr = Util.getStringWithArgs(R.string.giftTitleFormat, Util.getStringRes(R.string.typeNameFirst));
        } else if (type == 2) {
            titleStr = Util.getStringWithArgs(R.string.giftTitleFormat, Util.getStringRes(R.string.typeNameSecond));
        } else if (type == 3) {
            titleStr = Util.getStringWithArgs(R.string.giftTitleFormat, Util.getStringRes(R.string.typeNameThird));
        }
        titleText.setText(titleStr);


        // A list of one gift hides the second slot and a list of two shows both. Any other size
        // matches no case and leaves slot visibility and contents untouched.
        switch (userGifts.size()) {
            case 1:
                giftInfoLayout.setVisibility(View.VISIBLE);
                secondGiftLayout.setVisibility(View.GONE);

                bindGift(userGifts.get(0), firstSlotImage, firstNameText, firstCountText);
                break;

            case 2:
                giftInfoLayout.setVisibility(View.VISIBLE);
                secondGiftLayout.setVisibility(View.VISIBLE);

                bindGift(userGifts.get(0), firstSlotImage, firstNameText, firstCountText);
                bindGift(userGifts.get(1), secondSlotImage, secondNameText, secondCountText);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The width is set after super.show, so MATCH_PARENT replaces whatever width the window
        // had for this showing.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 宽度占满
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }
}
