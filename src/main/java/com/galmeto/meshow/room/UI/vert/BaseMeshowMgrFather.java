/*
 * Fans out room, lifecycle, microphone, game and PK events to groups of per-room managers, calling
 * the managers of the current group in descending priority order. Managers are held per integer
 * group id in mgrGroups. enterGroup selects a group and counts its entries, addMgr and removeMgr
 * edit the current group's list, and releaseGroup and destroyGroup undo an entry and tear the
 * group down. Most events go through forEachMgr or forEachMgrOfType, which call managers
 * synchronously and log and swallow a failure so the rest are still called; onBeforeNewRoom,
 * onNetworkDisconnect and onExitRoom instead post each call to the main looper. Room info, resume
 * and visibility events that arrive before onAllManagersCreated marks the group created are queued
 * in pendingCallbacks and replayed then, in arrival order.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKUserInfoParser;
import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as a manager itself and as each listener interface it relays, so callers hold one object
 * and each listener call reaches the matching managers of the current group.
 */
public class BaseMeshowMgrFather implements IMeshowVertMgr, IMeshowVertMgr.IKKState, IMeshowVertMgr.IRoomState, IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IProgramState, IMeshowVertMgr.IPopState, IMeshowVertMgr.IMicState, IMeshowVertMgr.IGameState, IHttpCallback, IMeshowVertMgr.IPKState, IMeshowVertMgr.IThreePKState, IMeshowVertMgr.IPKMatchState, IMeshowVertMgr.ICommonPKState, IMeshowVertMgr.IPKPropsState, IMeshowVertMgr.IPKPunishmentState, IMeshowVertMgr.ISudGameState {

    static final String TAG = "BaseMeshowMgrFather";

    /**
     * Group id that dispatches, addMgr and removeMgr act on; enterGroup and setCurrentGroup set
     * it, and a SparseArray lookup for an id never put returns null.
     */
    protected int currentGroup;
    // managers of each group, ordered by descending priority
    protected SparseArray<List<IMeshowVertMgr>> mgrGroups = new SparseArray<>();
    // how many times each group has been entered and not yet released
    SparseArray<AtomicInteger> groupRefCounts = new SparseArray<>();
    /**
     * Per-group flag: false from the first enterGroup and from destroyGroup, true after
     * onAllManagersCreated, and absent (null) for a group never entered; the deferral checks treat
     * null like false.
     */
    private SparseArray<Boolean> groupCreated = new SparseArray<>();
    // callbacks deferred until all managers of the current group are created
    List<Callback0> pendingCallbacks = new ArrayList<>();

    /**
     * Calls action on each manager of the group in list order, so higher-priority managers run
     * first; an exception from one manager is logged and printed and the loop moves on. The group
     * must already have a list in mgrGroups.
     */
    private void forEachMgr(int group, Callback1<IMeshowVertMgr> action) {
        List<IMeshowVertMgr> list = mgrGroups.get(group);
        for (int i = 0; i < list.size(); i++) {
            IMeshowVertMgr mgr = list.get(i);
            try {
                action.invoke(mgr);
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Like forEachMgr, but calls only managers whose class, or one of its superclasses, directly
     * declares clazz among its interfaces. An interface a manager gets only by extending another
     * interface does not match, because getInterfaces lists direct declarations only. The break
     * makes a manager run once even if clazz is declared at several levels. A failure from one
     * manager, including the reflection, is logged and skipped.
     */
    private <T> void forEachMgrOfType(int group, Class<T> clazz, Callback1<T> action) {
        List<IMeshowVertMgr> list = mgrGroups.get(group);
        for (int i = 0; i < list.size(); i++) {
            IMeshowVertMgr mgr = list.get(i);
            try {
                // Rebuilt for every manager on every dispatch, so each call reflects over the
                // whole class chain of each manager in the group.
                List<Class<?>> interfaces = getAllInterfaces(mgr);
                for (int j = 0; j < interfaces.size(); j++) {
                    if (interfaces.get(j).equals(clazz)) {
                        action.invoke((T)mgr);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from onRoomInfoChanged either at once or later from pendingCallbacks; either way it
     * reads currentGroup when it runs, not when the event came in.
     */
    private void dispatchRoomInfo(RoomInfo info) {
        forEachMgr(currentGroup, mgr -> mgr.onRoomInfoChanged(info));
    }

    /**
     * Uses the interface-declaration match, so a manager that gets IActivityLifeCycle only through
     * another interface is skipped here, unlike in onPause, which tests with instanceof.
     */
    private void dispatchResume() {
        forEachMgrOfType(currentGroup, IMeshowVertMgr.IActivityLifeCycle.class, mgr -> mgr.onResume());
    }

    @NotNull
    private List<Class<?>> getAllInterfaces(IMeshowVertMgr mgr) {
        // Walks from the runtime class up through each superclass until getSuperclass returns null
        // after Object, gathering the interfaces declared at each level; duplicates are kept.
        Class<?> tClass = mgr.getClass();
        List<Class<?>> interfaces = new ArrayList<>();
        while (tClass != null) {
            interfaces.addAll(new ArrayList<>(Arrays.asList(tClass.getInterfaces())));
            tClass = tClass.getSuperclass();
        }
        return interfaces;
    }

    /**
     * Posts one Runnable per manager to the main looper, so the calls happen after this method
     * returns even when it is called on the main thread. They run in list order, since one looper
     * runs its posts in the order queued. Each manager is captured at posting time, so one removed
     * before its post runs is still called.
     */
    private void forEachMgrOnMainThread(int group, Callback1<IMeshowVertMgr> action) {
        List<IMeshowVertMgr> list = mgrGroups.get(group);
        for (int i = 0; i < list.size(); i++) {
            IMeshowVertMgr mgr = list.get(i);
            // A new Handler per manager, but all bind to the main looper and so share its queue.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        action.invoke(mgr);
                    } catch (Exception e) {
                        Log.error(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs from onStateChanged(boolean) at once or from the pending queue, forwarding the
     * visibility to every manager with no interface filter.
     */
    private void dispatchPendingState(boolean isVisible) {
        forEachMgr(currentGroup, mgr -> mgr.onStateChanged(isVisible));
    }

    /**
     * Only switches the target group; unlike enterGroup, it leaves reference counts and created
     * flags untouched.
     */
    public void setCurrentGroup(int group) {
        this.currentGroup = group;
    }

    /**
     * Makes group current and counts the entry. A first entry starts the count at 1; a repeat
     * entry increments it and empties the group's existing list so managers are added afresh,
     * which requires that list to exist. Example: entering group 7 twice leaves a count of 2 and
     * an empty list after the second call.
     */
    protected void enterGroup(int group) {
        currentGroup = group;
        if (groupRefCounts.get(group) == null) {
            groupRefCounts.put(group, new AtomicInteger(1));
        } else {
            groupRefCounts.get(group).incrementAndGet();
            mgrGroups.get(group).clear();
        }
        // Only a never-seen group is set to false here; a group already marked created stays true
        // across re-entry, so its events are not queued.
        if (groupCreated.get(currentGroup) == null) {
            groupCreated.put(group, false);
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Forwarded to every manager of the current group with no interface filter; the same holds for
     * onViewReady, release2 and pause below.
     */
    @Override
    public void setForeground(boolean isForeground) {
        forEachMgr(currentGroup, mgr -> mgr.setForeground(isForeground));
    }

    @Override
    public void onViewReady() {
        forEachMgr(currentGroup, mgr -> mgr.onViewReady());
    }

    @Override
    public void release2() {
        forEachMgr(currentGroup, mgr -> mgr.release2());
    }

    @Override
    public void pause() {
        forEachMgr(currentGroup, mgr -> mgr.pause());
    }

    /**
     * True when any manager of the current group reports a running Sud game; every manager is
     * asked, so closeGame reaches all of them.
     */
    @Override
    public boolean isSudGameRunning(boolean closeGame) {
        // Starts false, so an empty group, or one where every call throws, reports no running
        // game.
        boolean running = false;
        List<IMeshowVertMgr> list = mgrGroups.get(currentGroup);
        // A group with no list answers false instead of failing.
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                running |= list.get(i).isSudGameRunning(closeGame);
            } catch (Exception e) {
                Log.error(TAG, e.toString());
            }
        }
        return running;
    }

    /**
     * Goes only to managers that directly declare IKKState; the other IKKState calls follow the
     * same rule.
     */
    @Override
    public void onStateChanged(boolean visible, long roomId) {
        forEachMgrOfType(currentGroup, IKKState.class, mgr -> mgr.onStateChanged(visible, roomId));
    }

    @Override
    public void onKKResume() {
        forEachMgrOfType(currentGroup, IKKState.class, mgr -> mgr.onKKResume());
    }

    @Override
    public void onHidden() {
        forEachMgrOfType(currentGroup, IKKState.class, mgr -> mgr.onHidden());
    }

    @Override
    public void onRoomStateChanged() {
        forEachMgrOfType(currentGroup, IRoomState.class, mgr -> mgr.onRoomStateChanged());
    }

    @Override
    public void onRoomStatus(int mode) {
        forEachMgrOfType(currentGroup, IRoomState.class, mgr -> mgr.onRoomStatus(mode));
    }

    /**
     * Logs the group and its manager count first, which needs the current group's list; the
     * manager calls then run later on the main thread.
     */
    @Override
    public void onBeforeNewRoom() {
        logGroupEvent("beforeNewRoom");
        forEachMgrOnMainThread(currentGroup, mgr -> mgr.onBeforeNewRoom());
    }

    @Override
    public void onRoomEvent() {
        forEachMgrOfType(currentGroup, IRoomState.class, mgr -> mgr.onRoomEvent());
    }

    /**
     * Delivered at once only when the current group is marked created; otherwise, including for a
     * group never entered, the call is queued and replayed by onAllManagersCreated. Example: info
     * arriving between enterGroup and onAllManagersCreated waits in pendingCallbacks and then also
     * reaches managers added in the meantime.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        Callback0 callback = () -> dispatchRoomInfo(info);
        Boolean created = groupCreated.get(currentGroup);
        if (created != null && created) {
            callback.invoke();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    @Override
    public void onProgramUser(UserProfile profile) {
        forEachMgrOfType(currentGroup, IProgramState.class, mgr -> mgr.onProgramUser(profile));
    }

    /**
     * The inner try prints a failure to the stack trace output without reaching forEachMgr's
     * Log.error, so keyboard errors are not logged under TAG.
     */
    @Override
    public void onKeyboardShown(int height) {
        forEachMgr(currentGroup, mgr -> {
                try {
                    mgr.onKeyboardShown(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        );
    }

    @Override
    public void onKeyboardHidden() {
        forEachMgr(currentGroup, mgr -> {
                    try {
                        mgr.onKeyboardHidden();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * Same pattern as onBeforeNewRoom: logged first, then posted per manager to the main looper.
     */
    @Override
    public void onNetworkDisconnect() {
        logGroupEvent("onNetWorkDisconnect");
        forEachMgrOnMainThread(currentGroup, mgr -> mgr.onNetworkDisconnect());
    }

    @Override
    public void onFollowChanged(boolean followed, long userId) {
        forEachMgr(currentGroup, mgr -> mgr.onFollowChanged(followed, userId));
    }

    /**
     * Posted per manager to the main looper, so exit handling finishes after this method returns;
     * nothing is logged here.
     */
    @Override
    public void onExitRoom() {
        forEachMgrOnMainThread(currentGroup, mgr -> mgr.onExitRoom());
    }

    /**
     * Forwarded to every manager without a filter; any failure is caught by forEachMgr.
     */
    @Override
    public void onActivityResult2(long requestCode, int resultCode, Intent data) {
        forEachMgr(currentGroup, mgr -> {
                    mgr.onActivityResult2(requestCode, resultCode, data);
            }
        );
    }

    @Override
    public void onSizeChanged(int width, int height) {
        forEachMgr(currentGroup, mgr -> mgr.onSizeChanged(width, height));
    }

    @Override
    public void onPopClosed() {
        forEachMgrOfType(currentGroup, IPopState.class, mgr -> mgr.onPopClosed());
    }

    /**
     * Asks managers in priority order and stops at the first that returns true, so lower-priority
     * managers never see a back press that was already handled. A manager that throws counts as
     * not handling it. Returns false when no manager handles it or the list is empty.
     */
    @Override
    public boolean onBackPressed2(boolean isEdit) {
        List<IMeshowVertMgr> list = mgrGroups.get(currentGroup);
        for (int i = 0; i < list.size(); i++) {
            IMeshowVertMgr mgr = list.get(i);
            try {
                if (mgr.onBackPressed2(isEdit)) {
                    return true;
                }
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Microphone events go only to managers declaring IMicState, in priority order.
     */
    @Override
    public void onMicSlot(int type) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicSlot(type));
    }

    @Override
    public void onMicEnabled(boolean isOn) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicEnabled(isOn));
    }

    @Override
    public void onMicEvent() {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicEvent());
    }

    @Override
    public void onMicUser(long roomId, int index) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicUser(roomId, index));
    }

    @Override
    public void onMicChanged(long roomId, int index) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicChanged(roomId, index));
    }

    @Override
    public void onMicListUpdate(long roomId, ArrayList<Long> list, ArrayList<Long> sequence) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicListUpdate(roomId, list, sequence));
    }

    @Override
    public void onMicClose() {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicClose());
    }

    @Override
    public void onMicUpdate(long userId, int type) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicUpdate(userId, type));
    }

    @Override
    public void onMicName(String path) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicName(path));
    }

    @Override
    public void onMicIndexChanged(int listSize) {
        forEachMgrOfType(currentGroup, IMicState.class, mgr -> mgr.onMicIndexChanged(listSize));
    }

    /**
     * Sud game events go only to managers declaring ISudGameState.
     */
    @Override
    public void onSudVisible(boolean start) {
        forEachMgrOfType(currentGroup, ISudGameState.class, mgr -> mgr.onSudVisible(start));
    }

    @Override
    public void onSudGameEvent() {
        forEachMgrOfType(currentGroup, ISudGameState.class, mgr -> mgr.onSudGameEvent());
    }

    @Override
    public void onSudStatus(int code) {
        forEachMgrOfType(currentGroup, ISudGameState.class, mgr -> mgr.onSudStatus(code));
    }

    @Override
    public void onSudGameEnd() {
        forEachMgrOfType(currentGroup, ISudGameState.class, mgr -> mgr.onSudGameEnd());
    }

    /**
     * PK events are split by interface: this call and most PK calls go to IPKState, while buffs
     * and props go to IPKPropsState and punishments to IPKPunishmentState.
     */
    @Override
    public void onPkUserInfo(UpdatePKUserInfoParser parser) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkUserInfo(parser));
    }

    @Override
    public void onPkInfoChanged(PKInfo pkInfo) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkInfoChanged(pkInfo));
    }

    @Override
    public void onPkInfo(UpdatePKInfoParser parser) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkInfo(parser));
    }

    /**
     * Goes to IPKPropsState, not IPKState, even though it sits among the PK updates.
     */
    @Override
    public void onBuffs(ArrayList<PKBuff> list) {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onBuffs(list));
    }

    @Override
    public void onPkNames(ArrayList<String> pkNames) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkNames(pkNames));
    }

    @Override
    public void onPunishments(ArrayList<PKPunishment> punishments) {
        forEachMgrOfType(currentGroup, IPKPunishmentState.class, mgr -> mgr.onPunishments(punishments));
    }

    @Override
    public void onPkTeams(long pkId, ArrayList<PKTeamInfo> teams) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkTeams(pkId, teams));
    }

    @Override
    public void onPkTime(long pkId, long teamId) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkTime(pkId, teamId));
    }

    @Override
    public void onPkStatus(long pkId, int status) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkStatus(pkId, status));
    }

    /**
     * Three-way PK events go only to managers declaring IThreePKState.
     */
    @Override
    public void onThreePkResult(long pkId, String matchId, String username) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePkResult(pkId, matchId, username));
    }

    @Override
    public void onPkScore(PKScoreInfo info) {
        forEachMgrOfType(currentGroup, IPKState.class, mgr -> mgr.onPkScore(info));
    }

    @Override
    public void onThreePkInfo(long pkId, long userId, String name, String avatar) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePkInfo(pkId, userId, name, avatar));
    }

    @Override
    public void onThreePKUpdate(long pkId, long userId) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePKUpdate(pkId, userId));
    }

    @Override
    public void onThreePKEvent(long pkId, long userId) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePKEvent(pkId, userId));
    }

    @Override
    public void onThreePkEnd(long userId) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePkEnd(userId));
    }

    /**
     * Match, invite and cancel events go only to managers declaring IPKMatchState.
     */
    @Override
    public void onMatchInfo(long matchId, long pkId, String name, String times, int appear) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onMatchInfo(matchId, pkId, name, times, appear));
    }

    @Override
    public void onMatchEnd(long pkId) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onMatchEnd(pkId));
    }

    @Override
    public void onMatchStatus(int status) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onMatchStatus(status));
    }

    @Override
    public void onPKMatchId(long status) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onPKMatchId(status));
    }

    @Override
    public void onMatchUpdate(long matchId, int status) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onMatchUpdate(matchId, status));
    }

    @Override
    public void onPKMatchCancel(long pkId) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onPKMatchCancel(pkId));
    }

    @Override
    public void onMatchFound(long pkId, int status) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onMatchFound(pkId, status));
    }

    @Override
    public void onPKMatchResultFor(long status) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onPKMatchResultFor(status));
    }

    @Override
    public void onPKMatchResult(long pkId, int status) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onPKMatchResult(pkId, status));
    }

    /**
     * Common PK round, progress, state and reset events go only to managers declaring
     * ICommonPKState.
     */
    @Override
    public void onCommonPKRound(int round) {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPKRound(round));
    }

    @Override
    public void onCommonPkProgress(int round, int left, int right) {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPkProgress(round, left, right));
    }

    @Override
    public void onCommonPkInfo(CommonPKInfo pkInfo) {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPkInfo(pkInfo));
    }

    @Override
    public void onCommonPKStart() {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPKStart());
    }

    @Override
    public void onCommonPkClosed() {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPkClosed());
    }

    @Override
    public void onCommonPKEvent(int type) {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPKEvent(type));
    }

    @Override
    public void onBuffChanged(PKBuff originBuff, PKBuff targetBuff) {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onBuffChanged(originBuff, targetBuff));
    }

    @Override
    public void onPropsCleared() {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onPropsCleared());
    }

    @Override
    public void onPropList(String pkUserId, ArrayList<PKProp> props) {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onPropList(pkUserId, props));
    }

    @Override
    public void onPropSent(int actionType, long pkUserId, String buffName, long targetId, long leftSeconds) {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onPropSent(actionType, pkUserId, buffName, targetId, leftSeconds));
    }

    @Override
    public void onPropUsed(long pkId, String userId, long propId, long timestamp) {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onPropUsed(pkId, userId, propId, timestamp));
    }

    @Override
    public void onPropsAdded(ArrayList<PKProp> props) {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onPropsAdded(props));
    }

    @Override
    public void onPropsUpdated(ArrayList<PKProp> props) {
        forEachMgrOfType(currentGroup, IPKPropsState.class, mgr -> mgr.onPropsUpdated(props));
    }

    /**
     * Punishment updates go only to managers declaring IPKPunishmentState.
     */
    @Override
    public void onPKPunishmentUpdate(long pkId, String userId, String punishmentId) {
        forEachMgrOfType(currentGroup, IPKPunishmentState.class, mgr -> mgr.onPKPunishmentUpdate(pkId, userId, punishmentId));
    }

    @Override
    public void onPunishmentUser(long pkId, String punishments) {
        forEachMgrOfType(currentGroup, IPKPunishmentState.class, mgr -> mgr.onPunishmentUser(pkId, punishments));
    }

    @Override
    public void onPunishmentSet(long pkId, String punishments, String teamId) {
        forEachMgrOfType(currentGroup, IPKPunishmentState.class, mgr -> mgr.onPunishmentSet(pkId, punishments, teamId));
    }

    @Override
    public void onCommonPkState(int state) {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPkState(state));
    }

    @Override
    public void onCommonPkReset() {
        forEachMgrOfType(currentGroup, ICommonPKState.class, mgr -> mgr.onCommonPkReset());
    }

    @Override
    public void onRefuseInvitePK(long inviteId, int code) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onRefuseInvitePK(inviteId, code));
    }

    @Override
    public void onInviteUnavailable(long inviteId) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onInviteUnavailable(inviteId));
    }

    @Override
    public void onInviteExpired(long inviteId) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onInviteExpired(inviteId));
    }

    @Override
    public void onPkMatchClosed(long pkId) {
        forEachMgrOfType(currentGroup, IPKMatchState.class, mgr -> mgr.onPkMatchClosed(pkId));
    }

    @Override
    public void onThreePkInviteInfo(long inviteId, long userId, String nickname, String portrait, int type) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePkInviteInfo(inviteId, userId, nickname, portrait, type));
    }

    @Override
    public void onThreePKInvite(long inviteId, long userId, String nickname, String photoUrl) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePKInvite(inviteId, userId, nickname, photoUrl));
    }

    @Override
    public void onThreePKOpponetInfo(long userId, String nickname, String photoUrl) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePKOpponetInfo(userId, nickname, photoUrl));
    }

    @Override
    public void onThreePKInviteCancel(long inviteId, long userId) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePKInviteCancel(inviteId, userId));
    }

    @Override
    public void onThreePkAccepted(long actorId, int code) {
        forEachMgrOfType(currentGroup, IThreePKState.class, mgr -> mgr.onThreePkAccepted(actorId, code));
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {
            parser.getMode();
        }
    }

    public void onMessage(String message) {
    }

    /**
     * Forwarded to every manager of the current group with no interface filter, as are the public
     * methods that follow.
     */
    public void onLayoutModeChanged(boolean enabled) {
        forEachMgr(currentGroup, mgr -> mgr.onLayoutModeChanged(enabled));
    }

    public void onLoadingFinished() {
        forEachMgr(currentGroup, mgr -> mgr.onLoadingFinished());
    }

    public void onAppMsgResult(long code, Object data, String msg) {
        forEachMgr(currentGroup, mgr -> mgr.onAppMsgResult(code, data, msg));
    }

    /**
     * Reaches managers as onCoverIndex.
     */
    public void setCoverIndex(int index) {
        forEachMgr(currentGroup, mgr -> mgr.onCoverIndex(index));
    }

    public void onShowRoomMenu() {
        forEachMgr(currentGroup, mgr -> mgr.onShowRoomMenu());
    }

    /**
     * Marks the current group created and then replays queued callbacks in arrival order, removing
     * each after it runs; each replayed dispatch targets the group that is current now. The flag
     * is set first so that a callback raising another deferrable event delivers it directly
     * instead of adding to the list during iteration, which would make the iterator throw
     * ConcurrentModificationException.
     */
    public void onAllManagersCreated() {
        groupCreated.put(currentGroup, true);
        logGroupEvent("managerAllCreated");
        // pendingCallbacks is shared by all groups, so callbacks queued while another group was
        // current are replayed here too.
        if (pendingCallbacks.size() > 0) {
            Iterator<Callback0> iterator = pendingCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().invoke();
                iterator.remove();
            }
        }
    }

    /**
     * Not deferred: when the group is not marked created, the pause is dropped rather than queued.
     * The Boolean flag is unboxed, so the group must have a flag set by enterGroup. Uses
     * instanceof, so any IActivityLifeCycle manager matches, including through an extended
     * interface.
     */
    @Override
    public void onPause() {
        if (groupCreated.get(currentGroup)) {
            forEachMgr(currentGroup, mgr -> {
                if (mgr instanceof IMeshowVertMgr.IActivityLifeCycle) {
                    try {
                        ((IMeshowVertMgr.IActivityLifeCycle) mgr).onPause();
                    } catch (Exception e) {
                        Log.error(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns early for a group with no list; otherwise resumes at once when the group is created,
     * or queues the resume for onAllManagersCreated.
     */
    @Override
    public void onResume() {
        if (null == mgrGroups.get(currentGroup)) {
            return;
        }
        Callback0 callback = () -> dispatchResume();
        Boolean created = groupCreated.get(currentGroup);
        if (created != null && created) {
            callback.invoke();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Inserts before the first manager with strictly lower priority, keeping the list in
     * descending order and equal priorities in arrival order. Does nothing when the current group
     * has no list. Example: with priorities [5, 3, 3], adding 4 inserts at index 1 giving [5, 4,
     * 3, 3], while adding 3 passes every entry and is appended.
     */
    public void addMgr(IMeshowVertMgr mgr) {
        if (mgrGroups.get(currentGroup) == null) {
            return;
        }
        for (int i = 0; i < mgrGroups.get(currentGroup).size(); i++) {
            IMeshowVertMgr mgrOld = mgrGroups.get(currentGroup).get(i);
            if (mgr.getPriority() > mgrOld.getPriority()) {
                mgrGroups.get(currentGroup).add(i, mgr);
                return;
            }
        }
        mgrGroups.get(currentGroup).add(mgr);
    }

    /**
     * Removes the first entry equal to mgr from the current group only; the same manager in
     * another group stays.
     */
    public void removeMgr(BaseMeshowVertManager mgr) {
        if (mgrGroups.get(currentGroup) == null) {
            return;
        }
        mgrGroups.get(currentGroup).remove(mgr);
    }

    /**
     * Same deferral as onRoomInfoChanged: delivered now when the group is created, otherwise
     * queued.
     */
    @Override
    public void onStateChanged(boolean isVisible) {
        Callback0 callback = () -> dispatchPendingState(isVisible);
        Boolean created = groupCreated.get(currentGroup);
        if (created != null && created) {
            callback.invoke();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Clears the created flag first, so the room info, resume and visibility events that follow
     * are queued rather than delivered. It then destroys managers from last to first, lowest
     * priority first. The list and the reference count are left as they are, and a destroy failure
     * is printed while the rest continue.
     */
    protected void destroyGroup(int group) {
        List<IMeshowVertMgr> list = mgrGroups.get(group);
        if (list != null) {
            groupCreated.put(group, false);
        } else {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                list.get(i).destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes one enterGroup and returns true once the group's count reaches zero or below, meaning
     * no holder remains. It also returns true when no group has ever been entered. Example: after
     * two enterGroup calls, the first release leaves 1 and returns false, and the second leaves 0
     * and returns true. Nothing is destroyed here.
     */
    public boolean releaseGroup(int group) {
        boolean isAllRelease = true;
        // Once any group has a count, the group passed in must have one too, since get returns
        // null for a group never entered.
        if (groupRefCounts.size() > 0) {
            int count = groupRefCounts.get(group).decrementAndGet();
            logGroupEvent("vert destroy + count="+ count);
            if (count > 0) {
                isAllRelease = false;
            }
        }
        return isAllRelease;
    }

    /**
     * Tears down only the current group, through destroyGroup.
     */
    @Override
    public void destroy() {
        destroyGroup(currentGroup);
    }

    /**
     * Logs under whatever group is current at the time.
     */
    protected void logGroupEvent(String event) {
        logGroup(event, currentGroup);
    }

    /**
     * Writes a debug line with the event, group id and manager count, so the group's list must
     * exist.
     */
    protected void logGroup(String event, int group) {
        Log.debug("hsw", "fatherClass "+ event +" group=" + group +",mgrSize=" + mgrGroups.get(group).size());
    }
}
