/*
 * Turns the roomOwner entry of a socket message into a RoomInfo. parse reads roomOwner as a JSON
 * string and takes the family-room flag from it. It then reads the userInfo string field by field,
 * passing the medal array to parseGiftStar, and ends by handing the same object to
 * RoomNodeBinder.bindProfile. A fresh RoomInfo is built only once userInfo has been read, so
 * getRoomInfo returns null before that.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房主基本信息查询
 */
public class RoomOwnerParser extends SocketBaseParser {

	private static final String TAG = "RoomOwnerParser";
	private RoomInfo roomInfo;
	private long nextStartTime;
	private ArrayList<Gift> giftList;
	private String videoAdrPoster480;
	/**
	 * Set from the first medal's level when that level is positive, then overwritten by a familyId
	 * key in userInfo when one is present.
	 */
	private int familyId;
	private int isFamilyRoom;
	
 	public RoomOwnerParser(JSONObject json) {
		super(json);
	}

	/**
	 * Any exception not caught locally stops parsing at that point and is only printed. Because
	 * roomInfo is assigned before its fields, getRoomInfo can then return a partly filled object.
	 * A missing userInfo key throws before roomInfo is created.
	 */
	private void parseRoomOwnerInfo(String roomOwnerString) {
		Log.logVerbose(TAG, "parseRoomOwnerInfo->" + roomOwnerString);
		String ownerInfoString = null;
		try {
			JSONObject roomOwnerInfoObject = new JSONObject(roomOwnerString);
			ownerInfoString = roomOwnerInfoObject.getString("userInfo");
			Log.logDoTaskMsgIn(TAG, "ownerInfoString=>" + ownerInfoString);
			if (roomOwnerInfoObject.has("isFamilyRoom")) {
				isFamilyRoom = roomOwnerInfoObject.getInt("isFamilyRoom");
				// A negative result is read again as a string and parsed with Integer.valueOf; if
				// that fails, the negative value stays.
				if (isFamilyRoom < 0) {
					try {
						isFamilyRoom = Integer.valueOf(roomOwnerInfoObject.getString("isFamilyRoom"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (ownerInfoString != null) {
				JSONObject jsonObject = new JSONObject(ownerInfoString);
				roomInfo = new RoomInfo();
				if (jsonObject.has("userId"))
					roomInfo.setUserId(jsonObject.getLong("userId"));
				if (jsonObject.has("nickname"))
					roomInfo.setNickName(jsonObject.getString("nickname"));
				if (jsonObject.has("actorLevel"))
					roomInfo.actorLevel = jsonObject.getInt("actorLevel");
				if (jsonObject.has("nextStartTime"))
					nextStartTime = jsonObject.getLong("nextStartTime");
				if (jsonObject.has("familyId")) {
					// roomNo takes the familyId value, while the familyId field is set further
					// down.
					roomInfo.roomNo = jsonObject.optLong("familyId");
				}
				if (jsonObject.has("introduce"))
					roomInfo.setIntroduce(jsonObject.getString("introduce"));
				if (jsonObject.has("gender")) {
					roomInfo.setSex(jsonObject.getInt("gender"));
				}
				if (jsonObject.has("authType")){
					roomInfo.setIdentityType(jsonObject.getString("authType"));
				}
				jsonObject.has("isMakeFriendUser");
				if (jsonObject.has("realCertificateStatus")) {
					roomInfo.realCertificateStatus = jsonObject.getInt("realCertificateStatus");
				}
				jsonObject.has("isFamilyWhitelistUser");
				if (jsonObject.has("videoAdrPoster_480"))
					videoAdrPoster480 = jsonObject.getString("videoAdrPoster_480");
				if (jsonObject.has("portrait") && jsonObject.getString("portrait") != null
						&& jsonObject.has("portrait_path_128")) {
					roomInfo.setPortraitUrl(jsonObject.getString("portrait_path_128"));
				}
				if (jsonObject.has("propList")) {
					String temp = jsonObject.getString("propList");
					JSONArray tempArray = null;
					// An empty propList is logged and one that is not a JSON array is printed; in
					// both cases parsing goes on and vip is not set.
					if (!TextUtils.isEmpty(temp))
						try {
							tempArray = new JSONArray(temp);
							int code = Util.findTargetCode(tempArray);
							roomInfo.setVip(code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					else
						Log.logError(TAG, "no propList value");
				}
				if (jsonObject.has("portrait_path_128")) {
					roomInfo.setPortrait128Url(jsonObject.getString("portrait_path_128"));
				}
				if (jsonObject.has("portrait_path_256")) {
					roomInfo.setPortrait256Url(jsonObject.getString("portrait_path_256"));
				}

				if (jsonObject.has("portrait_path_1280")) {
					roomInfo.setPortrait1280Url(jsonObject.getString("portrait_path_1280"));
				}
				if (jsonObject.has("portrait_path_original")) {
					roomInfo.setPortraitOriginalUrl(jsonObject.getString("portrait_path_original"));
					// For example, "a.jpg" gives the share URL "a.jpg!640".
					roomInfo.setSharePortraitUrl(roomInfo.getPortraitOriginalUrl() + "!640");
				}
				if (jsonObject.has("actorTag"))
					roomInfo.setActorTag(jsonObject.getInt("actorTag"));

				if (jsonObject.has("roomTheme")){
					roomInfo.setRoomTheme(jsonObject.getString("roomTheme"));
				}
				//用户勋章信息
				ArrayList<UserMedal> userMedal = null;
				// Only the first parsed medal is checked for familyId. userMedalList entries are
				// appended after userMedal ones, and the list is set only when either key exists.
				if (jsonObject.has("userMedal")) {
					String userMedalListStr = jsonObject.getString("userMedal");
					if (userMedalListStr != null) {
						userMedal = HtmlParser.parseUserMedals(userMedalListStr);
						if (userMedal.size() > 0) {
							int medalLevel = userMedal.get(0).getMedalLevel();
							if (medalLevel > 0) {
								familyId = userMedal.get(0).getMedalLevel();
							}
						}
					}
				}
				if (jsonObject.has("userMedalList")) {
					String userMedalListStr = jsonObject.getString("userMedalList");
					if (userMedal == null) {
						userMedal = HtmlParser.parseUserMedals(userMedalListStr);
					} else {
						userMedal.addAll(HtmlParser.parseUserMedals(userMedalListStr));
					}
				}
				if (userMedal != null) {
					roomInfo.setMedalList(userMedal);
				}

				if (jsonObject.has("poster_path_272")) {
					roomInfo.roomCover = jsonObject.getString("poster_path_272");
					// For example, "c.jpg!272" becomes "c.jpg!640". live_poster_400, read below,
					// overwrites roomName when present.
					roomInfo.roomName = roomInfo.roomCover.replace("!272","!640");
				}
				if (jsonObject.has("poster_path_128")) {
					roomInfo.roomIcon = jsonObject.getString("poster_path_128");
				}
				if (jsonObject.has("live_poster_272")) {
					roomInfo.roomNotice = jsonObject.getString("live_poster_272");
					roomInfo.roomTopic = roomInfo.roomNotice.replace("!272","!640");
				}
				if (jsonObject.has("live_poster_400")) {
					roomInfo.roomName = jsonObject.optString("live_poster_400");
				}
				if (jsonObject.has("actorTag"))
					roomInfo.setActorTag(jsonObject.getInt("actorTag"));
				if (jsonObject.has("roomSource")) {
					roomInfo.setRoomSource(jsonObject.getInt("roomSource"));
				}
				// These setters always run, writing 0 or "" for missing keys, except screenType,
				// which defaults to 1.
				roomInfo.setRoomMode(jsonObject.optInt("roomMode"));
				roomInfo.setStreamType(jsonObject.optInt("screenType", 1));
				roomInfo.setFollowsCount(jsonObject.optInt("followCount"));
				roomInfo.setFansCount(jsonObject.optInt("fansCount"));
				roomInfo.setCityId(jsonObject.optInt("city"));
				roomInfo.setCityName(jsonObject.optString("cityName"));
				roomInfo.setTotalConsume(jsonObject.optLong("consumeTotal"));
				roomInfo.setTotalEarn(jsonObject.optLong("earnTotal"));

				if (jsonObject.has("medal"))
					parseGiftStar(jsonObject.getString("medal"));
				// Runs after the medal block, so a familyId key replaces the value taken from the
				// first medal.
				if (jsonObject.has("familyId")) {
					familyId = jsonObject.getInt("familyId");
				}
				// Each key of the nested validId object is copied only when present. A string that
				// is not valid JSON aborts the rest of parsing, including bLevel and bindProfile.
				if (jsonObject.has("validId")) {
					String validIdStr = jsonObject.getString("validId");
					if (!TextUtils.isEmpty(validIdStr)) {
						JSONObject validIdObject = new JSONObject(validIdStr);
						if (validIdObject.has("id")) {
							roomInfo.luckId = validIdObject.getInt("id");
						}
						if (validIdObject.has("idType")) {
							roomInfo.luckidType = validIdObject.getInt("idType");
						}
						if (validIdObject.has("newIdType")) {
							roomInfo.luckNewIdType = validIdObject.getInt("newIdType");
						}
						if (validIdObject.has("isLight")) {
							roomInfo.luckidIslight = validIdObject.getInt("isLight");
						}
						if (validIdObject.has("backIcon")) {
							roomInfo.backIcon = validIdObject.getString("backIcon");
						}
						if (validIdObject.has("iconType")) {
							roomInfo.iconType = validIdObject.getInt("iconType");
						}
					}
				}

				if (jsonObject.has("bLevel")) {
					String bLevelStr = jsonObject.getString("bLevel");
					if (!TextUtils.isEmpty(bLevelStr)) {
						LevelNodeParser parser = new LevelNodeParser();
						parser.parseBody(bLevelStr);
						roomInfo.setLevelNode(parser.getLevelNode());
					}
				}
				// Runs last, so the values it binds replace any set above for the same fields.
				RoomNodeBinder.bindProfile(roomInfo, jsonObject);
			} else {
				Log.logError(TAG, "ownerInfoString == null");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析礼物时尚明星
	 */
	private void parseGiftStar(String string) {
		// Each element must be a JSON object whose content string holds a gift string, which holds
		// giftId; elements that miss any of these steps are skipped. roomInfo.gifts is set only if
		// the whole array parses, and an element that is not an object throws, leaving gifts
		// unset.
		Log.logVerbose(TAG, "parseGiftStar:" + string);
		JSONArray giftGivingArray;
		String temp = null;
		giftList = new ArrayList<Gift>();
		Gift gift;
		try {
			giftGivingArray = new JSONArray(string);
			int size = giftGivingArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) giftGivingArray.get(i);
				if (object.has("content")) {
					temp = object.getString("content");
					if (!TextUtils.isEmpty(temp)) {
						object = new JSONObject(temp);
						if (object.has("gift")) {
							temp = object.getString("gift");
							if (!TextUtils.isEmpty(temp)) {
								object = new JSONObject(temp);
								gift = new Gift();
								if (object.has("giftId")) {
									gift.setId(object.getInt("giftId"));
									giftList.add(gift);
								}
							}
						}
					}
				}
			}
			roomInfo.gifts = giftList;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	public void parseRoomOwner() {
		parse();
	}

	@Override
	public void parse() {
		// When getStringByKey gives null, only an error is logged and roomInfo keeps its previous
		// value.
		String roomOwnerString = getStringByKey("roomOwner");
		if (roomOwnerString != null) {
			parseRoomOwnerInfo(roomOwnerString);
		} else {
			Log.logError(TAG, "roomOwnerString = null");
		}
	}
}
