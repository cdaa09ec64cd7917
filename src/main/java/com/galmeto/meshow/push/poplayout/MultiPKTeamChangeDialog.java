/*
 * Shows a dialog for an incoming multi-PK invitation, with two team lists, the PK duration and a
 * countdown that accepts the invitation when it runs out. The nested Builder owns all the state.
 * createDialog inflates and wires the views, setInvitationInfo fills them and sets the count,
 * startCountdown schedules one-second ticks on the supplied Handler, and show displays the dialog.
 * setInvitationInfo must follow createDialog because it writes to views created there. show does
 * nothing until a positive count has been set. Accept and reject both report the invitation's
 * linkId to the MultiPKAcceptListener.
 */
package com.galmeto.meshow.push.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.MultiPKBeInvitationInfo;
import com.galmeto.kkcommon.struct.MultiPKTeamInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.adapter.MultiPKTeamListAdapter;
import com.galmeto.meshow.push.mgr.RoomMultiPKMatchManager;

public class MultiPKTeamChangeDialog extends Dialog {

    public static class Builder {

        private Context context;
        private MultiPKTeamChangeDialog dialog;

        /**
         * Runs the countdown ticks; when it is null, no tick is ever scheduled.
         */
        private Handler handler;

        private TextView titleView;
        private TextView hintView;

        private RecyclerView team1List;
        private RecyclerView team2List;

        private TextView confirmButton;

        private RoomMultiPKMatchManager.MultiPKAcceptListener acceptListener;

        /**
         * Seconds currently shown on the countdown button. It is set from the invitation and
         * lowered by one on each tick.
         */
        private int countDown;
        private String linkId;

        private MultiPKTeamListAdapter team1Adapter;
        private MultiPKTeamListAdapter team2Adapter;

        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context, Handler handler, RoomMultiPKMatchManager.MultiPKAcceptListener listener) {
            this.context = context;
            this.handler = handler;
            this.acceptListener = listener;
        }

        /**
         * The countdown is stopped and the dialog is closed. Then the accept call is made.
         */
        private void onConfirmClick(View view) {
            cancelCountdown();
            dismiss();
            if (acceptListener != null) {
                acceptListener.onAcceptPk(RoomMultiPKMatchManager.AcceptDialogType.NORMAL_PK, 0L, linkId);
            }
        }

        /**
         * Same rule as the accept tap: the countdown stops and the dialog closes, then the reject
         * call is made.
         */
        private void onRejectClick(View view) {
            // Removing the queued tick first keeps a countdown expiry from sending an accept after
            // this reject.
            cancelCountdown();
            dismiss();
            if (acceptListener != null) {
                acceptListener.onRejectPk(RoomMultiPKMatchManager.AcceptDialogType.NORMAL_PK, 0L, linkId);
            }
        }

        /**
         * Set by startCountdown and cleared by cancelCountdown. The tick reposts this same
         * instance, so removeCallbacks can find it.
         */
        private Runnable countdownTask;

        // when the countdown runs out the invitation is accepted
        private void onCountdownTick() {
            // The count is lowered before it is tested. Starting from 9, the button reads 8, 7 …
            // 1, and the ninth tick reaches 0, so the expiry path runs nine seconds after
            // startCountdown.
            countDown--;
            if (countDown <= 0 || handler == null) {
                dismiss();
                if (acceptListener != null) {
                    acceptListener.onAcceptPk(RoomMultiPKMatchManager.AcceptDialogType.NORMAL_PK, 0L, linkId);
                }
            } else {
                handler.postDelayed(countdownTask, 1000);
                confirmButton.setText(context.getString(R.string.multi_pk_team_change_countdown, String.valueOf(countDown)));
            }

        }

        public void cancelCountdown() {
            if (countdownTask != null && handler != null) {
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
            }
        }

        /**
         * Any dismissal stops the countdown, including back or outside cancel since the dialog is
         * cancelable, so a closed dialog cannot accept later.
         */
        private void onDismiss(DialogInterface dialogInterface) {
            cancelCountdown();
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }

        public Builder createDialog() {
            dialog = new MultiPKTeamChangeDialog(context);

            View view = LayoutInflater.from(context).inflate(R.layout.multi_pk_team_change_dialog, null);
            view.setFocusable(true);

            titleView = view.findViewById(R.id.multi_pk_team_change_title);
            hintView = view.findViewById(R.id.multi_pk_team_change_hint);

            team1List = view.findViewById(R.id.multi_pk_team_change_team1_list);
            team1List.setLayoutManager(new LinearLayoutManager(context));
            team1List.setItemAnimator(new DefaultItemAnimator());

            team2List = view.findViewById(R.id.multi_pk_team_change_team2_list);
            team2List.setLayoutManager(new LinearLayoutManager(context));
            team2List.setItemAnimator(new DefaultItemAnimator());

            team1Adapter = new MultiPKTeamListAdapter(context, false, null);
            team2Adapter = new MultiPKTeamListAdapter(context, false, null);

            team1List.setAdapter(team1Adapter);
            team2List.setAdapter(team2Adapter);

            confirmButton = view.findViewById(R.id.multi_pk_team_change_countdown_btn);
            // Tapping the countdown button rejects, while the separate accept button confirms.
            confirmButton.setOnClickListener(this::onRejectClick);

            view.findViewById(R.id.multi_pk_team_change_accept_btn).setOnClickListener(this::onConfirmClick);

            dialog.setOnDismissListener(this::onDismiss);

            dialog.setCancelable(true);
            dialog.setContentView(view);
            return this;
        }

        public Builder startCountdown() {
            // Without a positive count, nothing is scheduled and the button text is left alone.
            if (countDown <= 0) {
                return this;
            }
            if (countdownTask == null) {
                countdownTask = this::onCountdownTick;
            }
            if (handler != null) {
                // Removing before posting keeps repeated calls from queuing two ticks, which would
                // count down twice per second.
                handler.removeCallbacks(countdownTask);
                handler.postDelayed(countdownTask, 1000);
            }
            // confirmButton is created in createDialog, so this must run after it.
            confirmButton.setEnabled(true);
            confirmButton.setText(context.getString(R.string.multi_pk_team_change_countdown, String.valueOf(countDown)));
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

        public Builder show() {
            // A zero or negative count leaves the dialog hidden. This is also the default before
            // setInvitationInfo runs; an invitation countDown of 1 becomes 0, so the dialog is
            // never shown.
            if (countDown <= 0) {
                return this;
            }
            if (dialog == null) {
                createDialog();
            }
            dialog.show();
            return this;
        }

        public Builder setInvitationInfo(MultiPKBeInvitationInfo invitationInfo) {
            if (invitationInfo != null) {
                // One second is taken off the invitation's value, so 10 starts the display at 9.
                countDown = invitationInfo.countDown - 1;
                linkId = invitationInfo.linkId;
                titleView.setText(context.getString(R.string.multi_pk_team_change_duration, String.valueOf(invitationInfo.pkDuration)));
                if (invitationInfo.teamList != null) {
                    MultiPKTeamInfo team1 = null;
                    MultiPKTeamInfo team2 = null;
                    // Only team ids 1 and 2 are used. If an id repeats, the last entry wins.
                    for (MultiPKTeamInfo multiPKTeamInfo : invitationInfo.teamList) {
                        if (multiPKTeamInfo.teamId == 1) {
                            team1 = multiPKTeamInfo;
                        } else if (multiPKTeamInfo.teamId == 2) {
                            team2 = multiPKTeamInfo;
                        }
                    }
                    // Both teams and both member lists must be present; otherwise the list heights
                    // and contents stay as they were.
                    if (team1 != null && team2 != null) {
                        if (team1.teamMember != null && team2.teamMember != null) {
                            // Both lists get the same height so their rows line up: 47 dp per row
                            // of the larger team plus 15 dp. For example, teams of 3 and 2 give 47
                            // × 3 + 15 = 156 dp. The casts require both lists to sit in a
                            // LinearLayout.
                            int maxNum = team1.teamMember.size() >= team2.teamMember.size() ? team1.teamMember.size() : team2.teamMember.size();
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) team1List.getLayoutParams();
                            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) team2List.getLayoutParams();
                            layoutParams1.height = Util.dpToPx2(47.0F) * maxNum + Util.dpToPx2(15.0F);
                            team1List.setLayoutParams(layoutParams1);
                            layoutParams2.height = Util.dpToPx2(47.0F) * maxNum + Util.dpToPx2(15.0F);
                            team2List.setLayoutParams(layoutParams2);

                            team1Adapter.setUserList(team1.teamMember);
                            team2Adapter.setUserList(team2.teamMember);
                        }
                    }
                }
            }
            return this;
        }

    }

    public MultiPKTeamChangeDialog(@NonNull Context context) {
        super(context, R.style.MultiPKDialog);
    }
}
