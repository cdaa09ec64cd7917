/*
 * A settings screen for room animations, saved lists, the floating window and chat message
 * filters. onCreate reads each stored value from the CommonSetting, MeshowSetting and KKSpUtil
 * stores into its switch before attaching any listener, so the initial setChecked calls write
 * nothing back. After that, each flip is saved at once and some flips post analytics events. Three
 * boolean fields mirror the filter state, so the filter handlers save only real changes. Theme
 * editing runs showThemeDialog, then onThemeSubmit, then a ChangeRoomThemeReq whose callback is
 * onThemeModified; the themeDialog and progressDialog fields carry the open dialogs across those
 * steps.
 */
package com.galmeto.meshow.main.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.push.sns.http.req.ChangeRoomThemeReq;

import java.util.regex.Pattern;

public class RoomAnimationSet extends BaseActivity {

	private RelativeLayout liveTitleLayout;
	private TextView liveTitleText;
	/**
	 * Holds the dialog built by showThemeDialog; it is set to null when onThemeSubmit finds the
	 * theme unchanged or when onThemeModified handles the reply.
	 */
	private Dialog themeDialog;

	
	private SwitchButton giftSetSwitch,giftSwitch,goldTaskSwitch;
	private SwitchButton emoSwitch;
	private SwitchButton flowSwitch;
	private SwitchButton saveSearchSwitch;
	private SwitchButton saveSeeSwitch;
	private SwitchButton floatWindowSwitch;
	private SwitchButton giftVoiceSwitch;

	/**
	 * Built by initFilterPattern at the start of onCreate as one alternation group.
	 */
	private Pattern filterPattern;

	/**
	 * These three flags hold the filter state. onCreate loads them from saved settings or config
	 * defaults, and the change handlers compare each new switch value with its flag before saving.
	 */
	private boolean systemFilterEnabled;
	private boolean halfFilterEnabled;
	private boolean giftFilterEnabled;

	/**
	 * Created on first use by showThemeProgress and reused after that; onThemeModified sets it to
	 * null, so the next theme change builds a new one.
	 */
	private ProgressDialog progressDialog;

        private View bigEventView;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Posts the page event for back navigation after the default back handling has run.
		MeshowUtilActionEvent.insertNormalPage(this, "163", "97");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_setting_room_anim);

		initFilterPattern();

		TextView title = findViewById(R.id.kk_title_text);
		title.setText(R.string.more_room_anim);
		ImageView back = findViewById(R.id.left_bt);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				MeshowUtilActionEvent.insertNormalPage(RoomAnimationSet.this, "163", "98");
			}
		});
		// The right-hand title button is hidden but keeps its place in the layout.
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

                bigEventView = findViewById(R.id.big_event_setting);
                bigEventView.setOnClickListener(view -> onBigEventClick(view));
                if (CommonSetting.getInstance().isVisitor()) {
                       bigEventView.setVisibility(View.GONE);
                } else {
                    bigEventView.setVisibility(View.GONE);
                }
		
		goldTaskSwitch = (SwitchButton) findViewById(R.id.gold_task_choice);
		// The gold task switch starts from the stored auto-up flag; its listener is attached
		// afterwards, so this initial set is not saved again.
		if(CommonSetting.getInstance().isGoldTaskAutoUp()){
			goldTaskSwitch.setChecked(true);
		}else{
			goldTaskSwitch.setChecked(false);
		}
		
        goldTaskSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CommonSetting.getInstance().setGoldTaskAutoUp(isChecked);
			}
		});
		liveTitleLayout = findViewById(R.id.rl_live_title);
		liveTitleText = findViewById(R.id.tv_live_title);
		// For actors, the title text is the stored room theme, or a formatted default built from
		// the nickname when the stored theme is empty.
		if (CommonSetting.getInstance().isActor()) {
			if (TextUtils.isEmpty(CommonSetting.getInstance().getUserProfile().getRoomTheme())) {
				liveTitleText.setText(ResourceUtil.getStringFormatted(R.string.kk_room_theme, CommonSetting.getInstance().getNickName()));
			} else {
				liveTitleText.setText(CommonSetting.getInstance().getUserProfile().getRoomTheme());
			}
			liveTitleLayout.setVisibility(View.GONE);
		} else {
			liveTitleLayout.setVisibility(View.GONE);
		}
		liveTitleLayout.setOnClickListener(view -> onLiveTitleClick(view));

		giftSetSwitch = findViewById(R.id.gift_set);
		emoSwitch = findViewById(R.id.emo_set);
		flowSwitch = findViewById(R.id.flow_set);
		saveSearchSwitch = findViewById(R.id.sb_save_search);
		saveSeeSwitch = findViewById(R.id.sb_save_see);
		floatWindowSwitch = findViewById(R.id.sb_window);
		giftSwitch = (SwitchButton) findViewById(R.id.sb_gift);
		giftVoiceSwitch = findViewById(R.id.sb_gift_voice);


		// The half-screen tip shows the config's filter interval and the message count per
		// interval; the full-screen tip below shows the number of valid days.
		TextView tvFilter = findViewById(R.id.half_filter_tip);
		//半屏遮罩
		tvFilter.setText(getString(R.string.kk_room_msg_filter_system_ht,
				AppConfig.getInstance().getConfig().getMsgFilterInterval(),
				AppConfig.getInstance().getConfig().getMsgCountPerInterval()));
		tvFilter = findViewById(R.id.filter_tip);
		//全屏遮罩
		tvFilter.setText(getString(R.string.kk_room_msg_filter_system_t, AppConfig.getInstance().getConfig().getMsgFilterValidDay()));

		// giftSwitch shows the inverse of the stored gift-animation flag, while giftSetSwitch
		// shows it directly. For example, a stored value of true leaves giftSwitch unchecked and
		// keeps the voice switch enabled.
		boolean giftState = MeshowSetting.getInstance().getRoomGiftAnim();
		boolean emoState = MeshowSetting.getInstance().getRoomNewEmoAnim();
		boolean flowState = MeshowSetting.getInstance().getRoomFlowAnim();

		//礼物
		giftSwitch.setChecked(!giftState);
		giftVoiceSwitch.setEnabled(giftState);
		// The "giftMute" key is read as true when no value has been stored yet.
		boolean giftVoiceIsOpen = KKSpUtil.getSp().getBoolean("giftMute", true);
		giftVoiceSwitch.setChecked(giftVoiceIsOpen);

		//浮动窗口
		floatWindowSwitch.setChecked(CommonSetting.getInstance().isFloatVideo());

		giftSetSwitch.setChecked(giftState);
		emoSwitch.setChecked(emoState);
		flowSwitch.setChecked(flowState);
		saveSearchSwitch.setChecked(CommonSetting.getInstance().isSaveSearch());
		saveSeeSwitch.setChecked(CommonSetting.getInstance().isSaveSee());

		// Saved filter choices count only for the configured number of days after the stored
		// filter time, where one day is 86,400,000 ms; after that, the config default is used. A
		// state value of 0 means off, 1 means the system filter only, and 2 means system plus
		// half. For example, state 2 turns both flags on, and state 1 turns on only the system
		// flag.
		if(System.currentTimeMillis() < MeshowSetting.getInstance().getMessageFilterTime()
				+ AppConfig.getInstance().getConfig().getMsgFilterValidDay() * 1000 * 60 * 60 * 24){
			giftFilterEnabled = MeshowSetting.getInstance().isGiftFilterState();
			systemFilterEnabled = MeshowSetting.getInstance().getSystemFilterState() != 0;
			halfFilterEnabled = MeshowSetting.getInstance().getSystemFilterState() == 2;
		}
		else{
			giftFilterEnabled = false;
			systemFilterEnabled = AppConfig.getInstance().getConfig().getMsgConfigDefault() != 0;
			halfFilterEnabled = AppConfig.getInstance().getConfig().getMsgConfigDefault() == 2;
		}

		final View halfFilterLy = findViewById(R.id.system_half_filter_ly);
		// The half-filter row is hidden, but its switch is still loaded and kept in step with the
		// system filter.
		halfFilterLy.setVisibility(View.GONE);

		final SwitchButton systemHalfFilter = findViewById(R.id.system_half_filter);
		systemHalfFilter.setChecked(halfFilterEnabled);
		systemHalfFilter.setOnCheckedChangeListener((button, isChecked) -> onHalfFilterChanged(button, isChecked));

		final SwitchButton systemFilter = findViewById(R.id.system_filter);
		systemFilter.setChecked(systemFilterEnabled);
		// The half row and its switch are passed in so that turning the system filter off can also
		// clear the half switch.
		systemFilter.setOnCheckedChangeListener((button, isChecked) -> onSystemFilterChanged(halfFilterLy, systemHalfFilter,
			button, isChecked));

		final SwitchButton giftFilter = findViewById(R.id.gift_filter);
		giftFilter.setChecked(giftFilterEnabled);
		giftFilter.setOnCheckedChangeListener((button, isChecked) -> onGiftFilterChanged(button, isChecked));

		floatWindowSwitch.setOnCheckedChangeListener((view, isChecked) -> {
			CommonSetting.getInstance().setFloatVideo(isChecked);
			MeshowUtilActionEvent.postParamList("167",
					"16702", isChecked ? "1" : "0");
		});

		giftSwitch.setOnCheckedChangeListener((button, isChecked) -> onGiftSwitchChanged(button, isChecked));
		giftVoiceSwitch.setOnCheckedChangeListener((button, isChecked) -> {
			// The checked value is written to the same "giftMute" key that onCreate reads.
			KKSpUtil.getSp().putBoolean("giftMute", isChecked);
		});

		// This switch writes the same stored gift flag as giftSwitch, but not inverted. Turning it
		// on posts 16302 and turning it off posts 16303, the same codes giftSwitch posts for the
		// matching states.
		giftSetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MeshowSetting.getInstance().setRoomGiftAnim(isChecked);
				MeshowUtilActionEvent.insertNormalPage(RoomAnimationSet.this, "163", isChecked
						? "16302" : "16303");
			}
		});

		emoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MeshowSetting.getInstance().setRoomNewEmoAnim(isChecked);
				MeshowUtilActionEvent.insertNormalPage(RoomAnimationSet.this, "163", isChecked
						? "16306" : "16307");
			}
		});

		flowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MeshowSetting.getInstance().setRoomFlowAnim(isChecked);
			}
		});

		saveSearchSwitch.setOnCheckedChangeListener((view, isChecked) -> {
			CommonSetting.getInstance().setSaveSearch(isChecked);
		});

		saveSeeSwitch.setOnCheckedChangeListener((view, isChecked) -> {
			CommonSetting.getInstance().setSaveSee(isChecked);
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MeshowUtilActionEvent.insertNormalPage(this, "163", "99");

	}
	/** 提示加载主题进度框 */
	private void showThemeProgress() {
		// The dialog can be cancelled with back but not by a touch outside it; nothing is shown
		// while the activity is finishing.
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.kk_modifying_theme));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}
	}

	/**
	 * A call whose value equals the field does nothing, so an unchanged value passed to setChecked
	 * saves nothing. A change saves state 2 for half on or 1 for half off, and resets the filter
	 * time to the start of today, which restarts the validity window checked in onCreate.
	 */
	private void onHalfFilterChanged(CompoundButton button, boolean isChecked){
		if(isChecked != halfFilterEnabled){
			halfFilterEnabled = isChecked;
			MeshowSetting.getInstance().setSystemFilterState(halfFilterEnabled ? 2 : 1);
			MeshowSetting.getInstance().setMessageFilterTime(Util.toDayStartMillis
					(System.currentTimeMillis()));
		}
	}

	/**
	 * Checked means gift animation is off, so the stored flag is inverted, and the voice switch is
	 * disabled while this switch is checked.
	 */
	private void onGiftSwitchChanged(CompoundButton button, boolean isChecked){
		MeshowSetting.getInstance().setRoomGiftAnim(!isChecked);
		giftVoiceSwitch.setEnabled(!isChecked);
		MeshowUtilActionEvent.insertNormalPage(RoomAnimationSet.this, "163", isChecked
				? "16303" : "16302");
	}

	/**
	 * Follows the same pattern as onHalfFilterChanged: only a real change saves the gift filter
	 * flag and resets the filter time to the start of today.
	 */
	private void onGiftFilterChanged(CompoundButton button, boolean isChecked){
		if(isChecked != giftFilterEnabled){
			giftFilterEnabled = isChecked;
			MeshowSetting.getInstance().setGiftFilterState(giftFilterEnabled);
			MeshowSetting.getInstance().setMessageFilterTime(Util.toDayStartMillis
					(System.currentTimeMillis()));
		}
	}

	/**
	 * The checks run in order: empty or whitespace text, trimmed length under 3, then seven or
	 * more digits. Each failure shows a toast, posts 70501 with "0", and returns without sending
	 * anything.
	 */
	private void onThemeSubmit(EditText editText, View view){
		String theme = editText.getText().toString();
		Log.logDoTaskMsgIn(TAG, "change to ->" + theme);
		if (theme == null || "".equals(theme.trim())) {
			// 显示错误提示
			Util.showToastById(R.string.kk_theme_cant_null);
			MeshowUtilActionEvent.postParamList("705",
					"70501", "0");
			return;
		} else if (theme.trim().length() < 3) {
			Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.kk_nick_name_length_min_tip,
					3));
			MeshowUtilActionEvent.postParamList("705",
					"70501", "0");
			return;

		} else if (Util.hasSevenOrMoreDigits(theme)){
			Util.showToastOnUiThread(getString(R.string.kk_name_series_number));
			MeshowUtilActionEvent.postParamList("705",
					"70501", "0");
			return;
		}
		// If the trimmed text equals the theme in the MeshowSetting profile, the dialog closes and
		// "1" is posted without a request.
		if(theme.trim().equals(MeshowSetting.getInstance().getUserProfile().getRoomTheme())){
			if(themeDialog != null && themeDialog.isShowing()){
				themeDialog.dismiss();
				themeDialog = null;
			}
			MeshowUtilActionEvent.postParamList("705",
					"70501", "1");
			return;
		}
		showThemeProgress();
		// The request and its callback both get the text as typed, read again from the field
		// without trimming.
		final String changeTheme = editText.getText().toString();
		HttpTaskManager.getInstance().submit(
				new ChangeRoomThemeReq(rcParser -> onThemeModified(changeTheme, rcParser), changeTheme,
						CommonSetting.getInstance().getUserId()));
	}

	/**
	 * Turning the system filter off also clears the half flag and unchecks its switch. That
	 * uncheck fires onHalfFilterChanged, which finds the flag already false and saves nothing.
	 * State 0 or 1 is then saved with a new filter time.
	 */
	private void onSystemFilterChanged(View halfFilterLy, SwitchButton halfFilterSwitch, CompoundButton button, boolean isChecked){
		if(isChecked != systemFilterEnabled){
			systemFilterEnabled = isChecked;
			halfFilterLy.setVisibility(View.GONE);
			if(!systemFilterEnabled){
				halfFilterEnabled = false;
				halfFilterSwitch.setChecked(false);
			}
			MeshowSetting.getInstance().setSystemFilterState(systemFilterEnabled ? 1 : 0);
			MeshowSetting.getInstance().setMessageFilterTime(Util.toDayStartMillis
					(System.currentTimeMillis()));
		}
	}

	/**
	 * Each entry is appended with a trailing "|", then the last character is replaced with ")".
	 * For example, the entries "a,b" give "(a|b|" and then "(a|b)".
	 */
	private void initFilterPattern() {
		StringBuilder filterBuilder = new StringBuilder();
		filterBuilder.append("(");
		final String[] SYSTEM_FILTER = "KK\u935e\u535e\u6437,\u7039\u6a3b\u67df,\u6769\u612f\u60c0,\u6d60\uff47\u608a,\u7039\u3221\u6e47,\u7eeb\u5d07\ue745,\u704f\u5fd5\u80cc,\u5bb8\uff04\ue178,\u7ee0\uff04\u608a,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk\u935e\u535e\u6437".split(",");
		for(final String filter : SYSTEM_FILTER){
			filterBuilder.append(filter + "|");
		}

		filterBuilder.replace(filterBuilder.length() - 1, filterBuilder.length(), ")");
		filterPattern = Pattern.compile(filterBuilder.toString());
	}

	/**
	 * Both dialogs are closed whatever the result. On success, the CommonSetting profile and the
	 * title label take the new theme. Three specific result codes each show their own toast, and
	 * any other failure only closes the dialogs.
	 */
	private void onThemeModified(String changeTheme, RcParser rcParser) throws Exception {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		if (themeDialog != null && themeDialog.isShowing()) {
			themeDialog.dismiss();
			themeDialog = null;
		}
		if (rcParser.isSuccess()) {
			CommonSetting.getInstance().getUserProfile().setRoomTheme(changeTheme);
			liveTitleText.setText(changeTheme);
			MeshowUtilActionEvent.postParamList("705",
					"70501", "1");
		} else if (rcParser.getResultCode() == 30001147L) {
			Util.showToastById(R.string.eh_theme_modify_check);
			MeshowUtilActionEvent.postParamList("705",
					"70501", "0");
		} else if (rcParser.getResultCode() == 5550003L) {
			Util.showToastById(R.string.kk_user_register_account_has_sensitive_sre);
			MeshowUtilActionEvent.postParamList("705",
					"70501", "0");
		} else if (rcParser.getResultCode() == 5106052011L) {
			Util.showToastById(R.string.eh_coupon_no_permission);
		}
	}

	private void onLiveTitleClick(View view){
		showThemeDialog();
		MeshowUtilActionEvent.postSimple("704", "70401");
	}

	private void onBigEventClick(View view){
		Intent intent  = new Intent(this, RoomBigEventSet.class);
		startActivity(intent);
		MeshowUtilActionEvent.postSimple("160",
				"16014");
	}

	/**
	 * 更改直播间主题
	 */
	public void showThemeDialog() {
		// A user who needs phone binding gets a prompt dialog instead of the editor.
		if(Util.needsPhoneBind()){
			Util.showForgotPasswordDialog(this, R.string.kk_chat_check_phone_profile);
			return;
		}

		// Every call builds a new dialog and overwrites the field.
		themeDialog = new Dialog(this, R.style.Theme_KKDialog);
		themeDialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.kk_meshow_name_card_dialog, null);
		TextView hint = view.findViewById(R.id.title);
		hint.setText(R.string.kk_theme_modify_title);
		EditInputLayout editLayout = view.findViewById(R.id.name_card_old);
		EditText editText = editLayout.findViewById(R.id.edt_input);

		editText.setSelectAllOnFocus(true);
		editText.setHint(R.string.kk_edit_theme_hint);
		editText.setSingleLine(true);
		editText.setLines(1);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// A limit of 15 characters here, together with onThemeSubmit's trimmed minimum of 3, keeps
		// a theme between 3 and 15 characters.
		editLayout.setMaxLength(15);
		TextView positiveButton = view.findViewById(R.id.positive_button);
		positiveButton.setText(R.string.kk_save);
		positiveButton.setOnClickListener(view12 -> onThemeSubmit(editText, view12));
		themeDialog.setContentView(view);
		themeDialog.show();
		// Requesting focus, together with setSelectAllOnFocus, selects any text already in the
		// field.
		editText.requestFocus();
	}
}
