/*
 * Process-wide singleton that holds the AI chat profile info, the profile card view that shows it,
 * and a JPEG copy of an image. Server fetches and local updates change the info and then post a
 * message through HttpMessageDump so that other code can react, and setInfo also drops the cached
 * JPEG. refreshProfileCard rebinds the card to the current info and shows it only on the live
 * tabs. It runs after tab or player changes, after each fetch and when a new card view is
 * attached. fetchConfig leads into fetchInfo once the config request returns.
 */
package com.galmeto.kkai.talk.common

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.galmeto.kkai.talk.model.AIChatInfo
import com.galmeto.kkai.talk.model.AIMessage
import com.galmeto.kkai.talk.model.AITalkResponseMessage
import com.galmeto.kkai.talk.request.AIChatInfoRequest
import com.galmeto.kkai.talk.widget.AIProfileCardView
import com.galmeto.kkai.ui.request.AiConfigStateReq
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.ijkplayer.IFloatVideoManager
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import java.io.ByteArrayOutputStream

class AIChatInfoManager {
    private var info: AIChatInfo? = null
    private var profileCardView: AIProfileCardView? = null
    private var jpegBytes: ByteArray? = null

    /**
     * Reads Global.currentTab rather than an argument, so onTabChanged ignores the tab it is
     * given. On "live" or "ehlive" the card updates its visibility and is minimized if the
     * floating video permission was requested. On any other tab it is hidden.
     */
    private fun refreshProfileCard() {
        profileCardView?.bind(info)
        if (Global.currentTab == "live" || Global.currentTab == "ehlive") {
            profileCardView?.updateVisibility()
            if (IFloatVideoManager.permissionRequested) {
                profileCardView?.minimize()
            }
        } else {
            profileCardView?.hide()
        }
    }

    fun onTabChanged(currentTab: String) {
        refreshProfileCard()
    }

    fun onPlayerStateChanged() {
        refreshProfileCard()
    }

    /**
     * Only a BitmapDrawable is cached. Null, any other drawable or a recycled bitmap leaves the
     * previous bytes untouched. A quality of 100 is the highest JPEG quality.
     */
    fun cacheDrawableAsJpeg(drawable: Drawable?) {
        val bitmapDrawable = drawable as? BitmapDrawable
        if (bitmapDrawable != null) {
            val stream = ByteArrayOutputStream()
            if (bitmapDrawable.bitmap.isRecycled) return
            bitmapDrawable.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            jpegBytes = stream.toByteArray()
        }
    }

    fun setInfo(info: AIChatInfo?) {
        this.info = info
        // broadcast that the chat info changed
        HttpMessageDump.getInstance().sendNow<Any>(-330)
        // Cleared on each info change, so bytes cached for the earlier info are dropped.
        jpegBytes = null
    }

    fun markAsRead() {
        // Returns early only when the info exists and already has no unread messages. When the
        // info is null it still broadcasts.
        if (info != null && info!!.unreadCount == 0) return
        if (info != null) info!!.unreadCount = 0
        // broadcast that the unread count changed
        HttpMessageDump.getInstance().sendNow<Any>(-321)
    }

    fun updateLastMessage(lastMsg: AIMessage?) {
        // Only replies with non-empty content update the preview text and time. Other message
        // kinds and empty replies change nothing.
        val lastResponse = lastMsg as? AITalkResponseMessage ?: return
        if (TextUtils.isEmpty(lastResponse.content)) return
        if (info != null) info!!.lastMsg = lastResponse.content
        if (info != null) info!!.lastMsgTime = lastResponse.createTime
        // broadcast that the last message changed
        HttpMessageDump.getInstance().sendNow<Any>(-322)
    }

    fun getInfo(): AIChatInfo? {
        return info
    }

    fun fetchInfo() {
        // Existing info is marked as read right away, before the fresh info replaces it.
        if (info != null) markAsRead()

        HttpTaskManager.getInstance().submit(
            AIChatInfoRequest { parser ->
                if (parser.isSuccess()) {
                    val bean: CommonBean<AIChatInfo?>? = parser.getValue() as CommonBean<AIChatInfo?>?
                    setInfo(bean?.data)
                } else {
                    // A failed request clears the info, so the card is rebound with null.
                    setInfo(null)
                }
                refreshProfileCard()
            }
        )
    }

    fun reset() {
        setInfo(null)
        profileCardView?.release()
        jpegBytes = null
    }

    fun fetchConfig() {
        HttpTaskManager.getInstance().submit(
            AiConfigStateReq(KKCommonApplication.getInstance()) { _ ->
                fetchInfo()
            }
        )
    }

    fun getJpegBytes(): ByteArray? {
        return jpegBytes
    }

    fun setProfileCardView(view: AIProfileCardView?) {
        // Info is cleared before the new view is attached, so the refresh below binds the view
        // with null until the info is set again.
        this.setInfo(null)
        this.profileCardView = view
        refreshProfileCard()
    }

    companion object {
        val instance: AIChatInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AIChatInfoManager()
        }
    }
}
