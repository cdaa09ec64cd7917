/*
 * Shows the AI partner's nickname and picture from AIChatInfoManager, and opens the nickname
 * editor or the poster picker on tap. onCreate inflates the layout, wires the views, loads the
 * info, then registers with HttpMessageDump. Each callback result whose mode is -330 reloads both
 * fields, and onDestroy unregisters by the stored tag. The picture goes through Glide into a
 * custom target that sizes the image view itself.
 */
package com.galmeto.kkai.setting

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.kkai.R
import com.galmeto.kkai.talk.common.AIChatInfoManager
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.ViewUtil

@Route(path = "/basicInfoSetting", desc = "ai基础信息设置")
class AIBasicInfoSettingActivity : BaseActivity(), IHttpCallback<Parser> {
    /**
     * Holds the tag returned by HttpMessageDump.addCallback. It stays null until onCreate
     * registers, and onDestroy unregisters only when the tag is non-empty.
     */
    private var httpTag: String? = null
    private lateinit var aiNickNameContainer: View
    private lateinit var aiNickNameDisplay: TextView
    private lateinit var aiPosterDisplay: ImageView
    private fun initViews() {
        findViewById<TextView>(R.id.title_text).apply {
            setText(R.string.ai_basic_info_setting_title)
            setTextSize(16f)
        }
        findViewById<View>(R.id.left_bt).setOnClickListener { view: View? -> onBackPressed() }
        aiNickNameContainer = findViewById(R.id.ai_nick_name_container)
        aiNickNameDisplay = findViewById(R.id.ai_nick_name_display)
        aiPosterDisplay = findViewById(R.id.ai_poster_display)
        aiNickNameContainer.setOnClickListener { v: View -> onNickNameClick(v) }
        aiPosterDisplay.setOnClickListener { v: View -> onPosterClick(v) }
        // This call must come after the lateinit views above are assigned, because loadAiInfo
        // writes to them.
        loadAiInfo()
    }

    private fun loadAiInfo() {
        // If getInfo() returns null, the nickname text is set to null and shows as empty.
        aiNickNameDisplay.text = AIChatInfoManager.instance.getInfo()?.aiNickname
        Glide.with(this)
            .load(AIChatInfoManager.instance.getInfo()?.aiPicture)
            .placeholder(R.drawable.ai_poster_placeholder)
            .error(R.drawable.ai_poster_placeholder)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    aiPosterDisplay.apply {
                        // The width is fixed at 60 dp, and the height follows the drawable's
                        // aspect ratio with integer division. For example, a 300x450 drawable
                        // gives a height of width * 450 / 300, which is 1.5 times the width in
                        // pixels.
                        layoutParams.width = ViewUtil.dpToPx(
                            this@AIBasicInfoSettingActivity, 60f
                        )
                        layoutParams.height =
                            layoutParams.width * resource.intrinsicHeight / resource.intrinsicWidth
                        setImageDrawable(resource)
                    }
                }

                // Nothing is released here, so the image view keeps the last drawable it was
                // given.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    private fun onNickNameClick(v: View) {
        // Both taps open other screens through UrlChecker, and this screen gets no result back
        // from them. Changes appear only when onResult reloads the info.
        UrlChecker.open("KKComp://ai/nickname/edit")
    }

    private fun onPosterClick(v: View) {
        UrlChecker.open("KKComp://ai/poster/select")
    }

    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig().setColor(ResourceUtil.getColorById(R.color.ai_status_bar_color))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_basic_info_setting)
        initViews()
        httpTag = HttpMessageDump.getInstance().addCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!TextUtils.isEmpty(httpTag)) {
            HttpMessageDump.getInstance().unregister(httpTag)
        }
    }

    /**
     * A null message, or any mode other than -330, is ignored. Mode -330 re-reads both fields from
     * AIChatInfoManager.
     */
    override fun onResult(obj: Parser?) {
        if (obj?.mode == -330) {
            loadAiInfo()
        }
    }
}
