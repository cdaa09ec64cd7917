/*
 * Checks whether other apps are present before running features that depend on them. Each WeChat
 * entry point builds a fresh SDK api object with the fixed app id and requires both installation
 * and a minimum supported API level, so no state is kept between calls. Depending on the entry
 * point, a failure ends in a download dialog, a toast or a caller-supplied callback. Package
 * checks ask the package manager by name.
 */
package com.galmeto.kkcommon.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.galmeto.kkbasiclib.callbacks.Callback0
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object OtherAppInstallChecker {

    /**
     * The dialog has only a positive button, and confirming it opens the download page in a
     * browser.
     */
    private fun showInstallDialog(context: Context, messageRes: Int, positiveRes: Int) {
        KKDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes) { dialog -> onDialogConfirm(context, dialog) }
                .create2()
                .show()
    }

    private fun openWeChatSite(context: Context) {
        // Failures such as no activity being able to handle the view intent are caught and
        // printed, so nothing is shown to the user.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse("https://weixin.qq.com/m")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onDialogConfirm(context: Context, dialog: KKDialog) {
        openWeChatSite(context)
    }

    private fun showUnsupportedToast() {
        Util.showToastById(R.string.wechat_unavailable)
    }


    /**
     * Checks whether WeChat is installed and recent enough; if not, shows a dialog leading to the WeChat download page.
     */
    fun isWeChatSupportedOrPrompt(ctx: Context): Boolean {
        val api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID")
        // The not-installed and too-old cases are kept apart so that the dialog shows a different
        // message for each.
        return if (api.isWXAppInstalled) {
            // minimum supported WeChat SDK version
            if (api.wxAppSupportAPI >= 553713665) {
                true
            } else {
                showInstallDialog(ctx, R.string.wechat_version_too_low, R.string.go_download)
                false
            }
        } else {
            showInstallDialog(ctx, R.string.wechat_not_installed, R.string.go_download)
            false
        }
    }

    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        val packageManager = context.packageManager
        return try {
            if (packageName != null) {
                // getPackageInfo throws NameNotFoundException for an absent package, which maps to
                // false; a null name is also false.
                packageManager.getPackageInfo(packageName, 0)
                true
            } else {
                false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 检查 Alipay是否安装
     *
     * @param context 上下文
     * @return 是否安装 支持支付宝
     */
    fun isAlipayInstalled(context: Context): Boolean {
        return isPackageInstalled(context, "com.eg.android.AlipayGphone")
    }

    /**
     * 检查微信可用性。
     *
     * @param ctx         上下文
     * @param callback    回调
     * @param onUnsupported invoked if not available.
     * @return true if available.
     */
    fun checkWeChatAvailable(
        ctx: Context,
        callback: Callback1<IWXAPI>?,
        onUnsupported: Callback0? = Callback0 { showUnsupportedToast() }
    ): Boolean {
        // By default onUnsupported shows the unavailable toast; passing null makes a failed check
        // silent apart from the false return.
        val api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID")
        val ok = api.isWXAppInstalled && api.wxAppSupportAPI >= 553713665
        if (ok) {
            // The callback runs only when both installation and the version threshold pass, and it
            // receives the api object used for the check.
            callback?.invoke(api)
        } else {
            onUnsupported?.invoke()
        }
        return ok
    }

    /**
     * 注册微信
     */
    fun registerWeChat(ctx: Context, callback: Callback1<IWXAPI>?) {
        val api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID")
        if (api.isWXAppInstalled && api.wxAppSupportAPI >= 553713665) {
            // If registerApp returns false, neither the callback nor any toast follows.
            val result = api.registerApp("YOUR_WECHAT_APP_ID")
            if (result) {
                callback?.invoke(api)
            }
        } else {
            Util.showToastById(R.string.wechat_unavailable)
        }
    }

    /**
     * Checks WeChat availability, showing a toast if it is not available.
     */
    fun checkWeChat(ctx: Context, callback: Callback1<IWXAPI>?): Boolean {
        // Relies on the default onUnsupported, so a failed check shows the toast.
        return checkWeChatAvailable(ctx, callback)
    }
}
