/*
 * Hosts a single audio or video call screen as a fragment, chosen by the media type that
 * IMAVManager reports. onCreate sets the window flags, then reuses a fragment already in the
 * container or adds a new one built from the intent extras. Activity results, and permission
 * results on API 23 and above, are forwarded to that fragment; the back key is ignored.
 */
package com.galmeto.meshow.avchat;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.meshow.avchat.fragment.AudioFragment;
import com.galmeto.meshow.avchat.fragment.BaseAVFragment;
import com.galmeto.meshow.avchat.fragment.VideoFragment;
import com.galmeto.meshow.room.R;

public class AVChatActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private BaseAVFragment fragment;

	private BaseAVFragment createAudioFragment(Bundle args) {
		AudioFragment audioFragment = new AudioFragment();
		audioFragment.setArguments(args);
		return audioFragment;
	}

	private BaseAVFragment createVideoFragment(Bundle args) {
		VideoFragment videoFragment = new VideoFragment();
		videoFragment.setArguments(args);
		return videoFragment;
	}

	@Override
	public StatusBarConfig getStatusBarConfig() {
		return new StatusBarConfig().setTransparent(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the single fragment set in onCreate.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		//屏蔽返回键
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int mediaType = IMAVManager.Companion.getInstance().getMediaType();
		// Media type 2 adds FLAG_SECURE, which keeps the window out of screenshots and off
		// non-secure displays.
		if (mediaType == 2) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// The screen stays on for as long as this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_av_chat);
		Bundle args = getIntent().getExtras();
		fragmentManager = getFragmentManager();
		// After a recreation the fragment manager restores the earlier fragment, so a new one is
		// added only when none is found; this avoids stacking two.
		fragment = (BaseAVFragment) fragmentManager.findFragmentById(R.id.fragmentContainer);
		if (fragment == null) {
			// Type 1 gets the audio screen; any other value, 2 included, gets video.
			if (mediaType == 1) {
				fragment = createAudioFragment(args);
			} else {
				fragment = createVideoFragment(args);
			}
			fragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Below API 23, permissions are granted at install time, so nothing is forwarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
