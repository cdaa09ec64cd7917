/*
 * Checks the phone number passed as "phone_number" with an SMS code. Tapping the timer text sends
 * a code request. On success, a 60-second countdown starts and the text cannot be tapped until it
 * ends. Typing a code enables the next button, which sends the code and the phone number for
 * checking. On success it opens BindAlipayActivity for a result, and a RESULT_OK from there is
 * passed back before this screen finishes. Both requests first resolve the stored number through
 * Util.resolvePhoneOrCard and share one progress dialog.
 */
package com.galmeto.meshow.main.kgold

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomProgressDialog
import com.galmeto.kkcommon.widget.KKButton
import com.galmeto.meshow.R
import com.galmeto.meshow.room.sns.req.IdentifyPhoneByTypeReq
import com.galmeto.meshow.room.sns.req.SendSmsReq
import kotlin.math.roundToInt

class VerifyAliPayPhoneActivity : BaseActivity() {

    /**
     * Null if the extra is missing. It is masked for display and resolved again before each
     * request.
     */
    private var phoneNumber: String? = ""

    /**
     * Created on the first showProgress and reused after that.
     */
    private var progressDialog: CustomProgressDialog? = null

    lateinit var mCodeText: TextView
    lateinit var mCodeEdit: EditText
    lateinit var mNextBtn: KKButton
    lateinit var mCountDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_verify_alipay_phone)
        phoneNumber = intent.getStringExtra("phone_number")
        initViews()
    }

    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(this).apply {
                setMessage(getString(R.string.kk_loading))
                setCanceledOnTouchOutside(false)
            }
        }
        progressDialog?.show()
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    fun dismissProgress() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    fun initViews() {
        initTitleBar(getString(R.string.kk_verify_phone))

        findViewById<TextView>(R.id.phone_number).text = Util.maskPhoneNumber(phoneNumber)

        mCodeText = findViewById(R.id.phone_time)
        mCodeEdit = findViewById(R.id.phone_code)
        mNextBtn = findViewById(R.id.phone_next)

        mNextBtn.setOnClickListener {
            verifyPhone()
        }
        mCodeText.setOnClickListener {
            requestSmsCode()
        }
        mCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // The next button is enabled only while the code field holds text.
                mNextBtn.isEnabled = (editable.toString().isNotEmpty())
            }

        })

        mCountDownTimer = object : CountDownTimer(60 * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds to whole seconds and then shows one less. For example, 59,990 ms rounds
                // to 60 and shows 59, and 1,000 ms rounds to 1 and shows 0.
                val l = (millisUntilFinished / 1000.0).roundToInt()
                mCodeText.text = (l - 1).toString() + getString(R.string.verify_code_common)
                // Keeps the text disabled during the countdown, so a new code cannot be requested
                // until onFinish enables it again.
                mCodeText.isEnabled = false
            }

            override fun onFinish() {
                mCodeText.text = getString(R.string.again_verify_code)
                mCodeText.isEnabled = true
            }
        }
    }

    fun requestSmsCode() {
        showProgress()
        // The dialog shows before the number is resolved and is dismissed when the response
        // arrives.
        Util.resolvePhoneOrCard(phoneNumber) { phone ->
            HttpTaskManager.getInstance().submit(
                SendSmsReq(this, {
                    dismissProgress()
                    // Only a success starts the countdown. On failure the dialog just closes and
                    // the text stays tappable.
                    when (it.isSuccess) {
                        true -> {
                            mCountDownTimer.start()
                        }
                        else -> {

                        }
                    }
                }, phone, 30)
            )
        }
    }

    fun verifyPhone() {
        showProgress()
        Util.resolvePhoneOrCard(phoneNumber) { phone ->
            HttpTaskManager.getInstance().submit(
                IdentifyPhoneByTypeReq(this, {
                    dismissProgress()
                    if (it.isSuccess) {
                        // The request code 1 is never checked in onActivityResult.
                        startActivityForResult(Intent(this, BindAlipayActivity::class.java), 1)
                    }
                }, mCodeEdit.text.toString(), phone)
            )
        }
    }

    override fun onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch views after the screen is
        // destroyed.
        mCountDownTimer.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than OK keeps this screen open so the user can try again.
        if (resultCode != RESULT_OK) {
            return
        }
        setResult(RESULT_OK)
        finish()
    }
}
