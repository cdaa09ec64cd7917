/*
 * Styles the host activity's status bar through ImmersionBar when a platform fragment's view is
 * created, using a config that subclasses may override.
 */
package com.galmeto.kkcommon.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.struct.StatusBarConfig

open class BaseStatusBarFragment : Fragment() {

    /**
     * If this returns null, or a config whose transparent flag is not true, the status bar is left
     * untouched.
     */
    open fun getStatusBarConfig(): StatusBarConfig? {
        return StatusBarConfig()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val config = getStatusBarConfig()
        if (config?.transparent == true) {
            var titleBarView = config.targetView
            if (titleBarView == null) {
                // Falls back to the activity's R.id.toolbar view, which stays null if there is no
                // activity or no such view.
                titleBarView = activity?.findViewById<View>(R.id.toolbar)
            }

            if (activity != null) {
                ImmersionBar.with(activity!!)
                    .titleBar(titleBarView)
                    .statusBarDarkFont(config.darkFont)
                    .init()
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
