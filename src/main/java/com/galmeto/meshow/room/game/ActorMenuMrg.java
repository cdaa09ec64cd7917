/*
 * Controls an actor menu made of a layout, an action button and a tip view taken from a root view,
 * forwarding their clicks to an IMenuListener and posting analytics events. startCountdown runs a
 * ten-second timer that updates the button label every second and calls onActionTriggered itself
 * when it ends. showActionButton, cancelCountdown and hideAll stop the timer and restore the plain
 * label. The countingDown flag lets an action click report whether it happened during the
 * countdown.
 */
package com.galmeto.meshow.room.game;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class ActorMenuMrg {

    private View menuLayout;
    private View tipView;
    private Button actionButton;
    private CountDownTimer countDownTimer;
    public IMenuListener listener;
    /**
     * True from startCountdown until cancelCountdown; onFinish leaves it unchanged.
     */
    private boolean countingDown = false;

    public ActorMenuMrg(View rootView) {
        menuLayout = rootView.findViewById(R.id.actor_menu_layout);
        actionButton = rootView.findViewById(R.id.actor_action_btn);
        tipView = rootView.findViewById(R.id.actor_tip_view);

        menuLayout.setOnClickListener(this::onPrimaryButtonClick);
        actionButton.setOnClickListener(this::onActionButtonClick);
        tipView.setOnClickListener(this::onTipViewClick);
    }

    /**
     * Without a listener the click is ignored and no event is posted.
     */
    private void onTipViewClick(View v) {
        if (listener != null) {
            listener.onTipClicked();
            MeshowUtilActionEvent.postSimple("401", "40117");
        }
    }

    private void onActionButtonClick(View v) {
        if (listener != null) {
            listener.onActionTriggered();
            // Sends id 2 for a click during the countdown and 1 otherwise.
            MeshowUtilActionEvent.postParams("401", "40116", "id", String.valueOf(countingDown ? 2 : 1));
        }
    }

    private void onPrimaryButtonClick(View v) {
        if (listener != null) {
            listener.onPrimaryClicked();
        }
    }

    public void setListener(IMenuListener listener) {
        this.listener = listener;
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    public void showTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the button disabled with the plain label and cancels any running countdown.
     */
    public void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
        setActionButtonEnabled(false);
        actionButton.setText(Util.getStringRes(R.string.actor_action_text));
        cancelCountdown();
    }

    public void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    public void startCountdown() {
        actionButton.setVisibility(View.VISIBLE);
        setActionButtonEnabled(true);
        actionButton.setText(Util.getStringWithArgs(R.string.actor_action_countdown, 10));
        cancelCountdown();
        // set after cancelCountdown(), which clears the flag
        countingDown = true;
        // Runs 10000 ms in total with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                // Whole seconds by truncation, so 9980 ms remaining shows 9.
                int sec = (int) (l / 1000);
                actionButton.setText(Util.getStringWithArgs(R.string.actor_action_countdown, sec));
            }

            @Override
            public void onFinish() {
                // Unlike a click, this automatic trigger posts no analytics event.
                actionButton.setText(Util.getStringRes(R.string.actor_action_text));
                if (listener != null) {
                    listener.onActionTriggered();
                }
            }
        };
        countDownTimer.start();
    }

    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }

    public void setActionButtonEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    /**
     * Can be called before any timer exists, because the null check skips cancel.
     */
    public void cancelCountdown() {
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        actionButton.setText(Util.getStringRes(R.string.actor_action_text));
    }

    public void hideAll() {
        hideActionButton();
        hideTip();
        hideMenu();
        cancelCountdown();
    }

    public void hideMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    public interface IMenuListener {
        void onActionTriggered();

        void onPrimaryClicked();

        void onTipClicked();
    }
}
