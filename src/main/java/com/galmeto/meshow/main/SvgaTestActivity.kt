/*
 * Loads an SVGA animation named in an input field into the image view and keeps one of its text
 * layers updated with a countdown. Each button press sets the scale type and calls loadSvga, which
 * builds the URL, replaces the countdown timer and starts decoding. Only a successful decode
 * installs the drawable and starts the timer, which then rewrites the "toufa" text every second.
 * The timer text and the TextPaint are shared fields, so a new load starts from the last text
 * shown, and later ticks use the paint set up in onComplete.
 */
package com.galmeto.meshow.main

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextPaint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.ActivitySvgaTestBinding
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

class SvgaTestActivity : BaseActivity() {
    private lateinit var binding: ActivitySvgaTestBinding
    private var countDownTimer: CountDownTimer? = null

    /**
     * Optional preset for the name field; it is only read in onCreate, so it must be assigned
     * before that runs.
     */
    @JvmField
    var initialName: String? = null
    private var timerText = "K"
    val textPaint = TextPaint()
    private fun loadSvga(nameTv: EditText) {
        val parser = SVGAParser(this)
        var url = nameTv.text.toString()
        // Plain names are resolved against the test file server
        if (!nameTv.text.startsWith("http")) {
            // For example, input "abc" becomes the server path followed by "abc.svga"; input
            // already beginning with "http" is used unchanged.
            url = "http://203.0.113.25:8080/test/file/" + nameTv.text + ".svga"
        }
        val svgaUrl: URL = try {
            URL(url)
        } catch (e: MalformedURLException) {
            // A malformed URL returns here, before the running timer is cancelled, so an animation
            // already playing keeps counting.
            Util.showToastOnUiThread("parse error")
            return
        }
        // Only one timer is kept: the old one is cancelled before being replaced, but the new one
        // is not started until decoding succeeds.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(100000, 1000) {
            override fun onTick(l: Long) {
                // Remaining time arrives in milliseconds and is passed as whole seconds, so 65000
                // ms becomes 65 before formatting; the cast below relies on the SVGADrawable
                // installed by onComplete still being in the view.
                timerText = "K" + Util.formatDurationHms(l / 1000)
                (binding.svgaImageView.drawable as SVGADrawable).dynamicItem
                    .setDynamicText(timerText, textPaint, "toufa")
                Log.logVerbose("tester", "svgaK$timerText")
            }

            override fun onFinish() {}
        }
        parser.decodeFromURL(svgaUrl, object : SVGAParser.ParseCompletion {

            @RequiresApi(Build.VERSION_CODES.KITKAT)
            override fun onComplete(mSVGAVideoEntity: SVGAVideoEntity) {
                val dynamicEntity: SVGADynamicEntity = SVGADynamicEntity();
                val drawable = SVGADrawable(mSVGAVideoEntity, dynamicEntity)
                // The paint is configured here, before either dynamic text is set, and every later
                // tick reuses this same instance.
                textPaint.textSize = 30F
                textPaint.isFakeBoldText = true
                textPaint.setARGB(255, 0, 0, 0)
                dynamicEntity.setDynamicText("我有回车\n换行", textPaint, "position2")
                dynamicEntity.setDynamicText(timerText, textPaint, "toufa")
                binding.svgaImageView?.setImageDrawable(drawable)
                binding.svgaImageView?.startAnimation()
                // Started last, so the first tick finds the SVGADrawable already set on the view.
                countDownTimer?.start()
            }

            override fun onError() {
                Util.showToastOnUiThread("parse error")
            }
        })
    }

    /**
     * The two buttons differ only in the scale type applied before loading.
     */
    private fun onFitCenterClick(nameTv: EditText, view: View) {
        binding.svgaImageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        binding.svgaImageView?.setLoops(0)
        loadSvga(nameTv)
    }

    private fun onFitXyClick(nameTv: EditText, view: View) {
        binding.svgaImageView?.scaleType = ImageView.ScaleType.FIT_XY
        binding.svgaImageView?.setLoops(0)
        loadSvga(nameTv)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySvgaTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.svgaImageView?.setCallback(object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {}
            override fun onPause() {}
            override fun onFinished() {}
            override fun onRepeat() {}
        })

        val nameTv = findViewById<View>(R.id.name_input) as EditText
        if (initialName != null) {
            nameTv.setText(initialName)
        }
        val nameTh = findViewById<View>(R.id.name_tihan) as EditText
        binding.fitXyButton.setOnClickListener { view -> onFitXyClick(nameTv, view) }
        binding.button.setOnClickListener { view -> onFitCenterClick(nameTv, view) }
    }

    override fun onDestroy() {
        // Cancelling keeps onTick from reaching the view binding after the activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
