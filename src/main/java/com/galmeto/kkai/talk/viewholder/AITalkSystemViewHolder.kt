package com.galmeto.kkai.talk.viewholder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkai.talk.model.AISystemMessage

/**
 * A line of the system, such as the welcome line.
 */
class AITalkSystemViewHolder(context: Context?, parent: ViewGroup) :
    RecyclerView.ViewHolder(TextView(context ?: parent.context)) {

    fun bind(message: AISystemMessage?, position: Int) {
        (itemView as TextView).text = message?.content
    }
}
