/*
 * Abstract RoomPopable that holds a KKPopWindow reference set from outside. release only drops
 * that reference, and subclasses that override release must call super so it is cleared.
 * PopUtils.isAllowed decides outside touch.
 */
package com.galmeto.kkcommon.pop;

import androidx.annotation.CallSuper;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.KKPopWindow;

/**
 * <p>
 * 需要关联一个KKPopWindow的弹窗
 * </p>
 */

public abstract class RoomPopableWithWindow implements RoomPopable {

    /**
     * 关联的PopWindow
     */
    KKPopWindow popWindow;

    public KKPopWindow getPopWindow() {
        return popWindow;
    }

    public void setPopWindow(KKPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @CallSuper
    @Override
    public void release() {
        popWindow = null;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }
}
