/*
 * Scanning variant: always opens the back camera, sets continuous focus whenever supported, and
 * decodes live preview frames instead of captured pictures. A frame is processed only while
 * scanEnabled and frameReady are both true; accepting one clears frameReady, so at most one frame
 * is decoded each time ScanTask sets it. NV21 frames are compressed to JPEG and decoded into a
 * Bitmap, rotation is skipped, and the base cropping still applies.
 */
package com.galmeto.meshow.push.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.galmeto.kkcommon.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 扫码功能
 */
public class ApplyCameraScan extends ApplyCameraOpr {
	private boolean scanEnabled = true;

	@SuppressLint("NewApi")
	@Override
	protected void setCameraOrientation(Camera camera2) {
		camera2.setDisplayOrientation(90);
	}

	@SuppressLint("NewApi")
	@Override
	protected void applyFocusMode(Parameters parameters) {
		// Continuous focus is set, where supported, regardless of which way the camera faces.
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
	}

	/**
	 * Package-visible so ScanTask can set it; cleared here each time a frame is accepted.
	 */
	boolean frameReady;

	@Override
	public void onPreviewFrame(byte[] rawData, Camera camera) {
		if (!scanEnabled || !frameReady) {
			return;
		}

		// Cleared before the worker starts, so later frames are skipped until the next tick.
		frameReady = false;

		Size size = camera.getParameters().getPreviewSize();
		
		MyThrad thrad = new MyThrad(rawData, size.width, size.height);
		thrad.start();
	}

	@SuppressLint("NewApi")
	@Override
	protected Bitmap byteArrayToBitmap(byte[] bitmap_bytes, int w, int h) {
		Log.logHttpReturn(
				"ApplyCameraScan",
				"byte2Bitmap - " + (bitmap_bytes == null ? 0 : bitmap_bytes.length));
		try {
			// Parameters arrive swapped from MyThrad, so (h, w) here are the frame's real width
			// and height. The whole frame is compressed at JPEG quality 80, then decoded back.
			YuvImage image = new YuvImage(bitmap_bytes, ImageFormat.NV21, h, w,
					null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, h, w), 80, stream);
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
						stream.size());
			} catch (OutOfMemoryError e) {
				Log.logHttpReturn(
						"ApplyCameraScan",
						"byte2Bitmap OOM- ");
				e.printStackTrace();
			} finally {
				// Runs even after an out-of-memory error, in which case null is returned.
				stream.flush();
				stream.close();
			}

			return bmp;

		} catch (Exception e) {
			// Any conversion failure returns null, which MyThrad reports as a bitmap failure.
			Log.logError("Sys", "Error:" + e.getMessage());

		}
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	protected Camera openFacingCamera() throws Exception {
		Camera camera = null;
		int cameraCount = 0;
		CameraInfo cameraInfo = new CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
			Camera.getCameraInfo(camIndex, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				camera = Camera.open(camIndex);
				break;
			}
		}

		return camera;
	}

	@Override
	protected Bitmap rotateBitmap(Bitmap bitmap) {
		// Leaves the frame unrotated, so cropBitmap crops it in camera orientation.
		return bitmap;
	}

}
