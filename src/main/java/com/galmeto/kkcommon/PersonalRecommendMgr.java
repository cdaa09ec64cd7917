/*
 * Reads and writes the per-user personal recommendation switch and sends message -160 so listeners
 * refresh.
 */
package com.galmeto.kkcommon;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

public class PersonalRecommendMgr {
    public static boolean isEnabled(){
        // Used only when the user has no stored value: true for a signed-in user registered before
        // the config's recommendRegisterTime, false for visitors.
        boolean firstOpen = !CommonSetting.getInstance().isVisitor() &&
                CommonSetting.getInstance().getRegisterTime() < AppConfig.getInstance().getConfig().recommendRegisterTime;
        return KKSpUtil.getSp().getBoolean("conf_personal_"+CommonSetting.getInstance().getUserId(), firstOpen);
    }

    public static void setEnabled(boolean value){
        KKSpUtil.getSp().putBoolean("conf_personal_"+CommonSetting.getInstance().getUserId(), value);
        HttpMessageDump.getInstance().sendNow(-160);
    }

    /**
     * The home channels changed: listeners of the recommendation state refresh, as after
     * setEnabled.
     */
    public static void onChannelsChanged() {
        HttpMessageDump.getInstance().sendNow(-160);
    }
}
