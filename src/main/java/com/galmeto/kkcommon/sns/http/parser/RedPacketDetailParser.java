/*
 * Parses a list of red packet records into RedPacketDetailInfo objects appended to details. Each
 * record may carry a getList of individual receipts. parseBody returns TagCode unless it is 0,
 * then walks the list array and reads each entry's fields through the inherited per-object getters
 * into the info fields as mapped below. A non-empty getList becomes that entry's receiveList.
 * details is created once in the constructor and never cleared, so each call on the same instance
 * appends to the earlier results.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RedPacketGetInfo;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDetailParser extends Parser {

	private final String logTag = "RedPacketConfigParser";

	private ArrayList<RedPacketDetailInfo> details;

	public RedPacketDetailParser() {
		details = new ArrayList<>();
	}

	public ArrayList<RedPacketDetailInfo> getDetails() {
		return details;
	}

	@Override
	public long parseBody(String jsonStr) {
		// the body holds red packet secret keys, so only its length is logged
		Log.logDoTaskMsgIn(logTag, "jsonStr length->" + (jsonStr == null ? 0 : jsonStr.length()));

		// -1 remains when TagCode is absent or empty, and in that case the list is not read.
		long tagCode = -1;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = getString("TagCode");
				if (!TextUtils.isEmpty(tagCodeStr))
					tagCode = Long.parseLong(tagCodeStr);
			}
			if (tagCode != 0) {
				return tagCode;
			}
			String listStr = getString("list");
			// An absent or empty list leaves details unchanged, and the call still returns 0.
			if (!TextUtils.isEmpty(listStr)) {
				JSONArray array = new JSONArray(listStr);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);

						RedPacketDetailInfo info = new RedPacketDetailInfo();
						info.roomId = getStringFrom(jsonObject, "sendId");
						info.totalAmount = getLongFrom(jsonObject, "userId");
						info.receivedCount = getIntFrom(jsonObject, "gender");
						info.senderName = getStringFrom(jsonObject, "nickName");
						info.redPacketType = getStringFrom(jsonObject, "redEnveloperName");
						info.redPacketId = getStringFrom(jsonObject, "secretKey");
						info.senderAvatar = getStringFrom(jsonObject, "portrait_path_original");
						info.blessing = getStringFrom(jsonObject, "portrait_path_1280");
						info.title = getStringFrom(jsonObject, "portrait_path_256");
						info.senderId = getStringFrom(jsonObject, "portrait_path_128");
						info.message = getStringFrom(jsonObject, "portrait_path_48");
						info.receivedTime = getLongFrom(jsonObject, "amount");
						info.minAmount = getIntFrom(jsonObject, "count");
						info.remainCount = getIntFrom(jsonObject, "state");
						info.expireTime = getLongFrom(jsonObject, "dtime");
						String getListStr = getStringFrom(jsonObject, "getList");
						// receiveList is set only when getList holds at least one entry; otherwise
						// the field keeps the value RedPacketDetailInfo starts with.
						if (!TextUtils.isEmpty(getListStr)) {
							JSONArray getArray = new JSONArray(getListStr);
							if (getArray.length() > 0) {
								ArrayList<RedPacketGetInfo> list = new ArrayList<>();
								for (int j = 0; j < getArray.length(); j++) {
									JSONObject getObject = getArray.getJSONObject(j);
									RedPacketGetInfo getInfo = new RedPacketGetInfo();
									getInfo.userId = getLongFrom(getObject, "userId");
									getInfo.nickName = getStringFrom(getObject, "nickName");
									getInfo.amount = getLongFrom(getObject, "amount");
									getInfo.getTime = getLongFrom(getObject, "dtime");
									getInfo.type = getIntFrom(getObject, "redType");
									list.add(getInfo);
								}
								info.receiveList = list;
							}
						}
						details.add(info);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}
}
