package com.galmeto.kkai.talk.viewholder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkai.talk.common.IAITalkClickListener
import com.galmeto.kkai.talk.model.AITalkResponseMessage

/**
 * A reply of the AI: its text, or its hint while there is none; a click goes to the listener.
 */
class AITalkReceiveViewHolder(
    context: Context?,
    parent: ViewGroup,
    private val clickListener: IAITalkClickListener?
) : RecyclerView.ViewHolder(TextView(context ?: parent.context)) {

    fun bind(message: AITalkResponseMessage?, position: Int) {
        val text = itemView as TextView
        text.text = if (message?.content.isNullOrEmpty()) message?.hint else message?.content
        text.setOnClickListener { clickListener?.onClick(message) }
    }
}
