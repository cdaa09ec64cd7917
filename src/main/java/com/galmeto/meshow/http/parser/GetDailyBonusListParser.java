/*
 * Turns a daily red-packet reply into a list of DailyBonus. A non-zero TagCode ends parsing at
 * once. The top-level date, new-user count and rich level are then read once and copied into every
 * entry alongside that packet's own fields. Exceptions are printed and the code parsed so far is
 * returned, so entries added before a failing element stay in bonusList.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.DailyBonus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDailyBonusListParser extends Parser {
	private ArrayList<DailyBonus> bonusList;

	@Override
	public long parseBody(String jsonStr) {
		long KKTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null) {
                    KKTagCode = Long.parseLong(tagCodeStr);
                }
				// For example, a TagCode of "10000001" returns 10000001 before any field is read,
				// leaving bonusList null.
				if(KKTagCode != 0)
					return KKTagCode;
				
				String date = getString("redPacketDate");
				int newUserCount = getInt2("newUserCount");
				int richLevel = getInt2("richLevel");
				
				if(json.has("redPackets")){
					JSONArray redPackets = json.getJSONArray("redPackets");
					// An absent or empty redPackets array leaves bonusList null rather than an
					// empty list.
					if(redPackets != null && redPackets.length() > 0){
						bonusList = new ArrayList<DailyBonus>();
						for(int i = 0; i < redPackets.length();i++){
							// An element that is not a JSON object throws ClassCastException, and
							// the catch below ends the loop and returns 0.
							JSONObject redPackets2 = (JSONObject) redPackets.get(i);					
							if(redPackets2 != null){
								DailyBonus dailyBonus = new DailyBonus();
								// getInt and getString throw when a key is missing, so any packet
								// lacking one of its seven fields stops the loop. Packets already
								// added are kept.
								dailyBonus.level = redPackets2.getInt("redPacketLevel");
								dailyBonus.name = redPackets2.getString("redPacketName");
								dailyBonus.maxPrice = redPackets2.getInt("maxAmount");
								dailyBonus.unlockLevel = redPackets2.getInt("minRichLevel");
								// Every entry carries both its own thresholds (minRichLevel,
								// minNewUserCount) and the user's shared current values read once
								// above.
								dailyBonus.currentLevel = richLevel;
								dailyBonus.state = redPackets2.getInt("state");
								dailyBonus.time = redPackets2.getInt("remainingTime");
								dailyBonus.unlockInvite = redPackets2.getInt("minNewUserCount");
								dailyBonus.currentInvite = newUserCount;								
								dailyBonus.currentDate = date;
								bonusList.add(dailyBonus);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return KKTagCode;
	}

	/**
	 * Null when the reply failed or carried no bonuses.
	 */
	public ArrayList<DailyBonus> getBonusList() {
		return bonusList;
	}
}
