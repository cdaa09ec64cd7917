/*
 * Extends the SDK friendship listener with two optional callbacks, for friend list updates and
 * friend application results, whose default bodies do nothing.
 */
package com.galmeto.kkim.common

import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener

abstract class KV2TIMFriendShipListener : V2TIMFriendshipListener() {
    open fun onFriendListUpdated(friendList: List<V2TIMFriendInfo>) {
    }

    open fun onFriendApplicationResult(success: Boolean, result: V2TIMFriendApplicationResult?) {
    }
}
