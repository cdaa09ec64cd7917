/*
 * Manages a single button view for the three-way PK match flow. It inflates the view once, then
 * adds or removes it through the activity-function listener and sets its text for each state.
 * Invite mode starts a 60-second countdown that rewrites the label on each tick and reports the
 * remaining seconds to the match listener. When the countdown ends, the match listener is told to
 * reset. Clicks pass back the last state given to updateState.
 */
package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;

public class PKMatchingBtnManager {
    private View matchView;
    private Button matchButton;
    private CountDownTimer countDownTimer;
    /**
     * Guards startTimer so that a second call while counting does not restart the countdown. Both
     * onFinish and stopTimer clear it.
     */
    private boolean isCounting;
    private RoomMatchManager.IRoomMatchListener roomMatchListener;
    /**
     * The last state given to updateState. Clicks pass it to onThreePkStateShown, and it may be
     * null.
     */
    private RoomMatchManager.ThreeMatchingState matchingState;
    private RoomActivityFunctionManager.IActivityFunctionListener activityListener;
    private Context context;
    public PKMatchingBtnManager(Context context, View parent, RoomMatchManager.IRoomMatchListener matchListener, RoomActivityFunctionManager.IActivityFunctionListener functionListener) {
        this.context = context;
        activityListener = functionListener;
        // Inflated with a null parent, so the view is attached only when
        // activityListener.onViewAdded places it.
        matchView = LayoutInflater.from(context).inflate(R.layout.pk_matching_btn, null);
        matchButton = matchView.findViewById(R.id.matching_btn);
        roomMatchListener = matchListener;
        matchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(roomMatchListener != null) {
                    roomMatchListener.onThreePkStateShown(matchingState);
                }
            }
        });
    }

    // counts down the 60s invite window, updating the button every tick
    private void startTimer() {
        Log.logDoTaskMsgIn("PKMatchingBtnManager", "startTimer mIsCounting = " + isCounting);
        if (isCounting) {
            return;
        }
        isCounting = true;
        if (countDownTimer == null) {
            // The timer is created once and reused. Each start() begins a fresh 60000 ms run that
            // ticks every 500 ms.
            countDownTimer = new CountDownTimer(1000 * 60, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the value. For example, 59600 ms becomes 59 and
                    // 59100 ms also becomes 59, so at a 500 ms interval each second value usually
                    // reaches the button and listener on two ticks.
                    int seconds = (int) (millisUntilFinished / 1000);
                    if (matchButton != null) {
                        SpannableString spannableString = new SpannableString(Util.getStringWithArgs(R.string.pk_invite_countdown, seconds));
                        // The text from index 8 to the end is drawn at 12 dip, because the second
                        // argument true makes the size density-independent. This assumes the
                        // formatted string is at least 8 characters long.
                        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        matchButton.setText(spannableString);
                    }
                    if(roomMatchListener != null) {
                        roomMatchListener.onInvitePkError(seconds);
                    }
                }

                @Override
                public void onFinish() {
                    // CountDownTimer does not call onFinish after cancel(), so onMatchStateReset
                    // fires only when the full 60 seconds run out.
                    isCounting = false;
                    if(roomMatchListener != null) {
                        roomMatchListener.onMatchStateReset();
                    }
                }
            };
        }
        countDownTimer.start();
    }


    /**
     * The flag named id decides whether the view is added or removed. The label is set only for
     * waiting_opponent and waiting_pk_start, so other states keep the current text. The state is
     * stored even when it is null.
     */
    public void updateState(boolean id, RoomMatchManager.ThreeMatchingState state) {
        Log.logDoTaskMsgIn("PKMatchingBtnManager", "setVisible visible = " + id + " matchingState = " + state);
        if (matchButton == null) {
            return;
        }
        // Single-line is restored here because invite mode turns it off for its two-part countdown
        // label.
        matchButton.setSingleLine(true);
        if (activityListener != null) {
            if (id) {
                activityListener.onViewAdded(matchView);
            } else {
                activityListener.onViewRemoved(matchView);
            }
        }
        matchingState = state;
        if (matchingState != null) {
            if (matchingState == RoomMatchManager.ThreeMatchingState.waiting_opponent) {
                matchButton.setText(Util.getStringRes(R.string.pk_waiting_opponent));
            } else if (matchingState == RoomMatchManager.ThreeMatchingState.waiting_pk_start) {
                matchButton.setText(Util.getStringRes(R.string.pk_waiting_start));
            }
        }
    }

    public void setInviteVisible(boolean visible) {
        Log.logDoTaskMsgIn("PKMatchingBtnManager", "setInveteVisible visible = " + visible);
        if (matchButton == null) {
            return;
        }
        if (activityListener != null) {
            if (visible) {
                activityListener.onViewAdded(matchView);
            } else {
                activityListener.onViewRemoved(matchView);
            }
        }
        Log.logDoTaskMsgIn("PKMatchingBtnManager", "setInveteVisible 2 visible = " + visible);

        if (visible) {
            matchButton.setSingleLine(false);
            // The label is drawn at once for 60 seconds, so the button shows text before the first
            // tick arrives. startTimer does nothing if a countdown is already running.
            SpannableString spannableString = new SpannableString(Util.getStringWithArgs(R.string.pk_invite_countdown, 60));
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            matchButton.setText(spannableString);
            startTimer();
        } else {
            // Hiding the invite also cancels the countdown, so no more ticks or reset callbacks
            // reach the match listener.
            stopTimer();
        }


    }

    /**
     * Adds or removes the view, then always sets the cancel-matching text, even when the view is
     * being removed.
     */
    public void showCancelState(boolean visible) {
        if (matchButton == null) {
            return;
        }
        matchButton.setSingleLine(true);
        if (activityListener != null) {
            if (visible) {
                activityListener.onViewAdded(matchView);
            } else {
                activityListener.onViewRemoved(matchView);
            }
        }
        matchButton.setText(Util.getStringRes(R.string.pk_cancel_matching));
    }
    /**
     * Does nothing if the countdown was never started. Otherwise it cancels and clears isCounting,
     * so the next startTimer restarts from 60 seconds.
     */
    public void stopTimer() {
        Log.logDoTaskMsgIn("PKMatchingBtnManager", "stopTimer mCountDownTimer = " + countDownTimer);
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
        isCounting = false;
    }
}
