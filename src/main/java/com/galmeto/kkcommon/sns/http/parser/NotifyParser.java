/*
 * Copies the keys of one flat JSON object into a NotifyInfo through opt getters, so missing keys
 * leave empty strings, zeros or false. Always returns 0, even when the text is not valid JSON; in
 * that case info keeps whatever was set before the exception.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.NotifyInfo;

import org.json.JSONObject;

public class NotifyParser extends Parser {
	private NotifyInfo info;
	
	public NotifyParser() {
		info = new NotifyInfo();
	}
	
	public NotifyInfo getInfo() {
		return info;
	}

	@Override
	public long parseBody(String jsonStr) {
		try {
			// A local object, not the inherited json field, so the base getters never see this
			// body.
			JSONObject json = new JSONObject(jsonStr);
			info.type = json.optString("type"); // string
			info.gotoTarget = json.optString("goto");
			info.userId = json.optLong("id"); 
			info.message = json.optString("msg");
			info.versionCode = json.optInt("versioncode");
			info.feature = json.optString("feature");
			info.url = json.optString("url");
			info.title = json.optString("title");
			info.description = json.optString("description");
			info.fromId = json.optLong("fromId");
			info.fromNick = json.optString("fromNick");
			// An empty fromNick falls back to the nickname key.
			if(info.fromNick == null || "".equals(info.fromNick)) {
				info.fromNick = json.optString("nickname");
			}
			info.portrait = json.optString("portrait");
			
			info.toUserId = json.optLong("to");
			
			info.roomMode = json.optInt("mode");
			info.roomSource = json.optInt("roomSource");
			info.streamType = json.optInt("screenType");
			info.dynamicId = json.optLong("dynamicId");
			info.topicId = json.optLong("topicId");
			info.topicName = json.optString("topicName");
			info.actId = json.optString("actId");
			info.notification = json.optBoolean("isNotification", false);
			
			// The im fields come from a second set of keys in the same object.
			info.imContent = json.optString("content");
			info.imFrom = json.optLong("from");
			info.imRoomId = json.optLong("roomId");
			info.imRoomName = json.optString("roomName");
			info.imStamp = json.optLong("stamp");
			info.imFromNick = json.optString("senderName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
