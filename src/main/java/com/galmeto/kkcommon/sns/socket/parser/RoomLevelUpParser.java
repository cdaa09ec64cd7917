/*
 * Copies the user, level and threshold values of a level-up socket message into public fields,
 * plus a VIP code derived from the optional propList.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomLevelUpParser extends SocketBaseParser {

	/** 用户id */
	public long userId;

	/** 昵称 */
	public String nickname;

	/** 主播等级 */
	public int actorLevel;

	/** 富豪等级 */
	public int richLevel;
	
	public int nextActorLevel;
	
	public long need;

	public int vipInfo;

	public RoomLevelUpParser(JSONObject json) {
		super(json);
	}

	public void parse() {
		userId = getLong("userId");
		nickname = getString("nickname");
		actorLevel = getInt("actorLevel");
		richLevel = getInt("richLevel");
		nextActorLevel = getInt("nextActorLevel");
		need = getLong("need");
		// propList is a JSON array in string form. If it fails to parse, the error is logged and
		// findTargetCode receives null.
		if (json.has("propList")) {
			String proplistTmp = getString("propList");
			if (!TextUtils.isEmpty(proplistTmp)) {
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(proplistTmp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				int targetCode = Util.findTargetCode(jsonArray);
				vipInfo = targetCode;
			}
		}

	}

	/**
	 * Drops the message reference, so parse must run before release.
	 */
	public void release() {
		json = null;
	}

}
