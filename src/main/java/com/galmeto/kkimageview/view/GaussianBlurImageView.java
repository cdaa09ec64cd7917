/*
 * Decodes a drawable resource and shows it blurred through GaussianBlurUtil with a fixed radius of
 * 20.
 */
package com.galmeto.kkimageview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.kkcommon.util.GaussianBlurUtil;

/** An image view that shows its picture blurred (GaussianBlurUtil over the whole picture). */
public class GaussianBlurImageView extends AppCompatImageView {

    private static final float BLUR_RADIUS = 20f;

    public GaussianBlurImageView(Context context) {
        super(context);
    }

    public GaussianBlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // When the resource cannot be decoded into a bitmap, the image is shown as is, without
        // blur.
        if (bitmap == null) {
            setImageResource(resId);
            return;
        }
        // The blur receives an ARGB_8888 copy, whatever the decoded bitmap's original format.
        setImageBitmap(GaussianBlurUtil.blur(getContext(), bitmap.copy(Bitmap.Config.ARGB_8888, false), 1f, BLUR_RADIUS));
    }
}
