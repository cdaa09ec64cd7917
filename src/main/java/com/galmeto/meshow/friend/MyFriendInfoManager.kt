/*
 * Holds one shared cached MyFriendInfo and hands it to callers, fetching it over HTTP when a
 * refresh is forced or nothing is cached yet. Callbacks are held weakly, so a caller that has
 * already been collected receives nothing.
 */
package com.galmeto.meshow.friend

import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.meshow.room.sns.req.GetMyFriendInfoReq
import com.galmeto.meshow.struct.MyFriendInfo

import java.lang.ref.WeakReference

class MyFriendInfoManager private constructor() {
    private var friendInfo: MyFriendInfo? = null

    /**
     * @param forceLoad 是否强制刷新，否则如果已缓冲数据则使用缓冲数据
     */
    fun fetchFriendInfo(
        forceLoad: Boolean?,
        callback: WeakReference<Callback1<MyFriendInfo>>?
    ) {
        if (forceLoad == true || friendInfo == null) {
            HttpTaskManager.getInstance().submit(
                GetMyFriendInfoReq { response: DataValueParser<MyFriendInfo> ->
                    if (response.isSuccess) {
                        // Only a successful response replaces the cache; on failure the previous
                        // value, possibly null, stays.
                        friendInfo = response.value as MyFriendInfo?
                    }
                    // Runs after success and failure alike, passing whatever is now cached.
                    callback?.get()?.invoke(friendInfo)
                })
        } else {
            callback?.get()?.invoke(friendInfo)
        }
    }

    companion object {
        /**
         * Synchronized lazy creation yields a single instance even with concurrent first calls.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MyFriendInfoManager()
        }

        fun getInstance() = lazyInstance.value
    }
}
