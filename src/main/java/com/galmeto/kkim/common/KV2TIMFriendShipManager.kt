/*
 * Keeps a local cache of the signed-in account's friends, black-listed user IDs and latest friend
 * application result, filled from the SDK friendship manager, and passes friendship events on to
 * registered KV2TIMFriendShipListener objects. The singleton registers itself as the SDK
 * friendship listener when it is first created, so instance must be read before any events can
 * arrive. refresh() reloads all three caches. After that, SDK events patch the friend and black
 * lists in place and trigger a reload of friend applications. Add, accept, block and delete
 * requests go to the SDK, show toasts, and hand results to optional callbacks. The friend list and
 * black list are read and written only under their own locks.
 */
package com.galmeto.kkim.common

import android.text.TextUtils
import com.galmeto.bangim.R
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.cfg.ReleaseConfig
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkim.util.KKImKit
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.jvm.JvmOverloads

/**
 * The constructor is private, so the only instance comes from the companion's instance property.
 */
class KV2TIMFriendShipManager private constructor(): V2TIMFriendshipListener() {
    /**
     * The tag is internal so that RefuseFriendApplicationCallback can log under the same tag.
     */
    internal val tag: String = "reality-KV2TIMFriendShipManager"

    /**
     * Holds user IDs only. addBlackListId keeps each ID once, and isBlackListed reads the list.
     */
    private val blackListIds = ArrayList<String>()
    /**
     * Holds full friend info objects. Each successful getFriendList replaces the contents, and SDK
     * add and delete events patch them.
     */
    private val friendList = ArrayList<V2TIMFriendInfo>()
    private val blackListLock = Any()
    private val friendListLock = Any()
    /**
     * Listeners are notified in registration order. addListener ignores null and duplicates.
     */
    private val listeners = ArrayList<KV2TIMFriendShipListener>()
    /**
     * Set to true when getFriendApplicationList starts, and back to false in either of its
     * callbacks.
     */
    var isFriendApplicationLoading = false
    /**
     * Never set to true in this class. onBlackListDeleted reads it to pick the toast and then
     * resets it, so one true value covers a single deletion event.
     */
    var isRemovingBlackList = false
    var isFriendListLoading = false
    /**
     * Null until the first application load succeeds, and null again after clearAll.
     */
    var friendApplicationResult: V2TIMFriendApplicationResult? = null
    /** Set before sending a message, while the friendship with the peer is being checked. */
    var friendCheckEnabled = false

    companion object {
        /**
         * The SYNCHRONIZED lazy creates only one manager even under concurrent first access, so
         * setFriendListener in init runs once.
         */
        val instance: KV2TIMFriendShipManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            KV2TIMFriendShipManager()
        }
    }

    init {
        // Events are delivered to this object from the first read of instance onward.
        V2TIMManager.getFriendshipManager().setFriendListener(this)
    }

    /*
     *获取好友关系链列表
     */
    @JvmOverloads
    fun getFriendList(callback: V2TIMValueCallback<List<V2TIMFriendInfo>>? = null) {
        isFriendListLoading = true
        V2TIMManager.getFriendshipManager().getFriendList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(v2TIMFriendList: List<V2TIMFriendInfo>) {
                // Clearing before adding replaces the cache instead of appending to it, so
                // repeated loads do not duplicate friends.
                clearFriendList()
                addFriendInfos(v2TIMFriendList)
                isFriendListLoading = false
                Log.i(tag, "getFriendList success size = " + v2TIMFriendList.size)
                // Listeners get the full list before the caller's callback runs.
                for (listener in listeners) {
                    listener.onFriendListUpdated(v2TIMFriendList)
                }
                callback?.onSuccess(v2TIMFriendList)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // On error the cached list stays as it was.
                isFriendListLoading = false
                Log.e(tag, "getFriendList onError $errorCode , $errorMsg")
                callback?.onError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Starts three independent requests that may complete in any order. The application load
     * notifies listeners with showNotice true.
     */
    fun refresh() {
        getBlackList()
        getFriendList()
        getFriendApplicationList()
    }

    private fun addFriendInfos(list: List<V2TIMFriendInfo>) {
        synchronized(friendListLock) {
            friendList.addAll(list)
        }
    }

    private fun addFriendInfo(info: V2TIMFriendInfo) {
        synchronized(friendListLock) {
            friendList.add(info)
        }
    }

    private fun clearFriendList() {
        synchronized(friendListLock) {
            friendList.clear()
        }
    }

    /**
     * The contains check matters because both onBlackListAdd and addToBlackList add the same
     * user's ID.
     */
    private fun addBlackListId(identify: String) {
        synchronized(blackListLock) {
            if (!blackListIds.contains(identify)) blackListIds.add(identify)
        }
    }

    private fun removeBlackListId(identify: String) {
        synchronized(blackListLock) {
            blackListIds.remove(identify)
        }
    }

    private fun clearBlackList() {
        synchronized(blackListLock) {
            blackListIds.clear()
        }
    }

    /*
     *获取好友关系链黑名单列表
     */
    fun getBlackList() {
        V2TIMManager.getFriendshipManager().getBlackList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(v2TIMFriendInfos: List<V2TIMFriendInfo>) {
                Log.d(tag, "getBlackList onSuccess ")
                // The list is rebuilt from scratch on each success. On error the old IDs remain.
                clearBlackList()
                for (i in 0 until v2TIMFriendInfos.size) {
                    val identify = v2TIMFriendInfos[i].userID
                    addBlackListId(identify)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                Log.e(tag, "getBlackList onError $errorCode , $errorMsg")
            }
        })
    }

    /*
     *获取好友申请列表
     */
    @JvmOverloads
    fun getFriendApplicationList(showNotice: Boolean = true, callback: V2TIMValueCallback<V2TIMFriendApplicationResult>? = null) {
        isFriendApplicationLoading = true
        V2TIMManager.getFriendshipManager().getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
            override fun onSuccess(result: V2TIMFriendApplicationResult) {
                // The result is stored before listeners run, so a listener that reads
                // friendApplicationResult sees the new value.
                friendApplicationResult = result
                isFriendApplicationLoading = false
                Log.i(tag, "getFriendApplicationList success unread size = " + result.unreadCount)
                for (listener in listeners) {
                    // showNotice is passed through unchanged. Accept and refuse reloads pass
                    // false, while reloads triggered by SDK events use the default true.
                    listener.onFriendApplicationResult(showNotice,friendApplicationResult)
                }
                callback?.onSuccess(result)
                for (appAdd in result.friendApplicationList) {
                    Log.i(tag, appAdd.toString())
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                isFriendApplicationLoading = false
                Log.e(tag, "getFriendApplicationList onError $errorCode , $errorMsg")
                callback?.onError(errorCode, errorMsg)
            }

        })
    }

    /*
     *同意好友申请
     */
    @JvmOverloads
    fun acceptFriendApplication(v2TIMFriendApplication: V2TIMFriendApplication, acceptType: Int,
                                callback: V2TIMValueCallback<V2TIMFriendOperationResult>? = null) {
        // Repeated taps are gated under the key "acceptFriend". When the gate refuses, the method
        // returns without calling the callback.
        if(!QuickClickHelper.canClick("acceptFriend")) {
            return
        }
        val identify = v2TIMFriendApplication.userID
        // Only the local cache is checked, so before getFriendList has loaded no one counts as a
        // friend and the request goes through.
        if (isFriend(identify)) {
            Util.showToast(R.string.already_friends)
            // The code -1 marks this local rejection, and the message carries the already_friends
            // text.
            callback?.onError(-1, ResourceUtil.getStringById(R.string.already_friends))
            return
        }
        V2TIMManager.getFriendshipManager().acceptFriendApplication(v2TIMFriendApplication, acceptType,
            object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult) {
                    // The callback gets every result before any toast, whatever its resultCode, so
                    // callers must check resultCode themselves.
                    callback?.onSuccess(v2TIMFriendOperationResult)

                    // Only resultCode 0 reloads applications, with showNotice false, and shows the
                    // accept-success toast. Code 30010 shows friend_count_limit, and any other
                    // code shows resultInfo as text.
                    if (v2TIMFriendOperationResult.resultCode == 0) {
                        getFriendApplicationList(false)
                        Util.showToast(R.string.friend_accept_success)
                    } else if (v2TIMFriendOperationResult.resultCode == 30010) {
                        Util.showToast(R.string.friend_count_limit)
                    } else {
                        Util.showToastText(v2TIMFriendOperationResult.resultInfo)
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    Log.e(tag, "acceptFriendApplication onError $code , $desc")
                    callback?.onError(code, desc)
                    // Debug builds show the raw code and description. Release builds show a toast
                    // only for 30008, and other errors produce none.
                    if (ReleaseConfig.isDebugEnabled()) {
                        Util.showToastText("errorCode:$code, $desc")
                    } else if (code == 30008){
                        Util.showToast(R.string.friend_add_failed)
                    }
                }
            })
    }

    /**
     * Only the outcome is logged. Listeners learn of the read state through
     * onFriendApplicationListRead.
     */
    fun markFriendApplicationsRead() {
        V2TIMManager.getFriendshipManager().setFriendApplicationRead(object : V2TIMCallback {
            override fun onSuccess() {
                Log.i(tag, "setFriendApplicationRead success")
            }

            override fun onError(code: Int, desc: String?) {
                Log.e(tag, "setFriendApplicationRead onError $code , $desc")
            }

        })
    }

    /*
     *添加好友
     */
    @JvmOverloads
    fun addFriend(identify: String, addType: Int, callback: V2TIMValueCallback<V2TIMFriendOperationResult>? = null) {
        // This uses its own gate key, "addFriend", separate from the accept path.
        if(!QuickClickHelper.canClick("addFriend")) {
            return
        }
        if (isFriend(identify)) {
            Util.showToast(R.string.already_friends)
            callback?.onError(-1, ResourceUtil.getStringById(R.string.already_friends))
            return
        }
        val application = V2TIMFriendAddApplication(identify)
        application.setAddType(addType)
        V2TIMManager.getFriendshipManager().addFriend(application, object : V2TIMValueCallback<V2TIMFriendOperationResult> {
            override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult) {
                // Code 30539 is logged as needing the other user's confirmation and shows
                // friend_request_sent. Code 0 shows already_friends, and any other code shows
                // resultInfo. Unlike the accept path, the callback runs after the toast.
                if (v2TIMFriendOperationResult.resultCode == 30539){
                    Log.i(tag, "addFriend success need userId[$identify] confirm")
                    Util.showToast(R.string.friend_request_sent)
                } else if (v2TIMFriendOperationResult.resultCode == 0) {
                    Log.i(tag, "addFriend success userId[$identify]")
                    Util.showToast(R.string.already_friends)
                } else {
                    Util.showToastText(v2TIMFriendOperationResult.resultInfo)
                }
                callback?.onSuccess(v2TIMFriendOperationResult)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                Log.e(tag, "addFriend onError $errorCode , $errorMsg")
                callback?.onError(errorCode, errorMsg)
                // When the common settings' sourceCode is "100", the raw code and message are
                // shown instead of the mapped toasts.
                if ("100" == CommonSetting.getInstance().sourceCode) {
                    Util.showToastText("errorCode:$errorCode, $errorMsg")
                } else if (errorCode != -1) {
                    when (errorCode) {
                        6011 -> Util.showToast(R.string.user_not_exist)
                        30059, 30008, 30001 -> Util.showToast(R.string.friend_add_failed)
                        30010 -> Util.showToast(R.string.friend_count_limit)
                    }
                } else {
                    Util.showToastText(errorMsg)
                }
            }
        })
    }

    /**
     *添加触发器监听
     */
    fun addListener(listener: KV2TIMFriendShipListener?) {
        // The contains check keeps local forwarding to one call per listener. The 5.1.62 SDK holds
        // a single friendship listener, which is this manager, so listeners get the events it
        // forwards.
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     *移除触发器监听
     */
    fun removeListener(listener: KV2TIMFriendShipListener?) {
        if (listener != null) {
            // Only the local list holds the listener; the SDK listener stays this manager.
            listeners.remove(listener)
        }
    }

    /**
     * Drops the cached friends, black list and friend applications (used on account change).
     */
    fun clearAll() {
        // Only the caches are reset. The listeners and the loading and status flags are left as
        // they are.
        clearFriendList()
        clearBlackList()
        friendApplicationResult = null
    }

    fun isFriend(identify: String): Boolean {
        val friendInfo = V2TIMFriendInfo()
        friendInfo.userID = identify
        synchronized(friendListLock) {
            // This is a linear scan by userID under the lock, so its cost grows with the friend
            // count.
            for (friend in friendList) {
                if (TextUtils.equals(friend.userID, identify)) {
                    return true
                }
            }
        }
        return false
    }

    /** True for the identify of the logged-in account. */
    fun isMyself(identify: String?): Boolean {
        // The identify is compared with KKImKit.bangIdentify of the common settings' userId, using
        // TextUtils.equals, so two nulls count as equal.
        return TextUtils.equals(identify, KKImKit.bangIdentify(CommonSetting.getInstance().userId))
    }

    fun getFriendListSnapshot(): ArrayList<V2TIMFriendInfo> =
        synchronized(friendListLock) { ArrayList(friendList) }

    override fun onFriendApplicationListAdded(applicationList: List<V2TIMFriendApplication>) {
        Log.i(tag, "onFriendApplicationListAdded ${applicationList.size}")
        // Any change triggers a full reload, which notifies listeners with showNotice true.
        getFriendApplicationList()
    }

    override fun onFriendApplicationListDeleted(userIDList: MutableList<String>?) {
        Log.i(tag, "onFriendApplicationListDeleted ${userIDList?.size}")
        getFriendApplicationList()
    }

    override fun onFriendApplicationListRead() {
        Log.i(tag, "onFriendApplicationListRead")
        for (listener in listeners) {
            listener.onFriendApplicationListRead()
        }
    }

    override fun onFriendListAdded(users: MutableList<V2TIMFriendInfo>) {
        Log.i(tag, "onFriendListAdded $users")
        // The lock wraps each user's check-and-add step. addFriendInfo takes the same lock again,
        // which works because JVM monitors are reentrant. For example, if users holds A and B and
        // A is already cached, only B is appended, but listeners still get both.
        for (userInfo in users) synchronized(friendListLock) {
            var exist = false
            for (friendInfo in friendList) {
                if (TextUtils.equals(friendInfo.userID, userInfo.userID)) {
                    exist = true
                    break
                }
            }
            if (!exist) {
                addFriendInfo(userInfo)
            }
        }
        for (listener in listeners) {
            listener.onFriendListAdded(users)
        }
        // Friend applications are reloaded after every add event, with showNotice true.
        getFriendApplicationList()
    }

    override fun onFriendListDeleted(userIDList: List<String>) {
        Log.i(tag, "onFriendListDeleted $userIDList")
        // The scan stops at the first entry matching each ID.
        for (userId in userIDList) synchronized(friendListLock) {
            val iterator = friendList.iterator()
            while (iterator.hasNext()) {
                val info = iterator.next()
                if (TextUtils.equals(info.userID, userId)) {
                    iterator.remove()
                    break
                }
            }
        }
        for (listener in listeners) {
            listener.onFriendListDeleted(userIDList)
        }
    }

    override fun onBlackListAdd(infoList: List<V2TIMFriendInfo>) {
        // The IDs are cached before the toast. black_list_added is shown once per event, whatever
        // the list size.
        for (info in infoList) addBlackListId(info.userID)
        Util.showToast(R.string.black_list_added)
    }

    override fun onBlackListDeleted(userList: List<String>) {
        // blackListIds is not changed here. Entries are removed from the cache only in
        // deleteFromBlackList's success path.
        if (isRemovingBlackList) {
            Util.showToast(R.string.black_list_removed)
            isRemovingBlackList = false
        } else {
            Util.showToast(R.string.black_list_deleted)
        }
    }

    /*
     *加入黑名单
     */
    @JvmOverloads
    fun addToBlackList(identify: String, callback: V2TIMValueCallback<MutableList<V2TIMFriendOperationResult>>? = null) {
        // The SDK takes a list, so the single ID is wrapped in one.
        val userList = ArrayList<String>()
        userList.add(identify)
        V2TIMManager.getFriendshipManager().addToBlackList(userList, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
            override fun onSuccess(timFriendResults: List<V2TIMFriendOperationResult>) {
                Log.d(tag, "addBlack onSuccess ")
                addBlackListId(identify)
                // The SDK list is cast to MutableList to match this method's callback type.
                callback?.onSuccess(timFriendResults as MutableList<V2TIMFriendOperationResult>)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                Log.e(tag, "addBlack onError $errorCode , $errorMsg")
                callback?.onError(errorCode, errorMsg)
            }

        })
    }

    @JvmOverloads
    fun blockUser(identify: String) {
        addToBlackList(identify)
    }

    fun isBlackListed(identify: String): Boolean {
        return synchronized(blackListLock) {
            // An empty identify returns false without searching.
            if (TextUtils.isEmpty(identify)) false else blackListIds.contains(identify)
        }
    }

    /*
     *从黑名单列表里移除
     */
    @JvmOverloads
    fun deleteFromBlackList(identify: String, callback: V2TIMValueCallback<List<V2TIMFriendOperationResult>>? = null) {
        val userList = ArrayList<String>()
        userList.add(identify)
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userList, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
            override fun onSuccess(v2TIMFriendResults: List<V2TIMFriendOperationResult>?) {
                Log.e(tag, "delBlack onSuccess ")
                // The ID is removed from the cache only on success. On error it stays listed.
                removeBlackListId(identify)
                callback?.onSuccess(v2TIMFriendResults)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                Log.e(tag, "delBlack onError $errorCode , $errorMsg")
                callback?.onError(errorCode, errorMsg)
            }

        })
    }

    @JvmOverloads
    fun unblockUser(identify: String) {
        deleteFromBlackList(identify)
    }

    /*
     *从好友列表里移除
     */
    @JvmOverloads
    fun deleteFromFriendList(identify: String, deleteType: Int,
                             callback: V2TIMValueCallback<MutableList<V2TIMFriendOperationResult>>? = null) {
        // This method does not touch friendList. Only onFriendListDeleted removes entries from it.
        val userList = ArrayList<String>()
        userList.add(identify)
        V2TIMManager.getFriendshipManager().deleteFromFriendList(userList,
                deleteType, object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
            override fun onSuccess(v2TIMFriendResults: List<V2TIMFriendOperationResult>?) {
                callback?.onSuccess(v2TIMFriendResults as MutableList<V2TIMFriendOperationResult>?)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                Log.e(tag, "deleteFromFriendList onError $errorCode , $errorMsg")
                callback?.onError(errorCode,errorMsg)
            }

        })
    }
}
