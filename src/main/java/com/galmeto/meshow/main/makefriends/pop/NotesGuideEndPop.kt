package com.galmeto.meshow.main.makefriends.pop

import android.content.Context

import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.cfg.AnimationConfigs
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkPopNotesGuideEndBinding
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.URL

/**
 * Popup that plays a second guide animation and, when that animation's `onFinished` callback fires,
 * records a per-user flag, calls onCancel and then calls dismiss().
 */
class NotesGuideEndPop(
    context: Context,
    val onCancel: () -> Unit,
) : PositionPopupView(context) {
    var binding: KkPopNotesGuideEndBinding? = null

    override fun getPopupWidth(): Int {
        return XPopupUtils.getAppWidth(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.kk_pop_notes_guide_end
    }

    override fun onCreate() {
        // With no popupImplView, binding stays null, so every later binding?. call does nothing.
        popupImplView ?: return
        binding = KkPopNotesGuideEndBinding.bind(popupImplView)
        binding?.let { vb ->
            try {
                // If parsing fails, onError and the catch write the flag, call onCancel and close the popup.
                SVGAParser(context).decodeFromURL(
                    URL("https://apk.cdn.example${AnimationConfigs.getAniUrl().social_small_note_home_guide_2_v2}"),
                    object : SVGAParser.ParseCompletion {
                        override fun onError() {
                            finishGuide()
                        }

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            vb.popNotesEnterEndAnim.setImageDrawable(drawable)
                            vb.popNotesEnterEndAnim.startAnimation()
                            // Only `onFinished` does any work; the other callbacks are empty.
                            vb.popNotesEnterEndAnim.callback = object : SVGACallback {
                                override fun onRepeat() {

                                }

                                override fun onFinished() {
                                    finishGuide()
                                }

                                override fun onPause() {
                                }

                                override fun onStep(i: Int, d: Double) {

                                }
                            }
                        }
                    })
            } catch (e: Exception) {
                finishGuide()
            }
        }
    }

    private fun finishGuide() {
        // Remember per user that the notes guide has been shown
        KKSpUtil.getSp().putBoolean("isEnterNotesGuide${CommonSetting.getInstance().userId}", true)
        onCancel()
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Clearing the drawable drops the view's reference to the parsed animation.
        binding?.popNotesEnterEndAnim?.stopAnimation()
        binding?.popNotesEnterEndAnim?.setImageDrawable(null)
    }
}
