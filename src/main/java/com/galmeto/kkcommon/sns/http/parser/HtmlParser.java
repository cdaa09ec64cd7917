/*
 * Turns JSON array bodies from HTTP responses into lists of room, anchor-rank, photo, medal and
 * room-member objects, and offers a helper that reads a stream into a string and hands it to a
 * Parser. Each list method walks the array by index, fills a new object field by field with
 * has/get or opt lookups, and appends it to the result. Room and anchor entries also join their
 * image paths to a base url through resolveUrl and pass through the ParserFilterFactory singleton
 * before they are kept. parseRoomNodes delegates each element to parseRoomNode, and
 * parseRoomMembers reuses parseUserMedals for its medal lists. The class keeps no state, and most
 * failures are caught and printed, so callers usually get whatever was collected before the error
 * rather than an exception.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.filter.ParserFilterFactory;
import com.galmeto.kkcommon.sns.socket.parser.RoomNodeBinder;
import com.galmeto.kkcommon.struct.AnchorRankInfo;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HtmlParser {

	private static String readStream(InputStream is) throws Exception {
		// No charset is given, so the reader decodes the bytes with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer sb = new StringBuffer();
		String line = "";
		// readLine drops line terminators and the pieces are appended with nothing between them,
		// so a body of "[1,\n2]" comes back as "[1,2]". That is harmless for JSON but loses any
		// newline inside the text.
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	public static ArrayList<RoomNode> parseRoomNodes(String body, String baseUrl) {
		ArrayList<RoomNode> roomAndAnchors = new ArrayList<RoomNode>();
		try {
			// A null base becomes the empty string so that every resolveUrl call in parseRoomNode
			// receives a non-null base.
			if (baseUrl == null) {
				baseUrl = "";
			}

			// An empty or null body returns the empty list without attempting to parse.
			if (!TextUtils.isEmpty(body)) {
				JSONArray jo = new JSONArray(body);
				int count = jo.length();
				for (int i = 0; i < count; i++) {
					// JSON null entries are skipped through their "null" string form, so the
					// result can be shorter than the array.
					if (jo.get(i) == null || jo.get(i).toString().equals("null")) {
						continue;
					}

					// A non-object element throws ClassCastException, which the outer catch takes.
					// The loop then stops, and only the rooms parsed before it are returned.
					RoomNode roomNode = parseRoomNode((JSONObject) jo.get(i), baseUrl);
					roomAndAnchors.add(roomNode);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomAndAnchors;
	}

	public static ArrayList<AnchorRankInfo> parseAnchorRankInfos(String body, String baseUrl) {
		ArrayList<AnchorRankInfo> rooms = new ArrayList<AnchorRankInfo>();
		try {
			if (baseUrl == null) {
				baseUrl = "";
			}

			// Unlike parseRoomNodes there is no empty check here. An empty or malformed body
			// throws, the exception is caught, and the empty list is returned.
			JSONArray jo = new JSONArray(body);
			int count = jo.length();
			for (int i = 0; i < count; i++) {
				if (jo.get(i) == null || jo.get(i).toString().equals("null")) {
					continue;
				}

				JSONObject rs = (JSONObject) jo.get(i);

				AnchorRankInfo a = new AnchorRankInfo();
				if (rs.has("userId"))
					a.userId = rs.getLong("userId");
				// roomId falls back to the userId just read, so an entry with userId 42 and no
				// roomId gets roomId 42.
				a.roomId = rs.optLong("roomId", a.userId);
				// validId holds a nested JSON object encoded as a string. An empty string is
				// ignored, but a malformed one throws and ends the whole loop through the outer
				// catch.
				if (rs.has("validId")) {
					String valistStr = rs.getString("validId");
					if (!TextUtils.isEmpty(valistStr)) {
						JSONObject validObj = new JSONObject(valistStr);
						if (validObj.has("id"))
							a.luckId = validObj.getInt("id");
						if (validObj.has("idType")) {
							a.luckIdType = validObj.getInt("idType");
						}
						if (validObj.has("newIdType")) {
							a.luckNewIdType = validObj.getInt("newIdType");
						}
						if (validObj.has("isLight"))
							a.luckIdIsLight = validObj.getInt("isLight");
						if (validObj.has("backIcon"))
							a.backIcon = validObj.getString("backIcon");
						if (validObj.has("iconType"))
							a.iconType = validObj.optInt("iconType",0);
					}
				}
				if (rs.has("actorLevel")) {
					a.actorLevel = rs.getInt("actorLevel");
				}

				// The 128 portrait is preferred for the avatar, and the 256 one is used only when
				// the 128 one is absent.
				if(rs.has("portrait_path_128"))
				a.avatar = resolveUrl(baseUrl, rs.getString("portrait_path_128"));
				else if(rs.has("portrait_path_256"))
					a.avatar = resolveUrl(baseUrl, rs.getString("portrait_path_256"));

				if (rs.has("roomSource"))
					a.roomSource = KKType.RoomSourceType.normalizeSource(rs.getInt("roomSource"));
				if (rs.has("onlineCount"))
					a.curMembers = rs.getInt("onlineCount");
				if (rs.has("fansCount"))
					a.fansMembers = rs.getInt("fansCount");
				// The big thumbnail prefers the 1280 poster and falls back to the 1280 portrait.
				// The small thumbnail below follows the same order with the 256 sizes.
				if (rs.has("poster_path_1280"))
					a.roomThumb_big = resolveUrl(baseUrl, rs.getString("poster_path_1280"));
				else if(rs.has("portrait_path_1280"))
					a.roomThumb_big = resolveUrl(baseUrl, rs.getString("portrait_path_1280"));

				if (rs.has("poster_path_256"))
					a.roomThumb_small = resolveUrl(baseUrl, rs.getString("poster_path_256"));
				else if(rs.has("portrait_path_256"))
					a.roomThumb_small = resolveUrl(baseUrl, rs.getString("portrait_path_256"));

				if (rs.has("max"))
					a.maxMembers = rs.getInt("max");
				if (rs.has("playtime"))
					a.playTime = rs.getLong("playtime");
				if (rs.has("richLevel"))
					a.richLevel = rs.getInt("richLevel");
				if (rs.has("nickname"))
					a.roomName = rs.getString("nickname").trim();
				if (rs.has("city"))
					a.cityName = rs.getString("city").trim();
				// Sex comes from roomGender, else from gender, else -1 when neither key is
				// present.
				if (rs.has("roomGender"))
					a.sex = rs.getInt("roomGender");
				else
					a.sex = rs.optInt("gender", -1);
				if (rs.has("contribution"))
					a.contribution = rs.getLong("contribution");
				if (rs.has("livestarttime"))
					a.livestarttime = rs.getLong("livestarttime");
				if (rs.has("liveendtime"))
					a.liveendtime = rs.getLong("liveendtime");
				if (rs.has("signature"))
					a.signature = rs.getString("signature");
				// actorTag is first derived from whether liveType is present (1 or 0). An explicit
				// actorTag key read later overrides this, so these two steps must stay in this
				// order.
				if (rs.has("liveType")) {
				    a.playState = rs.getInt("liveType");
                    a.actorTag = 1;
                }else{
				a.actorTag = 0;
                }
				if (rs.has("isRookie"))
					a.isNewBeauty = rs.getInt("isRookie");
				if (rs.has("isWeekly"))
					a.isWeekStar = rs.getInt("isWeekly");
				if (rs.has("sideLabelContent"))
					a.sideLabelContent = rs.getString("sideLabelContent");
				if (rs.has("roomMode"))
					a.roomMode = rs.getInt("roomMode");
				if (rs.has("followNum"))
					a.followNum = rs.optInt("followNum");
				if (rs.has("icon"))
					a.roomIcon = rs.getInt("icon");
				if (rs.has("amount"))
					a.amount = rs.getLong("amount");
				if (rs.has("portrait_path_48"))
					a.avator48 = resolveUrl(baseUrl, rs.getString("portrait_path_48"));
                if (rs.has("roomTheme")) {
                    a.roomTheme = rs.getString("roomTheme");
                }
				// A missing screenType is treated as 1 before normalization.
				a.streamType = KKType.StreamType.normalizeStreamType(rs.optInt("screenType", 1));

				// bLevel is another JSON string. It is handed whole to a fresh LevelNodeParser,
				// and the resulting level node is stored.
				if(rs.has("bLevel")){
					String levelNodeStr = rs.getString("bLevel");
					if(!TextUtils.isEmpty(levelNodeStr)){
						LevelNodeParser levelParser = new LevelNodeParser();
						levelParser.parseBody(levelNodeStr);
						a.levelNode = levelParser.getLevelNode();
					}
				}

				if(rs.has("isOpenGuardCar")){
					a.isOpenGuardCar = rs.getBoolean("isOpenGuardCar");
				}
				if(rs.has("actorTag")){
					a.actorTag = rs.getInt("actorTag");
				}
				if(rs.has("giftCount")){
					a.rankScore = rs.getLong("giftCount");
				}

				// The filtered object replaces a and is the one added to the list.
				a = (AnchorRankInfo) ParserFilterFactory.getInstance().filter(a);
				rooms.add(a);
				// This runs after add, but the list holds the same reference, so the stored
				// element still receives the liveStream value. The value is the empty string when
				// the key is absent.
				a.LiveStream = rs.optString("liveStream");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooms;
	}

	/**
	 * Unlike the room parsers, photo urls are stored exactly as given, with no base url joined. A
	 * JSON null or non-object element ends the loop, and the photos collected so far are returned.
	 */
	public static ArrayList<PhotoNode> parsePhotoNodes(String body) {
		ArrayList<PhotoNode> photos = new ArrayList<PhotoNode>();
		try {
			JSONArray jo = new JSONArray(body);
			int count = jo.length();
			JSONObject rs;
			for (int i = 0; i < count; i++) {
				rs = (JSONObject) jo.get(i);

				PhotoNode photo = new PhotoNode();
				if (rs.has("photoId"))
					photo.photoId = rs.getInt("photoId");
				if (rs.has("photo_path_1280"))
					photo.photoUrl = rs.getString("photo_path_1280");
				if (rs.has("photo_path_128"))
					photo.thumbUrl = rs.getString("photo_path_128");

				photos.add(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photos;
	}

	public static ArrayList<UserMedal> parseUserMedals(String body){
        ArrayList<UserMedal> medals = new ArrayList<UserMedal>();
        // An empty or null body returns an empty list, which parseRoomMembers relies on when it
        // merges results.
        if(TextUtils.isEmpty(body))
        	return medals;
        try {
            JSONArray jsonArray = new JSONArray(body);

            int medalCount = jsonArray.length();
            for(int i = 0 ; i < medalCount ; i ++){

                JSONObject medalObj = (JSONObject) jsonArray.get(i);
                UserMedal userMedal = new UserMedal();
                // Keys land in setters whose names do not match them. medalId goes to setUserId,
                // medalType to setMedalId, familyId to setMedalLevel and medalLevel to setCount.
                // Anyone reading UserMedal must use these same pairings.
                if(medalObj.has("medalId"))
					userMedal.setUserId(medalObj.getLong("medalId"));
                if(medalObj.has("medalTitle"))
                    userMedal.setMedalName(medalObj.getString("medalTitle"));
                if(medalObj.has("medalType"))
                    userMedal.setMedalId(medalObj.getInt("medalType"));
                if(medalObj.has("familyId"))
                    userMedal.setMedalLevel(medalObj.getInt("familyId"));
                if(medalObj.has("leftTime"))
                    userMedal.setEndTime(medalObj.getLong("leftTime"));
				// medalExpireTime overrides leftTime and is stored as remaining milliseconds. An
				// expiry of now plus 60000 gives an end time of 60000, and a past expiry gives a
				// negative value.
				if (medalObj.has("medalExpireTime")) {
					userMedal.setEndTime(medalObj.getLong("medalExpireTime") - System.currentTimeMillis());
				}
                if(medalObj.has("medalLevel"))
                    userMedal.setCount(medalObj.getInt("medalLevel"));
                if(medalObj.has("medalDesc"))
					userMedal.setLargeIcon(medalObj.getString("medalDesc"));
                if(medalObj.has("isTop"))
                    userMedal.setSortIndex(medalObj.getInt("isTop"));
				// The same bright value is written to both flag and status.
				if (medalObj.has("bright")) {
					int bright = medalObj.getInt("bright");
					userMedal.setFlag(bright);
					userMedal.setStatus(bright);
				}

                if(medalObj.has("medalMedalUrl")){

                	// medalMedalUrl is a JSON string holding per-size icon paths. If it is not
                	// valid JSON, the outer catch ends the whole loop and only the earlier medals
                	// are returned.
                	JSONObject jsonObject = new JSONObject(medalObj.getString("medalMedalUrl"));
                	if(jsonObject.has("phone_small"))
                		userMedal.setDesc(jsonObject.getString("phone_small"));
                	if(jsonObject.has("phone_large"))
                		userMedal.setSmallIcon(jsonObject.getString("phone_large"));
				}

                medals.add(userMedal);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
        return medals;

    }

	/**
	 * Builds a single RoomNode from one JSON object, joining image paths to baseUrl, and is shared
	 * by parseRoomNodes.
	 */
	public static RoomNode parseRoomNode(JSONObject jsonObject, String baseUrl) {
		RoomNode roomNode = new RoomNode();
		// A null object yields a default node that is not passed through the filter.
		if (jsonObject == null) {
			return roomNode;
		}
		JSONObject roomObj = jsonObject;
		try {
            roomNode.roomId = roomObj.optLong("roomId");
			if (roomObj.has("userId")) {
                // roomId was already read with a default of 0. Only when it is still 0 does it
                // take the userId, so an explicit non-zero roomId wins.
                long userId = roomNode.userId = roomObj.getLong("userId");
                if(roomNode.roomId == 0) roomNode.roomId = userId;
            }
			if (roomObj.has("validId")) {
				String valistStr = roomObj.getString("validId");
				if (!TextUtils.isEmpty(valistStr)) {
					JSONObject validObj = new JSONObject(valistStr);
					if (validObj.has("id"))
						roomNode.luckId = validObj.getInt("id");
					if (validObj.has("idType"))
						roomNode.luckIdType = validObj.getInt("idType");
					if (validObj.has("newIdType")) {
						roomNode.luckNewIdType = validObj.getInt("newIdType");
					}
					if (validObj.has("isLight"))
						roomNode.luckIdIsLight = validObj.getInt("isLight");
					if (validObj.has("backIcon"))
						roomNode.backIcon = validObj.getString("backIcon");
					if (validObj.has("iconType"))
						roomNode.iconType = validObj.optInt("iconType", 0);
				}
			}
			if (roomObj.has("actorLevel")) {
				roomNode.actorLevel = roomObj.getInt("actorLevel");
			}
			
			// avatar prefers the 128 portrait over the 256 one, while avatar256 below is filled
			// only from the 256 key. An entry with just a 256 portrait therefore sets both fields
			// to the same url.
			if (roomObj.has("portrait_path_128")) {
				roomNode.avatar = resolveUrl(baseUrl,
						roomObj.getString("portrait_path_128"));
			}else if(roomObj.has("portrait_path_256"))
				roomNode.avatar = resolveUrl(baseUrl, roomObj.getString("portrait_path_256"));
            if (roomObj.has("portrait_path_256"))
                roomNode.avatar256 = resolveUrl(baseUrl, roomObj.getString("portrait_path_256"));
			if (roomObj.has("roomSource")) {
				roomNode.roomSource = KKType.RoomSourceType.normalizeSource(roomObj.getInt("roomSource"));
			}
			if (roomObj.has("onlineCount")) {
				roomNode.curMembers = roomObj.getInt("onlineCount");
			}
			
			// The big thumbnail takes the first present key in the order live poster 1280, poster
			// 1280, portrait 1280, portrait 756. An entry carrying only portrait_path_756 still
			// gets a thumbnail.
			if (roomObj.has("live_poster_1280"))
				roomNode.roomThumb_big = resolveUrl(baseUrl,
						roomObj.getString("live_poster_1280"));
			else if(roomObj.has("poster_path_1280"))
				roomNode.roomThumb_big = resolveUrl(baseUrl, roomObj.getString("poster_path_1280"));
			else if(roomObj.has("portrait_path_1280"))
				roomNode.roomThumb_big = resolveUrl(baseUrl, roomObj.getString("portrait_path_1280"));
			else if(roomObj.has("portrait_path_756"))
				roomNode.roomThumb_big = resolveUrl(baseUrl, roomObj.getString("portrait_path_756"));
			// The boolean isPlayback is stored as 1 or 0.
			if (roomObj.has("isPlayback")) {
				roomNode.isPlaybackActor = (roomObj.getBoolean("isPlayback")) ? 1 : 0;
			}
			roomNode.isAutoPlay = roomObj.optBoolean("isAutoplay");

			// The small thumbnail takes the first present key in the order live poster 400, poster
			// 400, poster 272, portrait 256, portrait 272. It stays unset when none of these keys
			// is present.
			if (roomObj.has("live_poster_400"))
				roomNode.roomThumb_small = resolveUrl(baseUrl,
						roomObj.getString("live_poster_400"));
			else if (roomObj.has("poster_path_400"))
				roomNode.roomThumb_small = resolveUrl(baseUrl,
						roomObj.getString("poster_path_400"));
			else if(roomObj.has("poster_path_272"))
				roomNode.roomThumb_small = resolveUrl(baseUrl, roomObj.getString("poster_path_272"));
			else if(roomObj.has("portrait_path_256")){
				roomNode.roomThumb_small = resolveUrl(baseUrl, roomObj.getString("portrait_path_256"));
			}else if(roomObj.has("portrait_path_272")){
				roomNode.roomThumb_small = resolveUrl(baseUrl, roomObj.getString("portrait_path_272"));
			}

			if (roomObj.has("gif")) {
                roomNode.room_gif = resolveUrl(baseUrl, roomObj.getString("gif"));
            }
			if (roomObj.has("gifFrame")) {
				roomNode.room_gif_static = resolveUrl(baseUrl, roomObj.getString("gifFrame"));
			}

			if (roomObj.has("max"))
				roomNode.maxMembers = roomObj.getInt("max");
			if (roomObj.has("playtime"))
				roomNode.playTime = roomObj.getLong("playtime");
			if (roomObj.has("richLevel")) {
				roomNode.richLevel = roomObj.getInt("richLevel");
			}
			if (roomObj.has("nickname")) {
				roomNode.roomName = roomObj.getString("nickname").trim();
			}
			if (roomObj.has("city")) {
				roomNode.cityName = roomObj.getString("city").trim();
			}
			// The opt lookups here and below leave 0, false or the empty string when a key is
			// absent, rather than keeping the node's own defaults.
			roomNode.recommendType = roomObj.optInt("recommendType");
			roomNode.recommendAttribute = roomObj.optInt("recommendAttribute");
			if (roomObj.has("roomGender")) {
				roomNode.sex = roomObj.getInt("roomGender");
			} else {
				roomNode.sex = roomObj.optInt("gender", -1);
			}
			if (roomObj.has("contribution"))
				roomNode.contribution = roomObj.getLong("contribution");
			if (roomObj.has("livestarttime"))
				roomNode.livestarttime = roomObj.getLong("livestarttime");
			if (roomObj.has("liveendtime"))
				roomNode.liveendtime = roomObj.getLong("liveendtime");
			if (roomObj.has("signature"))
				roomNode.signature = roomObj.getString("signature");
			// As in the anchor parser, the presence of liveType sets actorTag to 1 or 0, and the
			// explicit actorTag key further down overrides it.
			if (roomObj.has("liveType")) {
			    roomNode.playState = roomObj.getInt("liveType");
                roomNode.actorTag = 1;
            }else{
				roomNode.actorTag = 0;
			}
			if (roomObj.has("isRookie"))
				roomNode.isNewBeauty = roomObj.getInt("isRookie");
			if (roomObj.has("isWeekly"))
				roomNode.isWeekStar = roomObj.getInt("isWeekly");
			if (roomObj.has("sideLabelContent"))
				roomNode.sideLabelContent = roomObj.getString("sideLabelContent");
			if (roomObj.has("sideLabelColor")) {
			    roomNode.sideLabelColor = roomObj.optInt("sideLabelColor", 1);
			}
            if (roomObj.has("hvScore")) {
                roomNode.hvScore = roomObj.getLong("hvScore");
            }
            roomNode.charmValue = roomObj.optLong("charmValue");
            roomNode.richValue = roomObj.optLong("richValue");
            roomNode.indexNum = roomObj.optInt("indexNum");
            roomNode.privilegeLabelPath = roomObj.optString("privilegeLabelPath");
            roomNode.sideLabelIcon = roomObj.optString("sideLabelIcon");
            roomNode.broadcastModelPath = roomObj.optString("broadcastModelPath");
            // optString returns the empty string for a missing key, so the join is skipped and
            // sideLabelIcon stays empty instead of becoming the bare base url.
            if (!TextUtils.isEmpty(roomNode.sideLabelIcon)) {
            	roomNode.sideLabelIcon = resolveUrl(baseUrl, roomNode.sideLabelIcon);
            }
			if (roomObj.has("modeLabelPath"))
				roomNode.modeLabelPath = roomObj.getString("modeLabelPath");
			if (roomObj.has("roomMode"))
				roomNode.roomMode = roomObj.getInt("roomMode");
			if (roomObj.has("icon"))
				roomNode.roomIcon = roomObj.getInt("icon");
			if (roomObj.has("amount"))
				roomNode.amount = roomObj.getLong("amount");
			if (roomObj.has("portrait_path_48"))
				roomNode.avator48 = resolveUrl(baseUrl, roomObj.getString("portrait_path_48"));
			if (roomObj.has("roomTheme")) {
                roomNode.roomTheme = roomObj.getString("roomTheme");
            }
			// A missing screenType is treated as 1 before normalization, and isCarousel defaults
			// to false.
			roomNode.streamType = KKType.StreamType.normalizeStreamType(roomObj.optInt("screenType", 1));
			roomNode.isCarousel = roomObj.optBoolean("isCarousel",false);

			if (roomObj.has("bLevel")) {
				String levelNodeStr = roomObj.getString("bLevel");
				if (!TextUtils.isEmpty(levelNodeStr)) {
					LevelNodeParser levelParser = new LevelNodeParser();
					levelParser.parseBody(levelNodeStr);
					roomNode.levelNode = levelParser.getLevelNode();
				}
			}

			if (roomObj.has("isOpenGuardCar")) {
				roomNode.isOpenGuardCar = roomObj.getBoolean("isOpenGuardCar");
			}
			if (roomObj.has("actorTag")) {
				roomNode.actorTag = roomObj.getInt("actorTag");
			}
			if (roomObj.has("isOnMicrophone")) {
				roomNode.isOnMicrophone = roomObj.getInt("isOnMicrophone");
			}
			if (roomObj.has("isManage")) {
				roomNode.isManage = roomObj.getInt("isManage");
			}
			if (roomObj.has("guardRemainDays")) {
				roomNode.guardRemainDays = roomObj.getInt("guardRemainDays");
			}
			if (roomObj.has("microphoneRoomId")) {
				roomNode.microphoneRoomId = roomObj.getLong("microphoneRoomId");
			}
			if (roomObj.has("microphoneRoomSource")) {
				roomNode.microphoneRoomSource = roomObj.getInt("microphoneRoomSource");
			}
			if (roomObj.has("specialRecommendTop")) {
				roomNode.specialRecommendTop = roomObj.optBoolean("specialRecommendTop");
			}
            // The binders run after all direct fields are set, and they receive the same source
            // object to read from.
            RoomNodeBinder.bindRoomNodeLevels(roomNode, roomObj);
            roomNode.LiveStream = roomObj.optString("liveStream");
            if (roomObj.has("guestInfoList")) {
                RoomNodeBinder.bindGuestList(roomNode, roomObj.optJSONArray("guestInfoList"));
            }

            // The filter's return value is what the caller gets. If any earlier step throws, the
            // catch falls through and returns the partly filled node unfiltered.
            return ParserFilterFactory.getInstance().filter(roomNode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return roomNode;
	}

	/**
	 * Unlike the other list parsers, this one returns null when the body is not valid JSON. Only
	 * JSONException is caught, so a non-object element makes ClassCastException propagate to the
	 * caller.
	 */
	public static ArrayList<RoomMember> parseRoomMembers(String body) {
		ArrayList<RoomMember> result;
		try {
			result = new ArrayList<RoomMember>();
			JSONArray jo = new JSONArray(body);
			int count = jo.length();
			JSONObject rs;
			for (int i = 0; i < count; i++) {
				RoomMember member = new RoomMember();
				rs = (JSONObject) jo.get(i);

				// roomId is taken from the contribution key and is 0 when that key is absent.
				member.roomId = rs.optLong("contribution");

				if (rs.has("userId"))
					member.setUserId(rs.getLong("userId"));

				if (rs.has("nickname"))
					member.setNickName(rs.getString("nickname"));

				if (rs.has("portraitPath128"))
					member.setPortraitUrl(rs.getString("portraitPath128"));
				else if(rs.has("portrait_path_128"))
					member.setPortraitUrl(rs.getString("portrait_path_128"));

				// A member without a gender key is given sex 1.
				if (rs.has("gender"))
					member.setSex(rs.getInt("gender"));
				else
					member.setSex(1);

				if(rs.has("actorLevel"))
					member.actorLevel =rs.getInt("actorLevel");

				member.setActorTag(rs.optInt("actorTag"));
				member.setStarLevel(rs.optInt("starLevel"));
				member.setSuperMysType(rs.optInt("xmanType", 0));
				// Only an isMys value of exactly 1 marks the member; any other number clears the
				// flag.
				if (rs.has("isMys"))
					member.setMys(rs.getInt("isMys") == 1 ? true : false);

				if (rs.has("platform")) {
					member.mountLevel = rs.getInt("platform");
				}
				
				member.mysUserId = rs.optLong("originalId");

				// VIP
				if (rs.has("propList")) {
					// propList is a JSON array encoded as a string. Util.findTargetCode picks the
					// value that is stored as the VIP code.
					String str = rs.getString("propList");
					if (!TextUtils.isEmpty(str)) {
						JSONArray a = new JSONArray(str);
						member.setVip(Util.findTargetCode(a));
					}
				}
				// 徽章
				ArrayList<UserMedal> userMedalList = null;
				// Medals from userMedal come first and those from userMedalList are appended, so 2
				// plus 3 entries give a list of 5. The list is set only when at least one of the
				// keys is present.
				if (rs.has("userMedal")) {
					String userMedalString = rs.getString("userMedal");
					if(null != userMedalString){
						userMedalList = parseUserMedals(userMedalString);
					}
				}
				if (rs.has("userMedalList")){
					String userMedalListStr = rs.getString("userMedalList");
					if(null == userMedalList){
						userMedalList = parseUserMedals(userMedalListStr);
					}else{
						userMedalList.addAll(parseUserMedals(userMedalListStr));
					}
				}
				if(null != userMedalList){
					member.setMedalList(userMedalList);
				}
				if (rs.has("identity")) {
					member.identity = rs.getInt("identity");
				}
				if (rs.has("validId")) {
					String valistStr = rs.getString("validId");
					if (!TextUtils.isEmpty(valistStr)) {
						JSONObject validObj = new JSONObject(valistStr);
						if (validObj.has("id"))
							member.luckId = validObj.getInt("id");
						if (validObj.has("idType"))
							member.luckidType = validObj.getInt("idType");
						if (validObj.has("newIdType"))
							member.luckNewIdType = validObj.getInt("newIdType");
						if (validObj.has("isLight"))
							member.luckidIslight = validObj.getInt("isLight");
						if (validObj.has("backIcon"))
							member.backIcon = validObj.getString("backIcon");
						if (validObj.has("iconType"))
							member.iconType = validObj.getInt("iconType");
					}
				}
				
				// state depends only on whether onLive is present: 2 when it is and -1 when it is
				// not. Its value is never read.
				if (rs.has("onLive")) {
					member.state = 2;
				} else {
					member.state = -1;
				}
				member.pathPrefix = rs.optString("pathPrefix");
				member.fanClubName = rs.optString("fanClubName");
				member.nameplateAppURL = rs.optString("nameplateAppURL");
				// The binder receives both the member and its source object after the direct
				// fields are set. Each member is then logged before being added.
				RoomNodeBinder.bindProfile(member, rs);
                Log.logDoTaskMsgIn("HtmlParser","get mem->" + member);
				result.add(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * The room and anchor parsers send every image url through this single method, so changing how
	 * urls are joined here changes them all. Photo, medal and member urls are stored without it.
	 */
	public static String resolveUrl(String baseUrl, String relUrl) {
		return Util.concatPath(baseUrl, relUrl);
	}

	// The callers also join urls and parse room lists under these names.
	public static String buildUrl(String baseUrl, String relUrl) {
		// These aliases and parseRoomList below all forward unchanged, so they behave exactly like
		// the method they call.
		return resolveUrl(baseUrl, relUrl);
	}

	public static String joinUrl(String baseUrl, String relUrl) {
		return resolveUrl(baseUrl, relUrl);
	}

	public static String combineUrl(String baseUrl, String relUrl) {
		return resolveUrl(baseUrl, relUrl);
	}

	public static String getFullUrl(String baseUrl, String relUrl) {
		return resolveUrl(baseUrl, relUrl);
	}

	public static ArrayList<RoomNode> parseRoomList(String body, String baseUrl) {
		return parseRoomNodes(body, baseUrl);
	}

	/**
	 * Reads the whole stream into one string and returns the parser's own result. Null arguments
	 * give -1, and a read failure or empty body gives -91, which lets a caller tell the two cases
	 * apart from the parser's values.
	 */
	public static long parseStreamWith(InputStream is, Parser parser){
		if (null == is || null == parser) {
			return -1L;
		}
		String body = null;
		try {
			body = readStream(is);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// A read exception leaves body null, so a failed read and an empty body both end at this
		// check.
		if (null == body || "".equals(body)) {
			return -91L;
		}

		return parser.parseBody(body);
	}

	/**
	 * Medals without endTime keep the UserMedal default end time here, rather than being marked
	 * with -1.
	 */
	public static ArrayList<UserMedal> parseMedalsDefault(String body) {
		return parseMedals(body, false);
	}

	/**
	 * Parses medal entries, treating each element independently. When acceptNoEndTime is true, a
	 * medal lacking endTime gets -1.
	 */
	public static ArrayList<UserMedal> parseMedals(String body, boolean acceptNoEndTime) {
		ArrayList<UserMedal> medals = new ArrayList<UserMedal>();
		try {
			JSONArray jo = new JSONArray(body);
			int count = jo.length();
			JSONObject rs;
			for (int i = 0; i < count; i++) {
				// The per-element catch skips only the faulty entry and keeps parsing. The outer
				// catch handles only a body that is not an array.
				try {
					rs = (JSONObject) jo.get(i);
					UserMedal medal = new UserMedal();
					if (rs.has("medalId"))
						medal.setUserId(rs.getLong("medalId"));
					if (rs.has("medalTitle")) {
						medal.setMedalName(rs.getString("medalTitle"));
					}
					if (rs.has("medalType")) {
						medal.setMedalId(rs.getInt("medalType"));
					}
					// endTime is an absolute timestamp turned into remaining milliseconds, so an
					// endTime of now plus 5000 is stored as 5000.
					if (rs.has("endTime")) {
						medal.setEndTime(rs.getLong("endTime")
								- System.currentTimeMillis());
					} else if(acceptNoEndTime){
						medal.setEndTime(-1);
					}
					if (rs.has("medalDesc"))
						medal.setLargeIcon(rs.getString("medalDesc"));

					// Every medal parsed here gets flag 1 regardless of its data.
					medal.setFlag(1);
					if (rs.has("medalIcon")){
						medal.setDesc(rs.getString("medalIcon"));
						medal.setSmallIcon(rs.getString("medalIcon"));
					}
					
					// medalIcon may also hold a JSON object with per-size icon paths
					if(rs.has("medalIcon")){
						// When medalIcon parses as JSON, the size-specific paths replace the raw
						// string set just above, and any size key that is missing keeps the raw
						// string. When it does not parse, the catch stores the raw string again,
						// so the plain-path case ends the same either way.
						try{
							JSONObject jsonObject = new JSONObject(rs.getString("medalIcon"));
							if (jsonObject.has("phone_small"))
								medal.setDesc(jsonObject.getString("phone_small"));
							if (jsonObject.has("phone_large"))
								medal.setSmallIcon(jsonObject.getString("phone_large"));
						}catch (Exception e){
							medal.setDesc(rs.getString("medalIcon"));
							medal.setSmallIcon(rs.getString("medalIcon"));
						}
					}
					// A missing medalRefId gives position 0.
					medal.setPosition(rs.optInt("medalRefId"));
					if (rs.has("lightState"))
						medal.setStatus(rs.getInt("lightState"));
					medals.add(medal);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return medals;
	}

}
