/*
 * Screen where the user edits their own profile. onCreate inflates the layout and builds a
 * MyProfileEditUI over the view with id top. Each click handler, activity result and the destroy
 * call are then passed on to that object. Pressing back saves the profile and then records a page
 * event, and resuming records a different one.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;

public class MyProfileEdit extends BaseActivity {
	private final String tag = "MyProfileEdit";
	private MyProfileEditUI profileUi;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		profileUi.onActivityResult(requestCode, resultCode, data);
	}

	public void onAvatarClick(View v) {
		profileUi.onAvatarClick(v);
	}

	@Override
	public void onBackPressed() {
		// Saving runs before the default back handling closes the screen.
		profileUi.saveProfile();
		super.onBackPressed();
		MeshowUtilActionEvent.insertNormalPage(this, "116", "97");
	}

	public void onBirthdayClick(View v) {
		profileUi.onBirthdayClick(v);
	}

	public void onCityClick(View v) {
		profileUi.onCityClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_meshow_profile_edit);
		// profileUi is only assigned here, so every forwarding method relies on onCreate having
		// run first.
		profileUi = new MyProfileEditUI(this,findViewById(R.id.top));
	}

	@Override
	protected void onDestroy() {
		Log.d(tag, "onDestroy");
		super.onDestroy();
		profileUi.onDestroy();
	}

	@SuppressLint("InflateParams")
	public void onNameClick(View view) {
		profileUi.onNameClick(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MeshowUtilActionEvent.insertNormalPage(this, "116", "99");
	}

	@SuppressLint("InflateParams")
	public void onSexClick(View v) {
		profileUi.onSexClick(v);
	}
}
