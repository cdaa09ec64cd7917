/*
 * Turns a box-opening socket message into a Box with its award list. parseBox must be called
 * before getBox, which returns null until then. parseBox logs the raw json, copies the box fields
 * with opt getters so missing keys give 0 or an empty string, and hands awardInfos to parseAwards.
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

public class OpenBoxParser extends SocketBaseParser {

	private Box box;
	public OpenBoxParser(JSONObject json){
		super(json);
	}
	public final String tag = OpenBoxParser.class.getSimpleName();

	/**
	 * 解析awards
	 */
	private List<AwardInfo> parseAwards(String awardStr){
		// An unparseable string gives an empty list. A JSONException partway through keeps the
		// awards built before it. A failed cast escapes to the catch in parseBox, which then skips
		// setting any awards.
		JSONArray jArray = null;

		List<AwardInfo> awardList = new ArrayList<>();

		try {
			jArray = new JSONArray(awardStr);

			for(int i=0; i<jArray.length(); i++){
				JSONObject jObj = (JSONObject)jArray.get(i);

				AwardInfo awardInfo = new AwardInfo();
				awardInfo.setQuantity(jObj.optInt("awardId"));
				awardInfo.setTitle(jObj.optString("name"));
				awardInfo.setType(jObj.optInt("awardType"));
				awardInfo.setCount(jObj.optInt("amount"));
				awardInfo.setPrice(jObj.optInt("value"));
				awardInfo.setDesc(jObj.optString("iconUrl"));
				awardInfo.setImageUrl(jObj.optString("unit"));

				awardList.add(awardInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return awardList;
	}

	public Box getBox(){
		return box;
	}
	public void parseBox(){
		Log.i(tag, "node jsonStr->"+json.toString());
		try {
			box = new Box();
			box.setLevel(json.optInt("boxType"));
			box.setIconUrl(json.optString("boxName"));
			box.setOpenCount(json.optInt("isHasAward"));
			box.setFinishTime(json.optLong("totalValue"));

			String awardStr = json.optString("awardInfos");
			// optString never returns null here, and an empty or missing awardInfos still sets an
			// empty list on the box.
			if(awardStr != null && !TextUtils.isEmpty(awardStr))
				box.setAwards(parseAwards(awardStr));
			else
				box.setAwards(new ArrayList<AwardInfo>());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
