/*
 * Lets the user type an Alipay account, confirm it in a dialog and submit it as a
 * KGoldBindAliPayReq. initViews enables the confirm button only for non-blank input. A click
 * captures the trimmed account into a field and opens the dialog, whose positive button calls
 * requestBind. On success the screen shows a toast, opens KGoldOutActivity, returns RESULT_OK and
 * finishes.
 */
package com.galmeto.meshow.main.kgold

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomProgressDialog
import com.galmeto.kkcommon.widget.KKButton
import com.galmeto.meshow.R
import com.galmeto.meshow.http.KGoldBindAliPayReq

class BindAlipayActivity : BaseActivity() {

    lateinit var mAccountEdit: EditText
    lateinit var mConfirmBtn: KKButton
    private var confirmDialog: KKDialog? = null
    private var account: String = ""
    val mProgress: CustomProgressDialog by lazy {
        CustomProgressDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_bind_alipay)

        initViews()
    }

    fun initViews() {
        title(getString(R.string.kk_kgold_alipay_bind))

        findViewById<TextView>(R.id.kk_bind_name_value).text = KGoldManager.instance.userName

        mAccountEdit = findViewById(R.id.kk_bind_alipay_account)
        mAccountEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input such as "  " trims to empty and disables the button.
                mConfirmBtn.isEnabled = s.toString().trim().isNotEmpty()
            }

        })

        // The watcher above refers to mConfirmBtn, assigned here; it still works because
        // afterTextChanged runs only on later edits.
        mConfirmBtn = findViewById(R.id.kk_bind_confirm)
        mConfirmBtn.setOnClickListener {
            showConfirmDialog()
        }
    }

    fun requestBind() {
        // Skips a second show when the progress dialog is already visible from an earlier request.
        if (!mProgress.isShowing) {
            mProgress.setMessage(getString(R.string.kk_loading))
            mProgress.show()
        }
        HttpTaskManager.getInstance().submit(
            KGoldBindAliPayReq(this, { response ->
                mProgress.dismiss()
                // On a null or failed response only the progress dialog is dismissed, and the
                // screen stays open for another try.
                if (response != null && response.isSuccess) {
                    Util.showToastOnUiThread(getString(R.string.kk_bind_success))
                    startActivity(Intent(this, KGoldOutActivity::class.java))
                    setResult(RESULT_OK)
                    finish()
                }
            }, account)
        )

    }

    fun showConfirmDialog() {
        // Captured before the dialog is built, so the request sends the same trimmed value that
        // the dialog message shows.
        account = mAccountEdit.text.toString().trim()
        // The dialog is reused only while it exists; it is cleared on dismiss, so the next click
        // rebuilds it with the current account in its message.
        if (confirmDialog == null) {
            confirmDialog = KKDialog.Builder(this)
                .setTitle(getString(R.string.kk_alipay_account_confirm))
                .setMessage(
                    getString(
                        R.string.kk_alipay_account_input,
                        KGoldManager.instance.userName,
                        account
                    )
                )
                .setPositiveButton(getString(R.string.kk_sure_correct)) {
                    requestBind()
                }
                .setNeutralButton(getString(R.string.kk_cancel))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener {
                    confirmDialog = null
                }.create2()
        }
        if (confirmDialog != null && confirmDialog?.isShowing == false) {
            confirmDialog?.show()
        }
    }
}
