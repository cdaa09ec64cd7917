/*
 * Shows a recharge pop at the bottom of the room through the shared pop stack. Type 2 gets the
 * noble variant and any other type gets the plain half pop. The current pop is reused while its
 * kind still matches the requested type. Activity results forwarded to this manager reach
 * whichever pop was shown last, so a pop opened from here can react to a result from another
 * screen.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.RoomRechargeHalfPop;
import com.galmeto.meshow.room.poplayout.RoomRechargeNoblePop;

public class RoomRechargeManager extends BaseMeshowVertManager {

    private Context context;
    private View view;
    RoomPopStack popStack;
    private RoomRechargeHalfPop rechargePop;
    private Object rechargeType;

    public RoomRechargeManager(Context context, View view, RoomPopStack popStack) {
        this.context = context;
        this.view = view;
        this.popStack = popStack;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    @Override
    public void onActivityResult2(long context, int request, Intent data) {
        super.onActivityResult2(context, request, data);
        // Nothing is forwarded before the first showRecharge or showRechargePop call, because no
        // pop exists until then.
        if (rechargePop != null) {
            rechargePop.onActivityResult(context, request, data);
        }
    }

    public void showRecharge(Object type, long roomId, boolean isOnThePhone) {
        showRechargePop(type, roomId, isOnThePhone, 0);
    }

    /**
     * type must hold an Integer, because the cast below unboxes it; a null or another boxed type
     * throws there. family only reaches the noble pop.
     */
    public void showRechargePop(Object type, long roomId, boolean isOnThePhone, int family) {
        this.rechargeType = type;

        // type 2 uses the noble recharge pop, every other type the plain half pop
        if ((int) type == 2) {
            // A RoomRechargeNoblePop can be stored as a RoomRechargeHalfPop, so it is a subclass
            // of it; a plain half pop left from an earlier call is replaced here rather than cast.
            if (rechargePop == null || !(rechargePop instanceof RoomRechargeNoblePop)) {
                rechargePop = new RoomRechargeNoblePop(context, view, popStack);
            }
            ((RoomRechargeNoblePop) rechargePop).showForNobility(type, roomId, isOnThePhone, family);
            popStack.setStackOptions(true, false).show(rechargePop).showAtGravityOnly(Gravity.BOTTOM);
        } else {
            // The instanceof test is needed because a noble pop is also a half pop; without it, a
            // later non-noble request would reuse the noble variant.
            if (rechargePop == null || rechargePop instanceof RoomRechargeNoblePop) {
                rechargePop = new RoomRechargeHalfPop(context, view, popStack);
            }
            rechargePop.setRoomParams(type, roomId, isOnThePhone);
            popStack.setStackOptions(true, false).show(rechargePop).showAtGravityOnly(Gravity.BOTTOM);
        }

    }

}
