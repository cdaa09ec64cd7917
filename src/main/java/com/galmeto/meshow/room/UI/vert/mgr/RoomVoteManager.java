/*
 * Tracks one room vote at a time and drives its popup and floating icon. showNewVote stores the
 * VoteInfo and, on the main thread, starts a one-second CountDownTimer, shows the icon and opens
 * the popup when the vote still has its full time. The end, submit, option and ticket callbacks
 * update the shared voteInfo, remainingTime and intervalTime, and redraw the popup only while it
 * is the content attached to the poper and showing. After a vote ends, clearVoteRunnable is
 * scheduled to drop it and hide the icon. reset cancels that task, the timer and the popup, and
 * most entry points do nothing when the manager is not in the foreground.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomVotePop;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.struct.ActivityView;

public class RoomVoteManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState {
    private Context context;
    private View rootView;
    private ICommonAction commonAction;
    private Callback0 finishCallback;
    private RoomActivityFunctionManager.IActivityFunctionListener activityListener;

    private RoomPoper poper;
    private RoomVotePop votePop;
    private VoteInfo voteInfo;
    private long roomOwnerId;

    private ActivityView activityView = null;
    private ImageView voteImageView;
    private boolean activityShown = false;

    private CountDownTimer countDownTimer;
    private long intervalTime;
    private long remainingTime;

    /**
     * Posted by handleVoteEnd. It forgets the vote, hides the icon and then calls finishCallback.
     * The hide reaches the listener only if the manager is in the foreground at that moment.
     */
    private Runnable clearVoteRunnable = new Runnable() {
        @Override
        public void run() {
            voteInfo = null;
            activityShown = false;
            notifyActivityHide();
            if (finishCallback != null) {
                finishCallback.invoke();
            }
        }
    };

    /**
     * Releasing goes through the same full reset as destroy.
     */
    @Override
    public void release2() {
        super.release2();
        reset();
    }

    public void onRoomModeChanged(boolean isShow, long roomMode) {

    }

    public RoomVoteManager(Context context, View rootView, ICommonAction commonAction, Callback0 finishCallback, RoomActivityFunctionManager.IActivityFunctionListener activityListener) {
        this.context = context;
        this.rootView = rootView;
        this.commonAction = commonAction;
        this.finishCallback = finishCallback;
        this.activityListener = activityListener;
    }

    /**
     * Only the vote panel inside the popup is hidden; the popup itself stays attached and open.
     */
    @Override
    public void onHidden() {
        if (isVotePopShowing()) {
            votePop.hideVotePanel();
        }
    }

    public void onStop3() {
        if (isVotePopShowing()) {
            votePop.showVotePanel();
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    /**
     * A null RoomInfo keeps the previous owner id. handleVoteEnd and onTicketChanged compare their
     * roomId against this id.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo != null) {
            roomOwnerId = roomInfo.getUserId();
        }
    }

    /**
     * Cancelling the pending clear stops a vote that arrives within the clear delay after an
     * earlier vote ended from being wiped by that earlier task. A null vote, or any vote while in
     * the background, is dropped without being stored.
     */
    public void showNewVote(VoteInfo voteInfo) {
        if (voteInfo != null) {
            if (!isForeground()) {
                return;
            }
            DelayedTaskHandler.removeCallbacks(clearVoteRunnable);
            this.voteInfo = voteInfo;
            runOnMain(() -> {
                startCountDown();
            });
        }
    }

    /**
     * Requires voteInfo to be non-null. When leftTime is 0 or less, no timer starts, but the icon
     * is still shown. intervalTime runs as a second countdown alongside the vote timer. While
     * remainingTime is at least intervalTime the popup receives intervalTime; otherwise it
     * receives -1000.
     */
    private void startCountDown() {
        if (voteInfo.leftTime > 0) {
            remainingTime = voteInfo.leftTime;
            intervalTime = voteInfo.intervalTime;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (votePop != null) {
                if (isVotePopShowing() && !CommonSetting.getInstance().isVisitor()) {
                    votePop.showVotePanel();
                }
                if (remainingTime < intervalTime) {
                    votePop.updateIntervalCountdown(-1000);
                } else {
                    votePop.updateIntervalCountdown(intervalTime);
                }
            }
            // Example: with leftTime 60000 and intervalTime 10000, each tick sends 10000, 9000 and
            // so on down to 0, then -1000. The decrement then stops, because -1000 / 1000 is -1,
            // which fails the > -1 test.
            countDownTimer = new CountDownTimer(voteInfo.leftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingTime = millisUntilFinished;
                    if (isVotePopShowing()) {
                        votePop.updateTimer(remainingTime);
                        if (remainingTime < intervalTime) {
                            votePop.updateIntervalCountdown(-1000);
                        } else if (intervalTime / 1000L > -1) {
                            votePop.updateIntervalCountdown(intervalTime);
                        }
                    }
                    if (remainingTime >= intervalTime && intervalTime / 1000L > -1) {
                        intervalTime = intervalTime - 1000;
                    }
                }

                @Override
                public void onFinish() {
                    remainingTime = 0;
                    if (isVotePopShowing()) {
                        votePop.updateTimer(remainingTime);
                        votePop.hideVotePanel();
                        votePop.updateIntervalCountdown(-1000);
                    }
                    // Nulling the field lets later code treat the vote as having no running timer.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            }.start();
        }

        showActivityIcon();
        // The popup opens by itself only when the remaining time equals the vote's full time. A
        // vote that has already partly run down gets only the icon.
        if (voteInfo.leftTime == voteInfo.time) {
            if (!isForeground()) {
                return;
            }
            showVotePop();
        }
    }


    /**
     * Acts only if the id matches the current vote and the stored owner id equals roomId. Setting
     * both times to 0 makes remainingTime >= intervalTime true (0 >= 0) for any later bind.
     */
    public void handleVoteEnd(long roomVoteId, long roomId) {
        if (voteInfo != null && voteInfo.roomVoteId == roomVoteId
                && roomOwnerId == roomId) {
            if (!isForeground()) {
                return;
            }
            remainingTime = 0;
            intervalTime = 0;
            runOnMain(() -> {
                stopCountDown();
            });
            DelayedTaskHandler.removeCallbacks(clearVoteRunnable);
            // clear the ended vote after two minutes
            DelayedTaskHandler.postDelayed(clearVoteRunnable, 2 * 60 * 1000);
        }
    }

    /**
     * Runs on the main thread. It stops ticking and leaves the open popup showing 0 with its panel
     * hidden.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (isVotePopShowing()) {
            votePop.updateTimer(remainingTime);
            votePop.hideVotePanel();
            votePop.updateIntervalCountdown(-1000);
        }
    }

    /**
     * The vote id is not checked here; only the option list is copied over. The ticket count drops
     * by one and is clamped, so 0 becomes -1 and then 0 again. The success toast appears even when
     * the popup is closed.
     */
    public void onVoteSubmitted(VoteInfo voteInfo) {
        if (voteInfo != null) {
            if (this.voteInfo == null) {
                return;
            }
            if (!isForeground()) {
                return;
            }
            this.voteInfo.optionDTOList = voteInfo.optionDTOList;
            this.voteInfo.userTicket--;
            if (this.voteInfo.userTicket < 0) {
                this.voteInfo.userTicket = 0;
            }
            runOnMain(() -> {
                refreshVotePopAfterSubmit();
            });
            Util.showToastById(R.string.vote_success);
        }
    }

    /**
     * Options from a different vote id are ignored.
     */
    public void onVoteOptionsChanged(VoteInfo voteInfo) {
        if (this.voteInfo != null && voteInfo != null
                && this.voteInfo.roomVoteId == voteInfo.roomVoteId) {
            if (!isForeground()) {
                return;
            }
            this.voteInfo.optionDTOList = voteInfo.optionDTOList;
            runOnMain(() -> {
                refreshVotePopOptions();
            });
        }
    }

    /**
     * Accepted in either of two cases: the vote id matches while in stealth mode, with no
     * foreground check, or the sender is the current user, roomId matches the owner and the
     * manager is in the foreground. Resetting intervalTime restarts the interval countdown from
     * the vote's full interval on the following ticks.
     */
    public void onTicketChanged(long roomVoteId, long sendId, long roomId, int userTicket) {
        if (voteInfo != null && ((voteInfo.roomVoteId == roomVoteId && CommonSetting.getInstance().isStealth())
                || (CommonSetting.getInstance().getUserId() == sendId && roomOwnerId == roomId && isForeground()))) {
            voteInfo.userTicket = userTicket;
            intervalTime = voteInfo.intervalTime;
            runOnMain(() -> {
                updateUserTicket();
            });
        }
    }

    /**
     * The poper could hold other content, so the instanceof check confirms that the vote popup is
     * what is attached.
     */
    private boolean isVotePopShowing() {
        return votePop != null && poper != null && poper.getPopable() instanceof RoomVotePop && poper.isShowing();
    }

    private void updateUserTicket() {
        if (isVotePopShowing()) {
            votePop.setUserTicket(voteInfo.userTicket);
        }
    }

    private void refreshVotePopAfterSubmit() {
        if (isVotePopShowing()) {
            // The flag tells the popup whether the interval countdown is still running, meaning
            // remainingTime has not yet dropped below intervalTime.
            votePop.bindVoteInfo(voteInfo, (remainingTime >= intervalTime));
        }
    }

    private void refreshVotePopOptions() {
        if (isVotePopShowing()) {
            votePop.bindVoteInfo(voteInfo, (remainingTime >= intervalTime));
        }
    }

    /**
     * Does nothing if the icon was never inflated.
     */
    private void notifyActivityHide() {
        if (activityView == null || activityView.view == null) {
            return;
        }
        if (!isForeground()) {
            return;
        }
        if (activityListener != null) {
            activityListener.onActivityRemoved(this.activityView);
        }
    }

    /**
     * The icon view is inflated once and then reused. The click listener is set again on every
     * call.
     */
    private void showActivityIcon() {
        if (activityView == null) {
            activityView = new ActivityView(50);
            activityView.view = LayoutInflater.from(this.context).inflate(R.layout.room_vote_activity_icon, null);
        }
        if (activityView != null && activityView.view != null) {
            voteImageView = activityView.view.findViewById(R.id.vote_icon);
            voteImageView.setOnClickListener(v -> {
                onIconClick(v);
            });
        }
        activityShown = true;
        notifyActivityShow();
    }

    private void notifyActivityShow() {
        if (activityView == null || activityView.view == null) {
            return;
        }
        if (!isForeground()) {
            return;
        }
        if (activityListener != null) {
            activityListener.onActivityShown(this.activityView);
        }
    }

    private void onIconClick(View v) {
        showVotePop();
    }

    /**
     * The poper and votePop are each created once. The listener reads the current voteInfo field
     * at click time. A visitor, or a user with no token, triggers commonAction.onPageShown instead
     * of a vote message. The panel is shown only while time remains and the user is not a visitor.
     * Calling this while the popup is already open just rebinds its contents.
     */
    private void showVotePop() {
        if (voteInfo == null) {
            return;
        }
        if (!isForeground()) {
            return;
        }
        if (this.poper == null) {
            this.poper = new RoomPoper(rootView);
        }
        if (votePop == null) {
            votePop = new RoomVotePop(this.context, new RoomVotePop.IRoomVotePopListener() {
                @Override
                public void onOptionSelected(long optionId) {
                    if (MeshowSetting.getInstance().isVisitor() || MeshowSetting.getInstance().getToken() == null) {
                        commonAction.onPageShown();
                        return;
                    }
                    if (voteInfo != null) {
                        commonAction.onTitleChanged(MeshowSocketMessagFormer.buildVoteMessage(roomOwnerId, optionId, voteInfo.roomVoteId));
                    }
                }

                @Override
                public void onClose() {
                    if (poper != null) {
                        poper.dismissWindow();
                    }
                }
            });
        }
        this.poper.attach(votePop);
        votePop.bindVoteInfo(voteInfo, (remainingTime >= intervalTime));
        votePop.updateTimer(remainingTime);
        if (remainingTime < intervalTime) {
            votePop.updateIntervalCountdown(-1000);
        } else {
            votePop.updateIntervalCountdown(intervalTime);
        }
        if (remainingTime > 0 && !CommonSetting.getInstance().isVisitor()) {
            votePop.showVotePanel();
        } else {
            votePop.hideVotePanel();
        }
        this.poper.setOnDismissListener(() -> {
            dismissVotePop();
        });
        if (!this.poper.isShowing()) {
            this.poper.show();
        }
    }

    /**
     * votePop is never null here, because this listener is registered only after votePop has been
     * created.
     */
    private void dismissVotePop() {
        votePop.cancelPendingCallbacks();
    }

    /**
     * Zeroing roomOwnerId means no end or ticket message matches until onRoomInfoChanged sets the
     * id again. The icon hide is sent last and only if the manager is in the foreground.
     */
    public void reset() {
        DelayedTaskHandler.removeCallbacks(clearVoteRunnable);
        voteInfo = null;
        remainingTime = 0;
        intervalTime = 0;
        roomOwnerId = 0;
        activityShown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (isVotePopShowing()) {
            poper.dismissWindow();
        }
        notifyActivityHide();
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }
}
