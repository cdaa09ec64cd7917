/*
 * Shows a full-screen popup with a free gift's image, name with count, and validity text. Tapping
 * the content area or the extra text hides the texts, then shrinks the gift image while moving it
 * toward an anchor view, and tells the listener when that animation ends. The view is inflated and
 * bound lazily on the first getView, so bindData and the fly animation depend on that call having
 * run. setListener must be called before the animation ends, or the end callback is lost.
 */
package com.galmeto.meshow.room.poplayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.FreeGiftInfo;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class FreeGiftPop implements RoomPopable {
    private Context context;
    private View anchorView;
    private View rootView;

    private FreeGiftInfo giftInfo;
    private OnFreeGiftListener listener;

    private ImageView giftImage;
    private TextView nameText;
    private TextView extraText;
    private TextView validityText;
    private RelativeLayout contentLayout;
    private TextView actionText;

    public FreeGiftPop(Context context, FreeGiftInfo giftInfo, View anchor) {
        this.context = context;
        this.giftInfo = giftInfo;
        this.anchorView = anchor;
    }

    /**
     * Moves the view so its horizontal center lines up with the anchor's, and its top edge ends
     * one anchor height above the anchor's top. The movement runs together with a scale from 1 to
     * 0.1.
     */
    private void playFlyAnimation(View view, View anchorView) {
        // Only the image should appear to fly, so every text is hidden first; nothing here makes
        // them visible again.
        nameText.setVisibility(View.INVISIBLE);
        extraText.setVisibility(View.INVISIBLE);
        validityText.setVisibility(View.INVISIBLE);
        actionText.setVisibility(View.INVISIBLE);

        int[] location1 = new int[2];
        int[] location2 = new int[2];

        view.getLocationOnScreen(location1);
        anchorView.getLocationOnScreen(location2);

        // Example: image left 100 width 200 gives center 200, anchor left 500 width 40 gives
        // center 520, so x = 320; image top 600, anchor top 1800, anchor height 40 gives y = 1800
        // - 600 - 40 = 1160.
        int x = location2[0] + anchorView.getWidth() / 2 - (location1[0] + view.getWidth() / 2);
        int y = location2[1] - location1[1] - anchorView.getHeight();

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(view, "translationX", 0, x);
        ObjectAnimator moveYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, y);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.1f);

        // All four animators start together and share the 1000 ms duration set on the set.
        set.play(moveXAnim).with(moveYAnim).with(scaleXAnim).with(scaleYAnim);
        set.setDuration(1000);
        set.addListener(new AniEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires once per animation run, only at its end, and only if a listener was set.
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        set.start();
    }

    private void onContentClick(View view) {
        playFlyAnimation(giftImage, anchorView);
    }

    private void onExtraClick(View view) {
        playFlyAnimation(giftImage, anchorView);
    }

    @Override
    public void release() {

    }

    @Override
    public int getHeight() {
        // Both size getters use the global screen size, so the popup covers the whole screen.
        return Global.screenHeight;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public View getView() {
        // Inflates and binds only on the first call; later calls return the same view without
        // rebinding, so changes to giftInfo afterwards are not shown.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.free_gift_pop, null);
            rootView.setFocusable(true);

            giftImage = rootView.findViewById(R.id.gift_image);
            nameText = rootView.findViewById(R.id.gift_name_text);
            extraText = rootView.findViewById(R.id.extra_text);
            validityText = rootView.findViewById(R.id.validity_text);
            contentLayout = rootView.findViewById(R.id.gift_content_layout);
            actionText = rootView.findViewById(R.id.action_text);

            bindData();
        }

        return rootView;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public int getAnimStyle() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    public void setListener(OnFreeGiftListener l) {
        listener = l;
    }

    /**
     * Needs getView to have found the child views first, since every field used below is assigned
     * there.
     */
    public void bindData() {
        // The gift and its icon URL are both looked up by giftInfo.giftId; the name below comes
        // from the gift that was found.
        Gift gift = GiftDataManager.getInstance().getGift(giftInfo.giftId);
        String picUrl = GiftDataManager.getInstance().getGiftIconUrl(giftInfo.giftId);

        // The image is requested at 151 by 116 dp, converted with Util.dpToPx2.
        GlideUtil.loadImageSimple(context, Util.dpToPx2(151.0f), Util.dpToPx2(116.0f), picUrl, giftImage);

        // Joins the name and count with a bare "x", so a gift named Rose with count 3 shows
        // "Rosex3".
        nameText.setText(gift.getName() +"x" + giftInfo.giftCount);
        // The string resource free_gift_validity is filled with three values: day, dayCount and
        // valid, in that order.
        validityText.setText(Util.getStringWithArgs(R.string.free_gift_validity, giftInfo.day, giftInfo.dayCount, giftInfo.valid));

        // Both the extra text and the content area start the same fly animation toward the anchor.
        extraText.setOnClickListener(view -> onExtraClick(view));
        contentLayout.setOnClickListener(view -> onContentClick(view));
        actionText.setOnClickListener(view -> {
        });
    }

    public interface OnFreeGiftListener {
        void onAnimationFinished();
    }
}
