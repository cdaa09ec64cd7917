/*
 * Vertical list of transient call messages. appendMessage inflates an AVIMMessageItemView, colours
 * it by msgType, adds it and starts its fade; clearMessages cancels every tracked fade. Items stay
 * hidden (GONE) until their animation starts and go back to GONE when it ends or is cancelled, and
 * they remain child views after clearing.
 */
package com.galmeto.meshow.avchat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.avchat.model.IMAVAction

class AVIMMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds every item added since the last clearMessages so their animators can be cancelled.
     */
    private val iMMessageList = arrayListOf<AVIMMessageItemView>()
    var animator: ObjectAnimator? = null

    fun appendMessage(message: IMAVAction) {
        val messageItem = LayoutInflater.from(context).inflate(com.galmeto.meshow.room.R.layout.av_im_message_item, this, false) as AVIMMessageItemView
        when {
            // msgType 0 uses the error colour and 1 the tip colour; other values keep the layout's
            // colour.
            message.msgType == 0 -> messageItem.setTextColor(ResourceUtil.getColorById(com.galmeto.meshow.room.R.color.av_im_error_msg))
            message.msgType == 1 -> messageItem.setTextColor(ResourceUtil.getColorById(com.galmeto.meshow.room.R.color.av_im_tip_msg))
        }

        messageItem.visibility=View.GONE
        messageItem.text = message.content
        addView(messageItem)
        iMMessageList.add(messageItem)

        messageItem.startAnimation(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                messageItem.visibility=View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                messageItem.visibility=View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })

        // Posted so the scroll runs after the new child is laid out; it only applies when the
        // parent is a ScrollView.
        post {
            (parent as? ScrollView)?.fullScroll(View.FOCUS_DOWN)
        }
    }

    fun clearMessages() {
        iMMessageList.forEach{
            // Cancelling fires onAnimationEnd, which hides each item.
            it.cancelAnimation()
        }
        iMMessageList.clear()
    }
}
