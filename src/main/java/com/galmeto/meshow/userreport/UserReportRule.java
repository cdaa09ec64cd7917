/*
 * Displays the report rules page: sets the title, hides the right title-bar button, makes the left
 * button close the screen, and fills one text view with the rule text.
 */
package com.galmeto.meshow.userreport;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;

/**
 * 维权规则 activity
 * 
 */
public class UserReportRule extends BaseActivity {
	
	private TextView reportRuleView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_user_report_rule);		
		((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_user_report_rule_title);
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		ImageView leftBtn = findViewById(R.id.left_bt);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});			
		reportRuleView = findViewById(R.id.report_rule);		
		// The text from MeshowUtil.readRuleFile is parsed as HTML, so any markup in it shows as
		// styled text instead of raw tags.
		String rules = MeshowUtil.readRuleFile(UserReportRule.this);
		reportRuleView.setText(Html.fromHtml(rules));
	}  
	
}
