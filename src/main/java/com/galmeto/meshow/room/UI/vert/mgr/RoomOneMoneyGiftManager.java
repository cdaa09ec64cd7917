/*
 * Drives a room's one-money gift offer: it fetches the viewer's gift status, prompts a purchase
 * through a banner, chat hints and a shaking icon, and opens the purchase or already-paid popups.
 * Status arrives through GetMoneyGiftBasicInfoReq on two paths: requestGiftBasicInfo feeds
 * onCheckGiftResult, which sets up prompts only when the user lacks the gift, while loadGiftInfo
 * feeds handleGiftCheckResponse, which opens a popup. Daily limits live in shared preferences
 * keyed by the current user id, and delayed steps run on handlerCheck, which pause and onHidden
 * clear. A broadcast HTTP message of mode -190 and banner taps both re-run loadGiftInfo, and
 * payment results return through onActivityResult2 to the purchase popup.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.pop.PopAndDialogRuler;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.pop.OneMoneyGIftPop;
import com.galmeto.meshow.room.UI.vert.mgr.pop.OneMoneyGiftIsPayPop;
import com.galmeto.meshow.room.sns.req.GetMoneyGiftBasicInfoReq;
import com.galmeto.meshow.room.struct.CheckMoneyGiftInfo;
import com.galmeto.meshow.room.struct.OneGiftInfo;
import com.galmeto.meshow.struct.ActivityView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The constructor registers the instance as a global HTTP message callback, so destroy must run to
 * unregister it through dumpKey.
 */
public class RoomOneMoneyGiftManager extends BaseMeshowVertManager implements IHttpCallback, IMeshowVertMgr.IKKState {
    protected IRoomOneMoneyGiftManagerListener listener;
    protected Context context;
    protected View rootView;
    protected long userId;
    protected boolean haveGift;
    /**
     * giftInfo holds the latest status response and is what the popups, banner and events read;
     * payGiftInfo is set only when an order is created and is what onActivityResult2 checks the
     * returned pay_type against.
     */
    protected CheckMoneyGiftInfo giftInfo, payGiftInfo;
    protected RoomPopStack popStack;
    /**
     * When true, pause requests fresh status through requestGiftBasicInfo; release and release2
     * reset it to false.
     */
    private boolean needReload = false;
    /**
     * Shows the purchase popup on the main thread with whatever giftInfo holds at run time; it is
     * either invoked directly or handed to PopAndDialogRuler.
     */
    Callback0 showPopCallback = this::showGiftPopFlow;
    /**
     * Records the popup showing and loads status with showPop true; handleGiftCheckResponse
     * removes any pending post of it before deciding what to show.
     */
    Runnable showDelayRunnable = this::markPopShown;
    private String dumpKey;
    /**
     * Chooses between the 30 s first delay and the 180 s repeat delay in scheduleWarnAnimation;
     * set true when a status check starts the cycle and false once an animation plays.
     */
    private boolean isFirstWarn = true;
    private ActivityView activityView;
    private RoomActivityFunctionManager.IActivityFunctionListener activityListener;
    /**
     * Created on first use and then reused, so its listener reads the current listener and
     * payGiftInfo fields.
     */
    private OneMoneyGIftPop oneMoneyPop;
    private ValueAnimator giftAnimator;
    private ImageView shakeIconView;

    public RoomOneMoneyGiftManager(Context context, View rootView, RoomPopStack popStack, IRoomOneMoneyGiftManagerListener listener, RoomActivityFunctionManager.IActivityFunctionListener activityListener) {
        this.context = context;
        this.rootView = rootView;
        this.popStack = popStack;
        this.listener = listener;
        this.activityListener = activityListener;
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * playWarnAnimation calls back here, forming a loop that ends once the daily count reaches 3,
     * the gift is owned or the banner is gone.
     */
    private void scheduleWarnAnimation() {
        if (activityView == null) {
            return;
        }
        handlerCheck.postDelayed(this::playWarnAnimation, isFirstWarn ? 30_000L : 180_000L);
    }

    private void startShakeAnimation() {
        if (giftAnimator == null) {
            // The value runs linearly from 0 to 3400 over 3400 ms, so it equals elapsed
            // milliseconds and updateShakeRotation can treat its thresholds as time.
            giftAnimator = ValueAnimator.ofFloat(0f, 3400f);
            giftAnimator.setDuration(3400L);
            giftAnimator.setInterpolator(new LinearInterpolator());
            giftAnimator.addUpdateListener(this::updateShakeRotation);
        }
        // Cancelling first makes a repeat call restart from 0 rather than overlap a run in
        // progress.
        giftAnimator.cancel();
        giftAnimator.start();
    }

    private void removeActivityView() {
        if (activityView == null) return;
        // activityView stays set after removal, so a later showBanner reuses the same inflated
        // view.
        if (activityListener != null) {
            activityListener.onActivityRemoved(activityView);
        }
    }

    private void markPopShown() {
        // Like every preference here, the key is suffixed with the current user id, so counts are
        // kept per account.
        KKSpUtil.getSp().putInt("one_money_pop_show_count" + CommonSetting.getInstance().getUserId(), 1);
        KKSpUtil.getSp().putLong("one_money_pop_show_day" + CommonSetting.getInstance().getUserId(), System.currentTimeMillis());
        // Loads with showPop true, so a user without the gift gets the purchase popup unless
        // isActive() holds.
        loadGiftInfo(true);
    }

    private void showGiftPopFlow() {
        runOnMain(this::showCurrentGiftPop);
    }

    /**
     * Runs when requestGiftBasicInfo's response arrives; haveGift is assigned inside the
     * condition, and the passive prompts start only when it is false.
     */
    private void onCheckGiftResult(DataValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            giftInfo = (CheckMoneyGiftInfo) parser.getValue();
            if (giftInfo != null && !(haveGift = giftInfo.isHave)) {
                // A new calendar day resets the hint count, allowing at most two chat hints a day:
                // the first 10 s after a check, the second on a later check more than 15 minutes
                // after the first.
                if (!Util.isSameDay(System.currentTimeMillis(), KKSpUtil.getSp().getLong("one_money_message_show_day" + CommonSetting.getInstance().getUserId(), 0))) {
                    KKSpUtil.getSp().putInt("one_money_message_show_count" + CommonSetting.getInstance().getUserId(), 0);
                }
                // For example, with count 1 and the first hint stored at 12:00, a check at 12:10
                // does nothing, while one at 12:16 sets count 2 and shows the text at once; count
                // 2 matches neither branch, so no more hints appear that day.
                if (System.currentTimeMillis() - KKSpUtil.getSp().getLong("one_money_message_show_day" + CommonSetting.getInstance().getUserId(), 0) > 15 * 60 * 1000
                        && KKSpUtil.getSp().getInt("one_money_message_show_count" + CommonSetting.getInstance().getUserId(), 0) == 1) {
                    KKSpUtil.getSp().putInt("one_money_message_show_count" + CommonSetting.getInstance().getUserId(), 2);
                    if (listener != null && giftInfo != null) {
                        listener.showChatText(giftInfo.chatText);
                    }
                } else if (KKSpUtil.getSp().getInt("one_money_message_show_count" + CommonSetting.getInstance().getUserId(), 0) == 0) {
                    // The post lives on handlerCheck, so pause or onHidden within those 10 s
                    // cancels it and the count stays 0.
                    handlerCheck.postDelayed(this::showChatMessage, 10 * 1000L);
                }
                showBanner();
                // Same daily reset for the warn animation, which plays at most three times per
                // day.
                if (!Util.isSameDay(System.currentTimeMillis(), KKSpUtil.getSp().getLong("one_money_warn_animation_day" + CommonSetting.getInstance().getUserId(), 0))) {
                    KKSpUtil.getSp().putInt("one_money_warn_animation_count" + CommonSetting.getInstance().getUserId(), 0);
                }
                if (KKSpUtil.getSp().getInt("one_money_warn_animation_count" + CommonSetting.getInstance().getUserId(), 0) < 3) {
                    isFirstWarn = true;
                    scheduleWarnAnimation();
                }
                if (listener != null) {
                    listener.onGiftInfoReady();
                }
            }
        }
    }

    private void showCurrentGiftPop() {
        showGiftPop(giftInfo);
    }

    /**
     * Maps elapsed milliseconds to degrees around a pivot 17 dp down the icon: four identical
     * bursts start at 0, 920, 1840 and 2760, each swinging 0, -20, +20, -20, +20 and back to 0
     * over 640 ms, then holding for 280 ms.
     */
    private void updateShakeRotation(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        shakeIconView.setPivotY(Util.dpToPx2(17));
        shakeIconView.setPivotY(Util.dpToPx2(17));
        // For example, value 60 gives -20*60/120 = -10 degrees, halfway into the first swing.
        if (value < 120) {
            shakeIconView.setRotation(-20 * value / 120);
        } else if (value < 240) {
            // Each middle segment is a line through 0 at its midpoint: at 120 it gives 20*(-60)/60
            // = -20 and near 240 it gives +20, matching the neighbouring segments so the motion
            // never jumps.
            shakeIconView.setRotation(20 * (value - 120 - 60) / 60);
        } else if (value < 400) {
            shakeIconView.setRotation(-20 * (value - 240 - 80) / 80);
        } else if (value < 520) {
            shakeIconView.setRotation(20 * (value - 400 - 60) / 60);
        } else if (value < 640) {
            // Returns from +20 at 520 to 0 at 640, leaving the icon upright for the pause.
            shakeIconView.setRotation(-20 * (value - 640) / 120);
        } else if (value < 920) {
            // pause between shakes
        } else if (value < 1040) {
            // The second burst repeats the first with every offset shifted by 920 ms; the third
            // and fourth shift by 1840 and 2760.
            shakeIconView.setRotation(-20 * (value - 920) / 120);
        } else if (value < 1160) {
            shakeIconView.setRotation(20 * (value - 920 - 120 - 60) / 60);
        } else if (value < 1320) {
            shakeIconView.setRotation(-20 * (value - 920 - 240 - 80) / 80);
        } else if (value < 1440) {
            shakeIconView.setRotation(20 * (value - 920 - 400 - 60) / 60);
        } else if (value < 1560) {
            shakeIconView.setRotation(-20 * (value - 920 - 640) / 120);
        } else if (value < 1840) {
            // pause between shakes
        } else if (value < 1960) {
            shakeIconView.setRotation(-20 * (value - 1840) / 120);
        } else if (value < 2080) {
            shakeIconView.setRotation(20 * (value - 1840 - 120 - 60) / 60);
        } else if (value < 2240) {
            shakeIconView.setRotation(-20 * (value - 1840 - 240 - 80) / 80);
        } else if (value < 2360) {
            shakeIconView.setRotation(20 * (value - 1840 - 400 - 60) / 60);
        } else if (value < 2480) {
            shakeIconView.setRotation(-20 * (value - 1840 - 640) / 120);
        } else if (value < 2760) {
            // pause between shakes
        } else if (value < 2880) {
            shakeIconView.setRotation(-20 * (value - 2760) / 120);
        } else if (value < 3000) {
            shakeIconView.setRotation(20 * (value - 2760 - 120 - 60) / 60);
        } else if (value < 3160) {
            shakeIconView.setRotation(-20 * (value - 2760 - 240 - 80) / 80);
        } else if (value < 3280) {
            shakeIconView.setRotation(20 * (value - 2760 - 400 - 60) / 60);
        } else if (value < 3400) {
            shakeIconView.setRotation(-20 * (value - 2760 - 640) / 120);
        }
    }

    /**
     * isUser is loadGiftInfo's showPop flag. An owner gets the already-paid popup; otherwise false
     * opens the purchase popup at once, while true queues it through PopAndDialogRuler and skips
     * it while isActive() holds.
     */
    private void handleGiftCheckResponse(boolean isUser, DataValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            giftInfo = (CheckMoneyGiftInfo) parser.getValue();
            if (giftInfo != null) {
                if (haveGift = giftInfo.isHave) {
                    showIsPayPop(giftInfo, null, null);
                } else {
                    if (showDelayRunnable != null) {
                        // Cancels a pending markPopShown so it cannot trigger a second load and
                        // popup right after this one.
                        handlerCheck.removeCallbacks(showDelayRunnable);
                    }
                    if (isUser) {
                        if (!isActive()) {
                            PopAndDialogRuler.runOrQueue(showPopCallback);
                        }
                    } else {
                        showPopCallback.invoke();
                    }
                }
            }
        }
    }

    private void showGiftPop(CheckMoneyGiftInfo giftInfo) {
        if (oneMoneyPop == null) {
            oneMoneyPop = new OneMoneyGIftPop(context, new OneMoneyGIftPop.IOneMoneyGIftPopListener() {
                @Override
                public boolean interceptPay() {
                    // Blocks payment under the same condition that makes loadGiftInfo skip its
                    // request.
                    return listener != null && listener.isPopBlocked();
                }

                @Override
                public void onOrderCreated(String orderNo, CheckMoneyGiftInfo giftInfo1) {
                    if (listener != null && giftInfo1 != null) {
                        // Kept so onActivityResult2 can match the returned pay_type and hand the
                        // order back to this popup.
                        payGiftInfo = giftInfo1;
                        if (giftInfo1.amount != null) {
                            // Scales the decimal amount by 100 and truncates with longValue, so
                            // 1.00 becomes 100 and 0.995 becomes 99; the title shows the unscaled
                            // amount.
                            long amount = giftInfo1.amount.multiply(new BigDecimal("100")).longValue();
                            listener.onPayClick(orderNo, amount, payGiftInfo.rechargeType, context.getString(R.string.one_money_gift_pay_title, String.valueOf(payGiftInfo.amount)));
                        }
                    }
                }

                @Override
                public void onRechargeSuccess(CheckMoneyGiftInfo giftInfo, String orderNo, ArrayList<OneGiftInfo> availableGifts) {
                    // Marks ownership so the warn loop stops at its next run.
                    haveGift = true;
                    showIsPayPop(giftInfo, orderNo, availableGifts);
                }
            });
        }
        // The popup is shown first and then filled by setGiftInfo.
        popStack.setStackOptions(true, false).show(oneMoneyPop).showAtGravityOnly(Gravity.BOTTOM);
        oneMoneyPop.setGiftInfo(userId, giftInfo);
        if (giftInfo != null) {
            // The rechargeType picks the exposure event id: 4 and 6 have their own, and every
            // other value shares a third.
            if (giftInfo.rechargeType == 4) {
                MeshowUtilActionEvent.postSimple("729", "99");
            } else if (giftInfo.rechargeType == 6) {
                MeshowUtilActionEvent.postSimple("737", "99");
            } else {
                MeshowUtilActionEvent.postSimple("738", "99");
            }
        }
    }

    /**
     * Count 1 plus the timestamp mark the first daily hint, which lets onCheckGiftResult show the
     * second one more than 15 minutes later.
     */
    private void showChatMessage() {
        KKSpUtil.getSp().putInt("one_money_message_show_count" + CommonSetting.getInstance().getUserId(), 1);
        KKSpUtil.getSp().putLong("one_money_message_show_day" + CommonSetting.getInstance().getUserId(), System.currentTimeMillis());
        if (listener != null && giftInfo != null) {
            listener.showChatText(giftInfo.chatText);
        }
    }

    /**
     * Builds a new popup on every call; the paid callback opens another such popup and the unpaid
     * one falls back to the purchase popup. checkMeun and oneGiftInfos are non-null only after a
     * successful recharge.
     */
    private void showIsPayPop(CheckMoneyGiftInfo giftInfo, String checkMeun, ArrayList<OneGiftInfo> oneGiftInfos) {
        OneMoneyGiftIsPayPop isPayPop = new OneMoneyGiftIsPayPop(context, new OneMoneyGiftIsPayPop.IOneMoneyGiftIsPayPopListener() {
            @Override
            public void onGiftPaid(CheckMoneyGiftInfo giftInfo) {
                showIsPayPop(giftInfo, null, null);
            }

            @Override
            public void onGiftUnpaid(CheckMoneyGiftInfo giftInfo) {
                showGiftPop(giftInfo);
            }
        });
        popStack.setStackOptions(true, false).show(isPayPop).showAtGravityOnly(Gravity.BOTTOM);
        isPayPop.setGiftData(userId, checkMeun, oneGiftInfos);
        isPayPop.bindCheckInfo(giftInfo);
    }

    /**
     * Conditions are re-checked when the post fires because ownership, the daily count or the
     * banner may change during the delay; if any fails, the loop ends without rescheduling.
     */
    private void playWarnAnimation() {
        if (!haveGift && KKSpUtil.getSp().getInt("one_money_warn_animation_count" + CommonSetting.getInstance().getUserId(), 0) < 3 && activityView != null) {
            isFirstWarn = false;
            int showCount = KKSpUtil.getSp().getInt("one_money_warn_animation_count" + CommonSetting.getInstance().getUserId(), 0);
            KKSpUtil.getSp().putInt("one_money_warn_animation_count" + CommonSetting.getInstance().getUserId(), showCount + 1);
            KKSpUtil.getSp().putLong("one_money_warn_animation_day" + CommonSetting.getInstance().getUserId(), System.currentTimeMillis());
            // While the banner is selected the shake is skipped, but the attempt still counts and
            // the next one is scheduled.
            if (!activityView.selected) {
                startShakeAnimation();
            }
            scheduleWarnAnimation();
        }
    }

    private void onBannerClick(View v) {
        // Loading with showPop false opens the purchase popup directly, unless the user already
        // owns the gift.
        loadGiftInfo(false);
        // The amount comes from the previous status, since the new request has not returned yet;
        // "0" is sent when none is known.
        MeshowUtilActionEvent.postParamList("728", "72801", String.valueOf(giftInfo != null && giftInfo.amount != null ? giftInfo.amount : "0"));
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo != null) {
            // Sent with every status request and passed to both popups.
            userId = roomInfo.getUserId();
        }
    }

    @Override
    public void onActivityResult2(long requestCode, int resultCode, Intent data) {
        super.onActivityResult2(requestCode, resultCode, data);
        // Codes 10 and 11 are handled identically, and only resultCode -1, Activity.RESULT_OK,
        // goes on.
        if (requestCode != 10L && requestCode != 11L) {
            return;
        }
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 10L) {
            if (payGiftInfo == null) {
                return;
            }
            // The pay_type extra must equal the order's rechargeType; a missing extra reads as -1
            // and is ignored.
            if (data.getIntExtra("pay_type", -1) != payGiftInfo.rechargeType) {
                return;
            }
            if (oneMoneyPop == null || oneMoneyPop.getPopWindow() == null) {
                return;
            }
            // Hands the returned order_id to the purchase popup, which finishes processing the
            // recharge.
            oneMoneyPop.scheduleRechargeResult(payGiftInfo, data.getStringExtra("order_id"));
        } else if (requestCode == 11L) {
            if (payGiftInfo == null) {
                return;
            }
            if (data.getIntExtra("pay_type", -1) != payGiftInfo.rechargeType) {
                return;
            }
            if (oneMoneyPop == null || oneMoneyPop.getPopWindow() == null) {
                return;
            }
            oneMoneyPop.scheduleRechargeResult(payGiftInfo, data.getStringExtra("order_id"));
        }
    }

    protected void requestGiftBasicInfo() {
        HttpTaskManager.getInstance().submit(new GetMoneyGiftBasicInfoReq(context, userId, parser -> onCheckGiftResult(parser)));
    }

    public void release() {
        // Clears state through release2, then also drops the animator so the next
        // startShakeAnimation builds a new one.
        release2();
        needReload = false;
        haveGift = false;
        activityView = null;
        giftInfo = null;
        payGiftInfo = null;
        if (giftAnimator != null) {
            giftAnimator.cancel();
            giftAnimator = null;
        }
    }

    public void onOrientationChange(boolean bLandscape, long delay) {

    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // A mode -190 message reloads status with showPop false, so it can open the purchase popup
        // directly; the event carries the amount from the prior status.
        if (parser.getMode() == -190) {
            loadGiftInfo(false);
            MeshowUtilActionEvent.postParamList("727", "72701", String.valueOf(giftInfo != null && giftInfo.amount != null ? giftInfo.amount : "0"));
        } else {
            parser.getMode();
        }
    }

    /**
     * The view is inflated once, but images, click listener and insertion are redone on every
     * call, so each status check reinserts the same view.
     */
    protected void showBanner() {
        if (giftInfo == null || TextUtils.isEmpty(giftInfo.bannerIconV3)) {
            return;
        }
        if (activityView == null) {
            activityView = new ActivityView(30);
            activityView.view = LayoutInflater.from(context).inflate(R.layout.room_one_money_gift_banner, null);
        }
        shakeIconView = activityView.view.findViewById(R.id.iv_gift_icon);
        ImageView bg = activityView.view.findViewById(R.id.iv_gift_title);
        // The title image is loaded at 67x22 dp and the shaking icon at 67x48 dp.
        GlideUtil.loadImageSimple(context, Util.dpToPx2(67), Util.dpToPx2(22), giftInfo.bannerTitleIcon, bg);
        GlideUtil.loadImageSimple(context, Util.dpToPx2(67), Util.dpToPx2(48), giftInfo.bannerIconV3, shakeIconView);
        activityView.view.setOnClickListener(this::onBannerClick);
        if (activityListener != null) {
            activityListener.onActivityInserted(activityView);
            MeshowUtilActionEvent.postParamList("728", "99", String.valueOf(userId));
        }
    }

    /**
     * Skips the request while popups are blocked or the purchase popup is already showing, so
     * repeated triggers cannot stack it.
     */
    public void loadGiftInfo(boolean showPop) {
        if (listener != null && listener.isPopBlocked()) {
            return;
        }
        if (oneMoneyPop != null && oneMoneyPop.getPopWindow() != null && oneMoneyPop.getPopWindow().isShowing()) {
            return;
        }
        HttpTaskManager.getInstance().submit(new GetMoneyGiftBasicInfoReq(context, userId, parser -> handleGiftCheckResponse(showPop, parser)));
    }

    @Override
    public void pause() {
        // Removes every pending post, including hints, warn animations and markPopShown, before
        // clearing status.
        this.handlerCheck.removeCallbacksAndMessages(null);
        removeActivityView();
        giftInfo = null;
        payGiftInfo = null;
        haveGift = false;
        if (needReload) {
            requestGiftBasicInfo();
        }
    }

    @Override
    public void onHidden() {
        this.handlerCheck.removeCallbacksAndMessages(null);
        // Same cleanup as pause, but never reloads.
        removeActivityView();
        giftInfo = null;
        payGiftInfo = null;
        haveGift = false;
    }

    @Override
    public void release2() {
        super.release2();
        haveGift = false;
        needReload = false;
        // The banner reference is dropped without notifying activityListener, unlike pause and
        // onHidden.
        activityView = null;
        giftInfo = null;
        payGiftInfo = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (dumpKey != null) {
            // Unregistering stops onResult calls; nulling dumpKey makes a second destroy skip this
            // step.
            HttpMessageDump.getInstance().unregister(dumpKey);
            dumpKey = null;
        }
    }

    /**
     * isPopBlocked gates both loading and payment, onPayClick gets the order number and the amount
     * times 100, showChatText gets giftInfo.chatText, and onGiftInfoReady fires after
     * onCheckGiftResult has set up prompts for a user without the gift.
     */
    public interface IRoomOneMoneyGiftManagerListener {
        boolean isPopBlocked();

        void onPayClick(String orderNo, long money, int payType, String subject);

        void showChatText(String text);

        void onGiftInfoReady();

        void onPopDismissed();
    }
}
