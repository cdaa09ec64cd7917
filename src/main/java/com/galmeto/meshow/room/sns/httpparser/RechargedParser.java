/*
 * Reads whether the user has recharged and the leftTime value. As a side effect it writes the
 * recharge state into the MeshowSetting and CommonSetting singletons. A missing TagCode does not
 * stop parsing: the fields are still read, and -1 is returned.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.MeshowSetting;

import org.json.JSONObject;

public class RechargedParser extends Parser {
	private final String isRechargedKey = "isRecharged";
	private final String leftTimeKey = "leftTime";
	
	public int isRecharged;
	public long leftTime;
	@Override
	public long parseBody(String jsonStr) {
		long tag = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				} else
					tag = -1;
				if(tag != 0) return tag;
			}
			if(json.has(isRechargedKey)){
				isRecharged = getInt2(isRechargedKey);
				// A value of 1 clears both first-recharge flags. Any other value marks
				// CommonSetting as first-recharge and leaves the MeshowSetting guide untouched.
				if(isRecharged == 1){
					MeshowSetting.getInstance().setFirstRechargeGuide(false);
					CommonSetting.getInstance().setFirstRecharge(false);
				}else{
					CommonSetting.getInstance().setFirstRecharge(true);
				}
			}
			if(json.has(leftTimeKey))
				leftTime = getLong2(leftTimeKey);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}

}
