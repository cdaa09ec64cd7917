/*
 * Shows its image cropped to a circle, scaled like center-crop, with an optional stroked ring and
 * optional darkening. Every image setter converts the drawable to a Bitmap and calls setupShader.
 * setupShader sizes the image circle and border ring from the view size and border width, then
 * updateShaderMatrix positions a BitmapShader so onDraw can fill one circle with the image. Setup
 * requested during the superclass constructor, before this class's fields exist, is deferred
 * through pendingSetup until initView runs. Only CENTER_CROP is accepted as the scale type.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.kkcommon.R;

import java.util.Locale;

public class CircleImageView extends AppCompatImageView {
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;

    /**
     * Bitmaps created from non-bitmap drawables use 4 bits per channel, which halves memory
     * compared with ARGB_8888 at the cost of color depth.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_4444;

    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();

    protected final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    private int bitmapWidth;
    private int bitmapHeight;

    protected float radius;

    private float borderRadius;

    /**
     * Both flags are false until initView runs; setup calls that arrive earlier only set
     * pendingSetup.
     */
    private boolean isInitialized;
    private boolean pendingSetup;

    private boolean drawBackground = true;   //是否显示圆形底部边框
    private boolean grayDraw = false;

    private BitmapShader shader;

    private Context context;

    private Bitmap bitmap;

    public CircleImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.CircleImageView);
        drawBackground = a.getBoolean(R.styleable.CircleImageView_draw_background, true);
        // The attribute is read as a plain pixel count, defaulting to 2dp in pixels. With
        // border_width_in_dp set, the value read is treated as dp and converted, e.g. 3 at density
        // 3 becomes 9 pixels.
        borderWidth = a.getInt(R.styleable.CircleImageView_border_width,
                dpToPx(2));
        if (a.getBoolean(R.styleable.CircleImageView_border_width_in_dp, false)) {
            borderWidth = dpToPx(borderWidth);
        }
        borderColor = a.getColor(R.styleable.CircleImageView_border_color,
                context.getResources().getColor(R.color.circle_image_border));
        a.recycle();

        // Re-applies the drawable set from XML now that this class's fields exist, since the call
        // made during the superclass constructor could not build the shader.
        setImageDrawable(getDrawable());
        initView();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // A color drawable is rendered into a single pixel, which the clamped shader then
                // stretches over the whole circle.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // Drawables without an intrinsic size report -1, which makes createBitmap throw
                // IllegalArgumentException, so the method returns null and no image is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    private void setupShader() {
        // Before initView runs, the paints and rects are still null, so setup is only recorded
        // here and replayed later.
        if (!isInitialized) {
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        // The filter scales red, green and blue by 0.64 and keeps alpha, which darkens the image
        // rather than removing its color.
        if (grayDraw) {
            float greyFactor = 0.64f;

            ColorMatrix greyMatrix = new ColorMatrix();
            greyMatrix.set(new float[]{greyFactor, 0, 0, 0, 0,
                    0, greyFactor, 0, 0, 0,
                    0, 0, greyFactor, 0, 0,
                    0, 0, 0, 1, 0});

            ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(greyMatrix);
            imagePaint.setColorFilter(grayFilter);
        } else {
            imagePaint.setColorFilter(null);
        }

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();


        viewRect.set(0, 0, getWidth(), getHeight());
        // The border stroke is centred on borderRadius, so half its width lies on each side. With
        // a 100x80 view and border 4, borderRadius is 38 and the ring spans 36 to 40, reaching the
        // short edge.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f,
                (viewRect.width() - borderWidth) / 2.0f);
        // The image area is inset by the full border width on each side; in the same example it is
        // 92x72 and the image radius is 36, meeting the ring's inner edge.
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth,
                viewRect.height() - borderWidth);
        radius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        shaderMatrix.set(null);
        float scale;
        float dx = 0;
        float dy = 0;

        // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
        // area's height and centred horizontally, otherwise to its width and centred vertically.
        // E.g. 200x100 into 92x72 gives scale 0.72, width 144 and dx -26.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are truncated after adding 0.5 and shifted by borderWidth to the image area's
        // corner; for dx -26 and border 4 the x offset is -25 + 4 = -21.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * @return 转换为pix
     */
    public int dpToPx(float value) {
        // The result is truncated, e.g. 2dp at density 2.75 gives 5 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public int getBorderColor() {
        return borderColor;
    }


    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Return the current scale type in use by this ImageView.
     */
    @Override
    public ScaleType getScaleType() {
        // Always reports CENTER_CROP, matching the fixed scaling done by the shader matrix.
        return defaultScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);
        // The ring is drawn only when the border width is non-zero and drawBackground is on.
        if (borderWidth != 0 && drawBackground) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
                    borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupShader();
    }


    public void setBorderColor(@ColorInt int borderColor) {
        // Only the paint color changes; the geometry and shader stay as they are.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // A width change moves both the ring and the image circle, so the full setup runs again.
        setupShader();
    }

    /**
     * 设置是否显示圆形边框
     */
    public void setDrawBackground(boolean isDraw) {
        // Read at draw time, so it takes effect on the next redraw.
        this.drawBackground = isDraw;
    }

    /**
     * 设置是否绘制灰色
     */
    public void setGrayDraw(boolean grayDraw) {
        // Used only inside setupShader, so it takes effect the next time the image or the size
        // changes.
        this.grayDraw = grayDraw;
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Keeps the given bitmap as is, skipping the drawable conversion.
        this.bitmap = bitmap;
        setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        // Reads back the drawable the superclass resolved from the resource and converts it.
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted but not applied here; the real value is set once through the
        // superclass in initView.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format(Locale.US, "ScaleType %s not supported.", scaleType));
        }
    }

    protected void initView() {
        // Calls the superclass directly because this class's setScaleType does not forward to it.
        super.setScaleType(defaultScaleType);
        isInitialized = true;
        // Replays a setup requested before initialization, e.g. an XML src applied by the
        // superclass constructor.
        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }
}
