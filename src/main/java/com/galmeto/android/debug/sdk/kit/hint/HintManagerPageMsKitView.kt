/*
 * Shows a full-screen, non-draggable white page with a Close label above a list of the shared hint
 * commands. Tapping a row sends that hint's key to the debug proxy held by MsKit and closes the
 * page. Close and the back key also close it. The list is the companion's hintItems, read when the
 * view is built, so the app fills it beforehand.
 */
package com.galmeto.android.debug.sdk.kit.hint

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.android.debug.sdk.MsKit
import com.galmeto.android.debug.sdk.core.AbsMsKitView
import com.galmeto.android.debug.sdk.core.MsKitViewLayoutParams

/**
 * A full-screen page listing the hint commands; picking one hands its key to the app's debug
 * proxy.
 */
class HintManagerPageMsKitView : AbsMsKitView() {

    interface HintClickListener {
        fun onHintClick(item: HintItem, position: Int)
    }

    /**
     * Nothing is prepared here; the whole view is built in createView.
     */
    override fun initView(context: Context) {
    }

    override fun createView(context: Context?, parent: FrameLayout?): View? {
        val ctx = context ?: return null
        val page = LinearLayout(ctx)
        page.orientation = LinearLayout.VERTICAL
        page.setBackgroundColor(Color.WHITE)
        val close = TextView(ctx)
        close.text = "Close"
        val pad = (12 * ctx.resources.displayMetrics.density).toInt()
        close.setPadding(pad, pad, pad, pad)
        close.setOnClickListener { dismiss() }
        page.addView(close)
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        val adapter = HintItemAdapter(ctx, hintItems)
        adapter.setHintClickListener(object : HintClickListener {
            override fun onHintClick(item: HintItem, position: Int) {
                // When no proxy is set, the tap still closes the page, but the command goes
                // nowhere.
                MsKit.debugProxyHolder.getProxy()?.onHintCommand(item.hintKey)
                dismiss()
            }
        })
        list.adapter = adapter
        page.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return page
    }

    override fun findViews(parent: FrameLayout?) {
    }

    /**
     * Pins the page at the origin and makes it fill the screen, so it covers the app while it is
     * shown.
     */
    override fun initLayoutParams(params: MsKitViewLayoutParams) {
        params.x = 0
        params.y = 0
        params.width = MsKitViewLayoutParams.MATCH_PARENT
        params.height = MsKitViewLayoutParams.MATCH_PARENT
    }

    override fun canDrag(): Boolean = false

    /**
     * Together with onBackPressed below, this makes the back key close the page instead of
     * reaching the app.
     */
    override fun shouldDealBackKey(): Boolean = true

    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    companion object {
        /** The hint commands the page offers; the app adds them. */
        @JvmStatic
        val hintItems = ArrayList<HintItem>()
    }
}
