/*
 * Parses a level-up resource config response into a UserLevelUpConfigInfo. parseBody reads TagCode
 * and returns at once on any non-zero code. Otherwise it fills key, value, describe and version
 * from the top-level json, then calls parseBoxOptions, which reads value as a JSON array and
 * copies boxWait and boxOpenV2 into the same object. configInfo stays null until a TagCode of 0 is
 * seen.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.UserLevelUpConfigInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserLevelUpResourceParser extends Parser{

	private UserLevelUpConfigInfo configInfo;
	
	private String keyName = "key",
				   valueName = "value",
				   describeName = "describe",
				   versionName = "version";

	private String boxWaitName = "boxWait", 
			       boxOpenV2Name = "boxOpenV2";
	
	/**
	 * Later array items override earlier ones: for [{"boxWait":"a"},{"boxWait":"b"}] boxWait ends
	 * up "b". A malformed value keeps whatever fields were already copied.
	 */
	public void parseBoxOptions() {
		if (configInfo != null && !TextUtils.isEmpty(configInfo.value)) {
			try {
				JSONArray jsonArray = new JSONArray(configInfo.value);
				JSONObject item;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.getJSONObject(i);
					if (item != null) {
						if (item.has(boxWaitName)) {
							configInfo.boxWait = item.optString(boxWaitName);
						}
						if (item.has(boxOpenV2Name)) {
							configInfo.boxOpenV2 = item.optString(boxOpenV2Name);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public UserLevelUpConfigInfo getConfigInfo() {
		return configInfo;
	}
	
	@Override
	public long parseBody(String jsonStr) {
		
		// Stays -1 when TagCode is absent or the body is not valid JSON.
		long tagcode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String codeValue = json.getString("TagCode");
				if (codeValue != null) {
					tagcode =  Long.parseLong(codeValue);
				}
				if(tagcode != 0){
					return tagcode;
				}
				
				configInfo = new UserLevelUpConfigInfo();
				configInfo.key = getString(keyName);
				configInfo.value = getString(valueName);
				configInfo.describe = getString(describeName);
				configInfo.version = getLong2(versionName);
				
				parseBoxOptions();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tagcode = -1;
		}
		
		return tagcode;
	}
}
