/*
 * Manages the IM login for a uid through a process-wide singleton. It fetches an IM signature with
 * an HTTP task, then calls V2TIMManager.login, and retries the whole chain when either step fails,
 * up to a fixed attempt count. On success it sets isLoggedIn, registers the conversation and
 * message SDK listeners, notifies the login listeners and reloads the user, conversation and
 * friendship managers. The sdkListener object turns SDK events such as signature expiry or being
 * kicked offline into forced-logout callbacks. The listener list is only read or changed while
 * holding lock.
 */
package com.galmeto.kkim.common

import android.text.TextUtils
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkim.ImNewUserAutoSender
import com.galmeto.kkim.filter.ConversationMessageFilter
import com.galmeto.kkim.request.GetImSigTask
import com.galmeto.kkim.util.KKImKit
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo

class KV2TIMLoginManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance, even if several threads call
         * getLazyInstance at the same time.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KV2TIMLoginManager() }

        fun getLazyInstance(): KV2TIMLoginManager = lazyInstance.value
    }

    val tag = "reality-V2TIMLoginManager"

    /**
     * Counts signature requests since the last reset. Starting from 0, calls at counts 0, 1, 2 and
     * 3 each submit a task, which makes four requests. The next call sees 4, which is greater than
     * 3, and reports onLoginFailed instead.
     */
    private var loginAttempts = 0
    var isLoggedIn = false

    private val listeners = ArrayList<KV2TIMLoginListener>()
    private val lock = Any()


    /**
     * 使用Uid登录
     */
    fun loginWithUid(uid: Long) {
        Log.logHttpReturn(tag, "uid = $uid")
        // 重置登录重试次数
        loginAttempts = 0
        // 注销之前可能存在的消息监听
        KV2TIMMessageEvent.instance.clearListeners()
        // Both event hubs start the new login with empty listener lists.
        KV2TIMConversationManager.getInstance().clearListeners()
        requestImSig(uid)
    }

    /**
     * Does nothing unless logged in. The local state is reset and onLogout is sent as soon as the
     * SDK logout is requested, without waiting for its callback. The SDK message listener is
     * removed only if that logout succeeds.
     */
    fun logout3() {
        if (!isLoggedIn) {
            return
        }
        val manager = V2TIMManager.getInstance()
        manager.logout(object : V2TIMCallback {
            override fun onSuccess() {
                Log.logHttpReturn(tag, "logout onSuccess")
                // 取消消息监听
                KV2TIMMessageEvent.instance.unregisterSdkListener()
                // 重新开始message handler的处理
                ConversationMessageFilter.getInstance().registerListener()
            }

            override fun onError(code: Int, desc: String?) {
                Log.logError(tag, "logout onError $code , $desc")
            }
        })

        isLoggedIn = false
        loginAttempts = 0
        KV2TIMConversationManager.getInstance().release()
        synchronized(lock) {
            for (listener in listeners) {
                listener.onLogout()
            }
        }
    }

    /**
     * Removing before adding prevents duplicates, and re-adding an existing listener moves it to
     * the end, so it is notified last.
     */
    fun addListener(listener: KV2TIMLoginListener?) {
        synchronized(lock) {
            if (null != listener) {
                listeners.remove(listener)
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: KV2TIMLoginListener?) {
        synchronized(lock) {
            if (null != listener) {
                listeners.remove(listener)
            }
        }
    }

    /**
     * Public so that it can be registered with the SDK. Each event is forwarded to the login
     * listeners while holding lock.
     */
    val sdkListener = object : V2TIMSDKListener() {

        override fun onSelfInfoUpdated(info: V2TIMUserFullInfo) {
            Log.logHttpReturn(tag, "receive message onSelfInfoUpdated")
            synchronized(lock) {
                for (listener in listeners) {
                    listener.onSelfInfoUpdated(info)
                }
            }
        }

        override fun onUserSigExpired() {
            Log.logHttpReturn(tag, "receive message onUserSigExpired")
            // 标识登录状态失败
            isLoggedIn = false
            synchronized(lock) {
                for (listener in listeners) {
                    listener.onForcedLogout()
                }
            }
        }

        override fun onKickedOffline() {
            Log.logHttpReturn(tag, "receive message onKickedOffline")
            // 标识登录状态失败
            isLoggedIn = false
            synchronized(lock) {
                for (listener in listeners) {
                    listener.onForcedLogout()
                }
            }
        }
    }


    /**
     * Each call, including the recursive retries below, counts against the attempt cap. The
     * request uses the stored token from CommonSetting.
     */
    private fun requestImSig(uid: Long) {
        if (loginAttempts > 3) {
            Log.logHttpReturn(tag, "try to login 3 times, login failed")
            synchronized(lock) {
                for (listener in listeners) {
                    listener.onLoginFailed()
                }
            }
            return
        }
        Log.logHttpReturn(tag, "try to login $loginAttempts times")
        val getImSigTask = GetImSigTask(uid, { parser ->
            if (parser.isSuccess) {
                val imSig = parser.sig
                Log.logVerbose(tag, "GetImSigTask HTTP_OK")
                // 重新开始message handler的处理
                resetMessageFilter()
                // IM 登录
                loginIm(uid, imSig)
            } else {
                Log.logError(tag, "GetImSigTask failed : " + parser.resultCode)
                // An HTTP failure retries at once and consumes another attempt.
                requestImSig(uid)
            }
        }, CommonSetting.getInstance().token)
        HttpTaskManager.getInstance().submit(getImSigTask)
        // The counter rises after the task is submitted, so the first request logs "0 times".
        loginAttempts++
    }

    private fun resetMessageFilter() {
        ConversationMessageFilter.getInstance().attachPendingFilters()
    }

    private fun loginIm(uid: Long, imSig: String?) {
        val userId = KKImKit.bangIdentify(uid)
        // A null signature ends the attempt silently, with no listener callback and no further
        // retry.
        if (imSig == null) return

        val manager = V2TIMManager.getInstance()
        manager.login(userId, imSig, object : V2TIMCallback {
            override fun onSuccess() {
                Log.logHttpReturn(tag, "loginIM onSuccess")
                // 标识登录状态完成
                isLoggedIn = true
                // The SDK listeners are attached only after the SDK confirms the login.
                KV2TIMConversationManager.getInstance().registerConversationListener()
                // 注册消息监听
                KV2TIMMessageEvent.instance.registerSdkListener()
                synchronized(lock) {
                    for (listener in listeners) {
                        listener.onLoginSuccess()
                    }

                    // 清空之前的数据
                    clearAllManagers()
                }

                // 重置重试次数
                loginAttempts = 0

                // IM登录成功自动开启新用户主动消息
                ImNewUserAutoSender.start()
            }

            override fun onError(code: Int, desc: String?) {
                isLoggedIn = false

                // The toast appears only when the source code setting equals "108". The failure
                // callbacks and the retry below run either way.
                if (TextUtils.equals(CommonSetting.getInstance().sourceCode, "108")) {
                    Util.showToastOnUiThread("IM login failed: $code $desc")
                }

                synchronized(lock) {
                    for (listener in listeners) {
                        listener.onLoginFailed()
                    }
                }

                // Every failed IM login notifies onLoginFailed before it retries, so listeners can
                // receive several failure callbacks. When the cap is reached, they receive one
                // more.
                requestImSig(uid)
            }
        })
    }

    /**
     * Despite its name, this reloads the logged-in user's info and the conversation list and
     * clears only the friendship data.
     */
    private fun clearAllManagers() {
        // 清除之前的用户信息
        KV2TIMUserInfoManager.instance.loadLoginUserInfo()
        KV2TIMConversationManager.getInstance().loadConversations()
        // 清除所有的好友信息
        KV2TIMFriendShipManager.instance.clearAll()
    }
}
