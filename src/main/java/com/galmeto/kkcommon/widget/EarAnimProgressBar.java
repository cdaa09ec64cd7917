/*
 * A status panel that inflates one layout and switches among three states by toggling the
 * visibility of its children: a loading spinner, a retry image with an optional status message,
 * and an empty-data image with text. Each state method first sets every child to a known
 * visibility and then reveals the ones for its state, so the calls can come in any order. The
 * constructor ends in the loading state. Click listeners for the retry and empty-data images are
 * set separately and persist across state changes.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResourceUtil;

public class EarAnimProgressBar extends LinearLayout {
	private ProgressBar progressBar;
	private ImageView retryImage;
	private TextView statusText;
	private View contentView;
	private Context context;
	private View.OnClickListener retryListener = null;
	private View.OnClickListener noneDataListener = null;
	private ImageView noneDataImage;
	private TextView noneDataText;

	public EarAnimProgressBar(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}


	public EarAnimProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	@SuppressLint("NewApi")
	public EarAnimProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// Returning early leaves every child field null.
		if (isInEditMode()) {
			// widget 无法直接在编辑模式中预览
			return;
		}
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, then added with match-parent params so the content fills this
		// layout.
		contentView = mInflater.inflate(R.layout.ear_anim_progress_bar, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(contentView);
		// findViewById on this layout searches the content view just added.
		progressBar = findViewById(R.id.loading_progress);
		retryImage = findViewById(R.id.retry_image);
		statusText = findViewById(R.id.status_text);
		noneDataText = findViewById(R.id.none_data_text);
		noneDataImage = findViewById(R.id.none_data_image);

		showLoading();
	}

	private void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(VISIBLE);
		}
	}

	private void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}
	}

	/**
	 * type is not used; this behaves the same as showLoading.
	 */
	public void setLoadingView(int type) {
		showLoading();
	}

	public void setNoneDataListener(View.OnClickListener listener) {
		// A null listener is ignored, so any earlier listener stays in place.
		if (listener != null) {
			noneDataListener = listener;
			noneDataImage.setOnClickListener(noneDataListener);
		}
	}

	public void setNoneDataView(String text) {
		hideAll();
		noneDataImage.setVisibility(VISIBLE);
		noneDataText.setVisibility(VISIBLE);
		noneDataText.setText(text);
	}

	public void setRetryClickListener(View.OnClickListener listener) {
		// Unlike setNoneDataListener, null is accepted here and clears the image's listener.
		retryListener = listener;
		retryImage.setOnClickListener(retryListener);
	}

	public void setRetryView(int retryId) {
		showRetry();
		// retryId is a string resource id resolved through ResourceUtil before the retry hint is
		// appended.
		setText(retryId);
	}

	private void setText(String text) {
		statusText.setVisibility(VISIBLE);
		// The retry hint string is appended after a space, so a message "X" becomes "X " followed
		// by the hint.
		statusText.setText(text + " " + ResourceUtil.getStringById( R.string.retry_hint));
	}

	private void setText(int text) {
		setText(ResourceUtil.getStringById(text));
	}

	public void hideAll() {
		// GONE is used so hidden children take no space.
		progressBar.setVisibility(GONE);
		retryImage.setVisibility(GONE);
		statusText.setVisibility(GONE);
		noneDataImage.setVisibility(GONE);
		noneDataText.setVisibility(GONE);
		hideProgress();
	}


	public void showLoading() {
		// INVISIBLE rather than GONE keeps the hidden children's space, so the panel does not
		// shift while loading.
		progressBar.setVisibility(VISIBLE);
		retryImage.setVisibility(INVISIBLE);
		statusText.setVisibility(INVISIBLE);
		noneDataImage.setVisibility(INVISIBLE);
		noneDataText.setVisibility(INVISIBLE);
		showProgress();
	}

	public void showNoneData(String text, boolean showImg) {
		hideAll();
		noneDataText.setVisibility(VISIBLE);
		// With showImg false the image is GONE and only the text takes space.
		noneDataImage.setVisibility(showImg ? VISIBLE : GONE);
		noneDataText.setText(text);
	}

	public void showRetry() {
		progressBar.setVisibility(INVISIBLE);
		retryImage.setVisibility(VISIBLE);
		// The status text stays hidden here; setRetryView fills it in and makes it visible
		// afterward.
		statusText.setVisibility(INVISIBLE);
		noneDataImage.setVisibility(GONE);
		noneDataText.setVisibility(GONE);
		hideProgress();
	}

	/**
	 * prompt is not used; this only switches to the loading state.
	 */
	public void setLoadingView(String prompt) {
		showLoading();
	}

	public void setRetryView(String prompt) {
		showRetry();
		setText(prompt);
	}

}
