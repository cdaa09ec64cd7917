/*
 * Shows the face-auth introduction screen, with rules chosen by the user's sex, and puts an
 * optional invite code in front of the move to FaceAuthAvatarActivity. On creation the layout is
 * filled and a pre-judge request is sent. Its reply decides whether the invite field is shown and
 * sets showInviteCode. The next button reads that flag to either bind the code first or go
 * straight on. Text changes in the code field keep the button enabled only while the field is
 * non-empty. The isEditAvatar extra is passed unchanged to the next screen.
 */
package com.galmeto.meshow.main.faceauth

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkActivityFaceAuthDescBinding
import com.galmeto.meshow.http.BindInvCodeReq
import com.galmeto.meshow.http.PreJudgeReq
import com.galmeto.meshow.main.faceauth.adapter.FaceAuthRuleAdapter

@Route(path = "/FaceAuthDescActivity", desc = "真人认证功能说明介绍")
class FaceAuthDescActivity : BaseActivity(), TextWatcher {
    val binding by lazy {
        KkActivityFaceAuthDescBinding.inflate(layoutInflater)
    }

    /**
     * Read once at construction from the current user profile and compared against
     * FaceAuthConstant.UserType.FeMale.
     */
    private val isFemale =
        CommonSetting.getInstance().userProfile.sex == FaceAuthConstant.UserType.FeMale

    val ruleFemale by lazy {
        resources.getStringArray(R.array.face_auth_rule_female)
    }

    val ruleOther by lazy {
        resources.getStringArray(R.array.face_auth_rule_other)
    }

    private var isEditAvatar = false
    /**
     * Starts true, so until the pre-judge reply arrives, a tap on next tries to bind whatever code
     * was entered.
     */
    private var showInviteCode = true

    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig()
            .setTransparent(false)
            .setColor(
                ContextCompat.getColor(
                    this, R.color.kk_f9f9f9
                )
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        isEditAvatar = intent.getBooleanExtra("isEditAvatar", false)
        initView()
    }


    fun initView() {
        initTitleBar(getString(R.string.kk_friend_auth))
        val padding = ResourceUtil.getDimenPixelSize(R.dimen.dp_15)
        findViewById<ImageView>(R.id.left_bt).apply {
            setImageResource(R.drawable.kk_close_selector)
            setPadding(padding, 0, padding, 0)
        }

        val rule = arrayListOf<String>()
        // Called from onCreate on the main thread, so the block runs at once rather than being
        // posted for later.
        runOnUiThread {
            if (isFemale) {
                binding.titleText.text = getString(R.string.kk_face_auth_desc_title_a)
                rule.addAll(ruleFemale)
            } else {
                binding.titleText.text = getString(R.string.kk_face_auth_desc_title_b)
                rule.addAll(ruleOther)
            }

            binding.ruleList.layoutManager = LinearLayoutManager(this)
            val adapter = FaceAuthRuleAdapter()
            binding.ruleList.adapter = adapter
            adapter.setList(rule)

            binding.codeEdit.addTextChangedListener(this)

            val sp = SpannableString(resources.getString(R.string.kk_payee_inv_code_hint))
            // Sizes the hint at 16 dp across its whole length, so it does not depend on the
            // field's own text size.
            sp.setSpan(AbsoluteSizeSpan(16, true), 0, sp.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            binding.codeEdit.hint = SpannedString(sp)

            binding.nextButton.setOnClickListener {
                if (showInviteCode) {
                    bindInviteCode(binding.codeEdit.text.toString())
                } else {
                    startAvatarActivity()
                }
            }
        }

        // 预判断真人，获取引导文案，判断是否显示邀请码输入
        preJudge()
    }

    /**
     * Logs the click event, opens the avatar step carrying isEditAvatar, and closes this screen so
     * back does not return here.
     */
    private fun startAvatarActivity() {
        MeshowUtilActionEvent.postParamList("813", "81301")
        Intent(this, FaceAuthAvatarActivity::class.java).also {
            it.putExtra("isEditAvatar", isEditAvatar)
            startActivity(it)
        }
        finish()
    }

    /**
     * Only a non-null successful reply moves on; otherwise the user stays on this screen with the
     * code still entered.
     */
    private fun bindInviteCode(code: String) {
        HttpTaskManager.getInstance()
            .submit(BindInvCodeReq(this, code) {
                if (it != null && it.isSuccess) {
                    startAvatarActivity()
                }
            })
    }

    /**
     * When the reply carries a PreJudgeBean, this shows or hides the invite layout and replaces
     * the description text. It also disables next while an invite code is required. A null or
     * failed reply leaves the defaults in place.
     */
    private fun preJudge() {
        HttpTaskManager.getInstance()
            .submit(PreJudgeReq(this) {
                if (it != null && it.isSuccess) {
                    val value = it.value as PreJudgeBean?
                    value?.let {
                        showInviteCode = value.showInviteCode
                        binding.inviteLayout.visibility = if (value.showInviteCode) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        binding.descText.text = value.showContent
                        binding.nextButton.isEnabled = !value.showInviteCode
                    }

                }
            })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Enables next for any non-empty text, for example a single space, and disables it when the
     * field is cleared.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.let {
            binding.nextButton.isEnabled = !TextUtils.isEmpty(it.toString())
        }
    }
}
