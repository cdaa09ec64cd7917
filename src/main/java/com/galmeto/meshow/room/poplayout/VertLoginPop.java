/*
 * Login popup that differs from LoginPop only by fixing its width to the current screen width.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.Global;

public class VertLoginPop extends LoginPop{

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    protected VertLoginPop() {
        super(null);
    }
}
