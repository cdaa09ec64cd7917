/*
 * Keeps a stack of weak references to activities and uses it to decide where openRoom sends the
 * user. While a room is running it opens KKRoomActivity; otherwise it relaunches the class of the
 * topmost recorded activity unless restarts are suppressed. setSuppressRestart also drops
 * KKRoomActivity entries, and opening from a KKRoomActivity already on top clears the suppression
 * again. Entries are matched by simple class name, not by instance.
 */
package com.galmeto.kkcommon.room

import android.app.Activity
import android.content.Intent
import com.galmeto.kkcommon.activity.KKRoomActivity
import com.galmeto.kkcommon.util.Log
import java.lang.ref.WeakReference

/**
 * 房间内主页悬浮窗口控制
 */
object RoomFloatManager {

    private val activityStack = mutableListOf<WeakReference<Activity>>()

    private var suppressRestart = false


    /**
     * The referent of the returned entry may already be collected, so callers still have to check
     * get().
     */
    fun getTopActivity(): WeakReference<Activity>? {
        return if(activityStack.size > 0){
            activityStack[activityStack.size - 1]
        }else{
            null
        }
    }

    fun removeFromStack(a: Activity){
        Log.d("hsw", "room float remove from stack:${a.javaClass.simpleName}")
        var index = activityStack.size
        // Walks backwards so removeAt does not shift indices still to be visited. Every entry of
        // the same class is removed, while entries whose activity was collected never match and
        // stay.
        while (--index >= 0){
            if(a.javaClass.simpleName == activityStack[index].get()?.javaClass?.simpleName){
                activityStack.removeAt(index)
            }
        }
    }

    fun addToStack(a: Activity){
        Log.d("hsw", "room float add to stack:${a.javaClass.simpleName}$activityStack")
        activityStack.add(WeakReference(a))
    }

    fun openRoom(a: Activity) {
        if(BaseKKRoom.isRoomRunning){
            a.startActivity(Intent(a, KKRoomActivity::class.java))
            a.overridePendingTransition(0, 0)
        }else{
            // Relaunches the top class only when the caller is a different class; if the caller is
            // itself on top, nothing starts.
            getTopActivity()?.get()?.let {
                if(it.javaClass.simpleName != a.javaClass.simpleName){
                    if(!suppressRestart){
                        a.startActivity(Intent(a, it.javaClass))
                        a.overridePendingTransition(0, 0)
                    }
                }else{
                    if(a.javaClass.simpleName.contains("KKRoomActivity")){
                        suppressRestart = false
                    }
                }
            }
        }
    }

    fun setSuppressRestart(value: Boolean){
        suppressRestart = value
        var index = activityStack.size
        // Collected entries are skipped, not removed.
        while (--index >= 0){
            val a = activityStack[index].get() ?: continue
            if(a.javaClass.simpleName.contains("KKRoomActivity")){
                activityStack.removeAt(index)
            }
        }
    }

}
