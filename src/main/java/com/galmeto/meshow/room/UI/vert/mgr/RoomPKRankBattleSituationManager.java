/*
 * Shows and dismisses a PK rank battle-situation popup through a shared RoomPopStack, creating the
 * pop lazily and reusing it. The pop is dismissed when the room's host user id changes, and on
 * destroy and pause, but only if the stack's current showing popable is a
 * PKRankBattleSituationPop. Activity onPause and onResume are forwarded to the pop if one exists.
 * The listener is called before every show, gets show() only when the pop was not already current
 * and showing, and receives each round id the user picks.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.PKRankBattleSituationPop;

public class RoomPKRankBattleSituationManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {

    private Context context;
    private View view;
    private PKRankBattleSituationPop pop;
    private RoomPopStack popStack;
    private RoomListener.RoomPKRankBattleSituationListener listener;
    private RoomInfo roomInfo;

    public RoomPKRankBattleSituationManager(Context context, View view, RoomPopStack popStack, RoomListener.RoomPKRankBattleSituationListener listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
        this.popStack = popStack;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // 主播变化时关闭弹窗
        if (roomInfo != null && this.roomInfo != null && this.roomInfo.getUserId() != roomInfo.getUserId()) {
            // Dismissal touches views, so it is posted to the main thread, and the stack check
            // runs when the Runnable executes. The first room info received is only stored,
            // because an old one is needed for the comparison.
            runOnMain(
                new Runnable() {
                    public void run() {
                        if (popStack.getCurrentPopable() instanceof PKRankBattleSituationPop && popStack.isCurrentShowing()) {
                            popStack.dismissCurrent();
                            // Dropping the reference makes the next showPop build a fresh pop for
                            // the new host.
                            pop = null;
                        }
                    }
                }
            );
        }
        // The new info is stored after scheduling, so the next change is compared against this
        // room.
        this.roomInfo = roomInfo;
    }

    /**
     * Unlike destroy and pause, this keeps the pop reference, so a later showPop reuses the same
     * instance and listener.
     */
    public void closePop() {
        if (popStack.getCurrentPopable() instanceof PKRankBattleSituationPop && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (popStack.getCurrentPopable() instanceof PKRankBattleSituationPop && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
            pop = null;
        }
    }

    @Override
    public void onPause() {
        if (null != pop)
            pop.onPause();
    }

    @Override
    public void onResume() {
        if (null != pop)
            pop.onResume();
    }

    public void show(long roundId, int pkWinFlag) {
        showPop(roundId, pkWinFlag);
    }

    @Override
    public void pause() {
        super.pause();
        if (popStack.getCurrentPopable() instanceof PKRankBattleSituationPop && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
            pop = null;
        }
    }

    public void showPop(long roundId, int pkWinFlag) {
        // The roundId given to the constructor only matters on first creation. Later calls pass
        // their round id through refreshSituation or onRefreshClick instead.
        if (pop == null) {
            pop = new PKRankBattleSituationPop(context, roundId);
            pop.setListener(new PKRankBattleSituationPop.IPKRankBattleSituationPopListen() {
                @Override
                public void onSituationSelected(long roundId) {
                    if (listener != null) {
                        listener.onSituationChanged(roundId);
                    }
                }
            });
        }
        if (listener != null) {
            this.listener.beforeShow();
        }
        // The check after the push picks between refreshing an already visible pop in place and
        // the first-open path. That path passes the anchor view and notifies listener.show().
        popStack.pushPopable(pop);
        if (popStack.getCurrentPopable() instanceof PKRankBattleSituationPop && popStack.isCurrentShowing()) {
            pop.refreshSituation(roundId, pkWinFlag);
        } else {
            pop.onRefreshClick(view, roundId, pkWinFlag);
            if (this.listener != null) {
                listener.show();
            }
        }
        // Both paths end by showing the stack anchored at the bottom.
        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }
}
