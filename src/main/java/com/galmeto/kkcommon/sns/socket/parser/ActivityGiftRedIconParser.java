/*
 * Holds two socket parsers. The outer one reads the "giftIds" array and sends one lit activity
 * StockGift per id to GiftDataManager.syncLightGifts. The nested RoomUserInfoParser builds a
 * RoomMember from a room user message: counts and car come from the top-level JSON, and the
 * profile comes from the nested "userInfo" string. Callers run parseUserInfo, read the member
 * through getMember, and call release when done.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动礼物列表
 */
public class ActivityGiftRedIconParser extends SocketBaseParser {
	private ArrayList<Integer> giftIds;

	private Context context;

	public ActivityGiftRedIconParser(JSONObject jsonObject, Context context) {
		super(jsonObject);
		this.context = context;
	}

	public void parse() {
		try {
			JSONArray giftIdsArr = new JSONArray(
					getString("giftIds"));
			// A new list is made on each parse call, so ids from an earlier message are not kept.
			giftIds = new ArrayList<Integer>();
			// An empty array skips both GiftDataManager calls.
			if(giftIdsArr.length()>0){
				ArrayList<Gift> giftIdsList = new ArrayList<Gift>();
				// Each id becomes a gift carrying only its id plus the light and activity flags,
				// e.g. [5, 9] yields two such gifts.
				for(int i=0;i<giftIdsArr.length();i++){
					giftIds.add(giftIdsArr.getInt(i));
						StockGift g = new StockGift();
						g.setId(giftIdsArr.getInt(i));
						g.setLight(true);
						g.setActivityGift(true);
						giftIdsList.add(g);
				}
				
				GiftDataManager.getInstance().addDefaultCategories();
				GiftDataManager.getInstance().syncLightGifts(giftIdsList);
				giftIdsList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes parsed values into a RoomMember made in the constructor; the public userCount and
	 * guestCount are read straight from the parser.
	 */
	public static class RoomUserInfoParser extends SocketBaseParser {
		private RoomMember member;

		public int userCount;

		public int guestCount;

		private int sortIndex;

		private Car car;

		private boolean hasMedal;

		private int from;

		private String userInfoKey = "userInfo";

		private String nicknameKey = "nickname";

		private String userIdKey = "userId";

		private String introduceKey = "introduce";

		private String genderKey = "gender";

		private String roomThemeKey = "roomTheme";

		private String actorTagKey = "actorTag";

		private String portraitKey = "portrait";

		private final String fansCountKey = "fansCount";
		private final String followCountKey = "followCount";
		private final String identityTypeKey = "identityType";
		private final String identityInfoKey = "identityInfo";

		public RoomUserInfoParser(JSONObject jsonObject) {
			super(jsonObject);
			member = new RoomMember();
		}

		/**
		 * Returns a clone instead of the internal member; call only before release(), which sets
		 * member to null.
		 */
		public RoomMember getMember() {

			return member.clone();
		}

		public void parseUserInfo() {

			// These top-level values are set before the try block, so they survive a failure in
			// the userInfo section.
			this.userCount = getInt("userCount");// 房间人数
			this.guestCount = getInt("guestCount");// 游客人数
			this.from = getInt("from");
			member.pathPrefix = getString("pathPrefix");
			// 获得用户资料
			try {
				JSONObject userInfoJson = new JSONObject(getString("userInfo"));

				if(userInfoJson.has(actorTagKey)){
					member.setActorTag(userInfoJson.getInt(actorTagKey));
				}
				if (userInfoJson.has("actorLevel")) {
					member.actorLevel = userInfoJson.getInt("actorLevel");
				}
				// Set on every call: when "portrait" is absent, the URL is just the prefix
				// followed by "!60".
				member.setPortraitUrl(Global.getPortraitPrefix() + userInfoJson.optString(portraitKey) + "!60");
				member.setPortrait128Url(userInfoJson.optString("portrait_path_128"));
				if (userInfoJson.has("portrait") && userInfoJson.getString("portrait") != null) {
					member.setPortraitUrl(Global.getPortraitPrefix() + userInfoJson.getString("portrait") + "!60");
				}
				if (userInfoJson.has("portrait_path_256") && userInfoJson.getString("portrait_path_256") != null) {
					member.setPortrait256Url(userInfoJson.getString("portrait_path_256"));
				}
				if(userInfoJson.has(introduceKey)){
					member.setIntroduce(userInfoJson.getString(introduceKey));
				}
				if (userInfoJson.has("gender")) {
					member.setSex(userInfoJson.getInt("gender"));
				}else{
					// A missing gender defaults to 1.
					member.setSex(1);
				}
				if (userInfoJson.has("userId")) {
					member.setUserId(userInfoJson.getInt("userId"));
				}
				member.setStarLevel(userInfoJson.optInt("starLevel"));
				member.nftNum = userInfoJson.optInt("nftNum",0);

				RoomNodeBinder.bindProfile(member, userInfoJson);

				if (userInfoJson.has("nickname")) {
					member.setNickName(userInfoJson.getString("nickname"));
				}

				if (userInfoJson.has("isRoomAdmin")) {
					member.setRank(userInfoJson.getInt("isRoomAdmin"));
				}
				
				// With no nickname, the user id is used as text, e.g. userId 1024 gives "1024".
				if(member.getNickName()==null){
					member.setNickName(String.valueOf(member.getUserId()));
				}

				//超级靓号类型
				member.setSuperMysType(userInfoJson.optInt("xmanType", 0));

				if(userInfoJson.has("isMys")){
					member.setMys(userInfoJson.getInt("isMys") == 1);
				}
				
				if(userInfoJson.has("originalId")){
					long originID = userInfoJson.getLong("originalId");
					member.mysUserId = originID;
					// When this mystery member's originalId matches the signed-in user id in
					// CommonSetting, the member's id and nickname are stored in that shared
					// setting as stealth values.
					if(member.isMys() && originID == (CommonSetting.getInstance()).getUserId()){
						CommonSetting.getInstance().setStealthId(member.getUserId());
						CommonSetting.getInstance().setStealthName(member.getNickName());
					}
				}

				if (userInfoJson.has("platform")) {
					member.mountLevel = userInfoJson.getInt("platform");
				}
				if (userInfoJson.has("identity")) {
					member.identity = userInfoJson.getInt("identity");
				}
				// "validId" is itself a JSON string; an empty value is skipped.
				if (userInfoJson.has("validId")) {
					String validIdStr = userInfoJson.getString("validId");
					if (!TextUtils.isEmpty(validIdStr)) {
						JSONObject validIdJson = new JSONObject(validIdStr);
						if(validIdJson.has("id")){
							member.luckId = validIdJson.getInt("id");
						}
						if (validIdJson.has("idType")) {
							member.luckidType = validIdJson.getInt("idType");
						}
						if (validIdJson.has("newIdType")) {
							member.luckNewIdType = validIdJson.getInt("newIdType");
						}
						if (validIdJson.has("isLight")) {
							member.luckidIslight = validIdJson.getInt("isLight");
						}
						if (validIdJson.has("backIcon")) {
							member.backIcon = validIdJson.getString("backIcon");
						}
						if (validIdJson.has("iconType")) {
							member.iconType= validIdJson.getInt("iconType");
						}
					}
				}
				if (userInfoJson.has("propList")) {
					String propStr = userInfoJson.getString("propList");
					if (!TextUtils.isEmpty(propStr)) {
						JSONArray propJson = new JSONArray(propStr);
						// The VIP value comes from Util.findTargetCode applied to the prop array.
						member.setVip(Util.findTargetCode(propJson));
					}

				}

				// Read from the outer message, not userInfo; car stays null when the value is
				// blank or only whitespace.
				String carStr = getString("carInfo");
				if (carStr != null && !TextUtils.isEmpty(carStr.trim())) {
					car = new Car();
					JSONObject carJSON = new JSONObject(carStr);
					if (carJSON.has("name")) {
						car.name = carJSON.getString("name");
					}
					if (carJSON.has("carPhotoUrl")) {
						car.carPhotoUrl = carJSON.getString("carPhotoUrl");
					}
				}
				this.sortIndex = getInt("sortIndex");
				// hasMedal becomes true only for a non-empty medal array, and nothing here sets it
				// back to false.
				if (userInfoJson.has("medal")) {
					String medals = userInfoJson.getString("medal");
					if (!TextUtils.isEmpty(medals)) {
						JSONArray medalsJSON = new JSONArray(medals);
						int medalSize = medalsJSON.length();
						if (medalSize > 0) {
							hasMedal = true;
						}
					}
				}

				if(userInfoJson.has("specialType")){
					member.setSpecialType(userInfoJson.getInt("specialType"));
				}
				if(userInfoJson.has("bLevel")){
					String levelNode = userInfoJson.getString("bLevel");
					if (!TextUtils.isEmpty(levelNode)) {
						LevelNodeParser parser = new LevelNodeParser();
						parser.parseBody(levelNode);
						member.setLevelNode(parser.getLevelNode());
					}
				}

				// optInt gives 0 for absent counts.
				member.setFansCount(userInfoJson.optInt(fansCountKey));
				member.setFollowsCount(userInfoJson.optInt(followCountKey));
				member.setCityId(userInfoJson.optInt("city"));

				member.setFanCount(userInfoJson.optInt("fanCount"));
				member.fanClubName = userInfoJson.optString("fanClubName");

				// Filled only when "lastHandUser" holds a JSON object.
				if (userInfoJson.has("lastHandUser")) {
					JSONObject lastHandUserJson = userInfoJson.optJSONObject("lastHandUser");
					if (lastHandUserJson != null) {
						member.lastHandUser = new UserProfile();
						member.lastHandUser.setNickName(lastHandUserJson.optString(nicknameKey));
						member.lastHandUser.setSex(lastHandUserJson.optInt(genderKey));
						member.lastHandUser.setPortraitUrl(lastHandUserJson.optString(portraitKey));
						member.lastHandUser.setUserId(lastHandUserJson.optLong(userIdKey));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void release() {
			member = null;
		}
	}

	

}
