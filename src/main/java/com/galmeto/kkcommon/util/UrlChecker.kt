/*
 * Routes a link string to an in-app action: a room, a profile, a web view, a WeChat mini program,
 * the clipboard, a component route, or an event posted through HttpMessageDump. handleUrl is the
 * single entry point; it resolves '$' scripts, then tries each link kind in a fixed order and runs
 * only the first one that matches. Room links start an asynchronous live-state request whose reply
 * decides between entering a room and opening a profile. An optional UrlCheckerListener receives
 * the room, profile and web outcomes instead of the default screens; every other link kind ignores
 * it and acts on the current top activity.
 */
package com.galmeto.kkcommon.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.galmeto.complib.router.Router
import com.galmeto.complib.router.ui.UIRouter
import com.galmeto.compservice.kkmeshow.KKService
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkbasiclib.callbacks.Callback3
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.activity.KKRoomActivity
import com.galmeto.kkcommon.cfg.ReleaseConfig
import com.galmeto.kkcommon.room.UserMicRoomInfoManager
import com.galmeto.kkcommon.sns.http.parser.UserLiveParser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserLiveStateReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.regex.Pattern

/**
 * url判断并执行相关操作（包括跳转至webview或openroom或openprofile）
 * 可设置UrlCheckerListener
 */
object UrlChecker {
    /**
     * Receives the three outcomes a caller can take over; each method replaces, rather than adds
     * to, the default screen for that outcome.
     */
    interface UrlCheckerListener {
        fun onUserLive(liveId: Long, isLive: Int, isDirect: Int)
        fun onNotLive(userId: Long)
        fun onUrl(url: String)
    }

    /**
     * Handles the link with default behaviour, then always posts the tracking event with the raw,
     * unresolved uri, including when it is null or blank.
     */
    fun open(uri: String?) {
        handleUrl(uri, null)
        MeshowUtilActionEvent.postParamList("899", "89", uri)
    }

    /**
     * check支持callback回调方式
     */
    fun handleUrl(uri: String?, listener: UrlCheckerListener?) {
        // Null, empty and whitespace-only input is dropped here, so the handlers below can assume
        // a non-blank string.
        if (uri.isNullOrBlank()) return

        // 含$的url先经KKScript解析
        val pureUrl = if (uri.contains('$')) {
            KKScript.KKScriptStringParser().setText(uri).resolve()
        } else {
            uri
        }

        // The kkType query parameter is checked on every link before its prefix, so any link that
        // carries a handled kkType never reaches the branches below.
        if (handleKkTypeUrl(pureUrl)) return

        if (pureUrl.startsWith("KKCopy://", true)) {
            handleKkCopyUrl(pureUrl)
        } else if (handlePayUrl(pureUrl)) { // 任务系统特殊处理充值路径,直接跳转支付页面
            Log.logHttpReturn("UrlChecker", "task url done")
        } else if (pureUrl.startsWith("KKJump://", true)) {
            handleJumpUrl(pureUrl)
        } else if (pureUrl.startsWith("KKComp://", true)) {
            KKCommonApplication.getInstance().getTopActivity { activity ->
                openComponentUri(pureUrl, activity)
            }
        } else if (pureUrl.startsWith("pages/miniactivity", true)) {
            // A link starting with pages/miniactivity is handled here and never opens a web page,
            // even when its type is not one that handleMiniActivityUrl acts on.
            handleMiniActivityUrl(pureUrl)
        } else if (isKkRoomUrl(pureUrl)) {
            // Any link containing a site-one or site-two host followed by a slash lands here;
            // handleRoomIdUrl falls back to the web view when no room id can be read.
            handleRoomIdUrl(pureUrl, listener)
        } else if (pureUrl.startsWith("KKMini://", true)) {
            handleKkMiniUrl(pureUrl)
        } else if (pureUrl.startsWith("http", true) ||
            pureUrl.startsWith("file:", true) ||
            pureUrl.startsWith("weixin:", true) ||
            pureUrl.startsWith("alipays:", true)
        ) {

            // Only these four scheme prefixes are opened as web pages; anything else reaching this
            // point is just logged.
            handleWebUrl(pureUrl, listener)
        } else {
            Log.logHttpReturn("UrlChecker", "unknown url")
        }
    }

    /**
     * Adapts handleUrl to three optional callbacks; a null url does nothing. Because a listener is
     * always passed, the handlers never use their own fallbacks, and each null callback falls back
     * to the screens defined in the listener below.
     */
    fun check(
        url: String?,
        openUserRoom: Callback3<Long, Int, Int>?,
        openProfile: Callback1<Long>?,
        openWebUrl: Callback1<String>?
    ) {
        url?.run {
            handleUrl(this, object : UrlCheckerListener {
                // Receives the room id chosen by handleRoomIdUrl, plus room source and screen
                // type.
                override fun onUserLive(liveId: Long, isLive: Int, isDirect: Int) {
                    if (openUserRoom != null) {
                        openUserRoom.accept(liveId, isLive, isDirect)
                        return
                    }
                    KKCommonApplication.getInstance().getTopActivity { activity ->
                        openRoomPopup(liveId, isLive, isDirect, activity)
                    }
                }

                override fun onNotLive(userId: Long) {
                    if (openProfile != null) {
                        openProfile.accept(userId)
                        return
                    }
                    KKCommonApplication.getInstance().getTopActivity { activity ->
                        openUserById(userId, activity)
                    }
                }

                override fun onUrl(url: String) {
                    if (openWebUrl != null) {
                        openWebUrl.accept(url)
                        return
                    }
                    KKCommonApplication.getInstance().getTopActivity { activity ->
                        openWebUrl(url, activity)
                    }
                }

                // Opens the same profile screen as the private openUserProfile below.
                private fun openUserById(userId: Long, activity: Activity) {
                    Util.openUserProfile(activity, userId, false, false, "", true)
                }

                private fun openRoomPopup(
                    userId: Long,
                    isLive: Int,
                    isDirect: Int,
                    activity: Activity
                ) {
                    // Passes the one id as both arguments, so the room entered is keyed only by
                    // the id handleRoomIdUrl reported.
                    Util.enterRoomSimple(activity, userId, userId, isLive, isDirect)
                }

                private fun openWebUrl(url: String?, activity: Activity) {
                    val builder = WebViewBuilder()
                    builder.setContext(activity).setUrl(url).open()
                }
            })
        }
    }

    fun buildRoomUrl(userId: Long): String {
        return "www.site-two.example/m/?roomid=" + userId //XXX这种方式无协议头
    }

    /**
     * Strips every slash from the path, then tests for an optional minus, digits, an optional dot
     * and more digits. "/12345" passes; "/12.5" also passes, and its later toLong fails and falls
     * back to the web view.
     */
    fun isNumericPath(uri: Uri): Boolean {
        return Pattern.matches(
            "-?[0-9]+\\.?[0-9]*",
            uri.path?.replace("/", "")
        )
    }

    /**
     * The two roomid checks are already covered by the bare host checks, so any page on either
     * host counts as a room link.
     */
    fun isKkRoomUrl(url: String?): Boolean {
        return url != null && (url.contains("www.site-one.example/m/?roomid=") || url.contains("www.site-two.example/m/?roomid=") || url.contains(
            "www.site-one.example/"
        ) || url.contains("www.site-two.example/"))
    }

    /**
     * Returns true only when the link was consumed. A missing or unknown kkType, a missing id for
     * the news types, or any exception outside the webPop block returns false, so handleUrl goes
     * on to its prefix checks.
     */
    private fun handleKkTypeUrl(uri: String): Boolean {
        try {
            val uriParse = Uri.parse(uri)
            val kkType = uriParse.getQueryParameter("kkType")
            if (kkType.isNullOrEmpty()) {
                return false
            }
            when (kkType) {
                "webPop" -> {
                    try {
                        // Unlike webBottomPop, a bad number here is caught by the inner try, so
                        // the link is still consumed and no pop-up event is sent.
                        val width = uriParse.getQueryParameter("popWidth")?.toInt()
                        val height = uriParse.getQueryParameter("popHeight")?.toInt()
                        Log.logHttpReturn("dev", "webPop url=${uri},w=${width}")
                        height?.run {
                            // The ratio sent is width*100/height in integer maths: popWidth=300,
                            // popHeight=400 gives 30000/400 = 75. With a height but no width the
                            // ratio is null.
                            HttpMessageDump.getInstance().sendNow(
                                -10,
                                uri, width?.times(100)?.div(this)
                            )
                            return true
                        }
                        //兼容旧入参
                        HttpMessageDump.getInstance()
                            .sendNow(-10, uri, 77)
                    } catch (e: Exception) {
                    }
                    return true
                }
                "webBottomPop" -> {
                    // A non-numeric size here throws to the outer catch, which returns false and
                    // lets the link fall through to the prefix checks.
                    val width = uriParse.getQueryParameter("popWidth")?.toInt()
                    val height = uriParse.getQueryParameter("popHeight")?.toInt()
                    width?.run {
                        // Here the ratio is inverted to height*100/width: popWidth=400,
                        // popHeight=300 gives 75. Without a width the event is sent with no ratio.
                        HttpMessageDump.getInstance().sendNow(
                            -9,
                            uri, height?.times(100)?.div(this)
                        )
                        return true
                    }
                    //兼容旧入参
                    HttpMessageDump.getInstance()
                        .sendNow(-9, uri)
                    return true
                }
                "newsVideo", "newsAudio" -> {
                    // If newsId is absent the branch falls out of the when and the method returns
                    // false; a non-numeric id throws and also returns false.
                    val newsId = uriParse.getQueryParameter("newsId")?.toLong()
                    newsId?.run {
                        val service =
                            Router.getInstance().getService(KKService::class.java.simpleName) as KKService?
                        service?.jumpToDynamicVideoDetail(this)
                        return true
                    }
                }
                "newsPicture" -> {
                    // Like the video branch, the service may be missing from the Router, in which
                    // case nothing opens but the link still counts as consumed.
                    uriParse.getQueryParameter("newsId")?.toLong()?.run {
                        val service =
                            Router.getInstance().getService(KKService::class.java.simpleName) as KKService?
                        service?.jumpToDynamicPictureDetail(this)
                        return true
                    }
                }
                "newsTopic" -> {
                    uriParse.getQueryParameter("topicId")?.toLong()?.run {
                        val service =
                            Router.getInstance().getService(KKService::class.java.simpleName) as KKService?
                        service?.jumpToTopicActivity(this)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Reads the id from roomid first, else from a numeric path such as "/12345". When no id is
     * found the link opens as a web page, and a non-numeric id, for example roomid=abc, is caught
     * below with the same fallback.
     */
    private fun handleRoomIdUrl(url: String, listener: UrlCheckerListener?) {
        val uri = Uri.parse(url)
        try {
            var liveId = -1L
            if (uri.getQueryParameter("roomid") != null) {
                liveId = uri.getQueryParameter("roomid")!!.toLong()
            } else if (isNumericPath(uri)) {
                liveId = uri.path?.replace("/", "")?.toLong() ?: -1L
            }

            if (liveId != -1L) {
                val task: GetUserLiveStateReq =
                    GetUserLiveStateReq(liveId) {
                        if (it.liveType > 0) {
                            val id = if (it.currentRoomId > 0) it.currentRoomId else liveId
                            if (listener != null) {
                                // The listener only gets the resolved room id, while the default
                                // path below passes both the requested id and the room id.
                                listener.onUserLive(id, it.roomSource, it.screenType)
                                return@GetUserLiveStateReq
                            }
                            KKCommonApplication.getInstance().getTopActivity { activity ->
                                openUserRoom(liveId, id, it, activity)
                            }
                        } else {
                            if (listener != null) {
                                // The not-live outcome reports the id that was requested, since no
                                // room id applies.
                                listener.onNotLive(liveId)
                                return@GetUserLiveStateReq
                            }
                            KKCommonApplication.getInstance().getTopActivity { activity ->
                                openUserProfile(liveId, activity)
                            }
                        }
                    }
                HttpTaskManager.getInstance().submit(task)
            } else {
                handleWebUrl(url, listener)
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
            handleWebUrl(url, listener)
        }
    }

    /**
     * userId is the id taken from the link and roomId the id resolved from the reply; room source
     * and screen type come from the same reply.
     */
    private fun openUserRoom(userId: Long, roomId: Long, state: UserLiveParser, activity: Activity) {
        Util.openRoom(activity, userId, roomId, state.roomSource, state.screenType, "")
    }

    private fun handleMiniActivityUrl(url: String) {
        // The lazy group stops at the first slash: "pages/miniactivity_buy/index?x=1" gives type
        // "buy", while a link with no slash after the type does not match and nothing happens.
        val patternID: Pattern = Pattern.compile("pages/miniactivity_(.*?)/")
        val matcherId = patternID.matcher(url)
        if (matcherId.find()) {
            val type = matcherId.group(1)
            // Appends fromApp=1 with & or ? depending on whether a query exists: the example
            // becomes "pages/miniactivity_buy/index?x=1&fromApp=1".
            val switch = if (url.contains("?")) "$url&fromApp=1" else "$url?fromApp=1"
            // Only the buy type launches a mini program; every other type is silently ignored.
            if ("buy" == type) {
                val wxapi: IWXAPI = WXAPIFactory.createWXAPI(
                    KKCommonApplication.getInstance(),
                    "YOUR_WECHAT_APP_ID"
                )
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                req.path = switch                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                if (ReleaseConfig.isTestRelease) {
                    req.miniprogramType = 2// 可选打开 开发版，体验版和正式版,仅限审核测试环境使用
                } else {
                    req.miniprogramType = 0// 可选打开 开发版，体验版和正式版
                }
                wxapi.sendReq(req)
            }
        }
    }

    /**
     * Uses case-insensitive substring tests in a fixed order, and the first match wins: a link
     * containing both "Home" and "Follow" takes the Home branch. A link matching none of the words
     * does nothing.
     */
    private fun handleJumpUrl(urlStr: String) {
        if (urlStr.contains("petPop", true)) {
            HttpMessageDump.getInstance()
                .sendAsync<Any>("BaseKKMeshowVertRoom", -65399)
        } else if (urlStr.contains("fansPop", true)) {
            val uri = Uri.parse(urlStr)
            val showType = uri.getQueryParameter("type")
            var itemIdx = 0
            // A missing type or type=0 selects index 1; any other value selects index 0.
            if (showType == null || showType == "0") {
                itemIdx = 1
            }
            HttpMessageDump.getInstance()
                .sendNow(-65230, itemIdx)
        } else if (urlStr.contains("Home", true)) {
            // Jumping home is refused with a toast while the user's microphone is on.
            if (UserMicRoomInfoManager.instance.micOn) {
                Util.showToastById(R.string.to_room_after_microphone_off)
                return
            }
            val finalUrl = if (TextUtils.equals("kkjump://Home?tab=friend", urlStr)) {
                "kkjump://Home?tab=live"
            } else {
                urlStr
            }
            val uri = Uri.parse(finalUrl)
            val keySet = uri.queryParameterNames
            val intent = HashMap<String, String?>()
            for (key in keySet) {
                val value = uri.getQueryParameter(key)
                intent[key] = value
            }
            jumpWithParams(intent)
        } else if (urlStr.contains("Follow", true)) {
            HttpMessageDump.getInstance()
                .sendAsync<Any>("BaseKKMeshowVertRoom", -65391)
        } else if (urlStr.contains("H5Game", true)) {
            val uri = Uri.parse(urlStr)
            val url = uri.getQueryParameter("url")
            KKCommonApplication.getInstance().getTopActivity { activity: Activity ->
                openH5Game(
                    url,
                    activity
                )
            }
        } else if (urlStr.contains("ChatFreelyCard", true)) {
            HttpMessageDump.getInstance().sendNow<Any>(-202)
        } else if (urlStr.contains("realCertificate", true)) {
            HttpMessageDump.getInstance().sendNow<Any>(-275)
        } else if (urlStr.contains("editData", true)) {
            KKCommonApplication.getInstance().getTopActivity { activity: Activity ->
                openMyNameCard(
                    activity
                )
            }
        } else if (urlStr.contains("systemNotification", true)) {
            KKCommonApplication.getInstance().getTopActivity { activity: Activity ->
                openSystemNotification(
                    activity
                )
            }
        } else if (urlStr.contains("datingHall", true)) {
            //约会大厅入口
            HttpMessageDump.getInstance().sendNow<Any>(-301)
        } else if (urlStr.contains("goCharge", true)) {
            //跳转充值
            val uri = Uri.parse(urlStr)
            // The userId query parameter is passed on as showType; openCharge decides whether it
            // stays a string or becomes a number.
            val showType = uri.getQueryParameter("userId")
            KKCommonApplication.getInstance().getTopActivity { activity: Activity ->
                openCharge(
                    showType, activity
                )
            }
        } else if (urlStr.contains("openImGift", true)) {
            //im礼物抽屉
            HttpMessageDump.getInstance().sendNow<Any>(-210)
        } else if (urlStr.contains("goToFriendCenterSetting", true)) {
            //收费好友设置
            KKCommonApplication.getInstance().getTopActivity { activity: Activity ->
                openChargeSetting(
                    activity
                )
            }
        } else if (urlStr.contains("openRoomGift", true)) {
            val uri = Uri.parse(urlStr)
            val giftId = uri.getQueryParameter("giftId")
            // A non-numeric or missing giftId is sent as null.
            HttpMessageDump.getInstance().sendAsync("GiftPop", -65408, giftId?.toIntOrNull())
        } else if (urlStr.contains("giftCollection", true)) {
            HttpMessageDump.getInstance().sendNow<Any>(-280)
        }

    }

    /**
     * Removes the prefix by length, so a prefix in any letter case is stripped the same way, then
     * copies the remainder and shows a success toast.
     */
    private fun handleKkCopyUrl(uri: String?) {
        uri?.substring("KKCopy://".length)?.let {
            Util.copyToClipboard(it)
            Util.showToastById(R.string.h5_copy_success)
        }
    }

    private fun handleKkMiniUrl(uri: String) {
        val sysApp = uri.substring("KKMini://".length)
        val split = sysApp.split(":")

        val wxId = if (split.size > 1) split[1] else ""
        val appId = split[0]
        openOtherApp(wxId, appId)
    }

    /**
     * The first parameter is the mini program path and the second its id; the launch only happens
     * inside the callback, after WeChat is found available.
     */
    fun openOtherApp(url: String, programId: String) {
        OtherAppInstallChecker.checkWeChatAvailable(
            KKCommonApplication.getInstance(),
            { iwxapi: IWXAPI ->
                launchMiniProgram(
                    programId,
                    url,
                    iwxapi
                )
            }
        )
    }

    private fun launchMiniProgram(programId: String, url: String, iwxapi: IWXAPI) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = programId // 填小程序原始id
        req.path = url                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        if (ReleaseConfig.isTestRelease) {
            req.miniprogramType = 2// 可选打开 开发版，体验版和正式版,仅限审核测试环境使用
        } else {
            req.miniprogramType = 0// 可选打开 开发版，体验版和正式版
        }
        iwxapi.sendReq(req)
    }

    /**
     * A listener takes the url in place of the built-in web view, so the caller decides how the
     * page is shown.
     */
    private fun handleWebUrl(url: String?, listener: UrlCheckerListener?) {
        if (url == null) {
            return
        }
        if (listener != null) {
            listener.onUrl(url)
            return
        }
        KKCommonApplication.getInstance().getTopActivity { activity ->
            openWebView(
                url,
                activity
            )
        }
    }

    private fun openWebView(url: String, activity: Activity) {
        val builder = WebViewBuilder()
        builder.setContext(activity).setUrl(url).open()
    }

    private fun openUserProfile(userId: Long, activity: Activity) {
        Util.openUserProfile(activity, userId, false, false, "", true)
    }

    /**
     * Matched by substring anywhere in the url; a match opens the pay page and stops handleUrl's
     * chain.
     */
    private fun handlePayUrl(url: String?): Boolean {
        if (url?.contains("www.site-one.example/Pay/Index") == true) {
            //支付充值
            KKCommonApplication.getInstance().getTopActivity { activity: Activity ->
                openPayPage(activity)
            }
            return true
        }
        return false
    }

    private fun openComponentUri(url: String, activity: Activity) {
        UIRouter.getInstance().openUri(activity, url, null)
    }

    private fun openPayPage(activity: Activity) {
        // Inside a room the pay page is requested by posting an event with -1L; elsewhere the
        // payment screen is started directly with -1.
        if (activity is KKRoomActivity) {
            HttpMessageDump.getInstance().sendNow(-11, -1L)
        } else {
            Util.startPaymentMethods(activity, -1)
        }
    }

    /**
     * Inside a room the raw string is posted, or -1L when absent; elsewhere it is parsed, and a
     * missing or non-numeric value becomes -1. userId=42 gives "42" in a room and 42L outside one.
     */
    private fun openCharge(showType: String?, activity: Activity) {
        if (activity is KKRoomActivity) {
            HttpMessageDump.getInstance()
                .sendNow(-11, showType ?: -1L)
        } else {
            Util.startPaymentMethods(activity, showType?.toLongOrNull() ?: -1)
        }

    }

    /**
     * The activity is looked up when the jump runs, so the extras go to whatever screen is on top
     * at that moment.
     */
    private fun jumpWithParams(intent: HashMap<String, String?>) {
        KKCommonApplication.getInstance().getTopActivity { activity ->
            startMainActivity(
                intent,
                activity
            )
        }
    }

    private fun openSystemNotification(activity: Activity) {
        Util.openNotificationSettings(activity)
    }

    private fun openMyNameCard(activity: Activity) {
        RouteUtils.openRoute(activity, "/myNameCard")
    }

    private fun openH5Game(url: String?, activity: Activity) {
        // Inside a room the game url is posted to the room; elsewhere it re-enters open, which
        // sends it through handleUrl again and posts the tracking event.
        if (activity is KKRoomActivity) {
            HttpMessageDump.getInstance()
                .sendAsync("BaseKKMeshowVertRoom", -65390, url)
        } else {
            open(url)
        }
    }

    private fun openChargeSetting(activity: Activity) {
        RouteUtils.openRoute(activity, "/ChargeSettingActivity")
    }

    /**
     * The main screen class is loaded by name; if it cannot be found the error is printed and
     * nothing opens. Every extra is put as a nullable String.
     */
    private fun startMainActivity(intent: HashMap<String, String?>, activity: Activity) {
        try {
            val mainActivity: Intent = Intent(
                activity,
                Class.forName("com.galmeto.meshow.main.MainActivity")
            )
            for (entry in intent.entries) {
                mainActivity.putExtra(entry.key, entry.value)
            }
            activity.startActivity(mainActivity)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

}
