/*
 * Renders text as a QR code bitmap with ZXing and writes it to a JPEG file, optionally stamping a
 * logo in its center that is scaled to a fifth of the code's width. The three public create
 * methods differ only in how the size is supplied, and all pass through the private createQrCode.
 * Two further helpers draw one bitmap over another: overlayAt places it at a percentage offset,
 * and watermarkAndSave centers it near the bottom edge and can save the result.
 */
package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class KKQRCodeUtil {
	/**
	 * Default edge length in pixels used by the overload without a size; it is public and mutable,
	 * so a change applies to every later call of that overload.
	 */
	public static int size = 320;

	public static boolean createQrCode(String content, Bitmap logo, String imgPath) {
		return createQrCode(content, size, size, logo, imgPath);
	}
	
	public static boolean createQrCodeSized(String content, Bitmap logo, String imgPath, float widthInDp, float heightInDp) {
		// Both dp values go through Util.dpToPx2 before encoding, so the pixel size of the saved
		// image depends on the device.
		return createQrCode(content, Util.dpToPx2(widthInDp), Util.dpToPx2(heightInDp), logo, imgPath);
	}

	/** Same as createQrCodeSized, with the size already in pixels. */
	public static boolean createQRSizeImage(String content, Bitmap logo, String imgPath, int widthPx, int heightPx) {
		return createQrCode(content, widthPx, heightPx, logo, imgPath);
	}

	/*
	 * @param content 内容
	 * @param w 宽度
	 * @param h 高度
	 * @param logo logo图标
	 * @return 结果
	 */
	private static boolean createQrCode(String content, int w, int h, Bitmap logo, String imgPath) {
		if (null == content) {
			return false;
		}

		try {
			Bitmap bitmap = null;
			if ("".equals(content)) {
				return false;
			}

			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H error correction lets the code still scan while the logo drawn later covers
			// its center.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h,
					hints);

			int width = w;
			int height = h;
			// Row-major buffer where pixel (x=j, y=i) sits at i*width+j; in a 320-wide image,
			// (5,2) is index 645. Set modules become opaque black and the rest opaque white.
			int[] pixels = new int[width * height];
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					if (matrix.get(j, i)) {
						pixels[i * width + j] = 0xff000000;
					} else {
						pixels[i * width + j] = 0xffffffff;
					}
				}
			}

			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// 加logo
			if (null != logo) {
				bitmap = overlayScaled(bitmap, logo);
			}

			File file = new File(imgPath);
			// An existing file is deleted first; otherwise the parent directory, taken up to the
			// last '/', is created so the stream can open.
			if (new File(imgPath).exists()) {
				file.delete();
			} else {
				try {
					String dirPath = imgPath.substring(0, imgPath.lastIndexOf("/") + 1);
					File dir = new File(dirPath);
					dir.mkdirs();
				} catch (Exception e) {
				}
			}
			// overlayScaled returns null if its drawing throws, and that case ends here as false.
			if (bitmap == null) {
				return false;
			}
			FileOutputStream out = new FileOutputStream(imgPath);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/* 缩放并在二维码的中间添加logo图像 */
	private static Bitmap overlayScaled(Bitmap qrbitmap, Bitmap photo) {
		Bitmap bmp = null;
		if (qrbitmap == null)
			return null;
		if (photo == null)
			return qrbitmap;
		int qrW = qrbitmap.getWidth();
		int qrH = qrbitmap.getHeight();

		int photoW = photo.getWidth();
		int photoH = photo.getHeight();

		if (qrW == 0 || qrH == 0) {
			return null;
		}

		if (photoW == 0 || photoH == 0) {
			return qrbitmap;
		}

		// Factor that makes the logo one fifth of the code's width: a 320 px code and a 160 px
		// logo give 0.4, so the logo is drawn 64 px wide, with its height scaled by the same
		// factor.
		float coef = (qrW * 1.0f) / (5) / photoW;
		Bitmap scaled = Bitmap.createBitmap(qrW, qrH, Bitmap.Config.ARGB_4444);

		Canvas canvas = null;
		try {
			canvas = new Canvas(scaled);
			canvas.drawBitmap(qrbitmap, 0, 0, null);

			// Scaling around the canvas center, then drawing the logo at its centered unscaled
			// position, keeps the shrunk logo centered on the code.
			canvas.scale(coef, coef, (qrW / 2), qrH / 2);
			canvas.drawBitmap(photo, (qrW - photoW) / 2, (qrH - photoH) / 2, null);
			canvas.save();
			canvas.restore();
			bmp = scaled;
		} catch (Exception e) {
			e.getStackTrace();
		}

		return bmp;
	}

	/**
	 * 
	 * @param srcBitmap
	 *            源图
	 * @param overlay
	 *            叠加图像
	 * @param l
	 *            左边界 0 - 100%
	 * @param t
	 *            上边界 0 - 100%
	 * @return
	 */
	public static Bitmap overlayAt(Bitmap srcBitmap, Bitmap overlay, int l, int t) {
		if (srcBitmap == null || overlay == null || srcBitmap.isRecycled()
				|| overlay.isRecycled())
			return null;
		if (t < 0)
			t = 0;
		else if (t > 100)
			t = 100;
		if (l < 0)
			l = 0;
		else if (l > 100)
			l = 100;

		int sW = srcBitmap.getWidth();
		int sH = srcBitmap.getHeight();
		// l and t are percentages clamped to 0..100, and each offset is percent times size divided
		// by 100; l=25 on a 400 px wide source draws the overlay at x=100.
		int oW = l * sW;
		int oH = t * sH;

		Bitmap bmp = Bitmap.createBitmap(sW, sH, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(srcBitmap, 0, 0, null);
		canvas.drawBitmap(overlay, (int) (oW * 1.0f / 100), (int) (oH * 1.0f / 100), null);
		canvas.save();
		canvas.restore();
		return bmp;
	}

	/**
	 * Centers the stamp horizontally with its bottom 20 dp above the lower edge. photo is recycled
	 * here, so callers must not use it afterwards. The image is saved at JPEG quality 70 only when
	 * imgPath is non-empty, and write errors are ignored.
	 */
	public static Bitmap watermarkAndSave(Bitmap qrbitmap, Bitmap photo, String imgPath) {
		Bitmap alteredBitmap = Bitmap.createBitmap(qrbitmap.getWidth(), qrbitmap.getHeight(),
				qrbitmap.getConfig());
		Canvas canvas = new Canvas(alteredBitmap);
		canvas.drawBitmap(qrbitmap, new Matrix(), null);
		int left = (qrbitmap.getWidth() - photo.getWidth()) / 2;
		int top = (qrbitmap.getHeight() - photo.getHeight() - Util.dpToPx2(20f));
		canvas.drawBitmap(photo, left, top, null);
		photo.recycle();
		try {
			if (!TextUtils.isEmpty(imgPath)) {
				FileOutputStream out = new FileOutputStream(imgPath);
				try {
					alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
		}
		return alteredBitmap;
	}
}
