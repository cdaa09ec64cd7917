/*
 * Wraps an IM friend application and resolves the applicant's user info for a view. It tries the
 * shared KV2TIMUserInfoCache first and falls back to an async lookup. The result goes to
 * ViewCallBack, either at once or later from the cache's callback.
 */
package com.galmeto.kkfriend.apply.model

import androidx.annotation.Keep

import com.galmeto.kkfriend.model.BaseModel
import com.galmeto.kkim.common.KV2TIMUserInfo
import com.galmeto.kkim.common.KV2TIMUserInfoCache
import com.tencent.imsdk.v2.V2TIMFriendApplication

@Keep
class FriendApplyModel(var v2TIMFriendApplication: V2TIMFriendApplication) : BaseModel() {

    private var userInfo: KV2TIMUserInfo? = null

    /**
     * 是否已经超过三天
     */
    var threeDaysAgo: Boolean = false

    /**
     * 是否显示标签
     */
    var labelShow: Boolean = false

    fun fetchUserInfo(back: ViewCallBack?) {
        // A cached entry counts only when isInit is set. An entry that exists but is not
        // initialised still starts the async fetch, whose result then replaces userInfo.
        userInfo = KV2TIMUserInfoCache.getInstance().getUserInfo(v2TIMFriendApplication.userID)
        if (userInfo != null && userInfo!!.isInit) {
            back?.onUserInfoFetched(userInfo)
        } else {
            KV2TIMUserInfoCache.getInstance()
                .getUserInfoAsync(v2TIMFriendApplication.userID) { info ->
                    userInfo = info
                    back?.onUserInfoFetched(userInfo)
                }
        }
    }

    interface ViewCallBack {
        fun onUserInfoFetched(info: KV2TIMUserInfo?)
    }
}
