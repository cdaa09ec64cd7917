/*
 * Shows the result screen of an identity card check or a payee application. Title, image, texts
 * and button label are chosen from the integer "status" extra, and the optional "failReason" extra
 * replaces the tip text in the two failure states. The back button and the apply button share one
 * click listener. The apply button reopens VerifyIdCardActivity only for status -1 or 3,
 * forwarding "certName", and both buttons end by leaving this screen.
 */
package com.galmeto.meshow.payee.verifyIdCard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.meshow.R;

public class VerifyIdCardResultActivity extends BaseActivity {

	/**
	 * Read once from the intent. The values handled are -1, 1, 2, 3, 300, 301 and 302; any other
	 * value leaves every view as the layout defines it.
	 */
	private int status;
	private String failReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_activity_verify_id_card_tip);
		initViews();
	}

	private void initViews() {
		// A missing extra gives -1, which both sets the upload title and makes the apply button
		// open the upload screen.
		status = getIntent().getIntExtra("status",-1);
		failReason = getIntent().getStringExtra("failReason");
		findViewById(R.id.left_bt).setOnClickListener(clickListener);
		findViewById(R.id.btn_apply).setOnClickListener(clickListener);
		// For -1 only the title changes; image, texts, back icon and button label keep the
		// layout's values.
		if(status == -1){
			((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_payee_upload_id_card);
		}else if(status == 2){//身份证 审核通过
			((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_payee_upload_id_card);
			((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.verify_id_card_success);
			((TextView)findViewById(R.id.txt_info)).setText(R.string.kk_payee_verify_id_passed);
			((TextView)findViewById(R.id.txt_tip)).setText(R.string.kk_payee_verify_id_passed_tip);
			((Button)findViewById(R.id.btn_apply)).setText(R.string.kk_finish);
		}else if(status == 1){//等待审核
			((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_apply_request_wait_title);
			((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.verify_id_card_verifing);
			((TextView)findViewById(R.id.txt_info)).setText(R.string.kk_payee_verify_id_handling);
			((TextView)findViewById(R.id.txt_tip)).setText(R.string.kk_payee_verify_id_handling_tip);
			((ImageView)findViewById(R.id.left_bt)).setImageResource(R.drawable.kk_close_selector);
			((Button)findViewById(R.id.btn_apply)).setText(R.string.kk_finish);
		}else if(status == 3){//审核失败，请重新上传身份证
			((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_payee_verify_id_fail_title);
			((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.verify_id_card_fail);
			((TextView)findViewById(R.id.txt_info)).setText(R.string.kk_payee_verify_id_fail);
			// When failReason is null or empty, txt_tip keeps the text the layout gave it, since
			// no failure string resource is set here.
			if(!TextUtils.isEmpty(failReason))
				((TextView)findViewById(R.id.txt_tip)).setText(failReason);
			((ImageView)findViewById(R.id.left_bt)).setImageResource(R.drawable.kk_close_selector);
			((Button)findViewById(R.id.btn_apply)).setText(R.string.kk_payee_verify_id_fail_retry);
		}else if( status == 300){
			((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_apply_request_pass_title);
			((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.verify_id_card_success);
			((TextView)findViewById(R.id.txt_info)).setText(R.string.kk_payee_apply_persoanl_success);
			((ImageView)findViewById(R.id.left_bt)).setImageResource(R.drawable.kk_close_selector);
			((Button)findViewById(R.id.btn_apply)).setText(R.string.kk_finish);
		}else if( status == 301){
			((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_payee_apply_persoanl_fail_title);
			((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.verify_id_card_fail);
			((TextView)findViewById(R.id.txt_info)).setText(R.string.kk_payee_apply_persoanl_fail);
			// Same rule as the status 3 branch: only a non-empty reason overrides the layout's tip
			// text.
			if(!TextUtils.isEmpty(failReason))
				((TextView)findViewById(R.id.txt_tip)).setText(failReason);
			((ImageView)findViewById(R.id.left_bt)).setImageResource(R.drawable.kk_close_selector);
			((Button)findViewById(R.id.btn_apply)).setText(R.string.kk_payee_apply_persoanl_fail_retry);
		}else if(status == 302){
			((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_payee_sign_agreement_title);
			((ImageView)findViewById(R.id.img)).setImageResource(R.drawable.verify_id_card_success);
			((TextView)findViewById(R.id.txt_info)).setText(R.string.kk_payee_sign_agreement_success);
			((TextView)findViewById(R.id.txt_tip)).setText(R.string.kk_payee_sign_agreement_success_tip);
			((Button)findViewById(R.id.btn_apply)).setText(R.string.kk_finish);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back flag is set on the callback before onBackPressed runs; the callback must be
			// a BaseActivityCallback or the cast throws.
			if(v.getId() == R.id.left_bt){
				((BaseActivityCallback)callback).backPressed.set(true);
				onBackPressed();
			}else if(v.getId() == R.id.btn_apply){
				// Only the "not uploaded" (-1) and "failed" (3) states restart the upload; for
				// example status 1 or 300 skips this block and just finishes.
				if(status == -1 || status == 3){//跳 提交审核画面
					// certName comes from this screen's own intent and is forwarded only when
					// non-empty, so the upload screen otherwise gets no such extra.
					String certName = getIntent().getStringExtra("certName");
					Intent intent = new Intent(VerifyIdCardResultActivity.this,VerifyIdCardActivity.class);
					if(!TextUtils.isEmpty(certName)){
						intent.putExtra("certName",certName);
					}
					startActivity(intent);
				}
				// finish runs after startActivity, so this result screen leaves the back stack
				// whichever status it showed.
				finish();
			}
		}
	};

}
