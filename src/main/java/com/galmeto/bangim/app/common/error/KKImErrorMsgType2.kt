/*
 * Shows an error notice from the chat SDK as a message, with marked phrases in its text turned
 * into clickable links. The init block parses messageJson into MessageInfo, copies the content
 * into contentText, and splits the two comma-separated lists. It also posts a statistics event for
 * error types 1 and 3. getDisplayText builds the spans on demand: the phrase in paramList and the
 * action in appParamActionList at the same index form one link. A click reports 1 to callback,
 * then either opens payment or opens the link.
 */
package com.galmeto.bangim.app.common.error

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View

import androidx.annotation.Keep

import com.galmeto.bangim.R
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.activity.KKRoomActivity
import com.galmeto.kkcommon.room.flyway.NameSpan
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkim.common.Message
import com.tencent.imsdk.v2.V2TIMMessage

class KKImErrorMsgType2(
    var callback: Callback1<Any>?,
    var messageJson: String?,
    var targetId: Long
) : Message() {

    /**
     * Spans are added to this same builder, so getDisplayText returns this builder itself rather
     * than a copy.
     */
    private var contentText = SpannableStringBuilder()
    private val payUrl = "https://www.web.example/Pay/Index" // 跳转充值页面

    private var paramList: List<String>? = null // 前端标记,需要被替换的文字
    private var appParamActionList: List<String>? = null // 替换后需要走的link

    init {
        pending = true
        val messageInfo = GsonUtil.fromJson(messageJson, MessageInfo::class.java)
        contentText.clear()
        contentText.append(messageInfo?.content)

        // For example, params "A,B" with actions "u1,u2" makes A open u1 and B open u2; if parsing
        // fails, both lists stay null and no links are built.
        appParamActionList = messageInfo?.appParamActions?.split(",")
        paramList = messageInfo?.params?.split(",")
        v2Message = V2TIMMessage()
        messageInfo?.apply {
            // Only error types 1 and 3 post an event here; any other type posts nothing.
            when (errorType) {
                1 -> {
                    MeshowUtilActionEvent.postParamList(
                        "190",
                        "19029",
                        targetId.toString()
                    )
                }
                3 -> {
                    MeshowUtilActionEvent.postParamList(
                        "190",
                        "19030",
                        targetId.toString()
                    )
                }
            }
        }
    }

    override fun getDisplayText(): CharSequence {
        return buildContentText()
    }

    private fun buildContentText(): SpannableStringBuilder {
        try {
            // indexOf finds only the first place a phrase appears, so only that place gets a link;
            // a phrase that does not appear is skipped.
            paramList?.forEachIndexed { index, param ->
                val startIndex = contentText.indexOf(param)
                if (startIndex >= 0) {
                    // If the action list is shorter than paramList, get throws here. The catch
                    // below absorbs it and keeps the spans already set.
                    val jumpUrl: String? = appParamActionList?.get(index)
                    contentText.setSpan(
                        object : NameSpan(
                            ResourceUtil.getColorById(R.color.link_color)
                        ) {
                            override fun onClick(widget: View) {
                                super.onClick(widget)
                                callback?.invoke(1)
                                // A link equal to payUrl starts payment. Inside a KKRoomActivity
                                // it sends a dump message with the target id; from any other top
                                // activity it opens the payment methods screen.
                                if (TextUtils.equals(jumpUrl, payUrl)) {
                                    KKCommonApplication.getInstance().getTopActivity(
                                        Callback1 {
                                            if (it is KKRoomActivity) {
                                                HttpMessageDump.getInstance().sendNow(
                                                    -11,
                                                    targetId
                                                )
                                            } else {
                                                Util.startPaymentMethods(it, targetId)
                                            }
                                        }
                                    )
                                    MeshowUtilActionEvent.postParamList(
                                        "190",
                                        "19027",
                                        targetId.toString()
                                    )
                                } else {
                                    // Any other link is passed to UrlChecker, and one specific
                                    // jump link also posts its own event.
                                    UrlChecker.open(jumpUrl)
                                    if (TextUtils.equals(
                                            jumpUrl,
                                            "KKJump://ChatFreelyCardOpen"
                                        )
                                    ) {
                                        MeshowUtilActionEvent.postParamList(
                                            "190",
                                            "19028",
                                            targetId.toString()
                                        )
                                    }
                                }
                            }
                        },
                        startIndex,
                        startIndex + param.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The builder is returned even after an exception, so the text still shows with whatever
        // links were set.
        return contentText
    }

    @Keep
    data class MessageInfo(
        var content: String?,
        var params: String?,
        var appParamActions: String?,
        var errorType: Int
    )
}
