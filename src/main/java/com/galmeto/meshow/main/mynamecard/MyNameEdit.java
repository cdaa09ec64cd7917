/*
 * Lets the user edit their nickname. onCreate prefills the old name from the "key_name" extra,
 * caps input at 10 characters and enables the finish button only while there is text. Tapping the
 * button runs submitName, which validates the trimmed name. It then either closes the screen when
 * the name is unchanged, or sends an UpdateProfileInfoReq behind a progress dialog.
 * onUpdateProfileResult dismisses the dialog and returns the result code to the caller, plus the
 * new name on success. On success it also updates the cached profile before finishing.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.UpdateProfileInfoReq;

public class MyNameEdit extends BaseActivity {
	private final String TAG = "MyNameEdit";
	private ProgressDialog progressDialog;

	/**
	 * Checks run in order and stop at the first failure: empty after trimming, then fewer than 3
	 * trimmed characters (" ab " fails), then the digit check on the untrimmed text.
	 */
	private void submitName(EditText userName, View statusView) {
		String name = userName.getText().toString();
		Log.logDoTaskMsgIn(TAG, "change to ->" + name);
		if (name == null || "".equals(name.trim())) {
			Util.showToastById(R.string.kk_name_cant_null);
			return;
		} else {
			if (name.trim().length() < 3) {
				String errorText = ResourceUtil.getStringFormatted(R.string.kk_nick_name_length_min_tip, 3);
				Util.showToastOnUiThread(errorText);
				return;
			} else if (Util.hasSevenOrMoreDigits(name)) {
				String errorText = ResourceUtil.getStringById(R.string.kk_name_series_number);
				Util.showToastOnUiThread(errorText);
				return;
			}

			// The trimmed name is compared, so adding only surrounding spaces to the current
			// nickname closes the screen with no request and no result set.
			if (name.trim().equals(MeshowSetting.getInstance().getNickName())) {
				finish();
			} else {
				showProgressDialog();
				// Only the nickname is set on this profile, and the trimmed value is both what is
				// sent and what is later returned.
				final UserProfile profile = new UserProfile();
				profile.setNickName(name.trim());
				// The lambda captures the profile, so the callback reports exactly the name that
				// was submitted.
				HttpTaskManager.getInstance().submit(new UpdateProfileInfoReq(MyNameEdit.this, profile, result -> onUpdateProfileResult(profile, result)));
				MeshowUtilActionEvent.insertNormalPage(MyNameEdit.this, "116", "11605");
			}
		}
	}

	private void onUpdateProfileResult(UserProfile profile, RcParser result) throws Exception {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		Intent intent = new Intent();
		// The result code is attached in both outcomes, so the caller can inspect failures as
		// well.
		intent.putExtra("rc", result.getResultCode());
		if (result.isSuccess()) {
			intent.putExtra("name", profile.getNickName());
			// Only a successful update changes the cached nickname.
			CommonSetting.getInstance().getUserProfile().setNickName(profile.getNickName());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	private void showProgressDialog() {
		// No dialog is shown once the activity is finishing.
		if (isFinishing())
			return;

		// The dialog is built once and reused on repeated submits; the back key can cancel it, but
		// a touch outside cannot.
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(this);
			String nick = ResourceUtil.getStringById(R.string.kk_modifying_nickname);
			progressDialog.setMessage(nick);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MeshowUtilActionEvent.insertNormalPage(this, "116", "97");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_meshow_my_name_edit);
		Intent intent = getIntent();
		String oldName = intent.getStringExtra("key_name");
		initTitleBar(R.string.kk_set_nickname);

		TextView rightButton = findViewById(R.id.right_bt_text);
		rightButton.setText(R.string.kk_finish);
		rightButton.setTextColor(getResources().getColor(R.color.kk_999999));
		// Starts disabled and grey; the text watcher below switches the enabled state and the
		// colour together as text appears or disappears.
		rightButton.setEnabled(false);

		EditInputLayout editInputLayout = findViewById(R.id.name_et);
		EditText userName = editInputLayout.findViewById(R.id.edt_input);
		userName.setHint(R.string.kk_profile_edit_nickname_tip);
		userName.setSingleLine(true);
		userName.setLines(1);
		userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		userName.setBackgroundResource(R.drawable.kk_bg_circle_f3f5f9_5);
		userName.requestFocus();
		// The 10-character cap is applied through EditInputLayout rather than directly on the
		// EditText.
		editInputLayout.setMaxLength(10);
		userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.logHttpReturn(TAG, "after text chang len = " + s.length());
				if (s.length() <= 0) {
					rightButton.setEnabled(false);
					rightButton.setTextColor(getResources().getColor(R.color.kk_999999));
				} else {
					rightButton.setEnabled(true);
					rightButton.setTextColor(getResources().getColor(R.color.kk_333333));
				}
			}
		});
		rightButton.setOnClickListener(v -> submitName(userName, v));
		// Setting the old name fires afterTextChanged, which enables the finish button; the cursor
		// is then moved to the end of the text.
		if (!TextUtils.isEmpty(oldName)) {
			userName.setText(oldName);
			userName.setSelection(TextUtils.isEmpty(oldName) ? 0 : userName.getText().length());
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		MeshowUtilActionEvent.insertNormalPage(this, "116", "99");
	}
}
