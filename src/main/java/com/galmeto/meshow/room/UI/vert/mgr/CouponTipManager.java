/*
 * Tracks the room's user id for coupon checks, resetting the coupon count on each room change.
 * checkCoupon returns early when the manager is not in the foreground or no positive user id is
 * known, and destroy drops the callback.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.RoomInfo;

public class CouponTipManager extends BaseMeshowVertManager {

    private Context context;

    private int couponCount;

    private long userId;

    private Callback1<Integer> callback;

    public CouponTipManager(Context context, Callback1<Integer> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        couponCount = 0;
        // A null room info leaves user id 0, which makes checkCoupon return early.
        userId = info == null ? 0 : info.getUserId();
    }

    public void checkCoupon() {
        if (!isForeground()) {
            return;
        }
        if (userId <= 0) {
            return;
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        callback = null;
    }
}
