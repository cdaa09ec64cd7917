/*
 * Runs the login screen and the static entry points that lead to it. The static helpers first
 * check teenager mode, click throttling and the server agreement. They then show a progress dialog
 * and try one-click login. When one-click login does not finish the job, they pass an integer type
 * to a callback, which either starts a third-party login or sub-activity or opens this activity.
 * The activity shows an agreement checkbox with two clickable links and an optional muted, looping
 * background video. Every provider button is gated on that checkbox. The activity listens to the
 * HTTP message dump from onCreate until onDestroy.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.ServerAgreementDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.privacy.PrivacyFactory;
import com.galmeto.meshow.room.chat.UrlClickSpan;
import com.galmeto.oneclicklogin.OneClickLoginManager;

import java.io.File;

public class UserLogin extends BaseActivity implements IHttpCallback<Parser> {
	/**
	 * Set in onPause only when a video view exists; onResume then seeks back to
	 * savedVideoPosition, restarts playback and clears the flag.
	 */
	boolean videoResumePending = false;
	private RelativeLayout rootLayout;
	private VideoView loginVideoView;
	private int savedVideoPosition;
	private Handler mainHandler;
	View agreeHintView;
	CheckBox agreeCheckBox;

	public static String LOGIN_FROM = "loginFrom";
	/** Boolean extra: show the new-user guide after login (Baidu channel). */
	public static String EXTRA_SHOW_GUIDE = "showGuide";

	final String loginSource = "2";
	private String httpDumpKey;

    /**
     * Attached over the user-service link text in initViews; a tap opens the service URL titled
     * with the agreement title.
     */
    private UrlClickSpan userServiceSpan = new UrlClickSpan(Color.parseColor("#0197ff")) {
        @Override
        public void onClick(View widget) {
            new WebViewBuilder().setContext(UserLogin.this)
                    .setUrl(MeshowServerConfig.KK_USER_SERVICE_URL.getUrl())
                    .setTitle(getString(R.string.kk_meshow_agreement_title))
                    .disableWebview()
                    .open();
        }
    };

    /**
     * Attached over the privacy link text; a tap opens the URL from PrivacyFactory.
     */
    private UrlClickSpan privacyPolicySpan = new UrlClickSpan(Color.parseColor("#0197ff")) {
        @Override
        public void onClick(View widget) {
            new WebViewBuilder().setContext(UserLogin.this)
                    .setUrl(PrivacyFactory.getInstance().getPrivacyUrl())
                    .setTitle(getString(R.string.kk_private_agreement_title))
                    .disableWebview()
                    .open();
        }
    };

    /**
     * Goes through startWithAgreement with no intent changes, so the teenager, throttle and
     * agreement checks apply, and this screen is started without waiting for a result.
     */
    public static void startLogin(Context context) {
        startWithAgreement(context, null);
	}

	/**
	 * Skips the teenager, throttle and agreement checks. If the flow ends in
	 * startActivityForResult, the context is cast to Activity, so it must be one.
	 */
	public static void startLoginForResult(Context context, int requestCode) {
		launchLogin(context, requestCode, null);
	}

	/**
	 * intentApply can add extras before the flow. An "otherType" extra becomes the fallback type
	 * when one-click login is not enabled: for example, putting 3 sends the user straight to QQ
	 * login.
	 */
	public static void launchLogin(Context context, int requestCode, Callback1<Intent> intentApply) {
		Intent intent = new Intent(context, UserLogin.class);
		if (intentApply != null) {
			intentApply.invoke(intent);
		}

		startLoginFlow(context, intent, requestCode);
	}

	public static void startWithAgreement(Context context, Callback1<Intent> intentApply) {
		if (TeenagerManager.isTeenagerMode()) {
			Util.showToastById(R.string.kk_do_with_close_project_baby_mode);
			return;
		}
		// When the helper refuses the "login" key, the call returns silently and nothing is shown.
		if (!QuickClickHelper.allowClick("login")) return;
		Callback0 onAgree = () -> {
			Intent intent = new Intent(context, UserLogin.class);
			if (intentApply != null) {
				intentApply.invoke(intent);
			}
			startLoginFlow(context, intent, -8181);
		};
		// Without reporting consent, login starts only from the dialog's agree callback. That
		// callback enables reporting and runs pre-init before onAgree.
		if (!KKCommonApplication.getInstance().isReportEnabled()) {
			new ServerAgreementDialog(context, null, () -> {
				KKCommonApplication.getInstance().setReportEnabled(true);
				KKCommonApplication.getInstance().onPreInit(context);
				onAgree.invoke();
			}).showAgreementDialog(false);
		} else {
			onAgree.invoke();
		}
	}

	/**
	 * The callback maps a type to an action. Every branch first dismisses the progress dialog. 1
	 * opens this activity; 2 runs WeChat login after the install check; 3 runs QQ; 4 starts
	 * StartKKLogin; 5 runs Alipay; 7 starts StartPhoneLogin. Any other value is stored as
	 * "otherType" and this activity is opened.
	 */
	private static void startLoginFlow(Context context, Intent intent, int requestCode) {
		Callback1<Integer> callback = type -> {
			dismissLoginDialog();
			if (type != 1) {
				if (type == 2) {
					OtherAppInstallChecker.INSTANCE.checkWeChat(context, iwxapi -> WeChatLoginer.getInstance().initHttpTag(context));
					return;
				} else if (type == 3) {
					QQLoginer.getInstance().initHttpTag(context);
					return;
				} else if (type == 4) {
					context.startActivity(new Intent(context, StartKKLogin.class));
					return;
				} else if (type == 5) {
					AliPayLoginer.getInstance().initHttpTag(context);
					return;
				} else if (type == 7) {
					context.startActivity(new Intent(context, StartPhoneLogin.class));
					return;
				} else {
					intent.putExtra("otherType", type);
				}
			}
			// -8181 means the caller does not wait for a result
			if (requestCode == -8181) {
				context.startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}
		};

		// The dialog shown here is closed through dismissLoginDialog by the type callback or by
		// the one-click result handler.
		showLoginProgress(context);
		// Both availability paths end in the same one-click login step; checkVerifyEnable is asked
		// only when isVerifyAvailable is false. Without one-click login, the intent's "otherType"
		// extra is used, defaulting to 1, which opens this screen.
		if (OneClickLoginManager.isVerifyAvailable()) {
			if (OneClickLoginManager.isPreLoginDone()) {
				oneClickLogin(context, callback);
			} else {
				requestOneClickLogin(context, callback);
			}
		} else {
			if (OneClickLoginManager.checkVerifyEnable(KKCommonApplication.getInstance())) {
				if (OneClickLoginManager.isPreLoginDone()) {
					oneClickLogin(context, callback);
				} else {
					requestOneClickLogin(context, callback);
				}
			} else {
				callback.invoke(intent.getIntExtra("otherType", 1));
			}
		}
	}

	/**
	 * A destroy listener on the context closes the dialog if the caller goes away. Codes 6000 and
	 * 7000 pass msg1 to LoginManager and close the dialog. 6002 only closes the dialog; 6004 does
	 * nothing. 2016 falls back to type 1 without a toast, and any other code shows a toast and
	 * then falls back to type 1.
	 */
	private static void oneClickLogin(Context context, Callback1<Integer> callback) {
		KKBaseContext.applyCallback(context, c -> c.addDestroyListener(() -> dismissLoginDialog()));

		OneClickLoginManager.login(KKCommonApplication.getInstance(), callback, ((code, msg1, msg2) -> {
			Log.logHttpReturn("hsw", "oneClickLogin->code=" + code + ",msg1=" + msg1 + ",msg2=" + msg2);
			switch (code) {
				case 6000:
				case 7000:
					LoginManager.getInstance().oneClickLogin(msg1);
					dismissLoginDialog();
					break;
				case 6002:
					dismissLoginDialog();
					break;
				case 6004:
					break;
				case 2016:
					callback.invoke(1);
					break;
				default:
					Util.showToastById(R.string.kk_one_click_login_failed);
					callback.invoke(1);
			}
		}));
	}

	/**
	 * Only pre-login code 7000 moves on to oneClickLogin; every other code falls back to type 1,
	 * opening this screen.
	 */
	private static void requestOneClickLogin(Context context, Callback1<Integer> callback) {
		OneClickLoginManager.preLogin(KKCommonApplication.getInstance(),(code1,msg)->{
			if (code1 == 7000) {
				oneClickLogin(context, callback);
			} else {
				callback.invoke(1);
			}
		});
	}

	public static void showLoginProgress(Context context) {
		KKDialog.showDialog(context, 3000);
	}

	/**
	 * Closes whichever dialog KKDialog holds as active, which is why each result branch calls it
	 * rather than keeping a dialog reference.
	 */
	public static void dismissLoginDialog() {
		KKDialog.dismissActive();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// audio service is taken from the application context
		ContextWrapper realContext = new ContextWrapper(newBase) {
			@Override
			public Object getSystemService(String name) {
				// All other system services still resolve through the wrapped base context.
				if (Context.AUDIO_SERVICE.equals(name))
					return getApplicationContext().getSystemService(name);
				return super.getSystemService(name);
			}
		};
		super.attachBaseContext(realContext);

	}

	@Override
	public StatusBarConfig getStatusBarConfig() {
		return new StatusBarConfig().setTransparent(true).setDarkFont(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Used to post layout changes from the video size callback onto the main thread; onDestroy
		// clears its pending messages.
		mainHandler = new Handler(Looper.getMainLooper());
		// Kept so onDestroy can unregister; until then onResult receives every dumped HTTP
		// message.
		httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
		setContentView(R.layout.kk_start_user_login_new_video);

		rootLayout = findViewById(R.id.root_view);
		// Must run after setContentView and after rootLayout is set, because the background video
		// is added into rootLayout.
		initViews();
	}

	private void initViews() {
		findViewById(R.id.kk_login_close).setOnClickListener(v -> closeLogin(v));
		agreeCheckBox = findViewById(R.id.agree);
		agreeHintView = findViewById(R.id.login_hint);
		agreeHintView.setOnClickListener(v-> onAgreeHintClicked(v));
		agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeCheckedChanged(buttonView, isChecked));
		rootLayout.setOnClickListener(v -> hideAgreeHint(v));
		String agreeText = getString(R.string.use_agree);
		SpannableString spanText = new SpannableString(agreeText);
		// parseAndLoad finds each link phrase inside agreeText and reports its start and end. Both
		// spans go onto the same spanText before it is set, and LinkMovementMethod makes them
		// respond to taps.
		Util.parseAndLoad(agreeText, ResourceUtil.getStringById(R.string.use_agree_link_1), (s, e) -> setUserServiceSpan(spanText, s, e));
		Util.parseAndLoad(agreeText, ResourceUtil.getStringById(R.string.use_agree_link_2), (s, e) -> setPrivacyPolicySpan(spanText, s, e));
		TextView agreementTextView = findViewById(R.id.kk_user_login_agreement);
		agreementTextView.setText(spanText);
		agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

		String videoUrl = AppConfig.getInstance().getConfig().getLoginBgVideo();
		if (!TextUtils.isEmpty(videoUrl)) {
			// The cache name is the URL's hashCode plus ".mp4": a hashCode of -12345 gives
			// "-12345.mp4" in videoCacheDir. On a miss, the path from the download callback is
			// played, not this one.
			String videoPath = Global.videoCacheDir + videoUrl.hashCode() + ".mp4";
			File videoFile = new File(videoPath);
			if (videoFile.exists()) {
				playVideo(videoFile);
			} else {
				KKCommon.downloadVideo(path -> onVideoDownloaded(path));
			}
		}

		findViewById(R.id.kk_login_wechat).setOnClickListener(v -> onWeChatClicked(v));
		findViewById(R.id.kk_login_phone).setOnClickListener(v -> onPhoneClicked(v));
		findViewById(R.id.other2).setOnClickListener(v -> onQqClicked(v));
		findViewById(R.id.other3).setOnClickListener(v -> onKkClicked(v));
		findViewById(R.id.other4).setOnClickListener(v -> onAlipayClicked(v));
		findViewById(R.id.more).setOnClickListener(v -> onMoreClicked(v));
	}

	/**
	 * A missing file leaves the screen without a background video and without error.
	 */
	private void playVideoFromPath(String path) {
		File videoFile = new File(path);
		if (videoFile.exists()) {
			playVideo(videoFile);
		}
	}

	/**
	 * The view is inserted at index 0 so it fills the parent behind every other child. On O and
	 * later it requests no audio focus. The completion listener restarts the player so the video
	 * loops. The error listener returns true, marking the error as handled, so VideoView shows no
	 * error dialog.
	 */
	private void playVideo(File videoFile) {
		loginVideoView = new VideoView(getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			loginVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rootLayout.addView(loginVideoView, 0, params);

		loginVideoView.setVideoURI(Uri.parse(videoFile.getAbsolutePath()));

		loginVideoView.setOnPreparedListener(mp -> setupVideoPlayer(mp));

		loginVideoView.setOnCompletionListener(mp -> mp.start());

		loginVideoView.setOnErrorListener((mp, what, extra) -> {
			return true;
		});
	}

	/**
	 * Volume is zeroed before start, so the background video is always silent.
	 */
	private void setupVideoPlayer(MediaPlayer mp) {
		mp.setVolume(0f, 0f);
		mp.setOnVideoSizeChangedListener((mp1, width, height) -> onVideoSizeChanged(mp1, width, height));
		mp.start();
	}

	/**
	 * The ratio comes from the player's own dimensions, and the layout change is posted to the
	 * main thread.
	 */
	private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		float videoRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
		mainHandler.post(() -> adjustVideoLayout(videoRatio));
	}

	/**
	 * Scales the video to cover the usable screen and centres it with negative margins. For a
	 * 1080x1920 screen (ratio 0.5625) and a 16:9 video (1.778), the else branch gives a width of
	 * 3413 and left and right margins of -1166. A 0.4286 video gives a height of 2520 and top and
	 * bottom margins of -300.
	 */
	private void adjustVideoLayout(float videoRatio) {
		int screenWidth = Global.screenWidth;
		int screenHeight = Global.screenHeight - Global.statusBarHeight - (Global.hasNavigationBar() ? Global.navigationBarHeight : 0);//除去虚拟按键高度
		float screenRatio = screenWidth * 1.0f / screenHeight;

		int offset;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginVideoView.getLayoutParams();
		if (screenRatio > videoRatio) {
			int videoScaledWidth = screenWidth;
			int videoScaledHeight = (int) (videoScaledWidth / videoRatio);
			offset = -(videoScaledHeight - screenHeight) / 2;
			lp.width = videoScaledWidth;
			lp.height = videoScaledHeight;
			lp.topMargin = offset;
			lp.bottomMargin = offset;
			loginVideoView.setLayoutParams(lp);
			Log.logHttpReturn("hsw", "login video topfix=" + offset);
		} else {
			int vodeoScaledWidth = (int) (screenHeight * videoRatio);
			int vodeoScaledHeight = screenHeight;
			offset = -(vodeoScaledWidth - screenWidth) / 2;
			lp.width = vodeoScaledWidth;
			lp.height = vodeoScaledHeight;
			lp.leftMargin = offset;
			lp.rightMargin = offset;
			loginVideoView.setLayoutParams(lp);
			Log.logHttpReturn("hsw", "login video leftfix=" + offset);
		}
	}

	private void onVideoDownloaded(String path) {
		runOnUiThread(() -> playVideoFromPath(path));
	}

	private void onPhoneClicked(View v) {
		phoneLoginButtonClick(v);
	}

	private void onWeChatClicked(View v) {
		weChatLogin(v);
	}

	private void onQqClicked(View v) {
		qqLoginButtonClick(v);
	}

	private void onKkClicked(View v) {
		kkLoginButtonClick(v);
	}


	private void onAlipayClicked(View v){
		alipayLoginButtonClick(v);
	}
	/**
	 * Hides the "more" button itself and reveals other4, the Alipay button.
	 */
	private void onMoreClicked(View v) {
		v.setVisibility(View.GONE);
		findViewById(R.id.other4).setVisibility(View.VISIBLE);
	}

	/**
	 * Checking the box triggers onAgreeCheckedChanged, which hides this hint.
	 */
	private void onAgreeHintClicked(View view) {
		agreeCheckBox.setChecked(true);
	}

    private void setUserServiceSpan(SpannableString spanString, Integer start, Integer end) {
        spanString.setSpan(userServiceSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private void setPrivacyPolicySpan(SpannableString spanString, Integer start, Integer end) {
        spanString.setSpan(privacyPolicySpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

	/**
	 * Each provider button posts the same event with a different last value: "1" phone, "2"
	 * WeChat, "3" QQ, "4" KK, "6" Alipay.
	 */
	public void phoneLoginButtonClick(View v) {
		if (!isAgreementChecked()) return;
		MeshowUtilActionEvent.postParamList(
				"722",
				"72201",
				"2",
				 "1"
				);

		startActivity(new Intent(this, StartPhoneLogin.class));

	}

	public boolean isWeChatInstalled() {
		return OtherAppInstallChecker.INSTANCE.isWeChatSupportedOrPrompt(this);
	}

	/**
	 * The install check runs only after the agreement check passes, so an unchecked box never
	 * reaches it.
	 */
	public void weChatLogin(View v) {
		if (!isAgreementChecked()) return;
		if (!isWeChatInstalled()) return;
		MeshowUtilActionEvent.postParamList(
				"722",
				"72201",
				"2",
				 "2"
				);
		WeChatLoginer.getInstance().initHttpTag(this);

	}

	public void qqLoginButtonClick(View v) {
		if (!isAgreementChecked()) return;
		MeshowUtilActionEvent.postParamList(
				"722",
				"72201",
				"2",
				 "3"
		);
		QQLoginer.getInstance().initHttpTag(UserLogin.this);
	}

	public void kkLoginButtonClick(View v) {
		if (!isAgreementChecked()) return;
		MeshowUtilActionEvent.postParamList(
				"722",
				"72201",
				"2",
				 "4"
		);
		startActivity(new Intent(this, StartKKLogin.class));
	}

	public void alipayLoginButtonClick(View v) {
		if (!isAgreementChecked()) return;
		MeshowUtilActionEvent.postParamList(
				"722",
				"72201",
				"2",
				"6"
				);
		AliPayLoginer.getInstance().initHttpTag(UserLogin.this);
	}

	/**
	 * Goes to phone login like the phone button, but posts no event.
	 */
	public void UserRegisterClick(View view) {
		if (!isAgreementChecked()) return;
		startActivity(new Intent(UserLogin.this, StartPhoneLogin.class));
	}


	private void hideAgreeHint(View view) {
		agreeHintView.setVisibility(View.GONE);
	}

	private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) agreeHintView.setVisibility(View.GONE);
	}

	/**
	 * Starts MainActivity with REORDER_TO_FRONT only when MainActivity.active is false; otherwise
	 * the caller's finish simply returns to it.
	 */
	private void returnToMain() {
		if (!MainActivity.active) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	private void closeLogin(View view) {
		returnToMain();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the key saved in onCreate; the video view is then detached, suspended and stripped
		// of its listeners, and the handler's pending posts are dropped so a queued
		// adjustVideoLayout does not run after teardown.
		HttpMessageDump.getInstance().unregister(httpDumpKey);
		if (loginVideoView != null) {
			rootLayout.removeView(loginVideoView);

			loginVideoView.suspend();
			loginVideoView.setOnPreparedListener(null);
			loginVideoView.setOnCompletionListener(null);
			loginVideoView.setOnErrorListener(null);
			loginVideoView = null;
		}
		KKNullCheck.ifNotEmpty(mainHandler, h -> h.removeCallbacksAndMessages(null));
	}

	@Override
	protected void onNewIntent(Intent data) {
		Log.logHttpReturn("UserLogin", "===1229  startuserlogin onNewIntent");
		super.onNewIntent(data);

	}

	@Override
	protected void onPause() {
		Log.logDoTaskMsgIn("UserLogin", "-----> onPause");

		if (loginVideoView != null) {
			// Saved before pausing so onResume can seek back to the same spot.
			savedVideoPosition = loginVideoView.getCurrentPosition();
			loginVideoView.pause();
			videoResumePending = true;
		}

		super.onPause();
	}

	@Override
	public void onResume() {

		Log.logDoTaskMsgIn("UserLogin", "---> onResume");

		// Set on every resume to "722", the same page value passed first in this screen's events.
		BaseActivityCallback.pageId = "722";

		if (loginVideoView != null && videoResumePending) {
			loginVideoView.seekTo(savedVideoPosition);
			loginVideoView.start();
			videoResumePending = false;
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResult(Parser parser) {
		// Runs for every dumped HTTP message while registered; a match on either code sends the
		// user back to main and closes this screen.
		if (parser.matches(-65501) || parser.matches(40001003)) {
			returnToMain();
			finish();
		}
	}

	/**
	 * Has a side effect: an unchecked box makes the hint visible. The hint is hidden again by
	 * checking the box, tapping the hint, or tapping the root layout.
	 */
	boolean isAgreementChecked() {
		boolean isChecked = agreeCheckBox.isChecked();
		if (!isChecked) {
			agreeHintView.setVisibility(View.VISIBLE);
		}
		return isChecked;
	}
}
