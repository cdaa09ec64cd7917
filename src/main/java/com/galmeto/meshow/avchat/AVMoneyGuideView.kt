package com.galmeto.meshow.avchat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galmeto.meshow.room.R
import java.util.Locale

/**
 * Guide shown during a paid call when the balance runs out: the time left (mm:ss), a charge
 * button and a close button. Closing hides the guide.
 */
class AVMoneyGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface ClickListener {
        fun onChargeClick()
        fun onClose()
    }

    private val countdownText: TextView
    private var clickListener: ClickListener? = null

    init {
        inflate(context, R.layout.kk_av_money_guide_view, this)
        countdownText = findViewById(R.id.countdown_text)
        findViewById<View>(R.id.charge_btn).setOnClickListener { clickListener?.onChargeClick() }
        findViewById<View>(R.id.close_btn).setOnClickListener {
            visibility = View.GONE
            clickListener?.onClose()
        }
    }

    fun setClickListener(listener: ClickListener?) {
        clickListener = listener
    }

    /** Shows the time left, rounded up to whole seconds: 61500 ms shows 01:02. */
    fun showCountdown(millisRemaining: Long) {
        val seconds = (maxOf(millisRemaining, 0L) + 999) / 1000
        countdownText.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
