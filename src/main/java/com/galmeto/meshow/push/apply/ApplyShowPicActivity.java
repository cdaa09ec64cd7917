/*
 * Previews a picture and lets the user confirm it or go back. The "img_path" extra is parsed as a
 * URI and loaded into the image view, and the "ori" extra chooses which of two overlay views
 * appears on each resume. Confirm returns RESULT_OK; back finishes without setting a result.
 */
package com.galmeto.meshow.push.apply;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.push.R;

/**
 * 显示照片
 *
 */
public class ApplyShowPicActivity extends BaseActivity  implements View.OnClickListener{

	private ImageView pictureView;
	private String imagePath;
	private int sourceType;
	private ImageView mainPicView;
	private ImageView altPicView;

	/**
	 * Only originAlbum is compared: "ori" 11 shows the main view; any other value, including the
	 * default 0 and 12, shows the alternate one.
	 */
	private final int originAlbum = 11;
	private final int originCamera = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_show_pic_activity);
		sourceType = getIntent().getIntExtra("ori", 0);
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the visibility is reapplied after the activity returns from the
		// background.
		if(sourceType == originAlbum){
			mainPicView.setVisibility(View.VISIBLE);
			altPicView.setVisibility(View.GONE);
		}else {
			mainPicView.setVisibility(View.GONE);
			altPicView.setVisibility(View.VISIBLE);
		}
	}

	private void bindViews() {
		mainPicView = findViewById(R.id.show_pic_main);
		altPicView = findViewById(R.id.show_pic_alt);
		imagePath = getIntent().getStringExtra("img_path");
		pictureView = findViewById(R.id.show_pic_image);
		// The path string is parsed as a URI, so the extra must hold URI text that setImageURI can
		// open.
		pictureView.setImageURI(Uri.parse(imagePath));


		findViewById(R.id.show_pic_back).setOnClickListener(this);
		findViewById(R.id.show_pic_confirm).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// No result is set before finishing, so the caller receives Android's default
		// RESULT_CANCELED.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.show_pic_back) {
			onBackPressed();
		} else if (id == R.id.show_pic_confirm) {
			// Confirmation sets RESULT_OK with no data intent; the caller already knows the image
			// path it passed.
			setResult(RESULT_OK);
			finish();
		}
	}
}
