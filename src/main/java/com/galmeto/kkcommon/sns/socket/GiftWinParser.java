/*
 * Holds the fields of one gift-win socket message. The constructor only passes the JSON to
 * SocketBaseParser; parseWinInfo must be called before the getters return anything but defaults.
 * parseWinInfo reads top-level values from the inherited jsonObject and parses the nested gift and
 * userInfo text as separate JSONObjects.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftWinParser extends SocketBaseParser {

	private boolean mys;
	private String nickname;
	private int richLevel;
	private String giftName;
	private long totalMoney;
	public int actorTag;
	public int actorLevel;
    private int winType;
    private int valueType;
    private int userId;
    private long time;
    public int giftId;
    public int hitTimes;
    public String hitId;
    public ArrayList<UserMedal> userMedals;
    private long roomId;
    int roomSource;
    int screenType;

	public GiftWinParser(JSONObject json) {
		super(json);
	}
    
    /**
     * userInfo arrives as text. If it is absent, optString yields an empty string, the JSONObject
     * constructor throws, the error is printed, and all user fields keep their previous values.
     * Medal failures are caught separately, so userId and isMys are still read after a bad medal
     * list.
     */
    private void parseUserInfo(String json){
    	try {
    		JSONObject owner = new JSONObject(json);
	    	if (owner.has("nickname")) {
	    		nickname = owner.getString("nickname");
	    	}
	    	if (owner.has("richLevel")) {
	    		richLevel = owner.getInt("richLevel");
	    	}
	    	actorTag = owner.optInt("actorTag");
			actorLevel = owner.optInt("actorLevel");
			try {
				if (owner.has("userMedalList")) {
					userMedals = HtmlParser.parseUserMedals(owner.getString("userMedalList"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	if (owner.has("userId")) {
	    		userId = owner.getInt("userId");
	    	}
			if (owner.has("isMys")) {
				// isMys is an integer flag: exactly 1 gives true, and any other value, such as 0
				// or 2, gives false.
				mys = (owner.getInt("isMys") == 1 ) ? true : false;
			}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
	
	public boolean isMys() {
		return mys;
	}
	
	public int getWinType() {
		return winType;
	}

	/**
	 * Clears only the two string fields. Ids, amounts, medals and flags keep their last values.
	 */
	public void reset() {
    	nickname = null;
    	giftName = null;
	}
	
	public void parseWinInfo () {		
    	try {
			JSONObject gift = null;
			if (jsonObject.has("roomSource")) {
				roomSource = jsonObject.getInt("roomSource");
			}
			if (jsonObject.has("screenType")) {
				screenType = jsonObject.getInt("screenType");
			}
			roomId = jsonObject.optLong("roomId");
			time = jsonObject.optLong("time");
			parseUserInfo(jsonObject.optString("userInfo"));
			
			if (jsonObject.has("gift")) {
              // gift may arrive as a nested object or as a JSON string. optString yields text in
              // both cases, and that text is parsed again here.
              String giftTemp = jsonObject.optString("gift");
              gift = new JSONObject(giftTemp);
           	  giftName = gift.optString("giftName");
           	  giftId = gift.optInt("giftId");
            }
			
			winType = jsonObject.optInt("winType");
			
			valueType = jsonObject.optInt("valueType",0);

//          获取中奖乐币
			totalMoney = jsonObject.optLong("totalMoney");         

			hitId = jsonObject.optString("hitId");
			hitTimes = jsonObject.optInt("hitTimes",0);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public int getUserId() {
		return userId;
	}

	public int getRichLevel() {
		return richLevel;
	}
	
	public String getGiftName() {
		return giftName;
	}
	
	public long getTotalMoney() {
		return totalMoney;
	}
	
	public String getNickname() {
		return nickname;
	}
}
