/*
 * Shows one non-cancelable loading dialog at a time and hides it on timeout, when a KKBaseContext
 * is destroyed, or on request. The only shared state is dialogRef: showDialog replaces it, the
 * timer and dismiss() read it, and a real dismissal clears it.
 */
package com.galmeto.meshow.im

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import com.galmeto.bangim.R
import com.galmeto.basic.util.KKNullCheck
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.activity.KKBaseContext
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import java.lang.ref.WeakReference

object DialogUtil {
    private var dialogRef: WeakReference<AlertDialog>? = null
    private fun registerDismissOnContextDestroy(baseContext: KKBaseContext) {
        baseContext.addDestroyListener { dismissDialog() }
    }

    private fun dismissDialog() {
        dismiss()
    }

    @JvmStatic
    fun showDialog(context: Context?, timeout: Int) {
        // An older dialog still on screen is closed first, because dialogRef can track only one
        // dialog.
        val tmpDialog = KKNullCheck.getReferent(dialogRef)
        if (tmpDialog != null && tmpDialog.isShowing) {
            tmpDialog.dismiss()
        }
        val dialog = AlertDialog.Builder(context).create()
        dialogRef = WeakReference(dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable())
        dialog.setCancelable(false)
        // 拦截返回键和搜索键
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH }
        dialog.show()
        // Content is set after show() because AlertDialog installs its own layout when first shown
        // and would replace a view set earlier.
        dialog.setContentView(R.layout.im_loading_dialog)
        dialog.setCanceledOnTouchOutside(false)

        KKBaseContext.applyCallback(context, Callback1<KKBaseContext> { registerDismissOnContextDestroy(it) })

        // Captures this call's reference object. If a later showDialog has replaced dialogRef when
        // the timer fires, the identity check fails and the newer dialog stays up.
        val shownRef = dialogRef
        HttpMessageDump.getInstance().postDelayed({ if (dialogRef === shownRef) dismissDialog() }, timeout)
    }

    fun dismiss() {
        try {
            KKNullCheck.callIfAlive(this.dialogRef) {
                dismissDialog(it)
            }
        } catch (e: Exception) {
        }
    }

    private fun dismissDialog(dialog: AlertDialog) {
        if (dialog.isShowing) {
            dialog.dismiss()
            // Clearing the weak reference means later dismiss calls find nothing to close.
            dialogRef!!.clear()
        }
    }

    fun showWithDefaultTimeout(context: Context?) {
        showDialog(context, 5000)
    }
}
