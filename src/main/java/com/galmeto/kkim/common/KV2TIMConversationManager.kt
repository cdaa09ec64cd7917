/*
 * Keeps a process-wide cache of one-to-one IM conversations on top of the V2TIM SDK. It passes SDK
 * events on to registered KV2TIMConversationListener objects, and it wraps SDK calls for reading,
 * sending, deleting and marking messages with logging before passing results on. A load starts in
 * loadConversations, which asks the server for pinned and ordinary session IDs, resolves them
 * through the SDK in fetchConversations, rebuilds the cache and then calls onSyncCompleted on each
 * listener. After registerConversationListener, SDK change events update the same cache and
 * trigger a recount of the unread total, which listeners receive through
 * onTotalUnreadCountChanged. The cache and the listener list each have their own lock, and the
 * private extensions at the end build conversation-wide SDK calls from paged listing and per-ID
 * lookups.
 */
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
import com.tencent.imsdk.v2.V2TIMConversationManager
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.util.concurrent.atomic.AtomicInteger

import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

/**
 * Reached through getInstance and acts as its own SDK conversation listener, so the override
 * methods below receive events only after registerConversationListener.
 */
class KV2TIMConversationManager : V2TIMConversationListener()  {
    private val logTag = "reality-V2TIMConversationPresenter"
    /**
     * Conversations whose userID this filter accepts are kept out of the cache by the change
     * handlers, updateConversationMeta and fetchConversations, while listeners still see them in
     * the raw change lists.
     */
    private val filter: IConversationFilter = MeshowConversationFilter()
    /**
     * Read and changed under listenersLock; addListener ignores null and skips duplicates, so each
     * listener is notified once per event.
     */
    private var listeners = ArrayList<KV2TIMConversationListener>()

    private val listenersLock = Any()

    private val conversationsLock = Any()
    /**
     * Guarded by conversationsLock; holds SDK-backed entries and, after a server sync, placeholder
     * entries built from bare IDs, with KV2TIMConversation equality deciding replacement and
     * removal.
     */
    private val conversations = ArrayList<KV2TIMConversation>()

    /**
     * Null is ignored, and removing a listener that is not registered changes nothing.
     */
    fun removeListener(listener: KV2TIMConversationListener?) {
        synchronized(listenersLock) {
            listener?.also {
                listeners.remove(it)
            }
        }
    }

    /**
     * Logs the SDK total and forwards it unchanged, null included; unlike refreshTotalUnreadCount
     * it subtracts nothing and does not notify registered listeners.
     */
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

    /**
     * Prefixes identify with "c2c_" to form the SDK's C2C conversation ID and wraps whatever the
     * SDK returns, so a successful callback always receives a non-null KV2TIMConversation.
     */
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

    /**
     * Holds conversationsLock while KKCollection.forEach hands the cached entries to each, so
     * cache updates from the other methods wait until it returns.
     */
    fun forEachConversation(each: Callback1<KV2TIMConversation>) {
        synchronized(conversationsLock) {
            KKCollection.forEach(conversations, each)
        }
    }

    /**
     * Returns the cached list itself rather than a copy, so later changes show through it and any
     * iteration by the caller happens outside the lock.
     */
    fun getConversationList2(): ArrayList<KV2TIMConversation> {
        synchronized(conversationsLock) {
            return conversations
        }
    }

    /**
     * Empties the cache and detaches the SDK listener; registered listeners remain until
     * clearListeners, and SDK events stop until registerConversationListener runs again.
     */
    fun release() {
        synchronized(conversationsLock) {
            conversations.clear()
            V2TIMManager.getConversationManager().setConversationListener(null)
        }
    }

     /**
      * Does nothing while the user still needs to log in; otherwise starts a server sync with the
      * current user ID and token, whose outcome reaches listeners through onSyncCompleted.
      */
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

    /**
     * Sends no event and leaves listeners alone; fetchConversations calls it before refilling the
     * cache.
     */
    fun clearConversations() {
        synchronized(conversationsLock) {
            conversations.clear()
        }
    }

    /**
     * Removing and then adding each unfiltered wrapper replaces any equal cached entry and moves
     * it to the end, so the list ends with the most recently changed conversations. Listeners then
     * get the full unfiltered list outside the cache lock, and the unread total is recounted.
     */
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
        refreshTotalUnreadCount()
    }

    /**
     * Updates the cache exactly like onConversationChanged and notifies listeners through
     * onConversationChanged too, so they need no separate handling for new conversations.
     */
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
        refreshTotalUnreadCount()
    }

    /**
     * The 5.1.62 SDK has no total-unread callback, so the total is computed again after every
     * conversation change and passed to onTotalUnreadMessageCountChanged.
     */
    private fun refreshTotalUnreadCount() {
        // Runs after every change event; a failure is only logged, so listeners keep the last
        // total they received.
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object : V2TIMValueCallback<Long?> {
            override fun onSuccess(total: Long?) {
                onTotalUnreadMessageCountChanged(total ?: 0L)
            }

            override fun onError(code: Int, desc: String?) {
                Log.logError(logTag, "getTotalUnreadMessageCount error code: $code desc: $desc")
            }
        })
    }

    /**
     * When Global.isKScrectary() holds, the unread count of the conversation from
     * KKImKit.bangIdentify(8L) is subtracted before listeners hear of it: a total of 12 with 3
     * unread there gives 9. If that lookup fails, listeners get the unadjusted total.
     */
    fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
        var total = totalUnreadCount
        Log.logHttpReturn(logTag, "onTotalUnreadMessageCountChanged $total")
        if (Global.isKScrectary()) {
            // 小助手(8)的未读数不计入总数
            getConversation2(KKImKit.bangIdentify(8L), object : V2TIMValueCallback<KV2TIMConversation?> {
                override fun onSuccess(conversation: KV2TIMConversation?) {
                    if(conversation!= null) {
                        // total is captured by this callback, so the subtraction changes the value
                        // handed to the listeners below.
                        total -= conversation.getUnreadCount()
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

    /**
     * Deletion takes two steps: the server drops the private session for the ID from
     * KKImKit.parseBangId, and only on success is the SDK conversation "c2c_" + identify deleted.
     * The cache is not touched here; removeConversation does that separately.
     */
    @JvmOverloads
    fun deleteConversation2(identify: String, listener: DeleteConversationListener? = null) {
        val task = RemovePrivateSessionTask(KKImKit.parseBangId(identify)) { parser: ImSetTopOrRemoveTopParser ->
            run {
                if (parser.isSuccess) {
                    // On SDK failure the caller's listener hears first and registered listeners
                    // get onC2cConversationDeleted; on success registered listeners get
                    // onGroupConversationDeleted first and the caller's listener last.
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
                    // On server failure only the caller's listener is told, through
                    // onC2cConversationDeleted; registered listeners hear nothing and the SDK
                    // conversation stays.
                    Log.logError(logTag, "RemovePrivateSessionTask Failure ")
                    listener?.onC2cConversationDeleted(identify)
                }
            }
        }
        // The lambda above is the task's completion handler; nothing is deleted until it reports
        // success.
        HttpTaskManager.getInstance().submit(task)
    }

    companion object {
        /**
         * SYNCHRONIZED mode creates the manager once even when several threads ask first, and
         * getInstance and getLazyInstance return that same object.
         */
        private val instanceLazy: Lazy<KV2TIMConversationManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KV2TIMConversationManager()
        }

        fun getInstance(): KV2TIMConversationManager = instanceLazy.value

        fun getLazyInstance(): KV2TIMConversationManager = instanceLazy.value
    }

    /**
     * Hands out the live list without taking listenersLock; callers that iterate it, as
     * fetchConversations does, hold the lock themselves.
     */
    fun getListeners(): ArrayList<KV2TIMConversationListener> {
        return listeners
    }

    /**
     * The wrapper is built from the bare ID only to match by equality; nothing is removed if no
     * cached entry equals it, and listeners are not told.
     */
    fun removeConversation(identify: String) {
        synchronized(conversationsLock) {
            val tmp = KV2TIMConversation(identify)
            conversations.remove(tmp)
        }
    }

    /**
     * The SDK listener set by registerConversationListener is unaffected; only this class's own
     * fan-out stops.
     */
    fun clearListeners() {
        synchronized(listenersLock) {
            listeners.clear()
        }
    }

    /**
     * Passes s straight to the SDK as the user whose C2C messages become read, then logs and
     * forwards the outcome.
     */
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

    /**
     * Overrides the flag that the server sync sets true on start and false after
     * fetchConversations succeeds.
     */
    fun setLoadingFromServer (loadingFromServer: Boolean) {
        this.loadingFromServer = loadingFromServer
    }

    fun sendC2CMessage(
        message: V2TIMMessage,
        identify: String,
        callback: V2TIMSendCallback<V2TIMMessage>?
    ) {
        // Sends to identify as receiver with no group ID, priority 0, not limited to online users
        // and without offline push info; progress is forwarded without logging.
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

    /**
     * Logs pin results with the owning manager's tag and forwards them to callback; manager is
     * lateinit, so it must be assigned before the SDK calls back or reading it throws.
     */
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
        // message is the anchor handed to the SDK and count limits how many messages come back;
        // results and errors are forwarded after logging.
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

    /**
     * Logs and forwards the outcome of marking every conversation read; through the extension
     * below, one failed conversation makes the whole call report an error.
     */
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
        // Wraps each SDK conversation in the order returned, and a null list gives an empty result
        // rather than an error; with the ID-lookup extension below, IDs that failed are simply
        // absent.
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

    /**
     * Until this runs, the override methods above get no SDK events and the cache changes only
     * through server syncs and direct calls.
     */
    fun registerConversationListener() {
        V2TIMManager.getConversationManager().setConversationListener(this)
    }

    /**
     * Set true when a server sync starts and false only when fetchConversations succeeds, so a
     * failed server or SDK step leaves it true.
     */
    private var loadingFromServer = false
    fun isLoadingFromServer() = loadingFromServer

    /**
     * Reloads one C2C conversation from the SDK and replaces its cached entry, e.g. after a new
     * message. Filtered users are not cached.
     */
    fun updateConversationMeta(userId: String?, callback: V2TIMValueCallback<KV2TIMConversation?>?) {
        // A null userId returns at once without calling callback.
        if (userId == null) return
        getConversation2(userId, object : V2TIMValueCallback<KV2TIMConversation?> {
            override fun onSuccess(conversation: KV2TIMConversation?) {
                // Filtered users get no cache entry but the callback still receives the
                // conversation; remove then add replaces an equal entry and moves it to the end.
                if (conversation != null && !filter.accepts(userId)) {
                    synchronized(conversationsLock) {
                        conversations.remove(conversation)
                        conversations.add(conversation)
                    }
                }
                callback?.onSuccess(conversation)
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc)
            }
        })
    }

    /**
     * Appends without the equality check the other paths use, so callers decide whether duplicates
     * may appear.
     */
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
                    // Rebuilds the cache from scratch: the old entries go, then only SDK results
                    // outside the filter are added.
                    clearConversations()
                    V2TIMConversationList?.also { list ->
                        for (conversation in list) {
                            if (!filter.accepts(conversation.userID)) {
                                addConversation(KV2TIMConversation(conversation))
                            }
                        }
                    }
                    // Each requested ID without an equal entry gets a placeholder built from
                    // KKImKit.stripC2cPrefix, filtered IDs included. Only after this is the flag
                    // cleared and onSyncCompleted sent.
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

                // A failed lookup only logs, so the cache keeps its previous contents,
                // loadingFromServer stays true and listeners get no onSyncCompleted.
                override fun onError(code: Int, desc: String?) {
                    Log.logError(logTag, "getV2TIMConversationList Failure, code: $code , desc: $desc")
                }
            })
    }

    private fun fetchConversationsFromServer(identify: Long, token: String) {
        Log.logHttpReturn(logTag, "getConversationFromServer")
        loadingFromServer = true
        // The handler turns the pinned IDs, then the ordinary ones, into SDK IDs with
        // KKImKit.c2cIdentify, keeping that order, and appends the one for 8L if missing. It loads
        // pin settings from the pinned list and resolves everything through the SDK; on server
        // failure it does nothing further.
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
                    IMConversationSetting.getCache().loadSettings(parser.topSessionList)
                    fetchConversations(list)
                }
            }
        }
        HttpTaskManager.getInstance().submit(task)
    }
}

/*
 * The served imsdk 5.1.62 lacks these V2TIM calls of later SDKs. They are built here from the
 * 5.1.62 API (paged getConversationList, getConversation, markC2C/GroupMessageAsRead). A real SDK
 * member with the same signature takes precedence over these extensions.
 */

private const val CONVERSATION_PAGE_SIZE = 100

/** Loads every conversation page by page, starting at nextSeq, and hands over the whole list. */
private fun V2TIMConversationManager.loadAllConversations(
    nextSeq: Long,
    collected: MutableList<V2TIMConversation>,
    callback: V2TIMValueCallback<MutableList<V2TIMConversation>>
) {
    // Requests pages of CONVERSATION_PAGE_SIZE entries and recurses with the returned nextSeq
    // until isFinished, adding every page to the same collected list: 230 conversations take three
    // calls, of 100, 100 and 30. An error on any page discards what was collected and reports only
    // that error.
    getConversationList(nextSeq, CONVERSATION_PAGE_SIZE, object : V2TIMValueCallback<V2TIMConversationResult> {
        override fun onSuccess(result: V2TIMConversationResult) {
            result.conversationList?.let { collected.addAll(it) }
            if (result.isFinished) {
                callback.onSuccess(collected)
            } else {
                loadAllConversations(result.nextSeq, collected, callback)
            }
        }

        override fun onError(code: Int, desc: String?) {
            callback.onError(code, desc)
        }
    })
}

/** Sum of the unread counts of all conversations. */
private fun V2TIMConversationManager.getTotalUnreadMessageCount(callback: V2TIMValueCallback<Long?>) {
    // Each call starts at sequence 0 with a fresh list, so totals never mix between calls; counts
    // are summed as Long and a successful total is never null.
    loadAllConversations(0L, ArrayList(), object : V2TIMValueCallback<MutableList<V2TIMConversation>> {
        override fun onSuccess(list: MutableList<V2TIMConversation>) {
            var total = 0L
            for (conversation in list) {
                total += conversation.unreadCount
            }
            callback.onSuccess(total)
        }

        override fun onError(code: Int, desc: String?) {
            callback.onError(code, desc)
        }
    })
}

/**
 * Looks up each conversation ID. The result keeps the order of the IDs and leaves out the ones
 * that failed; the error is reported only when every lookup failed.
 */
private fun V2TIMConversationManager.getConversationList(
    conversationIDList: List<String>,
    callback: V2TIMValueCallback<MutableList<V2TIMConversation>?>
) {
    // An empty ID list succeeds at once with an empty list and makes no SDK call.
    if (conversationIDList.isEmpty()) {
        callback.onSuccess(ArrayList())
        return
    }
    // found keeps each result at its ID's index so the output order matches the input, and pending
    // counts lookups still outstanding.
    val found = arrayOfNulls<V2TIMConversation>(conversationIDList.size)
    val pending = AtomicInteger(conversationIDList.size)
    var lastErrorCode = 0
    var lastErrorDesc: String? = null
    conversationIDList.forEachIndexed { index, conversationID ->
        getConversation(conversationID, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation?) {
                found[index] = conversation
                finish()
            }

            override fun onError(code: Int, desc: String?) {
                lastErrorCode = code
                // desc is stored as "" when null, so a non-null lastErrorDesc alone shows that
                // some lookup failed.
                lastErrorDesc = desc ?: ""
                finish()
            }

            private fun finish() {
                // Only the callback that brings pending to zero reports, so the caller hears
                // exactly once. For IDs a, b, c where b fails, the result is [a, c]; if all three
                // fail, the error reported is the last to arrive. A success that yields null
                // counts as missing but not as an error.
                if (pending.decrementAndGet() != 0) return
                val results = found.filterNotNull().toMutableList()
                if (results.isEmpty() && lastErrorDesc != null) {
                    callback.onError(lastErrorCode, lastErrorDesc)
                } else {
                    callback.onSuccess(results)
                }
            }
        })
    }
}

/**
 * Marks every conversation that has unread messages as read, C2C by user ID and groups by group
 * ID. The callback runs once all are done, with the last error if any of them failed.
 */
private fun V2TIMMessageManager.markAllMessageAsRead(callback: V2TIMCallback) {
    // Loads every page first, then sends one mark-read call per conversation that has unread
    // messages.
    V2TIMManager.getConversationManager().loadAllConversations(0L, ArrayList(),
        object : V2TIMValueCallback<MutableList<V2TIMConversation>> {
            override fun onSuccess(list: MutableList<V2TIMConversation>) {
                val unread = list.filter { it.unreadCount > 0 }
                // With nothing unread, the callback succeeds at once without any mark call.
                if (unread.isEmpty()) {
                    callback.onSuccess()
                    return
                }
                val pending = AtomicInteger(unread.size)
                var lastErrorCode = 0
                var lastErrorDesc: String? = null
                // This single callback is shared by every mark call, and the one that brings
                // pending to zero reports the combined outcome.
                val each = object : V2TIMCallback {
                    override fun onSuccess() {
                        finish()
                    }

                    override fun onError(code: Int, desc: String?) {
                        lastErrorCode = code
                        lastErrorDesc = desc ?: ""
                        finish()
                    }

                    private fun finish() {
                        if (pending.decrementAndGet() != 0) return
                        // Any failure turns the whole result into an error carrying the last
                        // failure: with three unread conversations and one failing, onError is
                        // called once, after all three finish.
                        if (lastErrorDesc != null) {
                            callback.onError(lastErrorCode, lastErrorDesc)
                        } else {
                            callback.onSuccess()
                        }
                    }
                }
                for (conversation in unread) {
                    // Group conversations are marked by groupID, every other type by userID.
                    if (conversation.type == V2TIMConversation.V2TIM_GROUP) {
                        markGroupMessageAsRead(conversation.groupID, each)
                    } else {
                        markC2CMessageAsRead(conversation.userID, each)
                    }
                }
            }

            // A failed page load ends the call before anything is marked.
            override fun onError(code: Int, desc: String?) {
                callback.onError(code, desc)
            }
        })
}
