/*
 * Turns a socket message's MsgList into one Horn, built only from the first element of the list.
 * parse must run before getHorn. With no MsgList key the horn stays empty but non-null, while an
 * empty array sets it to null.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.Horn;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HornParser extends SocketBaseParser {
	private Horn horn;

	public HornParser(JSONObject json) {
		super(json);
		horn = new Horn();
	}

	public Horn getHorn() {
		return horn;
	}

	public void parse() {
		if (!json.has("MsgList"))
			return;
		try {
			JSONArray array = json.getJSONArray("MsgList");

			if (array == null || array.length() <= 0) {
				horn = null;
				return;
			}
			JSONObject member = array.getJSONObject(0);
            horn.type = json.optInt("type");
			horn.nickname = member.optString("nickname");
			// getString and getLong throw when content, userId or roomId is missing. The catch
			// below swallows that, leaving the horn with only the fields set before the throw.
			horn.content = member.getString("content");
			horn.userId = member.getLong("userId");
			horn.roomId = member.getLong("roomId");
			horn.roomSource = member.optInt("roomSource");
			horn.screenType = member.optInt("screenType");
			if (member.has("portrait") && (member.getString("portrait") != null)) {
				// The portrait path is joined to the image host, and the suffix !60 is appended.
				horn.portrait = Global.getImageHost()
						+ member.getString("portrait") + "!60";
			}
			horn.richLevel = member.optInt("richLevel");

			if (member.has("propList")) {
				String propString = member.getString("propList");
				if (!TextUtils.isEmpty(propString)) {
					JSONArray propArray = new JSONArray(propString);
					horn.propList = Util.findTargetCode(propArray);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
