/*
 * Builds a DateSeat from one seat's JSON object, copying user, level, wealth and audio fields,
 * then decoding nested values that arrive as JSON text: the prop list for VIP state, the medal
 * lists, the lucky-id object and the per-user props parsed with Gson. Returns null only for null
 * input; any parse failure is caught and the partly filled seat is returned.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkbasiclib.struct.UserPropBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateSeatParseUtil {
	public static DateSeat parseDateSeat(JSONObject jsonObject) {
		if (jsonObject == null) return null;

		DateSeat dateSeat = new DateSeat();
		try {
			ArrayList<UserMedal> medalArrayList = null;
			// deviceId and position are assigned only when the key is present, so an absent key
			// keeps whatever DateSeat holds by default instead of an opt fallback.
			if (jsonObject.has("deviceId"))
				dateSeat.deviceId = jsonObject.optString("deviceId");

			dateSeat.pathPrefix = jsonObject.optString("pathPrefix");
			dateSeat.setUserId(jsonObject.optLong("userId"));
			dateSeat.setNickName(jsonObject.optString("nickname"));
            dateSeat.setPortraitUrl(jsonObject.optString("portrait"));
			dateSeat.setSex(jsonObject.optInt("gender"));
			dateSeat.actorLevel = jsonObject.optInt("actorLevel");
			dateSeat.setActorTag(jsonObject.optInt("actorTag"));
			dateSeat.setRichLevel(jsonObject.optInt("richLevel"));
			dateSeat.setMys(jsonObject.optInt("isMys") == 1);
			dateSeat.platform = jsonObject.optInt("platform");
			dateSeat.setCharmValue(jsonObject.optLong("charmValue"));
			dateSeat.setRichValue(jsonObject.optLong("richValue"));
			dateSeat.audioState = jsonObject.optInt("audioState");
			dateSeat.weekRichValue = jsonObject.optLong("weekRichValue");
			dateSeat.positionState = jsonObject.optInt("positionState");
			if (jsonObject.has("position"))
				dateSeat.position = jsonObject.optInt("position");

			// optString yields an empty string for a missing key, so the isEmpty checks here and
			// below skip absent nested values.
			String propListJson = jsonObject.optString("propList");
			if (!TextUtils.isEmpty(propListJson)) {
				JSONArray jsonArray = new JSONArray(propListJson);
				dateSeat.setVip(Util.parseVip(jsonArray));
			}

			//粉丝勋章
			String userMedal = jsonObject.optString("userMedal");
			// Medals from userMedal and userMedalList are merged into one list, and the list is
			// set on the seat only if at least one of them was present.
			if (!TextUtils.isEmpty(userMedal)) {
				medalArrayList = HtmlParser.parseUserMedals(userMedal);
			}
			String userMedalList = jsonObject.optString("userMedalList");
			if (!TextUtils.isEmpty(userMedalList)) {
				if (medalArrayList == null) medalArrayList = HtmlParser.parseUserMedals(userMedalList);
				else medalArrayList.addAll(HtmlParser.parseUserMedals(userMedalList));
			}
			if (medalArrayList != null) dateSeat.setMedalList(medalArrayList);

			dateSeat.identity = jsonObject.optInt("identity"); //身份
			//幸运id
			String validId = jsonObject.optString("validId");
			// validId holds a JSON object encoded as a string, so it is parsed separately before
			// reading id, iconType and isLight.
			if (!TextUtils.isEmpty(validId)) {
				JSONObject obj = new JSONObject(validId);
				dateSeat.setLuckyId(obj.optInt("id"));
				dateSeat.iconType = obj.optInt("iconType");
				dateSeat.luckyidIslight = obj.optInt("isLight");
			
			}
			dateSeat.liveState = jsonObject.optInt("liveState");
			int temp = jsonObject.optInt("isTalking"); //1:正在说话
			if (temp == 1) {
				dateSeat.isTalking = true;
			} else {
				dateSeat.isTalking = false;
			}

			// Each prop gets the seat's pathPrefix, read earlier in this method; an empty list is
			// still set when userPropList is present but empty.
			ArrayList<UserPropBean> userPropBeans=new ArrayList<>();
			if(jsonObject.has("userPropList")){
				JsonParser parser = new JsonParser();
				String userPropJsonArr = jsonObject.getString("userPropList");
				JsonArray array = parser.parse(userPropJsonArr).getAsJsonArray();
				for(JsonElement prop : array){
					UserPropBean propBean =  GsonUtil.<UserPropBean>fromJson(prop, UserPropBean.class);
					propBean.setPrePath(dateSeat.pathPrefix);
					userPropBeans.add(propBean);
				}

				dateSeat.setUserPropList(userPropBeans);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateSeat;
	}
}
