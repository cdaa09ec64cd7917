/*
 * Shows a full-screen overlay with a message text on the ai_loading_bg color and no animation
 * style (0). getView inflates the layout and binds messageView. setMessage only changes the text
 * after that; calls made earlier hit a null view and are dropped.
 */
package com.galmeto.kkai.album.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.galmeto.kkai.R
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack

class AILoadingPop(
    private var context: Context,
    private val stack: RoomPopStack?
) : RoomPopableWithWindow() {

    private var messageView: TextView? = null

    /**
     * Both dimensions are MATCH_PARENT, so the overlay covers the whole window.
     */
    override fun getHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.ai_loading_pop, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        messageView = view.findViewById(R.id.tv_loading)
    }

    /**
     * A null message clears the text, because TextView shows nothing for a null CharSequence.
     */
    fun setMessage(message: String?) {
        messageView?.text = message
    }

    override fun getTag(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, R.color.ai_loading_bg, null)
    }

    override fun isShowing2(): Boolean {
        return true
    }

}
