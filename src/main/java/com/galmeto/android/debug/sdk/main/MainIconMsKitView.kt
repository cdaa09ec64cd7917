/*
 * Shows the floating entry icon that opens the debug panel when tapped. It is placed at the
 * position stored in FloatIconConfig with the default size for both sides, and its image comes
 * from the registered proxy when one supplies it.
 */
package com.galmeto.android.debug.sdk.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galmeto.android.debug.sdk.MsKit
import com.galmeto.android.debug.sdk.R
import com.galmeto.android.debug.sdk.config.FloatIconConfig
import com.galmeto.android.debug.sdk.core.AbsMsKitView
import com.galmeto.android.debug.sdk.core.MsKitViewLayoutParams

class MainIconMsKitView : AbsMsKitView() {

    private var iconView: ImageView? = null

    /**
     * Set during construction, so every instance starts with dragging off.
     */
    init {
        // 图标不可拖动
        config.isMovable = false
    }

    override fun createView(context: Context?, container: FrameLayout?): View? {
        // With attachToRoot false, the inflated view is returned rather than added to container.
        return LayoutInflater.from(context).inflate(R.layout.mskit_main_icon, container, false)
    }

    override fun initLayoutParams(params: MsKitViewLayoutParams) {
        params.x = FloatIconConfig.getX()
        params.y = FloatIconConfig.getY()
        params.width = MsKitViewLayoutParams.defaultSize()
        params.height = MsKitViewLayoutParams.defaultSize()
    }

    override fun onShow() {
        super.onShow()
        // A disabled view is shown without refreshing.
        if (isEnabled) {
            refresh()
        }
    }

    override fun initView(context: Context) {
    }

    override fun findViews(container: FrameLayout?) {
        rootView?.id = R.id.mskit_main_icon_root
        rootView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                layout?.requestFocus()
                MsKit.openPanel()
            }
        })

        iconView = findViewById(R.id.iv_main_icon)
        // Falls back to the bundled default drawable when there is no proxy or its getIcon gives
        // null.
        iconView?.setImageResource(MsKit.debugProxyHolder.getProxy()?.getIcon() ?: R.drawable.mskit_main_icon_default)
    }

}
