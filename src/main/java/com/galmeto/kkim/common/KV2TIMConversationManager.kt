package com.galmeto.kkim.common

import com.galmeto.basic.util.KKCollection
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkim.IMConversationSetting
import com.galmeto.kkim.KV2TIMConversation
import com.galmeto.kkim.filter.IConversationFilter
import com.galmeto.kkim.filter.MeshowConversationFilter
import com.galmeto.kkim.parser.ImSetTopOrRemoveTopParser
import com.galmeto.kkim.parser.ImTopConversionDataParser
import com.galmeto.kkim.request.GetTopConversionDataTask
import com.galmeto.kkim.request.RemovePrivateSessionTask
import com.galmeto.kkim.util.KKImKit
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

class KV2TIMConversationManager : V2TIMConversationListener()  {
    private val logTag = "reality-V2TIMConversationPresenter"
    private val filter: IConversationFilter = MeshowConversationFilter()
    private var listeners = ArrayList<KV2TIMConversationListener>()

    private val listenersLock = Any()

    private val conversationsLock = Any()
    private val conversations = ArrayList<KV2TIMConversation>()

    fun removeListener(listener: KV2TIMConversationListener?) {
        synchronized(listenersLock) {
            listener?.also {
                listeners.remove(it)
            }
        }
    }

    @JvmOverloads
    fun getTotalUnreadCount(callback: V2TIMValueCallback<Long?>?) {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object :
            V2TIMValueCallback<Long?> {
            override fun onSuccess(v2TIMConversationResult: Long?) {
                Log.logHttpReturn(logTag, "getTotalUnreadMessageCount message success total: $v2TIMConversationResult")
                callback?.onSuccess(v2TIMConversationResult)
            }

            override fun onError(code: Int, desc: String?) {
                Log.logError(logTag, "getTotalUnreadMessageCount error code: $code desc: $desc")
                callback?.onError(code, desc)
            }
        })
    }

    fun getConversation2(identify: String, callback: V2TIMValueCallback<KV2TIMConversation?>?) {
        V2TIMManager.getConversationManager().getConversation("c2c_$identify",  object : V2TIMValueCallback<V2TIMConversation?> {
            override fun onSuccess(conversation: V2TIMConversation?) {
                Log.logHttpReturn(logTag,  "getV2TIMConversation Success")
                callback?.onSuccess(KV2TIMConversation(conversation))
            }

            override fun onError(code: Int, desc: String?) {
                Log.logError(logTag, "getV2TIMConversation Failure, code: $code , desc: $desc")
                callback?.onError(code, desc)
            }
        })
    }

    fun forEachConversation(each: Callback1<KV2TIMConversation>) {
        synchronized(conversationsLock) {
            KKCollection.forEach(conversations, each)
        }
    }

    fun getConversationList2(): ArrayList<KV2TIMConversation> {
        synchronized(conversationsLock) {
            return conversations
        }
    }

    fun release() {
        synchronized(conversationsLock) {
            conversations.clear()
            V2TIMManager.getConversationManager().removeConversationListener(this)
        }
    }

     fun loadConversations() {
        if (CommonSetting.getInstance().isNeedLogin) {
            return
        }
        val identify = CommonSetting.getInstance().userId
        val token: String = CommonSetting.getInstance().token
        fetchConversationsFromServer(identify, token)
    }

    fun addListener(listener: KV2TIMConversationListener?) {
        synchronized(listenersLock) {
            listener?.also {
                if (!listeners.contains(it)) {
                    listeners.add(it)
                }
            }
        }
    }

    private fun clearConversationsLocked() {
        synchronized(conversationsLock) {
            conversations.clear()
        }
    }

    override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
        Log.logHttpReturn(logTag, "onConversationChanged " + conversationList.size);
        synchronized(conversationsLock) {
            for (elem in conversationList) {
                if (!filter.accepts(elem.userID)) {
                    val instance = KV2TIMConversation(elem)
                    conversations.remove(instance)
                    conversations.add(instance)
                }
            }
        }
        synchronized(listenersLock) {
            for (elem in listeners) {
                elem.onConversationChanged(conversationList)
            }
        }
    }

    override fun onNewConversation(conversationList: List<V2TIMConversation>) {
        Log.logHttpReturn(logTag, "onNewConversation " + conversationList.size)
        synchronized(conversationsLock) {
            for (elem in conversationList) {
                if (!filter.accepts(elem.userID)) {
                    val instance = KV2TIMConversation(elem)
                    conversations.remove(instance)
                    conversations.add(instance)
                }
            }
        }
        synchronized(listenersLock) {
            for (elem in listeners) {
                elem.onConversationChanged(conversationList)
            }
        }
    }

    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
        var total = totalUnreadCount
        Log.logHttpReturn(logTag, "onTotalUnreadMessageCountChanged $total")
        if (Global.isKScrectary()) {
            // 小助手(8)的未读数不计入总数
            getConversation2(KKImKit.toIdentify(8L), object : V2TIMValueCallback<KV2TIMConversation?> {
                override fun onSuccess(conversation: KV2TIMConversation?) {
                    if(conversation!= null) {
                        total -= conversation.unreadCount
                    }
                    Log.logHttpReturn(logTag, "onTotalUnreadMessageCountChanged 剔除小助手未读数量之后 $totalUnreadCount")
                    synchronized(listenersLock) {
                        for (elem in listeners) {
                            elem.onTotalUnreadCountChanged(total)
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    synchronized(listenersLock) {
                        for (elem in listeners) {
                            elem.onTotalUnreadCountChanged(total)
                        }
                    }
                }
            })
        } else {
            synchronized(listenersLock) {
                for (elem in listeners) {
                    elem.onTotalUnreadCountChanged(total)
                }
            }
        }
    }

    @JvmOverloads
    fun deleteConversation2(identify: String, listener: DeleteConversationListener? = null) {
        val task = RemovePrivateSessionTask(KKImKit.parseBangId(identify)) { parser: ImSetTopOrRemoveTopParser ->
            run {
                if (parser.isSuccess) {
                    V2TIMManager.getConversationManager()
                        .deleteConversation("c2c_$identify", object : V2TIMCallback {
                            override fun onError(code: Int, desc: String?) {
                                Log.logError(
                                    logTag,
                                    "deleteConversation Failure, code: $code , desc: $desc"
                                )
                                listener?.onC2cConversationDeleted(identify)
                                synchronized(listenersLock) {
                                    for (elem in listeners) {
                                        elem.onC2cConversationDeleted(identify)
                                    }
                                }
                            }

                            override fun onSuccess() {
                                Log.logHttpReturn(logTag, "deleteConversation Success")
                                synchronized(listenersLock) {
                                    for (elem in listeners) {
                                        elem.onGroupConversationDeleted(identify)
                                    }
                                }
                                listener?.onGroupConversationDeleted(identify)
                            }

                        })
                } else {
                    Log.logError(logTag, "RemovePrivateSessionTask Failure ")
                    listener?.onC2cConversationDeleted(identify)
                }
            }
        }
        HttpTaskManager.getInstance().submit(task)
    }

    companion object {
        private val instanceLazy: Lazy<KV2TIMConversationManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KV2TIMConversationManager()
        }

        fun getInstance(): KV2TIMConversationManager = instanceLazy.value
    }

    fun getListeners(): ArrayList<KV2TIMConversationListener> {
        return listeners
    }

    fun removeConversation(identify: String) {
        synchronized(conversationsLock) {
            val tmp = KV2TIMConversation(identify)
            conversations.remove(tmp)
        }
    }

    fun clearListeners() {
        synchronized(listenersLock) {
            listeners.clear()
        }
    }

    @JvmOverloads
    fun markC2CMessageAsRead2(s: String?, callback: V2TIMCallback? = null) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(s,  object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                Log.logError(logTag, "markC2CMessageAsRead error code: $code desc: $desc")
                callback?.onError(code, desc)
            }

            override fun onSuccess() {
                Log.logHttpReturn(logTag, "markC2CMessageAsRead message success")
                callback?.onSuccess()
            }
        })
    }

    fun setLoadingFromServer (loadingFromServer: Boolean) {
        this.loadingFromServer = loadingFromServer
    }

    fun sendC2CMessage(
        message: V2TIMMessage,
        identify: String,
        callback: V2TIMSendCallback<V2TIMMessage>?
    ) {
        V2TIMManager.getMessageManager().sendMessage(message, identify, null, 0, false, null,
            object: V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                    Log.logHttpReturn(logTag, "sendC2CMessage message success")
                    callback?.onSuccess(v2TIMMessage)
                }

                override fun onError(code: Int, desc: String?) {
                    Log.logError(logTag, "sendC2CMessage error code: $code desc: $desc")
                    callback?.onError(code, desc)
                }

                override fun onProgress(progress: Int) {
                    callback?.onProgress(progress)
                }

            })
    }

    private class PinConversationCallback: V2TIMCallback {
        var callback: V2TIMCallback? = null
        lateinit var manager:KV2TIMConversationManager
        override fun onError(code: Int, desc: String?) {
            Log.logError(manager.logTag, "pinConversation error code: $code desc: $desc")
            callback?.onError(code, desc)
        }

        override fun onSuccess() {
            Log.logHttpReturn(manager.logTag, "pinConversation success")
            callback?.onSuccess()
        }
    }

    fun getHistoryMessages(
        identify: String,
        count: Int,
        message: V2TIMMessage?,
        callback: V2TIMValueCallback<MutableList<V2TIMMessage>?>?
    ) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(identify, count, message, object :
            V2TIMValueCallback<MutableList<V2TIMMessage>?> {
            override fun onSuccess(msgList: MutableList<V2TIMMessage>?) {
                Log.logHttpReturn(logTag, "getC2CHistoryMessageList message success")
                callback?.onSuccess(msgList)
            }
            override fun onError(code: Int, desc: String) {
                Log.logError(logTag, "getC2CHistoryMessageList message error code: $code desc: $desc")
                callback?.onError(code, desc)
            }
        })
    }

    @JvmOverloads
    fun markAllMessageAsRead2(callback: V2TIMCallback? = null) {
        V2TIMManager.getMessageManager().markAllMessageAsRead(object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                Log.logError(logTag, "markAllMessageAsRead error code: $code desc: $desc")
                callback?.onError(code, desc)
            }

            override fun onSuccess() {
                Log.logHttpReturn(logTag, "markAllMessageAsRead success")
                callback?.onSuccess()
            }
        })
    }

    fun getConversationsByIds(
        conversationIDList: ArrayList<String>,
        callback: V2TIMValueCallback<MutableList<KV2TIMConversation>?>?) {
        V2TIMManager.getConversationManager().getConversationList(conversationIDList, object: V2TIMValueCallback<MutableList<V2TIMConversation>?> {
            override fun onSuccess(conversations: MutableList<V2TIMConversation>?) {
                Log.logHttpReturn(logTag,  "getV2TIMConversationList Success")
                val results = ArrayList<KV2TIMConversation>()
                conversations?.also { cons ->
                    for (conversation in cons) {
                        results.add(KV2TIMConversation(conversation))
                    }
                }
                callback?.onSuccess(results)
            }

            override fun onError(code: Int, desc: String?) {
                Log.logError(logTag, "getV2TIMConversationList Failure, code: $code , desc: $desc")
                callback?.onError(code, desc)
            }
        })
    }

    fun registerConversationListener() {
        V2TIMManager.getConversationManager().addConversationListener(this)
    }

    private var loadingFromServer = false
    fun isLoadingFromServer() = loadingFromServer

    fun addConversation(conversation: KV2TIMConversation) {
        synchronized(conversationsLock) {
            conversations.add(conversation)
        }
    }

    private fun fetchConversations(identifies: ArrayList<String>) {
        V2TIMManager.getConversationManager().getConversationList(
            identifies,
            object : V2TIMValueCallback<MutableList<V2TIMConversation>?> {
                override fun onSuccess(V2TIMConversationList: MutableList<V2TIMConversation>?) {
                    Log.logHttpReturn(logTag, "getV2TIMConversationList Success")
                    clearConversationsLocked()
                    V2TIMConversationList?.also { list ->
                        for (conversation in list) {
                            if (!filter.accepts(conversation.userID)) {
                                addConversation(KV2TIMConversation(conversation))
                            }
                        }
                    }
                    synchronized(conversationsLock) {
                        for (identify in identifies) {
                            val temp = KV2TIMConversation(KKImKit.stripC2cPrefix(identify))
                            if (!conversations.contains(temp)) {
                                conversations.add(temp)
                            }
                        }
                    }
                    loadingFromServer = false
                    synchronized(listenersLock) {
                        for (listener in getListeners()) {
                            listener.onSyncCompleted()
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    Log.logError(logTag, "getV2TIMConversationList Failure, code: $code , desc: $desc")
                }
            })
    }

    private fun fetchConversationsFromServer(identify: Long, token: String) {
        Log.logHttpReturn(logTag, "getConversationFromServer")
        loadingFromServer = true
        val task = GetTopConversionDataTask(identify, token) { parser: ImTopConversionDataParser ->
            run {
                if (parser.isSuccess) {
                    val list = ArrayList<String>()
                    parser.topSessionList?.also {
                        for (elem in it) {
                            list.add(KKImKit.c2cIdentify(elem))
                        }
                    }
                    parser.generalSessionList?.also {
                        for (elem in it) {
                            list.add(KKImKit.c2cIdentify(elem))
                        }
                    }
                    // 确保小助手(8)的会话在列表中
                    val assistantIdentify = KKImKit.c2cIdentify(8L)
                    if (!list.contains(assistantIdentify)) {
                        list.add(assistantIdentify)
                    }
                    IMConversationSetting.getInstance().setTopSessionList(parser.topSessionList)
                    fetchConversations(list)
                }
            }
        }
        HttpTaskManager.getInstance().submit(task)
    }
}
