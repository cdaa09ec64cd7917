/*
 * Photographs one side of an ID card with the legacy Camera API, crops the shot to a card-shaped
 * frame and saves it as a JPEG. onCreate reads the "orientation" extra and requests camera
 * permission. Only when every permission is granted are the views bound, which sets context, and
 * onResume needs context before it opens the camera. The preview starts from onResume and
 * surfaceChanged, and the camera is released in onPause and onDestroy. A shot is handed to
 * VerifyShowPicActivity, and when that returns OK its path goes back to the caller as "img_path".
 */
package com.galmeto.meshow.payee.verifyIdCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.push.apply.ApplyBitmapUtils;
import com.galmeto.meshow.push.apply.CameraUtil;

import java.io.IOException;
import java.util.List;

public class VerifyCameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**正面*/
    private final int frontType = 11;
    /**反面*/
    private final int backType = 12;

    /**
     * The side the caller asked for, compared with frontType and backType and passed on as "ori".
     */
    private int orientation;
    /**
     * Index of the camera in use, as returned by findCameraId.
     */
    private int cameraId;
    private Camera camera;
    /**显示的控件*/
    private SurfaceView surfaceView;
    /**管理视频流类*/
    private SurfaceHolder surfaceHolder;
    /**退出拍摄*/
    private ImageView exitImage;
    /**拍摄按钮*/
    private ImageView takeImage;
    /**闪光灯*/
    private ImageView flashImage;
    /**切换前后置摄像头*/
    private ImageView switchImage;
    /**照片路径*/
    private String imagePath;
    /**
     * Set only by bindViews, so onResume treats null as "views not bound yet".
     */
    private Context context;

    /**
     * 0 means the torch is off and 1 means it is on; toggleFlash flips it, and onResume reapplies
     * it after the camera is reopened.
     */
    private int flashMode = 0;

    /**进度*/
    private CustomProgressDialog progressDialog;

    /**
     * Overwritten by every findCameraId call.
     */
    private Camera.CameraInfo cameraInfo;

    /**屏幕宽高*/
    private int screenHeight;
    private int screenWidth;

    /**
     * Surface height that keeps the picture's aspect ratio at full screen width, set in
     * setupCameraParameters.
     */
    private int previewHeight;

    /**选取的最佳图片大小*/
    private Camera.Size pictureSize;

    /**提示语*/
    private TextView tipsText;

    /**闪光灯*/
    private void toggleFlash() {
        /** 前置禁用闪光灯功能*/
        if (cameraId == findCameraId(true)) {
            return;
        }

        // Values other than 0 and 1 fall through without any change.
        switch (flashMode) {
            case 1:
                flashMode = 0;
                flashImage.setImageResource(R.drawable.kk_apply_camera_flash_n);
                CameraUtil.getInstance().turnOffFlash(camera);
                break;

            case 0:
                flashMode = 1;
                flashImage.setImageResource(R.drawable.kk_apply_camera_flash_p);
                CameraUtil.getInstance().turnOnTorch(camera);
                break;
        }
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // The preview callback is cleared and the preview stopped before release. Nulling the
        // field lets onResume reopen the camera and lets takePicture's null check return early.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 读取相机屏幕宽高
     */
    private void readScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.logDoTaskMsgIn(VerifyCameraActivity.class.getSimpleName(),
                "screenWidth : =" + screenWidth);
        Log.logDoTaskMsgIn(VerifyCameraActivity.class.getSimpleName(),
                "screenHeight : =" + screenHeight);
    }

    /**
     * Returns null when Camera.open throws, for example when the camera is busy. startPreview and
     * takePicture both return early on null.
     */
    private Camera openCamera(int cameraId) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /** 设置相机的参数 */
    private void setupCameraParameters(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        /** 设置 自动 连续对焦 */
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // The preview and picture sizes are chosen from the lists the device supports, and the
        // picture size is kept in pictureSize.
        Camera.Size size = CameraUtil.getInstance().getPreviewSize(previewSizes, 800);

        parameters.setPreviewSize(size.width, size.height);

        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size picSize = CameraUtil.getInstance().getPictureSize(pictureSizes, 800);
        pictureSize = picSize;
        parameters.setPictureSize(picSize.width, picSize.height);

        camera.setParameters(parameters);

        Log.logHttpReturn("mSurfaceView", surfaceView.getWidth() + "---" + surfaceView.getHeight());

        // Picture sizes are reported landscape, so width over height scales the portrait screen
        // width. Example: screenWidth 1080 with a 1600x1200 picture gives 1080*1600/1200 = 1440;
        // the product is taken first, so integer division loses nothing before the divide.
        previewHeight = screenWidth * picSize.width / picSize.height;

        // The surface is resized to fit this height and centered in its FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, previewHeight);
        lp.gravity = Gravity.CENTER;

        surfaceView.setLayoutParams(lp);
    }

    /**
     * @return 指定朝向的摄像头id，未找到时为0
     */
    private int findCameraId(boolean front) {
        // Returns the first camera facing the requested way, or 0 when none matches or the count
        // is 0.
        int numberOfCameras = Util.getCameraCount(context.getApplicationContext());
        cameraInfo = new Camera.CameraInfo();
        int cameraId = 0;
        for (int cameraIndex = 0; cameraIndex < numberOfCameras; ++cameraIndex) {
            Camera.getCameraInfo(cameraIndex, cameraInfo);
            if (front) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = cameraIndex;
                    break;
                }
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = cameraIndex;
                    break;
                }
            }
        }
        return cameraId;
    }

    /**
     * Views are bound and the screen size read only when every camera permission is granted. On
     * denial context stays null, so onResume never opens the camera.
     */
    private void requestPermissions() {
        KKPermissions.with(this)
                .setOptions(true, true)
                .addPermissions(Permission.Group.camera)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            bindViews();
                            readScreenSize();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    private void bindViews() {
        context = this;
        /** 显示预览控件 */
        surfaceView = findViewById(R.id.kk_apply_camera_surfaceview);
        surfaceHolder = surfaceView.getHolder();
        // Registering here is what lets surfaceChanged restart the preview once the surface has a
        // size.
        surfaceHolder.addCallback(this);

        /** 退出拍摄 */
        exitImage = findViewById(R.id.kk_apply_camera_exit_iamge);
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /** 闪光灯 */
        flashImage = findViewById(R.id.kk_apply_camera_flash_iamge);
        flashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });

        /** 切换前后置摄像头 */
        switchImage = findViewById(R.id.kk_apply_camera_switch_iamge);
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        /** 拍摄 */
        takeImage = findViewById(R.id.kk_apply_camera_take_iamge);
        exitImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The progress dialog is shown before the capture and hidden by the picture callback. If
        // takePicture throws a RuntimeException, it is hidden here instead.
        takeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress("");
                try {
                    takePicture();
                } catch (RuntimeException e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }
        });

        /** 提示语 */
        tipsText = findViewById(R.id.kk_apply_camera_tips);
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given, so there is no shutter or raw-data handling.
        camera.takePicture(null, null, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] bytes, Camera arg1) {
                Bitmap bitmapPicture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                // 旋转图片
                Bitmap rotatedBitmap = CameraUtil.getInstance().rotateBitmapForCamera(cameraId, bitmapPicture);

                // The crop keeps the rotated width minus the same share that paddingSide takes of
                // the screen, at a width-to-height ratio of 1.58. Example: with a rotated width of
                // 1200, screenWidth 1080 and paddingSide 54, width = 1200*0.95 = 1140 and height =
                // (int)(1140/1.58) = 721.
                int paddingSide = Util.dpToPx2(18f);
                int width = (int) (rotatedBitmap.getWidth() * (1f - paddingSide * 1f / screenWidth));
                int height = (int) (width / 1.58f);
                Bitmap croppedBitmap = ApplyBitmapUtils.cropBitmapCenter(rotatedBitmap, width, height);

                // The name comes from the current time in milliseconds, and the file is written at
                // JPEG quality 80.
                imagePath = Global.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                int quality = 80;

                ApplyBitmapUtils.saveBitmapAndScan(context, croppedBitmap, imagePath, quality);

                if (!bitmapPicture.isRecycled()) {
                    bitmapPicture.recycle();
                }
                if (!croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                }

                dismissProgress();

                Intent intent = new Intent(context, VerifyShowPicActivity.class);
                intent.putExtra("img_path", imagePath);
                intent.putExtra("ori", orientation);
                // onActivityResult checks only the result code, not request code 9.
                startActivityForResult(intent, 9);

                Log.logHttpReturn("bitmapWidth==", bitmapPicture.getWidth() + "");
                Log.logHttpReturn("bitmapHeight==", bitmapPicture.getHeight() + "");
            }
        });
    }

    /**
     * Order matters: the parameters and surface size come first, then the display target, the
     * orientation and finally the preview. An IOException from setPreviewDisplay is only logged.
     */
    private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            setupCameraParameters(camera);

            camera.setPreviewDisplay(surfaceHolder);

            CameraUtil.getInstance().setCameraDisplayOrientation(this, cameraId, camera);

            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // The current camera is released before another is opened, since Camera.open fails for a
        // camera that is still held.
        releaseCamera();

        // Leaving the front camera selects the back camera with the flash reset to off; any other
        // camera selects the front camera, whose flash button is hidden.
        if (cameraId == findCameraId(true)) {
            flashMode = 0;
            flashImage.setVisibility(View.VISIBLE);
            flashImage.setImageResource(R.drawable.kk_apply_camera_flash_n);
            cameraId = findCameraId(false);
        } else {
            cameraId = findCameraId(true);
            flashImage.setVisibility(View.GONE);
        }

        camera = openCamera(cameraId);

        // The holder is null until bindViews runs, and then the camera is opened without a
        // preview.
        if (surfaceHolder != null) {
            startPreview(camera, surfaceHolder);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with a saved path finishes this screen with that path. Otherwise the
        // camera stays open for another shot.
        if (resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(imagePath)) {
                Intent intent = new Intent();
                intent.putExtra("img_path", imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_verify_id_camera);
        // A missing extra gives 0, which matches neither type, so onResume keeps cameraId and the
        // flash button as they are.
        orientation = getIntent().getIntExtra("orientation", 0);

        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        if (surfaceView != null) {
            surfaceView.removeCallbacks(null);
            surfaceView = null;
        }
        if (context != null) {
            context = null;
        }

        dismissProgress();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while in the background; onResume reopens it because
        // camera is then null.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the permissions are granted, no views are bound and there is nothing to open.
        if (context == null)
            return;

        /** 打开摄像头，弹出信息 */
        if (camera == null) {
            // Both sides use the back camera; only the front-side shot hides the flash button.
            if (orientation == frontType) {
                tipsText.setText(R.string.kk_payee_verify_id_camera_front_tip);
                cameraId = findCameraId(false);
                flashImage.setVisibility(View.GONE);
            } else if (orientation == backType) {
                tipsText.setText(R.string.kk_payee_verify_id_camera_back_tip);
                cameraId = findCameraId(false);
                // 摄像头选择后置
                flashImage.setVisibility(View.VISIBLE);
            }
            camera = openCamera(cameraId);

            if (surfaceHolder != null) {
                startPreview(camera, surfaceHolder);
            }
            // Restores the torch that flashMode recorded before the camera was released in
            // onPause, except on the front camera.
            if (flashMode == 1 && cameraId != findCameraId(true)) {
                CameraUtil.getInstance().turnOnTorch(camera);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before startPreview, because the preview size in
        // setupCameraParameters cannot change while a preview is running.
        if (camera != null) {
            camera.stopPreview();
            // 开启预览
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void createProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * createProgress builds the dialog only once, so the message from the first call stays and
     * later messages are ignored.
     */
    public void showProgress(String message) {
        createProgress(message);
        progressDialog.show();
    }
}
