package com.galmeto.meshow.push.apply;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for the camera pages: display orientation, rotating a taken picture upright, choosing
 * preview and picture sizes, and the flash.
 */
public class CameraUtil {

    private static final CameraUtil INSTANCE = new CameraUtil();

    public static CameraUtil getInstance() {
        return INSTANCE;
    }

    private CameraUtil() {
    }

    /**
     * Rotates the preview so it shows upright for the activity's current rotation.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
    }

    private int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            // compensate the mirror of the front camera
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Turns a picture taken by the camera upright (portrait); a front camera picture is also
     * mirrored back.
     */
    public Bitmap rotateBitmapForCamera(int cameraId, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postRotate(info.orientation);
            matrix.postScale(-1, 1);
        } else {
            matrix.postRotate(info.orientation);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The smallest preview size whose width is at least minWidth, else the largest one.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth) {
        return chooseSize(sizes, minWidth);
    }

    /**
     * The smallest picture size whose width is at least minWidth, else the largest one.
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth) {
        return chooseSize(sizes, minWidth);
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes, int minWidth) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.width * a.height, b.width * b.height));
        for (Camera.Size size : sorted) {
            if (size.width >= minWidth) {
                return size;
            }
        }
        return sorted.get(sorted.size() - 1);
    }

    public void turnOnTorch(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
