package com.galmeto.kkai.talk.viewholder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkai.talk.model.AITalkMessage

/**
 * A message the user sent: its text, or its error message when sending failed.
 */
class AITalkSenderViewHolder(context: Context?, parent: ViewGroup) :
    RecyclerView.ViewHolder(TextView(context ?: parent.context)) {

    fun bind(message: AITalkMessage?, position: Int) {
        val text = itemView as TextView
        text.text = if (message?.errorMessage.isNullOrEmpty()) message?.content else message?.errorMessage
    }
}
