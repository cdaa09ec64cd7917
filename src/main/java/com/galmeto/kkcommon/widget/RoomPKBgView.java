/*
 * Draws a two-sided PK background. The left half gets a vertical gradient and the right half a
 * diagonal one, both from color resources. A center image is then placed across the seam, three
 * fifths of the way down. Everything is computed in onDraw from the measured size.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

public class RoomPKBgView extends View {

    public RoomPKBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomPKBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The first two stops share the start color, so the left half keeps that color down to 60%
        // of the height before blending.
        int color1 = ContextCompat.getColor(getContext(), R.color.pk_bg_left_start);
        int color2 = ContextCompat.getColor(getContext(), R.color.pk_bg_left_start);
        int color3 = ContextCompat.getColor(getContext(), R.color.pk_bg_left_middle);
        int color4 = ContextCompat.getColor(getContext(), R.color.pk_bg_left_end);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, height,
                new int[]{color1, color2, color3, color4},
                new float[]{0f, 0.6f, 0.9f, 1f},
                Shader.TileMode.CLAMP));

        // Integer division happens before the float conversion, so a width of 1081 puts the seam
        // at 540.
        float x = width / 2;
        canvas.drawRect(0, 0, x, height, paint);

        color1 = ContextCompat.getColor(getContext(), R.color.pk_bg_right_start);
        color2 = ContextCompat.getColor(getContext(), R.color.pk_bg_right_middle);
        color3 = ContextCompat.getColor(getContext(), R.color.pk_bg_right_end);
        paint = new Paint();
        // The gradient runs from (0,0) to (x, height), so on the right half it is already partway
        // along. CLAMP holds the end color past that line.
        paint.setShader(new LinearGradient(0, 0, x, height,
                new int[]{color1, color2, color3},
                new float[]{0f, 0.4f, 1f},
                Shader.TileMode.CLAMP));

        canvas.drawRect(x, 0, width, height, paint);

        // Source and destination are the same size in pixels, so the bitmap is not scaled. For a
        // height of 500, its top sits at 300, centered on the seam.
        int bitMapWidth = Util.dpToPx2(116);
        int bitMapHeight = Util.dpToPx2(106);
        Rect srcRect = new Rect(0, 0, bitMapWidth, bitMapHeight);
        Rect dstRect = new Rect((int) x - bitMapWidth / 2, height * 3 / 5, (int) x + bitMapWidth / 2, height * 3 / 5 + bitMapHeight);
        // The center bitmap is decoded again on every draw.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pk_bg_center), srcRect, dstRect, new Paint());
    }
}
