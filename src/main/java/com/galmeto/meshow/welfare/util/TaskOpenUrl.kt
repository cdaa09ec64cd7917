package com.galmeto.meshow.welfare.util

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.activity.KKRoomActivity
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util

/**
 * 任务链接跳转，已在直播间内时直接执行对应操作
 */
object TaskOpenUrl {
    /**
     * The action query parameter of the most recent room URL, or null when that URL had none; each
     * room URL overwrites it.
     */
    private var pendingAction: String? = null

    @JvmStatic
    fun openUrl(url: String?) {
        // A null URL is ignored silently.
        if (url == null) return

        if (url.contains("www.live-stream.example/Pay/Index")) {
            KKCommonApplication.getInstance().getTopActivity { activity ->
                openPayPage(activity)
            }
        } else if (isValidUrl(url)) {
            // For example, a room URL ending in ?action=openGift stores "openGift" here before the
            // top-activity callback runs openInRoom.
            pendingAction = Uri.parse(url).getQueryParameter("action")
            KKCommonApplication.getInstance().getTopActivity { activity ->
                openInRoom(url, activity)
            }
        } else if (url.startsWith("KKJump://Home")) {
            KKCommonApplication.getInstance().getTopActivity { activity ->
                checkExternalUrl(url, activity)
            }
        } else {
            UrlChecker.open(url)
        }
    }

    private fun openInRoom(url: String, activity: Activity) {
        // Inside a room screen only "openGift" and "openChat" trigger anything; any other or null
        // action does nothing. Outside a room the URL is opened normally.
        if (activity is KKRoomActivity) {
            if(TextUtils.equals(pendingAction, "openGift"))
                HttpMessageDump.getInstance().sendAsync<Any>("GiftPop", -65392)
            else if(TextUtils.equals(pendingAction, "openChat")){
                HttpMessageDump.getInstance().sendNow<Any>(-82)
            }
        } else {
            UrlChecker.open(url)
        }
    }

    private fun openPayPage(activity: Activity) {
        // In a room the pay request is sent as a message to the room screen; elsewhere the
        // payment-methods screen is started directly from the activity.
        if (activity is KKRoomActivity) {
            HttpMessageDump.getInstance().sendNow(-11, -1L)
        } else {
            Util.startPaymentMethods(activity, -1L)
        }
    }

    private fun checkExternalUrl(url: String, activity: Activity) {
        if (activity !is KKRoomActivity) {
            UrlChecker.open(url)
        }
    }

    /**
     * A URL counts only if it is a room URL and its parsed path is numeric; failing either check
     * sends it to the later branches.
     */
    private fun isValidUrl(url: String): Boolean {
        if (!UrlChecker.isKkRoomUrl(url)) return false
        return UrlChecker.isNumericPath(Uri.parse(url))
    }
}
