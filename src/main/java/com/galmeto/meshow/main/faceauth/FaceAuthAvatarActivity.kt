/*
 * Lets the user pick an avatar photo for face authentication and submits it through the presenter.
 * initViews seeds faceUrl and authType from the saved avatar URL. Picking by camera or gallery
 * goes through the routed KKService into pickCallback, which replaces faceUrl with the chosen
 * path. On submit, a local file is uploaded, while any other faceUrl, such as the saved avatar
 * URL, is submitted through the silent call instead. The presenter reports back through
 * onUploadSuccess or onUploadFailure; both hide the progress dialog shown at submit, then either
 * open the result route and finish or show an error.
 */
package com.galmeto.meshow.main.faceauth

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.galmeto.complib.router.Router
import com.galmeto.compservice.kkmeshow.KKService
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.RouteUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomProgressDialog
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkActivityFaceAuthAvatarBinding
import com.galmeto.meshow.widget.KKContextMenu
import org.json.JSONObject

@Mvp
class FaceAuthAvatarActivity : BaseMvpActivity<FaceAuthAvatarView, FaceAuthAvatarPresenter>(), FaceAuthAvatarView {

    private var progressDialog: CustomProgressDialog? = null
    /**
     * Holds either a local file path from the picker or the saved avatar URL; it stays empty while
     * only the default placeholder is shown.
     */
    private var faceUrl: String = ""
    private var authType = 1
    private var userType = 0
    private var sex = 2
    private var isEditAvatar = false
    private var pictureId: Int? = null

    private val logTag = "FaceAuthAvatar"

    /**
     * Shared by camera and gallery picks, so both end in onPathsSelected.
     */
    private val pickCallback = Callback1<List<String>> {
        onPathsSelected(it)
    }

    /**
     * Created on first access, which is the setContentView call in onCreate.
     */
    val binding: KkActivityFaceAuthAvatarBinding by lazy { KkActivityFaceAuthAvatarBinding.inflate(layoutInflater) }

    private fun setAvatarRadius() {
        // Half the measured width gives a circle, so a container 240 px wide gets radius 120;
        // measuredWidth is only known after layout, which is why initViews posts this call.
        binding.avatarContainer.radius = (binding.avatarContainer.measuredWidth / 2).toFloat()
    }

    private fun onSubmitClick(view: View) {
        MeshowUtilActionEvent.postParamList("814", "81401")
        showProgress()
        // Util.fileExists separates a freshly picked file from a saved avatar URL held in faceUrl.
        if (Util.fileExists(faceUrl)) {
            presenter.uploadAvatar(faceUrl, authType)
        } else {//使用历史头像提交审核
            presenter.uploadAvatarSilently(faceUrl, authType)
        }
    }

    private fun onPathsSelected(paths: List<String>) {
        // A saved avatar URL switches authType to 2 on any new pick; without one, the value set in
        // initViews is kept.
        if (!TextUtils.isEmpty(CommonSetting.getInstance().avatarUrl)) {
            authType = 2
        }
        // Only the first path is used; an empty list would throw here.
        faceUrl = paths[0]
        binding.avatarUpload.isEnabled = true
        Log.logHttpReturn("$logTag", "mFaceUrl ==> $faceUrl")

        GlideUtil.loadResourceImage(0, faceUrl, binding.avatarImage)
    }

    private fun onPickClick(view: View) {

        MeshowUtilActionEvent.postParamList("814", "81403")
        val noticeMenu = KKContextMenu(this)
        noticeMenu.addItem(R.string.kk_take_photo_camera) { onTakePhotoClick(noticeMenu, it) }
            .addItem(R.string.kk_take_photo_grallery) { onPickGalleryClick(noticeMenu, it) }
            .show()
    }

    private fun onTakePhotoClick(noticeMenu: KKContextMenu, v: View) {
        pickImage(true)
        noticeMenu.dismiss()
    }

    private fun onPickGalleryClick(noticeMenu: KKContextMenu, v: View) {
        pickImage(false)
        noticeMenu.dismiss()
    }

    override fun onUploadSuccess(response: JSONObject) {
        binding.avatarUpload.isEnabled = true
        try {
            // getInt throws if either key is missing, which lands in the catch below and shows the
            // exception message.
            userType = response.getInt("userType")
            pictureId = response.getInt("pictureId")
            Log.logHttpReturn("$logTag", "userType ==> $userType\nurl ==> $faceUrl")
            // The saved avatar URL is cleared once both fields parse, whatever userType is
            // returned.
            CommonSetting.getInstance().avatarUrl = null
            // Only userType 1 or 4 closes this screen. Other values only hide the progress dialog.
            when (userType) {
                1, 4 -> {
                    dismissProgress()
                    val bundle = Bundle()
                    bundle.putInt("REAL_CERCIFICATE", 2)
                    RouteUtils.openRoute(this, "/FaceAuthResultActivity", bundle)
                    finish()
                }
                else -> dismissProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismissProgress()
            Util.showToastOnUiThread(e.message)
        }
    }

    override fun onUploadFailure(e: Throwable?, response: JSONObject) {
        dismissProgress()
        // getLong throws JSONException when TagCode is absent, and this method does not catch it.
        val tagCode = response.getLong("TagCode")
        // The message is looked up first so the last two branches can show it; codes in the
        // constant error list instead leave this screen for the result route with the code
        // attached.
        var errorMsg = FaceAuthConstant.ErrorMsg.getErrorMessage(tagCode)
        if (FaceAuthConstant.ErrorMsg.getErrorCodes().contains(tagCode)) {
            val bundle = Bundle()
            bundle.putLong("TagCode", response.getLong("TagCode"))
            RouteUtils.openRoute(this, "/FaceAuthResultActivity", bundle)
            finish()
        } else if (tagCode == 31000000L) {
            // For this code, a non-empty server ErrorMsg replaces the looked-up text and is shown
            // in a confirm dialog rather than a toast.
            val msg = response.getString("ErrorMsg")
            if (!TextUtils.isEmpty(msg)) {
                errorMsg = msg
            }
            Util.showConfirmDialog(this, errorMsg)
        } else {
            Util.showToastOnUiThread(errorMsg)
        }
    }

    fun initViews() {
        initTitleBar(getString(R.string.kk_friend_auth))
        sex = CommonSetting.getInstance().sex
        binding.avatarContainer.post {
            setAvatarRadius()
        }
        val avatarUrl = CommonSetting.getInstance().avatarUrl
        val isDefaultAvatar = avatarUrl.isNullOrEmpty()
        // With no saved avatar, submit stays disabled until a picture is chosen. The placeholder
        // follows sex: 0 and 1 pick gendered images, and any other value picks the neutral one.
        if (isDefaultAvatar) {
            faceUrl = ""
            binding.avatarUpload.isEnabled = false
            GlideUtil.loadImageRes(
                binding.avatarImage, when(sex) {
                    0 -> R.drawable.kk_head_avatar_women
                    1 -> R.drawable.kk_head_avatar_men
                    else -> R.drawable.kk_head_avatar_nosex
                }
            )
        } else {
            binding.avatarUpload.isEnabled = true
            faceUrl = avatarUrl
            GlideUtil.loadUrlImage(avatarUrl, binding.avatarImage)
        }

        // 1: editing avatar, 2: no avatar yet, 3: existing avatar
        authType = if (isEditAvatar) 1
        else if (isDefaultAvatar) 2
        else 3

        binding.avatarContainer.setOnClickListener { onPickClick(it) }
        binding.avatarUpload.setOnClickListener { onSubmitClick(it) }
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    override fun onBackPressed() {
        MeshowUtilActionEvent.postParamList("814", "81402")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Read before initViews because the authType chosen there depends on it.
        isEditAvatar = intent.getBooleanExtra("isEditAvatar", false)
        initViews()
    }

    fun showProgress() {
        // The dialog is built once and reused, and touches outside it do not close it.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(this)
            progressDialog?.setMessage(getString(R.string.kk_loading))
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        progressDialog?.show()
    }

    fun pickImage(isCamera: Boolean) {
        // The service is looked up by its simple class name, and a null or different result makes
        // this cast throw.
        val kkservice = Router.getInstance().getService(KKService::class.java.simpleName) as KKService
        // Both branches deliver their result to pickCallback.
        if (isCamera) {
            kkservice.openCamara(this, pickCallback)
        } else {
            kkservice.showMultiSelect(this, 1, pickCallback)
        }
    }
}
