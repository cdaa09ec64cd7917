/*
 * Shows a recommendation popup for one room at the top centre of the screen, which closes itself
 * after ten seconds. onCreate sizes the window and binds the room data once. Each show() restarts
 * the countdown and plays the animation. Every close path goes through dismiss(), which also stops
 * the timer.
 */
package com.galmeto.kkcommon.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import com.galmeto.kkcommon.R
import com.galmeto.kkcommon.databinding.KkNewUserRecommendDialogBinding
import com.galmeto.kkcommon.struct.NewUserRecommendRoomInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util

class NewUserRecommendDialog(context: Context, private val info: NewUserRecommendRoomInfo) : Dialog(context, R.style.KKNewUserRecommendDialogStyle) {
    private val binding: KkNewUserRecommendDialogBinding = KkNewUserRecommendDialogBinding.inflate(layoutInflater)

    /**
     * Runs for ten seconds with one-second ticks; the label uses integer division, so 9500 ms left
     * shows "(9s)". onFinish closes the dialog.
     */
    private val countDownTimer = object : CountDownTimer(10 * 1000, 1000) {
        override fun onFinish() {
            dismiss()
        }

        override fun onTick(millisUntilFinished: Long) {
            binding.secondText.text = "(${millisUntilFinished / 1000}s)"
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling here covers the close image, the content tap and the timer's own finish, so
        // no later tick writes to the label.
        countDownTimer.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside touches and back are both disabled, so the dialog closes only through its own
        // taps or the countdown.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(binding.root)
        val lp = window?.attributes
        lp?.let {
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        bindRoomInfo()
    }

    override fun show() {
        super.show()
        // Cancelling first makes a repeated show() begin the countdown again from ten seconds.
        countDownTimer.cancel()
        countDownTimer.start()
        binding.animationView.playAnimation()
    }

    private fun bindRoomInfo() {
        binding.firstImage.setOnClickListener {
            dismiss()
        }
        GlideUtil.loadImageWithFallbackRes(info.gender, info.portrait, binding.avatar)

        // Gender 1 gets the male icon; 0 and any other value fall back to the female icon.
        when (info.gender) {
            1 -> binding.secondImage.setImageResource(R.drawable.kk_gender_male_icon)
            0 -> binding.secondImage.setImageResource(R.drawable.kk_gender_female_icon)
            else -> binding.secondImage.setImageResource(R.drawable.kk_gender_female_icon)
        }

        // A null name or theme leaves the layout's default text in place.
        info.actorName?.let {
            binding.lastText.text = it
        }
        info.roomTheme?.let {
            binding.firstText.text = ResourceUtil.getStringFormatted(R.string.kk_new_user_recommend_room_theme, it)
        }

        binding.contentLayout.setOnClickListener {
            // The room is entered before dismiss, using this dialog's context.
            Util.enterRoomSimple(this.context, info.actorId, info.roomId, info.roomSource, info.screenType)
            dismiss()
        }
    }
}
