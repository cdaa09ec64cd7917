/*
 * Full-screen MsKit view that ignores touches and hosts a FragmentInfoView from its layout. It
 * rebuilds that view's layer shortly after it is shown, and other views can toggle the layer
 * through setFragmentLayerVisible.
 */
package com.galmeto.android.debug.sdk.kit.fragmentInfo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.galmeto.android.debug.sdk.R
import com.galmeto.android.debug.sdk.core.AbsMsKitView
import com.galmeto.android.debug.sdk.core.MsKitManager
import com.galmeto.android.debug.sdk.core.MsKitViewLayoutParams

class ViewFragmentDrawMsKitView : AbsMsKitView() {

    private var fragmentView: FragmentInfoView? = null

    /**
     * Detaches the layer before the base class tears the view down.
     */
    override fun onDestroy() {
        fragmentView?.setLayerVisible(false)
        super.onDestroy()
    }

    override fun createView(context: Context?, parent: FrameLayout?): View? {
        return LayoutInflater.from(context).inflate(R.layout.mskit_fragment_draw, null)
    }

    override fun initLayoutParams(params: MsKitViewLayoutParams) {
        params.run {
            // FLAG_NOT_TOUCHABLE together with MATCH_PARENT sizes lets the overlay cover the
            // screen without taking touches.
            flags = MsKitViewLayoutParams.FLAG_NOT_TOUCHABLE
            width = MsKitViewLayoutParams.MATCH_PARENT
            height = MsKitViewLayoutParams.MATCH_PARENT
        }
    }

    override fun findViews(parent: FrameLayout?) {
        setNotResponseTouchEvent(getRootView())

        // Points fragmentView at the FragmentInfoView in the inflated layout; if parent or that id
        // is missing it becomes null.
        fragmentView = parent?.findViewById(R.id.fragment_info_view)
    }

    override fun initView(context: Context) {
        fragmentView = FragmentInfoView(context)
    }

    override fun onShow() {
        super.onShow()

        if(!MsKitManager.disableAutoRefresh) {
            // Rebuilds the layer 200 ms after showing, so it binds to whichever activity is on top
            // at that moment.
            postDelayed({
                fragmentView?.refreshLayer()
            },200)
        }
    }

    fun setFragmentLayerVisible(show: Boolean) {
        fragmentView?.setLayerVisible(show)
    }
}
