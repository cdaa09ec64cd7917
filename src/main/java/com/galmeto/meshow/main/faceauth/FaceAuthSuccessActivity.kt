/*
 * Shows the screen seen after face verification passes. The binding is inflated lazily and set as
 * the content in onCreate. initViews then sets the title, swaps the title bar's left button for a
 * close icon and loads the current user's avatar from CommonSetting, passing the stored sex along
 * with it.
 */
package com.galmeto.meshow.main.faceauth

import android.os.Bundle
import android.widget.ImageView

import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkActivityFaceAuthSuccessBinding

/**
 * 人脸校验成功展示页
 */
class FaceAuthSuccessActivity : BaseActivity() {
    val binding by lazy { KkActivityFaceAuthSuccessBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    fun initViews(){
        initTitleBar(getString(R.string.kk_friend_auth))
        // The 15dp dimension is read in pixels and applied only to the left and right, leaving top
        // and bottom padding at zero.
        val padding = ResourceUtil.getDimenPixelSize(R.dimen.dp_15)
        findViewById<ImageView>(R.id.left_bt).apply {
            setImageResource(R.drawable.kk_close_selector)
            setPadding(padding, 0, padding, 0)
        }
        GlideUtil.loadImageWithFallbackRes(CommonSetting.getInstance().sex, CommonSetting.getInstance().avatarUrl, binding.userAvatar)
    }
}
