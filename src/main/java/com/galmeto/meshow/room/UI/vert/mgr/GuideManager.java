/*
 * Shows one-time guide bubbles in a vertical room and records in CommonSetting how often each
 * numbered guide (1 to 4) has been shown. showGuides handles guides in order. Guide 1 is placed
 * above its anchor at once, and then the method calls itself to reach the next guide. Guide 3, the
 * gift guide, is posted on the inherited handlerCheck to appear after a delay. showNewPackageGuide
 * uses the same lazily created RoomGuideView and can take over the gift guide's bubble.
 * onRoomInfoChanged cancels the delayed callbacks.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomGuideView;

public class GuideManager extends BaseMeshowVertManager {
    private Context context;
    private RoomGuideView guideView;
    private View rootView;
    /**
     * One instance is kept and reused, so the same object that was posted can later be passed to
     * removeCallbacks.
     */
    private Runnable giftGuideRunnable;
    private Runnable pendingRunnable;

    public GuideManager(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /**
     *      显示引导界面
     */
    public void showGuides(boolean activityVisible) {
        // The view is created lazily here and in showNewPackageGuide, so either entry point can be
        // called first.
        if (guideView == null) {
            guideView = new RoomGuideView(context, rootView).setHandler(handlerCheck);
        }
        if (CommonSetting.getInstance().getGuideShowedCount(1) < 1) {
            View layout = rootView.findViewById(R.id.guide_first_anchor);
            int[] location = new int[2];
            layout.getLocationOnScreen(location);
            guideView.setIconAndText(R.drawable.guide_first_icon, R.string.guide_first_text)
                    .setMargins(location[0], location[1] - Util.dpToPx(73f)).show();
            CommonSetting.getInstance().setGuideShowed(1);
            // The recursion ends only because setGuideShowed(1) raises guide 1's count to at least
            // 1, which sends the next pass into the later branches.
            this.showGuides(activityVisible);//递归显示
        } else if (CommonSetting.getInstance().getGuideShowedCount(2) < 1
                && rootView.findViewById(R.id.guide_second_text).getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(((TextView)rootView.findViewById(R.id.guide_second_text)).getText())
                && activityVisible) {
            // This branch only records guide 2 as shown. If the second text is hidden or empty, or
            // the activity is not visible, control falls through to the gift-guide branch.
            CommonSetting.getInstance().setGuideShowed(2);
        } else if (CommonSetting.getInstance().getGuideShowedCount(3) < 1) {
            if (this.giftGuideRunnable == null) {
                this.giftGuideRunnable = () -> this.showGiftGuide();
            }
            // Fires after 10 * 1000 = 10000 ms. If this is posted more than once, it is still
            // shown at most once, because showGiftGuide re-checks the count and marks it first.
            handlerCheck.postDelayed(giftGuideRunnable, 10 * 1000);
        }
    }

    private void showGiftGuide() {
        // The count is checked again because showNewPackageGuide may have marked guide 3 during
        // the 10-second wait.
        if (CommonSetting.getInstance().getGuideShowedCount(3) < 1) {
            CommonSetting.getInstance().setGuideShowed(3);
            // Guide 3 is already marked before this return, so a new-package bubble that is on
            // screen uses up the gift guide for good.
            if (guideView.findByText(ResourceUtil.getStringById(R.string.new_package_guide_text)) != null) {
                return;
            }
            View layout = rootView.findViewById(R.id.gift_guide_anchor);
            int[] location = new int[2];
            layout.getLocationOnScreen(location);
            // The bubble is offset from the anchor's screen position by 67dp in x and 73dp in y.
            guideView.setIconAndText(R.drawable.gift_guide_icon, R.string.gift_guide_text)
                    .setMargins(location[0] - Util.dpToPx(67f), location[1] -
                            Util.dpToPx(73f)).show();
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        // Stops any queued guide from firing after the room info changes.
        if (this.pendingRunnable != null) {
            handlerCheck.removeCallbacks(pendingRunnable);
        }
        if (this.giftGuideRunnable != null) {
            handlerCheck.removeCallbacks(giftGuideRunnable);
        }
    }

    public void showNewPackageGuide() {
        if (guideView == null) {
            guideView = new RoomGuideView(context, rootView).setHandler(handlerCheck);
        }
        // Requires a new package, fewer than 3 earlier showings of guide 4, and a different day
        // from the stored new-package guide time.
        if (GiftDataManager.getInstance().hasNewPackage() && CommonSetting.getInstance().getGuideShowedCount(4) < 3 &&
                !Util.isSameDay(System.currentTimeMillis(), CommonSetting.getInstance().getNewPackageGuideTime())) {
            CommonSetting.getInstance().setGuideShowed(4);
            // Marking guide 3 stops a still-pending gift-guide callback from showing a second
            // bubble.
            CommonSetting.getInstance().setGuideShowed(3);
            TextView textView = guideView.findByText(ResourceUtil.getStringById(R.string.gift_guide_text));
            // If the gift guide bubble is already on screen, its text is replaced with the
            // new-package text instead of opening another bubble.
            if (textView != null) {
                textView.setText(R.string.new_package_guide_text);
                return;
            }
            View layout = rootView.findViewById(R.id.gift_guide_anchor);
            int[] location = new int[2];
            layout.getLocationOnScreen(location);
            guideView.setIconAndText(R.drawable.gift_guide_icon, R.string.new_package_guide_text)
                    .setMargins(location[0] - Util.dpToPx(56f), location[1] -
                            Util.dpToPx(73f)).show();
        }
    }


    @Override
    public void destroy() {
        // The references are released after the base cleanup has run.
        super.destroy();
        this.context = null;
        this.rootView = null;
    }
}
