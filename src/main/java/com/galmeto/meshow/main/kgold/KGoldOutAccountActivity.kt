/*
 * Shows a masked payout account passed in by intent and lets the user start changing it. The phone
 * number and account extras are forwarded unchanged to VerifyAliPayPhoneActivity under the same
 * keys. When that returns RESULT_OK, this screen also returns RESULT_OK and closes, passing
 * success back up.
 */
package com.galmeto.meshow.main.kgold

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R

class KGoldOutAccountActivity :BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_kgold_out_account)
        initViews()
    }

    fun initViews() {
        initTitleBar(getString(R.string.kk_payee_record_details_account))
        val phoneNumber = intent.getStringExtra("phone_number")
        // Callers must use exactly this key; the same key is reused when forwarding.
        val alipayAccount = intent.getStringExtra("ailpay_account")
        findViewById<TextView>(R.id.account_alipay).text = Util.maskAccount(alipayAccount)
        findViewById<View>(R.id.account_change).setOnClickListener {
            val intent = Intent(this, VerifyAliPayPhoneActivity::class.java)
            intent.putExtra("phone_number",phoneNumber)
            intent.putExtra("ailpay_account",alipayAccount)
            startActivityForResult(intent,1)
        }
    }

    /**
     * requestCode is not checked, so any child result of RESULT_OK closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK)
            finish()
        }
    }
}
