/*
 * Reads player options from the shared key-value store, with each key name taken from a string
 * resource. Boolean options default to false. Numeric options are stored as text and parsed,
 * falling back to 0 when the text is empty or is not a number.
 */
package com.galmeto.kkcommon.ijkplayer;

import android.content.Context;

import com.galmeto.android.KKSp;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.R;

public class IjkSettings {

	private Context appContext;
	private KKSp prefs;

	public IjkSettings(Context context) {
		// Only the application context is kept, and it is used just to look up key strings, so
		// this object holds no Activity.
		appContext = context.getApplicationContext();
		prefs = KKSpUtil.getSp();
	}

	/**
	 * Each isSettingBool method reads its own resource key and returns false when nothing is
	 * stored.
	 */
	public boolean isSettingBoolA() {
		String key = appContext.getString(R.string.pref_key_setting_bool_a);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	public String getStringSetting() {
		String key = appContext.getString(R.string.pref_key_string_setting);
		String defVal = "";
		return prefs.getString(key, defVal);
	}

	public boolean isSettingBoolB() {
		String key = appContext.getString(R.string.pref_key_setting_bool_b);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	public int getIntSetting() {
		String key = appContext.getString(R.string.pref_key_int_setting);
		String defVal = "";
		// Example: stored "3" gives 3. An empty value, or text such as "abc", makes valueOf throw
		// NumberFormatException, which is caught, so 0 is returned.
		String text = prefs.getString(key, defVal);
		int value = 0;
		try {
			value = Integer.valueOf(text).intValue();
		} catch (NumberFormatException nfe) {
		}
		return value;
	}

	public boolean isSettingBoolC() {
		String key = appContext.getString(R.string.pref_key_setting_bool_c);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	public boolean isSettingBoolD() {
		String key = appContext.getString(R.string.pref_key_setting_bool_d);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	public boolean isSettingBoolE() {
		String key = appContext.getString(R.string.pref_key_setting_bool_e);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	public boolean isSettingBoolF() {
		String key = appContext.getString(R.string.pref_key_setting_bool_f);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	public boolean isSettingBoolG() {
		String key = appContext.getString(R.string.pref_key_setting_bool_g);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	public boolean isSettingBoolH() {
		String key = appContext.getString(R.string.pref_key_setting_bool_h);
		boolean defVal = false;
		return prefs.getBoolean(key, defVal);
	}

	// The player reads these under its own names; each has its key, false, 0 or "" when absent.
	private boolean getBoolean(int keyId) {
		return prefs.getBoolean(appContext.getString(keyId), false);
	}

	/**
	 * All eight of these getters go through the getBoolean helper, so they differ only in which
	 * resource key they read.
	 */
	public boolean getEnableBackgroundPlay() {
		return getBoolean(R.string.pref_key_enable_background_play);
	}

	public boolean getEnableSurfaceView() {
		return getBoolean(R.string.pref_key_enable_surface_view);
	}

	public boolean getEnableTextureView() {
		return getBoolean(R.string.pref_key_enable_texture_view);
	}

	public boolean getEnableNoView() {
		return getBoolean(R.string.pref_key_enable_no_view);
	}

	public boolean getUsingMediaCodec() {
		return getBoolean(R.string.pref_key_using_media_codec);
	}

	public boolean getUsingMediaCodecAutoRotate() {
		return getBoolean(R.string.pref_key_using_media_codec_auto_rotate);
	}

	public boolean getUsingOpenSLES() {
		return getBoolean(R.string.pref_key_using_opensl_es);
	}

	public boolean getUsingTextureMediaPlayer() {
		return getBoolean(R.string.pref_key_using_texture_media_player);
	}

	/**
	 * Uses the same text-to-int parsing as getIntSetting, written with parseInt and an early
	 * return: text that cannot be parsed gives 0.
	 */
	public int getPlayerType() {
		try {
			return Integer.parseInt(prefs.getString(appContext.getString(R.string.pref_key_player_type), ""));
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * The stored text is returned as it is, with no check against any set of formats.
	 */
	public String getPixelFormat() {
		return prefs.getString(appContext.getString(R.string.pref_key_pixel_format), "");
	}
}
