/*
 * Parses a guard ranking response into userGuardList. Each rankList entry becomes one
 * UserGuardInfo, which carries a nested GuardInfo with consumption, guard and gold guard levels
 * and names, car, expiry and icon data. parseBody returns the numeric TagCode, and the list is
 * filled only when that code is 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.UserGuardInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuardRankParser extends Parser{
	/**
	 * parseBody appends to this public list and does not clear it, so calling parseBody twice on
	 * one instance doubles the entries.
	 */
	public ArrayList<UserGuardInfo> userGuardList = new ArrayList<UserGuardInfo>();

	@Override
	public long parseBody(String jsonStr) {
		// -1 stays the result when TagCode is absent.
		long tagCode = -1;
		String strTagCode;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				strTagCode = json.getString("TagCode");
				if (strTagCode != null)
					tagCode = Long.parseLong(strTagCode);
				// Any nonzero code returns at once and leaves the list empty.
				if (tagCode != 0) {
					return tagCode;
				}
				if (json.has("rankList")) {
					JSONArray guardUsers = json.getJSONArray("rankList");
					for(int i = 0; i < guardUsers.length(); i++) {
						// The cast throws ClassCastException for a non-object element; the outer
						// catch turns that into -1 and keeps the entries already added.
						JSONObject guardUserObj = (JSONObject) guardUsers.get(i);

						if (guardUserObj != null) {
							UserGuardInfo data = new UserGuardInfo();
							data.setUserId(getLongFrom(guardUserObj, "userId"));
							data.setNickname(getStringFrom(guardUserObj, "nickName"));
							data.setAvatar(getStringFrom(guardUserObj, "portrait"));
							data.setGender(getIntFrom(guardUserObj, "gender"));

							GuardInfo guardInfo = new GuardInfo();
							guardInfo.setConsumeCount(getIntFrom(guardUserObj, "consumeCount"));
							guardInfo.setGuardId(getIntFrom(guardUserObj, "guardId"));
							guardInfo.setGuardName(getStringFrom(guardUserObj, "guardName"));
							guardInfo.setGuardLevel(getIntFrom(guardUserObj, "guardLevel"));
							guardInfo.setGoldGuardLevel(getIntFrom(guardUserObj, "goldGuardLevel"));
							guardInfo.setGoldGuardName(getStringFrom(guardUserObj, "goldGuardName"));
							//守护金徽章
							if(guardUserObj.has("goldGuardIcon")) {
								// Each icon value is read as a string and parsed again as an
								// object, and only its phone URL is kept; the two icon blocks
								// below work the same way.
								JSONObject icon = new JSONObject(guardUserObj.getString("goldGuardIcon"));
								guardInfo.setGoldGuardPhoneIcon(getStringFrom(icon, "phone"));
							}
							//守护徽章
							if(guardUserObj.has("guardIcon")) {
								JSONObject icon = new JSONObject(guardUserObj.getString("guardIcon"));
								guardInfo.setGuardPhoneIcon(getStringFrom(icon, "phone"));
							}
							guardInfo.setGuardCarId(getIntFrom(guardUserObj, "guardCarId"));
							guardInfo.setGuardExpireTime(getLongFrom(guardUserObj, "guardExpireTime"));
							//守护年勋章
							if(guardUserObj.has("guardYearIcon")) {
								JSONObject icon = new JSONObject(guardUserObj.getString("guardYearIcon"));
								guardInfo.setGuardYearPhoneIcon(getStringFrom(icon, "phone"));
							}
							data.setGuardInfo(guardInfo);

							userGuardList.add(data);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure reports -1, even after TagCode was already read as 0.
			tagCode = -1;
		}

		return tagCode;
	}
}
