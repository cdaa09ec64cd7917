/*
 * Shows a non-cancelable invite dialog with accept and reject buttons, where the accept button
 * counts down from 59 seconds and a refusal is reported when the count runs out. The nested
 * Builder inflates the layout, fills it from setContent and drives the countdown through the
 * caller's Handler. Clicks, the timeout and dismissal are routed to the manager's listener, each
 * call carrying whether this side is the challenger. Call order matters: createView (or show)
 * first, then setContent and startCountdown, which write to the views createView looks up.
 */
package com.galmeto.meshow.push.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.push.mgr.RoomMatchManager;
import com.galmeto.meshow.room.R;

/**
 * 开黑等待接受弹窗
 */
public class RoomHappyPKAcceptDialog extends Dialog {

    /**
     * Every instance uses the HappyPKDialog style, so its look comes from that theme rather than
     * from code.
     */
    public RoomHappyPKAcceptDialog(Context context) {
        super(context, R.style.HappyPKDialog);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Builder owns the dialog instance, the looked-up views and the countdown state, so one
     * Builder is meant to drive one dialog.
     */
    public static class Builder {
        private Context context;
        private RoomHappyPKAcceptDialog dialog;

        private Handler handler;
        private TextView confirmButton;

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Seconds left on the accept button; startCountdown sets it to 59 and each tick lowers it
         * by one.
         */
        private int countdownSeconds;
        /**
         * Created lazily by startCountdown and set to null by stopCountdown, so a restarted
         * countdown gets a fresh runnable.
         */
        private Runnable countdownRunnable;
        private ImageView coverImage;
        private TextView contentText;
        private TextView timeLimitText;
        private TextView actionText;
        private boolean isChallenger = false;

        private RoomMatchManager.OnHappyPKClickListener pkListener;

        public Builder(Context context, Handler handler, RoomMatchManager.OnHappyPKClickListener listener) {
            this.context = context;
            this.handler = handler;
            this.pkListener = listener;
        }

        /**
         * Each tick reposts itself while time remains, so 59 ticks pass before time runs out: at 1
         * the tick drops the count to 0, skips the repost and reports a refusal instead. When the
         * handler is null nothing reposts.
         */
        private void onCountdownTick() {
            countdownSeconds--;
            if (countdownSeconds > 0 && handler != null) {
                handler.postDelayed(countdownRunnable, 1000);
                confirmButton.setText(context.getString(com.galmeto.meshow.push.R.string.happy_pk_accept_countdown, String.valueOf(countdownSeconds)));
            } else if (pkListener != null) {
                pkListener.onInviteRefused(isChallenger);
            }
        }


        /**
         * Stopping first removes any pending tick, so the timeout cannot send a second refusal
         * after the click.
         */
        private void onRejectClick(View view) {
            stopCountdown();
            if (pkListener != null) {
                pkListener.onInviteRefused(isChallenger);
            }
        }

        /**
         * Accepting leaves the countdown running; only stopCountdown, which the dismiss listener
         * also calls, removes it.
         */
        private void onAcceptClick(View view) {
            if (pkListener != null) {
                pkListener.onInviteAccepted(isChallenger);
            }
        }

        /**
         * Creates a new dialog each time it runs, replacing any earlier one held by this Builder.
         */
        public Builder createView() {
            dialog = new RoomHappyPKAcceptDialog(context);
            final View contentView = LayoutInflater.from(context).inflate(com.galmeto.meshow.push.R.layout.dialog_room_happy_pk_accept, null);
            contentView.setFocusable(true);

            coverImage = contentView.findViewById(com.galmeto.meshow.push.R.id.happy_pk_cover);
            contentText = contentView.findViewById(com.galmeto.meshow.push.R.id.happy_pk_content);
            actionText = contentView.findViewById(com.galmeto.meshow.push.R.id.happy_pk_action);
            timeLimitText = contentView.findViewById(com.galmeto.meshow.push.R.id.happy_pk_time_limit);
            timeLimitText.setVisibility(View.GONE);

            //  确认按钮
            confirmButton = contentView.findViewById(com.galmeto.meshow.push.R.id.happy_pk_accept);
            // Matches the 59 that startCountdown uses, so the label reads the same before and
            // after the countdown starts.
            confirmButton.setText(context.getString(com.galmeto.meshow.push.R.string.happy_pk_accept_countdown, "59"));
            confirmButton.setOnClickListener(this::onAcceptClick);

            // 取消按钮
            View cancelButton = contentView.findViewById(com.galmeto.meshow.push.R.id.happy_pk_reject);
            cancelButton.setOnClickListener(this::onRejectClick);

            // Dialog 消失时取消倒计时
            dialog.setOnDismissListener(this::onDialogDismiss);

            // Not cancelable, so the back key does not close it; it closes through dismiss().
            dialog.setCancelable(false);
            dialog.setContentView(contentView);
            return this;
        }

        /**
         * Forwards this Builder's own dialog to the external listener, not the interface passed in
         * by the framework.
         */
        private void onDialogDismiss(DialogInterface dialog) {
            stopCountdown();
            if (dismissListener != null) {
                dismissListener.onDismiss(this.dialog);
            }
        }

        /**
         * Challengers see the name inside an HTML-formatted invite string; others see the bare
         * name, plus a time limit when timeoutSeconds is positive.
         */
        public Builder setContent(String userName, String coverUrl, boolean isChallenger, int timeoutSeconds) {
            this.isChallenger = isChallenger;
            if (isChallenger) {
                String content = context.getResources().getString(com.galmeto.meshow.push.R.string.happy_pk_invite_content,
                        TextUtils.isEmpty(userName) ? "" : userName);
                contentText.setText(Html.fromHtml(content));
            } else {
                contentText.setText(userName == null ? "" : userName);
                if (timeoutSeconds > 0) {
                    timeLimitText.setVisibility(View.VISIBLE);
                    // Integer division drops leftover seconds: 150 shows 2 minutes and 45 shows 0.
                    int minutes = timeoutSeconds / 60;
                    timeLimitText.setText(context.getString(com.galmeto.meshow.push.R.string.happy_pk_time_limit, String.valueOf(minutes)));
                }
            }

            actionText.setText(isChallenger ? com.galmeto.meshow.push.R.string.happy_pk_action_challenger : com.galmeto.meshow.push.R.string.happy_pk_action_normal);


            // With a URL the default cover serves as the placeholder while loading; with none it
            // is set directly.
            if (!TextUtils.isEmpty(coverUrl)) {
                GlideUtil.loadImageWithConfig(coverImage, coverUrl, null, wrap -> {
                    wrap.setPlaceholderResId(com.galmeto.meshow.push.R.drawable.happy_pk_default_cover);
                });
            } else {
                coverImage.setImageResource(com.galmeto.meshow.push.R.drawable.happy_pk_default_cover);
            }
            return this;
        }


        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * 启动倒计时
         */
        public Builder startCountdown() {
            if (countdownRunnable == null) {
                countdownRunnable = this::onCountdownTick;
            }

            // Removing before posting keeps a second startCountdown from running two tick chains
            // at once.
            if (handler != null) {
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000);
            }

            countdownSeconds = 59;
            confirmButton.setEnabled(true);
            confirmButton.setText(context.getString(com.galmeto.meshow.push.R.string.happy_pk_accept_countdown, String.valueOf(countdownSeconds)));

            return this;
        }

        /**
         * The runnable is cleared only when a handler exists; with no handler no tick was ever
         * posted.
         */
        public void stopCountdown() {
            if (countdownRunnable != null && handler != null) {
                handler.removeCallbacks(countdownRunnable);
                countdownRunnable = null;
            }
        }

        /**
         * Builds the view on first use, so show() works without an explicit createView.
         */
        public Builder show() {
            if (dialog != null) {
                dialog.show();
            } else {
                createView();
                dialog.show();
            }

            return this;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
