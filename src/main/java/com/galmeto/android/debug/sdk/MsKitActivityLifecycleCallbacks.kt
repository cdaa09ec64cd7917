/*
 * Tracks every activity in the process to drive the floating debug views. Each created, resumed,
 * stopped and destroyed event is first written to the shared status map in MsKitManager.
 * Activities whose simple name is LeakActivity are then skipped, and every other event goes on to
 * ActivityUtils, the registered lifecycle listeners and MsKitViewManager. A started-activity
 * counter, shared by the start and stop callbacks, turns per-activity events into app foreground
 * and background notifications. Each callback catches and prints its own Exception, so it is not
 * thrown into the host app's lifecycle dispatch.
 */
package com.galmeto.android.debug.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.galmeto.android.debug.sdk.core.ActivityLifecycleStatusInfo
import com.galmeto.android.debug.sdk.core.MsKitLifeCycleStatus
import com.galmeto.android.debug.sdk.core.MsKitManager
import com.galmeto.android.debug.sdk.core.MsKitViewManager
import com.galmeto.android.debug.sdk.util.ActivityUtils
import com.galmeto.android.debug.sdk.util.LifecycleListenerUtil
import com.galmeto.android.debug.sdk.util.MsKitPermissionUtil

internal class MsKitActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * One shared instance is registered on every FragmentActivity's fragment manager and
     * unregistered on destroy, so fragment events from all activities reach the same listeners.
     */
    private val fragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks =
        MsKitFragmentLifecycleCallbacks()
    /**
     * Counts the non-ignored activities that are currently started. When A launches B, Android
     * starts B before stopping A, so the count goes 1, 2, 1 and never touches zero.
     */
    private var activityStartCount = 0
    /**
     * Set when the last stopped activity is being recreated for a configuration change, so that
     * neither background nor foreground is notified for the recreation.
     */
    private var isChangingConfiguration = false

    override fun onActivityResumed(activity: Activity) {
        try {
            // Status is recorded before the ignore check, so ignored activities still appear in
            // the status map.
            recordLifecycleStatus(activity, MsKitLifeCycleStatus.RESUME)

            if (isIgnoredActivity(activity)) {
                return
            }

            ActivityUtils.onActivityResumed(activity)
            // Runs on every resume, so the window size, float views and permission check are
            // redone for each activity that comes to the front.
            dispatchOnActivityResumed(activity)

            LifecycleListenerUtil.getListeners().forEach {
                it.onActivityResumed(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        try {
            recordLifecycleStatus(activity, MsKitLifeCycleStatus.CREATED)

            if (isIgnoredActivity(activity)) {
                return
            }

            ActivityUtils.onActivityCreated(activity, savedInstanceState)
            // Passing true also covers fragments in child fragment managers, so listeners hear
            // about nested fragments too.
            if (activity is FragmentActivity) {
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                    fragmentLifecycleCallbacks, true
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        try {
            recordLifecycleStatus(activity, MsKitLifeCycleStatus.DESTROYED)
            if (isIgnoredActivity(activity)) {
                return
            }
            ActivityUtils.onActivityDestroyed(activity)
            if (activity is FragmentActivity) {
                // Removes the same instance that was added in onActivityCreated.
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(
                    fragmentLifecycleCallbacks
                )
            }
            MsKitViewManager.getInstance().onActivityDestroyed(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        try {
            if (isIgnoredActivity(activity)) {
                return
            }
            ActivityUtils.onActivityPaused(activity)
            LifecycleListenerUtil.getListeners().forEach {
                it.onActivityPaused(activity)
            }
            MsKitViewManager.getInstance().onActivityPaused(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        try {
            recordLifecycleStatus(activity, MsKitLifeCycleStatus.STOPPED)
            if (isIgnoredActivity(activity)) {
                return
            }
            ActivityUtils.onActivityStopped(activity)
            activityStartCount--
            isChangingConfiguration = activity.isChangingConfigurations
            // Example: a single activity is rotated, so isChangingConfigurations is true and the
            // count drops from 1 to 0 without a background notice. The recreated instance then
            // starts with the count at 0 and the flag still set, so no foreground notice is sent
            // either.
            if (activityStartCount == 0 && !isChangingConfiguration) {
                MsKitViewManager.getInstance().notifyBackground()
            }
            MsKitViewManager.getInstance().onActivityStopped(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        try {
            if (isIgnoredActivity(activity)) {
                return
            }
            ActivityUtils.onActivitySaveInstanceState(activity, outState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        try {
            if (isIgnoredActivity(activity)) {
                return
            }
            ActivityUtils.onActivityStarted(activity)
            // Foreground fires only on a 0 to 1 start that is not the second half of a
            // configuration-change recreation.
            if (activityStartCount == 0 && !isChangingConfiguration) {
                MsKitViewManager.getInstance().notifyForeground()
            }
            // Cleared after one use, so the next real 0 to 1 start is reported as foreground
            // again.
            isChangingConfiguration = false
            activityStartCount++
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Once true it is never cleared, so the toast and overlay request appear at most once per
     * instance of these callbacks, even if the permission is still denied later.
     */
    private var permissionPromptShown: Boolean = false

    private fun dispatchOnActivityResumed(activity: Activity) {
        activity.window.decorView.let {
            it.post {
                // Posted so it runs after the decor view has been laid out. Read directly during
                // onResume, the width and height can still be zero.
                MsKit.getAppWindowSize().set(it.width, it.height)
            }
        }

        // skipPermissionCheck bypasses the overlay check entirely. Otherwise the float views are
        // attached only when overlays are allowed.
        if (MsKitManager.skipPermissionCheck) {
            MsKitViewManager.getInstance().attachFloatViews(activity)
        } else if (MsKitPermissionUtil.canDrawOverlays(activity)) {
            MsKitViewManager.getInstance().attachFloatViews(activity)
        } else {
            showPermissionPrompt(activity)
        }
    }

    private fun showPermissionPrompt(context: Context) {
        if (MsKitPermissionUtil.canDrawOverlays(context)) return
        if (permissionPromptShown) return
        Toast.makeText(context, context.getText(R.string.float_window_permission_tip), Toast.LENGTH_SHORT).show()
        MsKitPermissionUtil.requestDrawOverlays(context)
        permissionPromptShown = true
    }

    /**
     * Entries are keyed by class, so two instances of one activity share an entry. A class with no
     * canonicalName, such as an anonymous or local class, makes the non-null assertion on insert
     * throw, and the calling callback prints it. A missing entry is created as CREATED and not
     * stopped before it is updated.
     */
    private fun recordLifecycleStatus(activity: Activity, status: MsKitLifeCycleStatus) {
        val activityStatusMaps = MsKitManager.getActivityStatusMap()
        var item = activityStatusMaps[activity.javaClass.canonicalName]
        if (item == null) {
            item = ActivityLifecycleStatusInfo(
                false, MsKitLifeCycleStatus.CREATED, activity.javaClass.canonicalName
            )
            activityStatusMaps[activity.javaClass.canonicalName!!] = item
        }
        when (status) {
            MsKitLifeCycleStatus.CREATED -> {
                item.setStatus(MsKitLifeCycleStatus.CREATED)
            }

            MsKitLifeCycleStatus.RESUME -> {
                item.setStatus(MsKitLifeCycleStatus.RESUME)
            }

            MsKitLifeCycleStatus.DESTROYED -> {
                // DESTROYED removes the entry, so nothing is left behind even when the entry was
                // only just created above.
                activityStatusMaps.remove(activity.javaClass.canonicalName)
            }

            MsKitLifeCycleStatus.STOPPED -> {
                item.setStatus(MsKitLifeCycleStatus.STOPPED)
                // The stopped flag stays true after a later resume, because RESUME only changes
                // the status.
                item.setStopped(true)
            }

            else -> {
            }
        }
    }

    companion object {
        // Activities matched here are skipped by the lifecycle callbacks
        private fun isIgnoredActivity(activity: Activity): Boolean {
            // Matching is by simple class name, so an activity named LeakActivity is skipped
            // whatever its package.
            val ignoredActivityNames = arrayOf("LeakActivity")
            return ignoredActivityNames.any { activity.javaClass.simpleName == it }
        }
    }
}
