/*
 * Fetches the logged-in IM user's full profile through the IM SDK, logs every returned profile,
 * and then passes the list or the error code to an optional callback. A single shared instance is
 * created lazily under a lock, and SetSelfInfoCallback reads its logTag so both log under one tag.
 */
package com.galmeto.kkim.common

import com.galmeto.kkcommon.util.Log
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

class KV2TIMUserInfoManager {

    internal val logTag: String = "reality-KV2TIMUserInfoManager"

    /**
     * 获取自己信息
     */
    @JvmOverloads
    fun loadLoginUserInfo(callback: V2TIMValueCallback<List<V2TIMUserFullInfo>>? = null) {
        val loginUser = V2TIMManager.getInstance().loginUser
        // getUsersInfo takes a list of ids, so the current login user is wrapped as the only
        // entry.
        val ids = mutableListOf(loginUser);
        V2TIMManager.getInstance()
            .getUsersInfo(ids, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                override fun onSuccess(profiles: List<V2TIMUserFullInfo>) {
                    for (info in profiles) {
                        Log.logDoTaskMsgIn(
                            logTag,
                            info.toString()
                        )
                    }
                    callback?.onSuccess(profiles)
                }

                override fun onError(code: Int, desc: String) {
                    // The error is forwarded before it is logged; with a null callback the failure
                    // is only logged.
                    callback?.onError(code, desc)
                    Log.logError(logTag, "getUsersInfo code = $code desc = $desc")
                }
            })
    }

    companion object {
        /**
         * 单例模式
         */
        val instance: KV2TIMUserInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KV2TIMUserInfoManager() }
    }
}
