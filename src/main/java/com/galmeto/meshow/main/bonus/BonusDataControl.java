/*
 * Keeps a visible list of at most 12 bonuses and fills it from three kinds: action (non-daily)
 * bonuses, shared bonuses and daily bonuses. Bonuses that do not fit wait in spare lists, one per
 * kind. refresh() starts a chain of requests (action, then shared, then daily, then
 * onLoadFinished), loads the bounty amount and starts a timer that merges newly fetched action
 * bonuses. Opening a bonus removes it and refills the free slots from the spare lists, action
 * first, then shared, then daily. Changes to the visible list are reported to the IDataCallback
 * when one is set, so a UI can mirror the list.
 */
package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.os.Handler;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.GetBountyInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBountyInfoReq;
import com.galmeto.kkcommon.struct.BountyNewUserValueInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetDailyBonusListReq;
import com.galmeto.meshow.http.GetNonDailyBonusListReq;
import com.galmeto.meshow.http.GetSharBonusListReq;
import com.galmeto.meshow.http.GetSharBonusState;
import com.galmeto.meshow.http.OpenDailyBonusReq;
import com.galmeto.meshow.http.OpenNonDailyBonusReq;
import com.galmeto.meshow.http.OpenSharBonusReq;
import com.galmeto.meshow.http.parser.GetDailyBonusListParser;
import com.galmeto.meshow.http.parser.GetNonDailyBonusListParser;
import com.galmeto.meshow.http.parser.GetSharBonusListParser;
import com.galmeto.meshow.http.parser.GetSharBonusStateParser;
import com.galmeto.meshow.http.parser.OpenDailyBonusParser;
import com.galmeto.meshow.http.parser.OpenNonDailyBonusParser;
import com.galmeto.meshow.http.parser.OpenSharBonusParser;
import com.galmeto.meshow.struct.ActionBonus;
import com.galmeto.meshow.struct.Bonus;
import com.galmeto.meshow.struct.DailyBonus;
import com.galmeto.meshow.struct.SharBonus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BonusDataControl {

    /**
     * Used to build every request and to look up the overdue toast text.
     */
    private Context context;
    /**
     * 私有变量 bonus相关数据列表
     */
    final List<DailyBonus> dailyBonuses = new ArrayList<DailyBonus>();
    /**
     * Spare action bonuses that did not fit in the visible list; pollActionBonuses takes them from
     * the front.
     */
    private final List<ActionBonus> actionBonuses = new ArrayList<ActionBonus>();
    /**
     * Spare shared bonuses; loadSharBonuses clears and rebuilds this list on each successful
     * non-empty or empty reply.
     */
    private final List<SharBonus> sharBonuses = new ArrayList<SharBonus>();
    /**
     * Starts at 0, only ever grows (updateMaxId) and is not reset by release, so after a refresh
     * merged batches are still filtered against sequences seen before.
     */
    private int maxId; // 来自服务端的非日常礼包 最大的id 用来去重
    /**
     * 活动用户信息
     */
    private ArrayList<BountyNewUserValueInfo> bountyNewUserValueInfos;

    /**
     * 共用的 bonus 列表
     */
    final List<Bonus> bonuses = new ArrayList<Bonus>();
    /**
     * Flips on each timer tick in loadCachedActionBonuses, so the shared list is reloaded on every
     * second tick only.
     */
    private boolean refreshPending = false;

    /**
     * When null, the merge and open handlers skip their list changes, not only the notifications.
     */
    IDataCallback callback; // 界面变化来自此

    /**
     * Both the first delay and the period of the timer, so with 15000 the cached action list is
     * fetched every 15 s and the shared list every 30 s.
     */
    private int intervalMs = 15000;// 倒计时间隔

    /**
     * Replaced on each startTimer call; release cancels whichever one is stored here.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * new Handler() binds to the looper of the constructing thread, so this object must be built
     * on a thread with a looper, and timer work posted through it runs there.
     */
    public BonusDataControl(Context context) {
        this.context = context;
        handler = new Handler();
    }

    public ArrayList<BountyNewUserValueInfo> getBountyNewUserValueInfos() {
        return bountyNewUserValueInfos;
    }

    /**
     * Fire-and-forget request; its only effect is onCoinsReceived with the pool amount, and
     * nothing happens on failure or with no callback.
     */
    private void loadBountyInfo() {
        // 获取活动奖池数据
        IHttpCallback<GetBountyInfoParser> bountyCallback = new IHttpCallback<GetBountyInfoParser>() {
            public void onResult(GetBountyInfoParser httpTaskBase) throws Exception {
                // A failed reply or a missing bountyInfo is dropped silently.
                if (httpTaskBase.isSuccess()) {
                    if (httpTaskBase.bountyInfo != null && callback != null) {
                        // 界面 刷新
                        callback.onCoinsReceived(httpTaskBase.bountyInfo.bountyAmount);
                    }
                }
            }
        };
        HttpTaskManager.getInstance().execute(new GetBountyInfoReq(context, bountyCallback));
    }

    /**
     * 请求 action 红包
     */
    private void requestActionBonuses() {
        // First step of the refresh chain; its response triggers loadSharBonuses(true), which in
        // turn triggers loadDailyBonuses.
        Log.d("BonusDataControl", "请求action红包");
        IHttpCallback<GetNonDailyBonusListParser> actionBonusCallback = new IHttpCallback<GetNonDailyBonusListParser>() {
            @Override
            public void onResult(GetNonDailyBonusListParser httpTaskBase) throws Exception {
                // This local list shadows the field, which is why the field is reached through
                // BonusDataControl.this below.
                final ArrayList<ActionBonus> bonuses = httpTaskBase.getBonusList();
                if (bonuses != null && bonuses.size() > 0) {
                    // Appended without a free-slot check, unlike the later merges, which go
                    // through mergeActionBonuses.
                    BonusDataControl.this.bonuses.addAll(bonuses);

                    if (callback != null) {
                        callback.onBonusesAdded(bonuses);
                    }
                    // Records the highest sequence of this batch so later cached fetches drop
                    // these same bonuses.
                    updateMaxId(bonuses);

                    // 接口定死一次12个，所以可能还有多的
                    if (bonuses.size() >= 12) {
                        // A full batch of 12 or more means more may be waiting; the cached fetch
                        // goes through the merge, and shouldRefresh false keeps the refreshPending
                        // toggle untouched.
                        loadCachedActionBonuses(false);
                    }
                }
                // Runs whether or not any action bonus came back, so the chain always goes on to
                // the shared and daily lists.
                loadSharBonuses(true);
            }
        };
        // Shares the request path with loadCachedActionBonuses; only the callback differs.
        executeActionBonusRequest(actionBonusCallback);
    }

    /**
     * 合并action
     */
    private void mergeActionBonuses(List<ActionBonus> bonuses) {
        // The passed list is edited in place: repeats are removed, and in the overflow branch
        // placed items are taken out too, so callers needing the full batch must copy it first.
        if (bonuses == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        // The index only advances when nothing was removed, because remove(i) shifts the next
        // element into position i. Example: maxId 20 and sequences 19, 21, 22 leave 21 and 22.
        for (int i = 0; i < bonuses.size();) {
            ActionBonus b = bonuses.get(i);
            if (b.sequence <= maxId) {
                bonuses.remove(i);
                Log.e("BonusDataControl", "remove repeat => " + b.sequence);
            } else {
                i++;
            }
        }

        // addSize counts only the new sequences, so an all-repeat batch adds nothing and notifies
        // an empty add.
        int addSize = bonuses.size();
        int freeSpace = getFreeSlots();
        // Enough free slots: append everything and stop, leaving daily and shared bonuses where
        // they are.
        if (freeSpace >= addSize) {
            this.bonuses.addAll(bonuses);
            callback.onBonusesAdded(bonuses);
        } else {
            // 需要踢掉一些
            int dayCount = 0;
            // Counts the daily and shared bonuses that may be evicted to make room; action bonuses
            // are never evicted.
            int sharCount = 0;
            for (Bonus b : this.bonuses) {
                if (b.isDaily()) {
                    dayCount++;
                } else if (b.isShar()) {
                    sharCount++;
                }
            }
            // New actions at least fill all evictable slots. Example: 8 action, 3 daily, 1 shared
            // and 5 new; 5 >= 4, so the 4 are evicted to the spare lists, 4 new take the slots and
            // 1 goes to actionBonuses.
            if (addSize >= (dayCount + sharCount)) {
                // 踢掉 添加 对应数量
                for (int i = 0; i < this.bonuses.size();) {
                    // Evicted daily and shared bonuses go to the end of their spare lists, so they
                    // can be polled back later.
                    Bonus b = this.bonuses.get(i);
                    if (b.isDaily()) {
                        this.bonuses.remove(b);
                        dailyBonuses.add((DailyBonus) b);
                        callback.onBonusRemoved(b);
                    } else if (b.isShar()) {
                        this.bonuses.remove(b);
                        sharBonuses.add((SharBonus) b);
                        callback.onBonusRemoved(b);
                    } else {
                        i++;
                    }
                }

                // 重新添加
                int canAddSize = getFreeSlots();
                // Moves new bonuses one by one from the front of the incoming list until the free
                // slots run out.
                for (int index = 0; index < canAddSize; index++) {
                    if (bonuses.size() > 0) {
                        ActionBonus bonus = bonuses.get(0);
                        this.bonuses.add(bonus);
                        bonuses.remove(bonus);
                        callback.onBonusAdded(bonus);
                    }
                }
                // Whatever is left in the incoming list after the slots are full waits in the
                // spare action list.
                actionBonuses.addAll(bonuses);

                // 添加分享 和 日常礼包
                int freeSpace2 = getFreeSlots();
                // Normally no slot is free here, since the new bonuses filled them; these polls
                // only add if eviction left room.
                List<SharBonus> sht = pollSharBonuses(freeSpace2);
                if (sht != null && sht.size() > 0) {
                    this.bonuses.addAll(sht);
                    callback.onBonusesAdded(sht);
                }
                List<DailyBonus> days = pollDailyBonuses(getFreeSlots());
                if (days != null && days.size() > 0) {
                    this.bonuses.addAll(days);
                    callback.onBonusesAdded(days);
                }
            } else {
                // 踢掉 添加 对应数量
                for (int i = 0; i < this.bonuses.size();) {
                    // The new bonuses need fewer slots than were evicted. Example: 9 action, 2
                    // daily, 1 shared and 2 new; all 3 are evicted and the 2 new are added,
                    // leaving 1 slot that the shared refill below takes first.
                    Bonus b = this.bonuses.get(i);
                    if (b.isDaily()) {
                        this.bonuses.remove(b);
                        dailyBonuses.add((DailyBonus) b);
                        callback.onBonusRemoved(b);
                    } else if (b.isShar()) {
                        this.bonuses.remove(b);
                        sharBonuses.add((SharBonus) b);
                        callback.onBonusRemoved(b);
                    } else {
                        i++;
                    }
                }
                // 重新添加
                this.bonuses.addAll(bonuses);
                // All new bonuses fit here, since they are fewer than the slots freed by the
                // eviction.
                callback.onBonusesAdded(bonuses);

                // 重新添加分享 和 日常礼包
                List<SharBonus> sht = pollSharBonuses(getFreeSlots());
                // Shared bonuses refill before daily ones, so with 1 free slot, as in the example
                // above, the daily list gets none.
                if (sht != null && sht.size() > 0) {
                    this.bonuses.addAll(sht);
                    callback.onBonusesAdded(sht);
                }
                List<DailyBonus> days = pollDailyBonuses(getFreeSlots());
                if (days != null && days.size() > 0) {
                    this.bonuses.addAll(days);
                    callback.onBonusesAdded(days);
                }
            }
        }

    }

    /**
     * 12 minus the current count; it is negative if requestActionBonuses appended past 12, and the
     * poll methods then return an empty list (or null if their spare list is empty).
     */
    final int getFreeSlots() {
        return 12 - this.bonuses.size();
    }

    /**
     * Scans for the largest sequence in the batch and keeps the old maxId if none is larger.
     */
    private void updateMaxId(List<ActionBonus> bonuses) {
        if (bonuses == null) {
            return;
        }
        int m = maxId;
        for (int i = 0; i < bonuses.size(); i++) {
            ActionBonus b = bonuses.get(i);
            if (b.sequence > m) {
                m = b.sequence;
            }
        }
        maxId = m;
        Log.d("BonusDataControl", "maxId => " + maxId);
    }

    /**
     * Counts every state query, the first one included. With the limit of 5 in
     * SharBonusStateCallback, at most 5 queries run, 1 s apart.
     */
    int retryCount = 0;/* bonus抢不到1秒钟重试次数 */
    /**
     * Not read or written anywhere in this class.
     */
    int spareCount = 0;

    /*
     * 检查bonus的状态
     * */
    public void checkSharBonusState(final SharBonus bonus) {
        // retryCount is raised before the query is sent, so the first query counts as attempt 1.
        if (bonus == null)
            return;
        retryCount++;
        // The callback keeps this bonus so a retry can resend the same sequence and key.
        HttpTaskManager.getInstance().execute(new GetSharBonusState(context, bonus.sequence, bonus.key, new SharBonusStateCallback(this, bonus)));
    }

    /**
     * Notifies the UI, then release() cancels the old timer and clears all lists before refresh()
     * rebuilds them and starts a new timer; reversing the order would clear the new data and
     * cancel the new timer.
     */
    public void handleOverdue() {
        Log.e("BonusDataControl", "onOverdue");
        if (callback != null) {
            callback.onOverdue();
        }
        release();
        refresh();
    }

    /*
     * 恢复保存的分享红包并检查状态
     * */
    public void restoreSharBonus() {
        // Reads a SharBonus saved in the application extras under shar_bonus;
        // SharBonusStateCallback removes that entry once the check ends.
        SharBonus bonus = (SharBonus) KKCommonApplication.getInstance().getExtra("shar_bonus");
        if (bonus == null) return;
        // Resets the attempt count so a restored bonus gets the full number of state queries.
        retryCount = 0;
        checkSharBonusState(bonus);
    }

    //拿缓存数据
    private void loadCachedActionBonuses(final boolean shouldRefresh) {
        // Used both for the overflow after a full first batch and for each timer tick; only timer
        // ticks pass shouldRefresh true.
        Log.d("BonusDataControl", "请求action红包 缓存");
        final IHttpCallback<GetNonDailyBonusListParser> cb = new IHttpCallback<GetNonDailyBonusListParser>() {
            @Override
            public void onResult(GetNonDailyBonusListParser httpTaskBase) throws Exception {
                // Cached fetches report success or failure the same way; a null list just skips
                // the merge.
                ArrayList<ActionBonus> bonuses = httpTaskBase.getBonusList();
                if (bonuses != null) {
                    // The copy is taken before the merge, because mergeActionBonuses removes
                    // repeats and placed items from the list it gets, and maxId must come from the
                    // whole server batch.
                    ArrayList<ActionBonus> fetched = new ArrayList<ActionBonus>(bonuses);
                    mergeActionBonuses(bonuses);
                    updateMaxId(fetched);
                }
                if (shouldRefresh) {
                    // 刷新倒计时时间相关
                    if (refreshPending) {
                        // Second tick of a pair: reset the flag and reload the shared list,
                        // without going on to the daily list.
                        refreshPending = false;
                        Log.d("BonusDataControl", "倒计时到 => 刷新分享红包 ");
                        loadSharBonuses(false);
                    } else {
                        refreshPending = true;
                    }
                }
            }
        };
        executeActionBonusRequest(cb);
    }

    /**
     * The parameter named callback shadows the field; it is the HTTP callback, not the UI one.
     */
    private void executeActionBonusRequest(IHttpCallback<GetNonDailyBonusListParser> callback) {
        HttpTaskManager.getInstance().execute(new GetNonDailyBonusListReq(context, callback));
    }

    /**
     * The daily bonuses fill the slots left after the action and shared ones
     * (DailyBonusListCallback).
     */
    private void loadDailyBonuses() {
        // The callback is static, so it gets this object through its control field before the
        // request runs.
        DailyBonusListCallback dailyCallback = new DailyBonusListCallback();
        dailyCallback.control = this;
        HttpTaskManager.getInstance().execute(new GetDailyBonusListReq(context, dailyCallback));
    }

    private void startTimer() {
        // A new Timer on each call; fields from an earlier call are overwritten, and only the
        // newest is cancelled by release.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread; posting to the handler moves the list
                // work to the handler's thread, where the other list changes are made.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BonusDataControl", "倒计时到 => 拿缓存 ");
                        loadCachedActionBonuses(true);
                    }
                });
            }
        };
        // First run after intervalMs, then every intervalMs until release cancels it.
        timer.schedule(timerTask, intervalMs, intervalMs);
    }

    /**
     * Created in the constructor; also used by SharBonusStateCallback to delay retries.
     */
    Handler handler;

    /**
     * isFirst is true only in the refresh chain; timer reloads pass false so the daily list is not
     * fetched again.
     */
    private void loadSharBonuses(boolean isFirst) {
        Log.d("BonusDataControl", "请求分享红包");
        HttpTaskManager.getInstance().execute(new GetSharBonusListReq(context, new IHttpCallback<GetSharBonusListParser>() {
            @Override
            public void onResult(GetSharBonusListParser httpTaskBase) throws Exception {
                // On failure the lists are left as they were, but the first load still goes on to
                // the daily list below.
                if (httpTaskBase.isSuccess()) {
                    // 服务端同步更新列表
                    ArrayList<SharBonus> shar = httpTaskBase.bonusList;
                    // No UI callback means the shared state is not touched at all, not even the
                    // spare list.
                    if (callback != null) {
                        if (shar != null && shar.size() > 0) {
                            // 更新分享列表
                            sharBonuses.clear();
                            // 更新共享列表
                            for (int i = 0; i < bonuses.size(); i++) {
                                // Each visible shared bonus is matched by sequence against the
                                // server list. Example: visible 5 and 7, server 5 and 9; 5 is
                                // replaced and announced as updated, 7 is removed, and 9 is left
                                // to fill a slot below.
                                Bonus bonus = bonuses.get(i);
                                if (bonus.isShar()) {
                                    boolean newContain = false;
                                    for (SharBonus newSBouns : shar) {
                                        if (bonus.sequence == newSBouns.sequence) {
                                            newContain = true;
                                            // 更新 共有列表
                                            bonuses.set(i, newSBouns);
                                            // 刷新界面
                                            callback.onBonusUpdated(newSBouns);
                                            // Removing the matched entry leaves only bonuses new
                                            // to the visible list in shar for the fill step; the
                                            // break right after keeps the for-each loop from going
                                            // on over the changed list.
                                            shar.remove(newSBouns);
                                            break;
                                        }
                                    }
                                    if (!newContain) {
                                        // 踢掉
                                        bonuses.remove(i);
                                        callback.onBonusRemoved(bonus);
                                        // Steps back so the element shifted into position i by the
                                        // removal is checked on the next pass.
                                        i--;
                                    }
                                }

                            }
                            // 填补
                            int freeSpace = getFreeSlots();
                            // Those that fit are appended; the rest go to the spare list, which
                            // was cleared above, so it ends up holding only current server
                            // bonuses.
                            if (freeSpace >= shar.size()) {
                                bonuses.addAll(shar);
                                callback.onBonusesAdded(shar);
                            } else {
                                for (int index = 0; index < freeSpace; index++) {
                                    if (shar.size() > 0) {
                                        SharBonus bonus = shar.remove(0);
                                        bonuses.add(bonus);
                                        callback.onBonusAdded(bonus);
                                    }
                                }
                                // Leftovers after the free slots are filled wait for a later poll.
                                sharBonuses.addAll(shar);
                            }


                        } else {
                            // 清除之前的 分享红包
                            sharBonuses.clear();
                            // An empty or null server list means no shared bonus may stay visible;
                            // the index advances only when nothing was removed.
                            for (int i = 0; i < bonuses.size();) {
                                Bonus bonus = bonuses.get(i);
                                if (bonus.isShar()) {
                                    bonuses.remove(bonus);
                                    callback.onBonusRemoved(bonus);
                                } else {
                                    i++;
                                }
                            }
                        }
                    }
                }
                // The first load goes on to the daily bonuses, which take the slots left.
                if (isFirst) {
                    // Only the first load continues the chain; DailyBonusListCallback then ends it
                    // with onLoadFinished.
                    loadDailyBonuses();
                }
            }
        }));
    }

    /**
     * Takes up to freeSpace bonuses from the front of the spare action list and removes them from
     * it; returns null when the spare list is empty.
     */
    private List<ActionBonus> pollActionBonuses(int freeSpace) {
        // Callers tell "no spares" (null) apart from "no room" (an empty list when freeSpace is
        // zero or less).
        if (actionBonuses.size() == 0) {
            return null;
        }
        List<ActionBonus> res = new ArrayList<ActionBonus>();
        // 填补
        if (freeSpace >= actionBonuses.size()) {
            // Everything fits, so the spare list is emptied in one step. Example: 3 spares and 5
            // free slots return all 3.
            res.addAll(actionBonuses);
            actionBonuses.clear();
        } else {
            for (int index = 0; index < freeSpace; index++) {
                ActionBonus b = actionBonuses.remove(0);
                res.add(b);
            }
        }
        return res;
    }

    /**
     * Same contract as pollActionBonuses: null when empty, otherwise up to freeSpace bonuses taken
     * from the front.
     */
    public List<SharBonus> pollSharBonuses(int freeSpace) {
        // Returning null here keeps openDailyBonus from handing an empty list back to the spare
        // list.
        if (sharBonuses.size() == 0) {
            return null;
        }
        List<SharBonus> res = new ArrayList<SharBonus>();
        // 填补
        if (freeSpace > sharBonuses.size()) {
            // When freeSpace equals the size, the else loop below takes every element, so the
            // result is the same.
            res.addAll(sharBonuses);
            sharBonuses.clear();
        } else {
            for (int index = 0; index < freeSpace; index++) {
                SharBonus b = sharBonuses.remove(0);
                res.add(b);
            }
        }
        return res;
    }

    /**
     * Same contract as the other poll methods, but the spare dailies are first sorted by their
     * natural order, so the lowest-ordered come out first.
     */
    public List<DailyBonus> pollDailyBonuses(int freeSpace) {
        // Null, not an empty list, when there are no spare dailies; callers check for it.
        if (dailyBonuses.size() == 0) {
            return null;
        }

        // Sorting the spare list itself keeps the remaining spares in order for later polls.
        Collections.sort(dailyBonuses);
        List<DailyBonus> res = new ArrayList<DailyBonus>();
        // 填补
        if (freeSpace > dailyBonuses.size()) {
            res.addAll(dailyBonuses);
            dailyBonuses.clear();
        } else {
            for (int index = 0; index < freeSpace; index++) {
                DailyBonus b = dailyBonuses.remove(0);
                res.add(b);
            }
        }

        return res;
    }

    /**
     * Must be set before refresh for the loads to fill the lists, since the merge, shared and
     * daily handlers skip their work when it is null.
     */
    public void setCallback(IDataCallback callback) {
        this.callback = callback;
    }

    /**
     * The three calls only start asynchronous work; their results arrive later through the
     * handlers above.
     */
    public void refresh() {
        // Starts the chain action, then shared, then daily, which ends in onLoadFinished.
        requestActionBonuses();
        loadBountyInfo();
        startTimer();
    }

    /**
     * 拆开可领取的日常
     */
    public void openReadyDailyBonus() {
        // Opens at most one bonus: the first level-1 daily that can be received, looked for in the
        // visible list first.
        Iterator<Bonus> bis = bonuses.iterator();
        // Set when a visible bonus was opened, so the spare list is only searched when none was
        // found.
        boolean openIn12 = false;
        while (bis.hasNext()) {
            final Bonus b = bis.next();
            if (b instanceof DailyBonus) {
                DailyBonus d = (DailyBonus) b;
                if (d.level == 1 && d.canReceive()) {
                    // 可领取
                    openDailyBonus(d);
                    openIn12 = true;
                    break;
                }
            }
        }
        if (!openIn12) {
            // 从备用里找
            Iterator<DailyBonus> bdis = dailyBonuses.iterator();
            // Spare dailies can also be opened; openDailyBonus's success handler removes the bonus
            // from both lists.
            while (bdis.hasNext()) {
                final DailyBonus b = bdis.next();
                if (b.level == 1 && b.canReceive()) {
                    // 可领取
                    openDailyBonus(b);
                    break;
                }
            }
        }
    }

    /**
     * Leaves callback, maxId, refreshPending and retryCount as they are; only the lists and the
     * timer are reset.
     */
    public void release() {
        // Daily bonuses are destroyed, visible and spare, before the lists are cleared, so any
        // timers they started are dealt with first.
        for (Bonus b : bonuses) {
            if (b instanceof DailyBonus) {
                ((DailyBonus) b).destroy();
            }
        }
        for (DailyBonus b : dailyBonuses) {
            b.destroy();
        }
        // Clearing happens after the destroy loops, which iterate these same lists.
        bonuses.clear();
        dailyBonuses.clear();
        actionBonuses.clear();
        sharBonuses.clear();
        // Both the Timer and its task are cancelled; a tick already posted to the handler can
        // still run once.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Sends an open request for this bonus's sequence; list changes happen only in the response.
     */
    public void openActionBonus(final ActionBonus actionBonus) {
        if (actionBonus == null) {
            return;
        }

        // Named callback, so the UI callback has to be reached as BonusDataControl.this.callback
        // inside.
        final IHttpCallback<OpenNonDailyBonusParser> callback = new IHttpCallback<OpenNonDailyBonusParser>() {
            @Override
            public void onResult(OpenNonDailyBonusParser httpTaskBase) throws Exception {
                // Success with no UI callback changes nothing, not even the visible list.
                if (httpTaskBase.isSuccess()) {
                    if (BonusDataControl.this.callback != null) {
                        Log.d("BonusDataControl", "领取非日常成功 id = " + actionBonus.sequence);
                        BonusDataControl.this.callback.onActionBonusOpened(actionBonus);
                        // The slot freed here is refilled below, actions first, then shared, then
                        // daily, each poll using the space left by the one before.
                        bonuses.remove(actionBonus);
                        BonusDataControl.this.callback.onBonusRemoved(actionBonus);
                        // Usually 1 after a single removal, unless the list was over or under
                        // full.
                        int space = getFreeSlots();
                        // A null result means no spare actions; the shared and daily polls still
                        // run.
                        List<ActionBonus> cd = pollActionBonuses(space);
                        if (cd != null) {
                            bonuses.addAll(cd);
                            BonusDataControl.this.callback.onBonusesAdded(cd);
                        }
                        space = getFreeSlots();
                        if (space > 0) {
                            List<SharBonus> sd = pollSharBonuses(space);
                            if (sd != null) {
                                bonuses.addAll(sd);
                                BonusDataControl.this.callback.onBonusesAdded(sd);
                                space = getFreeSlots();
                            }
                            if (space > 0) {
                                List<DailyBonus> days = pollDailyBonuses(space);
                                if (days != null) {
                                    bonuses.addAll(days);
                                    BonusDataControl.this.callback.onBonusesAdded(days);
                                }
                            }
                        }
                        // Reloads the pool amount so the UI shows the new total.
                        loadBountyInfo();
                    }

                } else {
                    if (BonusDataControl.this.callback != null) {
                        BonusDataControl.this.callback.onBonusOpenFailed(actionBonus);
                    }
                }
            }
        };
        HttpTaskManager.getInstance().execute(new OpenNonDailyBonusReq(context, actionBonus.sequence, callback));
    }

    /**
     * Sends level and key; on success the bonus leaves both lists, its follow-up joins the spare
     * list and slots are refilled.
     */
    public void openDailyBonus(final DailyBonus dailyBonus) {
        if (dailyBonus == null) {
            return;
        }
        // Shadows the UI callback field, as in openActionBonus.
        final IHttpCallback<OpenDailyBonusParser> callback = new IHttpCallback<OpenDailyBonusParser>() {
            @Override
            public void onResult(OpenDailyBonusParser httpTaskBase) throws Exception {
                // Success with no UI callback leaves the lists untouched.
                if (httpTaskBase.isSuccess()) {
                    if (BonusDataControl.this.callback != null) {
                        BonusDataControl.this.callback.onDailyBonusOpened(httpTaskBase.getCoins(), dailyBonus);
                        // The bonus may be visible or spare (see openReadyDailyBonus), so it is
                        // removed from both.
                        bonuses.remove(dailyBonus);
                        dailyBonuses.remove(dailyBonus);

                        // Destroyed after removal and before any follow-up is created.
                        dailyBonus.destroy();

                        BonusDataControl.this.callback.onBonusRemoved(dailyBonus);
                        Log.d("BonusDataControl", "领取日常成功 level = " + dailyBonus.level);
                        // A negative interval means no follow-up: the bounty is reloaded and the
                        // freed slot is not refilled.
                        long nextInteval = httpTaskBase.getNextInterval();
                        // Returning here skips every refill below, so the visible list stays one
                        // shorter until a later change.
                        if (nextInteval < 0) {
                            loadBountyInfo();
                            return;
                        }
                        // Null when createNext returns no follow-up; in that case the daily refill
                        // below is skipped.
                        DailyBonus next = null;
                        // 更新下一个礼包时间
                        next = dailyBonus.createNext(nextInteval);
                        // The follow-up goes to the spare list, not the visible one, and may come
                        // back through pollDailyBonuses.
                        if (next != null) {
                            dailyBonuses.add(next);
                            // Only follow-ups that need a timer get it started, like those in
                            // DailyBonusListCallback.
                            if (next.needsTimer()) {
                                next.startTimer();
                            }
                        }
                        // The action and shared polls both use this same space, so the shared
                        // result may be more than fits after the actions; that case is handled
                        // below.
                        int space = getFreeSlots();
                        List<ActionBonus> cd = pollActionBonuses(space);
                        // Polled before knowing how many actions will be placed, which is why it
                        // may be handed back.
                        List<SharBonus> sd = pollSharBonuses(space);
                        // With no spare actions or shared bonuses, the slots go straight to the
                        // dailies in the else branch.
                        if (cd != null || sd != null) {
                            if (cd != null) {
                                bonuses.addAll(cd);
                                BonusDataControl.this.callback.onBonusesAdded(cd);
                                space = getFreeSlots();
                                if (sd != null) {
                                    // These are handed back to the end of the spare list, then
                                    // polled again when room is left after the action
                                    // bonuses.
                                    sharBonuses.addAll(sd);
                                }
                                if (space > 0) {
                                    sd = pollSharBonuses(space);
                                    if (sd != null) {
                                        bonuses.addAll(sd);
                                        BonusDataControl.this.callback.onBonusesAdded(sd);
                                    }
                                }
                            } else {
                                // No spare actions, so every polled shared bonus fits within the
                                // space they were polled for.
                                bonuses.addAll(sd);
                                BonusDataControl.this.callback.onBonusesAdded(sd);
                            }
                            // 正常进行 下一个的日常填补
                            if (next != null) {
                                // The dailies take only the slots left after actions and shared
                                // bonuses, and only when a follow-up exists.
                                if (getFreeSlots() > 0) {
                                    List<DailyBonus> csddailys = pollDailyBonuses(getFreeSlots());
                                    if (csddailys != null) {
                                        bonuses.addAll(csddailys);
                                        BonusDataControl.this.callback.onBonusesAdded(csddailys);
                                    }
                                }
                            }

                        } else {
                            // Without a follow-up the spare dailies are not polled, even if slots
                            // are free.
                            if (next != null) {
                                // 填坑 剩下的空位
                                List<DailyBonus> csddailys = pollDailyBonuses(getFreeSlots());
                                if (csddailys != null) {
                                    bonuses.addAll(csddailys);
                                    BonusDataControl.this.callback.onBonusesAdded(csddailys);
                                }
                            }
                        }
                        // Reloads the pool amount after the list changes.
                        loadBountyInfo();
                    }

                } else {
                    // A failure goes to one of three branches by result code, then
                    // onBonusOpenFailed is always sent when a UI callback exists.
                    long rc = httpTaskBase.getResultCode();
                    // This code resets everything through handleOverdue and shows the overdue
                    // text.
                    if (rc == 5205020502L) {
                        handleOverdue();
                        Util.showToast(context.getString(R.string.kk_bonus_overdue));
                    } else if (rc == 5205020503L) {
                        if (BonusDataControl.this.callback != null) {
                            BonusDataControl.this.callback.onBonusLimitReached();
                        }
                        // 今日已经超过服务端限制领取礼物数
                        MeshowUtilActionEvent.insertNormalPage(context, "602", "60206");
                    } else {
                        Log.e("BonusDataControl", "open daily fail rc => " + rc);
                    }
                    // Sent after the specific handling, so the UI gets both notices for the two
                    // known codes.
                    if (BonusDataControl.this.callback != null) {
                        BonusDataControl.this.callback.onBonusOpenFailed(dailyBonus);
                    }
                }
            }
        };
        HttpTaskManager.getInstance().execute(new OpenDailyBonusReq(context, dailyBonus.level, dailyBonus.key, callback));
    }

    /**
     * Sends sequence and key; on success the bonus is removed and slots are refilled in the same
     * order as openActionBonus.
     */
    public void openSharBonus(final SharBonus sharBonus) {
        if (sharBonus == null) {
            return;
        }

        // Shadows the UI callback field, as in the other open methods.
        final IHttpCallback<OpenSharBonusParser> callback = new IHttpCallback<OpenSharBonusParser>() {
            @Override
            public void onResult(OpenSharBonusParser httpTaskBase) throws Exception {
                if (httpTaskBase.isSuccess()) {
                    if (BonusDataControl.this.callback != null) {
                        // The amount comes from the reply and is passed on with the bonus before
                        // it leaves the list.
                        BonusDataControl.this.callback.onSharBonusOpened(httpTaskBase.amount, sharBonus);
                        bonuses.remove(sharBonus);
                        BonusDataControl.this.callback.onBonusRemoved(sharBonus);
                    } else {
                        // Without a UI callback nothing is refilled and the bounty is not
                        // reloaded.
                        return;
                    }
                    // Refill order: spare actions, then shared, then daily, each using what the
                    // previous step left.
                    int space = getFreeSlots();
                    List<ActionBonus> cd = pollActionBonuses(space);
                    if (cd != null) {
                        bonuses.addAll(cd);
                        BonusDataControl.this.callback.onBonusesAdded(cd);
                    }
                    space = getFreeSlots();
                    if (space > 0) {
                        List<SharBonus> sd = pollSharBonuses(space);
                        if (sd != null) {
                            bonuses.addAll(sd);
                            BonusDataControl.this.callback.onBonusesAdded(sd);
                            space = getFreeSlots();
                        }
                        if (space > 0) {
                            List<DailyBonus> days = pollDailyBonuses(space);
                            if (days != null) {
                                bonuses.addAll(days);
                                BonusDataControl.this.callback.onBonusesAdded(days);
                            }
                        }
                    }
                    // Reloads the pool amount after a successful open.
                    loadBountyInfo();
                } else {
                    // Only this result code is reported; other failures produce no callback.
                    if (httpTaskBase.getResultCode() == 5205021005L) {
                        // 服务端限制领取配置
                        if (BonusDataControl.this.callback != null) {
                            BonusDataControl.this.callback.onBonusLimitReached();
                        }
                    }
                }
            }
        };
        HttpTaskManager.getInstance().execute(new OpenSharBonusReq(context, sharBonus.sequence, sharBonus.key, callback));
    }

    /**
     * Implemented by the UI to mirror the visible list through the add, remove and update events
     * and to show open results and load state.
     */
    public interface IDataCallback {
        public void onBonusesAdded(List<? extends Bonus> bonuses);

        public void onBonusAdded(Bonus bonus);

        public void onBonusRemoved(Bonus bonus);

        public void onBonusUpdated(Bonus bonus);

        public void onCoinsReceived(long coins);

        public void onActionBonusOpened(ActionBonus actionBonus);

        public void onDailyBonusOpened(long coin, DailyBonus dailyBonus);

        public void onSharBonusOpened(long coin, SharBonus sharBonus);

        public void onBonusOpenFailed(Bonus bonus);

        public void onLoadFinished();

        public void onDailyListUpdated();

        public void onBonusLimitReached();

        public void onOverdue();
    }

    /**
     * Last step of the refresh chain; it places the server's daily list into the slots left after
     * the action and shared bonuses.
     */
    static class DailyBonusListCallback implements IHttpCallback<GetDailyBonusListParser> {
        /**
         * Set by loadDailyBonuses before the request runs; it is not checked for null here.
         */
        BonusDataControl control;

        @Override
        public void onResult(GetDailyBonusListParser httpTaskBase) throws Exception {
            // This list is edited in place below: placed items are removed and the rest go to the
            // spare list.
            final ArrayList<DailyBonus> bonuses = httpTaskBase.getBonusList();
            // With no list or no UI callback, the dailies are skipped, but onLoadFinished still
            // fires below if a callback exists.
            if (bonuses != null && control.callback != null) {
                for (DailyBonus d : bonuses) {
                    // Timers start for every daily, whether it ends up visible or spare.
                    if (d.needsTimer()) {
                        d.startTimer();
                    }
                }

                // 从头开始填充
                int space = control.getFreeSlots();
                // Everything fits, so the list is appended in server order without sorting.
                if (space >= bonuses.size()) {
                    control.bonuses.addAll(bonuses);
                    control.callback.onBonusesAdded(bonuses);
                } else {
                    // Sorted only when some must wait, so the lowest-ordered take the slots.
                    // Example: 2 free slots and 5 dailies put the first 2 in view and 3 in spare.
                    Collections.sort(bonuses);
                    for (int index = 0; index < space; index++) {
                        if (bonuses.size() > 0) {
                            DailyBonus bonus = bonuses.remove(0);
                            control.bonuses.add(bonus);
                            control.callback.onBonusAdded(bonus);
                        }
                    }
                    // What was not placed joins the spare list.
                    control.dailyBonuses.addAll(bonuses);
                }
                // Sent only when a daily list arrived.
                control.callback.onDailyListUpdated();

            }
            // Ends the load chain even when the daily list was missing.
            if (control.callback != null) {
                control.callback.onLoadFinished();
            }
        }
    }

    /**
     * Handles one state query for a saved shared bonus and either opens it, schedules another
     * query or ends the check.
     */
    static class SharBonusStateCallback implements
            IHttpCallback<GetSharBonusStateParser> {
        /**
         * Kept so a retry can reach retryCount, the handler and checkSharBonusState.
         */
        final BonusDataControl control;
        final SharBonus bonus;

        /**
         * The retry reuses this same callback object, so each attempt reports through it.
         */
        SharBonusStateCallback(BonusDataControl thiz, SharBonus b) {
            control = thiz;
            bonus = b;
        }

        @Override
        public void onResult(GetSharBonusStateParser getSharBonusStateParser) throws Exception {
            // A failed query ends the check at once: no retry, and the saved bonus is removed.
            if (getSharBonusStateParser.isSuccess()) {
                int state = getSharBonusStateParser.state;
                // State 2 opens the bonus; any state other than 2 or 0 falls through and the saved
                // bonus is removed.
                if (state == 2) {
                    //抢到,打开bonus
                    control.openSharBonus(bonus);
                    KKCommonApplication.getInstance().removeExtra("shar_bonus");
                } else if (state == 0) {
                    //状态没有修改，1s 后 继续查询
                    if (control.retryCount < 5) {
                        // Waits 1000 ms on the handler, then SharBonusStateRetry queries again;
                        // the return keeps the saved bonus while retries remain.
                        control.handler.postDelayed(new SharBonusStateRetry(this), 1000L);
                        return;
                    }
                    // The limit is reached, so the saved entry is dropped.
                    KKCommonApplication.getInstance().removeExtra("shar_bonus");
                }
            }
            // Runs for every path that did not schedule a retry; removing an entry already removed
            // above repeats the same call.
            KKCommonApplication.getInstance().removeExtra("shar_bonus");
        }
    }

    /**
     * Delayed task that sends the next state query for the same bonus.
     */
    static class SharBonusStateRetry implements Runnable {

        /**
         * Carries the control and bonus from the callback that scheduled this retry.
         */
        final SharBonusStateCallback parent;

        SharBonusStateRetry(SharBonusStateCallback t) {
            super();
            parent = t;
        }

        /**
         * Runs on the handler's thread after the 1 s delay set in SharBonusStateCallback.
         */
        public void run() {
            final SharBonusStateCallback t = parent;
            // Goes through checkSharBonusState so retryCount rises again before the query, and the
            // limit check in the next response sees the new count.
            t.control.checkSharBonusState(t.bonus);
        }
    }
}
