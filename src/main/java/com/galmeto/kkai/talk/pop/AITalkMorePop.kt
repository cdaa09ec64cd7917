/*
 * Shows a small "more" menu for the AI chat as a popup that the popup stack can host. getView
 * inflates the layout and calls initViews, which links the three entries to their handlers. Each
 * handler opens a KKComp route through UrlChecker and then asks the stack, if there is one, to
 * close the current popup. The album and setting entries also post an action event before they
 * navigate. The remaining overrides set a fixed 118 by 140 dp size, a transparent background and
 * the popup's animation style.
 */
package com.galmeto.kkai.talk.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.galmeto.kkai.R
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.ViewUtil

/**
 * ai 聊天更多
 */
class AITalkMorePop(private val context: Context, private val stack: RoomPopStack?) : RoomPopable {

    /**
     * These three views stay null until getView runs initViews. Each later getView call inflates a
     * new layout and replaces them.
     */
    private var basicInfoView: View? = null
    private var albumView: View? = null
    private var aiSettingView: View? = null

    /**
     * If an id is not found in the layout, findViewById gives null and the safe call leaves that
     * entry without a listener.
     */
    private fun initViews(view: View) {
        basicInfoView = view.findViewById(R.id.ai_more_basic_info)
        basicInfoView?.setOnClickListener {
            onBasicInfoClick(it)
        }
        albumView = view.findViewById(R.id.ai_more_album)
        albumView?.setOnClickListener {
            onAlbumClick(it)
        }
        aiSettingView = view.findViewById(R.id.ai_more_setting)
        aiSettingView?.setOnClickListener {
            onAiSettingClick(it)
        }
    }

    /**
     * Unlike the other two entries, this one posts no action event. It only navigates and then
     * closes the popup.
     */
    private fun onBasicInfoClick(view: View) {
        UrlChecker.open("KKComp://ai/basicInfoSetting")
        // The popup closes after navigation starts. If stack is null, the popup stays open.
        stack?.dismissCurrent()
    }

    private fun onAiSettingClick(view: View) {
        // The event is posted before navigation, so it is recorded even if the route fails to
        // open.
        MeshowUtilActionEvent.postSimple("932", "93202")
        UrlChecker.open("KKComp://ai/aisetting")
        stack?.dismissCurrent()
    }

    private fun onAlbumClick(view: View) {
        // This uses the same event group as the setting entry but a different sub-code.
        MeshowUtilActionEvent.postSimple("932", "93201")
        UrlChecker.open("KKComp://ai/album")
        stack?.dismissCurrent()
    }

    override fun getBackground(): Drawable? {
        // The background is the platform's transparent colour, so only the inflated layout's own
        // drawing shows.
        return ResourcesCompat.getDrawable(context.resources, android.R.color.transparent, null)
    }

    override fun getHeight(): Int {
        // The height is fixed at 140 dp and converted to pixels for the current screen.
        return ViewUtil.dpToPx(context, 140F)
    }

    override fun getView(): View {
        // The layout is inflated with no parent, so its root layout_ attributes are not applied.
        // The popup's size comes from getWidth and getHeight instead.
        val contentView = LayoutInflater.from(context).inflate(R.layout.ai_talk_more_pop, null)
        initViews(contentView)
        return contentView
    }

    override fun getWidth(): Int {
        return ViewUtil.dpToPx(context, 118F)
    }

    override fun getAnimStyle(): Int {
        return R.style.AITalkMorePopAnim
    }

    override fun getPosition(): Int {
       return 0
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun release() {
    }

    override fun isOutsideTouchable2(): Boolean {
        return true
    }

    override fun isShowing2(): Boolean {
        return true
    }

}
