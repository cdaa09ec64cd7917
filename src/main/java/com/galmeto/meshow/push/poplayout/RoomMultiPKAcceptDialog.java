/*
 * Presents an accept-or-reject dialog for a mic invitation or a PK match, with a per-second
 * countdown that accepts automatically when it runs out. The nested Builder owns the dialog, its
 * views and the countdown task. Callers use create, then configure, then startCountdown and show,
 * since configure writes to views that create binds. Ticks are posted on the supplied Handler and
 * cancelled in the dismiss listener. Confirm, reject and timeout all report to the
 * MultiPKAcceptListener with the stored type, match id and session info.
 */
package com.galmeto.meshow.push.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.push.mgr.RoomMultiPKMatchManager;
import com.galmeto.meshow.room.R;

public class RoomMultiPKAcceptDialog extends Dialog {

    public RoomMultiPKAcceptDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    /**
     * Holds the state for one dialog. Its fields are filled by create and configure and read by
     * the click and tick callbacks.
     */
    public static class Builder {
        private Context context;
        private ImageView avatarView;
        private TextView nameText;
        private TextView labelText;
        private TextView pkInfoText;
        private TextView countdownText;
        private DialogInterface.OnDismissListener dismissListener;
        private RoomMultiPKAcceptDialog dialog;
        private RoomMultiPKMatchManager.MultiPKAcceptListener listener;
        private RoomMultiPKMatchManager.AcceptDialogType dialogType;
        /**
         * Created by startCountdown when absent and set back to null by stopCountdown, so a new
         * one is made after each stop.
         */
        private Runnable countdownTask;
        private long matchId;
        private String sessionInfo;
        /**
         * Seconds left to show. At zero or below, startCountdown and show do nothing, and either
         * click also dismisses the dialog.
         */
        private int remainingSeconds;
        private Handler handler;

        public Builder(Context context, Handler handler, RoomMultiPKMatchManager.MultiPKAcceptListener listener) {
            this.context = context;
            this.handler = handler;
            this.listener = listener;
        }

        public Builder create() {
            dialog = new RoomMultiPKAcceptDialog(context);
            View view = LayoutInflater.from(context).inflate(com.galmeto.meshow.push.R.layout.dialog_multi_pk_accept, null);
            view.setFocusable(true);

            avatarView = view.findViewById(com.galmeto.meshow.push.R.id.avatar_image);
            nameText = view.findViewById(com.galmeto.meshow.push.R.id.name_text);
            labelText = view.findViewById(com.galmeto.meshow.push.R.id.label_text);
            pkInfoText = view.findViewById(com.galmeto.meshow.push.R.id.pk_info_text);
            countdownText = view.findViewById(com.galmeto.meshow.push.R.id.countdown_text);
            // The countdown text doubles as the reject control.
            countdownText.setOnClickListener(this::onRejectClicked);
            view.findViewById(com.galmeto.meshow.push.R.id.confirm_button).setOnClickListener(this::onConfirmClicked);
            // Routes every dismissal, including the one on timeout, through onDialogDismissed so
            // the countdown is cancelled.
            dialog.setOnDismissListener(this::onDialogDismissed);
            // Back presses cannot cancel the dialog, so it closes only through dismiss.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            return this;
        }

        public Builder configure(long matchId,
                                 String sessionInfo,
                                 String name,
                                 String avatarUrl,
                                 int reward,
                                 int showTimes,
                                 RoomMultiPKMatchManager.AcceptDialogType dialogType) {
            // One second is taken off the given count. For example, showTimes 10 shows 9 and
            // auto-accepts after nine ticks, while showTimes 1 or less leaves nothing to count or
            // show.
            remainingSeconds = showTimes - 1;
            this.dialogType = dialogType;
            this.matchId = matchId;
            this.sessionInfo = sessionInfo;

            switch (dialogType) {
                case MIC_TYPE: {
                    labelText.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.VISIBLE);
                    pkInfoText.setVisibility(View.GONE);

                    labelText.setText(com.galmeto.meshow.push.R.string.mic_invite_label);
                    nameText.setText(name == null ? "" : name);

                    // Without a URL the default avatar is set directly. With a URL the same image
                    // serves as the placeholder while the avatar loads.
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        GlideUtil.loadImageWithConfig(avatarView,
                                avatarUrl,
                                null,
                                wrap -> wrap.setPlaceholderResId(com.galmeto.meshow.push.R.drawable.default_avatar));
                    } else {
                        avatarView.setImageResource(com.galmeto.meshow.push.R.drawable.default_avatar);
                    }
                    break;
                }
                case NORMAL_PK: {
                    labelText.setVisibility(View.GONE);
                    nameText.setVisibility(View.GONE);
                    avatarView.setVisibility(View.GONE);
                    pkInfoText.setVisibility(View.VISIBLE);
                    // The reward is inserted as text into the PK info string.
                    pkInfoText.setText(context.getString(com.galmeto.meshow.push.R.string.normal_pk_info, String.valueOf(reward)));
                    break;
                }
                case MULTI_PK: {
                    labelText.setVisibility(View.GONE);
                    nameText.setVisibility(View.GONE);
                    avatarView.setVisibility(View.GONE);
                    pkInfoText.setVisibility(View.VISIBLE);
                    // Same layout as NORMAL_PK, with the multi-PK string.
                    pkInfoText.setText(context.getString(com.galmeto.meshow.push.R.string.multi_pk_info, String.valueOf(reward)));
                    break;
                }
                // Any other type leaves view visibility as inflated.
                default:
                    break;
            }

            return this;
        }

        public Builder startCountdown() {
            if (remainingSeconds <= 0) {
                return this;
            }

            if (countdownTask == null) {
                countdownTask = this::onCountdownTick;
            }

            if (handler != null) {
                // Removing first keeps at most one pending tick even if startCountdown is called
                // again.
                handler.removeCallbacks(countdownTask);
                handler.postDelayed(countdownTask, 1000L);
            }
            countdownText.setEnabled(true);
            // Shows the full count at once, and the first decrement comes a second later.
            updateCountdownText();
            return this;
        }

        public void stopCountdown() {
            // Without a handler nothing was posted, so the task is kept.
            if (countdownTask != null && handler != null) {
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
            }
        }

        public Builder show() {
            if (remainingSeconds <= 0) {
                return this;
            }
            // Builds the dialog on demand if create was not called.
            if (dialog == null) {
                create();
            }
            dialog.show();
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

        private void onCountdownTick() {
            // The decrement comes first, so with 9 seconds left the ninth tick reaches 0 and
            // accepts.
            remainingSeconds--;
            // When the countdown runs out the invitation is accepted automatically
            if (remainingSeconds <= 0 || handler == null) {
                // Dismissing leads to onDialogDismissed, which cancels any further ticks.
                dismiss();
                if (listener != null) {
                    listener.onAcceptPk(dialogType, matchId, sessionInfo);
                }
                return;
            }

            // Reschedules itself for the next second while time remains.
            handler.postDelayed(countdownTask, 1000L);
            updateCountdownText();
        }

        private void updateCountdownText() {
            if (countdownText == null) {
                return;
            }

            // Both PK types share one countdown string, and other types leave the text unchanged.
            switch (dialogType) {
                case MIC_TYPE: {
                    countdownText.setText(context.getString(com.galmeto.meshow.push.R.string.mic_countdown, String.valueOf(remainingSeconds)));
                    break;
                }
                case NORMAL_PK:
                case MULTI_PK:
                    countdownText.setText(context.getString(com.galmeto.meshow.push.R.string.pk_countdown, String.valueOf(remainingSeconds)));
                    break;
                default:
                    break;
            }
        }

        private void onConfirmClicked(View view) {
            // While time remains the dialog stays open, and the listener is told either way.
            if (remainingSeconds <= 0) {
                dismiss();
            }
            if (listener != null) {
                listener.onAcceptPk(dialogType, matchId, sessionInfo);
            }
        }

        private void onRejectClicked(View view) {
            // Reject mirrors confirm: the dialog is dismissed only once time is out, then the
            // listener is notified.
            if (remainingSeconds <= 0) {
                dismiss();
            }
            if (listener != null) {
                listener.onRejectPk(dialogType, matchId, sessionInfo);
            }
        }

        private void onDialogDismissed(DialogInterface dialogInterface) {
            // Cancels pending ticks so no automatic accept fires after the dialog has closed.
            stopCountdown();
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }
}
