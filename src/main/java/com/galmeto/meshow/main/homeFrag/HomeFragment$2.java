package com.galmeto.meshow.main.homeFrag;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.LuckyDrawPanPop;
import com.galmeto.kkcommon.util.Util;

/**
 * homeFragment must be assigned before either callback runs.
 */
class HomeFragment$2 implements LuckyDrawPanPop.ILuckyDrawPanPopListener {
    HomeFragment homeFragment;

    @Override
    public void onLoginRequest() {
        Util.openRoomDefault(homeFragment.getContext());
    }

    @Override
    public void onRechargeRequest() {
        // The recharge page code is set before payment methods open.
        CommonSetting.getInstance().setRechargePage("100");
        Util.openPaymentMethods(homeFragment.getContext(), -1L, 10);
    }
}
