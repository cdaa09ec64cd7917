package com.galmeto.android.debug.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Point
import com.galmeto.android.debug.sdk.core.AbsMsKitView
import com.galmeto.android.debug.sdk.core.MsKitManager
import com.galmeto.android.debug.sdk.core.MsKitViewManager
import com.galmeto.android.debug.sdk.kit.fragmentInfo.ViewFragmentDrawMsKitView
import com.galmeto.android.debug.sdk.kit.fragmentInfo.ViewFragmentInfoMsKitView
import com.galmeto.android.debug.sdk.kit.hint.HintManagerPageMsKitView
import com.galmeto.android.debug.sdk.kit.spinfo.SpManagerPageMsKitView
import com.galmeto.android.debug.sdk.main.MainIconMsKitView
import com.galmeto.android.debug.sdk.proxy.DebugProxyHolder
import com.galmeto.android.debug.sdk.proxy.IDebugProxy
import com.galmeto.android.debug.sdk.util.ActivityUtils
import com.galmeto.android.debug.sdk.util.AppUtils

/**
 * Entry of the in-app debug kit: a floating icon over every activity that opens a panel of
 * debug pages (key-value store, fragment overlay, hint commands).
 */
object MsKit {

    @JvmField
    val debugProxyHolder = DebugProxyHolder()

    private var application: Application? = null
    private val appWindowSize = Point()

    fun setDebugProxy(proxy: IDebugProxy?) {
        debugProxyHolder.setProxy(proxy)
    }

    /** Starts tracking the app's activities; call once from Application.onCreate. */
    fun init(app: Application) {
        if (application != null) return
        application = app
        app.registerActivityLifecycleCallbacks(MsKitActivityLifecycleCallbacks())
        MsKitViewManager.getInstance().registerSystemKeys(app)
    }

    @JvmStatic
    fun getApplication(): Application? = application

    /** The size of the app window, updated when an activity resumes. */
    @JvmStatic
    fun getAppWindowSize(): Point = appWindowSize

    /** Shows the floating entry icon on every activity. */
    fun enableDebugTool() {
        MsKitViewManager.getInstance().attach(MainIconMsKitView::class.java)
    }

    /** Removes the icon and every debug page. */
    fun disableDebugTool() {
        MsKitViewManager.getInstance().detachAll()
    }

    fun showMsKitView(cls: Class<out AbsMsKitView>) {
        MsKitViewManager.getInstance().attach(cls)
    }

    fun removeMsKitView(cls: Class<out AbsMsKitView>) {
        MsKitViewManager.getInstance().detach(cls)
    }

    fun <T : AbsMsKitView> getMsKitView(activity: Activity?, cls: Class<T>): T? =
        MsKitViewManager.getInstance().getMsKitView(activity, cls)

    /** Opens the panel of debug pages over the top activity. */
    fun openPanel() {
        val activity = ActivityUtils.getTopActivity() ?: return
        val titles = arrayOf("Key-value store", "Fragment info", "Hint commands", "Restart app")
        AlertDialog.Builder(activity)
            .setTitle(debugProxyHolder.getProxy()?.getAppName() ?: "MsKit")
            .setItems(titles) { _, which ->
                when (which) {
                    0 -> showMsKitView(SpManagerPageMsKitView::class.java)
                    1 -> {
                        MsKitManager.showFragmentInfo = true
                        showMsKitView(ViewFragmentDrawMsKitView::class.java)
                        showMsKitView(ViewFragmentInfoMsKitView::class.java)
                    }
                    2 -> showMsKitView(HintManagerPageMsKitView::class.java)
                    3 -> AppUtils.restartApp(true)
                }
            }
            .show()
    }
}
