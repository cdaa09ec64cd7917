/*
 * Specialises SendToPop for the shop: the member list uses the shop_send_to_bg drawable, a fixed
 * 108dp width and the shop_send_to_pop layout, and all other behaviour comes from the parent.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class ShopSendToPop extends SendToPop {

    public ShopSendToPop(Context context, ArrayList<GiftRoomMember> members, long roomId) {
        super(context, members, roomId);
    }

    @Override
    public Drawable getBackground() {
        Drawable draw = ResourceUtil.getResources2().getDrawable(R.drawable.shop_send_to_bg);
        return draw;
    }

    @Override
    public int getWidth() {
        return Util.dp2Px(108);
    }

    @Override
    protected View createView() {
        // Inflated without a parent, so the root's own layout size attributes are not applied.
        return LayoutInflater.from(context).inflate(R.layout.shop_send_to_pop, null);
    }

}
