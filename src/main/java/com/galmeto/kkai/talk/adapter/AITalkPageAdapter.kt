/*
 * Backs the AI chat list in a RecyclerView by giving each AIMessage a sender, reply or system row
 * according to its class. Reply rows get a click listener that drives voice playback through the
 * shared AIChatMediaPlayer singleton. A tapped reply that has no voice URL first marks its chat as
 * playing, then asks the server to turn the text into voice, stores the returned URL and length on
 * the message, and plays it. Each player state change redraws the whole list. The synchronized
 * helpers read or edit the item list under the adapter's lock, and addWelcomeMessage reads the
 * nickname held by AIChatInfoManager.
 */
package com.galmeto.kkai.talk.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.recycler.BaseRecyclerAdapter
import com.galmeto.kkai.R
import com.galmeto.kkai.talk.common.AIChatInfoManager
import com.galmeto.kkai.talk.common.AIChatMediaPlayer
import com.galmeto.kkai.talk.common.AITalkMessageManager
import com.galmeto.kkai.talk.common.IAITalkClickListener
import com.galmeto.kkai.talk.model.AIChatContent2Voice
import com.galmeto.kkai.talk.model.AIMessage
import com.galmeto.kkai.talk.model.AISystemMessage
import com.galmeto.kkai.talk.model.AITalkMessage
import com.galmeto.kkai.talk.model.AITalkResponseMessage
import com.galmeto.kkai.talk.request.AIChatContent2VoiceRequest
import com.galmeto.kkai.talk.viewholder.AITalkReceiveViewHolder
import com.galmeto.kkai.talk.viewholder.AITalkSenderViewHolder
import com.galmeto.kkai.talk.viewholder.AITalkSystemViewHolder
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.util.ResourceUtil

class AITalkPageAdapter(context: Context?) : BaseRecyclerAdapter<AIMessage>(context) {
    /**
     * Passed to every startPlaying, play and stop call below, so each change in the player's state
     * redraws all rows through notifyDataSetChanged.
     */
    private val mediaCallBack: AIChatMediaPlayer.CallBack = object : AIChatMediaPlayer.CallBack {
        override fun onStateChanged() {
            notifyDataSetChanged()
        }
    }
    private val clickListener: IAITalkClickListener = object : IAITalkClickListener {
        override fun onClick(message: AITalkResponseMessage?) {
            if (message == null) return
            // A tap on the reply that is already current does nothing. The player uses -1 to mean
            // no chat, so a message with id -1 is never skipped here.
            if (AIChatMediaPlayer.instance
                    .getCurrentChatId() == message.chatId && message.chatId != -1L
            ) return

            if (TextUtils.isEmpty(message.voiceUrl)) {
                // A message with id -1 and no voice URL has nothing to fetch, so the tap is
                // ignored.
                if (message.chatId != -1L) {
                    // Marks this chat as current before the request is sent, so a second tap while
                    // the request is running hits the early return above.
                    AIChatMediaPlayer.instance.startPlaying(message.chatId, mediaCallBack)
                    HttpTaskManager.getInstance().submit(
                        AIChatContent2VoiceRequest(context, message.chatId) { parser ->
                            if (parser != null && parser.isSuccess()) {
                                val commonBean: CommonBean<AIChatContent2Voice> =
                                    parser.getValue() as CommonBean<AIChatContent2Voice>
                                val result = commonBean.data
                                // On success the voice data is stored on the message, so the next
                                // tap on it takes the direct play branch below.
                                if (result != null) {
                                    message.voiceLength = result.voiceLength
                                    message.voiceUrl = result.voiceUrl
                                    AIChatMediaPlayer.instance
                                        .play(result.voiceUrl, message.chatId, mediaCallBack)
                                    notifyDataSetChanged()
                                } else {
                                    // Missing data or a failed request clears the current chat
                                    // that startPlaying set and redraws the list through the
                                    // callback.
                                    AIChatMediaPlayer.instance
                                        .stop(mediaCallBack)
                                }
                            } else {
                                AIChatMediaPlayer.instance
                                    .stop(mediaCallBack)
                            }
                        }
                    )
                }
            } else {
                // When the URL is already known the clip plays at once, and play marks this chat
                // as current right after it starts preparing.
                AIChatMediaPlayer.instance
                    .play(message.voiceUrl, message.chatId, mediaCallBack)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Locks on the adapter instance, so these list edits cannot run at the same time as the other
     * synchronized helpers.
     */
    @Synchronized
    fun refreshMessage(old: AITalkMessage?, new: AITalkResponseMessage?) {
        if (old != null) {
            val index: Int = getItems().indexOf(old)
            if (index != -1) getItems().set(index, old)
        }

        if (new != null) {
            // indexOf matches by equals, so a message that is not in the list is left alone. A
            // status of -1 removes the row and any other status replaces it in place.
            val index: Int = getItems().indexOf(new)
            if (index != -1) {
                if (new.status == -1) {
                    getItems().removeAt(index)
                } else {
                    getItems().set(index, new)
                }
            }
        }

        // Redraws even when neither message was found.
        notifyDataSetChanged()
    }

    /**
     * Returns 0 for a sender message and 1 for a reply, and 2 for anything else, including system
     * messages. onCreateViewHolder uses the same numbers.
     */
    override fun getItemViewType(i: Int): Int {
        val message: Any? = getItem(i)
        if (message is AITalkMessage) return 0
        else if (message is AITalkResponseMessage) return 1
        else return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // as? hands null to bind when an item's class does not match the holder it is bound to.
        if (holder is AITalkSenderViewHolder) holder.bind(getItem(i) as? AITalkMessage, i)
        else if (holder is AITalkReceiveViewHolder) holder.bind(
            getItem(i) as? AITalkResponseMessage,
            i
        )
        else if (holder is AITalkSystemViewHolder) holder.bind(getItem(i) as? AISystemMessage, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        when (i) {
            0 -> return AITalkSenderViewHolder(context, parent)
            // Only reply rows receive the click listener that starts voice playback.
            1 -> return AITalkReceiveViewHolder(context, parent, clickListener)
            else -> return AITalkSystemViewHolder(context, parent)
        }
    }

    @Synchronized
    fun findFirstChatMessage(): AIMessage? {
        for (msg in getItems()) {
            if (msg !is AISystemMessage) return msg
        }
        return null
    }

    @Synchronized
    fun addWelcomeMessage() {
        val first = getItems().firstOrNull()
        if (first is AISystemMessage) return

        val info = AIChatInfoManager.instance.getInfo()
        if (TextUtils.isEmpty(info?.aiNickname)) return
        this.insert(
            0,
            AITalkMessageManager.instance.createSystemMessage(
                ResourceUtil.getStringFormatted(
                    R.string.ai_talk_welcome_format,
                    AIChatInfoManager.instance.getInfo()?.aiNickname
                )
            )
        )
    }

    @Synchronized
    fun getLastMessage(): AIMessage? {
        if (getItems().isEmpty()) return null

        return getItems().get(getItemCount() - 1)
    }
}
