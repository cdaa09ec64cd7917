/*
 * Keeps the room's list of round room acts and shows it in a RoundRoomActPop pushed on the shared
 * RoomPopStack. The list is reloaded from the server when room info or the program user changes,
 * when the manager returns to the foreground, and each time the pop opens. Each response replaces
 * acts under lock and is passed to the listener. A Timer started in the constructor sends message
 * 1 every second, and the handler then refreshes the pop's visible items while it is showing.
 * destroy cancels that timer.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.poplayout.RoundRoomActPop;
import com.galmeto.meshow.room.sns.httpparser.RoundRoomActListParser;
import com.galmeto.meshow.room.sns.req.RoundRoomActListReq;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RoundRoomActManager extends BaseMeshowVertManager
        implements IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IProgramState {
    Context context;
    RoundRoomActPop actPop;
    View view;
    RoomInfo roomInfo;
    UserProfile userProfile;
    private RoomPopStack popStack;
    /**
     * Guards acts against concurrent use by the HTTP callback and the once-per-second refresh in
     * the handler.
     */
    private final Object lock;
    private ArrayList<RoomActInfo> acts;
    private final RoomListener.RoundRoomActListener listener;
    /**
     * Holds the server systemTime from the last response. It is passed to a newly created pop and
     * to setServerTime on refreshes.
     */
    private long pageCursor;
    private final int listType = 1;
    Timer timer;

    public RoundRoomActManager(Context context, View view, RoomPopStack popStack, RoomListener.RoundRoomActListener listener) {
        this.context = context;
        this.view = view;
        lock = new Object();
        acts = new ArrayList<>();
        this.listener = listener;
        this.popStack = popStack;
        this.timer = new Timer();
        // The task runs on the Timer thread, so it only posts message 1, and the handler does the
        // view work.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handlerCheck.sendEmptyMessage(1);
            }
        };
        this.timer.schedule(timerTask, 0, 1000);
    }


    private boolean isActPopShowing() {
        // The pop counts as showing only when it is the stack's current popable and that popable
        // is visible.
        return popStack != null && popStack.getCurrentPopable() instanceof RoundRoomActPop && popStack.isCurrentShowing() && actPop != null;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        synchronized (lock) {
            if (null != acts) {
                // Old acts are dropped before reloading so nothing from the previous room remains.
                this.acts.clear();
            }
        }
        loadActList(false);
    }

    @Override
    public void onProgramUser(UserProfile userProfile) {
        setUserProfile(userProfile);
        loadActList(false);
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public void setForeground(boolean isForeground) {
        super.setForeground(isForeground);
        if (isForeground){
            loadActList(false);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void showActPop() {
        if (roomInfo == null) {
            return;
        }
        if (actPop == null) {
            // The pop is created once and reused. It receives the same acts list instance that the
            // manager later refills, and the current pageCursor.
            actPop = new RoundRoomActPop(context, listener, acts, pageCursor, isVertical());
        }

        actPop.updateViewState();
        popStack.pushPopable(actPop);
        if (isVertical()) {
            popStack.showAtGravityOnly(Gravity.BOTTOM);
        } else {
            popStack.showAtGravityOnly(Gravity.RIGHT);
        }

        if (listener != null) {
            // Every opening triggers a load with isList true, so refreshAll redraws the pop when
            // the response arrives.
            loadActList(true);
        }
    }

    public void hideActPop() {
        if (isActPopShowing()) {
            popStack.dismissCurrent();
        }
    }

    @Override
    @NonNull
    protected Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (isActPopShowing()) {
                        synchronized (lock) {
                            actPop.refreshVisibleItem();
                        }
                    }
                }
            }
        };
    }

    public void loadActList(boolean isList) {
        if (roomInfo != null) {
            RoundRoomActListReq roundRoomActListReq = new RoundRoomActListReq(context, roomInfo.getUserId(), new IHttpCallback<RoundRoomActListParser>() {
                @Override
                public void onResult(RoundRoomActListParser roundRoomActListParser) throws Exception {
                    synchronized (lock) {
                        acts.clear();
                        // The list is cleared and refilled in one locked step, so the handler
                        // never sees a half-updated list.
                        acts.addAll(roundRoomActListParser.roomActs);
                        pageCursor = roundRoomActListParser.systemTime;
                        listener.onRoundActList(roundRoomActListParser.roomActs, roundRoomActListParser.timeOffset);
                        if (isActPopShowing()) {
                            actPop.setServerTime(pageCursor);
                            // isList true rebuilds the whole pop through refreshAll. Background
                            // reloads pass false and use refreshData.
                            if (isList) {
                                actPop.refreshAll(roundRoomActListParser.timeOffset);
                            } else {
                                actPop.refreshData(roundRoomActListParser.timeOffset);
                            }
                        }
                    }
                }
            });
            HttpTaskManager.getInstance().removeTask(roundRoomActListReq);
            HttpTaskManager.getInstance().submit(roundRoomActListReq);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isActPopShowing()) {
            popStack.dismissCurrent();
            // actPop is nulled after dismissal so the next showActPop builds a new pop. When the
            // pop is not showing, the existing one is kept.
            actPop = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (isActPopShowing()) {
            popStack.dismissCurrent();
        }
        if (timer != null) {
            // Cancelling stops the per-second messages, and the constructor is the only place a
            // timer is created.
            timer.cancel();
            timer = null;
        }
    }
}
