/*
 * Plain room-info manager whose only addition is supplying a new PushRoomInfoView to the base
 * class, which binds it and applies all updates.
 */
package com.galmeto.meshow.push.manager;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.push.manager.v.PushRoomInfoView;

public class PushRoomInfoManager extends BasePushRoomInfoManager<PushRoomInfoView> {
    public PushRoomInfoManager(View parent, PushRoomListener.PushRoomInfoClick infoClick, Context context) {
        super(parent, infoClick, context);
    }

    @Override
    protected PushRoomInfoView createView() {
        return new PushRoomInfoView();
    }
}
