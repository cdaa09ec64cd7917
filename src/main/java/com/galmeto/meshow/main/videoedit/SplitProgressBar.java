/*
 * Draws a recording progress bar as stacked rectangles: a dim background, a white marker at
 * signSecond, a filled bar up to progress and a white mark at each stored split point. Progress
 * and split points share one scale, maxDuration, which is maxSecond × 1000 taken from the initial
 * maxSecond of 30. The marker position instead uses the current maxSecond. updateProgress is the
 * single place that moves progress forward and adds split points. revertLastSplit steps progress
 * back and reset clears everything; each change calls invalidate so onDraw repaints.
 */
package com.galmeto.meshow.main.videoedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理录制视频时，显示分段的View
 *
 */
public class SplitProgressBar extends View {
	private Paint paint;
	private float progress = 0.0f;
	private int progressColor = Color.parseColor("#ffd630");
	private int progressBackgroundColor = Color.parseColor("#55000000");
	private int progressSplitColor = Color.WHITE;
	private int splitColor = Color.WHITE;
	private float progressTop;
	private float progressStartX;
	private float viewWidth, viewHeight;
	int segmentSeconds = 200;
	private int maxSecond = 30;
	private int signSecond = 5;
	private boolean paused = false;
	private int maxDuration= maxSecond * 1000 ;
	public SplitProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaint();
	}

	/**
	 * Progress values at which a segment ended, in call order, so the last entry is the most
	 * recent split; revertLastSplit depends on that order.
	 */
	private List<Float> splitPoints;

	private void initPaint() {
		paint = new Paint();
		splitPoints = new ArrayList<Float>();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#EFEFEF"));
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.FILL);
	}

	public SplitProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);

		viewWidth = getWidth();
		viewHeight = getHeight();

		paint.setColor(progressBackgroundColor);
		paint.setStrokeWidth(10);

		progressTop = 0;
		progressStartX = 0;
		// 进度条底部
		paramCanvas.drawRect(progressStartX, progressTop, viewWidth, viewHeight, paint);
		// With maxDuration 30000, a 1080 px view gives a 200/30000 × 1080 = 7.2 px width, shared
		// by the marker and every split mark.
		float scale = (float) segmentSeconds / (float) maxDuration;
		float segmentWidth = viewWidth * scale;// 每段的宽度
		// The marker uses seconds over seconds: signSecond 5 of maxSecond 30 puts it at 1080 ×
		// 5/30 = 180 px.
		scale = (float) signSecond / (float) maxSecond;
		float signStartX = viewWidth * scale;// 提示段的起点
		// 提示进度条
		paint.setColor(Color.WHITE);
		paramCanvas.drawRect(signStartX, progressTop, signStartX + segmentWidth, viewHeight, paint);

		// 进度条当前进度
		paint.setColor(progressColor);
		// progress 15000 of 30000 fills 540 px of 1080.
		scale = progress / maxDuration;
		float progressEndX = viewWidth * scale;
		paramCanvas.drawRect(progressStartX, progressTop, progressEndX, viewHeight, paint);
		
		// 进度条分隔符
		paint.setColor(progressSplitColor);
		if (splitPoints.size() > 0) {
			for (int i = 0; i < splitPoints.size(); i++) {
				// A split at 7000 is drawn from 7000/30000 × 1080 = 252 px, with the same fixed
				// width as the marker.
				float splitX = splitPoints.get(i) / maxDuration * viewWidth;
				paramCanvas.drawRect(splitX, progressTop, splitX + segmentWidth, viewHeight, paint);
			}
		}
	}

	public void setMaxSecond(int maxSecond) {
		this.maxSecond = maxSecond;
	}

	public void setProgress(float progres) {
		updateProgress(progres, false);
	}

	public void setProgressBarBackgroundColor(int progressBarBackground) {
		this.progressBackgroundColor = progressBarBackground;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public void setProgressSplitColor(int progressSplitColor){
		this.progressSplitColor = progressSplitColor;
	}

	public void setSginSecond(int signSecond) {
		this.signSecond = signSecond;
	}

	/**
	 * 清除所有分段并把进度归零
	 */
	public void reset() {
		splitPoints.clear();
		setProgress(0.0f);
	}

	/**
	 * 回退到上一个分段点；若进度正好在最后一个分段点上，则删除该分段点
	 */
	public void revertLastSplit() {
		// Does nothing while paused is set.
		if (paused) {
			return;
		}
		if (splitPoints.size() > 0) {
			float lastPosition = splitPoints.get(splitPoints.size() - 1);
			// If recording went past the last split, only the unfinished part is dropped. For
			// splits [3000, 7000] and progress 9000, the first call gives 7000 and a second call
			// removes 7000 and gives 3000.
			if (progress > lastPosition) {
				progress = lastPosition;
			} else {
				splitPoints.remove(splitPoints.size() - 1);
				if (splitPoints.size() == 0) {
					progress = 0.0f;
				} else {
					progress = splitPoints.get(splitPoints.size() - 1);
				}
			}
		} else {
			progress = 0.0f;
		}
		invalidate();
	}

	/**
	 * Values above maxDuration are clamped to it, and no split point is stored then, even with
	 * isSplit true. For example, 31000 becomes 30000.
	 */
	public void updateProgress(float progres, boolean isSplit) {
		// 超过最大时长时停在最大时长
		if (progres <= maxDuration) {
			progress = progres;
			if (isSplit) {
				splitPoints.add(splitPoints.size(), progres);// 分隔符
			}
		} else {
			progress = maxDuration;
		}
		invalidate();
	}
}
