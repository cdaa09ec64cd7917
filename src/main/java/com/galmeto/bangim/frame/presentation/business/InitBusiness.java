/*
 * Initializes the Tencent IM SDK with the numeric app id from IMServerConfig. It then binds a user
 * config that disables auto reporting and sends user status events to ImLoginManager's listener.
 * init2 is the only public entry point.
 */
package com.galmeto.bangim.frame.presentation.business;

import android.content.Context;

import com.galmeto.bangim.app.common.IMServerConfig;
import com.galmeto.bangim.app.common.ImLoginManager;
import com.galmeto.bangim.frame.util.Log;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;

/**
 * api层，初始化腾讯IMSDK
 */
public class InitBusiness {

    private static final String TAG = "InitBusiness";

    private InitBusiness() {
    }

    /**
     * 初始化腾讯IMSDK及用户配置
     * <p>
     *  @param appContext
     */

    private static void initSdk(Context appContext) {
        // parseInt throws a NumberFormatException if the configured app id is not numeric. The
        // user config is bound only after the SDK's init call.
        Log.info(TAG, "initIMsdk");
        //初始化IMSDK
        TIMManager.getInstance().init(appContext, new TIMSdkConfig(
                Integer.parseInt(IMServerConfig.IM_SERVER.getAppId())));
        //基本用户配置
        TIMUserConfig userConfig = new TIMUserConfig();
        //禁用自动上报
        userConfig.disableAutoReport(true);
        //设置用户状态变更事件监听器
        userConfig.setUserStatusListener(ImLoginManager.getInstance().getUserStatusListener());
        //将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(userConfig);
    }


    /**
     * Runs the full SDK initialization on every call.
     */
    public static void init2(Context context, int uid) {
        initSdk(context);

    }

}
