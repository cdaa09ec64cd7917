/*
 * Shows the outcome of a face-auth attempt, using values injected from the launch intent. onCreate
 * picks the success page only when realCertificate equals 2. The chosen branch then sets the
 * image, texts and button actions. The same flag, kept in isSuccess, decides where the main button
 * leads and which analytics group each exit reports to. Failure text comes from FaceAuthConstant
 * using tagCode.
 */
package com.galmeto.meshow.main.faceauth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galmeto.kkannotation.Autowired
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.RouteUtils
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkActivityFaceAuthResultBinding
import com.galmeto.meshow.util.ZUtils

@Route(path = "/FaceAuthResultActivity", desc = "真人认证结果")
class FaceAuthResultActivity : BaseActivity() {
    val binding by lazy {
        KkActivityFaceAuthResultBinding.inflate(layoutInflater)
    }

    @JvmField
    @Autowired(name = "REAL_CERCIFICATE")
    var realCertificate = -1

    @JvmField
    @Autowired(name = "certifyId")
    var certifyId: String? = ""

    @JvmField
    @Autowired(name = "TagCode")
    var tagCode = 0L

    /**
     * Set by showResultPage and read by onBackPressed, so it must be set before the user can go
     * back.
     */
    private var isSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupTitleBar()
        showResultPage(realCertificate == 2)
    }

    fun setupTitleBar() {
        initTitleBar(getString(R.string.kk_friend_auth))
        val padding = ResourceUtil.getDimenPixelSize(R.dimen.dp_15)
        findViewById<ImageView>(R.id.left_bt).apply {
            setImageResource(R.drawable.kk_close_selector)
            setPadding(padding, 0, padding, 0)
        }
    }

    fun showResultPage(isSuccess: Boolean) {
        this.isSuccess = isSuccess
        runOnUiThread {
            binding.loadingLayout.visibility = View.GONE

            if (isSuccess) {
                // Posts message -211 with no payload through HttpMessageDump before the success
                // views are filled.
                HttpMessageDump.getInstance().sendNow(-211, null)
                binding.resultImage.setImageResource(R.drawable.verify_id_card_success)
                binding.button.text = getString(R.string.kk_modify_profile)
                binding.tipText.text = getString(R.string.kk_face_auth_result_rule)
                binding.titleText.text = getString(R.string.kk_zmcert_apply_pass)
                ZUtils.showFriendsTask(this, "FC_REAL_CERTIFICATION", binding.button)
            } else {
                binding.resultImage.setImageResource(R.drawable.verify_id_card_fail)
                binding.button.text = getString(R.string.kk_recertification)
                binding.titleText.text = getString(R.string.kk_payee_apply_persoanl_fail)
                binding.tipText.text = FaceAuthConstant.ErrorMsg.getErrorMessage(tagCode)
            }

            // Every exit finishes this activity. Success events go under "816" and failure events
            // under "817". The close, main button and back actions use the suffixes 02, 01 and 03.
            binding.finishText.setOnClickListener {
                if (isSuccess) {
                    MeshowUtilActionEvent.postParamList("816", "81602")
                } else {
                    MeshowUtilActionEvent.postParamList("817", "81702")
                }
                this@FaceAuthResultActivity.finish()
            }
            // On success this opens the name-card route; on failure it restarts the avatar step as
            // a new attempt rather than an edit.
            binding.button.setOnClickListener {
                if (isSuccess) {
                    MeshowUtilActionEvent.postParamList("816", "81601")
                    RouteUtils.openRoute(this, "/myNameCard")
                } else {
                    MeshowUtilActionEvent.postParamList("817", "81701")
                    Intent(this, FaceAuthAvatarActivity::class.java).also {
                        it.putExtra("isEditAvatar", false)
                        startActivity(it)
                    }
                }
                this@FaceAuthResultActivity.finish()
            }
        }
    }

    override fun onBackPressed() {
        if (isSuccess) {
            MeshowUtilActionEvent.postParamList("816", "81603")
        } else {
            MeshowUtilActionEvent.postParamList("817", "81703")
        }
        super.onBackPressed()
    }

    companion object
}
