/*
 * Parses the red packet configuration into the RedPacketConfigInfo that getConfigInfo exposes.
 * parseBody reads TagCode and returns it unless it is 0. It then copies the amount, count, money,
 * time, level and coffer limits, the flags and the amountList of integers into the one info object
 * created in the constructor. Each call overwrites that same object, so a parse that throws
 * partway can leave it partly updated.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RedPacketConfigInfo;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketConfigParser extends Parser {
	final String logTag = "RedPacketConfigParser";

	private final String amountKey = "amount";
	private final String minCountKey = "minCount";
	private final String maxCountKey = "maxCount";
	private final String maxMoneyKey = "maxMoney";
	private final String validTimeKey = "validTime";
	private final String timelagKey = "timelag";
	private final String minRichLevelKey = "minRichLevel";
	private final String maxCoffersKey = "maxCoffers";
	private final String amountListKey = "amountList";
	private final String needSecretKey = "needSecret";
	private final String intimacyLimitKey = "intimacyLimit";
	private final String canShowSpeakKey = "canShowSpeak";
	private final String speakLoudShowMoneyKey = "speakLoudShowMoney";
	private final String platformMoneyKey = "platformMoney";

	/**
	 * Created once in the constructor and reused, so a reference obtained earlier also shows the
	 * values from later parses.
	 */
	private RedPacketConfigInfo configInfo;

	public RedPacketConfigParser() {
		configInfo = new RedPacketConfigInfo();
	}

	/**
	 * Turns JSON array text such as ["10","50"] into the list [10, 50]. Each element must be a
	 * string holding an integer, because it is cast to String before Integer.valueOf. Null or
	 * empty text gives an empty list.
	 */
	private List<Integer> parseIntList(String jsonStr) throws JSONException {
		List<Integer> list = new ArrayList<>();
		if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(Integer.valueOf((String) jsonArray.get(i)));
			}
		}
		return list;
	}

	public RedPacketConfigInfo getConfigInfo() {
		return configInfo;
	}

	@Override
	public long parseBody(String jsonStr) {
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);

		// Stays -1 when TagCode is missing or empty, and that also stops the parse below.
		long tagCode = -1;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = getString("TagCode");
				if (!TextUtils.isEmpty(tagCodeStr))
					tagCode = Long.parseLong(tagCodeStr);
			}
			// A non-zero code returns before configInfo is touched, so the object keeps its
			// previous values.
			if (tagCode != 0) {
				return tagCode;
			}
			configInfo.amount = getLong2(amountKey);
			configInfo.minCount = getInt2(minCountKey);
			configInfo.maxCount = getInt2(maxCountKey);
			configInfo.maxMoney = getLong2(maxMoneyKey);
			configInfo.validTime = getLong2(validTimeKey);
			configInfo.timelag = getLong2(timelagKey);
			configInfo.minRichLevel = getInt2(minRichLevelKey);
			configInfo.maxCoffers = getLong2(maxCoffersKey);

			// needSecret defaults to false, and the optInt fields default to 0 when their keys are
			// absent.
			configInfo.needSecret = json.optBoolean(needSecretKey, false);
			configInfo.intimacyLimit = json.optInt(intimacyLimitKey);

			configInfo.canShowSpeak = json.optInt(canShowSpeakKey);
			configInfo.speakLoudShowMoney = json.optInt(speakLoudShowMoneyKey);
			configInfo.platformMoney = json.optInt(platformMoneyKey);

			String jsonArray = getString(amountListKey);
			configInfo.amountList = parseIntList(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}
}
