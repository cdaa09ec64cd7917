/*
 * Shows the user's personal-info entries (basic info, phone number, real-name verification and
 * bank card) and opens a different screen for each tap. On creation it sends the verification
 * request and, only for actors, the bank-card request through HttpTaskManager. The callbacks store
 * the parsed objects in the two info fields and hide or show the matching rows. The click handlers
 * pass those fields to the next screen as extras, so they are still null if a row is tapped before
 * its load finishes or after it fails.
 */
package com.galmeto.meshow.main.more

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.RouteUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.http.GetUserVerifyInfoReq
import com.galmeto.meshow.payee.bindBankCard.BindBankCardActivity
import com.galmeto.meshow.room.sns.req.GetUserBindBankCardInfo
import com.galmeto.meshow.room.struct.UserBindBankCardInfo
import com.galmeto.meshow.struct.UserVerifyInfo
import com.galmeto.meshow.zmcert.DisplayPersonalActivity

class PersonalInfoCollectionDetailActivity : BaseActivity() {

    private lateinit var verifyContainer: View
    private lateinit var bankCardContainer: View

    private var verifyInfo: UserVerifyInfo? = null
    private var bankCardInfo: UserBindBankCardInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_personal_info_collection_detail_layout)
        initTitleBar(R.string.kk_user_info)
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.basic_info_container).setOnClickListener { onBasicInfoClick(it) }

        val phoneNumberContainer = findViewById<View>(R.id.phone_number_container)
        // Hides the phone row when the profile is null or identifyPhone is null or empty, since
        // the safe call yields null and isNullOrEmpty treats null as empty.
        setViewGone(phoneNumberContainer, MeshowSetting.getInstance().userProfile?.identifyPhone.isNullOrEmpty())
        phoneNumberContainer.setOnClickListener { onPhoneNumberClick(it) }

        verifyContainer = findViewById(R.id.real_name_container)
        verifyContainer.setOnClickListener { onVerifyClick(it) }
        // Runs only after verifyContainer is assigned, because onVerifyInfoLoaded reads that
        // lateinit field.
        loadVerifyInfo()

        bankCardContainer = findViewById(R.id.bank_card_container)
        bankCardContainer.setOnClickListener { onBankCardClick(it) }
        // For non-actors no request is sent, so the bank-card row keeps whatever visibility the
        // layout gives it.
        if (CommonSetting.getInstance().isActor()) {
            loadBankCardInfo()
        }
    }

    private fun onBasicInfoClick(view: View) {
        RouteUtils.openRoute(this, "/myNameCard")
    }

    private fun onPhoneNumberClick(view: View) {
        startActivity(Intent(this, PhoneNumActivity::class.java))
    }

    /**
     * 获取认证信息
     */
    private fun loadVerifyInfo() {
        HttpTaskManager.getInstance().submit(GetUserVerifyInfoReq(this) { onVerifyInfoLoaded(it) })
    }

    /**
     * 认证信息加载
     */
    private fun onVerifyInfoLoaded(parser: ObjectValueParser<UserVerifyInfo>) {
        if (parser.isSuccess) {
            verifyInfo = parser.getValue()
            // Keeps the row visible only for verifyStatus 2; for example, status 1 or a null value
            // hides it. A failed request leaves visibility unchanged.
            setViewGone(verifyContainer, verifyInfo == null || verifyInfo!!.verifyStatus != 2)
        }
    }

    /**
     * 真实姓名认证
     */
    private fun onVerifyClick(view: View) {
        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(this, R.string.kk_ask_check_phone)
            return
        }
        val intent = Intent(this, DisplayPersonalActivity::class.java)
        // The extra key is the class's simple name, and the value may be null if loading has not
        // succeeded.
        intent.putExtra(UserVerifyInfo::class.java.simpleName, verifyInfo)
        startActivity(intent)
    }

    /**
     * 获取绑卡信息
     */
    private fun loadBankCardInfo() {
        HttpTaskManager.getInstance().submit(GetUserBindBankCardInfo(this) {onBankCardInfoLoaded(it) })
    }

    /**
     * 绑卡信息加载
     */
    private fun onBankCardInfoLoaded(parser: ObjectValueParser<UserBindBankCardInfo>) {
        if (parser.isSuccess) {
            bankCardInfo = parser.value
            // Hides the row only when bindBankCard equals 0; a null info makes the comparison
            // false, so the row stays visible.
            setViewGone(bankCardContainer, bankCardInfo?.bindBankCard == 0)
        } else {
            // A failed request always hides the row.
            setViewGone(bankCardContainer, true)
        }
    }

    private fun onBankCardClick(view: View) {
        // The local copy lets the compiler smart-cast it after the null-safe check on the next
        // line.
        val bankCardInfo = bankCardInfo
        // When payRoll is 1 and clientTailNumber is null or empty, a tip is shown instead of
        // opening the binding screen.
        if (bankCardInfo?.payRoll == 1 && TextUtils.isEmpty(bankCardInfo.clientTailNumber)) {
            Util.showConfirmDialog(this, getString(R.string.kk_imactor_bank_tailnum_null_tip))
        } else {
            val info = Intent(this, BindBankCardActivity::class.java)
            val bundle = Bundle()
            // Both serializable extras are keyed by simple class name and may be null.
            bundle.putSerializable(UserBindBankCardInfo::class.java.getSimpleName(), bankCardInfo)
            bundle.putSerializable(UserVerifyInfo::class.java.getSimpleName(), verifyInfo)
            info.putExtras(bundle)
            startActivity(info)
        }
    }
}
