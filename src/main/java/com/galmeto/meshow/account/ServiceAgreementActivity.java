/*
 * Shows a titled page of HTML text with a back button. onCreate reads the title and body string
 * resource ids from the intent extras "resTitleId" and "resId", falling back to the service
 * agreement strings. It then calls initViews to put them into the layout, so the extras must be
 * read first. Tapping back records a page event and closes the screen.
 */
package com.galmeto.meshow.account;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.KKTagHandler;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;

public class ServiceAgreementActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private static final String TAG = ServiceAgreementActivity.class.getSimpleName();
	/**
	 * Default resource ids; onCreate overwrites both before initViews reads them.
	 */
	int titleResId = R.string.kk_meshow_agreement_title;
	int contentResId = R.string.actor_service_agreement;

	
	private void initViews() {
		TextView tv;
		tv = findViewById(R.id.kk_title_text);
		tv.setText(titleResId);
		
		tv = findViewById(R.id.textView);
		// The body string is parsed as HTML, and KKTagHandler receives any tags that Html does not
		// handle itself.
		tv.setText(Html.fromHtml(getString(contentResId), null, new KKTagHandler()));
		
		
		ImageView backIv = findViewById(R.id.left_bt);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the back action under page 58, the same id onResume sets, before closing.
				MeshowUtilActionEvent.insertNormalPage(ServiceAgreementActivity.this, "58", "98");
				ServiceAgreementActivity.this.finish();
			}
		});
		
		findViewById(R.id.right_bt).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_service_agreement);
		
		titleResId = getIntent().getIntExtra("resTitleId", R.string.kk_meshow_agreement_title);
		contentResId = getIntent().getIntExtra("resId", R.string.actor_service_agreement);
		
		initViews();
	}

	@Override
	protected void onResume() {
		// Set before super.onResume runs, so any use of pageId there already sees 58.
		BaseActivityCallback.pageId = "58";
		super.onResume();
	}
}
