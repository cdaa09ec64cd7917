/*
 * Opens a camera whose facing matches cameraFacing when the surface is created, chooses preview
 * and picture sizes against the target area, and resizes the SurfaceView to fit; it releases the
 * camera when the surface is destroyed. Image bytes are decoded on a MyThrad worker, rotated 90
 * degrees (mirrored first for the front camera), cropped to previewRect scaled into bitmap pixels,
 * and passed to OnPictureTakedListener. chooseSizes sets previewSize before the picture-size
 * checks that compare against it, and adjustSurfaceSize sets fillMode, which cropBitmap reads
 * later. Subclasses override the open, focus, decode and rotate hooks.
 */
package com.galmeto.meshow.push.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.util.Log;

import java.util.List;

/**
 * 拍照和系统摄像头功能提取
 *
 */
public class ApplyCameraOpr implements SurfaceHolder.Callback,
		PreviewCallback {
	private String logTag;
	private Camera camera;
	protected SurfaceView surfaceView;
	private OnPictureTakedListener pictureListener;

	/**
	 * Display area the preview must fill. Camera sizes are compared against these directly, but
	 * adjustSurfaceSize uses targetHeight as the surface width because the preview is shown turned
	 * 90 degrees.
	 */
	protected int targetHeight, targetWidth;

	/**
	 * Region, in surface coordinates, that cropBitmap keeps; when it is null the rotated bitmap is
	 * returned uncropped.
	 */
	private Rect previewRect;

	/**
	 * Compared with CameraInfo.facing to choose which camera opens, and checked to decide whether
	 * autofocus is set and whether the image is mirrored.
	 */
	private int cameraFacing;

	/**
	 * Preview size precedence: an exact target match ends the scan at once; otherwise the
	 * same-ratio size with height closest to the target; then the smallest size covering the
	 * target in both dimensions; then the largest. Picture size is the first with the preview's
	 * aspect ratio, falling back to the largest.
	 */
	@SuppressLint("NewApi")
	private void chooseSizes(Parameters parameters) {
		List<Size> pictureSizes = parameters.getSupportedPictureSizes();
		List<Size> previewSizes = parameters.getSupportedPreviewSizes();
		
		if (previewSizes.size() > 0) {
			// Cleared so a size from an earlier session cannot survive when no candidate is found.
			previewSize = null;

			Size moreSize_1 = null, moreSize_2 = null, moreSize_3 = null;
			//从头到尾找一遍 找到最合适的cameraSize
			for (int i = 0; i < previewSizes.size(); i++) {
				Size s = previewSizes.get(i);
				Log.logDoTaskMsgIn(logTag, "initCamera previewSize,width: " + s.width + " | height" + s.height);
				// 高宽相等 没更大的 不要了
				if (isExactSize(s)) {
					previewSize = s;
					break;
				}

				//先找到一组比例合适的 更大？
				if (isBetterPreviewCandidate(moreSize_1, s))
					moreSize_1 = s;
				
				//找到第二次合适的  离展示尺寸最近且经大于展示尺寸
				if(isBetterFitSize(moreSize_2, s))
					moreSize_2 = s;

				// Starts with the first entry and is replaced only by a strictly wider size that
				// is at least as tall.
				if(isLargerSize(moreSize_3, s))
					moreSize_3 = s;

			}

			// The fallbacks are applied in order, so a later one is used only when every earlier
			// one found nothing.
			if(previewSize == null)	//先施用比例
				previewSize = moreSize_1;

			if(previewSize == null)	//再施用第二合适的
				previewSize = moreSize_2;
			
			if(previewSize == null)	//再施用
				previewSize = moreSize_3;
		}
		
		//选择合适的比例
		if (pictureSizes.size() > 0) {
			pictureSize = null;	//强制置空

			Size moreSize_1 = null, moreSize_2 = null;
			//从头到尾找一遍 找到最合适的cameraSize
			for (int i = 0; i < pictureSizes.size(); i++) {
				Size size = pictureSizes.get(i);
				
				Log.logDoTaskMsgIn(logTag, "initCamera PictrueSize,width: " + size.width + " | height" + size.height);
				// 找到匹配的尺寸后结束循环
				if (isPictureRatioMatch(size)) {
					pictureSize = size;
					break;
				}
				
				if(isBetterPictureCandidate(moreSize_1, size))
					moreSize_1 = size;
				
				if(isLargerSize(moreSize_2, size))
					moreSize_2 = size;
				
				
			}

			if(pictureSize == null)
				pictureSize = moreSize_1;
			
			if(pictureSize == null)	//强制输出最大的
				pictureSize = moreSize_2;
			
		}
		
		if (previewSize != null) {
			Log.logDoTaskMsgIn(logTag, "selected preview size,width: " + previewSize.width + " | height" + previewSize.height);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		}
		
		if (pictureSize != null) {
			Log.logDoTaskMsgIn(logTag, "selected picture size,width: " + pictureSize.width + " | height" + pictureSize.height);
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
		}
		// Needs previewSize, so a camera that reports no preview sizes leaves it null here.
		adjustSurfaceSize(previewSize);
	}

	private boolean isPictureRatioMatch(Size compareSize) {
		// Cross-multiplying compares aspect ratios without floating point: 4000x2250 against a
		// 1920x1080 preview gives 4000*1080 = 2250*1920 = 4,320,000, a match.
		if(compareSize.width * previewSize.height == compareSize.height * previewSize.width) {
			return true;
		}
		
		return false;
	}
	

	private void startPreview(SurfaceHolder holder) {

		// Exceptions from opening or setup are printed and swallowed; if no camera has the wanted
		// facing, openFacingCamera returns null and nothing starts.
		try {
			camera = openFacingCamera();
			if (camera != null) {
				setupCamera(camera, holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void setupCamera(Camera camera2, SurfaceHolder holder)
			throws Exception {
		// Parameters are edited as a copy and take effect only at setParameters. After that the
		// display rotation is applied and this object is registered to receive preview frames.
		camera2.setPreviewDisplay(holder);
		Parameters parameters = camera2.getParameters();
		applyFocusMode(parameters);
		chooseSizes(parameters);
		camera2.setParameters(parameters);
		setCameraOrientation(camera2);
		camera2.setPreviewCallback(this);
		camera2.startPreview();
	}

	/**
	 * Continuous-video focus is set only for cameras that are not front-facing, and only when the
	 * camera lists that mode.
	 */
	protected void applyFocusMode(Parameters parameters) {
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (cameraFacing != CameraInfo.CAMERA_FACING_FRONT && focusModes != null
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
	}
	
	private Size previewSize, pictureSize;
	
	//拍摄图片的 所以 不能用不是对应的比例的
	private boolean isBetterPictureCandidate(Size oldSize, Size candidateSize) {
		//有以前的 如果是比较小的 不要 比例要一致的
		if(candidateSize.width * previewSize.height == candidateSize.height * previewSize.width && Math.abs(previewSize.width - (oldSize == null ? 0 : oldSize.width)) > Math.abs(previewSize.width - candidateSize.width))
			return true;
		return false;
	}

	//屏幕展示的 对比最合适的 产生拉伸效果
	private boolean isBetterFitSize(Size oldSize, Size s) {
		// A null old size counts as 0, which is below the target and so always loses. Example with
		// target 1280x720: 1920x1080 is taken first; then 1280x960 also covers the target and is
		// no larger in either dimension (excess 0 vs 640 wide, 240 vs 360 tall), so it replaces
		// it.
		return s.height >= targetHeight && (s.height - targetHeight <= (oldSize == null ? 0 : oldSize.height) - targetHeight || (oldSize == null ? 0 : oldSize.height) < targetHeight) && s.width >= targetWidth && (s.width - targetWidth <= (oldSize == null ? 0 : oldSize.width) - targetWidth || (oldSize == null ? 0 : oldSize.width) < targetWidth);
	}

	private boolean isExactSize(Size s) {
		return s.height == targetHeight && s.width == targetWidth;
	}

	private boolean isLargerSize(Size oldSize, Size s) {
		if (oldSize == null)
			return true;

		return s.width > oldSize.width && s.height >= oldSize.height;
	}

	// 与 targetWidth targetHeight 比例一致 且高度更接近的
	private boolean isBetterPreviewCandidate(Size oldSize, Size s) {
		// A null old size counts as height 0, so the first size with the target ratio is accepted;
		// 1920x1080 matches a 1280x720 target since 1080*1280 = 1920*720.
		return s.height * targetWidth == s.width * targetHeight && Math.abs(targetHeight - (oldSize == null ? 0 : oldSize.height)) > Math.abs(targetHeight - s.height);
	}

	protected Bitmap cropBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// Rotation comes first because previewRect is measured on the portrait display. Any
		// exception makes the method return null.
		try {
			bitmap = rotateBitmap(bitmap);	//看一下是不是要旋转 这里数据给的都是90度的了
			
			if(bitmap == null)
				return null;
			
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// cat bitmap
			if (previewRect != null && targetWidth != 0 && targetHeight != 0
					&& w != 0 && h != 0 && previewRect.width() != 0
					&& previewRect.height() != 0) {
				//写死了 如果是拉伸的
				float scaleRadio;

				// Modes 0 and 2 keep the surface width equal to targetHeight, so pixels per
				// surface unit are w/targetHeight; mode 1 forces the surface height to targetWidth
				// and scales by h/targetWidth. Example: bitmap width 1080, targetHeight 720 gives
				// 1.5, so a rect at left 100 and 400 wide becomes x 150, width 600.
				if (fillMode == 0 || fillMode == 2)
					scaleRadio = (float) w / targetHeight;
				else
					scaleRadio = (float) h / targetWidth;
				
				float x = previewRect.left * scaleRadio, y = previewRect.top * scaleRadio;
				float width = previewRect.width() * scaleRadio, height = previewRect.height() * scaleRadio;

				boolean resetW = false, resetH = false;
				// A rect running past the edge is shortened to end at the edge; one that starts
				// beyond the edge falls back to the full width (same for height below).
				if (x + width > w) {
					resetW = true;
					if (x > w) {	//更奇怪的情况
						x = 0;
						width = w;
					} else
						width = w - x;
				}
				if (y + height > h) {
					resetH = true;
					if (y > h) {
						y = 0;
						height = h;
					} else
						height = h - y;
				}


				Bitmap cropImg = null;
				try {
					cropImg = Bitmap.createBitmap(bitmap, (int)x, (int)y, (int)width,
							(int)height);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// The source is recycled only when a separate crop was made, so the returned
					// bitmap is never a recycled one.
					if (cropImg != null && cropImg != bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.logHttpReturn(logTag, "cat bitmap [isSurfaceMore : " + fillMode + " , resetW : " + resetW + ",resetH : " + resetH+ ", fullW : " + targetHeight
						+ ", fullH : " + targetWidth + "] [rect | x : "
						+ previewRect.left + ", y : " + previewRect.top
						+ ", width : " + previewRect.width() + ", height : "
						+ previewRect.height() + "] [new | x : " + x + ", y : "
						+ y + ", width : " + width + ", height : " + height
						+ "]");
				return cropImg;
			}
			
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Set by adjustSurfaceSize: 0 when the scaled preview exactly fills the target, 1 when it was
	 * stretched to the target height and overflows sideways, 2 when it keeps the target width and
	 * overflows vertically.
	 */
	private int fillMode;	//填充模式
	//按照2个比例 找出合适的画面布满 可能拉伸 可能全黑边 可能拉伸情况自下而上  可能还偏向一侧
	protected void adjustSurfaceSize(Size previewSize) {
		// Example: a 1920x1080 preview with targetHeight 720 gives a 720-wide surface 1280 tall.
		// If targetWidth is 1280 this is mode 0; if it is 1440, mode 1 makes the surface 1440 tall
		// and 1080*1440/1920 = 810 wide.
		float previewHeight = previewSize.height, previewWidth = previewSize.width;
		// 横竖向 是反过来的
		float surfaceWidth = targetHeight;
		float surfaceHeight = surfaceWidth * previewWidth / previewHeight;
		if (surfaceHeight == targetWidth) {
			fillMode = 0;
		} else if (surfaceHeight < targetWidth) {	//比较倾向于拉伸了 宁愿不要全黑边
			fillMode = 1;
			surfaceHeight = targetWidth;
			surfaceWidth = previewHeight * surfaceHeight / previewWidth;
		} else {
			fillMode = 2;
		}

		// The SurfaceView must sit in a FrameLayout, or this cast throws ClassCastException.
		FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) surfaceView
				.getLayoutParams();
		ps.width = (int) surfaceWidth;
		ps.height = (int) surfaceHeight;
		surfaceView.setLayoutParams(ps);
		surfaceView.postInvalidate();
	}

	@SuppressLint("NewApi")
	protected void setCameraOrientation(Camera camera2) {
		// A fixed 90 degrees, whatever the device rotation.
		camera2.setDisplayOrientation(90);
	}

	// 旋转90度 前置摄像头先做镜像
	protected Bitmap rotateBitmap(Bitmap bitmap) {
		// postScale then postRotate mirrors before rotating. The input is recycled whenever a new
		// bitmap is produced, so callers must use only the returned one; if rotation fails, the
		// original is returned.
		Bitmap rotated = null;
		try {
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT)
				matrix.postScale(-1.0f, 1.0f);
			matrix.postRotate(90.0f);
			rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (rotated != null && rotated != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotated != null ? rotated : bitmap;
	}

	/**
	 * Decodes and crops off the camera callback thread, so listener methods run on this worker
	 * thread.
	 */
	public class MyThrad extends Thread {
		private byte[] mData;
		private int w, h;

		public MyThrad(byte[] data, int w, int h) {
			this.w = w;
			this.h = h;
			mData = data;
		}

		@Override
		public void run() {
			// Empty or null data is reported as a failure with no exception.
			if (mData == null || mData.length == 0) {
				if (pictureListener != null)
					pictureListener.onPictureFailed(null, "data\u03aa0");
				return;
			}

			Bitmap mBitmap = null;
			try {
				// Width and height are passed swapped: the constructor gets preview width then
				// height, and the decoder receives (height, width); the scan subclass swaps them
				// back.
				mBitmap = byteArrayToBitmap(mData, h, w);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			if (mBitmap != null) {

				Log.logHttpReturn("onPictureTakedSuccess", " MyThrad mBitmap w : "
						+ mBitmap.getWidth() + " | h : " + mBitmap.getHeight());
				
				if (pictureListener != null) {
					// The result may be null when rotation or cropping throws, and onPictureTaken
					// is still called with it.
					Bitmap cropImg = cropBitmap(mBitmap);
					pictureListener.onPictureTaken(cropImg);
				}

			} else if (pictureListener != null)
				pictureListener.onPictureFailed(null, "bitmap\u03aanull");
		}
	}


	/**
	 * Ignores the dimensions, since the bytes are an encoded image that BitmapFactory can parse
	 * alone.
	 */
	protected Bitmap byteArrayToBitmap(byte[] bitmap_bytes, int w, int h) {
		return BitmapFactory.decodeByteArray(bitmap_bytes, 0, bitmap_bytes.length);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// The preview callback is removed before stopping so no frame arrives during release.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
		}

		camera = null;
		previewSize = null;
	}

	@SuppressLint("NewApi")
	protected Camera openFacingCamera() throws Exception {
		// Returns the first camera whose facing matches, or null when none does; a failure in
		// Camera.open propagates to startPreview.
		Camera camera = null;
		int cameraCount = 0;
		CameraInfo cameraInfo = new CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
			Camera.getCameraInfo(camIndex, cameraInfo);
			if (cameraInfo.facing == cameraFacing) {
				camera = Camera.open(camIndex);
				break;
			}
		}

		return camera;
	}

	@Override
	public void onPreviewFrame(byte[] arg0, Camera arg1) {

	}

	/**
	 * onPictureTaken can receive null when cropping fails, and both methods are called on the
	 * worker thread.
	 */
	public interface OnPictureTakedListener {
		public void onPictureTaken(Bitmap bmp);

		public void onPictureFailed(Exception e, String msg);
	}
}
