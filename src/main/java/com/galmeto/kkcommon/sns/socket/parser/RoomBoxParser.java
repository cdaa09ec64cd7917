/*
 * Reads a room treasure-box message into a Box, which callers fetch with getBox after parse. The
 * "awardInfos" field is JSON text that parseAwards decodes into a list of AwardInfo. The other box
 * fields are copied from top-level keys. clear drops the raw json, so parse must come first.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.Box;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomBoxParser extends SocketBaseParser {
	
	private static final String TAG = RoomBoxParser.class.getSimpleName();
	/**
	 * Null until parse runs.
	 */
	private Box box;
	private final String awardInfosKey = "awardInfos";

	public RoomBoxParser(JSONObject json) {
        super(json);
    }

	@Override
	public void clear() {
		json = null;
	}

	public Box getBox() {
		return box;
	}
	
	/**
	 * Returns whatever was read before any error. A string that is not an array gives an empty
	 * list, and a failure midway keeps the awards read before it.
	 */
	private List<AwardInfo> parseAwards(String jsonStr) {
		List<AwardInfo> awards = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				// A non-object element throws ClassCastException, which the JSONException catch
				// does not handle. It passes up to the catch in parse, so the box gets no awards.
				JSONObject object = (JSONObject) jsonArray.get(i);
				AwardInfo info = new AwardInfo();
				info.setQuantity(object.optInt("awardType"));
				info.setTitle(object.optString("name"));
				info.setType(object.optInt("awardId"));
				info.setCount(object.optInt("amount"));
				info.setPrice(object.optInt("value"));
				info.setImageUrl(object.optString("unit"));
				awards.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return awards;
	}

	@Override
	public void parse() {
		// Logging runs before the try, so calling parse after clear throws a NullPointerException
		// here.
		Log.i(TAG, "parse =>" + json.toString());
		try {
			box = new Box();
			String awards = getString(awardInfosKey);
			// A missing or empty awardInfos still gives the box an empty list rather than none.
			if (awards != null && !TextUtils.isEmpty(awards)) {
				box.setAwards(parseAwards(awards));
			} else {
				box.setAwards(new ArrayList<>());
			}
			// These reads share the try with the awards, so an exception from one getter stops the
			// later setters. The box is already created and stays partly filled.
			box.setBoxId(getInt("appearTime"));
			box.setExpireTime(getInt("boxTime"));
			box.setCost(getInt("isAutoOpen"));
			box.setLevel(getInt("boxType"));
			box.setStartTime(getLong("roomId"));
			box.setTicketCount(getInt("count"));
			box.setOpenTime(getLong("sendUserId"));
			box.setPriority(getInt("openRate"));
			box.setRank(getInt("openType"));
			box.setTitle(getString("ticket"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
