/*
 * Shows the outcome of an account appeal, chosen by the "appeal_state" extra. State 1 shows an
 * in-progress image. State 2 shows a success image and the description. State 3 shows a failure
 * image, the reason and a tip that opens customer service when tapped. Any other value sets only
 * the title.
 */
package com.galmeto.meshow.account.appeal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;

public class AppealResultActivity extends BaseActivity {

	private int appealState;
	private String appealDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_appeal_result);
		// Defaults to 3, so a missing extra shows the failure view.
		appealState = getIntent().getIntExtra("appeal_state", 3);
		appealDesc = getIntent().getStringExtra("appeal_desc");
		updateResultView();
	}

	private void updateResultView() {
		initTitleBar(getString(R.string.account_appeal_result_title));
		switch (appealState) {
		case 1:
			// Every state image is loaded at a scaled size of 214 by 199.
			GlideUtil.loadImageResWithModifier((ImageView) findViewById(R.id.img), R.drawable.kk_account_appeal_ing, (requestBuilder->{
				GlideUtil.applyScaledSize(requestBuilder, 214, 199);
			}));
			break;
		case 2:
			GlideUtil.loadImageResWithModifier((ImageView) findViewById(R.id.img), R.drawable.kk_account_appeal_success, (requestBuilder->{
				GlideUtil.applyScaledSize(requestBuilder, 214, 199);
			}));
			((TextView)findViewById(R.id.result_txt)).setText(R.string.account_appeal_result_success);
			((TextView)findViewById(R.id.result_state)).setText(appealDesc!=null? appealDesc.replace("\\n", "\n"):"");
			break;
		case 3:
			GlideUtil.loadImageResWithModifier((ImageView) findViewById(R.id.img), R.drawable.basic_kbao_fail, (requestBuilder->{
				GlideUtil.applyScaledSize(requestBuilder, 214, 199);
			}));
			((TextView)findViewById(R.id.result_txt)).setText(R.string.account_appeal_result_fail);
			((TextView)findViewById(R.id.result_state)).setText(getString(R.string.account_appeal_result_f_reason, appealDesc!=null? appealDesc:""));
			((TextView)findViewById(R.id.result_tip1)).setText(R.string.account_appeal_result_f_tip1);
			((TextView)findViewById(R.id.result_tip2)).setText(R.string.account_appeal_result_f_tip2);
			findViewById(R.id.result_tip2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MeshowUtil.openCustomerServiceWithTitle(AppealResultActivity.this);
				}
			});
			break;
		default:
			break;
		}
	}
}
