/*
 * Runs a cash-out form. onCreate builds the views and asks the presenter to load a KGoldOutInfo,
 * which comes back through showInfo. showInfo either shows a retry state or fills the form and
 * attaches a text watcher. The watcher checks each typed amount against the info's limits and
 * balance, stores it in amount, and enables the commit button only when it is valid. Committing
 * shows a progress dialog and hands amount to the presenter; showResult dismisses the dialog and,
 * on success, opens a result screen. Every child screen is started with request code 1, and an OK
 * result from any of them closes this activity with RESULT_OK.
 */
package com.galmeto.meshow.main.kgold

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.AnimProgressBar
import com.galmeto.kkcommon.widget.CustomProgressDialog
import com.galmeto.kkcommon.widget.KKButton
import com.galmeto.meshow.R
import com.galmeto.meshow.main.more.presenter.KGoldOutPresenter
import com.galmeto.meshow.main.more.view.KGoldOutView
import com.galmeto.meshow.struct.KGoldOutInfo

@Mvp
class KGoldOutActivity : BaseMvpActivity<KGoldOutView, KGoldOutPresenter>(),
    KGoldOutView {

    /**
     * Last amount parsed from the edit box. It is reset to 0 when the box is empty or withdrawal
     * is not allowed, and it is read by the commit button and by showResult.
     */
    var amount = 0L

    lateinit var mTitleView: View
    lateinit var mLoadView: AnimProgressBar
    lateinit var mAmountEdit: EditText
    lateinit var mTipText: TextView
    lateinit var mAlipayAccount: TextView
    lateinit var mAlipayBind: TextView
    lateinit var mAliPayView: View
    lateinit var mRuleText: TextView
    lateinit var mCommitBtn: KKButton
    /**
     * Created on the first showProgress call and reused after that, so repeated submits share one
     * dialog.
     */
    private var progressDialog: CustomProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_kgold_out)
        initViews()
        // First load of the form data; the retry listener on mLoadView repeats this same call.
        presenter?.loadInfo()
    }

    fun initViews() {
        title(getString(R.string.kk_kgold_out))
        mTitleView = findViewById(R.id.title_bar)
        mTitleView.setBackgroundColor(ResourceUtil.getColorById(R.color.kk_F3F5F9))
        right(getString(R.string.kk_imactor_account_record))
        rightListener {
            startActivity(Intent(this, KGoldOutRecordActivity::class.java))
        }
        findViewById<TextView>(R.id.right_bt_text).setTextColor(
            ResourceUtil.getColorById(
                R.color.kk_333333
            )
        )
        mLoadView = findViewById(R.id.out_load)
        mCommitBtn = findViewById(R.id.out_commit)
        // Submits the amount the watcher last stored; the watcher enables this button only after a
        // valid entry.
        mCommitBtn.setOnClickListener {
            // Ignore repeated taps on the cash-out button
            if (QuickClickHelper.canClick("cashOut")) {
                showProgress()
                presenter.submitResult(amount)
            }
        }
        mLoadView.setRetryClickListener {
            presenter?.loadInfo()
        }

        mAlipayAccount = findViewById(R.id.out_alipay_account)
        mAlipayBind = findViewById(R.id.out_alipay_bind)
        mRuleText = findViewById(R.id.out_rule)
        mAmountEdit = findViewById(R.id.out_edit)
        mTipText = findViewById(R.id.out_tip)
        mAliPayView = findViewById(R.id.out_alipay_view)

        Util.setHintWithSize(mAmountEdit, getString(R.string.kk_kgold_out_hint), 22)
    }

    /**
     * If show is false or info is null, the form is left untouched and mLoadView switches to its
     * retry state.
     */
    override fun showInfo(show: Boolean, info: KGoldOutInfo?) {
        if (show && info != null) {
            mLoadView.hideAll()
            mLoadView.visibility = View.GONE
            val hasAccount = !TextUtils.isEmpty(info.zf8Account)
            val canWithdraw = info.canTx == 1
            // Input is allowed only when zf8Account is non-empty and canTx equals 1; otherwise the
            // box stays disabled whatever is typed.
            mAmountEdit.isEnabled = hasAccount && canWithdraw
            mCommitBtn.text = if (canWithdraw) {
                getString(R.string.kk_kgold_out)
            } else {
                getString(R.string.kk_kgold_out_limit)
            }
            mTipText.setTextColor(ResourceUtil.getColorById(R.color.kk_333333))
            mTipText.text =
                getString(R.string.kk_kgold_out_value, Util.formatMoneyAmount(info.txAmount))
            // With an account, the bind prompt is cleared and the masked account is shown; without
            // one, only the bind prompt text is visible.
            if (hasAccount) {
                mAlipayBind.text = ""
                mAlipayAccount.visibility = View.VISIBLE
            } else {
                mAlipayAccount.visibility = View.GONE
                mAlipayBind.text = getString(R.string.kk_more_count_bind)
            }
            mAlipayAccount.text = Util.maskAccount(info.zf8Account)
            mRuleText.text = info.ruleDescribe
            // The watcher captures info and canWithdraw from this call, so validation uses the
            // limits from the latest successful load.
            mAmountEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    var valid = false
                    // An empty box, or a user who cannot withdraw, resets amount to 0, restores
                    // the neutral balance tip and disables the button.
                    if (TextUtils.isEmpty(s.toString()) || !canWithdraw) {
                        amount = 0
                        mTipText.setTextColor(ResourceUtil.getColorById(R.color.kk_333333))
                        mTipText.text =
                            getString(R.string.kk_kgold_out_value, Util.formatMoneyAmount(info.txAmount))
                        mCommitBtn.isEnabled = false
                        return
                    } else {
                        amount = s.toString().toLong()
                        // Amount must be a multiple of 10 within the allowed range and the balance
                        valid = amount % 10 == 0L && amount >= info.txMin &&
                                amount <= info.txMax && amount <= info.txAmount
                        mTipText.setTextColor(ResourceUtil.getColorById(R.color.kk_fe3824))
                        // Only the first failing rule in this order is reported, in red. For
                        // example, 35 with txMin 50 shows the multiple-of-10 message rather than
                        // the minimum message, and 5 shows a fixed minimum of "10" whatever txMin
                        // is.
                        mTipText.text = if (amount < 10) {
                            getString(R.string.kk_kgold_out_min, "10")
                        } else if (amount % 10 != 0L) {
                            getString(R.string.kk_kgold_out_ten)
                        } else if (amount > info.txAmount) {
                            getString(R.string.kk_kgold_out_low)
                        } else if (amount < info.txMin) {
                            getString(R.string.kk_kgold_out_min, info.txMin.toString())
                        } else if (amount > info.txMax) {
                            getString(R.string.kk_kgold_out_max, info.txMax.toString())
                        } else {
                            // Only the fully valid case switches the tip back to the neutral
                            // colour and the balance text.
                            mTipText.setTextColor(ResourceUtil.getColorById(R.color.kk_333333))
                            getString(
                                R.string.kk_kgold_out_value,
                                Util.formatMoneyAmount(info.txAmount)
                            )

                        }
                    }
                    mCommitBtn.isEnabled = valid
                }
            })
            // With an account, this opens KGoldOutAccountActivity with bindPhone and zf8Account;
            // without one, it opens BindAlipayActivity. Both use request code 1, so an OK result
            // from either closes this screen through onActivityResult.
            mAliPayView.setOnClickListener {
                if (hasAccount) {
                    startActivityForResult(Intent(
                        this,
                        KGoldOutAccountActivity::class.java
                    ).apply {
                        putExtra("phone_number", info.bindPhone)
                        putExtra("ailpay_account", info.zf8Account)
                    }, 1)
                } else {
                    startActivityForResult(
                        Intent(this, BindAlipayActivity::class.java),
                        1
                    )
                }
            }
        } else {
            mLoadView.visibility = View.VISIBLE
            mLoadView.showRetry()
        }
    }

    /**
     * The progress dialog is dismissed on both outcomes; a failed commit leaves the form as it was
     * for another try.
     */
    override fun showResult(commitOk: Boolean) {
        dismissProgress()
        if (commitOk) {
            startActivityForResult(Intent(this, KGoldOutResultActivity::class.java).apply {
                // Passes the masked text from the screen, not the raw zf8Account.
                putExtra("ailpay_account", mAlipayAccount.text.toString())
                putExtra("ailpay_amount", amount)
            }, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed child screens leave this one open and unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        // A screen started from here finished successfully; close this one as well
        if (requestCode == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }

    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(this@KGoldOutActivity)
            progressDialog!!.setMessage(getString(R.string.kk_loading))
            progressDialog!!.setCanceledOnTouchOutside(false)
        }
        progressDialog!!.show()
    }

    fun dismissProgress() {
        // Does nothing if showProgress was never called or the dialog is already hidden.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    override fun getStatusBarConfig(): StatusBarConfig {
        // Uses the same colour as the title bar background set in initViews, so the bar and status
        // bar match.
        return StatusBarConfig().setColor(ResourceUtil.getColorById(R.color.kk_F3F5F9))
    }

    companion object
}
