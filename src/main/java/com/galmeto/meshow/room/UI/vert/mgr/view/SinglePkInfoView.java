/*
 * Drives the one-on-one PK panel inside a room. SinglePkInfoView receives PK events through
 * ISinglePkInfoView and passes them to PKHolder, which owns a tree of small view holders found by
 * id under one root view: scores, tasks, final phase, result, buff rings, prop banner and glows.
 * All time-based UI comes from one TimeProgress, a java.util.Timer that ticks every 100 ms on its
 * own thread and advances registered TimerItems. The view keeps the ids of three of those items,
 * with 0 meaning none. Timer callbacks reach views only through View.post or BaseHolder.post. Once
 * the ticker has been stopped, only showStart, through ensureTimeProgress, replaces it; items
 * added to a stopped ticker never fire.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AnimationConfigs;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPKResourceReq;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleCoverProgress;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.model.PKResourceManager;
import com.galmeto.meshow.struct.SinglePkInfo;
import com.galmeto.meshow.struct.SinglePkResult;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Turns each PK event into holder updates and timer items. It owns the ticker and the ids of the
 * items it registered, while PKHolder owns every view.
 */
public class SinglePkInfoView implements ISinglePkInfoView {

    /**
     * Root of all view holders; built once in the constructor and reused for every later PK shown
     * in this view.
     */
    PKHolder holder;
    /**
     * Current ticker. It is also handed to BottomLineHolder for the buff rings, so stopping it
     * clears those ring items along with the PK timers.
     */
    TimeProgress timeProgress;
    /**
     * Id of the whole-PK countdown item. Ids from addItem start at 2, so 0 reliably means that no
     * countdown is registered.
     */
    private int pkTimerId = 0;
    /**
     * Id of the percent item that drives the footer bar for the random, sprint or final phase. The
     * task setup methods add a new bar only while this is 0.
     */
    private int progressTimerId = 0;
    /**
     * Id of the secondary countdown: the seconds before a task starts, or the final-phase
     * countdown. updateFinalTime replaces it, and resetTimers and stopTimers clear it.
     */
    private int countdownTimerId = 0;

    /**
     * booleanAction gets bottom action clicks (false for the sword multiple text, true otherwise).
     * resultAction gets the last result from the result button, startAction the rank icon click,
     * and bigComeCallback the big sword animation URL.
     */
    public SinglePkInfoView(View view, Callback1<Boolean> booleanAction, Callback1<SinglePkResult> resultAction, Callback0 startAction, Callback1<String> bigComeCallback) {
        // onCloseRequested becomes PKHolder's close callback, so binding a result through
        // scheduleHide stops every timer.
        this.holder = PKHolder.create(view, booleanAction, resultAction, this::onCloseRequested, startAction, bigComeCallback);
        // Starts the ticker at once so items can be added even before the first showStart.
        ensureTimeProgress();
    }

    /**
     * Countdown callback for the s-kill branch of showFinalTime. progress counts elapsed seconds
     * including those before the item was made, so total 30 with progress 19 posts 11 seconds
     * left.
     */
    private void onFinalKillCountdown(int total, SinglePkInfo.FinalTimeDTOBean finalTimeDTO, Integer progress) {
        holder.taskHolder.postFinalKill(total - progress, finalTimeDTO);
    }

    /**
     * Converts elapsed seconds of the sprint start countdown into seconds left; with startTime 5,
     * progress 0 to 5 posts 5 down to 0.
     */
    private void onSprintCountdown(int finalTimeStartTime, Integer progress) {
        holder.taskHolder.postSprintCountdown(finalTimeStartTime - progress);
    }

    /**
     * Same conversion for the countdown before the final phase, written to the prepared title
     * through the timer-thread-safe post.
     */
    private void onPreparedCountdown(int finalTimeStartTime, Integer progress) {
        this.holder.taskHolder.postPreparedSeconds(finalTimeStartTime - progress);
    }

    /**
     * Runs on the timer thread once per second. The left time is read from the info captured when
     * the item was created, so later infos do not move this clock while pkTimerId is set.
     */
    private void onPkCountdown(SinglePkInfo info, Integer progress) {
        this.holder.normalHolder.updateTime(info.getPkLeftTime() / 1000 - progress);
        // At zero or below the whole ticker stops, which also drops the task bars and buff rings
        // sharing it.
        if (info.getPkLeftTime() / 1000 - progress <= 0) {
            stopTimers();
        }
    }

    /**
     * Drops the bar and secondary countdown but leaves the PK countdown running, then empties the
     * footer bar.
     */
    private void resetTimers() {
        this.timeProgress.removeItem(this.progressTimerId);
        this.timeProgress.removeItem(this.countdownTimerId);
        this.progressTimerId = 0;
        this.countdownTimerId = 0;
        // setPercent(0) also hides the random container, because applyRandomPercent hides it at 0.
        this.holder.setPercent(0f);
    }

    /**
     * Close callback from PKHolder.scheduleHide, so a shown result ends all ticking.
     */
    private void onCloseRequested() {
        stopTimers();
    }

    private void updatePercent(Float percent) {
        holder.setPercent(percent);
    }

    /**
     * Percent callback for the s-kill phase. It ignores the reported value and keeps the bar at 0,
     * which also keeps the random container hidden.
     */
    private void resetPercent(Float floatValue) {
        holder.setPercent(0f);
    }

    /**
     * Countdown callback for the kill branch of showFinalTime; the arithmetic is the same as
     * onFinalKillCountdown.
     */
    private void onFinalTimeTick(int total, SinglePkInfo.FinalTimeDTOBean finalTimeDTO, Integer progress) {
        holder.taskHolder.postFinalKill(total - progress, finalTimeDTO);
    }

    /**
     * Seconds left before the random task starts, posted to the prepared title.
     */
    private void onRandomStartTick(int randomTaskStartTime, Integer progress) {
        holder.taskHolder.postPreparedCountdown(randomTaskStartTime - progress);
    }

    /**
     * Builds a new ticker only when no PK countdown id is held and the current ticker is missing
     * or stopped. stop() sets stopped, so after showResult or destroy the next showStart gets a
     * fresh Timer.
     */
    private void ensureTimeProgress() {
        if (pkTimerId == 0 && (this.timeProgress == null || this.timeProgress.stopped)) {
            this.timeProgress = new TimeProgress();
            timeProgress.start();
        }
    }

    private void updateRandomPercent(Float floatValue) {
        holder.setPercent(floatValue);
    }

    private void refreshRandomTask(SinglePkInfo.RandomTaskDTOBean randomTaskDTO) {
        showRandomTask(randomTaskDTO);
    }

    private void updateSprintPercent(Float floatValue) {
        holder.setPercent(floatValue);
    }

    private void refreshSprintTask(SinglePkInfo.SprintTaskDTOBean sprintTaskDTO) {
        updateSprintTask(sprintTaskDTO);
    }

    /**
     * Stops the entire ticker, not only the PK item. stop() clears every item, including buff
     * rings and task bars, and cancels the Timer.
     */
    private void stopTimers() {

        // pkTimerId holds either 0 or an id from addItem, so this check passes whenever it is
        // reached.
        if (pkTimerId >= 0) {
            if (this.timeProgress != null) {
                this.timeProgress.removeItem(this.pkTimerId);
                timeProgress.stop();
            }
            // Zeroing the ids lets ensureTimeProgress and the task setup methods register new
            // items later.
            pkTimerId = 0;
            progressTimerId = 0;
            countdownTimerId = 0;
        }
    }

    /**
     * Switches the task area to the final state, then starts a bar and a countdown for the kill or
     * s-kill states; any other state gets no timers.
     */
    @Override
    public void showFinalTime(SinglePkInfo.FinalTimeDTOBean finalTimeDTO, boolean isSwordPk) {
        this.holder.taskHolder.showFinalState(finalTimeDTO, isSwordPk);
        // A bar left over from the random or sprint task is removed first so the final-phase bar
        // can take the slot.
        if (progressTimerId > 0) {
            resetTimers();
        }

        // Kill states time the bar over the final state time, and s-kill states over the seckill
        // state time. For total 30 and 12000 ms left, current is 18: the bar starts near 60% and
        // the countdown first reports 19, posting 11 s left.
        if (finalTimeDTO.isKilling() || finalTimeDTO.isBeingKilled()) {
            final int total = finalTimeDTO.getFinalStateTime() / 1000;
            final int current = total - finalTimeDTO.getFinalTimeStateLeftTime() / 1000;
            Log.logHttpReturn("hsw", "final kill total=" + total + ",current=" + current);
            // The percent item reports every 200 ms on the timer thread; setPercent moves the
            // layout change to the UI thread.
            progressTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.percent(200, 0, current, total, this::updatePercent));
            countdownTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.countdown(0, current, total, p -> onFinalTimeTick(total, finalTimeDTO, p)));
        } else if (finalTimeDTO.isSKilling() || finalTimeDTO.isBeingSKilled()) {

            final int total = finalTimeDTO.getSeckillStateTime() / 1000;
            final int current = total - finalTimeDTO.getFinalTimeStateLeftTime() / 1000;
            Log.logHttpReturn("hsw", "final kill s total=" + total + ",current=" + current);
            // In s-kill states the bar item still holds progressTimerId until it ends, but
            // resetPercent keeps the bar at 0.
            progressTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.percent(200, 0, current, total, this::resetPercent));
            countdownTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.countdown(0, current, total, p -> onFinalKillCountdown(total, finalTimeDTO, p)));

        }
    }

    /**
     * Clears the task bar and countdown, then shows a status line for values above 1; the PK
     * countdown keeps running.
     */
    @Override
    public void setProgress(int progress) {
        resetTimers();
        this.holder.showStatus(progress);
    }

    /**
     * Shows the prop banner, which hides itself after 3 s.
     */
    @Override
    public void showPkProp(PKProp prop, boolean isWinner) {
        this.holder.propHolder.bind(prop, isWinner);
    }

    /**
     * Clears the task timers before switching the task area to the finished look or the waiting
     * look.
     */
    @Override
    public void setPropsVisible(boolean isVisible) {
        resetTimers();
        holder.setPropsVisible(isVisible);
    }

    /**
     * Starts or refreshes the PK, then binds the sprint task through KKNullCheck.ifNotEmpty.
     * updateSprintTask adds a bar only when none is running.
     */
    @Override
    public void showPkInfo(SinglePkInfo info) {
        showStart(info);
        KKNullCheck.ifNotEmpty(info.getSprintTaskDTO(), this::refreshSprintTask);
    }

    /**
     * Shows the sword arrival effect; true also schedules the big sword callback 2.5 s later.
     */
    @Override
    public void setSprintVisible(boolean isVisible) {
        holder.showSwordCome(isVisible);
    }

    /**
     * Timers stop before the result is bound. bindResult also calls scheduleHide, which stops them
     * again through the close callback.
     */
    @Override
    public void showResult(SinglePkResult result) {
        stopTimers();
        holder.applyResult(result);
    }

    /**
     * Stops the ticker and clears holders, pending hides and effects; afterwards the root view is
     * GONE.
     */
    @Override
    public void destroy() {
        stopTimers();
        holder.releaseAll();
    }

    /**
     * Rebinds the PK and arms the countdown before the final phase, then hides the score panel
     * that bindInfo had just shown. If final time has begun (total minus left time above 0), the
     * kill-state bar and countdown start as well.
     */
    @Override
    public void updateInfo(SinglePkInfo info) {

        showStart(info);
        updateFinalTime(info.getFinalTimeDTO(), info.isSwordPk());
        holder.normalHolder.hideScorePanel();
        // The order matters: showFinalTime runs last so its timers replace any bar registered
        // earlier in this call.
        if (info.getFinalTimeDTO() != null && info.getFinalTimeDTO().getFinalTimeTime() - info.getFinalTimeDTO().getFinalTimeLeftTime() > 0) {
            showFinalTime(info.getFinalTimeDTO(), info.isSwordPk());
        }
    }

    /**
     * Shows the sword view only for sword PKs, binds the PK info and makes sure a live ticker
     * exists before adding the countdown.
     */
    @Override
    public void showStart(SinglePkInfo info) {
        if (info.isSwordPk()) {
            holder.swordView.setVisibility(View.VISIBLE);
        } else {
            holder.swordView.setVisibility(View.GONE);
        }
        holder.bindInfo(info);
        ensureTimeProgress();

        // Only the first showStart of a PK adds the countdown. Later calls keep the running item,
        // so its left time is fixed by the first info.
        if (pkTimerId <= 0) {
            // countdown(0, 0, L) reports 0 on its first tick, then the elapsed seconds every 10
            // ticks; at L it removes itself.
            this.pkTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.countdown(0, 0, info.getPkLeftTime() / 1000, (progress) -> onPkCountdown(info, progress)));
        }
    }

    /**
     * Binds the random task, and the first time it is bound also adds the countdown before its
     * start and a progress bar.
     */
    @Override
    public void showRandomTask(SinglePkInfo.RandomTaskDTOBean randomTask) {
        if (randomTask == null) {
            return;
        }
        this.holder.showRandomPart(randomTask);
        // Timers are added only while no bar exists, so repeated refreshes of a running task do
        // not stack bars.
        if (this.progressTimerId <= 0) {
            // Times arrive in milliseconds and are used as whole seconds; current is how long the
            // task has already run.
            int totalTime = (int) (randomTask.getRandomTaskTime() / 1000);
            final int current = totalTime - randomTask.getRandomTaskLeftTime() / 1000;
            int startTime = (int) (randomTask.getRandomTaskStartTime() / 1000);

            // With a start delay, a countdown posts the seconds left before the task begins.
            if (startTime > 0) {
                this.countdownTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.countdown(0, 0, startTime, c -> onRandomStartTick(startTime, c)));
            }
            // The start offset holds the bar back when current is 0. With startTime 5 and total
            // 60, first ticked at T, it reports from tick T + 50 and reaches 100% at T + 650. With
            // current above 0 the offset is dropped and the bar resumes part-way through.
            this.progressTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.percent(200, startTime, current, totalTime, this::updateRandomPercent));
        }
    }

    /**
     * Shows the running sprint view at once, with no prepared countdown and no timers; null is
     * ignored.
     */
    @Override
    public void showSprintTask(SinglePkInfo.SprintTaskDTOBean info) {
        if (info == null) {
            return;
        }
        this.holder.taskHolder.showSprint(info);
    }

    /**
     * Same timer setup as showRandomTask, for the sprint task, with the bar and countdown feeding
     * the sprint callbacks.
     */
    @Override
    public void updateSprintTask(SinglePkInfo.SprintTaskDTOBean info) {
        this.holder.showSprintPart(info);
        if (progressTimerId <= 0) {
            int totalTime = (int) (info.getSprintTaskTime() / 1000);
            final int current = totalTime - info.getSprintTaskLeftTime() / 1000;
            int startTime = (int) (info.getSprintTaskStartTime() / 1000);
            if (startTime > 0) {
                this.countdownTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.countdown(0, 0, startTime, c -> onSprintCountdown(startTime, c)));
            }
            this.progressTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.percent(200, startTime, current, totalTime, this::updateSprintPercent));
        }
    }

    /**
     * Clears the bar and countdown, then hides the sprint container and shows the outcome.
     */
    @Override
    public void showSprintResult(SinglePkInfo.SprintResultInfo info) {

        resetTimers();
        this.holder.taskHolder.showSprintResult(info);
    }

    /**
     * Shows the final part and, when a preparation time remains, restarts the countdown before
     * final time; null is ignored.
     */
    @Override
    public void updateFinalTime(SinglePkInfo.FinalTimeDTOBean result, boolean isSwordPk) {
        if (result == null) {
            return;
        }
        this.holder.showFinalPart(result, isSwordPk);

        // Converts the preparation time to seconds. A new countdown replaces any existing
        // secondary countdown, so only one ticks at a time.
        int preparedTime = (int) (result.getFinalTimeStartTime() / 1000);
        if (preparedTime > 0) {
            this.timeProgress.removeItem(this.countdownTimerId);
            this.countdownTimerId = this.timeProgress.addItem(TimeProgress.TimerItem.countdown(0, 0, preparedTime, c -> onPreparedCountdown(preparedTime, c)));
        }
    }

    @Override
    public void updateRandomTask(SinglePkInfo.RandomTaskDTOBean task) {
        this.holder.taskHolder.showRandomRunning(task);
    }

    /**
     * Updates the glows and the buff rings from the current buff list.
     */
    @Override
    public void showBuffs(ArrayList<PKBuff> buffs, Long ownerId) {
        // Filters in place: buffs whose propId is under 500 are removed from the caller's own list
        // before either holder sees it.
        if (buffs != null) {

            final Iterator<PKBuff> iterator = buffs.iterator();
            while (iterator.hasNext()) {
                final PKBuff next = iterator.next();
                if (next.prop.propId < 500) {
                    iterator.remove();
                }
            }
        }
        // A null list hides all glows and, in the next call, brings back the bottom action text.
        this.holder.smogHolder.update(buffs, ownerId);
        // Passes the current ticker so the ring items live alongside the PK timers and end with
        // them.
        this.holder.bottomLine.showBuffs(buffs, this.timeProgress, ownerId);
    }

    /**
     * Same as showPkInfo, but refreshes the random task instead of the sprint task.
     */
    @Override
    public void refreshPkInfo(SinglePkInfo info) {
        showStart(info);
        KKNullCheck.ifNotEmpty(info.getRandomTaskDTO(), this::refreshRandomTask);
    }

    /**
     * Score-only update; NormalHolder ignores any total lower than the last one it accepted.
     */
    @Override
    public void showInfo(SinglePkInfo info) {
        this.holder.normalHolder.updateScores(info);
    }

    /**
     * Owns every sub-holder and the callbacks from SinglePkInfoView; sub-holders reach their
     * siblings through it.
     */
    static class PKHolder {
        public SmogHolder smogHolder;
        Callback1<SinglePkResult> resultCallback;
        NormalHolder normalHolder;
        TaskHolder taskHolder;
        ResultHolder resultHolder;
        BottomLineHolder bottomLine;
        PropHolder propHolder;
        View contentView;
        private View footerView;
        TextView statusText;
        private Callback0 closeCallback;
        /**
         * Set by bindInfo. scheduleHide compares against it so that a newer PK keeps the view
         * visible.
         */
        private int currentPkId = 0;
        /**
         * Stored by applyResult for the result button's click.
         */
        private SinglePkResult lastResult;
        /**
         * Pending 15 s hide from scheduleHide; releaseAll removes it.
         */
        Runnable hideRunnable;
        Callback1<Boolean> booleanCallback;
        /**
         * Pending 2.5 s big-sword callback from showSwordCome; releaseAll removes it.
         */
        Runnable hideDelayRunnable;
        private Callback1<String> bigComeCallback;
        /**
         * Shared SVGA view for the sword arrival effect; its callback hides and clears it when
         * playback finishes.
         */
        private SVGAImageView effectView;
        private View randomContainer;
        private View swordView;
        View view;
        ImageView danIcon;

        /**
         * Each holder's create runs findViewById on this same root, so the root must contain every
         * id the holders look up.
         */
        static PKHolder create(View view, Callback1<Boolean> booleanAction, Callback1<SinglePkResult> resultAction, Callback0 closeCallback, Callback0 startAction, Callback1<String> bigComeCallback) {
            final PKHolder holder = new PKHolder();
            holder.closeCallback = closeCallback;
            holder.bigComeCallback = bigComeCallback;
            holder.view = view;
            holder.danIcon = view.findViewById(R.id.〇8OO8〇〇0O);
            // The rank icon click calls startAction only when one was given.
            holder.danIcon.setOnClickListener(v -> {
                if (startAction != null) {
                    startAction.invoke();
                }
            });
            holder.contentView = view.findViewById(R.id.〇8oo0〇8);
            GlideUtil.setBackgroundRes(view.findViewById(R.id.O8〇80), R.drawable.o088, k -> k.setSize(180, 135));
            holder.booleanCallback = booleanAction;
            holder.resultCallback = resultAction;

            holder.normalHolder = NormalHolder.create(view, holder);

            holder.taskHolder = TaskHolder.create(view, holder);
            holder.randomContainer = view.findViewById(R.id.o880〇〇8O〇);

            holder.footerView = view.findViewById(R.id.o0〇〇〇8);
            holder.resultHolder = ResultHolder.create(view, holder);
            holder.bottomLine = BottomLineHolder.create(view, holder);
            holder.propHolder = PropHolder.create(view, holder);
            holder.smogHolder = SmogHolder.create(view, holder);
            holder.statusText = view.findViewById(R.id.OO8Oo〇);
            holder.swordView = view.findViewById(R.id.OO〇oo8O〇〇);
            holder.effectView = view.findViewById(R.id.〇08O0〇);

            // When an effect finishes, its view is hidden and the drawable dropped so the next
            // effect starts blank.
            holder.effectView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onFinished() {

                    holder.effectView.setVisibility(View.INVISIBLE);
                    holder.effectView.setImageDrawable(null);
                }
            });

            return holder;
        }

        /**
         * Hides the score panel and lets the task holder show either the finished prop state or
         * the waiting state.
         */
        public void setPropsVisible(boolean propsVisible) {

            this.normalHolder.hide();
            this.taskHolder.setPropsVisible(propsVisible);
        }

        /**
         * Switches the content area to the task view: the score and result parts are hidden and
         * the random task is bound.
         */
        void showRandomPart(SinglePkInfo.RandomTaskDTOBean task) {
            contentView.setVisibility(View.VISIBLE);
            normalHolder.hide();
            resultHolder.hide();
            taskHolder.bindRandomTask(task);
        }

        public void showSprintPart(SinglePkInfo.SprintTaskDTOBean info) {

            contentView.setVisibility(View.VISIBLE);
            resultHolder.hide();
            normalHolder.hide();
            taskHolder.bindSprint(info);
        }

        /**
         * Stops the timers right away through the close callback, then hides the whole view after
         * 15 s unless a different PK has been bound in the meantime.
         */
        public void scheduleHide(int pkId) {
            closeCallback.invoke();
            hideRunnable = () -> hideIfSame(pkId);
            view.postDelayed(hideRunnable, 15000);
        }

        private void hideIfSame(int pkId) {

            // Hides when the bound PK id still matches, or when no PK id is set (0).
            if (pkId == currentPkId || currentPkId == 0) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Switches to the running-PK layout. It records the PK id, shows the rank icon only for
         * ladder state 1, and hides the status text, task part and result part.
         */
        void bindInfo(SinglePkInfo info) {
            this.currentPkId = info.getPkId();
            view.setVisibility(View.VISIBLE);
            if (info.getLadderState() == 1) {
                this.danIcon.setVisibility(View.VISIBLE);
                this.danIcon.setImageResource(Util.getRankIconRes(info.getGameDan(), 1));
            } else {
                this.danIcon.setVisibility(View.GONE);
            }

            contentView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);

            // The bottom action text changes only when no buff ring is still running.
            bottomLine.showWinAction(info);
            normalHolder.bind(info);
            taskHolder.hide();
            resultHolder.hide();

        }

        /**
         * Switches to the result layout, with the content and status hidden and the smog glows
         * cleared.
         */
        public void applyResult(SinglePkResult result) {
            contentView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            lastResult = result;
            smogHolder.hide();
            bottomLine.showEmptyAction();
            resultHolder.bindResult(result);
            // Resets the last seen totals to -1 so updateScores does not drop the next PK's lower
            // scores as stale.
            normalHolder.resetLastTotals(result);
        }

        /**
         * Shows the content area for the final phase, with score and result hidden, then binds the
         * final task if one is given.
         */
        public void showFinalPart(SinglePkInfo.FinalTimeDTOBean result, boolean isSwordPk) {

            contentView.setVisibility(View.VISIBLE);
            resultHolder.hide();
            normalHolder.hide();
            if (result == null) {
                return;
            }
            taskHolder.bindFinal(result, isSwordPk);

        }

        /**
         * Cancels both pending runnables, hides the root, resets every sub-holder, and stops and
         * clears the sword effect view.
         */
        void releaseAll() {
            view.removeCallbacks(hideRunnable);
            view.removeCallbacks(hideDelayRunnable);
            view.setVisibility(View.GONE);
            normalHolder.reset();
            taskHolder.reset();
            resultHolder.reset();
            smogHolder.reset();
            bottomLine.reset();
            if (effectView != null) {
                effectView.setVisibility(View.INVISIBLE);
                effectView.stopAnimation();
                effectView.setImageDrawable(null);
            }
        }

        /**
         * Values up to 1 change nothing. Above 1 the scores and tasks give way to the status text,
         * and 3 and 5 also play the skill effect; values above 5 show the status text with
         * whatever text it had last.
         */
        public void showStatus(int status) {
            if (status > 1) {
                normalHolder.hide();
                normalHolder.setScoreVisible(true);
                taskHolder.hide();
                statusText.setVisibility(View.VISIBLE);
                if (status == 2) {
                    statusText.setText(R.string.o0Oo8);
                    // The background is cleared for 2 and 4; 3 and 5 keep the existing background.
                    statusText.setTextColor(ResourceUtil.getColorById(R.color.o008O8));
                    statusText.setBackgroundResource(0);

                } else if (status == 3) {
                    resultHolder.playSkillEffect();
                    statusText.setText(R.string.oooOo〇O〇);
                    statusText.setTextColor(ResourceUtil.getColorById(R.color.〇Ooo));

                } else if (status == 4) {
                    statusText.setText(R.string.oOoOO8O8O);
                    statusText.setTextColor(ResourceUtil.getColorById(R.color.o008O8));
                    statusText.setBackgroundResource(0);

                } else if (status == 5) {
                    resultHolder.playSkillEffect();
                    statusText.setText(R.string.O〇o0o0o〇);
                    statusText.setTextColor(ResourceUtil.getColorById(R.color.〇Ooo));

                }

            }
        }

        /**
         * Forwards the big sword URL from the shared resource item, and does so only when a
         * callback was given.
         */
        void showWinSwordAnimCallback() {
            if (bigComeCallback != null) {
                KKNullCheck.ifNotEmpty(PKResourceManager.getInstance().pkResourceItem, this::notifyWinSwordAnim);
            }
        }

        private void notifyWinSwordAnim(GetPKResourceReq.Item it) {
            Log.logVerbose("lzy", "showWinSwordAnim---it.swordBigComeURL = " + it.swordBigComeURL);
            bigComeCallback.invoke(it.swordBigComeURL);
        }

        /**
         * Safe to call from the timer thread because the layout change is posted to the footer
         * view's UI queue.
         */
        public void setPercent(Float percent) {
            footerView.post(() -> {
                applyRandomPercent(percent);

            });
        }

        /**
         * Weight is the remaining share, so 25% gives a footer weight of 75. At 0, or at 100 and
         * above, the random container is hidden.
         */
        private void applyRandomPercent(Float percent) {

            if (percent <= 0 || percent >= 100) {
                randomContainer.setVisibility(View.INVISIBLE);
            } else {
                randomContainer.setVisibility(View.VISIBLE);
            }
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
            layoutParams.weight = 100 - percent;
            Log.logHttpReturn("hsw", "single pk  random time percent =" + percent);
            footerView.setLayoutParams(layoutParams);
        }

        /**
         * The effect view is always made visible; the sword-come animation is decoded through
         * KKNullCheck.ifNotEmpty on the shared resource item.
         */
        void showSwordCome(boolean b) {
            effectView.setVisibility(View.VISIBLE);
            KKNullCheck.ifNotEmpty(PKResourceManager.getInstance().pkResourceItem, this::playSwordCome);
            if (b) {
                // After 2.5 s the big sword URL goes to bigComeCallback; releaseAll cancels this
                // if it has not run yet.
                hideDelayRunnable = () -> playWinSwordAnim();
                view.postDelayed(hideDelayRunnable, 2500L);
            }
        }

        /**
         * Decodes the SVGA asynchronously and starts it on completion; decode errors and a
         * malformed URL leave the effect view empty.
         */
        private void playSwordCome(GetPKResourceReq.Item it) {
            try {
                SVGAParser parser = new SVGAParser(view.getContext());
                parser.decodeFromURL(new URL(it.swordComeURL), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        effectView.setImageDrawable(drawable);
                        effectView.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
            }
        }

        private void playWinSwordAnim() {

            showWinSwordAnimCallback();
        }
    }

    /**
     * Common base for the holders; view is the holder's root, set by each create method.
     */
    static class BaseHolder {
        View view;

        public void reset() {
            view.removeCallbacks(null);
        }

        /**
         * Runs at once when already on the main thread, otherwise queues on the view; with no view
         * the runnable is dropped.
         */
        public void post(Runnable runnable) {
            if (Util.isMainThread()) {
                runnable.run();
            } else {
                if (this.view != null) {
                    this.view.post(runnable);
                }
            }
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result panel: outcome text, score change, rival, win streak, top fan and an SVGA effect;
     * after a win it switches to the MVP panel.
     */
    static class ResultHolder extends BaseHolder {
        PKHolder holder;
        private SVGAImageView effectView;
        View contentPanel;
        View emptyPanel;
        TextView rivalText;
        TextView streakText;
        TextView resultText;
        TextView scoreChangeText;
        TextView nicknameText;
        RoundAngleImageView avatarView;
        TextView fanTitleText;
        TextView contributionText;
        /**
         * Pending 10 s switch to the MVP panel; reset removes it.
         */
        Runnable winnerRunnable;

        public static ResultHolder create(View view, PKHolder holder) {

            final ResultHolder resultHolder = new ResultHolder();
            resultHolder.holder = holder;
            resultHolder.view = view.findViewById(R.id.〇〇O〇0O);
            resultHolder.contentPanel = view.findViewById(R.id.〇O0ooO0O);
            resultHolder.emptyPanel = view.findViewById(R.id.oo8OOO〇);
            resultHolder.resultText = view.findViewById(R.id.〇o80Oo8oO);

            resultHolder.scoreChangeText = view.findViewById(R.id.O0oO080o8);
            resultHolder.rivalText = view.findViewById(R.id.〇o〇〇88OO);
            resultHolder.streakText = view.findViewById(R.id.O08O8);

            resultHolder.nicknameText = view.findViewById(R.id.o88O);
            resultHolder.avatarView = view.findViewById(R.id.o8〇o8〇);
            resultHolder.contributionText = view.findViewById(R.id.OO〇008);
            resultHolder.fanTitleText = view.findViewById(R.id.O00oO〇O0);
            resultHolder.effectView = view.findViewById(R.id.O0O80〇);
            return resultHolder;
        }

        /**
         * Cancels the pending MVP switch and stops the effect; unlike the base reset, it does not
         * call super.
         */
        @Override
        public void reset() {
            view.removeCallbacks(winnerRunnable);
            stopEffect();

        }

        private void stopEffect() {
            if (effectView.isAnimating()) {
                effectView.stopAnimation();
            }
            effectView.setImageDrawable(null);
        }

        /**
         * Binds a finished PK. The result also starts scheduleHide, so every timer stops and the
         * root hides after 15 s unless a new PK is bound.
         */
        @SuppressLint("ResourceAsColor")
        public void bindResult(SinglePkResult result) {
            // Winning the sword fires the big sword callback before the panel is shown.
            if (result.isGetSword()) {
                holder.showWinSwordAnimCallback();
            } else if (result.isLeaveSword()) {
                result.getAnchorId();
                CommonSetting.getInstance().getUserId();
            }
            stopEffect();

            view.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.VISIBLE);
            emptyPanel.setVisibility(View.GONE);
            holder.scheduleHide(result.getPkId());
            // Ladder results show a signed change: 12 becomes +12, -5 stays -5 and 0 shows 0.
            // Other results show a dash.
            if (result.getLadderState() == 1) {
                scoreChangeText.setText(ResourceUtil.getStringFormatted(R.string.O〇8〇〇,
                        (result.getScoreChange() > 0 ? "+" : "") + result.getScoreChange()));
            } else {
                scoreChangeText.setText(ResourceUtil.getStringFormatted(R.string.O〇8〇〇,
                        "-"));

            }
            rivalText.setText(ResourceUtil.getStringFormatted(R.string.〇8o088o,
                    result.getRivalActorNickname()));

            // The streak line appears only for a positive streak.
            if (result.getWinningStreakAmount() > 0) {
                streakText.setText(ResourceUtil.getStringFormatted(R.string.oo0oOo0, result.getWinningStreakAmount()));
                streakText.setVisibility(View.VISIBLE);
            } else {
                streakText.setVisibility(View.GONE);
            }

            // A win shows the top fan from the first fans list entry; after 10 s the panel
            // switches to the empty panel with the MVP effect.
            if (result.isWin()) {

                resultText.setText(R.string.oO8oO〇);
                resultText.setTextColor(ResourceUtil.getColorById(R.color.〇Ooo));

                winnerRunnable = this::showWinner;
                final SinglePkResult.FansListBean fansBean = (SinglePkResult.FansListBean) result.getFansList().get(0);
                fanTitleText.setText(R.string.〇0o8O);
                contributionText.setText(ResourceUtil.getStringFormatted(R.string.O〇oo0O〇, Util.formatNumberShort(fansBean.getContribution())));
                nicknameText.setText(fansBean.getNickname());
                // Users with isXman 1 get a built-in avatar chosen by isSuperMys; everyone else
                // gets a portrait loaded at 80 dp by gender.
                if (fansBean.getIsXman() == 1) {
                    avatarView.setImageResource(fansBean.isSuperMys() ? R.drawable.oO8O00 : R.drawable.〇8〇o8);
                } else {
                    GlideUtil.loadImageSized(KKCommonApplication.getInstance(), fansBean.getGender(), Util.dpToPx2(80),
                            fansBean.getPortrait(), avatarView);
                }

                view.postDelayed(winnerRunnable, 10000L);
            } else if (result.isFail()) {
                resultText.setText(R.string.〇880〇0O8〇);
                resultText.setTextColor(ResourceUtil.getColorById(R.color.O8〇oO8〇88));
            } else {
                resultText.setText(R.string.o80〇);

                resultText.setTextColor(ResourceUtil.getColorById(R.color.〇Ooo));

            }
        }


        /**
         * Replaces the result details with the empty panel and plays the MVP effect over it.
         */
        private void showWinner() {
            contentPanel.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
            playMvpEffect();
        }

        /**
         * Needs a non-empty configured URL, which is made absolute. The running effect is stopped
         * and cleared and loops are set to 1; the new SVGA plays when the async decode completes,
         * and errors are ignored.
         */
        public void playMvpEffect() {

            if (AnimationConfigs.getAniUrl() != null && !TextUtils.isEmpty(AnimationConfigs.getAniUrl().single_pk_mvp_coloured)) {


                final String mvpEffect = AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().single_pk_mvp_coloured);
                if (!TextUtils.isEmpty(mvpEffect)) {

                    try {


                        if (effectView != null) {
                            effectView.stopAnimation();
                            effectView.setImageDrawable(null);
                        }
                        effectView.setLoops(1);
                        SVGAParser parser = new SVGAParser(view.getContext());
                        parser.decodeFromURL(new URL(mvpEffect), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                effectView.setImageDrawable(drawable);
                                effectView.startAnimation();

                            }

                            @Override
                            public void onError() {
                            }
                        });
                    } catch (MalformedURLException e) {
                    }
                }
            }
        }


        /**
         * Same flow as playMvpEffect with the skill URL; showStatus uses it for values 3 and 5.
         */
        public void playSkillEffect() {

            if (AnimationConfigs.getAniUrl() != null && !TextUtils.isEmpty(AnimationConfigs.getAniUrl().single_pk_skill_coloured)) {


                final String mvpEffect = AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().single_pk_skill_coloured);
                if (!TextUtils.isEmpty(mvpEffect)) {

                    try {


                        if (effectView != null) {
                            effectView.stopAnimation();
                            effectView.setImageDrawable(null);
                        }
                        effectView.setLoops(1);
                        SVGAParser parser = new SVGAParser(view.getContext());
                        parser.decodeFromURL(new URL(mvpEffect), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                effectView.setImageDrawable(drawable);
                                effectView.startAnimation();

                            }

                            @Override
                            public void onError() {
                            }
                        });
                    } catch (MalformedURLException e) {
                    }
                }
            }
        }


    }

    /**
     * Bottom strip showing either an action text or four progress rings: own and rival, each split
     * into sword props (type 4) and other props. Each ring is driven by a percent item in the
     * shared ticker.
     */
    static class BottomLineHolder extends BaseHolder {
        CircleCoverProgress ownSwordRing;
        CircleCoverProgress rivalSwordRing;
        CircleCoverProgress ownPropRing;
        CircleCoverProgress rivalPropRing;

        TextView actionText;
        View progressContainer;
        /**
         * Ring item ids in timeProgress; 0 means none, since containsItem(0) never finds an item.
         */
        int rivalSwordTimerId;
        int ownPropTimerId;
        private PKHolder holder;
        int ownSwordTimerId;
        int rivalPropTimerId;
        /**
         * Last ticker passed to showBuffs; allDone checks the ring ids against it.
         */
        private TimeProgress timeProgress;

        public static BottomLineHolder create(View view, PKHolder holder) {

            final BottomLineHolder bottomLineHolder = new BottomLineHolder();
            bottomLineHolder.holder = holder;
            bottomLineHolder.view = view.findViewById(R.id.OO88ooO〇);

            bottomLineHolder.actionText = view.findViewById(R.id.ooo80〇O〇o);
            bottomLineHolder.progressContainer = view.findViewById(R.id.Oo〇0o);
            bottomLineHolder.ownPropRing = view.findViewById(R.id.O〇oo800);
            bottomLineHolder.ownSwordRing = view.findViewById(R.id.O〇〇o);
            bottomLineHolder.rivalPropRing = view.findViewById(R.id.oO08〇〇O〇O);
            bottomLineHolder.rivalSwordRing = view.findViewById(R.id.〇0〇O000〇);
            // Own rings share one color and rival rings another.
            bottomLineHolder.ownSwordRing.setCircleColor(Color.parseColor("#f868e7"));
            bottomLineHolder.ownPropRing.setCircleColor(Color.parseColor("#f868e7"));
            bottomLineHolder.rivalPropRing.setCircleColor(Color.parseColor("#51ebff"));
            bottomLineHolder.rivalSwordRing.setCircleColor(Color.parseColor("#51ebff"));

            return bottomLineHolder;
        }

        /**
         * Hides every ring and forgets the four ring ids.
         */
        @Override
        public void reset() {
            super.reset();
            ownPropRing.setVisibility(View.INVISIBLE);
            ownSwordRing.setVisibility(View.INVISIBLE);
            rivalPropRing.setVisibility(View.INVISIBLE);
            rivalSwordRing.setVisibility(View.INVISIBLE);
            ownPropTimerId = 0;
            ownSwordTimerId = 0;
            rivalSwordTimerId = 0;
            rivalPropTimerId = 0;
        }

        /**
         * True when none of the four ring ids is still in the ticker, or when no ticker has been
         * given yet.
         */
        private boolean allDone() {
            if (timeProgress != null) {

                return !timeProgress.containsItem(ownPropTimerId)
                        && !timeProgress.containsItem(ownSwordTimerId)
                        && !timeProgress.containsItem(rivalSwordTimerId)
                        && !timeProgress.containsItem(rivalPropTimerId);
            }
            return true;
        }

        /**
         * Result layout: the rings are hidden and the action text opens the last result through
         * resultCallback.
         */
        public void showEmptyAction() {
            ownPropRing.setVisibility(View.INVISIBLE);
            ownSwordRing.setVisibility(View.INVISIBLE);
            rivalPropRing.setVisibility(View.INVISIBLE);
            rivalSwordRing.setVisibility(View.INVISIBLE);
            progressContainer.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(R.string.O0O80〇);
            actionText.setOnClickListener(this::onResultClick);
        }

        private void onResultClick(View v) {
            holder.resultCallback.invoke(holder.lastResult);
        }

        /**
         * Switches to ring mode and starts or restarts a ring for each buff's slot.
         */
        public void showBuffs(ArrayList<PKBuff> buffs, TimeProgress timeProgress, long ownerId) {

            this.timeProgress = timeProgress;
            // With no buffs the action text returns at once and no ring is touched.
            if (buffs == null || buffs.size() == 0) {
                showAction();
                return;
            }
            showProgress();
            // Each buff goes to one of four slots by owner and by type 4. A slot restarts when no
            // item is running there, or when propId >= expireTime - 500 (for example expireTime
            // 30000 and propId 29600). The old item is removed first so each slot holds one item.
            for (int i = 0; i < buffs.size(); i++) {

                final PKBuff buff = buffs.get(i);
                final PKProp prop = buff.prop;

                if (buff.ownerId == ownerId) {
                    if (prop.propType == 4) {

                        if (!timeProgress.containsItem(ownSwordTimerId) || prop.propId >= prop.expireTime - 500) {

                            if (timeProgress.containsItem(ownSwordTimerId)) {
                                timeProgress.removeItem(ownSwordTimerId);
                            }
                            ownSwordTimerId = startRing(timeProgress, this.ownSwordRing, prop, this::updateOwnSword);


                        }
                    } else {
                        if (!timeProgress.containsItem(ownPropTimerId) || prop.propId >= prop.expireTime - 500) {

                            if (timeProgress.containsItem(ownPropTimerId)) {
                                timeProgress.removeItem(ownPropTimerId);
                            }

                            ownPropTimerId = startRing(timeProgress, this.ownPropRing, prop, this::updateOwnProp);
                        }
                    }
                } else {

                    if (prop.propType == 4) {

                        if (!timeProgress.containsItem(rivalSwordTimerId) || prop.propId >= prop.expireTime - 500) {

                            if (timeProgress.containsItem(rivalSwordTimerId)) {
                                timeProgress.removeItem(rivalSwordTimerId);
                            }
                            rivalSwordTimerId = startRing(timeProgress, this.rivalSwordRing, prop, this::updateRivalSword);


                        }
                    } else {
                        if (!timeProgress.containsItem(rivalPropTimerId) || prop.propId >= prop.expireTime - 500) {

                            if (timeProgress.containsItem(rivalPropTimerId)) {
                                timeProgress.removeItem(rivalPropTimerId);
                            }

                            rivalPropTimerId = startRing(timeProgress, this.rivalPropRing, prop, this::updateRivalProp);
                        }
                    }
                }


            }

        }

        private void updateRivalSword(Float floatValue) {
            postRingPercent(this.rivalSwordRing, floatValue);
        }

        private void updateRivalProp(Float floatValue) {
            postRingPercent(this.rivalPropRing, floatValue);
        }

        private void updateOwnProp(Float floatValue) {
            postRingPercent(this.ownPropRing, floatValue);
        }

        public void postRingPercent(CircleCoverProgress ringView, Float p) {
            view.post(() -> applyRingPercent(ringView, p));
        }

        /**
         * Runs on the UI thread. A ring at 100% is hidden, and the action text returns only once
         * all four ring items are gone.
         */
        private void applyRingPercent(CircleCoverProgress ringView, Float percent) {
            ringView.setCurrentPercent(percent);
            if (percent >= 100) {
                if (allDone()) {
                    showAction();
                }
                ringView.setVisibility(View.INVISIBLE);
            }
        }

        private void updateOwnSword(Float floatValue) {
            postRingPercent(this.ownSwordRing, floatValue);
        }

        /**
         * Loads the prop image into the ring and adds a percent item that reports every tick. With
         * expireTime 30000 and propId 10000, i is 10 and i1 is 30, so 20 of 30 s count as elapsed:
         * the ring starts near 67% and fills over the remaining 10 s.
         */
        private int startRing(TimeProgress timeProgress, CircleCoverProgress ringView, PKProp prop, Callback1<Float> percentCallback) {
            GlideUtil.loadImage(ringView, prop.name, k -> k.setSize(Util.dpToPx2(20), Util.dpToPx2(20)));
            ringView.setVisibility(View.VISIBLE);
            final int i = (int) prop.propId / 1000;
            final int i1 = (int) prop.expireTime / 1000;
            return timeProgress.addItem(TimeProgress.TimerItem.percent(100, 0,
                    i1 - i, i1, percentCallback));

        }

        void showAction() {

            progressContainer.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing while any ring is running. Sword PKs with a positive multiple show an
         * HTML-formatted multiple and report false on click; all other PKs report true.
         */
        public void showWinAction(SinglePkInfo info) {


            if (allDone()) {
                progressContainer.setVisibility(View.GONE);
                actionText.setVisibility(View.VISIBLE);
                if (info != null && info.isSwordPk() && info.getWinMultiple() > 0) {
                    actionText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.Ooo8oO, String.valueOf(info.getWinMultiple()))));
                    actionText.setOnClickListener((View v) -> onDetailClickOff(v));
                } else {
                    actionText.setText(R.string.o08oo〇80O);

                    actionText.setOnClickListener((View v) -> onDetailClickOn(v));
                }
            }
        }

        private void onDetailClickOff(View v) {
            holder.booleanCallback.invoke(false);
        }

        private void onDetailClickOn(View v) {
            holder.booleanCallback.invoke(true);
        }

        public void showProgress() {
            progressContainer.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
        }
    }

    /**
     * Prop banner showing a prop's image, label and count, hidden again after 3 s.
     */
    static class PropHolder extends BaseHolder {
        private PKHolder holder;
        private TextView nameText;
        private ImageView iconView;

        private TextView countText;

        public static PropHolder create(View view, PKHolder holder) {

            final PropHolder propHolder = new PropHolder();
            propHolder.holder = holder;
            propHolder.view = view.findViewById(R.id.o〇80O);
            propHolder.iconView = view.findViewById(R.id.O000o8〇oo);
            propHolder.nameText = view.findViewById(R.id.〇8o0O0);
            propHolder.countText = view.findViewById(R.id.〇〇o〇008oO);
            return propHolder;
        }

        /**
         * The image comes from prop.name and the label is filled from prop.icon; the label color
         * depends on isWinner.
         */
        public void bind(PKProp prop, boolean isWinner) {
            show();
            GlideUtil.loadImage(iconView, prop.name, k -> k.setSize(Util.dpToPx2(30), Util.dpToPx2(30)));
            nameText.setText(ResourceUtil.getStringFormatted(R.string.o8O808o8O,
                    ResourceUtil.getStringById(isWinner ? R.string.〇〇O8〇8〇〇〇 : R.string.〇oOOo0〇OO),
                    prop.icon));
            nameText.setTextColor(ResourceUtil.getColorById(isWinner ? R.color.〇O8OO : R.color.oOO0808));
            // The earlier hide is removed first so each new prop restarts the full 3 s.
            view.removeCallbacks(hideRunnable);
            hideRunnable = this::hideProp;
            view.postDelayed(hideRunnable, 3000);
            // Type 4 props show a fixed count string; all other props show prop.count.
            if (prop.propType == 4) {
                countText.setText(R.string.o〇O0o〇);
            } else {
                countText.setText(ResourceUtil.getStringFormatted(R.string.oO0o88o0O, prop.count));
            }
        }

        Runnable hideRunnable;

        private void hideProp() {
            hide();
        }
    }

    /**
     * Final-phase panel: title and value texts, a seconds label, a flashing overlay for
     * being-killed countdowns and two SVGA effects.
     */
    static class FinalHolder extends BaseHolder {

        private TextView titleText;
        private TextView valueText;
        TextView timeText;
        private View normalPanel;
        View flashView;
        SVGAImageView skillEffect;
        SVGAImageView lightningEffect;

        /**
         * Flash animator from startCountdown; cancelAnimation stops it.
         */
        ValueAnimator countAnimator;

        static FinalHolder create(View view) {

            final FinalHolder textView = new FinalHolder();
            textView.view = view.findViewById(R.id.〇o0o);
            textView.normalPanel = view.findViewById(R.id.〇0o0O);
            textView.titleText = view.findViewById(R.id.〇oo〇oOo);
            textView.valueText = view.findViewById(R.id.〇8〇〇O0);

            textView.timeText = view.findViewById(R.id.oOOOO);
            textView.flashView = view.findViewById(R.id.〇0oOO);
            textView.skillEffect = view.findViewById(R.id.oO〇);
            textView.lightningEffect = view.findViewById(R.id.O〇8〇O);


            return textView;
        }

        @Override
        public void reset() {
            super.reset();
            cancelAnimation();
            clearEffects();
        }

        public void showNormalPanel() {
            normalPanel.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
        }

        public void hideNormalPanel() {
            normalPanel.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }

        public void showTimeText() {
            timeText.setVisibility(View.VISIBLE);
            normalPanel.setVisibility(View.GONE);
        }

        /**
         * Negative time does nothing. The animator covers 300 units per second, so the flash makes
         * three swings per second on average.
         */
        public void startCountdown(int time) {

            if (time < 0) {
                return;
            }
            flashView.setVisibility(View.VISIBLE);
            countAnimator = ValueAnimator.ofInt(0, time * 300);
            countAnimator.setDuration(time * 1000);
            // The accelerate factor is 1.2 at 30 s and rises by 0.02 for each second below that
            // (1.6 at 10 s), so the swings bunch toward the end.
            countAnimator.setInterpolator(new AccelerateInterpolator(1.2f + (30 - time) * .02f));
            countAnimator.addUpdateListener(this::onCountTick);
            countAnimator.start();
        }

        // flash alpha swings between 0.1 and 0.3, changing direction every 100 animated units
        private void onCountTick(ValueAnimator animation) {

            // Example: value 250 is in swing 2 (even) at step 51, giving alpha 0.1 + 51 * 0.2 /
            // 100 = 0.202. Value 350 is in an odd swing, giving 0.3 - 0.102 = 0.198.
            int value = (int) animation.getAnimatedValue();
            final int percent = value / 100;
            value = value % 100 + 1;
            if ((percent & 1) == 0) {
                flashView.setAlpha(0.1f + (1f * value * 0.20000002f) / 100f);
            } else {
                flashView.setAlpha(0.3f - (0.20000002f * value * 1f) / 100f);
            }
        }

        /**
         * true plays the sword lightning SVGA from the shared resource item, and false plays the
         * configured skill background; the other effect view is hidden.
         */
        public void showEffect(boolean lightning) {
            if (lightning) {
                lightningEffect.setVisibility(View.VISIBLE);
                skillEffect.setVisibility(View.INVISIBLE);
                KKNullCheck.ifNotEmpty(PKResourceManager.getInstance().pkResourceItem, this::playLightning);
            } else {
                skillEffect.setVisibility(View.VISIBLE);
                lightningEffect.setVisibility(View.INVISIBLE);


                if (AnimationConfigs.getAniUrl() != null && !TextUtils.isEmpty(AnimationConfigs.getAniUrl().single_pk_skill_bg)) {


                    final String effectUrl = AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().single_pk_skill_bg);
                    if (!TextUtils.isEmpty(effectUrl)) {

                        try {


                            SVGAParser parser = new SVGAParser(view.getContext());
                            parser.decodeFromURL(new URL(effectUrl), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                    SVGADrawable drawable = new SVGADrawable(videoItem);
                                    skillEffect.setImageDrawable(drawable);
                                    skillEffect.startAnimation();

                                }

                                @Override
                                public void onError() {
                                }
                            });
                        } catch (MalformedURLException e) {
                        }
                    }
                }
            }
        }

        private void playLightning(GetPKResourceReq.Item item) {
            try {
                SVGAParser parser = new SVGAParser(view.getContext());
                parser.decodeFromURL(new URL(item.frameSwordLightningURL), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        lightningEffect.setImageDrawable(drawable);
                        lightningEffect.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
            }
        }

        /**
         * showFinalState calls this before picking a state, so the previous state's flash stops.
         */
        public void cancelAnimation() {
            if (countAnimator != null) {
                countAnimator.cancel();
            }
            flashView.setVisibility(View.GONE);
        }

        public void clearEffects() {

            skillEffect.setVisibility(View.INVISIBLE);
            skillEffect.stopAnimation();
            skillEffect.setImageDrawable(null);
            lightningEffect.setVisibility(View.INVISIBLE);
            lightningEffect.stopAnimation();
            lightningEffect.setImageDrawable(null);
        }


        /**
         * Hiding also stops both effects and the flash animator, not just the views.
         */
        @Override
        public void hide() {
            super.hide();
            hideNormalPanel();
            clearEffects();
            cancelAnimation();
        }
    }

    /**
     * Running-PK score panel: totals, weighted bars with a divider, lead texts, countdown text,
     * moving indicators and sword effects.
     */
    static class NormalHolder extends BaseHolder {
        TextView ownScoreText;
        TextView rivalScoreText;
        View ownBar;
        TextView diffText;
        TextView diffDetailText;
        TextView timeText;
        private View rivalBar;
        private View scorePanel;
        private PKHolder holder;
        View infoPanel;
        private View leftIndicator;
        private ObjectAnimator leftAnimator;
        private ObjectAnimator rightAnimator;
        private View rightIndicator;
        private SVGAImageView progressEffect;
        private View dividerView;
        /**
         * Last totals accepted by updateScores; -1 means none yet, so any non-negative total
         * passes the staleness check.
         */
        long lastOwnTotal = -1;
        /**
         * Time of each side's last accepted increase, used for the 2 s window in updateScores.
         */
        long lastOwnTime = 0;
        long lastRivalTotal = -1;
        long lastRivalTime = 0;
        /**
         * True while a progress-lightning decode is pending, which blocks a second request.
         */
        boolean progressPlaying = false;
        private ImageView swordIcon;
        private SVGAImageView leftSwordEffect;
        private SVGAImageView rightSwordEffect;
        private SVGAImageView midSwordEffect;


        static NormalHolder create(View view, PKHolder holder) {

            final NormalHolder leftView = new NormalHolder();
            leftView.holder = holder;
            leftView.view = view.findViewById(R.id.O088O〇);
            leftView.ownScoreText = view.findViewById(R.id.O〇〇o0O);
            leftView.rivalScoreText = view.findViewById(R.id.O0〇〇O88Oo);
            leftView.ownBar = view.findViewById(R.id.O0O〇OO);
            leftView.dividerView = view.findViewById(R.id.OO08oo00〇);
            leftView.diffDetailText = view.findViewById(R.id.oo〇O〇o);
            leftView.rivalBar = view.findViewById(R.id.oO008o8〇0);
            leftView.timeText = view.findViewById(R.id.o〇〇〇O〇0);
            leftView.infoPanel = view.findViewById(R.id.O0o〇0);
            leftView.diffText = view.findViewById(R.id.O8O0o〇8〇O);
            leftView.scorePanel = view.findViewById(R.id.〇O88O〇);
            leftView.leftIndicator = view.findViewById(R.id.oo〇o0O);
            leftView.rightIndicator = view.findViewById(R.id.O0o88);
            leftView.progressEffect = view.findViewById(R.id.O〇OOO);
            leftView.swordIcon = view.findViewById(R.id.O8o8OoO);
            leftView.midSwordEffect = view.findViewById(R.id.〇〇〇8);
            leftView.leftSwordEffect = view.findViewById(R.id.oO〇8O);
            leftView.rightSwordEffect = view.findViewById(R.id.oO0oO8o);

            return leftView;
        }

        /**
         * Forgets the last totals, cancels running indicator animators and stops the progress and
         * sword effects.
         */
        @Override
        public void reset() {
            super.reset();

            lastOwnTotal = -1;
            lastRivalTotal = -1;
            KKNullCheck.ifNotNull(leftAnimator).filter(ValueAnimator::isRunning).ifPresent(ValueAnimator::cancel);
            KKNullCheck.ifNotNull(rightAnimator).filter(ValueAnimator::isRunning).ifPresent(ValueAnimator::cancel);
            clearProgressEffect();
            clearEffects();
        }

        public void hideScorePanel() {
            scorePanel.setVisibility(View.INVISIBLE);
        }

        /**
         * Shows the time text and the info and score panels, applies the totals, then sets the
         * sword icon: showSword for sword PKs, the default icon for others.
         */
        void bind(SinglePkInfo info) {
            view.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            setScoreVisible(false);
            updateScores(info);
            if (info.isSwordPk()) {
                showSword(info);
            } else {
                swordIcon.setVisibility(View.VISIBLE);
                swordIcon.setImageResource(R.drawable.〇OOO0〇o〇);
            }
        }

        /**
         * Accepts only totals that rise or stay equal, animates the side that rose, and redraws
         * the texts, bar weights, divider and lead.
         */
        void updateScores(SinglePkInfo info) {
            final long total = info.getTotal();
            final long rivalTotal = info.getRivalTotal();
            // -1 marks an unknown total, and the whole update is skipped.
            if (total == -1 || rivalTotal == -1) {
                return;
            }
            // A total below the last accepted one is treated as stale. Scores cannot move backward
            // until reset or resetLastTotals.
            if (total < lastOwnTotal || rivalTotal < lastRivalTotal) {
                return;
            }
            // When own total rises, the left indicator runs. If the rival's last rise was under 2
            // s ago and it has not risen again now, the progress lightning plays.
            if (total > 0 && total > lastOwnTotal) {
                animateOwnIndicator(total, rivalTotal);
                if (lastRivalTotal == rivalTotal && System.currentTimeMillis() - lastRivalTime < 2000) {
                    playProgressEffect();
                }
                lastOwnTotal = total;
                lastOwnTime = System.currentTimeMillis();
            }

            // When the rival total rises, the right indicator runs. If own last rise was under 2 s
            // ago and it has not risen again now, the lightning is cleared.
            if (rivalTotal > 0 && rivalTotal > lastRivalTotal) {
                animateRivalIndicator(total, rivalTotal);
                if (lastOwnTotal == total && System.currentTimeMillis() - lastOwnTime < 2000) {
                    clearProgressEffect();
                }
                lastRivalTotal = rivalTotal;
                lastRivalTime = System.currentTimeMillis();

            }
            if (total > -1) {
                ownScoreText.setText(Util.formatNumberShort(total));
            }
            if (rivalTotal > -1) {
                rivalScoreText.setText(Util.formatNumberShort(rivalTotal));
            }
            // Either total above 10,000,000 shrinks both texts from size 13 to 11.
            if (total > 10000000 || rivalTotal > 10000000) {
                ownScoreText.setTextSize(11);
                rivalScoreText.setTextSize(11);
            } else {
                ownScoreText.setTextSize(13);
                rivalScoreText.setTextSize(13);
            }
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ownBar.getLayoutParams();
            // Each bar gets 30 plus a share out of 100 of the smoothed sum, so weights run from 30
            // to 129. Example: 150 vs 50 gives sum 300 and weights 96 and 63; 0 vs 0 gives 80 and
            // 80.
            final long sum = total + rivalTotal + 100;
            final long weight = (total + 50) * 100 / sum + 30;

            layoutParams.weight = weight;
            ownBar.setLayoutParams(layoutParams);
            final LinearLayout.LayoutParams rivalLayout = (LinearLayout.LayoutParams) rivalBar.getLayoutParams();
            final long rivalWeight = (50 + rivalTotal) * 100 / sum + 30;
            rivalLayout.weight = rivalWeight;
            rivalBar.setLayoutParams(rivalLayout);

            final RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
            // The divider sits at own share of a 90 dp track, less 9 dp: with weights 96 and 63
            // that is about 54 dp minus 9 dp.
            parms.leftMargin = (int) (Util.dpToPx2(90) * weight / (weight + rivalWeight)) - Util.dpToPx2(9);

            dividerView.setLayoutParams(parms);
            // Equal totals clear both lead texts. Otherwise the leader's difference is shown,
            // aligned left when own side leads and right when the rival leads.
            if (total == rivalTotal) {
                diffText.setText("");
                diffDetailText.setCompoundDrawables(null, null, null, null);
                diffDetailText.setText("");


            } else if (total > rivalTotal) {
                diffText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                diffText.setText(ResourceUtil.getStringFormatted(R.string.o〇o〇0,
                        Util.formatNumberShort(total - rivalTotal)));
                final Drawable drawableById = ResourceUtil.getDrawableById(R.drawable.O〇〇O);
                drawableById.setBounds(0, 0, drawableById.getMinimumWidth(), drawableById.getMinimumHeight());
                diffDetailText.setCompoundDrawables(drawableById, null, null, null);
                diffDetailText.setTextColor(ResourceUtil.getColorById(R.color.〇O8OO));
                diffDetailText.setText(ResourceUtil.getStringFormatted(R.string.o〇o〇0,
                        Util.formatNumberShort(total - rivalTotal)));
            } else {
                diffText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                diffText.setText(ResourceUtil.getStringFormatted(R.string.o0oo〇0,
                        Util.formatNumberShort(rivalTotal - total)));
                final Drawable drawableById = ResourceUtil.getDrawableById(R.drawable.O0O〇);

                drawableById.setBounds(0, 0, drawableById.getMinimumWidth(), drawableById.getMinimumHeight());
                diffDetailText.setCompoundDrawables(drawableById, null, null, null);
                diffDetailText.setTextColor(ResourceUtil.getColorById(R.color.oOO0808));
                diffDetailText.setText(ResourceUtil.getStringFormatted(R.string.o0oo〇0,
                        Util.formatNumberShort(rivalTotal - total)));
            }

        }

        /**
         * Skipped while a previous run is active. p is the rival's smoothed share, clamped to 0.25
         * to 0.8, and the slide lasts p * 500 ms; p 0.5 gives 250 ms.
         */
        public void animateRivalIndicator(long usScore, long rivalScore) {

            if (rightIndicator != null) {
                if (rightAnimator != null && rightAnimator.isRunning()) {
                    return;
                }
                final long rival = rivalScore + 50L;
                float p = rival * 1f / (usScore + 50L + rival);
                if (p < 0.25) {
                    p = 0.25f;
                }
                if (p > 0.8) {
                    p = 0.8f;
                }

                rightIndicator.setVisibility(View.VISIBLE);

                // A step is a sixth of the left indicator's width, or 20 dp before layout gives it
                // a width.
                int range = leftIndicator.getWidth() / 6;

                if (range == 0) {
                    range = Util.dpToPx2(20);
                }
                int transXStart = Util.dpToPx2(90) - (range * 4);

                // The slide runs from 90 dp minus 4 steps to (1 - p) * 90 dp minus 3 steps.
                int transX = Util.dpToPx2((1f - p) * 90f) - (range * 3);

                rightAnimator = ObjectAnimator.ofFloat(rightIndicator, "translationX",
                        transXStart, transX);
                rightAnimator.setDuration((long) (p * 500));
                rightAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        rightIndicator.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rightIndicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                rightAnimator.start();
            }
        }

        /**
         * Requires a shown score panel, no animation running and no decode pending.
         */
        public void playProgressEffect() {

            if (!scorePanel.isShown()) {
                return;
            }
            if (this.progressEffect.isAnimating()) {
                return;
            }
            if (progressPlaying) {
                return;
            }
            // The flag is set before the async decode and cleared on completion, on error or on a
            // malformed URL.
            progressPlaying = true;
            progressEffect.setLoops(1);
            KKNullCheck.ifNotEmpty(PKResourceManager.getInstance().pkResourceItem, this::playProgressLightning);

        }

        private void playProgressLightning(GetPKResourceReq.Item item) {
            try {
                SVGAParser parser = new SVGAParser(view.getContext());
                parser.decodeFromURL(new URL(item.progressLightningURL), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        progressEffect.setImageDrawable(drawable);
                        progressEffect.startAnimation();
                        progressPlaying = false;
                    }

                    @Override
                    public void onError() {
                        progressPlaying = false;
                    }
                });
            } catch (MalformedURLException e) {
                progressPlaying = false;
            }
        }

        /**
         * Called from the timer thread with seconds left and shown as mm:ss on the UI thread, so
         * 125 gives 02:05.
         */
        public void updateTime(Integer progress) {
            final int min = progress / 60;
            final int s = progress % 60;
            timeText.post(() -> setTimeText(min, s));
        }

        private void setTimeText(int min, int s) {


            String minStr = min < 10 ? "0" + min : min + "";
            String sStr = s < 10 ? "0" + s : s + "";
            timeText.setText(minStr + ":" + sStr);
        }

        /**
         * true hides the info panel; false shows both the info panel and the score panel.
         */
        public void setScoreVisible(boolean isVisible) {
            if (isVisible) {
                infoPanel.setVisibility(View.GONE);
            } else {
                infoPanel.setVisibility(View.VISIBLE);
                scorePanel.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Forgets the last totals so the next PK's first scores are accepted.
         */
        public void resetLastTotals(SinglePkResult result) {
            lastRivalTotal = -1;
            lastOwnTotal = -1;
        }

        /**
         * With a sword, the icon shows and the effect plays on the left when isAnchorSword, else
         * on the right. Without one, the icon is hidden and the middle effect plays.
         */
        void showSword(SinglePkInfo info) {
            if (info.hasSword()) {
                swordIcon.setImageResource(R.drawable.〇0O8〇o);
                swordIcon.setVisibility(View.VISIBLE);
                if (info.isAnchorSword()) {
                    leftSwordEffect.setVisibility(View.VISIBLE);

                    KKNullCheck.ifNotEmpty(PKResourceManager.getInstance().pkResourceItem, this::playSwordLeft);
                } else {
                    rightSwordEffect.setVisibility(View.VISIBLE);
                    KKNullCheck.ifNotEmpty(PKResourceManager.getInstance().pkResourceItem, this::playSwordRight);
                }
            } else {
                swordIcon.setImageResource(R.drawable.〇OOO0〇o〇);
                swordIcon.setVisibility(View.INVISIBLE);
                this.midSwordEffect.setVisibility(View.VISIBLE);
                KKNullCheck.ifNotEmpty(PKResourceManager.getInstance().pkResourceItem, this::playSwordMid);
            }
        }

        private void playSwordMid(GetPKResourceReq.Item item) {
            try {
                SVGAParser parser = new SVGAParser(view.getContext());
                parser.decodeFromURL(new URL(item.swordMidURL), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        midSwordEffect.setImageDrawable(drawable);
                        midSwordEffect.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
            }
        }

        private void playSwordLeft(GetPKResourceReq.Item item) {
            try {
                SVGAParser parser = new SVGAParser(view.getContext());
                parser.decodeFromURL(new URL(item.swordLeftURL), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        leftSwordEffect.setImageDrawable(drawable);
                        leftSwordEffect.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
            }
        }

        private void playSwordRight(GetPKResourceReq.Item item) {
            try {
                SVGAParser parser = new SVGAParser(view.getContext());
                parser.decodeFromURL(new URL(item.swordRightURL), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        rightSwordEffect.setImageDrawable(drawable);
                        rightSwordEffect.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
            }
        }

        public void clearProgressEffect() {
            progressEffect.stopAnimation();
            progressEffect.setImageDrawable(null);
        }

        /**
         * Hides the panel and the time text and stops the sword effects; the progress effect is
         * left untouched.
         */
        @Override
        public void hide() {
            super.hide();
            timeText.setVisibility(View.GONE);
            clearEffects();
        }

        private void clearEffects() {
            if (midSwordEffect != null) {
                midSwordEffect.setVisibility(View.INVISIBLE);
                midSwordEffect.stopAnimation();
                midSwordEffect.setImageDrawable(null);
            }
            if (leftSwordEffect != null) {
                leftSwordEffect.setVisibility(View.INVISIBLE);
                leftSwordEffect.stopAnimation();
                leftSwordEffect.setImageDrawable(null);
            }
            if (rightSwordEffect != null) {
                rightSwordEffect.setVisibility(View.INVISIBLE);
                rightSwordEffect.stopAnimation();
                rightSwordEffect.setImageDrawable(null);
            }
        }

        /**
         * Runs only while the score panel is shown and no previous run is active. p is own
         * smoothed share, clamped to 0.25 to 0.8; 150 vs 50 gives p = 200 / 300 ≈ 0.67, so the run
         * lasts about 333 ms.
         */
        public void animateOwnIndicator(long usScore, long rivalScore) {

            if (!scorePanel.isShown()) {
                return;
            }
            if (leftIndicator != null) {
                if (leftAnimator != null && leftAnimator.isRunning()) {
                    return;
                }
                final long own = usScore + 50L;
                float p = own * 1f / (own + (rivalScore + 50L));
                if (p < 0.25) {
                    p = 0.25f;
                }
                if (p > 0.8) {
                    p = 0.8f;
                }
                leftIndicator.setVisibility(View.VISIBLE);

                int range = leftIndicator.getWidth() / 6;

                if (range == 0) {
                    range = Util.dpToPx2(20);
                }
                // The slide runs from minus 2 steps to 90 dp * p minus 3 steps, with steps sized
                // as in animateRivalIndicator.
                int transXStart = 0 - range * 2;

                int transX = (int) (Util.dpToPx2(90) * p - range * 3);

                leftAnimator = ObjectAnimator.ofFloat(leftIndicator, "translationX",
                        transXStart, transX);
                leftAnimator.setDuration((long) (p * 500));
                leftAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        leftIndicator.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        leftIndicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                leftAnimator.start();
            }
        }
    }

    /**
     * Panel shown before a task starts: a title with a countdown, a subtitle, and a waiting view
     * that is shown instead of both.
     */
    static class PreparedHolder {
        View waitingView;
        View rootView;
        TextView titleText;
        TextView subtitleText;

        static PreparedHolder create(View view) {

            final PreparedHolder textView = new PreparedHolder();
            textView.rootView = view.findViewById(R.id.O80O80oo);
            textView.titleText = view.findViewById(R.id.OO〇O08);
            textView.subtitleText = view.findViewById(R.id.OO〇0Oo);
            textView.waitingView = view.findViewById(R.id.oO8O〇);
            return textView;
        }

        public void hide() {

            rootView.setVisibility(View.GONE);
        }

        public void showWaiting() {

            rootView.setVisibility(View.VISIBLE);
            waitingView.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }

        public void show() {

            rootView.setVisibility(View.VISIBLE);
            waitingView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Task area for the random task, the sprint task and the final phase; owns their sub-holders
     * and one pending delayed runnable.
     */
    static class TaskHolder extends BaseHolder {

        private PreparedHolder preparedHolder;
        private RandomFinishedHolder randomFinishedHolder;
        private RandomRunningHolder randomRunningHolder;
        private SprintTaskHolder sprintHolder;
        private PKHolder holder;
        /**
         * Last delayed switch from the prepared countdown to the running task; reset removes the
         * one stored here.
         */
        Runnable pendingRunnable;
        FinalHolder finalHolder;

        public static TaskHolder create(View view, PKHolder holder) {

            final TaskHolder textView = new TaskHolder();
            textView.holder = holder;
            textView.view = view.findViewById(R.id.O〇0O〇8o);
            textView.preparedHolder = PreparedHolder.create(view);
            textView.randomFinishedHolder = RandomFinishedHolder.create(view);
            textView.randomRunningHolder = RandomRunningHolder.create(view);
            textView.sprintHolder = SprintTaskHolder.create(view);
            textView.finalHolder = FinalHolder.create(view);
            return textView;

        }

        /**
         * Cancels the stored delayed switch and resets the final panel; it does not call the base
         * reset.
         */
        @Override
        public void reset() {
            view.removeCallbacks(pendingRunnable);
            if (finalHolder != null) {
                finalHolder.reset();
            }
        }

        /**
         * Hides the task area and its sub-parts; the prepared panel keeps its own visibility.
         */
        @Override
        public void hide() {
            super.hide();
            sprintHolder.hide();
            finalHolder.hide();
            randomRunningHolder.hide();
            randomFinishedHolder.hide();
        }

        /**
         * true shows the finished panel with its title; false hides it and shows the prepared
         * panel's waiting view.
         */
        public void setPropsVisible(boolean propsVisible) {
            show();
            preparedHolder.hide();
            randomRunningHolder.hide();
            if (propsVisible) {
                randomFinishedHolder.show();
                randomFinishedHolder.titleText.setText(R.string.O80〇0〇O);
            } else {
                randomFinishedHolder.hide();
                preparedHolder.showWaiting();
            }
        }

        /**
         * Shows the prepared panel with the seconds to start, with the first two characters
         * colored. It switches to the sprint view now if the task has begun, or after
         * getSprintTaskStartTime() ms.
         */
        @SuppressLint("ResourceAsColor")
        public void bindSprint(SinglePkInfo.SprintTaskDTOBean info) {
            randomRunningHolder.hide();
            randomFinishedHolder.hide();
            view.setVisibility(View.VISIBLE);
            preparedHolder.show();

            SpannableString spannableString =
                    new SpannableString(ResourceUtil.getStringFormatted(R.string.〇〇o0〇〇〇O8, (int) (info.getSprintTaskStartTime() / 1000)));
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            preparedHolder.titleText.setText(spannableString);
            preparedHolder.subtitleText.setText(R.string.o〇〇〇O00);
            pendingRunnable = () -> delayedShowSprint(info);
            // Elapsed task time above 0 means the sprint has already begun.
            if ((info.getSprintTaskTime() - info.getSprintTaskLeftTime()) > 0) {
                pendingRunnable.run();
            } else {
                // The delay is the raw millisecond start time, while the title shows it divided by
                // 1000: 5000 shows 5 and switches after 5 s.
                view.postDelayed(pendingRunnable,
                        info.getSprintTaskStartTime()
                );
            }
        }

        private void delayedShowSprint(SinglePkInfo.SprintTaskDTOBean info) {

            showSprint(info);
        }

        public void showSprintResult(SinglePkInfo.SprintResultInfo info) {
            sprintHolder.hideContainer();
            sprintHolder.showResult(info);
        }


        /**
         * Hides the prepared panel, binds the sprint bars and hides the score info panel through
         * setScoreVisible(true).
         */
        public void showSprint(SinglePkInfo.SprintTaskDTOBean info) {

            preparedHolder.hide();
            sprintHolder.bind(info);
            holder.normalHolder.setScoreVisible(true);
        }


        /**
         * Called from the timer thread; post moves the title update to the UI thread.
         */
        public void postPreparedCountdown(Integer totalSeconds) {

            post(() -> showPreparedCountdown(totalSeconds));
        }

        /**
         * Title for the random task's start countdown, with the first two characters colored.
         */
        @SuppressLint("ResourceAsColor")
        private void showPreparedCountdown(Integer progress) {
            SpannableString spannableString =
                    new SpannableString(ResourceUtil.getStringFormatted(R.string.〇08〇0o0O, progress));
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            preparedHolder.titleText.setText(spannableString);
        }

        /**
         * Timer-thread entry for the sprint start countdown, posted like postPreparedCountdown.
         */
        public void postSprintCountdown(Integer total) {
            post(() -> showSprintCountdown(total));
        }

        @SuppressLint("ResourceAsColor")
        private void showSprintCountdown(Integer progress) {


            SpannableString spannableString =
                    new SpannableString(ResourceUtil.getStringFormatted(R.string.〇〇o0〇〇〇O8, progress));
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            preparedHolder.titleText.setText(spannableString);


        }

        /**
         * Timer-thread entry for the countdown before final time; it rewrites both title and
         * subtitle.
         */
        public void postPreparedSeconds(int seconds) {
            post(() -> showPreparedSeconds(seconds));
        }

        private void showPreparedSeconds(int seconds) {
            SpannableString spannableString =
                    new SpannableString(ResourceUtil.getStringFormatted(R.string.Oo000, seconds));
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            preparedHolder.titleText.setText(spannableString);
            preparedHolder.subtitleText.setText(R.string.〇8〇O0o0O0);
        }

        /**
         * Resets the task area to the prepared panel, hides the sprint bars and writes the bonus
         * detail text. It then shows the running task now if it has begun, or after
         * getRandomTaskStartTime() ms; a null config leaves only the prepared panel.
         */
        @SuppressLint("ResourceAsColor")
        public void bindRandomTask(SinglePkInfo.RandomTaskDTOBean config) {

            view.setVisibility(View.VISIBLE);
            preparedHolder.show();

            randomFinishedHolder.hide();
            randomRunningHolder.hide();

            sprintHolder.hideBars();

            if (config != null) {
                (randomFinishedHolder.detailText).setText(ResourceUtil.getStringById(R.string.OO00O0) + config.getAddition() + "%");

                if ((config.getRandomTaskTime() - config.getRandomTaskLeftTime()) > 0) {

                    showRandomRunning(config);
                } else {


                    SpannableString spannableString =
                            new SpannableString(ResourceUtil.getStringFormatted(R.string.〇08〇0o0O, (int) (config.getRandomTaskStartTime() / 1000)));
                    spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    preparedHolder.titleText.setText(spannableString);
                    preparedHolder.subtitleText.setText(ResourceUtil.getStringById(R.string.〇O〇O0〇) + config.getAddition() + "%");
                    pendingRunnable = () -> delayedShowRandomTask(config);

                    // Delay is the raw millisecond start time, matching the seconds shown in the
                    // title.
                    view.postDelayed(pendingRunnable, config.getRandomTaskStartTime());

                }
            }
        }

        private void delayedShowRandomTask(SinglePkInfo.RandomTaskDTOBean config) {
            showRandomRunning(config);
        }

        /**
         * A known gift supplies the name and a 50-pixel icon. An unknown id falls back to the
         * config's gift name and leaves the icon as it was.
         */
        public void showRandomRunning(SinglePkInfo.RandomTaskDTOBean config) {

            preparedHolder.hide();
            randomFinishedHolder.hide();

            Log.logVerbose("lzy", "randomRunningHolder.show()");
            randomRunningHolder.show();
            randomRunningHolder.hintText.setText(R.string.〇8O80oo〇〇);


            if (config != null) {

                final Gift gift = GiftDataManager.getInstance().getGift(config.getGiftId());
                if (gift != null) {
                    String descStr = ResourceUtil.getStringFormatted(R.string.o8O0o8o0,
                            gift.getName(), config.getCurrent(), config.getRandomTaskTotal());
                    randomRunningHolder.descText.setText(descStr);

                    GlideUtil.loadImage(randomRunningHolder.giftIcon, GiftDataManager.getInstance().getGiftIconUrl(gift.getId()), k -> k.setSize(50, 50));

                } else {
                    String descStr = ResourceUtil.getStringFormatted(R.string.o8O0o8o0,
                            config.getGiftName(), config.getCurrent(), config.getRandomTaskTotal());
                    randomRunningHolder.descText.setText(descStr);
                }
            }
        }

        /**
         * Shows the prepared panel with the seconds before final time. It switches to the final
         * state now if final time has begun, or after getFinalTimeStartTime() ms.
         */
        public void bindFinal(SinglePkInfo.FinalTimeDTOBean bean, boolean isSwordPk) {
            view.setVisibility(View.VISIBLE);
            sprintHolder.hide();
            preparedHolder.show();
            if (bean == null) {
                return;
            }
            SpannableString spannableString =
                    new SpannableString(ResourceUtil.getStringFormatted(R.string.Oo000, bean.getFinalTimeStartTime() / 1000));
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            preparedHolder.titleText.setText(spannableString);
            preparedHolder.subtitleText.setText(R.string.〇8〇O0o0O0);
            if (bean.getFinalTimeTime() - bean.getFinalTimeLeftTime() > 0) {
                showFinalState(bean, isSwordPk);
            } else {
                pendingRunnable = () -> delayedShowFinal(bean, isSwordPk);
                view.postDelayed(pendingRunnable, bean.getFinalTimeStartTime());
            }
        }

        private void delayedShowFinal(SinglePkInfo.FinalTimeDTOBean bean, boolean isSwordPk) {
            showFinalState(bean, isSwordPk);
        }

        /**
         * Picks a title, value and highlight by state, checked in the order being killed, being
         * s-killed, killing, s-killing. Being states start the flash countdown, s states show the
         * seconds label, attacking states play an effect, and with no kill state the PK time text
         * returns.
         */
        private void showFinalState(SinglePkInfo.FinalTimeDTOBean bean, boolean isSwordPk) {
            preparedHolder.hide();
            finalHolder.show();
            holder.normalHolder.hideScorePanel();
            holder.normalHolder.timeText.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            int spanStart = 0;
            String title = ResourceUtil.getStringById(R.string.OOO8OO0o〇);
            String value = ResourceUtil.getStringFormatted(R.string.OOoo〇OO, Util.formatNumberShort(bean.getFinalTotal()));
            // The highlight runs from spanStart to spanEnd of the value text; s-killing uses 0 to
            // 0, so nothing is colored.
            int spanEnd = value.length() - 4;
            finalHolder.showNormalPanel();
            finalHolder.cancelAnimation();
            finalHolder.clearEffects();
            if (bean.isBeingKilled()) {
                title = ResourceUtil.getStringFormatted(R.string.oO8O8, bean.getFinalTimeStateLeftTime() / 1000);
                value = ResourceUtil.getStringFormatted(R.string.o0O〇, Util.formatNumberShort(bean.getFinalTotal()));
                spanEnd = value.length() - 3;
                finalHolder.startCountdown(bean.getFinalTimeStateLeftTime() / 1000);
                spanStart = 4;
            } else if (bean.isBeingSKilled()) {
                finalHolder.showTimeText();
                title = ResourceUtil.getStringById(R.string.o〇8O);
                value = ResourceUtil.getStringFormatted(R.string.OO0o0OoOo, Util.formatNumberShort(bean.getSeckillTotal()));
                spanEnd = value.length() - 3;
                finalHolder.startCountdown(bean.getFinalTimeStateLeftTime() / 1000);
                finalHolder.timeText.setText(bean.getFinalTimeStateLeftTime() / 1000 + "S");
                spanStart = 4;
            } else if (bean.isKilling()) {
                title = ResourceUtil.getStringFormatted(R.string.O〇o〇0〇o8, bean.getFinalTimeStateLeftTime() / 1000);
                value = ResourceUtil.getStringFormatted(R.string.O〇〇0, Util.formatNumberShort(bean.getSeckillTotal()));
                spanEnd = value.length() - 4;
                finalHolder.showEffect(isSwordPk);
                spanStart = 2;
            } else if (bean.isSKilling()) {
                finalHolder.showTimeText();
                title = ResourceUtil.getStringById(R.string.〇8OoO808o);
                value = ResourceUtil.getStringById(R.string.OO〇〇OO0o);
                finalHolder.timeText.setText(bean.getFinalTimeStateLeftTime() / 1000 + "S");
                finalHolder.showEffect(isSwordPk);
                spanEnd = 0;
            } else {
                holder.normalHolder.timeText.setVisibility(View.VISIBLE);
                spanStart = 2;
            }
            finalHolder.titleText.setText(title);
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalHolder.valueText.setText(spannableString);
        }

        /**
         * Called each second from the timer thread with the seconds left; post moves the work to
         * the UI thread.
         */
        public void postFinalKill(Integer seconds, SinglePkInfo.FinalTimeDTOBean bean) {
            post(() -> updateFinalKill(bean, seconds));
        }

        /**
         * Rebuilds the final texts with the live seconds in place of the bean's left time. The
         * flash and effects started by showFinalState keep running.
         */
        private void updateFinalKill(SinglePkInfo.FinalTimeDTOBean bean, Integer seconds) {
            String title = ResourceUtil.getStringById(R.string.OOO8OO0o〇);
            String value = ResourceUtil.getStringFormatted(R.string.OOoo〇OO, Util.formatNumberShort(bean.getFinalTotal()));
            int spanStart = 0;
            int spanEnd = value.length() - 4;
            if (bean.isBeingKilled()) {
                title = ResourceUtil.getStringFormatted(R.string.oO8O8, seconds);
                value = ResourceUtil.getStringFormatted(R.string.o0O〇, Util.formatNumberShort(bean.getFinalTotal()));
                spanEnd = value.length() - 4;
                spanStart = 2;
            } else if (bean.isBeingSKilled()) {
                title = ResourceUtil.getStringById(R.string.o〇8O);
                value = ResourceUtil.getStringFormatted(R.string.OO0o0OoOo, Util.formatNumberShort(bean.getSeckillTotal()));
                spanEnd = value.length() - 4;
                finalHolder.timeText.setText(seconds + "S");
                spanStart = 2;
            } else if (bean.isKilling()) {
                title = ResourceUtil.getStringFormatted(R.string.O〇o〇0〇o8, seconds);
                value = ResourceUtil.getStringFormatted(R.string.O〇〇0, Util.formatNumberShort(bean.getSeckillTotal()));
                spanEnd = value.length() - 4;
                spanStart = 2;
            } else if (bean.isSKilling()) {
                title = ResourceUtil.getStringById(R.string.〇8OoO808o);
                value = ResourceUtil.getStringById(R.string.OO〇〇OO0o);
                finalHolder.timeText.setText(seconds + "S");
                spanEnd = 0;
            } else {
                spanStart = 2;
            }
            finalHolder.titleText.setText(title);
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalHolder.valueText.setText(spannableString);
        }

    }

    /**
     * Sprint task panel: a target title, two totals with weighted bars, and a result area for the
     * winner or a status.
     */
    static class SprintTaskHolder extends BaseHolder {

        private View containerView;
        private View myBar;
        private TextView myTotalText;
        private View rivalBar;
        private TextView rivalTotalText;
        private TextView titleText;
        private View barPanel;
        private View winnerPanel;
        private TextView resultTitleText;
        private TextView winnerNameText;
        private TextView winnerPropText;
        private TextView resultStatusText;

        static SprintTaskHolder create(View view) {
            SprintTaskHolder holder = new SprintTaskHolder();
            holder.view = view.findViewById(R.id.o08080);
            holder.containerView = view.findViewById(R.id.〇0O〇〇);
            holder.myBar = view.findViewById(R.id.o80〇o8);
            holder.myTotalText = view.findViewById(R.id.o0oO〇8〇);
            holder.rivalBar = view.findViewById(R.id.〇o〇OO08〇〇);
            holder.rivalTotalText = view.findViewById(R.id.〇OoO);
            holder.titleText = view.findViewById(R.id.〇O00O);
            holder.barPanel = view.findViewById(R.id.〇〇8000O08);
            holder.resultStatusText = view.findViewById(R.id.O8〇8o00);
            holder.winnerPanel = view.findViewById(R.id.o〇〇o8o〇88);
            holder.resultTitleText = view.findViewById(R.id.O0〇8O8〇8);
            holder.winnerNameText = view.findViewById(R.id.oO8Oo〇8);
            holder.winnerPropText = view.findViewById(R.id.o〇Oo);
            return holder;

        }

        public void hideContainer() {
            containerView.setVisibility(View.GONE);
        }

        /**
         * Weights range from 27 (total 0, with bar and text made invisible but keeping space)
         * through a floor of 65 up to 165 (above target). Division runs only when 0 < total <=
         * target, so the target is positive there.
         */
        public void updateBars(SinglePkInfo.SprintTaskDTOBean data) {
            final long myTotal = data.getMyTotal();
            final long rivalTotal = data.getRivalTotal();
            final long currentTotal = data.getSprintTaskTotal();

            myTotalText.setText(Util.formatNumberShort(myTotal));
            rivalTotalText.setText(Util.formatNumberShort(rivalTotal));

            final LinearLayout.LayoutParams myLayout = (LinearLayout.LayoutParams) myBar.getLayoutParams();
            final float maxWeight = 165F;


            if (myTotal == 0) {
                myLayout.weight = 27f;
            } else if (myTotal > currentTotal) {
                myLayout.weight = maxWeight;
            } else {
                // Example: target 1000 and total 200 give 33, raised to 65; total 700 gives 115.
                long weight = myTotal * 165L / currentTotal;

                if (weight < 65) {
                    weight = 65;
                }
                myLayout.weight = weight;
            }

            myBar.setLayoutParams(myLayout);
            myBar.setVisibility(myTotal == 0 ? View.INVISIBLE : View.VISIBLE);
            myTotalText.setVisibility(myTotal == 0 ? View.INVISIBLE : View.VISIBLE);


            final LinearLayout.LayoutParams rivalLayout = (LinearLayout.LayoutParams) rivalBar.getLayoutParams();
            if (rivalTotal == 0) {
                rivalLayout.weight = 27f;
            } else if (rivalTotal > currentTotal) {
                rivalLayout.weight = maxWeight;
            } else {
                long weight = rivalTotal * 165L / currentTotal;

                if (weight < 65) {
                    weight = 65;
                }

                rivalLayout.weight = weight;
            }
            rivalBar.setLayoutParams(rivalLayout);
            rivalBar.setVisibility(rivalTotal == 0 ? View.INVISIBLE : View.VISIBLE);
            rivalTotalText.setVisibility(rivalTotal == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        public void hideBars() {
            barPanel.setVisibility(View.GONE);
        }

        /**
         * Makes the bar panel visible, which bind had hidden. Result 1 shows the winner, 2 and 3
         * show status strings, and any other value leaves the panels unchanged.
         */
        @SuppressLint("ResourceAsColor")
        public void showResult(SinglePkInfo.SprintResultInfo data) {
            barPanel.setVisibility(View.VISIBLE);
            if (data.getSprintTaskResult() == 1) {
                winnerPanel.setVisibility(View.VISIBLE);
                resultStatusText.setVisibility(View.GONE);
                resultTitleText.setText(R.string.O80〇0〇O);
                winnerNameText.setText(data.getNickname());
                SpannableString spannableString =
                        new SpannableString(ResourceUtil.getStringById(R.string.oO88o8O0) + data.getPropName() + "*" + data.getCount());
                // Colors the prop text from the third character to the end.
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.〇Ooo)), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                winnerPropText.setText(spannableString);
            } else if (data.getSprintTaskResult() == 2) {
                winnerPanel.setVisibility(View.GONE);
                resultStatusText.setVisibility(View.VISIBLE);
                resultStatusText.setTextColor(ResourceUtil.getColorById(R.color.o008O8));
                resultStatusText.setText(R.string.〇o08OO8〇);
            } else if (data.getSprintTaskResult() == 3) {
                winnerPanel.setVisibility(View.GONE);
                resultStatusText.setVisibility(View.VISIBLE);
                resultStatusText.setTextColor(ResourceUtil.getColorById(R.color.o008O8));
                resultStatusText.setText(R.string.ooo8oo〇);
            }

        }

        /**
         * Shows the sprint view with the target in its title. The bars are sized, but their panel
         * stays hidden until showResult.
         */
        public void bind(SinglePkInfo.SprintTaskDTOBean data) {
            show();
            hideBars();
            titleText.setText(ResourceUtil.getStringFormatted(R.string.o〇888O, Util.formatNumberShort(data.getSprintTaskTotal())));
            containerView.setVisibility(View.VISIBLE);
            updateBars(data);
        }
    }

    static class RandomRunningHolder extends BaseHolder {
        TextView hintText;
        TextView descText;
        ImageView giftIcon;

        static RandomRunningHolder create(View view) {
            RandomRunningHolder holder = new RandomRunningHolder();
            holder.view = view.findViewById(R.id.O80O);
            holder.hintText = view.findViewById(R.id.OO00OOo〇);
            holder.descText = view.findViewById(R.id.o8O8o);
            holder.giftIcon = view.findViewById(R.id.oo〇8〇8o);
            return holder;
        }

        /**
         * Clears the gift icon so an old gift image does not show for the next task.
         */
        @Override
        public void hide() {
            super.hide();
            giftIcon.setImageDrawable(null);
        }
    }

    static class RandomFinishedHolder extends BaseHolder {
        TextView titleText;
        TextView detailText;

        static RandomFinishedHolder create(View view) {
            RandomFinishedHolder holder = new RandomFinishedHolder();
            holder.view = view.findViewById(R.id.oO00oOoO0);
            holder.titleText = view.findViewById(R.id.〇8O88);
            holder.detailText = view.findViewById(R.id.〇〇〇o8o);
            return holder;
        }
    }

    /**
     * Glow overlays for type 4 buffs: an own glow, a rival glow and a shared glow. While the
     * shared glow shows, the lead detail text is hidden.
     */
    static class SmogHolder {
        View ownGlow;
        View rivalGlow;
        View sharedGlow;
        private PKHolder holder;

        public static SmogHolder create(View view, PKHolder holder) {
            final SmogHolder smogHolder = new SmogHolder();
            smogHolder.holder = holder;
            smogHolder.ownGlow = view.findViewById(R.id.oO0080O〇0);
            smogHolder.rivalGlow = view.findViewById(R.id.〇o8〇O0O);
            smogHolder.sharedGlow = view.findViewById(R.id.o8oOOoO);
            GlideUtil.setBackgroundRes(smogHolder.ownGlow, R.drawable.o〇o〇o, k -> k.setSize(62, 48));
            GlideUtil.setBackgroundRes(smogHolder.rivalGlow, R.drawable.O0〇00oo〇O, k -> k.setSize(62, 48));
            GlideUtil.setBackgroundRes(smogHolder.sharedGlow, R.drawable.oO8〇O08, k -> k.setSize(112, 60));
            return smogHolder;
        }

        public void reset() {
            hide();
        }

        /**
         * Works out three flags from the type 4 buffs, then sets the glow visibility from them.
         */
        public void update(ArrayList<PKBuff> buffs, Long ownerId) {
            boolean isOwner = false;
            boolean isRival = false;
            boolean isShared = false;

            if (buffs != null && buffs.size() > 0) {
                for (PKBuff buff : buffs) {
                    final PKProp prop = buff.prop;
                    if (prop != null && prop.propType == 4) {
                        // A buff owned by ownerId sets isOwner, and also isRival when the current
                        // user is that owner or the buff's target. Any other owner sets isShared.
                        if (buff.ownerId == ownerId) {
                            isOwner = true;
                            if (CommonSetting.getInstance().getUserId() == ownerId
                            ||CommonSetting.getInstance().getUserId() == buff.targetId) {
                                isRival = true;
                            }
                        } else {
                            isShared = true;
                        }
                    }
                }
            }

            // With isOwner, the own and shared glows show, but the isRival flag hides them both.
            if (isOwner) {
                ownGlow.setVisibility(isRival ? View.GONE : View.VISIBLE);
                sharedGlow.setVisibility(isRival ? View.GONE : View.VISIBLE);
            } else {
                ownGlow.setVisibility(View.GONE);
            }
            // Any shared buff shows the rival and shared glows, overriding the owner branch.
            if (isShared) {
                rivalGlow.setVisibility(View.VISIBLE);
                sharedGlow.setVisibility(View.VISIBLE);
            } else {
                rivalGlow.setVisibility(View.GONE);
            }
            if (!isOwner &&
                    !isShared) {
                sharedGlow.setVisibility(View.GONE);
            }
            // The lead detail text hides whenever the shared glow shows.
            holder.normalHolder.diffDetailText.setVisibility(sharedGlow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        /**
         * With no buffs, all glows hide and the detail text comes back.
         */
        public void hide() {
            update(null, 0L);
        }
    }

    public static class PKStringUtil {
    }

    /**
     * Ticker: one java.util.Timer firing every 100 ms on its own thread and advancing the
     * registered TimerItems. An item ends by returning true from tick.
     */
    static class TimeProgress {

        Timer timer;
        /**
         * Items keyed by id; created by the first addItem.
         */
        SparseArray<TimerItem> items;
        /**
         * Count of 100 ms ticks since start; TimerItem converts seconds into ticks relative to
         * this count.
         */
        int tickCount = 0;
        /**
         * volatile so that the flag set by stop is seen by ensureTimeProgress on another thread.
         */
        volatile boolean stopped = false;
        /**
         * incrementAndGet from 1 hands out 2 first, so 0 is never a valid id.
         */
        AtomicInteger idGenerator = new AtomicInteger(1);



        /**
         * Ids are unique within a ticker. Removing an id that is absent does nothing, so callers
         * may remove a slot that has already ended.
         */
        public int addItem(TimerItem item) {
            final int id = this.idGenerator.incrementAndGet();
            if (items == null) {
                items = new SparseArray<>();
            }

            item.id = id;
            // The lock is TimeProgress.class, shared by every instance, and guards addItem,
            // removeItem, stop and onTick.
            synchronized (TimeProgress.class) {
                items.put(id, item);
            }
            Log.logHttpReturn("hsw", "single pk timer item init id=" + item.id + ",start=" + item.start + ",end=" + item.end + ",current=" + item.current);
            return id;
        }

        public void removeItem(int timerId) {
            synchronized (TimeProgress.class) {

                KKNullCheck.ifNotEmpty(items, k -> k.remove(timerId));
            }
        }

        /**
         * Repeated calls do nothing once a Timer exists; the first tick runs immediately.
         */
        public void start() {
            if (timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        onTick();
                    }
                }, 0, 100L);
            }
        }

        public boolean containsItem(int timerId) {
            return items.get(timerId) != null;
        }

        /**
         * Clears the items under the lock, cancels the Timer and marks the ticker stopped. A
         * stopped ticker never ticks again, so items added later never fire.
         */
        public void stop() {
            if (timer != null) {
                synchronized (TimeProgress.class) {
                    if (items != null) {
                        items.clear();
                    }
                }
                timer.cancel();
                stopped = true;
            }
        }


        /**
         * Advances every item by one tick and removes the ones that finished.
         */
        public void onTick() {
            // Catching everything keeps a throwing callback from ending the Timer thread, which
            // java.util.Timer does on an uncaught exception.
            try {
                tickCount++;
                if (items == null || items.size() == 0) {
                    return;
                }
                if (items.size() > 0) {
                    synchronized (TimeProgress.class) {
                        // Walks from the last index down, so removing an ended item does not shift
                        // the lower entries still to visit.
                        for (int i = items.size() - 1; i >= 0; i--) {
                            final TimerItem timerItem = items.valueAt(i);
                            if (timerItem != null) {
                                final boolean isEnd = timerItem.tick(tickCount);
                                // The item's callback has already run on this thread before it is
                                // dropped.
                                if (isEnd) {
                                    items.remove(timerItem.id);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * One scheduled report. Times are given in seconds and become absolute tick numbers on the
         * first tick. Percent items report the elapsed share of their span; countdown items report
         * elapsed seconds.
         */
        static class TimerItem {
            int start;
            int end;
            Callback1<Float> callback;
            /**
             * Seconds already elapsed at creation; used only on the first tick, to shift the start
             * back.
             */
            private final int current;
            boolean percentMode = false;
            /**
             * Report interval; reports come every periodMs / 100 ticks.
             */
            int periodMs = 1000;
            boolean started = false;
            public int id;

            /**
             * Shared by every item and used only to log the gap between percent reports.
             */
            static long lastTickTime = System.currentTimeMillis();

            public TimerItem(boolean percentMode, int start, int current, int end, Callback1<Float> callback) {
                this(percentMode, 1000, start, current, end, callback);
            }

            /**
             * Reports once per second (periodMs 1000) and passes whole elapsed seconds to the
             * callback.
             */
            public static TimerItem countdown(int start, int current, int end, Callback1<Integer> callback) {
                return new TimerItem(false,
                        start,
                        current,
                        end,
                        p -> callback.invoke(p.intValue()));
            }

            /**
             * Reports every periodMs / 100 ticks: 200 gives every other tick, 100 gives every
             * tick.
             */
            public static TimerItem percent(int periodMs, int start, int current, int end, Callback1<Float> callback) {
                return new TimerItem(true, periodMs,
                        start,
                        current,
                        end, callback);
            }

            /**
             * Elapsed time (current above 0) drops the start delay, and end becomes the seconds
             * left to run after start. Start 5, current 0, end 60 gives start 5 and end 65; start
             * 5, current 20, end 60 gives start 0 and end 40.
             */
            public TimerItem(boolean percentMode, int periodMs, int start, int current, int end, Callback1<Float> callback) {
                this.start = current > 0 ?
                        0 :
                        start;
                this.end = this.start + end - current;
                this.callback = callback;
                this.current = current;
                this.percentMode = percentMode;
                this.periodMs = periodMs;
            }

            /**
             * Returns true when the item is done, so that onTick removes it.
             */
            public boolean tick(Integer tickCount) {


                // On its first tick an item turns its seconds into ticks counted from now and
                // returns, reporting 0 only when created with start 0 and current 0. Example: percent(200, 0, 30, 120) first ticked at
                // tickCount 40 becomes start 40 - 300 = -260 and end 900 + 40 = 940. That is a
                // span of 1200 ticks, or 120 s, with 300 ticks already behind it. The first
                // report, at tick 42, is about 25%.
                if (started) {

                    // Nothing is reported before the start tick, which is how a start delay holds
                    // a bar back.
                    if (tickCount < start) {
                        return false;
                    }
                    // Reports only on ticks a whole number of periods after start.
                    if ((tickCount - start) % (periodMs / 100) == 0) {
                        if (percentMode) {
                            if (lastTickTime > 0) {
                                Log.logHttpReturn("hsw", "single pk tick=" + (System.currentTimeMillis() - lastTickTime));
                                lastTickTime = System.currentTimeMillis();
                            }
                            // Share of the span from start to end; the item ends at its first
                            // report of 100 or more.
                            float progressPercent = ((tickCount - start) * 100f / (end - start));
                            Log.logHttpReturn("hsw", "single pk tick percent=" + progressPercent);
                            callback.invoke(progressPercent);
                            if (progressPercent >= 100) {

                                return true;
                            }
                        } else {
                            // Elapsed periods since start, which is elapsed seconds when periodMs
                            // is 1000, including any seconds before creation.
                            float progressPercent = (float)(tickCount - start) / (float)(periodMs/ 100);
                            callback.invoke(progressPercent);
                            // A countdown ends on its end tick, after reporting its final value.
                            if (tickCount >= end) {

                                return true;
                            }
                        }
                    }
                } else {
                    // first tick: turn seconds into 100 ms ticks counted from now
                    final boolean fromZero = start == 0 && current == 0;
                    // A start offset delays the first report by start * 10 ticks, while current *
                    // 10 ticks count as already elapsed.
                    start = start * 10 + tickCount - current * 10;
                    end = end * 10 + tickCount;
                    started = true;
                    if (fromZero) {
                        callback.invoke(0f);
                    }
                }

                return false;
            }
        }

    }
}
