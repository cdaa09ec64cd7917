/*
 * Shows a live camera preview with an embedded beauty panel for tuning filters, makeup, beauty
 * values and stickers. Every change in the RoomBeautyV2Pop panel is forwarded to a
 * NormalRtcEngine, which is created only once camera permission is held. Without permission, the
 * first visit asks for it and later visits show a dialog; a denial, or either dialog button,
 * closes the screen. After that the lifecycle drives the engine: onResume resumes the preview,
 * onPause stops it, and onDestroy releases the engine.
 */
package com.galmeto.meshow.main.more

import android.app.Dialog
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import com.galmeto.engine.constant.BeautyFlag
import com.galmeto.kkbasiclib.KKType
import com.galmeto.kkchat.NormalRtcEngine
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.beauty.pop.RoomBeautyV2Pop
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo
import com.galmeto.kkcommon.util.DownloadAndZipManager
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.permission.KKPermissions
import com.galmeto.kkcommon.util.permission.OnPermission
import com.galmeto.kkcommon.util.permission.Permission
import com.galmeto.kkcommon.util.permission.PermissionSettingPage
import com.galmeto.kkpush.push.PushEnginParamType
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkBeautySettingActivityBinding

class BeautySettingActivity : BaseActivity() {
    private var rtcEngine: NormalRtcEngine? = null

    private lateinit var binding: KkBeautySettingActivityBinding
    private var beautyPop: RoomBeautyV2Pop? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the beauty engine choice app-wide before the panel and engine are built:
        // SENSEME_ENGINE when the pushBeauty setting is on, otherwise KK_ENGINE.
        KKCommonApplication.getInstance().putIntegerExtra(KKType.AppParamType.beautyFlag, if (CommonSetting.getInstance().pushBeauty) BeautyFlag.SENSEME_ENGINE else BeautyFlag.KK_ENGINE)

        binding = KkBeautySettingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.leftBtn.setOnClickListener {
            onBackClicked(it)
        }

        // Each panel callback reaches rtcEngine through a safe call, so adjustments made before
        // the engine exists, for example while permission is pending, are dropped rather than
        // queued.
        beautyPop = RoomBeautyV2Pop(this@BeautySettingActivity, object : RoomBeautyV2Pop.IRoomBeautyV2PopListener {
            override fun onTouchStateChanged(isChecked: Boolean) {
                rtcEngine?.enableBeauty(isChecked)
            }

            override fun onFilterChanged(filter: Int, lastFilter: Int) {
                rtcEngine?.setFilter(filter, lastFilter)
            }

            override fun onValueChanged(value: Int, key: Int) {
                rtcEngine?.setBeautyPara(key, value)
            }

            override fun onMakeupChanged(which: Int, index: Int, level: Int, isKKType: Boolean) {
                rtcEngine?.setMakeup(which, index, level, isKKType)
            }

            // A null info clears the sticker. Otherwise the path is the emoticon directory and the
            // zip name joined directly, with no separator added.
            override fun onDynamicEmotion(info: AnimationsListDownloadInfo?) {
                if (info == null) {
                    rtcEngine?.setStickPicPath(null)
                } else {
                    rtcEngine?.setStickPicPath("${DownloadAndZipManager.getInstance().emoticonDir}${info.animationZipName}")
                }
            }
        })
        binding.beautyRl.addView(beautyPop?.view)

        if (!KKPermissions.hasPermission(this@BeautySettingActivity, android.Manifest.permission.CAMERA)) {
            // The first-visit flag is cleared before asking, so only the first visit without
            // camera permission sees the system request; every later visit without it gets the
            // settings dialog.
            if (CommonSetting.getInstance().isFirstBeautySetting) {
                CommonSetting.getInstance().isFirstBeautySetting = false
                requestCameraPermission()
            } else {
                showPermissionDialog()
            }
        } else {
            initRtcEngine()
        }

    }

    private fun requestCameraPermission() {
        Log.logDoTaskMsgIn(TAG, "requestPermissions")
        KKPermissions.with(this@BeautySettingActivity)
            .addPermissions(*Permission.Group.CAMERA)
            .request(object : OnPermission {
                override fun onGranted(permissions: List<String?>, isAll: Boolean) {
                    Log.logDoTaskMsgIn(TAG, "hasPermission granted = $permissions isAll = $isAll")
                    // The engine is set up only when all requested permissions are granted; a
                    // partial grant leaves the screen with no preview.
                    if (isAll) {
                        MeshowUtilActionEvent.insertNormalPage(this@BeautySettingActivity, "160", "16017")
                        initRtcEngine()
                        // onResume may already have run while rtcEngine was null, so the preview
                        // is resumed here explicitly.
                        rtcEngine?.resumePreview()
                    }
                }

                override fun onDenied(permissions: List<String?>) {
                    Log.logDoTaskMsgIn(TAG, "noPermission denied =$permissions")
                    MeshowUtilActionEvent.insertNormalPage(this@BeautySettingActivity, "160", "16018")
                    finish()
                }
            })
    }


    private fun initRtcEngine() {
        // This guard makes a repeat call a no-op, so the permission callback cannot create a
        // second engine.
        if (rtcEngine != null) {
            return
        }
        rtcEngine = NormalRtcEngine()
        rtcEngine?.init(this, true, true, PushEnginParamType.P540)
        // The preview SurfaceView arrives through a callback and is added to videoView once the
        // engine supplies it.
        rtcEngine?.requestLocalView { view -> addPreviewView(view) }
    }

    /**
     * Both buttons log their own event, dismiss the dialog and finish the activity.
     */
    private fun showPermissionDialog(): Dialog? {
        val permissionDialog: Dialog = KKDialog.Builder(this)
            .setTitle(R.string.kk_beauty_camera_permission_t)
            .setMessage(R.string.kk_beauty_camera_failed_tip)
            .setPositiveButton(R.string.kk_permission_go_setting) { dialog: KKDialog? ->
                onGoSettingClicked(
                    dialog!!
                )
            }
            .setNeutralButton(R.string.kk_poster_i_know) { dialog: KKDialog? ->
                onKnowClicked(
                    dialog!!
                )
            }
            .create()
        permissionDialog.show()
        return permissionDialog
    }


    private fun onGoSettingClicked(dialog: KKDialog) {
        MeshowUtilActionEvent.insertNormalPage(this, "160", "16020")
        //跳到应用的详细设置
        PermissionSettingPage.openSetting(this, false)
        dialog.dismiss()
        finish()
    }

    private fun onKnowClicked(dialog: KKDialog) {
        MeshowUtilActionEvent.insertNormalPage(this, "160", "16019")
        dialog.dismiss()
        finish()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun addPreviewView(view: SurfaceView) {
        binding.videoView?.addView(view)
    }


    override fun onResume() {
        super.onResume()
        // Safe calls make these lifecycle steps no-ops while the engine does not exist, such as
        // before permission is granted.
        rtcEngine?.resumePreview()
    }

    override fun onPause() {
        super.onPause()
        rtcEngine?.stopPreview()
    }

    override fun onDestroy() {
        super.onDestroy()
        rtcEngine?.release()
    }

}
