/*
 * Wraps one friend entry as a contact row and works out its section letters from the nickname when
 * it is built. fetchUserInfo checks the shared user info cache first, and a cached entry that
 * reports itself initialised goes straight to the callback. Otherwise the cache loads the entry
 * asynchronously, and the result is stored here before the callback gets it.
 */
package com.galmeto.kkfriend.home.model

import androidx.annotation.Keep

import com.galmeto.kkfriend.model.BaseModel
import com.galmeto.kkim.common.KV2TIMUserInfo
import com.galmeto.kkim.common.KV2TIMUserInfoCache
import com.galmeto.kkim.util.KKImKit
import com.tencent.imsdk.v2.V2TIMFriendInfo

import java.util.Locale

@Keep
class FriendInfoModel(var v2TIMFriendInfo: V2TIMFriendInfo?) : BaseModel() {

    var userID: String? = v2TIMFriendInfo?.userID
    private var userInfo: KV2TIMUserInfo? = null

    init {
        KKImKit.run {
            // The first nickname character is uppercased before lookup, and a missing nickname is
            // passed as an empty string.
            character =
                getPinyinIndex(v2TIMFriendInfo?.userProfile?.nickName?.take(1)?.uppercase(Locale.ROOT) ?: "")
            secondCharacter = getPinyinIndex(v2TIMFriendInfo?.userProfile?.nickName ?: "",-1)
        }
    }

    fun fetchUserInfo(back: ViewCallBack?) {
        // With no friend info, nothing happens and the callback is never invoked.
        v2TIMFriendInfo?.let {
            userInfo = KV2TIMUserInfoCache.getInstance().getUserInfo(it.userID)
            if (userInfo != null && userInfo!!.isInit()) {
                back?.onUserInfoLoaded(userInfo)
            } else {
                KV2TIMUserInfoCache.getInstance().getUserInfoAsync(it.userID) { userInfo ->
                    this.userInfo = userInfo
                    back?.onUserInfoLoaded(userInfo)
                }
            }
        }
    }

    interface ViewCallBack {
        fun onUserInfoLoaded(userInfo: KV2TIMUserInfo?)
    }
}
