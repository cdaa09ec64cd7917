/*
 * A single shared manager (instance) submits the chat requests (init, a history page and sending a
 * user message) through HttpTaskManager, and turns each response into calls on the caller's
 * callback. It also builds user, system and hint messages locally. It keeps at most one
 * AIDrawFetchTask per Context class name, so starting a new drawing poll for a screen stops the
 * previous one. Every response handler unwraps the parser with !!, so a null parser throws instead
 * of reaching the callback.
 */
package com.galmeto.kkai.talk.common

import android.content.Context
import android.text.TextUtils
import com.galmeto.kkai.R
import com.galmeto.kkai.talk.model.AIChatInitModel
import com.galmeto.kkai.talk.model.AIHistoryMessage
import com.galmeto.kkai.talk.model.AIMessage
import com.galmeto.kkai.talk.model.AISystemMessage
import com.galmeto.kkai.talk.model.AITalkMessage
import com.galmeto.kkai.talk.model.AITalkResponseMessage
import com.galmeto.kkai.talk.request.AIChatHistoryRequest
import com.galmeto.kkai.talk.request.AIChatInitRequest
import com.galmeto.kkai.talk.request.AIChatRequest
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import java.util.Collections

class AITalkMessageManager {
    /**
     * Keyed by context.javaClass.name, so two live instances of the same Activity class share one
     * slot. A plain HashMap, with no locking.
     */
    private val fetchTasks = HashMap<String, AIDrawFetchTask>()
    /**
     * Orders history oldest first by createTime.
     */
    private val historyComparator = Comparator<AIHistoryMessage> { message1: AIHistoryMessage, message2: AIHistoryMessage ->
        compareByCreateTime(
            message1,
            message2,
        )
    }

    /**
     * The callback gets the init data on success and null on failure.
     */
    fun initChat(
        context: Context?,
        back: IAITalkInitCallback?,
    ) {
        HttpTaskManager.getInstance().submit(
            AIChatInitRequest(
                context,
            ) { parser: ObjectValueParser<CommonBean<AIChatInitModel>>? ->
                onInitResponse(
                    back,
                    parser!!,
                )
            },
        )
    }

    /**
     * messageId and pageSize are passed to the request unchanged. The page arrives sorted oldest
     * first.
     */
    fun fetchHistory(
        context: Context?,
        messageId: Long?,
        pageSize: Int,
        back: IAITalkHistoryCallback?,
    ) {
        HttpTaskManager.getInstance().submit(
            AIChatHistoryRequest(
                context,
                messageId,
                pageSize,
            ) { parser: ObjectValueParser<CommonBean<ArrayList<AIHistoryMessage>>>? ->
                onHistoryResponse(
                    back,
                    this,
                    parser!!,
                )
            },
        )
    }

    /**
     * On success, the reply is stamped with the local clock and STATUS_SUCCESS is set on both the
     * reply and the sent message; then onReply runs, followed by onPaintingKey. On failure, a
     * placeholder reply with STATUS_ERROR is bound to the message id, and onPaintingKey is not
     * called.
     */
    private fun onMessageResponse(message: AITalkMessage, callback: IAITalkMessageCallback?, parser: ObjectValueParser<CommonBean<AITalkResponseMessage>>) {
        if (parser.isSuccess) {
            val response: CommonBean<AITalkResponseMessage>? = parser.getValue()
            if (null != response) {
                val talkResponse = response.data
                if (talkResponse != null) {
                    talkResponse.createTime = System.currentTimeMillis()
                    talkResponse.status = STATUS_SUCCESS
                    message.status = STATUS_SUCCESS
                    callback?.onReply(message, talkResponse)
                    callback?.onPaintingKey(talkResponse.paintingKey)
                }
            }
        } else {
            val response = AITalkResponseMessage()
            response.status = STATUS_ERROR
            response.bindMessageId = message.messageId
            val errorCode = parser.getResultCode()
            // Two result codes map to fixed string resources. Otherwise the server message is
            // shown if it is non-empty, and no toast appears when it is empty.
            if (errorCode == 40001005L) {
                Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.ai_talk_error_tip))
            } else if (errorCode == 40001003L) {
                Util.showToastOnUiThread(
                    ResourceUtil.getStringFormatted(
                        R.string.ai_talk_error_nickname_tip,
                        AIChatInfoManager.instance.getInfo()?.aiNickname,
                    ),
                )
            } else if (!TextUtils.isEmpty(parser.message)) {
                Util.showToastOnUiThread(parser.message)
            }
            message.status = STATUS_ERROR
            callback?.onReply(message, response)
        }
    }

    /**
     * The id is the user id, a dash and the current millis, so user 42 at millis 123456 gives
     * "42-123456". Two messages created in the same millisecond get the same id.
     */
    private fun generateMessageId(): String {
        return (CommonSetting.getInstance().userId).toString() + "-" + System.currentTimeMillis()
    }

    /**
     * A null message gives a null bindMessageId. The hint is formatted with the AI nickname, which
     * is null when no chat info is loaded.
     */
    fun createHintResponse(message: AITalkMessage?): AITalkResponseMessage {
        val response = AITalkResponseMessage()
        response.bindMessageId = message?.messageId
        response.hint = ResourceUtil.getStringFormatted(
            R.string.ai_talk_reply_hint,
            AIChatInfoManager.instance.getInfo()?.aiNickname,
        )
        return response
    }

    /**
     * Any task already registered for this Context class is cancelled and replaced before the new
     * one starts. The default 5000 ms matches the polling interval.
     */
    fun startFetchTaskWithDelay(
        context: Context,
        fetchTask: AIDrawFetchTask,
        delay: Long = 5000L,
    ) {
        val prevFetch = fetchTasks.get(context.javaClass.getName())
        prevFetch?.cancelPolling()
        fetchTasks.remove(context.javaClass.getName())
        fetchTasks.put(context.javaClass.getName(), fetchTask)
        fetchTask.startPolling(delay)
    }

    fun startFetchTaskImmediately(
        context: Context,
        fetchTask: AIDrawFetchTask,
    ) {
        // A delay of 0 runs the first fetch as soon as the timer starts.
        startFetchTaskWithDelay(context, fetchTask, 0L)
    }

    fun sendMessage(context: Context?, message: AITalkMessage, callback: IAITalkMessageCallback?) {
        // messageId is sent with the content so that an error reply can be bound back to this
        // message.
        val call = AIChatRequest(
            context,
            message.content,
            message.messageId,
        ) { parser: ObjectValueParser<CommonBean<AITalkResponseMessage>>? ->
            this.onMessageResponse(
                message,
                callback,
                parser!!,
            )
        }
        HttpTaskManager.getInstance().submit(call)
    }

    fun createSystemMessage(content: String?): AISystemMessage {
        val message = AISystemMessage()
        message.content = content
        return message
    }

    fun createUserMessage(content: String): AITalkMessage {
        val message = AITalkMessage()
        message.messageId = generateMessageId()
        message.content = content
        return message
    }

    /**
     * Does nothing if no task is registered for this Context class.
     */
    fun stopFetchTask(context: Context) {
        val prevFetch = fetchTasks.get(context.javaClass.getName())
        prevFetch?.cancelPolling()
        fetchTasks.remove(context.javaClass.getName())
    }

    companion object {
        /**
         * These values are written to both the sent message and its reply.
         */
        private const val STATUS_SUCCESS = 1
        private const val STATUS_ERROR = -1

        /**
         * Created on first access, and Kotlin's default lazy is synchronized.
         */
        val instance: AITalkMessageManager by lazy { AITalkMessageManager() }

        /**
         * Returns only -1, 0 or 1; for example, createTimes 5 and 3 give 1.
         */
        private fun compareByCreateTime(historyMessage1: AIHistoryMessage, historyMessage2: AIHistoryMessage): Int {
            return if (historyMessage1.createTime > historyMessage2.createTime) {
                1
            } else if (historyMessage1.createTime < historyMessage2.createTime) {
                -1
            } else {
                0
            }
        }

        /**
         * A success with null data still calls onSuccess, with an empty list. History entries
         * whose realMessage is null are skipped, so the result can be shorter than the page.
         */
        private fun onHistoryResponse(
            back: IAITalkHistoryCallback?,
            manager: AITalkMessageManager,
            parser: ObjectValueParser<CommonBean<ArrayList<AIHistoryMessage>>>,
        ) {
            if (parser.isSuccess) {
                val result = ArrayList<AIMessage>()
                val historyList: ArrayList<AIHistoryMessage>? = parser.getValue()!!.data
                if (null != historyList) {
                    // Sorts the list in place, and the loop below walks the data it reads again
                    // from the parser.
                    Collections.sort(historyList, manager.historyComparator)
                }
                val allHistoryList: ArrayList<AIHistoryMessage>? =
                    parser.getValue()!!.data
                if (allHistoryList != null) {
                    for (historyMessage in allHistoryList) {
                        val message = historyMessage.realMessage
                        if (null != message) {
                            result.add(message)
                        }
                    }
                }
                if (back != null) {
                    back.onSuccess(result)
                }
            } else {
                if (back != null) {
                    back.onError(parser.getResultCode(), parser.message)
                }
            }
        }

        /**
         * A null back drops the result silently.
         */
        private fun onInitResponse(back: IAITalkInitCallback?, parser: ObjectValueParser<CommonBean<AIChatInitModel>>) {
            if (parser.isSuccess) {
                if (back != null) {
                    back.onInitResult(parser.getValue()!!.data)
                }
            } else {
                if (back != null) {
                    back.onInitResult(null)
                }
            }
        }
    }
}
