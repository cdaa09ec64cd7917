/*
 * Turns a reply into a list of ActionBonus after reading the top-level count and maxRedPacket. A
 * non-zero TagCode returns early and leaves the list null. Per-packet fields use the opt
 * accessors, so a missing key gives 0 or an empty string instead of stopping the loop.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.ActionBonus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNonDailyBonusListParser extends Parser {
	// 福袋总数
	private int count;
	private long maxRedPacket;
	private ArrayList<ActionBonus> bonusList;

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
				// Returning here skips the count and maxRedPacket reads as well, so both keep
				// their previous values.
				if(KKTagCode != 0)
					return KKTagCode;
				
				count = getInt2("count");
				// maxRedPacket is read once and later copied into the actionTime of every entry.
				maxRedPacket = getLong2("maxRedPacket");
				
				if(json.has("redPackets")){
					JSONArray redPackets = json.getJSONArray("redPackets");
					// An absent or empty redPackets array leaves bonusList null.
					if(redPackets != null && redPackets.length() > 0){
						bonusList = new ArrayList<ActionBonus>();
						for(int i = 0; i < redPackets.length();i++){
							JSONObject redPackets2 = (JSONObject) redPackets.get(i);					
							if(redPackets2 != null){
								ActionBonus bonus = new ActionBonus();
								// The JSON keys map onto differently named fields: redPacketId to
								// sequence, type to actionLevel, userId to actionValue, nickname
								// to actionName and desc to actionDesc. The opt calls default to 0
								// or "".
								bonus.sequence = redPackets2.optInt("redPacketId");
								bonus.actionLevel = redPackets2.optInt("type");
								bonus.amount = redPackets2.optInt("amount");
								bonus.actionValue = redPackets2.optLong("userId");
								bonus.actionName = redPackets2.optString("nickname");
								bonus.actionDesc = redPackets2.optString("desc");
								bonus.actionTime = maxRedPacket;
								bonusList.add(bonus);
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
	public ArrayList<ActionBonus> getBonusList() {
		return bonusList;
	}
}
