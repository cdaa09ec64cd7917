/*
 * A layered image container built in code. It stacks a centre-cropped picture view with a default
 * background, a full-size shade view over it, and a small ad label pinned to the top-right. The
 * label stays hidden until a caller shows it through getAdTextView. Callers load the picture
 * through getPictureView, set the overlay with setShadeBackground, and can change the scale type
 * of both image views together.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class CornerImageView  extends RelativeLayout{

    private ImageView pictureView;
    private ImageView shadeView;
    private TextView adTextView;
    private Context hostContext;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CornerImageView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);
        hostContext = context;
        initViews();
    }

    private void initViews() {
        pictureView = new ImageView(hostContext);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pictureView.setBackgroundResource(R.drawable.kk_live_room_bg_4);
        shadeView = new ImageView(hostContext);
        shadeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adTextView = new TextView(hostContext);
        adTextView.setText(R.string.kk_ad);
        adTextView.setTextColor(ContextCompat.getColor(hostContext, R.color.kk_ffffff));
        adTextView.setBackgroundResource(R.drawable.kk_ad_round_black_bg);
        adTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        adTextView.setGravity(Gravity.CENTER);
        adTextView.setVisibility(GONE);
        // The label is 34x18 dp with 5 dp top and right margins, sized through Util.dpToPx2. It is
        // added last, so it draws above both image views.
        LayoutParams p2 = new LayoutParams(Util.dpToPx2(34f), Util.dpToPx2(18f));
        p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p2.rightMargin = Util.dpToPx2(5f);
        p2.topMargin = Util.dpToPx2(5f);
        // p1 is shared by both image views. Adding the shade after the picture makes it draw on
        // top.
        LayoutParams p1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pictureView, p1);
        addView(shadeView, p1);
        addView(adTextView, p2);
    }

    public View getAdTextView() {
        return adTextView;
    }

    public ImageView getPictureView() {
        return pictureView;
    }

    public void setScaleType(ImageView.ScaleType scaleTyle) {
        if (shadeView == null || pictureView == null) {
            return;
        }
        // Both views get the same scale type so the shade stays aligned with the picture.
        shadeView.setScaleType(scaleTyle);
        pictureView.setScaleType(scaleTyle);
    }

    public void setShadeBackground(int resId) {
        if (shadeView != null) {
            shadeView.setBackgroundResource(resId);
        }
    }
}
