/*
 * Passes a friend operation result on to the optional inner callback, and on success reloads
 * applications through manager with showNotice false. manager must be assigned before any result
 * arrives, because both paths read it.
 */
package com.galmeto.kkim.common

import com.galmeto.kkcommon.util.Log
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class RefuseFriendApplicationCallback : V2TIMValueCallback<V2TIMFriendOperationResult> {
    lateinit var manager: KV2TIMFriendShipManager
    var callback: V2TIMValueCallback<V2TIMFriendOperationResult>? = null

    override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
        callback?.onSuccess(v2TIMFriendOperationResult)
        manager.getFriendApplicationList(false)
    }

    override fun onError(code: Int, desc: String?) {
        Log.e(manager.tag, "acceptFriendApplication onError $code , $desc")
        callback?.onError(code, desc)
    }
}
