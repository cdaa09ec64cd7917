package com.galmeto.bangim.frame.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * IMSDK 登录/登出 api.
 */
public class LoginBusiness {

    /**
     * Static methods only; never instantiated.
     */
    private LoginBusiness() {
    }

    /**
     * Log in to imsdk
     * <p>
     * @param userId
     * @param userSig
     */
    public static void login2(String userId, String userSig, TIMCallBack callBack) {
        // When either argument is null, login is skipped and the callback is never called.
        if(userId != null && userSig != null){
            TIMManager.getInstance().login(userId, userSig, callBack);
        }

    }

    /**
     * Log out of imsdk
     * <p>
     */
    public static void logout2(TIMCallBack callBack){
        TIMManager.getInstance().logout(callBack);
    }

}
