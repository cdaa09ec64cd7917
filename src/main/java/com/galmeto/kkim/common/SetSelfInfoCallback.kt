/*
 * Logs the outcome of a self-profile update under the manager's log tag, on both success and
 * error, and reports nothing further.
 */
package com.galmeto.kkim.common

import com.galmeto.kkcommon.util.Log
import com.tencent.imsdk.v2.V2TIMCallback

internal class SetSelfInfoCallback(private val manager: KV2TIMUserInfoManager) :
    V2TIMCallback {
    override fun onError(code: Int, msg: String?) {
        Log.logError(manager.logTag, "setSelfInfo onError code = $code  msg = $msg")
    }

    override fun onSuccess() {
        Log.logDoTaskMsgIn(manager.logTag, "setSelfInfo success")
    }
}
