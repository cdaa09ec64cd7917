/*
 * A loading indicator that inflates one of two layouts by style, then spins an icon with an
 * endless rotation and shows a message. Both layouts need recorder_soundwave and recorder_txt
 * views, because initView uses them without checks. showLoading makes both visible and starts the
 * rotation. hideLoading and hideForRetry hide them and cancel and reset the animation.
 * setRetryView then shows the given text with the please-retry string appended.
 */
package com.galmeto.meshow.util.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

@SuppressLint("ResourceAsColor")
public class AnimLoadingBar extends RelativeLayout{

	public static int defaultStyle = 1;
	private int style = 0;

	private TextView messageText;
	private ImageView waveImage;
	private View contentView;
	private Context hostContext;
	private RotateAnimation rotateAnimation;
	private View.OnClickListener retryClickListener = null;

	public AnimLoadingBar(Context context, AttributeSet attrs, int defStyle) {
		// defStyle chooses the layout here; it is not passed to the superclass as a theme style.
		super(context, attrs);
		hostContext = context;
		this.style = defStyle;
		initView(hostContext, style);
	}

	public AnimLoadingBar(Context context, int defStyle) {
		super(context);
		hostContext = context;
		this.style = defStyle;
		initView(hostContext, defStyle);
	}
	

	private void initView(Context context, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (defStyle == 1) {
			// Style 1 selects the recorder popup layout and any other value selects the video-play
			// layout. The view is inflated unattached and then added explicitly.
			this.contentView = inflater.inflate(R.layout.kk_recorder_popwindow, this, false);
		} else {
			this.contentView = inflater.inflate(R.layout.kk_animloading_videoplay_view, this, false);
		}
		contentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		addView(contentView);

		waveImage = findViewById(R.id.recorder_soundwave);
		messageText = findViewById(R.id.recorder_txt);

		// 设置旋转动画
		rotateAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(700);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		waveImage.setBackgroundResource(R.drawable.kk_room_record_prepare_load);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(R.string.kk_dynamic_loading);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		// Called at the end of construction, so a new bar is visible and spinning by default.
		showLoading();
	}

	/**
	 * 停止旋转动画
	 */
	private void stopAnimation() {
		rotateAnimation.cancel();
		rotateAnimation.reset();
	}

	private void setText(int resId) {
		setText(hostContext.getString(resId));
	}

	/**
	 *开始转动图标
	 */
	private void startRotation() {
		waveImage.startAnimation(rotateAnimation);
	}

	public void setLoadingView(int textId) {
		showLoading();
	}

	public void setRetryClickListener(View.OnClickListener listener) {
		retryClickListener = listener;
	}

	public void setRetryView(int resId) {
		hideForRetry();
		setText(resId);
	}

	public void hideLoading() {
		waveImage.setVisibility(View.INVISIBLE);
		messageText.setVisibility(View.INVISIBLE);
		stopAnimation();
	}

	public void showLoading() {
		waveImage.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
		startRotation();
	}

	public void hideForRetry(){
		waveImage.setVisibility(View.INVISIBLE);
		messageText.setVisibility(View.INVISIBLE);
		stopAnimation();
	}

	private void setText(String text){
		messageText.setVisibility(View.VISIBLE);
		// The retry string is appended directly to the given text with no separator, and the text
		// is made visible even after hideForRetry.
		messageText.setText(text + hostContext.getString(R.string.kk_please_retry));
	}

	public void setLoadingView(String textId) {
		showLoading();
	}

	public void setRetryView(String resId) {
		hideForRetry();
		setText(resId);
	}
}
