/*
 * Chat helpers that decide whether a message counts as a card from its URL-encoded JSON payload,
 * request a message's extra info, and render text in which each {key} placeholder becomes an image
 * loaded from a URL in a JSON object. The image path runs parsePlaceholders first, then puts a
 * fixed placeholder drawable span over each match, and later replaces it with the loaded image in
 * the same builder. The type checks compare against the constants in IMDetailUtilKt, and
 * openChatById funnels into openImChat, which routes to the chat activity unless teenager mode
 * blocks it.
 */
package com.galmeto.kkim.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.complib.router.ui.UIRouter
import com.galmeto.kkcommon.protect.TeenagerManager
import com.galmeto.kkcommon.room.chat.CenterImageSpan
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkim.MessageFactory
import com.galmeto.kkim.model.IMMsgExtraInfo
import com.galmeto.kkim.request.GetIMMsgExtraInfoReq
import com.tencent.imsdk.v2.V2TIMMessage
import java.net.URLDecoder
import java.util.regex.Pattern
import org.json.JSONObject

object IMDetailUtil {

    @JvmStatic
    fun isCardMessage(message: V2TIMMessage?): Boolean {
        if (message?.customElem != null) {
            try {
                // The payload is URL-decoded as UTF-8 before JSON parsing, so a malformed payload
                // throws and is caught below.
                val content = String(message.customElem!!.data)
                val jsonObject = JSONObject(URLDecoder.decode(content, "UTF-8"))
                val pushMsgType = jsonObject.optString("pushMsgType")
                if (TextUtils.equals(pushMsgType, "audioAndVideo")) {
                    val type = jsonObject.optInt("type", 0)
                    // For example, a received audioAndVideo payload with type 0 returns false
                    // here, while the same payload sent by oneself returns true.
                    return if (message.isSelf) true else type > 0
                } else if (TextUtils.equals(pushMsgType, "CustomMsg")) {
                    return jsonObject.optInt("isCardMessage", 0) == 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This is reached only when there is no custom element, when the pushMsgType is neither
        // recognised value, or when parsing failed; a null factory result gives false.
        return MessageFactory.createMessage(message)?.filtered == true
    }

    /**
     * 获取消息扩展信息
     */
    @JvmStatic
    fun fetchMsgExtraInfo(matchId: String, playType: String, callback: IHttpCallback<ObjectValueParser<CommonBean<IMMsgExtraInfo>>>?) {
        // If either argument is empty, the method returns without a request, and the callback is
        // never called.
        if (TextUtils.isEmpty(matchId) || TextUtils.isEmpty(playType)) {
            return
        }

        HttpTaskManager.getInstance().submit(GetIMMsgExtraInfoReq(matchId, playType, callback))
    }

    /**
     * 解析字符串中的占位符
     * 占位符格式为{key}
     */
    private fun parsePlaceholders(text: CharSequence?): List<String> {
        val placeholders = mutableListOf<String>()
        // The lookarounds leave the braces out of the match and the lazy quantifier stops at the
        // first closing brace, so "a{x}b{y}" yields ["x", "y"].
        val pattern = Pattern.compile("(?<=\\{)(.+?)(?=\\})")
        if (text != null) {
            val matcher = pattern.matcher(text)
            while (matcher.find()) {
                placeholders.add(matcher.group())
            }
        }
        return placeholders
    }

    @JvmStatic
    fun setTextWithImages(text: CharSequence?, textView: TextView?, dataJson: JSONObject) {
        // 对 text 进行占位符解析
        val placeholders = parsePlaceholders(text)
        // With no placeholders, spanned input is set as SPANNABLE so that its existing spans are
        // kept.
        if (placeholders.isEmpty()) {
            if (text is Spanned) {
                textView?.setText(text, TextView.BufferType.SPANNABLE)
            } else {
                textView?.setText(text)
            }
        } else {
            if (text != null) {
                val spannableString = SpannableStringBuilder(text)
                var lastIdx = 0
                // 遍历占位符列表，逐个处理
                placeholders.forEach { key ->
                    val keyIndex = text.indexOf("{$key}", lastIdx, false)
                    if (keyIndex != -1) {
                        // 占位符转化为DrawableSpan
                        val imageSpan =
                            CenterImageSpan(ResourceUtil.getDrawableById(com.galmeto.bangim.R.drawable.im_span_placeholder))
                        // The braces add 2, so for "Hi {gift}" keyIndex is 3 and lastIdx is 3 + 4
                        // + 2 = 9, covering "{gift}" exactly.
                        lastIdx = keyIndex + key.length + 2
                        spannableString.setSpan(
                            imageSpan,
                            keyIndex,
                            lastIdx,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        textView?.let {
                            // The text is shown at once with the placeholder drawable, so it
                            // displays before any image has loaded.
                            it.setText(spannableString, TextView.BufferType.SPANNABLE)
                            val imgUrl = dataJson.optString(key)
                            // Glide.with(view) ties the load to the view's lifecycle, and the URL
                            // is the JSON value stored under the same key.
                            Glide.with(it)
                                .load(imgUrl)
                                .into(object : CustomTarget<Drawable>() {
                                    override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?
                                    ) {
                                        // The span range is looked up again rather than captured,
                                        // and -1 means the span is no longer in this builder, so
                                        // nothing is swapped.
                                        val start = spannableString.getSpanStart(imageSpan)
                                        val end = spannableString.getSpanEnd(imageSpan)
                                        if (start != -1 && end != -1) {
                                            resource.setBounds(
                                                0,
                                                0,
                                                resource.intrinsicWidth,
                                                resource.intrinsicHeight
                                            )
                                            // Each callback edits the shared builder, so images
                                            // that finish loading later keep the ones already
                                            // swapped in.
                                            spannableString.removeSpan(imageSpan)
                                            spannableString.setSpan(
                                                CenterImageSpan(resource),
                                                start,
                                                end,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                            it.setText(
                                                spannableString,
                                                TextView.BufferType.SPANNABLE
                                            )
                                        }
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {

                                    }
                                })
                        }
                    } else {
                        // A placeholder not found after lastIdx still causes the builder to be
                        // set, here without the SPANNABLE buffer type.
                        textView?.setText(spannableString)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun isNotSpecialType(msgType: Int): Boolean {
        // For example, 0 and 1 give false, and 2 gives true.
        return msgType != getDefaultType() && msgType != getTypeOne()
    }

    /** Page mode: the chat is an Activity page, not a popup inside a room. */
    @JvmStatic
    fun isPageMode(msgType: Int): Boolean {
        return isNotSpecialType(msgType)
    }

    /** Dynamics and photos of the peer are only offered on the chat page. */
    @JvmStatic
    fun shouldShowDynamic(msgType: Int): Boolean {
        return isPageMode(msgType)
    }

    @JvmOverloads
    @JvmStatic
    fun openImChat(context: Context?, identify: String, from: Int, showGiftPop: Boolean = false) {
        // In teenager mode a toast is shown and the chat is not opened.
        if (TeenagerManager.isTeenagerMode()) {
            TeenagerManager.showTeenagerToast()
            return
        }
        // The target activity reads these bundle keys, so renaming one here would require the same
        // change there.
        val param = Bundle().apply {
            putString("identify", identify)
            putInt("from", from)
            putBoolean("giftPop", showGiftPop)
        }
        UIRouter.getInstance()
            .openUri(context, "KKComp://meshow/imChatActivity", param)
    }

    @JvmOverloads
    @JvmStatic
    fun openChatById(context: Context?, targetId: Long, from: Int, showGiftPop: Boolean = false) {
        // The numeric id is turned into an identify string by KKImKit.bangIdentify before routing.
        openImChat(context, KKImKit.bangIdentify(targetId), from, showGiftPop)
    }

}
