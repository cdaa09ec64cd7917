/*
 * Shows and dismisses a leave-room pop for a room screen. The pop is built lazily on the first
 * show request and pushed onto the shared RoomPopStack, anchored at the top. The latest room info
 * is kept for subclasses. When a game is running, the listener's leave callback fires instead of
 * the base check.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.FinishPop;

public class RoomFinishManager extends BaseMeshowVertManager {
    protected Context context;
    protected RoomInfo roomInfo;

    private FinishPop finishPop;
    private View view;
    protected FinishPop.IFinishPopListener listener;
    private RoomPopStack popStack;

    public RoomFinishManager(Context context, View view, RoomPopStack popStack, FinishPop.IFinishPopListener listener) {
        this.context = context;
        this.view = view;
        this.popStack = popStack;
        this.listener = listener;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void dismissFinishPop() {
        if(null != finishPop && null != finishPop.getPopWindow() && finishPop.getPopWindow().isShowing())
            finishPop.getPopWindow().dismiss();
    }

    /**
     * Override point for subclasses that need another pop. It is called only from showFinishPop,
     * and only while no pop exists yet.
     */
    protected FinishPop createFinishPop() {
        return new FinishPop(context, listener);
    }

    @Override
    public boolean isSudGameRunning(boolean isRunning) {
        // With a game running, the listener is told to leave and true is returned without asking
        // the base class.
        if (isRunning) {
            if (null != listener) {
                listener.onLeave();
            }
            return true;
        }
        return super.isSudGameRunning(isRunning);
    }

    public void showFinishPop() {
        if(null == finishPop) {
            finishPop = createFinishPop();
        }
        // Returns early so a pop that is already visible is not pushed onto the stack a second
        // time.
        if(null != finishPop.getPopWindow() && finishPop.getPopWindow().isShowing())
            return;

        // 通用栈
        popStack.setStackOptions(true, false)
                .show(finishPop).showAtGravityOnly(Gravity.TOP);
    }
}
