/*
 * Turns a gift-sending socket message into a sender member, a list of receiver members and gift
 * details, which the caller reads after parse. The sender is built from the "s"-prefixed keys, and
 * each receiver comes from one entry of dUserinfoList using "d"-prefixed keys. Portraits are
 * resolved against a path prefix taken from the message or from the global default. Luxury and
 * price come from GiftDataManager by gift id, not from the message. Only the per-receiver JSON
 * lookup and the prop list parsing have their own catches; nothing else in parse has a local
 * catch.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomGiftRecordingAllParser extends SocketBaseParser {

	private final static String TAG = RoomGiftRecordingAllParser.class.getSimpleName();
	
	/**
	 * Set on each parse; the sender and every receiver use it to build portrait URLs.
	 */
	private String pathPrefix;
	
	private String giftName;
	
	private String unit;
	/** 房间Id */
	private int roomId;
	/** 礼物Id */
	private int giftId;
	private int playType;
	
	/** 赠送礼物数量*/
	private int giftCount;
	
	public int hitTimes;
	
	public int effectTimes;
	public int effectId;
	/** 发送礼物时间*/
	private long sendTime;

	private RoomMember senderMember;
	
	private ArrayList<RoomMember> receiverMembers;

    /**
     * Looked up by giftId in GiftDataManager's local data, not taken from the message.
     */
    private long giftPrice;
    private long sendPrice;
    /**
     * Looked up by giftId in GiftDataManager, so it reflects whatever that manager holds when
     * parse runs.
     */
    private int giftStock;

	public int getGiftStock() {
		return giftStock;
	}

	public long getSendPrice() {
		return sendPrice;
	}

	public RoomMember getSenderMember() {
		return senderMember;
	}
	
    public String getUnit() {
   		return unit;
   	}

	public RoomGiftRecordingAllParser(JSONObject json) {
		super(json);
	}


	public void parse() {
		
		// A prefix in the message takes priority. The global prefix is used only when the key is
		// absent.
		pathPrefix = json.optString("pathPrefix", Global.getPathPrefix());
		
		int userIdTmp = getInt("sUserId");
		String nicknameTmp = getString("sNickname");
		boolean mysTmp = getInt("sIsMys") == 1;
		int genderTmp = getInt("sGender");
		int platformTmp = getInt("sPlatform");
		int identityTmp = getInt("sIdentity");
		String portraitpathTmp = getString("sPortrait");
		String proplistTmp = getString("sPropList");
		int isRoomAdmin = getInt("sIsRoomAdmin");
		int actorLevelTmp = getInt("sActorLevel");
		int starLevelTmp = getInt("sStarLevel");
		int richLevelTmp = getInt("sRichLevel");

		effectTimes = getInt("effectTimes");
		effectId = getInt("effectId");

		// Unlike receivers, the sender is created even when its id or nickname is missing, so
		// getSenderMember is non-null once parse gets past this point.
		senderMember = new RoomMember();
		senderMember.setUserId(userIdTmp);
		senderMember.setNickName(nicknameTmp);
		senderMember.setMys(mysTmp);
		senderMember.setSuperMysType(getIntOrDefault("sXmanType", 0));
		senderMember.setSex(genderTmp);
		senderMember.platform = platformTmp;
		senderMember.identity = identityTmp;
		senderMember.setRank(isRoomAdmin);
		senderMember.actorLevel = actorLevelTmp;
		senderMember.setStarLevel(starLevelTmp);
		senderMember.setRichLevel(richLevelTmp);

		String sBLevel = getString("sBLevel");
		if (!TextUtils.isEmpty(sBLevel)) {
			LevelNodeParser parser = new LevelNodeParser();
			parser.parseBody(sBLevel);
			senderMember.setLevelNode(parser.getLevelNode());
		}
		// Medals from the single-entry key come first and medals from the list key are appended
		// after them. If the first key yields null, the list key alone is used.
		ArrayList<UserMedal> userMedalList = HtmlParser.parseUserMedals(getString("sUserMedal"));
		String userMedalListJson = getString("sUserMedalList");
		if (userMedalList == null) {
			userMedalList = HtmlParser.parseUserMedals(userMedalListJson);
		} else {
			ArrayList<UserMedal> tmp = HtmlParser.parseUserMedals(userMedalListJson);
			userMedalList.addAll(tmp);
		}
		if (userMedalList != null) {
			senderMember.setMedalList(userMedalList);
		}
		
		// The "!60" suffix is added to the stored path before it is joined with the prefix.
		if (portraitpathTmp != null) {
			senderMember.setPortraitUrl(HtmlParser.resolveUrl(pathPrefix, portraitpathTmp + "!60"));
		}
		
		RoomNodeBinder.bindProfileAlt(senderMember, json);

		if (!TextUtils.isEmpty(proplistTmp)) {
			try {
				JSONArray jsonArray = new JSONArray(proplistTmp);
				int targetCode = Util.findTargetCode(jsonArray);
				senderMember.setVip(targetCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A missing prop list is only logged; the VIP value keeps the member's default.
			Log.logError(TAG, "no propList value");
		}

		JSONArray dUserinfoList = json.optJSONArray("dUserinfoList"); //获取礼物接受者信息列表
		// receiverMembers stays null when the list is absent or empty, so callers must check it
		// before iterating.
		if (dUserinfoList != null && dUserinfoList.length() > 0) {
			receiverMembers = new ArrayList<RoomMember>();
			for (int i = 0; i < dUserinfoList.length(); i++) {
				try {
					// A JSON error in one entry skips only that receiver; the loop continues with
					// the next entry.
					JSONObject userObj = dUserinfoList.getJSONObject(i);
					if (userObj != null) {
						RoomMember rMember = new RoomMember();
						rMember.setUserId(userObj.optLong("dUserId"));
						rMember.setNickName(userObj.optString("dNickname"));
						String dProtraitTmp = userObj.optString("dPortrait");
						// Unlike the sender, a receiver's portrait is resolved even when dPortrait
						// is absent, because optString then supplies an empty string.
						rMember.setPortraitUrl(HtmlParser.resolveUrl(pathPrefix, dProtraitTmp + "!60"));
						rMember.setSex(userObj.optInt("dGender"));
						rMember.setRichLevel(userObj.optInt("dRichLevel"));
						rMember.setActorTag(userObj.optInt("dIsActor"));
						rMember.platform = userObj.optInt("dPlatform");
						rMember.identity = userObj.optInt("dIdentity");
						String dPropListTmp = userObj.optString("dPropList");
						if (!TextUtils.isEmpty(dPropListTmp)) {
							try {
								JSONArray jsonArray = new JSONArray(dPropListTmp);
								int targetCode = Util.findTargetCode(jsonArray);
								rMember.setVip(targetCode);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.logError(TAG, "no propList value");
						}
						ArrayList<UserMedal> userMedalListRecg = HtmlParser.parseUserMedals(userObj.optString("dUserMedal"));
						String userMedalListJsonRecg = userObj.optString("dUserMedalList");
						if (userMedalListRecg == null) {
							userMedalListRecg = HtmlParser.parseUserMedals(userMedalListJsonRecg);
						} else {
							ArrayList<UserMedal> tmp = HtmlParser.parseUserMedals(userMedalListJsonRecg);
							userMedalListRecg.addAll(tmp);
						}
						if (userMedalListRecg != null) {
							rMember.setMedalList(userMedalListRecg);
						}
						rMember.setStarLevel(userObj.optInt("dStarLevel"));

						receiverMembers.add(rMember);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
					
		roomId = getInt("roomId");
		giftId = getInt("giftId");
		// optInt falls back to 0 when newPlayType is absent.
		playType = json.optInt("newPlayType", 0);
		giftName = getString("giftName");
		unit = getString("unit");
		
		giftCount = getInt("giftCount");
		hitTimes = getInt("hitTimes");
		 
		sendTime = getLong("time");
		
		// Both lookups need giftId, so they must run after giftId is read above.
		giftStock = GiftDataManager.getInstance().getGiftLuxury(giftId);
		giftPrice = GiftDataManager.getInstance().getGiftPrice(giftId);
		
		sendPrice = getLong("sendPrice");

	}

	public ArrayList<RoomMember> getReceiverMembers() {
		return receiverMembers;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getHitTimes() {
		return hitTimes;
	}

	public int getGiftCount() {
		return giftCount;
	}

	/** Play level of the gift's animation ("newPlayType", as in RoomSendGiftParser). */
	public int getPlayType() {
		return playType;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}
}
