/*
 * Passes non-null captured bytes, with the preview size, to a worker MyThrad of opr for decoding,
 * cropping and listener calls; null data is ignored. opr must be set before the callback fires.
 */
package com.galmeto.meshow.push.apply;

import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;

import com.galmeto.meshow.push.apply.ApplyCameraOpr.MyThrad;

class PictureTakenCallback implements PictureCallback {
	ApplyCameraOpr opr;

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (data != null) {
			Size size = camera.getParameters().getPreviewSize();
			MyThrad thrad = opr.new MyThrad(data, size.width, size.height);
			thrad.start();
		}
	}
}
