/*
 * Full-width positioned popup that shows the first notes guide animation and waits for the user to
 * close it. onCreate posts the event pair "828"/"99", binds the layout, wires the cancel view and
 * starts loading the animation from a remote URL into the bound image view. A cancel tap calls
 * onCancel, dismisses and posts a second event. onDismiss then sets
 * MakeFriendsFragment.friendGuideShowFlag and stops and clears the animation.
 */
package com.galmeto.meshow.main.makefriends.pop

import android.content.Context

import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galmeto.kkcommon.cfg.AnimationConfigs
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkPopNotesGuideStartBinding
import com.galmeto.meshow.main.makefriends.MakeFriendsFragment
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.URL

class NotesGuideStartPop(
    context: Context, val onCancel: () -> Unit,
) : PositionPopupView(context) {
    var binding: KkPopNotesGuideStartBinding? = null

    override fun getPopupWidth(): Int {
        return XPopupUtils.getAppWidth(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.kk_pop_notes_guide_start
    }

    override fun onCreate() {
        // With no content view it returns before posting the event or binding, so binding stays
        // null.
        popupImplView ?: return
        MeshowUtilActionEvent.postParamList("828", "99")
        binding = KkPopNotesGuideStartBinding.bind(popupImplView)
        binding?.popNotesEnterCancel?.setOnClickListener {
            // onCancel, dismiss and the "82801" event run only when canClick returns true for this
            // key.
            if (QuickClickHelper.canClick("noteGuideEnd")) {
                onCancel()
                dismiss()
                MeshowUtilActionEvent.postParamList("828", "82801")
            }
        }
        binding?.let { vb ->
            try {
                SVGAParser(context).decodeFromURL(
                    URL("https://apk.cdn.example${AnimationConfigs.getAniUrl().social_small_note_home_guide_1}"),
                    object : SVGAParser.ParseCompletion {
                        // Parse failures are ignored, so the popup stays open with no animation
                        // until the cancel view is tapped.
                        override fun onError() {

                        }

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            vb.popNotesEnterStartAnim.setImageDrawable(drawable)
                            vb.popNotesEnterStartAnim.startAnimation()
                        }
                    })
            } catch (e: Exception) {
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Set on every dismissal, not only after a cancel tap.
        MakeFriendsFragment.friendGuideShowFlag = true
        binding?.popNotesEnterStartAnim?.stopAnimation()
        binding?.popNotesEnterStartAnim?.setImageDrawable(null)
    }
}
