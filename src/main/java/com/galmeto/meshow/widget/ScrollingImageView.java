package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A simple image view that can be animated to scroll left or right.
 */
public class ScrollingImageView extends View {

	/** The bitmaps that are tiled side by side. */
	private List<Bitmap> bitmaps;

	/** The current index into bitmapSequence specifying the leftmost image to display. */
	private int currentIndex = 0;

	/** The maximum height of all of the bitmaps in the list. */
	private int maxHeight = 0;

	/**
	 * A rectangle used to re-use for obtaining the clip bounds so that a new rect doesn't have to be created every
	 * frame.
	 */
	private Rect clipRect = new Rect();

	/**
	 * The offset of the current leftmost tile relative to the canvas origin. If the tile is being scrolled off the
	 * canvas, this value is negative.
	 */
	private float offset = 0;

	/** The distance (pixels per frame) that the bitmaps scroll left or right. This can be a negative value. */
	private float speed;

	/**
	 * Set by startScroll; nothing in this class clears it.
	 */
	private boolean running;

	/**
	 * Indices into bitmaps, giving the left-to-right tile order. Drawing wraps around at the end.
	 */
	private int[] bitmapSequence;

	/**
	 * Construct the scrolling image view with attributes indicating the bitmaps to show, either a single drawable
	 * or an array of drawables with optional repeat counts.
	 *
	 * @param context
	 * 		The context to use for constructing the view.
	 * @param attrs
	 * 		The attributes indicating the bitmap resources to use.
	 */
	public ScrollingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollingImageView, 0, 0);
		int start_mode;
		try {
			// Start mode 0 begins scrolling at construction; any other value waits for
			// startScroll.
			start_mode = a.getInt(0, 0);
			speed = a.getDimension(3, 10);
			int random_sequence_len = a.getInt(2, 2000);
			int repeatCountsId = a.getResourceId(1, 0);
			int[] repeatCounts = new int[0];
			if (repeatCountsId > 0) {
				repeatCounts = getResources().getIntArray(repeatCountsId);
			}

			// Type 1 reads an array of drawables and type 3 a single drawable. In the layout
			// editor the single-drawable path is always taken.
			int type = isInEditMode() ? 3 : a.peekValue(4).type;
			if (type == 1) { //array
				int id = a.getResourceId(4, 0);
				TypedArray resArray = getResources().obtainTypedArray(id);
				try {
					int sum = 0;
					for (int i : repeatCounts) {
						sum += i;
					}
					bitmaps = new ArrayList<>(Math.max(resArray.length(), sum));
					for (int i = 0; i < resArray.length(); i++) {
						// Repeat counts weight the random picks. With counts {3, 1}, drawable 0
						// fills 3 of 4 slots and is chosen about 75% of the time. Entries below 1
						// count as 1, and the repeated slots share one decoded Bitmap.
						int repeat = 1;
						if (repeatCounts.length > 0 && i < repeatCounts.length) {
							int repeatCount = repeatCounts[i];
							repeat = Math.max(1, repeatCount);
						}
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resArray.getResourceId(i, 0));
						for (int repeati = 0; repeati < repeat; repeati++) {
							bitmaps.add(bitmap);
						}
						int height = bitmap.getHeight();
						maxHeight = Math.max(height, maxHeight);
					}
					Random random = new Random();
					// Tiles are chosen at random once here, then reused in a loop.
					bitmapSequence = new int[random_sequence_len];
					for (int i = 0; i < bitmapSequence.length; i++) {
						bitmapSequence[i] = random.nextInt(bitmaps.size());
					}
				} finally {
					resArray.recycle();
				}

			} else if (type == 3) {
				int id = a.getResourceId(4, 0);
				Bitmap bitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), id));
				if (bitmap != null) {
					bitmaps = Collections.singletonList(bitmap);
					// A one-entry sequence repeats the same tile across the width.
					bitmapSequence = new int[]{0};
					maxHeight = bitmaps.get(0).getHeight();
				} else {
					bitmaps = Collections.emptyList();
				}
			}
		} finally {
			a.recycle();
		}
		if (start_mode == 0) {
			startScroll();
		}
	}

	/**
	 * Scales both axes so the height equals the screen height. On a 1920 px screen a 400x200
	 * bitmap becomes 3840x1920. createBitmap may return the input itself, so the input is recycled
	 * only when a new bitmap was made.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scale = (float) Global.getScreenHeight() / height;
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		if (!bitmap.equals(result) && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return result;
	}

	private float adjustX(float bitmapWidth, float x) {
		if (speed < 0) {
			return clipRect.width() - bitmapWidth - x;
		} else {
			return x;
		}
	}

	private Bitmap getBitmap(int i) {
		return bitmaps.get(bitmapSequence[i]);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null || bitmaps.isEmpty()) {
			return; // Nothing to draw or don't have a canvas.
		}
		canvas.getClipBounds(clipRect);
		// Skips tiles that have fully left the left edge, keeping offset above minus the current
		// tile's width.
		while (offset <= -getBitmap(currentIndex).getWidth()) {
			offset += getBitmap(currentIndex).getWidth();
			currentIndex = (1 + currentIndex) % bitmapSequence.length;
		}
		// Draw the tiles at the current location.
		float x = offset;
		// Keeps drawing tiles until the right edge of the clip is covered.
		for (int i = 0; x < clipRect.width(); i++) {
			Bitmap bitmap = getBitmap((currentIndex + i) % bitmapSequence.length);
			float bitmapWidth = bitmap.getWidth();
			// With negative speed, positions are mirrored from the right edge. This reverses the
			// direction while offset keeps decreasing.
			float drawX = adjustX(bitmapWidth, x);
			canvas.drawBitmap(bitmap, drawX, 0, null);
			x += bitmapWidth;
		}
		if (!running)
			return;
		// Advance the tile offset and schedule the next frame.
		if (speed != 0) {
			// Invalidating from onDraw drives the animation frame by frame. It stops when speed is
			// 0 or scrolling is not running.
			offset -= Math.abs(speed);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is the tallest bitmap's height, whatever the height spec says.
		setMeasuredDimension(width, maxHeight);

	}

	public void setSpeed(float speed) {
		this.speed = speed;
		if (running)
			invalidate();
	}

	public void startScroll() {
		if (!running) {
			running = true;
			invalidate();
		}
	}


}
