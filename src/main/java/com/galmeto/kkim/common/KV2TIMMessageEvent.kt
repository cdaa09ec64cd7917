/*
 * Acts as a singleton hub between the SDK's advanced message listener and the app's message
 * listeners. Incoming SDK messages are wrapped by MessageFactory. Those marked filtered or with
 * empty display text are dropped, and the rest update the conversation metadata and then reach
 * every listener. dispatchMessage handles messages passed in directly: card messages go to
 * messageHandler on the main thread and are then deleted from local storage, empty messages are
 * deleted, and all others are broadcast. Listener-list changes and broadcasts hold lock.
 */
package com.galmeto.kkim.common

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkim.MessageFactory
import com.galmeto.kkim.filter.IMMessageHandler
import com.galmeto.kkim.util.IMDetailUtil
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage

class KV2TIMMessageEvent {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED){ KV2TIMMessageEvent() }

        val instance: KV2TIMMessageEvent
            get() = lazyInstance.value

        fun getLazyInstance(): KV2TIMMessageEvent = lazyInstance.value
    }

    private val tag = "reality-V2TIMMessageEvent"
    private val listeners = ArrayList<KV2TIMAdvancedMsgListener>()
    private val lock = Any()

    fun setMessageHandler(handler: IMMessageHandler?) {
        messageHandler = handler
    }

    private val advancedMsgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(message: V2TIMMessage?) {
            if (null == message) return
            Log.logHttpReturn(tag, "onRecvNewMessage ${message.sender} ")
            val wrapper = MessageFactory.createMessage(message)
            // A null wrapper is not dropped here, so that message still updates the metadata and
            // reaches the listeners.
            if (wrapper != null && (TextUtils.isEmpty(wrapper.displayText) || wrapper.filtered)) {
                // 需要过滤掉的消息，都是不需要更新列表的消息
                return
            }
            // The conversation metadata for the sender's userID is refreshed before the listeners
            // are told.
            KV2TIMConversationManager.getInstance().updateConversationMeta(message.userID, null)
            synchronized(lock) {
                for (listener in listeners) {
                    listener.onNewMessage(message)
                }
            }
        }
    }


    fun registerSdkListener() {
        val manager = V2TIMManager.getMessageManager()
        manager.addAdvancedMsgListener(advancedMsgListener)
    }

    fun unregisterSdkListener() {
        val manager = V2TIMManager.getMessageManager()
        manager.removeAdvancedMsgListener(advancedMsgListener)
    }

    /**
     * The contains check ignores duplicates and keeps an existing listener in its original
     * position.
     */
    fun addListener(listener: KV2TIMAdvancedMsgListener) {
        synchronized(lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: KV2TIMAdvancedMsgListener) {
        synchronized(lock) {
            listeners.remove(listener)
        }
    }

    fun clearListeners() {
        synchronized(lock) {
            listeners.clear()
        }
    }

    /**
     * Set through setMessageHandler. Card messages are silently ignored while it is null, but they
     * are still deleted.
     */
    private var messageHandler: IMMessageHandler? = null

    fun dispatchMessage(message: V2TIMMessage?) {
        if (message == null) return
        // Unlike the live listener, a message that MessageFactory cannot wrap is dropped here.
        val wrapper = MessageFactory.createMessage(message) ?: return
        val currentMessage = wrapper.v2Message
        // 名片消息交给 messageHandler 处理，不分发给监听者
        if(IMDetailUtil.isCardMessage(currentMessage)) {
            val messages = ArrayList<V2TIMMessage>()
            messages.add(currentMessage)
            // The handler always runs on the main thread: directly when already there, otherwise
            // posted to the main looper.
            if (Util.isMainThread()) {
                messageHandler?.handleMessage(currentMessage)
            } else {
                Handler(Looper.getMainLooper()).post {
                    messageHandler?.handleMessage(currentMessage)
                }
            }

            // 删除名片消息
            V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(currentMessage, null)
            return
        }

        // A non-card message with empty display text is removed from local storage and never
        // broadcast.
        if (TextUtils.isEmpty(wrapper.displayText)) {
            // 删除空消息
            V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, null)
            return
        }

        synchronized(lock) {
            for (listener in listeners) {
                listener.onNewMessage(message)
            }
        }
    }

}
