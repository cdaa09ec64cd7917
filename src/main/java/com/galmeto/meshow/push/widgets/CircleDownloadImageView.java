/*
 * Draws the view's image as a filled circle through a BitmapShader, with an optional stroked ring
 * around it. Every way of setting an image turns the drawable into a bitmap and calls
 * updateShader. updateShader derives both radii and the inner rectangle from the current view
 * size, and updateMatrix center-crops the bitmap into that rectangle. onSizeChanged and
 * setBorderWidth rerun the same computation. onDraw only paints the two circles from the stored
 * radii and paints. The scale type is fixed to CENTER_CROP, and any other type is rejected.
 */
package com.galmeto.meshow.push.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.push.R;

import java.util.Locale;

public class CircleDownloadImageView extends ImageView {

	/**
	 * The only scale type accepted; updateMatrix always center-crops regardless of what ImageView
	 * would do.
	 */
	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

	/**
	 * Used only when a non-bitmap drawable has to be rendered into a new bitmap; ARGB_8888 keeps
	 * the alpha channel.
	 */
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private final RectF borderRect = new RectF();

	private final RectF viewRect = new RectF();

	private final Matrix matrix = new Matrix();

	private final Paint bitmapPaint = new Paint();

	private final Paint borderPaint = new Paint();

	private int borderColor = Color.BLACK;

	private int borderWidth = 0;

	/**
	 * The bitmap the shader samples. It is null after a failed conversion, and then updateShader
	 * returns early and the previous shader stays in use.
	 */
	private Bitmap bitmap;

	private BitmapShader shader;

	private int bitmapWidth;

	private int bitmapHeight;

	/**
	 * Radius of the filled image circle, half the smaller side of borderRect.
	 */
	private float imageRadius;

	/**
	 * Radius of the centerline of the border stroke, so the stroke straddles it by borderWidth/2
	 * on each side.
	 */
	private float borderRadius;

	/**
	 * ImageView's constructor can call the overridden setImage methods before this class's field
	 * initializers run, while the paints, rects and matrix are still null. updateShader therefore
	 * only sets pendingUpdate until init() marks the view initialized and replays it.
	 */
	private boolean initialized;

	private boolean pendingUpdate;

	private boolean drawDefaultHead = false;

	private Context context;

	public CircleDownloadImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The border width starts at 0, so no ring is drawn until setBorderWidth changes it. The color
	 * comes from a color resource.
	 */
	public CircleDownloadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		borderWidth = 0;
		borderColor = context.getResources().getColor(R.color.〇o0〇o0);
		init();
	}

	/**
	 * A BitmapDrawable's own bitmap is reused directly. Any other drawable is rendered into a new
	 * bitmap at its intrinsic size, or into 1x1 when it has none.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				// A ColorDrawable, like any drawable without intrinsic size, is drawn into a single
				// pixel and the matrix scales it up.
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void setDefaultAvatar(int avatarSize) {
		setImageResource(ResourceUtil.getGenderIconId(avatarSize));
	}

	/**
	 * The ring and image are sized from the view. For a 100x100 view with borderWidth 4,
	 * borderRadius = min(96/2, 96/2) = 48. borderRect is (4,4,96,96), so imageRadius = 46. The 4px
	 * stroke centered at 48 then spans 46 to 50, meeting the image edge and the view edge.
	 */
	private void updateShader() {
		if (!initialized) {
			pendingUpdate = true;
			return;
		}

		if (bitmap == null) {
			return;
		}

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		viewRect.set(0, 0, getWidth(), getHeight());

		borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

		borderRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
		imageRadius = Math.min(borderRect.height() / 2.0f, borderRect.width() / 2.0f);

		updateMatrix();
		invalidate();
	}

	/**
	 * Runs after the fields exist. It sets the scale type through super, because the override only
	 * validates, and it replays any update that was deferred during super construction.
	 */
	private void init() {
		super.setScaleType(DEFAULT_SCALE_TYPE);
		initialized = true;

		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
	}

	// Scales the bitmap to cover the inner rect (center crop) and offsets it by the border width
	private void updateMatrix() {
		matrix.set(null);

		float scale;
		float dx = 0;
		float dy = 0;

		// Compares aspect ratios by cross-multiplying instead of dividing. A bitmap relatively
		// wider than borderRect is scaled to its height and cropped left and right; otherwise it
		// is scaled to its width and cropped top and bottom. For example, a 200x100 bitmap in a
		// 92x92 rect gives scale 0.92 and dx = (92 - 184) * 0.5 = -46.
		if (bitmapWidth * borderRect.height() > borderRect.width() * bitmapHeight) {
			scale = borderRect.height() / (float) bitmapHeight;
			dx = (borderRect.width() - (scale * bitmapWidth)) * 0.5f;
		} else {
			scale = borderRect.width() / (float) bitmapWidth;
			dy = (borderRect.height() - (scale * bitmapHeight)) * 0.5f;
		}

		matrix.setScale(scale, scale);
		// Adding 0.5 and casting rounds positive offsets, but the cast truncates toward zero. So
		// dx = -46 becomes (int)(-45.5) = -45, and then 4 is added for the border, giving -41.
		matrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

		shader.setLocalMatrix(matrix);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	/**
	 * With no drawable set, nothing is drawn. The center uses integer division, so a width of 101
	 * centers at 50. The ring is drawn only for a nonzero border width.
	 */
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, bitmapPaint);
		if (borderWidth != 0){
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
		}

	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShader();
	}

	/**
	 * A change in color needs no new geometry, so only the paint is updated and the view redrawn.
	 * Setting the same color does nothing.
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}
		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	/**
	 * A change in width shifts both radii and the matrix offset, so the full shader update runs.
	 * Setting the same width does nothing.
	 */
	public void setBorderWidth(int width) {
		if (width == borderWidth) {
			return;
		}
		borderWidth = width;
		updateShader();
	}

	public IDownLoadResultListener downLoadResultListener;

	public interface IDownLoadResultListener{
	}

	public void setDownLoadResultListener(IDownLoadResultListener listener) {
		this.downLoadResultListener = listener;
	}

	public void setDrawDefaultHead(boolean drawDefaultHead) {
		this.drawDefaultHead = drawDefaultHead;
	}

	/**
	 * Each image setter first lets ImageView store the image, then refreshes the bitmap and the
	 * shader. For the resource and URI setters, the bitmap is read back through getDrawable.
	 */
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		updateShader();
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);
		updateShader();
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	/**
	 * Only CENTER_CROP is accepted, and accepting it changes nothing. Any other type throws,
	 * including one that ImageView's constructor applies from layout attributes.
	 */
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(Locale.US, "ScaleType %s not supported.", scaleType));
		}
	}

}
