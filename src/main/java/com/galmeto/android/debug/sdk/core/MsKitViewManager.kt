package com.galmeto.android.debug.sdk.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.galmeto.android.debug.sdk.util.ActivityUtils
import java.util.WeakHashMap

/**
 * Keeps the set of floating debug views that are switched on and puts one instance of each on
 * every resumed activity; removes them with their activity.
 */
class MsKitViewManager private constructor() {

    private val shownClasses = LinkedHashSet<Class<out AbsMsKitView>>()
    private val activityViews = WeakHashMap<Activity, LinkedHashMap<Class<out AbsMsKitView>, AbsMsKitView>>()

    /** Whether an activity of the app is started. */
    var isForeground: Boolean = false
        private set

    private var systemKeyReceiver: BroadcastReceiver? = null

    /** Switches a view on and shows it on the top activity. */
    fun attach(cls: Class<out AbsMsKitView>) {
        shownClasses.add(cls)
        ActivityUtils.getTopActivity()?.let { attachFloatViews(it) }
    }

    /** Switches a view off and removes it from every activity. */
    fun detach(cls: Class<out AbsMsKitView>) {
        shownClasses.remove(cls)
        for (views in activityViews.values) {
            views.remove(cls)?.performDestroy()
        }
    }

    /** Switches every view off. */
    fun detachAll() {
        for (cls in ArrayList(shownClasses)) {
            detach(cls)
        }
    }

    /** Puts the switched-on views that the activity does not have yet on it. */
    fun attachFloatViews(activity: Activity) {
        if (activity.isFinishing) return
        val views = activityViews.getOrPut(activity) { LinkedHashMap() }
        for (cls in shownClasses) {
            if (views.containsKey(cls)) {
                views[cls]?.syncCheckBox()
                continue
            }
            val view = cls.getDeclaredConstructor().newInstance()
            views[cls] = view
            view.performCreate(activity)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : AbsMsKitView> getMsKitView(activity: Activity?, cls: Class<T>): T? {
        if (activity == null) return null
        return activityViews[activity]?.get(cls) as T?
    }

    fun onActivityPaused(activity: Activity) {
        if (activity.isFinishing) onActivityDestroyed(activity)
    }

    fun onActivityStopped(activity: Activity) {
        if (activity.isFinishing) onActivityDestroyed(activity)
    }

    fun onActivityDestroyed(activity: Activity) {
        activityViews.remove(activity)?.values?.forEach { it.performDestroy() }
    }

    fun notifyForeground() {
        isForeground = true
    }

    fun notifyBackground() {
        isForeground = false
    }

    /** Passes the home and recent-apps keys on to the views (via the system dialogs broadcast). */
    fun registerSystemKeys(context: Context) {
        if (systemKeyReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val reason = intent.getStringExtra("reason") ?: return
                val views = activityViews.values.flatMap { it.values }
                when (reason) {
                    "homekey" -> views.forEach { it.onHomeKeyPressed() }
                    "recentapps" -> views.forEach { it.onRecentAppKeyPressed() }
                }
            }
        }
        @Suppress("DEPRECATION")
        context.applicationContext.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        systemKeyReceiver = receiver
    }

    companion object {
        private val INSTANCE = MsKitViewManager()

        @JvmStatic
        fun getInstance(): MsKitViewManager = INSTANCE
    }
}
