/*
 * Reads a register or login response. It parses TagCode itself and, on any nonzero code, calls
 * KKCommon.setStartTime(false). Code 1130121 copies only userId and token and returns. Other
 * nonzero codes return at once, except 1130108, which reads the full body as 0 does. The full read
 * stores udpd, isNew and the recommended rooms, then hands loginResult to a LoginParser and, when
 * that succeeds, saves its profile and token in CommonSetting.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.kkcommon.struct.NameCardInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class OpenplatformRegisterParser extends Parser {
	private final String udpdKey = "udpd";
	private final String isNewKey = "isNew";
	private final String recommendKey = "getRecommendedListResult";
	private final String roomListKey = "roomList";
	private final String loginKey = "loginResult";
	
	public String udpdAddress;
	public int newUser;
	public ArrayList<RoomNode> recommendRooms;
	public NameCardInfo nameCard;
	public long userId;
	public String token;
	public String loginId;
	public LoginBlackDesc blackDesc;
	

	public OpenplatformRegisterParser() {
		nameCard = new NameCardInfo();
		recommendRooms = new ArrayList<RoomNode>();
	}
	
	@Override
	public long parseBody(String jsonStr) {
		// Stays -1 when TagCode is absent or parsing throws.
		long parseCode = -1;
		try {
			LoginParser loginParser ;
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				if(tagCode != null){
					parseCode = Long.parseLong(tagCode);
				}
				if(parseCode != 0){
					KKCommon.setStartTime(false) ;
					if(parseCode == 1130121){
                        JSONObject result = json.optJSONObject(loginKey) ;
                        if(result != null){
                            // userId defaults to 0 when the key is missing.
                            userId = result.optLong("userId", 0) ;
                            token = result.optString("token") ;
                        }
                        return parseCode ;
                    }
					// Only 1130108 reaches the field reads below with a nonzero code.
					if(parseCode != 1130108)
                        return parseCode;
				}
				if(json.has(udpdKey)){
					udpdAddress = json.getString(udpdKey);
				}
				if(json.has(isNewKey)){
					newUser = json.optInt(isNewKey);
				}
				String recommendJson = json.optString(recommendKey, null);
				if(!TextUtils.isEmpty(recommendJson)){
					// This local hides the json field only inside this block, so roomList is read
					// from the nested recommend object.
					JSONObject json = new JSONObject(recommendJson);
					if(json.has(roomListKey)){
						String nodeJson = json.getString(roomListKey);
						if(nodeJson != null){
							recommendRooms.addAll(HtmlParser.parseRoomNodes(nodeJson, null));
						}
					}
				}
				
				// optString returns the nested object as JSON text, which LoginParser parses
				// again.
				String loginResult = json.optString(loginKey, null) ;
				if(loginResult != null){
					loginParser = new LoginParser() ;
					long loginCode = loginParser.parseBody(loginResult) ;
					// blackDesc is copied whatever loginCode is, so it is set even when login
					// fails.
					blackDesc = loginParser.blackDesc ;
					// The profile, token and client id are stored only for loginCode 0.
					if(loginCode == 0){
						nameCard = loginParser.profileParser.nameCardInfo ;
						CommonSetting.getInstance().saveMyProfile(loginParser.profileParser.nameCardInfo);
						CommonSetting.getInstance().setToken(loginParser.token);
						token = loginParser.token ;
						loginId = loginParser.gtClientId ;
					}
					// reset runs only after every needed value has been copied out.
					loginParser.reset() ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is the outer TagCode, not loginCode, so 1130108 is returned even after a full read.
		return parseCode;
	}
	
}
