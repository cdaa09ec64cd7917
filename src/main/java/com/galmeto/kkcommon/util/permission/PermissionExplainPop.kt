/*
 * Shows a full-width popup at the top of an Activity that explains why a permission is being
 * requested. The caller passes the requested permission names to updateExplainText, which fills
 * the title and message from string resources for the first matching group. It then calls
 * showAtTop to display the popup just below the status bar.
 */
package com.galmeto.kkcommon.util.permission

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.util.ResourceUtil
import java.util.Collections

internal class PermissionExplainPop(private val context: Context) :
    PopupWindow(
        LayoutInflater.from(context).inflate(R.layout.permission_explain_pop, null, false),
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT
    ) {

    /**
     * Both views come from the layout inflated in the superclass constructor call, so they exist
     * as soon as the popup is built.
     */
    private val titleView: TextView = contentView.findViewById(R.id.explain_title)
    private val messageView: TextView = contentView.findViewById(R.id.explain_message)

    init {
        animationStyle = R.style.permission_explain_pop_animation
    }

    /**
     * Groups are checked in a fixed order: camera, then storage, then microphone. Only the first
     * group that shares at least one name with permissions is used, so a request for both camera
     * and microphone shows the camera text. With no match, the views keep their previous text.
     */
    fun updateExplainText(permissions: Array<String>) {
        if (!Collections.disjoint(permissions.toList(), Permission.Group.CAMERA.toList())) {
            titleView.text =  ResourceUtil.getStringFormatted(R.string.permission_explain_title_format, ResourceUtil.getStringById(R.string.permission_name_camera))
            messageView.text = ResourceUtil.getStringById(R.string.permission_explain_camera)
        } else if (!Collections.disjoint(
                permissions.toList(),
                Permission.Group.STORAGE.toList()
            )
        ) {
            titleView.text =  ResourceUtil.getStringFormatted(R.string.permission_explain_title_format, ResourceUtil.getStringById(R.string.permission_name_storage))
            messageView.text = ResourceUtil.getStringById(R.string.permission_explain_storage)
        } else if (!Collections.disjoint(
                permissions.toList(),
                Permission.Group.MICROPHONE.toList()
            )
        ) {
            titleView.text =  ResourceUtil.getStringFormatted(R.string.permission_explain_title_format, ResourceUtil.getStringById(R.string.permission_name_microphone))
            messageView.text = ResourceUtil.getStringById(R.string.permission_explain_microphone)
        }
    }

    fun showAtTop() {
        // A context that is not an Activity gives no window to anchor to, so nothing is shown. The
        // y offset equals the status bar height, so the popup starts right below it.
        val activity = context as? Activity
        if (activity != null) {
            showAtLocation(
                activity.window.decorView,
                Gravity.TOP,
                0,
                ImmersionBar.getStatusBarHeight(context)
            )
        }
    }

}
