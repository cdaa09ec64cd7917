/*
 * Drives a room's welfare lottery: it fetches the current draw once room info arrives, shows a
 * floating entry with a countdown, and opens either the start pop or the result pop in a RoomPoper
 * anchored at the root view. onRoomInfoChanged arms fetchLottery, and its response feeds
 * startCountdown, which adds the entry and starts a Timer that lowers countdownMs each second and
 * pushes the text to the main thread. Participant, queue and result notifications update
 * lotteryInfo and the result pop only for the matching draw id. A non-null lotteryInfo marks a
 * draw in progress, and reset stops the timer and zeroes the countdown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomWelfareLotteryHoriPop;
import com.galmeto.meshow.room.poplayout.RoomWelfareLotteryPop;
import com.galmeto.meshow.room.poplayout.RoomWelfareLotteryResultHoriPop;
import com.galmeto.meshow.room.poplayout.RoomWelfareLotteryResultPop;
import com.galmeto.meshow.room.sns.req.GetRoomDrawReq;
import com.galmeto.meshow.struct.ActivityView;

import java.util.Timer;
import java.util.TimerTask;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

public class RoomWelfareLotteryManager extends BaseMeshowVertManager {
    private Context context;
    private View rootView;
    private long userId;
    private RoomPoper poper;
    private IRoomWelfareLotteryListener listener;

    private WelfareLotteryInfo lotteryInfo;

    /**
     * Set by onRoomInfoChanged and cleared by fetchLottery and pause, so each room info update
     * allows at most one draw fetch.
     */
    private boolean hasRoomInfo = false;

    private boolean horizontal = false;
    //底部发起抽奖 view
    private RoomWelfareLotteryPop lotteryPop;
    //房间开始抽奖浮动入口 倒计时或点击拉出
    private ActivityView activityView;
    private TextView countdownView;

    /**
     * timer, timerTask and timerStarted are guarded by this instance's monitor. reset cancels and
     * nulls both objects so the next startTimer builds fresh ones, because a cancelled Timer
     * cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;
    private boolean timerStarted;
    //抽奖结果 pop
    private RoomWelfareLotteryResultPop resultPop;
    private RoomTopActivityManager.ITopActivityListener topActivityListener;
    //距抽奖结束倒计时 主要是结果 pop 依赖这个数据 在底部入口刷新
    private long countdownMs = 0;

    public RoomWelfareLotteryManager(View rootView, Context context, boolean horizontal, IRoomWelfareLotteryListener lotteryListener, RoomTopActivityManager.ITopActivityListener topActivityListener) {
        this.context = context;
        this.rootView = rootView;
        this.horizontal = horizontal;
        this.listener = lotteryListener;
        this.topActivityListener = topActivityListener;
    }

    @Override
    public void release2() {
        super.release2();
        lotteryInfo = null;
        lotteryPop = null;
        resultPop = null;
        countdownMs = 0;
        // lotteryInfo is already null here, so reset only clears countdownMs and the timer.
        reset();
        hasRoomInfo = false;
    }

    @Override
    public void pause() {
        super.pause();
        // With the flag cleared, fetchLottery does nothing until room info arrives again.
        hasRoomInfo = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        lotteryInfo = null;
        lotteryPop = null;
        resultPop = null;
        countdownMs = 0;
        reset();
        hasRoomInfo = false;
    }

    //房间信息更新
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (null == roomInfo) {
            return;
        }
        userId = roomInfo.getUserId();
        hasRoomInfo = true;
    }

    public void fetchLottery() {
        if (hasRoomInfo) {
            //拉取抽奖房间状态
            GetRoomDrawReq req = new GetRoomDrawReq(context, userId, result -> handleDrawResult(result));
            HttpTaskManager.getInstance().submit(req);

            // Cleared after submitting so repeated calls do not send duplicate requests for the
            // same room info.
            hasRoomInfo = false;
        }
    }


    private void handleDrawResult(ObjectValueParser<WelfareLotteryInfo> result) throws Exception {
        if (result.isSuccess()) {

            WelfareLotteryInfo drawInfo = result.getValue();
            if (null != drawInfo) {
                // Draws with 1000 ms or less left are not shown. For example, leftTime 800 would
                // go negative on the first tick, which runs with no delay.
                if (drawInfo.leftTime > 1000) {
                    startCountdown(drawInfo);
                    return;
                }
            }
        }
    }

    /**
     * 开启抽奖倒计时
     */
    public synchronized void startCountdown(WelfareLotteryInfo lotteryInfo) {
        // Stores the draw, adds the entry (its view is built on first use), shows the formatted
        // remaining time and refreshes an open result pop before starting the timer. startTimer
        // returns at once if a timer already runs, so a second call only replaces the data the
        // running task reads.
        this.lotteryInfo = lotteryInfo;
        showActivityEntry();
        if (null != this.lotteryInfo) {
            countdownMs = this.lotteryInfo.leftTime;
            if (countdownMs > 1000) {
                if (countdownView != null) {
                    countdownView.setText(Util.formatDurationMillis(countdownMs, true));
                }
            }
            if (resultPop != null) {
                resultPop.showLottery(this.lotteryInfo);
            }
        }
        startTimer();
    }

    public void showActivityEntry() {
        if (activityView == null) {
            // The entry view is built only once, and later calls re-add the same ActivityView
            // through the listener.
            activityView = new ActivityView(10);
            activityView.view = LayoutInflater.from(context).inflate(R.layout.kk_room_vt_top_lottery_item_start, null);
            countdownView = activityView.view.findViewById(R.id.time_txt);
            activityView.view.setOnClickListener(v -> onActivityClick(v));
        }

        if (topActivityListener != null) {
            topActivityListener.onActivityAdded(activityView);
        }
    }

    //点击抽奖入口
    private void onActivityClick(View v) {
        showResultPop();
    }

    public void removeActivityEntry() {
        // Removal goes through topActivityListener.onActivityClicked with the same ActivityView
        // that showActivityEntry added.
        if (activityView != null && activityView.view != null && topActivityListener != null) {
            topActivityListener.onActivityClicked(activityView);
        }
    }

    public void showResultPop() {
        if (null == poper) {
            poper = new RoomPoper(rootView);
        }
        if (null == resultPop) {
            if (horizontal) {
                // The pop is told whether the signed-in user owns this room by comparing
                // CommonSetting's user id with the room's userId from onRoomInfoChanged.
                resultPop = new RoomWelfareLotteryResultHoriPop(context, CommonSetting.getInstance().getUserId() == userId, userId, resultPopListener);
            } else {
                resultPop = new RoomWelfareLotteryResultPop(context, CommonSetting.getInstance().getUserId() == userId, userId, resultPopListener);
            }
        }

        poper.attach(resultPop);
        if (null != lotteryInfo) {
            // Writes the ticking countdownMs back before display. For example, a draw fetched with
            // 60000 ms and opened 20 ticks later shows 40000 ms.
            lotteryInfo.leftTime = countdownMs;
        }
        resultPop.showLottery(lotteryInfo);

        poper.setOnDismissListener(() -> hideResultPop());

        if (horizontal) {
            poper.showWithGravityX(Gravity.RIGHT);
        } else {
            poper.showWithGravityX(Gravity.BOTTOM);
        }
    }

    private boolean isResultPopShowing() {
        // The poper's current content must be a RoomWelfareLotteryResultPop and visible, so
        // updates are not pushed to a hidden or replaced pop.
        if (resultPop != null && poper != null && poper.getPopable() instanceof RoomWelfareLotteryResultPop && poper.isShowing()) {
            return true;
        }
        return false;

    }


    private void hideResultPop() {
        if (resultPop != null) {
            resultPop.reset();
        }
    }

    public synchronized void reset() {
        // Cleared first so that startTimer can schedule a new timer afterwards.
        timerStarted = false;
        if (lotteryInfo != null) {
            lotteryInfo.leftTime = 0;
        }
        countdownMs = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;

        }
    }

    //底部发起抽奖 view
    private RoomWelfareLotteryPop.IRoomWelfareLotteryPopListener popListener = new RoomWelfareLotteryPop.IRoomWelfareLotteryPopListener() {

        @Override
        public void dismiss() {
            if (poper != null) {
                poper.dismissWindow();
            }
        }
    };

    public interface IRoomWelfareLotteryListener {
        void onTimeText(String text);

        void onWinner(long giftId, int count);

        void onUserSelected(long partInUserId);

        boolean canDismiss();
    }

    public void showLotteryPop() {
        // A non-null lotteryInfo means a draw is still running or its result is pending, so
        // starting another draw is refused with a toast.
        if (null != lotteryInfo) {
            Util.showToastById(R.string.kk_lottery_in_process);
            return;
        }

        if (null == poper) {
            poper = new RoomPoper(rootView);
        }

        if (null == lotteryPop) {
            if (horizontal) {
                lotteryPop = new RoomWelfareLotteryHoriPop(rootView, context, popListener);
            } else {
                lotteryPop = new RoomWelfareLotteryPop(rootView, context, popListener);
            }
        }


        poper.attach(lotteryPop);

        poper.setOnDismissListener(() -> hideLotteryPop());

        // The start pop is shown with the input method enabled, and the window resizes for the
        // soft keyboard.
        poper.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        poper.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);


        if (horizontal) {
            poper.showWithGravityX(Gravity.RIGHT);
        } else {
            poper.showWithGravityX(Gravity.BOTTOM);
        }

    }

    private void hideLotteryPop() {
        if (lotteryPop != null) {
            lotteryPop.onDismissed();
        }
    }

    //抽奖结果 pop
    private RoomWelfareLotteryResultPop.IRoomWelfareLotteryResultPop resultPopListener = new RoomWelfareLotteryResultPop.IRoomWelfareLotteryResultPop() {
        @Override
        public void onGiftDraw(long giftId, int partInNum) {

            if (listener != null) {
                listener.onWinner(giftId, partInNum);
            }

        }

        @Override
        public void onWinnerClick(long winnerId) {

            if (null != listener) {
                listener.onUserSelected(winnerId);
            }

        }

        @Override
        public void onWordsSubmitted(String text) {
            if (listener != null) {
                listener.onTimeText(text);
            }

        }

        @Override
        public boolean isBlocked() {
            if (listener != null) {
                // isBlocked passes on the listener's canDismiss result, and gives false when there
                // is no listener.
                return listener.canDismiss();
            }

            return false;
        }

    };

    /**
     * 抽奖结果通知
     */
    public void onLotteryResult(WelfareLotteryResultInfo lotteryResult) {

        // Drops the delayed onCountdownEnded posted by the timer task, so it cannot later remove
        // the entry or clear a draw started after this result.
        handlerCheck.removeCallbacksAndMessages(null);
        reset();
        removeActivityEntry();
        lotteryInfo = null;

        // The result pop is opened only while the manager is in the foreground. Otherwise the
        // state is cleared and the result is not shown.
        if (isForeground()) {
            if (!isResultPopShowing()) {
                showResultPop();
            }

            if (resultPop != null) {
                resultPop.showResult(lotteryResult);
            }
        }

    }

    /**
     * 参与人数变化通知
     */
    public void onPartInNumUpdate(long actorDrawId, long partIngiftNum, long partInUserCount) {
        // Notifications for another draw id, or arriving when no draw is active, are ignored.
        if (null != lotteryInfo && lotteryInfo.actorDrawId == actorDrawId) {
            lotteryInfo.partInGiftNum = partIngiftNum;
            lotteryInfo.partInUserNum = partInUserCount;

            if (isResultPopShowing()) {
                resultPop.updatePartInCounts(partIngiftNum, partInUserCount);
            }
        }
    }

    /**
     * 参加队列通知
     */
    public void onPartInTimeUpdate(long actorDrawId, long partInWaiting, long giftNum) {
        if (null != lotteryInfo && lotteryInfo.actorDrawId == actorDrawId) {
            Util.showToastById(R.string.kk_lottery_in_process_hong);
            lotteryInfo.partInTime = partInWaiting;
            if (isResultPopShowing()) {
                resultPop.updatePartInGift(partInWaiting, giftNum);
            }

        }
    }

    public synchronized void startTimer() {
        if (timerStarted) {
            return;
        }

        timerStarted = true;

        if (timer == null) {
            timer = new Timer();
        }

        createTimerTask();

        if (timer != null) {
            if (timerTask != null) {
                // The first run is immediate (delay 0), and later runs follow every 1000 ms at a
                // fixed rate.
                timer.scheduleAtFixedRate(timerTask, 0, 1000);
            }
        }
    }


    private void createTimerTask() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (RoomWelfareLotteryManager.this) {
                        // A task that reset has cancelled or replaced does nothing, and so does
                        // any tick with no active draw.
                        if (timerTask != this || null == lotteryInfo) {
                            return;
                        }

                        countdownMs -= 1000;

                        // Example: countdownMs 2500 ticks to 1500, then 500, then -500. At that
                        // point entry removal is posted 10000 ms later through handlerCheck, and
                        // the timer is stopped.
                        if (countdownMs < 0) {
                            handlerCheck.postDelayed(() -> onCountdownEnded(), 10000);
                            reset();
                            return;
                        }

                        final String text = Util.formatDurationMillis(countdownMs, true);
                        // The Timer thread must not touch views, so the text is formatted here and
                        // applied on the main thread.
                        runOnMain(() -> updateCountdownText(text));
                    }
                }

                private void updateCountdownText(String text) {
                    if (countdownView != null) {
                        countdownView.setText(text);
                    }

                    if (resultPop != null) {
                        resultPop.setLeftTimeText(text);
                    }

                }

                private void onCountdownEnded() {
                    removeActivityEntry();
                    lotteryInfo = null;
                }
            };
        }

    }


}
