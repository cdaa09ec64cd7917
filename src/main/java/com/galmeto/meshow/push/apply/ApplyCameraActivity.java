/*
 * Full-screen capture screen that, once camera permission is granted, opens the front or back
 * camera chosen by the "orientation" extra. It shows the preview in a SurfaceView sized to the
 * picture aspect ratio and saves a shot as a JPEG in the image cache. The saved path goes to
 * ApplyShowPicActivity, and when that returns RESULT_OK the same path is returned to this
 * activity's caller under "img_path". The camera is opened in onResume and released in onPause and
 * onDestroy, and the surface callback restarts the preview on size changes. Views, context and
 * screen size are set only in the permission grant callback, so onResume does nothing before it.
 */
package com.galmeto.meshow.push.apply;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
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
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.push.R;

import java.io.IOException;
import java.util.List;

public class ApplyCameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Null until initViews runs and cleared in onDestroy; onResume uses it as the sign that setup
     * has finished.
     */
    private Context context; // 上下文

    private Handler handler;

    private SurfaceView surfaceView;
    private Camera camera;
    private Camera.CameraInfo cameraInfo;

    private CustomProgressDialog progressDialog; // 进度

    /**
     * Index passed to Camera.open, set by findCameraId in onResume and switchCamera, and compared
     * with the front camera index to tell which lens is active.
     */
    private int cameraId; // 当前摄像头
    private SurfaceHolder surfaceHolder;
    private ImageView closeButton; // 关闭
    private ImageView captureButton; // 拍照
    private ImageView switchCameraButton; // 切换摄像头
    private ImageView flashButton; // 闪光灯

    private final static int FLASH_OFF = 0;
    private final static int FLASH_ON = 1;
    /**
     * Tracks the torch so the icon matches; reset to FLASH_OFF when the camera is reopened in
     * onResume or switched to the back lens.
     */
    private int flashState = FLASH_OFF;

    private int screenWidth;
    private int screenHeight;
    /**
     * Height of both the preview box and the saved image, computed in configureCamera from
     * screenWidth and the chosen picture size.
     */
    private int previewHeight;
    private TextView titleText;
    /**
     * Path of the last saved photo; onActivityResult forwards it only when it is non-empty.
     */
    private String imagePath;
    /**
     * Read from the "orientation" extra. onResume reacts only to 11 (front camera, front guide,
     * flash hidden) and 12 (back camera, back guide, flash shown); any other value leaves cameraId
     * at its default of 0.
     */
    private int orientation;
    private final int orientationLandscape = 11;
    private final int orientationPortrait = 12;
    private View orientation11View;
    private View orientation12View;
    /**
     * Picture size last applied to the camera; its width-to-height ratio fixes previewHeight.
     */
    private Camera.Size pictureSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_camera);
        orientation = getIntent().getIntExtra("orientation", 0);
        // Setup happens only in the grant callback; if permission is denied nothing is initialised
        // and onResume keeps returning early.
        requestCameraPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (context == null)
            return;
        // camera is null on the first resume and after onPause released it, so the camera is
        // reopened each time the activity comes back.
        if (camera == null) {
            // A reopened camera starts with flash off, so the state and icon are reset to match.
            flashState = FLASH_OFF;
            flashButton.setImageResource(R.drawable.flash_off);
            if (orientation == orientationLandscape) {
                titleText.setText(com.galmeto.meshow.push.R.string.apply_camera_front_tip);
                orientation12View.setVisibility(View.GONE);
                orientation11View.setVisibility(View.VISIBLE);
                cameraId = findCameraId(true);
                flashButton.setVisibility(View.GONE);
            } else if (orientation == orientationPortrait) {
                titleText.setText(R.string.apply_camera_back_tip);
                orientation12View.setVisibility(View.VISIBLE);
                orientation11View.setVisibility(View.GONE);
                cameraId = findCameraId(false);
                flashButton.setVisibility(View.VISIBLE);
            }
            // openCamera returns null on failure, and startPreview then does nothing.
            // surfaceHolder is set in initViews, so after setup the preview starts here, and later
            // size changes go through surfaceChanged.
            camera = openCamera(cameraId);
            if (surfaceHolder != null)
                startPreview(camera, surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the activity is in the background and leaves
        // camera null so onResume reopens it.
        releaseCamera();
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
        // The dialog is dismissed before super.onDestroy so it is not left attached to the
        // finishing activity's window.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            // Preview is stopped first because configureCamera sets a new preview size, which the
            // Camera API does not accept while a preview is running.
            camera.stopPreview();
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        if (camera != null && surfaceHolder != null) {
            try {
                // Parameters and the preview layout are set before the display is attached and the
                // preview starts; CameraUtil sets the display orientation for the current
                // cameraId.
                configureCamera(camera);
                camera.setPreviewDisplay(surfaceHolder);
                CameraUtil.getInstance().setCameraDisplayOrientation(this, cameraId, camera);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Assigning context here is what enables the work in onResume.
        context = this;
        handler = new Handler();
        surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity for the surface lifecycle, so surfaceChanged can restart the
        // preview.
        surfaceHolder.addCallback(this);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flashButton = findViewById(R.id.iv_flash);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash();
            }
        });
        switchCameraButton = findViewById(R.id.iv_switch_camera);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        captureButton = findViewById(R.id.iv_capture);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog is shown before capture and dismissed in the picture
                // callback. A RuntimeException from takePicture dismisses it at once.
                showProgress("");
                try {
                    takePhoto();
                } catch (RuntimeException e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }
        });
        orientation11View = findViewById(R.id.front_guide_view);
        orientation12View = findViewById(R.id.back_guide_view);
        titleText = findViewById(R.id.tv_title);
    }

    /**
     * 查找摄像头
     *
     * @param front true：是否前置摄像头；否则false
     * @return 返回摄像头id
     */
    private int findCameraId(boolean front) {
        // Cameras are checked in index order and the first with the requested facing wins. If none
        // matches, the result stays 0. Each call reuses the cameraInfo field.
        int cameraCount = Util.getCameraCount(context.getApplicationContext());
        int result = 0; // 默认后置摄像头
        cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (front) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = i;
                    break;
                }
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Without an open camera no picture is taken.
        if (camera == null) {
            return;
        }

        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                // data is the JPEG from the third callback of takePicture, since shutter and raw
                // callbacks are null. Rotation for cameraId comes before scaling, so the target
                // width and height apply to the rotated image.
                Bitmap srcBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Bitmap rotatedBitmap = CameraUtil.getInstance().rotateBitmapForCamera(cameraId, srcBitmap);
                // Scaling to screenWidth by previewHeight makes the image match the preview box;
                // for example, a 1080 width with a 1600x1200 picture size gives 1080x1440. The
                // next createBitmap copies that whole region.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, screenWidth,  previewHeight, true);
                Bitmap fixedWidthRatioBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, screenWidth,  previewHeight);

                // The millisecond timestamp gives each shot a new file name in the cache
                // directory; the JPEG is written at quality 80 and then scanned.
                imagePath = Global.IMAGE_CACHE_PATH + System.currentTimeMillis() + ".jpg";
                ApplyBitmapUtils.saveBitmapAndScan(context, fixedWidthRatioBitmap, imagePath, 80);

                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
                if (!fixedWidthRatioBitmap.isRecycled()) {
                    fixedWidthRatioBitmap.recycle();
                }

                dismissProgress();
                // Request code 9 opens the preview screen. onActivityResult does not check the
                // code and finishes on any RESULT_OK.
                Intent intent = new Intent(context, ApplyShowPicActivity.class);
                intent.putExtra("img_path", imagePath);
                intent.putExtra("ori", orientation);
                startActivityForResult(intent, 9);

                Log.logHttpReturn("bitmapWidth==", srcBitmap.getWidth()+"");
                Log.logHttpReturn("bitmapHeight==", srcBitmap.getHeight()+"");
            }
        });
    }

    private void requestCameraPermission(){
        String permission = Manifest.permission.CAMERA;

        KKPermissions.with(this)
                .setOptions(true, true)
                .addPermissions(permission)
                .request(new OnPermission() {
                    @Override
                    public void onGranted(List<String> granted, boolean isAll) {
                        // initViews assigns context and views, and readScreenSize fills
                        // screenWidth, which configureCamera needs to size the preview.
                        initViews();
                        readScreenSize();
                    }

                    @Override
                    public void onDenied(List<String> denied) {
                    }
                });
    }

    /**
     * 开启摄像头
     *
     * @param cameraId 摄像头id
     * @return 返回打开的摄像头
     */
    private Camera openCamera(int cameraId) {
        // Any exception from Camera.open, such as the camera being in use, is printed and null is
        // returned.
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * 释放摄像头资源
     */
    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing. Setting camera to
            // null makes repeated calls do nothing and tells onResume to reopen.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void readScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // screenWidth fixes the width of the preview box and of the saved image.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.logDoTaskMsgIn("ApplyCameraActivity", "screenWidth : ="
                + screenWidth);
        Log.logDoTaskMsgIn("ApplyCameraActivity", "screenHeight : ="
                + screenHeight);
    }

    /**
     * 设置摄像头参数
     *
     * @param camera 摄像头
     */
    private void configureCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // 设置自动对焦
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only when the device lists it; otherwise the default
        // focus mode is kept.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // 设置预览尺寸
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // Preview and picture sizes are chosen by CameraUtil from the supported lists, with 800 as
        // the argument.
        Camera.Size previewSize = CameraUtil.getInstance().getPreviewSize(supportedPreviewSizes, 800);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // 设置照片尺寸
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        pictureSize = CameraUtil.getInstance().getPictureSize(supportedPictureSizes, 800);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
        Log.logHttpReturn("mSurfaceView", surfaceView.getWidth()+"---"+surfaceView.getHeight());
        // Uses the picture's width over its height; for example, screenWidth 1080 with a 1600x1200
        // picture gives 1080*1600/1200 = 1440. The SurfaceView is then laid out at that size and
        // centred.
        previewHeight = screenWidth * pictureSize.width / pictureSize.height;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, previewHeight);
        layoutParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(layoutParams);

    }

    /**
     * 切换闪光灯开关
     */
    private void toggleFlash() {
        // Flash is ignored while the front camera is active.
        if (cameraId == findCameraId(true)) {
            return;
        }

        // flashState alternates between the two constants, and the icon and torch follow it.
        switch (flashState) {
            case FLASH_ON:
                flashState = FLASH_OFF;
                flashButton.setImageResource(R.drawable.flash_off);
                CameraUtil.getInstance().turnOffFlash(camera);
                break;
            case FLASH_OFF:
                flashState = FLASH_ON;
                flashButton.setImageResource(R.drawable.flash_on);
                CameraUtil.getInstance().turnOnTorch(camera);
                break;
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // The current camera is released before the other one is opened. Switching to the back
        // lens resets flash to off and shows its button; switching to the front lens hides it.
        releaseCamera();
        if (cameraId == findCameraId(true)) {
            flashState = FLASH_OFF;
            flashButton.setVisibility(View.VISIBLE);
            flashButton.setImageResource(R.drawable.flash_off);
            cameraId = findCameraId(false);
        } else {
            cameraId = findCameraId(true);
            flashButton.setVisibility(View.GONE);
        }
        camera = openCamera(cameraId);
        if (surfaceHolder != null) {
            startPreview(camera, surfaceHolder);
        }
    }



    /*******************************************显示进度********************************************/
    public void ensureProgressDialog(String str) {
        // The dialog is created once, so only the first message passed is used; later calls reuse
        // the same dialog.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(str);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showProgress(String str) {
        ensureProgressDialog(str);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog exists or it is already hidden, so both onDestroy and the
        // capture path can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns imagePath to the caller and closes; any other result keeps the camera screen
        // open for another shot.
        if (resultCode == RESULT_OK && !TextUtils.isEmpty(imagePath)) {
            Intent intent = new Intent();
            intent.putExtra("img_path", imagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
