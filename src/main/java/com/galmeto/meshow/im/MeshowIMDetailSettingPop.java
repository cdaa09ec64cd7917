/*
 * Supplies the settings sheet's layout, animation style, tag and user info to
 * BaseIMSettingPopView; the user info is fixed at construction, so a null passed in stays null.
 */
package com.galmeto.meshow.im;

import android.content.Context;

import com.galmeto.bangim.app.common.view.BaseIMSettingPopView;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.meshow.room.R;

public class MeshowIMDetailSettingPop extends BaseIMSettingPopView {
    private final KV2TIMUserInfo userInfo;


    public MeshowIMDetailSettingPop(Context context, RoomPopStack popStack, String identify,
                                    KV2TIMUserInfo userInfo) {
        super(context, popStack, identify);
        this.userInfo = userInfo;
    }

    @Override
    public KV2TIMUserInfo getCurrentUserInfo() {
        return userInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.settingPopLayout;
    }

    @Override
    public String getTag() {
        return "191";
    }

    @Override
    public int getPopType() {
        // Returns the same style resource that the detail pop uses for its animation.
        return R.style.popStyle;
    }
}
