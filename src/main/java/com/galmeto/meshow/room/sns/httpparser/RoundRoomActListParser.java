/*
 * Builds RoomActInfo entries from a reply's roomActList and records the server systemTime and
 * roomId. After a zero TagCode the server time feeds updateTimeOffset, then each array element is
 * mapped field by field: basic act data, profile fields, an embedded validId object, a nested
 * follow-ids reply with its own TagCode, and two medal lists parsed by HtmlParser. Entries are
 * appended to roomActs without clearing it, and a failure midway keeps the entries added so far
 * while the call returns -1. A nonzero TagCode returns before any field is touched.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.socket.parser.RoomNodeBinder;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoundRoomActListParser extends Parser {
	private final String logTag = RoundRoomActListParser.class.getSimpleName();

	/**
	 * JSON key names used to look up fields of each act object and of the nested validId object.
	 */
	private final String moneyKey = "money";
	private final String userIdKey = "userId";
	private final String idKey = "id";
	private final String validIdKey = "validId";
	private final String idTypeKey = "idType";
	private final String newIdTypeKey = "newIdType";
	private final String isLightKey = "isLight";
	private final String backIconKey = "backIcon";
	private final String iconTypeKey = "iconType";
	private final String nicknameKey = "nickname";
	private final String actorTagKey = "actorTag";
	private final String signatureKey = "signature";
	private final String portraitPath128Key = "portrait_path_128";
	private final String portraitPath1280Key = "portrait_path_1280";
	private final String genderKey = "gender";
	private final String cityKey = "city";
	private final String actorLevelKey = "actorLevel";
	private final String actorMinKey = "actorMin";
	private final String actorMaxKey = "actorMax";
	private final String earnTotalKey = "earnTotal";
	private final String richLevelKey = "richLevel";
	private final String richMinKey = "richMin";
	private final String richMaxKey = "richMax";
	private final String consumeTotalKey = "consumeTotal";
	private final String followedIdsKey = "followedIds";
	private final String fansCountKey = "fansCount";
	private final String followCountKey = "followCount";
	private final String photoListKey = "photoList";
	private final String rewardCountKey = "rewardCount";
	private final String nextStartTimeKey = "nextstarttime";
	private final String liveStartTimeKey = "livestarttime";
	private final String liveEndTimeKey = "liveendtime";
	private final String liveTypeKey = "liveType";
	private final String propsKey = "props";
	private final String propIdKey = "propId";
	private final String liveVideoQualityKey = "livevideoquality";
	private final String latestNewsKey = "latestNews";
	private final String newsIdKey = "newsId";
	private final String contentKey = "content";
	private final String publishedTimeKey = "publishedTime";
	private final String resourceUrlKey = "resourceUrl";
	private final String path128Key = "path_128";
	private final String mediaTypeKey = "mediaType";
	private final String mediaUrlKey = "mediaUrl";
	private final String mediaDurKey = "mediaDur";
	private final String imageUrl128Key = "imageUrl_128";
	private final String imageUrl272Key = "imageUrl_272";
	private final String mediaSourceKey = "mediaSource";
	private final String pathPrefixKey = "pathPrefix";
	private final String mediaPathPrefixKey = "mediaPathPrefix";
	private final String videoPathPrefixKey = "videoPathPrefix";
	private final String commentCountKey = "commentCount";
	private final String picCountKey = "picCount";
	private final String topicKey = "topic";
	private final String topicIdKey = "topicId";
	private final String userMedalKey = "userMedal";
	private final String userMedalListKey = "userMedalList";
	private final String noWearMedalListKey = "noWearMedalList";
	private final String roomSourceKey = "roomSource";
	private final String roomModeKey = "roomMode";
	private final String roomThemeKey = "roomTheme";
	private final String posterPath128Key = "poster_path_128";
	private final String posterPath272Key = "poster_path_272";
	private final String posterPath290Key = "poster_path_290";
	private final String posterPath1280Key = "poster_path_1280";
	private final String mysTypeKey = "mysType";
	private final String mysExpireTimeKey = "mysExpireTime";
	private final String identifyPhoneKey = "identifyPhone";
	private final String identityStatusKey = "identityStatus";
	private final String introduceKey = "introduce";

	public long roomId;
	public long systemTime;
	public ArrayList<RoomActInfo> roomActs = new ArrayList<RoomActInfo>();
	/**
	 * Local clock minus server clock in milliseconds, forced to 0 when the gap is under five
	 * seconds either way; set by parseBody on a successful reply.
	 */
	public long timeOffset = 0;

	public RoundRoomActListParser() {
	}

	/**
	 * For local time 1,000,000 and server time 996,000 the 4,000 ms gap counts as 0, while server
	 * time 990,000 gives 10,000. An absent systemTime arrives here as 0, making the offset the
	 * full local epoch time.
	 */
	private void updateTimeOffset(long timeInMills) {
		timeOffset = Calendar.getInstance().getTimeInMillis() - timeInMills;
		if (Math.abs(timeOffset) < 5000) {
			timeOffset = 0;
		}
	}

	@Override
	public long parseBody(String jsonStr) {
		long tagCode = -1;
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				final String tagCodeString = json.getString("TagCode");
				tagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
				if (tagCode != 0) {
					return tagCode;
				}

				// optLong returns 0 for absent keys, so reading roomId and systemTime never throws
				// here.
				roomId = json.optLong("roomId");
				systemTime = json.optLong("systemTime");

				updateTimeOffset(systemTime);

				// json is assigned above before the inherited getString helper runs; an empty or
				// missing list skips the loop and the call still returns 0.
				String roomActsJson = getString("roomActList");
				if (!TextUtils.isEmpty(roomActsJson)) {
					JSONArray roomActsArray = new JSONArray(roomActsJson);
					int len = roomActsArray.length();
					for (int i = 0; i < len; i++) {
						// An element that is not a JSON object throws ClassCastException, caught
						// by the outer handler, so the call returns -1 with earlier entries kept.
						JSONObject roomActObj = (JSONObject) roomActsArray.get(i);
						if (roomActObj != null) {
							RoomActInfo roomInfo = new RoomActInfo();
							roomInfo.actorId = roomActObj.optLong("actorId");
							// actId is taken from the act's startTime value.
							roomInfo.actId = roomActObj.optLong("startTime");
							roomInfo.endTime = roomActObj.optLong("endTime");

							// enabled is true when the act has already ended by server time: with
							// systemTime 1000, endTime 900 gives true and 1200 gives false.
							roomInfo.enabled = roomInfo.endTime <= systemTime;
							roomInfo.setNickName(roomActObj.optString(nicknameKey));
							roomInfo.actType = roomActObj.optInt("status");
							roomInfo.actorLevel = roomActObj.optInt(actorLevelKey);

							roomInfo.setUserId(roomActObj.optLong(userIdKey));
							roomInfo.setNickName(roomActObj.optString(nicknameKey));
							roomInfo.setIntroduce(roomActObj.optString(introduceKey));
							roomInfo.setActorTag(roomActObj.optInt(actorTagKey));
							roomInfo.setPortraitUrl(roomActObj.optString(portraitPath128Key));
							roomInfo.setPortrait1280Url(roomActObj.optString(portraitPath1280Key));
							roomInfo.setRoomMode(roomActObj.optInt(roomModeKey));
							roomInfo.setSignature(roomActObj.optString(signatureKey));
							roomInfo.setRoomSource(roomActObj.optInt(roomSourceKey));
							roomInfo.setStreamType(roomActObj.optInt("screenType"));
							roomInfo.setSignature(roomActObj.optString(signatureKey));
							roomInfo.setRoomTheme(roomActObj.optString(roomThemeKey));
							// optString returns an empty string for a missing gender, which fails
							// parseInt; the exception is caught locally, so sex keeps its default
							// and the entry is still built.
							String genderStr = roomActObj.optString(genderKey);
							try {
								roomInfo.setSex(Integer.parseInt(genderStr));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// validId holds a JSON object encoded as text; each of its keys is
							// copied only when present, while backIcon and iconType go through the
							// inherited getStringFrom and getIntFrom helpers.
							if (!TextUtils.isEmpty(roomActObj.optString(validIdKey)) && roomActObj.has(validIdKey)) {
								String validId = roomActObj.optString(validIdKey);
								if (!TextUtils.isEmpty(validId)) {
									// Malformed validId text throws JSONException, caught by the
									// outer handler, which ends the parse with -1.
									JSONObject valdidobj = new JSONObject(validId);
									if (valdidobj.has(idKey))
										roomInfo.setLuckId(valdidobj.optInt(idKey));
									if (valdidobj.has(idTypeKey))
										roomInfo.setLuckidType(valdidobj.optInt(idTypeKey));
									if (valdidobj.has(newIdTypeKey))
										roomInfo.setLuckNewIdType(valdidobj.optInt(newIdTypeKey));
									if (valdidobj.has(isLightKey))
										roomInfo.setLuckidIslight(valdidobj.optInt(isLightKey));
									roomInfo.setBackIcon(getStringFrom(valdidobj, backIconKey));
									roomInfo.setIconType(getIntFrom(valdidobj, iconTypeKey));
								}
							}
							roomInfo.actorLevel = roomActObj.optInt(actorLevelKey);
							// bindProfile runs after the explicit setters, so any field it also
							// writes takes its value over the ones set above.
							RoomNodeBinder.bindProfile(roomInfo, roomActObj);
							roomInfo.setMoney(roomActObj.optLong(moneyKey));
							roomInfo.setFansCount(roomActObj.optInt(fansCountKey));
							roomInfo.setFollowsCount(roomActObj.optInt(followCountKey));
							roomInfo.setLiveVideoQuality(roomActObj.optInt(liveVideoQualityKey));

							// getUserFollowedIdsResult is itself a reply string with its own
							// TagCode; followed ids are stored only when that inner code parses to
							// 0, and a missing or non-numeric inner code is logged without failing
							// the entry.
							String followIdsString = roomActObj.optString("getUserFollowedIdsResult");
							if (!TextUtils.isEmpty(followIdsString)) {
								Log.logDoTaskMsgIn(logTag, "followIdsString->" + followIdsString);
								JSONObject followIdsObject = new JSONObject(followIdsString);
								if (followIdsObject.has("TagCode")) {
									final String followIdsRcString = followIdsObject.optString("TagCode");
									int followIdsRc = -1;
									try {
										followIdsRc = Integer.parseInt(followIdsRcString);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									if (followIdsRc == 0) {
										if (followIdsObject.has(followedIdsKey)) {
											String followIdsStr = followIdsObject.optString(followedIdsKey);
											Log.logDoTaskMsgIn(logTag, "followIdsStr->" + followIdsStr);
											roomInfo.setFollowIds(followIdsStr);
										}
									} else {
										Log.logError(logTag, "getIdsRcString->" + followIdsRcString);
									}
								} else {
									Log.logError(logTag, " no TagCode in " + followIdsObject.toString());
								}
							}

							// Medals from userMedal and userMedalList are merged into one list,
							// userMedal first; the list is set only when at least one of the two
							// keys exists.
							ArrayList<UserMedal> medalList = null;
							if (roomActObj.has(userMedalKey)) {
								String userMedal = roomActObj.optString(userMedalKey);
								if (userMedal != null) {
									medalList = HtmlParser.parseUserMedals(userMedal);
								}
							}

							if (roomActObj.has(userMedalListKey)) {
								String userMedalList = roomActObj.optString(userMedalListKey);
								if (medalList == null) {
									medalList = HtmlParser.parseUserMedals(userMedalList);
								} else {
									medalList.addAll(HtmlParser.parseUserMedals(userMedalList));
								}
							}

							if (medalList != null) {
								roomInfo.setMedalList(medalList);
							}

							// noWearMedalList is parsed with HtmlParser.parseMedalsDefault and set
							// only when the key is present.
							ArrayList<UserMedal> noWearMedalList = null;
							if (roomActObj.has(noWearMedalListKey)) {
								String medalListStr = roomActObj.optString(noWearMedalListKey);
								if (medalListStr != null) {
									noWearMedalList = HtmlParser.parseMedalsDefault(medalListStr);
								}
							}
							if (noWearMedalList != null) {
								roomInfo.setNoWearMedalList(noWearMedalList);
							}
							// The entry is appended only after all its nested parsing succeeds, so
							// a failure within this element adds nothing for it.
							roomActs.add(roomInfo);
						}
					}

				}
				return tagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
