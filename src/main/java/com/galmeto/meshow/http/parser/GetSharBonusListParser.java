/*
 * Parses the JSON reply for a list of share bonus packets. The TagCode string becomes the returned
 * result code. Only when that code is 0 are the top-level date and maximum read, and each element
 * of redPackets turned into a SharBonus in bonusList that carries both of those values.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.SharBonus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSharBonusListParser extends Parser {
	/**
	 * Stays null until a successful reply has a non-empty redPackets array; an empty or missing
	 * array leaves any earlier list in place.
	 */
	public ArrayList<SharBonus> bonusList ;
	@Override
	public long parseBody(String str) {
		long result = -1;
		try {
			json = new JSONObject(str);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null)
					result = Long.parseLong(tagCodeStr);

				if (result == 0) {
					
					String redPackageDate;
					long maxRedPackage;
					redPackageDate = getString("redPacketDate");
					maxRedPackage = getLong2("maxRedPacket");					
					if (json.has("redPackets")) {
						JSONArray rewardList = json.getJSONArray("redPackets");
						if(rewardList != null && rewardList.length() > 0){
							bonusList = new ArrayList<SharBonus>();
							for (int i=0;i<rewardList.length();i++) {
								// A non-object element throws here; the catch keeps the already
								// parsed code 0 and the list filled up to that point.
								JSONObject valueObj = (JSONObject) rewardList.get(i);
								if (valueObj != null) {
									SharBonus bonus = new SharBonus();
									bonus.sequence = valueObj.optInt("redPacketRuleId"); //红包id
									bonus.shareUrl = valueObj.optString("redPacketName");
									bonus.shareRate = valueObj.optInt("maxAmount");
									bonus.bonusLevel = valueObj.optInt("state");
									bonus.shareTitle = redPackageDate;
									bonus.expireTime = maxRedPackage;
									bonusList.add(bonus);									
								}
							}
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
