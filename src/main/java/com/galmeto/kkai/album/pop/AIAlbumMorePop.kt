/*
 * Builds a small wrap-height popup holding a single action view on a transparent background, with
 * outside touches enabled. getView inflates the layout and wires the click, so nothing is
 * clickable before it runs. A tap logs an action event and then forwards to ActionClickListener.
 */
package com.galmeto.kkai.album.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.galmeto.kkai.R
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ViewUtil

class AIAlbumMorePop(
    private var context: Context,
    private val stack: RoomPopStack?,
    private var listener: ActionClickListener?
) : RoomPopable {

    private var actionView: View? = null

    override fun getHeight(): Int {
        return LinearLayout.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        // The width is 118 dp, turned into pixels by ViewUtil.dpToPx using this context.
        return ViewUtil.dpToPx(context, 118f)
    }

    override fun getAnimStyle(): Int {
        return R.style.ai_pop_anim
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.ai_album_more_pop, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        actionView = view.findViewById(R.id.more_action)
        actionView?.setOnClickListener { onActionClick(it) }
    }

    /**
     * The event is posted before the listener runs, and it is still posted when listener is null.
     */
    private fun onActionClick(view: View) {
        MeshowUtilActionEvent.postSimple("933", "93303")
        listener?.onAction()
    }

    override fun release() {
        // No implementation needed
    }

    override fun getTag(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, android.R.color.transparent, null)
    }

    override fun isOutsideTouchable2(): Boolean {
        return true
    }

    override fun isShowing2(): Boolean {
        return true
    }


    interface ActionClickListener {
        fun onAction()
    }
}
