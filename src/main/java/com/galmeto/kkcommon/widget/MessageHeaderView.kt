/*
 * Header row in a message list that shows an icon, a name and a dot, and remembers its message
 * type as a view tag written by bind. hideDot, showDot and setMsgIfMatch act only when the given
 * type equals that tag, so one update can be sent to several headers and only the matching one
 * reacts. bind must run first: before it the tag is null and the cast to String throws.
 */
package com.galmeto.kkcommon.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.struct.AbstractMsg
import kotlin.jvm.JvmOverloads

class MessageHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet ?= null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private val icon: ImageView
    private val name: TextView
    private val dot: ImageView

    /**
     * The setter mirrors the value into a view tag so code holding only the View can read it.
     * setMsgIfMatch writes that tag directly and leaves this field unchanged.
     */
    var abstractMsg: AbstractMsg? = null
        set(value) {
            field = value
            setTag(R.string.tag_abstract_msg, value)
        }

    init {
        inflate(context, R.layout.view_message_header, this)
        icon = findViewById(R.id.iv_header_icon)
        dot = findViewById(R.id.iv_header_dot)
        name = findViewById(R.id.tv_header_name)
    }

    fun hideDot(msgType: String){
        if(TextUtils.equals(msgType, getTag(R.id.tag_msg_type) as String)){
            dot.visibility = View.GONE
        }
    }

    fun showDot(msgType: String){
        if(TextUtils.equals(msgType, getTag(R.id.tag_msg_type) as String)){
            dot.visibility = View.VISIBLE
        }
    }

    fun setMsgIfMatch(msgType: String, msg: AbstractMsg?){
        if(TextUtils.equals(msgType, getTag(R.id.tag_msg_type) as String)){
            setTag(R.string.tag_abstract_msg, msg)
        }
    }


    /**
     * Stores the model type as the tag that the dot and message methods compare against.
     */
    fun bind(model: MessageHeaderModel, clickListener: OnClickListener){
        icon.setImageResource(model.icon)
        name.text = model.name
        setTag(R.id.tag_msg_type, model.type)
        setOnClickListener(clickListener)
    }


    /**
     * icon is a drawable resource id passed to setImageResource; type is the key the match methods
     * use.
     */
    class MessageHeaderModel(val icon: Int, val name: String, val type: String)

}
