/*
 * Abstract room pop that adds a RoomPopStack link to the window-linked base. Its release clears
 * the parent's window link before dropping the stack link.
 */
package com.galmeto.kkcommon.pop;

import androidx.annotation.CallSuper;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;

/**
 * <p>
 * 关联RoomPopStack的弹窗
 * </p>
 */

public abstract class RoomPopableWithStack extends RoomPopableWithWindow {

    /**
     * 关联的PopStack
     */
    RoomPopStack popStack;

    public RoomPopStack getPopStack() {
        return popStack;
    }

    public void setPopStack(RoomPopStack popStack) {
        this.popStack = popStack;
    }

    @CallSuper
    @Override
    public void release() {
        super.release();
        popStack = null;
    }
}
