/*
 * Shows a result screen with an amount and an account read from the launching intent. Leaving it,
 * by the confirm button or by back, sends message -206 through HttpMessageDump and returns
 * RESULT_OK to the caller.
 */
package com.galmeto.meshow.main.kgold

import android.os.Bundle
import android.widget.TextView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R

class KGoldOutResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_kgold_out_result)
        initViews()
    }

    fun initViews() {
        initTitleBar(getString(R.string.kk_kgold_out))

        // A missing amount extra falls back to 0.
        val amount = intent.getLongExtra("ailpay_amount", 0L)
        val phoneNumber = intent.getStringExtra("ailpay_account")

        findViewById<TextView>(R.id.result_amount).text =
            getString(R.string.kk_kgold_out_cny) + Util.formatAmount(amount)
        findViewById<TextView>(R.id.result_account).text =
            getString(R.string.kk_kgold_out_account_result, phoneNumber)

        // Confirm goes through onBackPressed, so both ways out send the same message and the same
        // result.
        findViewById<TextView>(R.id.result_confirm).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        HttpMessageDump.getInstance().sendNow(-206, null)
        setResult(RESULT_OK)
        super.onBackPressed()
    }
}
