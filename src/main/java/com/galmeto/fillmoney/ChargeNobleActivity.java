/*
 * Shows a list of noble options from NobleAdapter and returns the tapped option to the caller. The
 * adapter's click listener reads the clicked view's Integer tag as money, sets RESULT_OK with it
 * and finishes. The back button finishes without a result.
 */
package com.galmeto.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkfillmoney.R;

public class ChargeNobleActivity extends BaseActivity {

	NobleAdapter adapter;
	ListView listView;

	private void initViews() {
		TextView title = findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_charge_noble_title);
		findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listView = findViewById(R.id.noble_list);

		adapter = new NobleAdapter(this);
		listView.setAdapter(adapter);

		adapter.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The tag must be an Integer set by the adapter, otherwise the cast or the
				// unboxing throws.
				intent.putExtra("money", ((Integer) v.getTag()).intValue());
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_charge_noble_activity);
		initViews();

	}

}
