/*
 * Shows a non-cancelable dialog offering up to three PK punishments, and reports the choice
 * through ICommonAction.onTitleChanged as a message built by
 * SocketMessagFormer.formPunishmentMessage. Cancel reports -1 instead. Builder owns the dialog,
 * its views and the selection state. build inflates the layout and wires the listeners.
 * setPunishments fills the options and needs build to have run first, because refreshOptions
 * writes to the buttons that build looks up. show builds on first use and restarts a 10-second
 * countdown on the caller's Handler. Every dismissal stops that countdown and empties the
 * punishment list.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog class only fixes the window style; all content, state and behaviour live in the
 * nested Builder.
 */
public class RoomPKPunishmentSelectDialog extends Dialog {

    public RoomPKPunishmentSelectDialog(Context context) {
        super(context, R.style.PKPunishmentDialog);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public static class Builder {
        private RoomPKPunishmentSelectDialog dialog;
        private Button option1Button;
        private Button option2Button;
        private Button option3Button;
        private Button confirmButton;
        private TextView countdownText;
        /**
         * Holds the id of the chosen punishment, or 0 after a refresh. Deselecting leaves the old
         * id here, but confirm is disabled at that point, so it is never sent.
         */
        private int selectedId;
        /**
         * Builder's own copy of the choices. Indexes 0 to 2 map to the three option buttons.
         * setPunishments fills it and every dismissal clears it.
         */
        private List<PKPunishment> punishments = new ArrayList<>();
        private Context context;
        private ICommonAction action;
        /**
         * Posts the countdown ticks. When it is null, the text still shows 10 but never
         * decrements, and the dialog does not close by itself.
         */
        private Handler handler;
        private Runnable countdownRunnable;
        private int countdown;
        private DialogInterface.OnDismissListener onDismissListener;


        /**
         * Only stores the collaborators; no views exist until build or show runs.
         */
        public Builder(Context context, ICommonAction action, Handler handler) {
            this.context = context;
            this.action = action;
            this.handler = handler;
        }

        // Ticks once per second and dismisses the dialog when the countdown runs out
        private Builder startCountdown() {
            // The runnable is created once and reused, so that removeCallbacks can find the
            // pending tick by identity.
            if (countdownRunnable == null) {
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Pre-decrement starting from 10: the ticks at 1 s through 9 s show 9 down
                        // to 1. The tenth tick makes the count 0 and dismisses.
                        if (--countdown > 0 && handler != null) {
                            // Removing before reposting keeps at most one tick pending.
                            handler.removeCallbacks(this);
                            handler.postDelayed(this, 1000);
                            countdownText.setText(context.getString(R.string.pk_punishment_countdown, countdown));
                        } else {
                            dismiss();
                        }
                    }
                };
            }
            if (handler != null) {
                // Clearing a pending tick first means showing again restarts a single chain
                // instead of running two in parallel.
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000);
            }
            // The first tick fires a second after posting, so resetting the count here still makes
            // it start from 10.
            countdown = 10;
            countdownText.setText(context.getString(R.string.pk_punishment_countdown, countdown));
            return this;
        }

        /**
         * Clears any selection and disables confirm. Each option is enabled only if the list
         * reaches its index. With 2 punishments, buttons 1 and 2 get names, and button 3 is
         * disabled and keeps whatever text it had.
         */
        private void refreshOptions() {
            selectedId = 0;
            // The literal 10 matches the starting value set in startCountdown.
            countdownText.setText(context.getString(R.string.pk_punishment_countdown, 10));
            confirmButton.setEnabled(false);
            option1Button.setSelected(false);
            option2Button.setSelected(false);
            option3Button.setSelected(false);
            option1Button.setEnabled(punishments.size() > 0);
            option2Button.setEnabled(punishments.size() > 1);
            option3Button.setEnabled(punishments.size() > 2);
            if (punishments.size() > 0) {
                option1Button.setText(punishments.get(0).name);
            }
            if (punishments.size() > 1) {
                option2Button.setText(punishments.get(1).name);
            }
            if (punishments.size() > 2) {
                option3Button.setText(punishments.get(2).name);
            }
        }

        /**
         * Sets a fixed 295 x 403 dp size, converted with Global.density. At density 2.0 the window
         * is 590 x 806 px, centred.
         */
        private void applyDialogSize(Dialog dialog) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = (int) (295 * Global.density);
            layoutParams.height = (int) (403 * Global.density);
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
        }

        /**
         * Each call creates a new dialog and replaces the dialog and view fields; the old dialog
         * is not dismissed here.
         */
        public Builder build() {
            dialog = new RoomPKPunishmentSelectDialog(context);
            View dialogLayout = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the window size comes only from applyDialogSize.
            dialogLayout = inflater.inflate(R.layout.room_pk_punishment_select_dialog, null);
            dialogLayout.setFocusable(true);

            option1Button = dialogLayout.findViewById(R.id.punishment_option_1);
            option2Button = dialogLayout.findViewById(R.id.punishment_option_2);
            option3Button = dialogLayout.findViewById(R.id.punishment_option_3);
            Button cancelButton = dialogLayout.findViewById(R.id.punishment_cancel);
            confirmButton = dialogLayout.findViewById(R.id.punishment_confirm);
            countdownText = dialogLayout.findViewById(R.id.punishment_countdown);
            countdownText.setText(context.getString(R.string.pk_punishment_countdown, 10));

            option1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected option turns it off and disables confirm. Tapping an
                    // unselected one makes it the only selected option.
                    if (option1Button.isSelected()) {
                        option1Button.setSelected(false);
                        confirmButton.setEnabled(false);
                    } else {
                        // Option 1 is enabled only when the list has at least one entry, so index
                        // 0 exists when it is tapped after refreshOptions.
                        selectedId = punishments.get(0).id;
                        option1Button.setSelected(true);
                        option2Button.setSelected(false);
                        option3Button.setSelected(false);
                        confirmButton.setEnabled(true);
                    }
                }
            });

            option2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option2Button.isSelected()) {
                        option2Button.setSelected(false);
                        confirmButton.setEnabled(false);
                    } else {
                        selectedId = punishments.get(1).id;
                        option2Button.setSelected(true);
                        option1Button.setSelected(false);
                        option3Button.setSelected(false);
                        confirmButton.setEnabled(true);
                    }
                }
            });

            option3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option3Button.isSelected()) {
                        option3Button.setSelected(false);
                        confirmButton.setEnabled(false);
                    } else {
                        selectedId = punishments.get(2).id;
                        option3Button.setSelected(true);
                        option2Button.setSelected(false);
                        option1Button.setSelected(false);
                        confirmButton.setEnabled(true);
                    }
                }
            });

            // Cancel sends -1 instead of a punishment id
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.onTitleChanged(SocketMessagFormer.formPunishmentMessage(-1));
                    }
                    // dismiss runs the dismiss listener, which stops the countdown and clears the
                    // list.
                    dismiss();
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        // Confirm is enabled only while an option is selected, so selectedId is
                        // that option's punishment id.
                        action.onTitleChanged(SocketMessagFormer.formPunishmentMessage(selectedId));
                    }
                    dismiss();
                }
            });

            // Runs for every way the dialog closes: cancel, confirm, or countdown expiry.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (countdownRunnable != null && handler != null) {
                        handler.removeCallbacks(countdownRunnable);
                    }
                    // After this, a later showing has no choices unless setPunishments is called
                    // again.
                    punishments.clear();
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(Builder.this.dialog);
                    }
                }
            });

            // The back key does not close it; only the two buttons or the countdown do.
            dialog.setCancelable(false);
            dialog.setContentView(dialogLayout);
            // The size is applied after setContentView, so it applies to the window that now holds
            // the layout.
            applyDialogSize(dialog);
            return this;
        }

        /**
         * Reuses the existing dialog, or builds one on first call. Either way, the countdown
         * restarts from 10.
         */
        public Builder show() {
            if (dialog != null) {
                dialog.show();
            } else {
                build();
                dialog.show();
            }
            startCountdown();
            return this;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * Copies the given entries. A null or empty list leaves no choices, and refreshOptions
         * then disables all three options.
         */
        public Builder setPunishments(List<PKPunishment> punishments) {
            this.punishments.clear();
            if (punishments != null && !punishments.isEmpty()) {
                this.punishments.addAll(punishments);
            }
            refreshOptions();
            return this;
        }

    }
}
