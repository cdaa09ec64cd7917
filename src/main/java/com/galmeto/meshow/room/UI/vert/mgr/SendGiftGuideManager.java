/*
 * Shows a send-gift guide for the current guideId when ConfigMapDatabase has no dismissal time
 * stored for it or the stored time is more than a day old. Each guide is kept in guideItems until
 * its listener's onDismiss stores the current time and removes it. While guides remain,
 * refreshRunnable runs once a minute to reset their countdowns. The handler built in createHandler
 * dismisses the guide whose id matches a dispatched message's what. onRoomInfoChanged always runs
 * the check on the main thread, while onPageShow runs it only until the first check has completed.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 送礼引导弹窗的管理器
 */
public class SendGiftGuideManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState{

    /**
     * Set at the end of every showGuideIfNeeded run, whether or not a guide was created;
     * onPageShow checks it.
     */
    private boolean prepared;

    private View anchorView;

    /**
     * One guide's screen position, colours, countdown and listener; the setters return this so
     * they can be chained, as showGuideIfNeeded does.
     */
    public static class GiftGuideItem {
        PopupWindow popup;

        private Integer guideId;

        private Handler handler;

        // position of the guide on screen
        public int xPos;
        public int yPos;

        public interface Listener {
            void onDismiss();
            void onClick(View v);
        }

        private final View anchor;
        private int gravity ;
        private int margin;
        private int padding;
        /**
         * countdownSeconds is the start value and countdown the live one; reset copies the start
         * value back, so after setCountdownSeconds(0) both stay 0.
         */
        private int countdownSeconds;
        AtomicInteger countdown;
        Listener listener;
        private int textColor = Color.parseColor("#333333");

        /**
         * Gravity starts at 1 and padding and countdown at 0 until the setters change them.
         */
        public GiftGuideItem(View anchor, int x, int y) {
            this.gravity = 1;
            this.padding = 0;
            this.countdown = new AtomicInteger(0);
            this.anchor = anchor;
            this.xPos = x;
            this.yPos = y;
        }

        public GiftGuideItem setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public GiftGuideItem setTextColor(int color) {
            this.textColor = color;
            return this;
        }
        public GiftGuideItem setListener(Listener listener) {
            this.listener = listener;
            return this;
        }


        public void dismiss() {
            if (popup != null) {
                popup.dismiss();
            }
        }

        public GiftGuideItem setHandler(Handler handlerCheck1) {
            this.handler = handlerCheck1; return this;
        }

        public void reset() {
            countdown.set(countdownSeconds);
        }

        public GiftGuideItem setCountdownSeconds(int seconds){
            this.countdownSeconds = seconds;
            this.countdown.set(seconds);
            return this;
        }

        boolean showing;
        public GiftGuideItem setGuideId(Integer guideId) {
            this.guideId = guideId;
            return this;
        }

        class ClickForwarder implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        }

        /**
         * Clears showing before calling the listener, so the listener already sees the item as
         * closed.
         */
        class DismissForwarder implements PopupWindow.OnDismissListener {
            public void onDismiss() {
                showing = false;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    }


    /**
     * Joined with a guide id to form the stored key, for example "send_gift_guide_pre_1", whose
     * value is the dismissal time in milliseconds as a string.
     */
    public static String sendGiftGuidePrefix = "send_gift_guide_pre_";


    private View parentView;
    /**
     * guide list
     */
    HashMap<Integer, GiftGuideItem> guideItems;
    {
        // Keyed by guide id; an entry lasts from its creation in showGuideIfNeeded until its
        // listener's onDismiss removes it.
        guideItems = new HashMap<>();
    }

    /**
     * Static, so every manager instance shares it; the dismiss listener reads it when it runs, not
     * when it was created.
     */
    public static Integer guideId = 1;

    // resets every guide's countdown once a minute while guides remain
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            for (Integer integer : guideItems.keySet()) {
                guideItems.get(integer).reset();
            }
            // The refresh reposts itself only while guides remain, so the loop ends after the last
            // one is dismissed.
            if (guideItems.size() > 0) {
                handlerCheck.postDelayed(this, 60000);
            }
        }
    };
    private void showGuideIfNeeded() {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        String guideStoredVal = ConfigMapDatabase.getInstance().getString(sendGiftGuidePrefix + guideId);
        // The limit is 60*60*24*1000 = 86,400,000 ms, one day, which fits in an int. A time stored
        // 3,600,000 ms ago (one hour) skips the guide, and one stored 90,000,000 ms ago shows it
        // again.
        if (guideStoredVal == null || System.currentTimeMillis() - Long.parseLong(guideStoredVal) > 60 * 60 * 24 * 1000) {

            // Both entry points can run this check, so a guide id that already has an item gets no
            // second one.
            if (!guideItems.containsKey(guideId)) {
                // The guide sits 153 dp left of and 40 dp above the anchor's on-screen position,
                // as converted by Util.dpToPx2.
                GiftGuideItem guideItem = new GiftGuideItem(parentView, location[0] - Util.dpToPx2(153.0F), location[1] - Util.dpToPx2(40.0F));
                guideItem.setHandler(handlerCheck.handler);
                guideItem.setTextColor(Color.parseColor("#333333")).setCountdownSeconds(0).setMargin(5).setGuideId(guideId);
                guideItem.setListener(new GiftGuideItem.Listener() {
                    @Override
                    public void onDismiss() {
                        ConfigMapDatabase.getInstance().putValue(sendGiftGuidePrefix + guideId, System.currentTimeMillis() + "");
                        guideItems.remove(guideId);
                    }

                    @Override
                    public void onClick(View v) {
                        if (sendGiftListener != null){
                            sendGiftListener.onGuideClick();
                        }
                    }
                });
                guideItems.put(guideId, guideItem);


            }
        }
        if (guideItems.size() > 0) {
            // Removing any pending refresh before posting keeps a single one-minute refresh in the
            // queue, however often this runs.
            handlerCheck.removeCallbacks(refreshRunnable);
            handlerCheck.postDelayed(refreshRunnable, 60000);
        }
        prepared = true;

    }

    @Override
    public void onRoomInfoChanged(RoomInfo mRoomInfo) {
        runOnMain(this::showGuideIfNeeded);
    }

    public void onTimeChanged(boolean isToday, long remainSecs) {

    }

    public void onPageShow() {
        if (!prepared){
            showGuideIfNeeded();
        }
    }

    public void onPause2() {

    }

    @NonNull
    @Override
    protected Handler createHandler() {
        // super.dispatchMessage runs first so normal message handling still happens; then the
        // guide whose id equals msg.what, if any, is dismissed.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                GiftGuideItem popup = guideItems.get(msg.what);
                if (popup != null) {
                    popup.dismiss();
                }
            }
        };
    }

    private RoomListener.SendGiftGuideListener sendGiftListener;
}
