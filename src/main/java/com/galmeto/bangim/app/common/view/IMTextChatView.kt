/*
 * Lets animated spans schedule a redraw of this text view after a given delay, skipping the redraw
 * if the view is no longer shown by then.
 */
package com.galmeto.bangim.app.common.view

import android.content.Context
import android.util.AttributeSet
import com.android.widget.AdvancedTextView
import com.galmeto.apng.span.ISpanRefresh

/**
 * 文本消息视图，动态表情请求刷新时延迟重绘
 */

class IMTextChatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AdvancedTextView(context, attrs, defStyleAttr), ISpanRefresh {
    private val invalidateTask = Runnable {
        if (isShown) {
            invalidate()
        }
    }

    override fun onRefresh(delay: Long) {
        // Each call queues its own delayed run of the shared task, and isShown is checked when the
        // task runs, not when it is queued.
        postDelayed(invalidateTask, delay)
    }
}
