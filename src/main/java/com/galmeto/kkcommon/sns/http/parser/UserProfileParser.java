/*
 * Turns a profile response body into the NameCardInfo held in the public field, which the caller
 * reads after parseBody returns. parseBody stores the parsed body in the inherited json field and
 * checks TagCode. When TagCode is 0 it fills the card from top-level values, the nested latestNews
 * and validId objects, the embedded follow-id and photo-list results, props, medal lists,
 * lastHandUser and microphone room info. Some values go to the CommonSetting singleton instead of,
 * or as well as, the card. Subclasses can hook in through onParseStart before parsing and
 * onProfileParsed after a full fill.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.socket.parser.RoomNodeBinder;
import com.galmeto.kkcommon.struct.MicRoomInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileParser extends Parser {

	private final static String TAG = "UserProfileParser";
	/**
	 * Chooses where the city value lands: true writes it as the IP city id only, false writes the
	 * card's city id and may also update CommonSetting.
	 */
	private boolean ipCityMode;

	public UserProfileParser(boolean ipCityMode) {
		// The card exists before any parse, so parseBody writes into it directly; repeated parses
		// on one parser write into the same object.
		nameCardInfo = new NameCardInfo();
		this.ipCityMode = ipCityMode;
	}

	private final String moneyKey = "money";
	private final String userIdKey = "userId";
	private final String roomIdKey = "roomId";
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
	final String portraitKey = "portrait";
	private final String genderKey = "gender";
	private final String cityKey = "city";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String actorMinKey = "actorMin";
	private final String actorMaxKey = "actorMax";
	private final String earnTotalKey = "earnTotal";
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
	private final String followRoomNumKey = "followRoomNum";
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
	private final String birthdayKey = "birthday";
	private final String microphoneRoomInfoKey = "microphoneRoomInfo";
	private final String starLevelKey = "starLevel";
	private final String starMinKey = "starMin";
	private final String starMaxKey = "starMax";
	private final String weeklyConsumeKey = "weeklyConsume";

	private final String posterPath128Key = "poster_path_128";
	private final String posterPath272Key = "poster_path_272";
	private final String posterPath290Key = "poster_path_290";
	private final String posterPath1280Key = "poster_path_1280";
	private final String mysTypeKey = "mysType";
	private final String mysExpireTimeKey = "mysExpireTime";
	private final String xmanTypeKey = "xmanType";
	private final String identifyPhoneKey = "identifyPhone";
	private final String showIdentifyPhoneKey = "showIdentifyPhone";
	private final String identityStatusKey = "identityStatus";

	private final String introduceKey = "introduce";
	private final String loginSmsSwitchKey = "loginSmsSwitch";
	private final String phoneNumKey = "phoneNum";
	private final String showPhoneNumKey = "showPhoneNum";

	private final String siteAdminKey = "siteAdmin";
	private final String liveTypeAltKey = "liveType";
	private final String registerTimeKey = "registerTime";
	private final String isMakeFriendUserKey = "isMakeFriendUser";
	private final String realCertificateStatusKey = "realCertificateStatus";

	private final String isFamilyWhitelistUserKey = "isFamilyWhitelistUser";
	private final String overCityKey = "overCity";
	private final String wantCityKey = "wantCity";
	private final String nftNumKey = "nftNum";

	/**
	 * Result of parsing; it is complete only when parseBody returned 0 after a TagCode of 0, and
	 * partly filled when parsing failed midway.
	 */
	public NameCardInfo nameCardInfo;

	/**
	 * Yields "" both when the key is absent and when getString throws, so callers can join it to a
	 * path prefix without null checks.
	 */
	private String readString(JSONObject json, String key) {
		try {
			return json.has(key) ? json.getString(key) : "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Yields 0 when the key is absent or its value cannot be read as an int, so a value of "abc"
	 * reads as 0 instead of failing the parse.
	 */
	private int readInt(JSONObject json, String key) {
		try {
			return json.has(key) ? json.getInt(key) : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same fallback rule as readInt but for long values, with 0 for a missing or unreadable field.
	 */
	private long readLong(JSONObject json, String key) {
		try {
			return json.has(key) ? json.getLong(key) : 0;
		} catch (Exception e) {
			return 0L;
		}
	}

	/**
	 * Drops both the card and the parsed JSON; after this, parseBody would fail inside its try
	 * block and return -1, so read the card first.
	 */
	public void clearState() {
		nameCardInfo = null;
		json = null;
	}

	/**
	 * Called only after every step for a TagCode of 0 has succeeded, with the filled card.
	 */
	protected void onProfileParsed(NameCardInfo nameCardInfo) {
	}

	/**
	 * Receives the raw body before it is parsed, so it runs even when the body is not valid JSON.
	 */
	protected void onParseStart(String json) {
	}

	/**
	 * Returns 0 on success and also when the body has no TagCode (then nothing is filled), returns
	 * the TagCode itself when it is nonzero (a TagCode of "5" returns 5), and returns -1 when
	 * anything throws.
	 */
	@Override
	public long parseBody(String body) {
		Log.logDoTaskMsgIn(TAG, body);
		onParseStart(body);
		try {
			json = new JSONObject(body);
			if (json.has("TagCode")) {
				String rcString = json.getString("TagCode");
				// A TagCode that is not a number makes parseLong throw, which the outer catch
				// turns into -1.
				long rc = rcString != null ? Long.parseLong(rcString) : -1;
				if (rc == 0) {
					// NFT 数量
					nameCardInfo.nftNum = getIntOr(nftNumKey,0);

					// liveType feeds both the play state here and the live type further down.
					nameCardInfo.setPlayState(getInt2(liveTypeKey));
					nameCardInfo.setNextStartTime(getLong2(nextStartTimeKey));
					nameCardInfo.setLiveEndTime(getLong2(liveEndTimeKey));
					nameCardInfo.setStartTime(getLong2(liveStartTimeKey));
					nameCardInfo.setUserId(getLong2(userIdKey));
					nameCardInfo.roomId = getLong2(roomIdKey);
					nameCardInfo.setNickName(getString(nicknameKey));
					nameCardInfo.setIntroduce(getString(introduceKey));
					nameCardInfo.setActorTag(getInt2(actorTagKey));
					nameCardInfo.setPortraitUrl(getString(portraitPath128Key));
					nameCardInfo.setPortrait1280Url(getString(portraitPath1280Key));
					nameCardInfo.setRoomMode(getInt2(roomModeKey));
					nameCardInfo.setSignature(getString(signatureKey));
					nameCardInfo.setRoomSource(getInt2(roomSourceKey));
					nameCardInfo.setStreamType(getInt2("screenType"));
					nameCardInfo.setSignature(getString(signatureKey));
					nameCardInfo.setRoomTheme(getString(roomThemeKey));
					nameCardInfo.setLiveType(getInt2(liveTypeKey));
					nameCardInfo.setRegisterTime(getLong2(registerTimeKey));
					nameCardInfo.setFollowRoomNum(getInt2(followRoomNumKey));

					// The gender string must be numeric; an empty or non-numeric value leaves the
					// sex unchanged, and the local catch lets parsing continue.
					String sex = getString(genderKey);
					try {
						nameCardInfo.setSex(Integer.parseInt(sex));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					String validIdString = getString(validIdKey);
					// The validId value is parsed as a nested JSON object only when it is present
					// and non-empty; each sub-field is set only when present, so missing ones keep
					// their earlier values, while a non-numeric id or type fails the whole parse.
					if (!TextUtils.isEmpty(validIdString) && json.has(validIdKey)) {
						validIdString = json.getString(validIdKey);
						if (validIdString != null && !validIdString.equalsIgnoreCase("")) {
							JSONObject validIdJson = new JSONObject(validIdString);
							if (validIdJson.has(idKey)) {
								nameCardInfo.setLuckId(validIdJson.getInt(idKey));
							}
							if (validIdJson.has(idTypeKey)) {
								nameCardInfo.setLuckidType(validIdJson.getInt(idTypeKey));
							}
							if (validIdJson.has(newIdTypeKey)) {
								nameCardInfo.setLuckNewIdType(validIdJson.getInt(newIdTypeKey));
							}
							if (validIdJson.has(isLightKey)) {
								nameCardInfo.setLuckidIslight(validIdJson.getInt(isLightKey));
							}
                            nameCardInfo.setBackIcon(getStringFrom(validIdJson, backIconKey));
                            nameCardInfo.setIconType(getIntFrom(validIdJson, iconTypeKey));
						}
					}

					// getJSONObject throws when latestNews is not an object, which ends the parse
					// with -1; the readX helpers below tolerate missing fields.
					if (json.has(latestNewsKey)) {
						JSONObject latestNewsJson = json.getJSONObject(latestNewsKey);
						nameCardInfo.setNewsId(readInt(latestNewsJson, newsIdKey));
						nameCardInfo.setContent(readString(latestNewsJson, contentKey));
						nameCardInfo.setRewardcount(readInt(latestNewsJson, rewardCountKey));
						nameCardInfo.setPublishedTime(readLong(latestNewsJson, publishedTimeKey));
						nameCardInfo.setCommentCount(readInt(latestNewsJson, commentCountKey));
						nameCardInfo.setTopic(readString(latestNewsJson, topicKey));
						nameCardInfo.setTopicId(readLong(latestNewsJson, topicIdKey));

						if (latestNewsJson.has(mediaSourceKey)) {
							JSONObject mediaJson = latestNewsJson.getJSONObject(mediaSourceKey);
							nameCardInfo.setMediaType(readInt(mediaJson, mediaTypeKey));
							// Media type 3 builds its thumbnails and media path from the top-level
							// videoPathPrefix; other types use pathPrefix for images,
							// mediaPathPrefix for media and also record picCount. For example, a
							// pathPrefix "p/" and imageUrl_128 "x.jpg" give "p/x.jpg".
							if (readInt(mediaJson, mediaTypeKey) == 3) {
								nameCardInfo.setImageUrlPath128(readString(json, videoPathPrefixKey) + readString(mediaJson, imageUrl128Key));
								nameCardInfo.setImageUrlPath272(readString(json, videoPathPrefixKey) + readString(mediaJson, imageUrl272Key));
								nameCardInfo.setMediaPath(readString(json, videoPathPrefixKey) + readString(mediaJson, mediaUrlKey));
							} else {
								nameCardInfo.setPicCount(readInt(mediaJson, picCountKey));
								nameCardInfo.setImageUrlPath128(readString(json, pathPrefixKey) + readString(mediaJson, imageUrl128Key));
								nameCardInfo.setImageUrlPath272(readString(json, pathPrefixKey) + readString(mediaJson, imageUrl272Key));
								nameCardInfo.setMediaPath(readString(json, mediaPathPrefixKey) + readString(mediaJson, mediaUrlKey));
							}
						}
						if (latestNewsJson.has(resourceUrlKey)) {
							// A resourceUrl that starts with "{" is read as an object whose
							// path_128 is joined to the top-level pathPrefix; any other value is
							// used as the image URL unchanged.
							if (latestNewsJson.getString(resourceUrlKey).startsWith("{")) {
								String resourceUrl = latestNewsJson.getString(resourceUrlKey);
								if (null != resourceUrl && !resourceUrl.equalsIgnoreCase("")) {
									JSONObject resourceJson = new JSONObject(resourceUrl);
									nameCardInfo.setImg128(readString(json, pathPrefixKey) + readString(resourceJson, path128Key));
								}
							} else {
								nameCardInfo.setImg128(readString(latestNewsJson, resourceUrlKey));
							}
						}
					}

					if (ipCityMode) {
						nameCardInfo.setIpCityId(getInt2(cityKey));
					} else {
						nameCardInfo.setCityId(getInt2(cityKey));
						// CommonSetting keeps the city only when this profile's user id equals the
						// stored user id.
						if (CommonSetting.getInstance().getUserId() == nameCardInfo.getUserId()) {
							CommonSetting.getInstance().setCityId(nameCardInfo.getCityId());
						}
					}
					// siteAdmin passes -1 to getIntOr, where nftNum and xmanType pass 0.
					nameCardInfo.siteAdmin = getIntOr(siteAdminKey, -1);
					nameCardInfo.actorLevel = getInt2(actorLevelKey);
					nameCardInfo.setRichLevel(getInt2(richLevelKey));
					// Actor level bounds and progress come from actorMin, actorMax and earnTotal;
					// the rich level below uses richMin, richMax and consumeTotal, and the star
					// level uses weeklyConsume as its current value.
					long actorMin = getLong2(actorMinKey);
					nameCardInfo.setActorLevelStart(actorMin);
					long actorMax = getLong2(actorMaxKey);
					nameCardInfo.setActorLevelEnd(actorMax);
					long earnTotal = getLong2(earnTotalKey);
					nameCardInfo.setActorLevelCurrent(earnTotal);
					long richMin = getLong2(richMinKey);
					nameCardInfo.setRicheLvStart(richMin);
					long richMax = getLong2(richMaxKey);
					nameCardInfo.setRicheLvEnd(richMax);
					long consumeTotal = getLong2(consumeTotalKey);
					nameCardInfo.setRicheLvCurrent(consumeTotal);

					nameCardInfo.setBirthday(getString(birthdayKey));
					nameCardInfo.setStarLevel(getInt2(starLevelKey));
					nameCardInfo.setStarMin(getLong2(starMinKey));
					nameCardInfo.setStarMax(getLong2(starMaxKey));
					nameCardInfo.setStarCurrent(getLong2(weeklyConsumeKey));

					nameCardInfo.setMoney(getLong2(moneyKey));
					nameCardInfo.setFansCount(getInt2(fansCountKey));
					nameCardInfo.setFollowsCount(getInt2(followCountKey));
					nameCardInfo.setLiveVideoQuality(getInt2(liveVideoQualityKey));
					nameCardInfo.setSuperMysType(getIntOr(xmanTypeKey,0));

					// optInt gives 0 when the key is missing or not numeric.
					nameCardInfo.realCertificateStatus = json.optInt(realCertificateStatusKey);

					nameCardInfo.setOverCity(getString(overCityKey));
					nameCardInfo.setWantCity(getString(wantCityKey));

					if (json.has(mysTypeKey)) {
						nameCardInfo.setMysType(getInt2(mysTypeKey));
					}
					if (json.has(mysExpireTimeKey)) {
						// The expiry is an absolute millisecond time, so the stored value is what
						// remains from now: an expiry 1000 ms ahead gives 1000, and one already
						// past gives a negative value.
						nameCardInfo.setMysLeftTime(getLong2(mysExpireTimeKey) - System.currentTimeMillis());
					}
					if (json.has(identifyPhoneKey)) {
						nameCardInfo.setIdentifyPhone(getString(identifyPhoneKey));
					}
					if (json.has(showIdentifyPhoneKey)) {
						nameCardInfo.setShowIdentifyPhone(getString(showIdentifyPhoneKey));
					}
					if (json.has(identityStatusKey)) {
						nameCardInfo.setIdentifyStatus(getInt2(identityStatusKey));
					}

					int smsSwitch = getInt2(loginSmsSwitchKey);
					nameCardInfo.setSmsSwitchState(smsSwitch);
					// The phone numbers go only to CommonSetting, not to the card, and only when
					// their keys are present.
					if(json.has(phoneNumKey))
						CommonSetting.getInstance().setPhoneNum(getString(phoneNumKey));
					if(json.has(showPhoneNumKey))
						CommonSetting.getInstance().setShowPhoneNum(getString(showPhoneNumKey));

					// The follow ids come as a nested result string with its own TagCode. An empty
					// result, a missing TagCode, or a nonzero or non-numeric TagCode sets them to
					// "-1". A TagCode of 0 without followedIds leaves them untouched.
					String followIdsString = getString("getUserFollowedIdsResult");
					if (null != followIdsString && !followIdsString.equalsIgnoreCase("")) {
						Log.logDoTaskMsgIn(TAG, "followIdsString->" + followIdsString);
						JSONObject subJson = new JSONObject(followIdsString);
						if (subJson.has("TagCode")) {
							String getIdsRcString = subJson.getString("TagCode");
							int getIdsRc = -1;
							try {
								// A non-numeric TagCode is caught here, so getIdsRc stays -1 and
								// the "-1" branch runs.
								getIdsRc = Integer.parseInt(getIdsRcString);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if (getIdsRc == 0) {
								if (subJson.has(followedIdsKey)) {
									String followIdsStr = subJson.getString(followedIdsKey);
									Log.logDoTaskMsgIn(TAG, "followIdsStr->" + followIdsStr);
									nameCardInfo.setFollowIds(followIdsStr);
								}
							} else {
								nameCardInfo.setFollowIds("-1");
								Log.logError(TAG, "getIdsRcString->" + getIdsRcString);
							}
						} else {
							nameCardInfo.setFollowIds("-1");
							Log.logError(TAG, " no TagCode in " +  subJson.toString());
						}// if subjson hasrc
					} else {
						nameCardInfo.setFollowIds("-1");
						Log.logError(TAG, "no key getUserFollowedIdsResult");
					}// if getUserFollowedIdsResult

					// 照片列表
					String getPhotoListStr = getString("getPhotoListResult");
					// The photo list is another nested result, but this parseInt is not caught
					// locally, so a non-numeric TagCode aborts the whole parse with -1; the other
					// failures are only logged and leave the photos unchanged.
					if (null != getPhotoListStr && !getPhotoListStr.equalsIgnoreCase("")) {
						JSONObject subJson = new JSONObject(getPhotoListStr);
						if (subJson.has("TagCode")) {
							String photoRCstr = subJson.getString("TagCode");
							if (Integer.parseInt(photoRCstr) == 0) {
								if (subJson.has(photoListKey)) {
									String photoListStr = subJson.getString(photoListKey);
									if (photoListStr != null) {
										Log.logDoTaskMsgIn(TAG, "photoListString->" + photoListStr);
										nameCardInfo.setPhotos(HtmlParser.parsePhotoNodes(photoListStr));
										Log.logDoTaskMsgIn(TAG, "get getPhotos size->" + nameCardInfo.getPhotos().size());
									}
								} else {
									Log.logError(TAG, "no key->" + photoListKey);
								}
							} else {
								Log.logError(TAG, "get photo rc ->" + photoRCstr);
							}
						} else { // not rc
							Log.logError(TAG, "photo no rc");
						}
					} else {
						Log.logError(TAG, "getPhotoListResult null");
					}

					// The loop stops at prop id 100004, so the stored value is 100004 when any
					// prop has that id, otherwise the last prop's id, or 0 for an empty array: ids
					// [5, 100004, 7] give 100004 and [5, 7] give 7.
					if (json.has(propsKey)) {
						String props = json.getString(propsKey);
						if (null != props && !props.equalsIgnoreCase("")) {
							int vipProp = 0;
							JSONArray propsJsonList = new JSONArray(props);
							for (int k = 0; k < propsJsonList.length(); ++k) {
								vipProp = ((JSONObject) propsJsonList.get(k)).getInt(propIdKey);
								if (vipProp == 100004) {
									break;
								}
							}
							nameCardInfo.setVip(vipProp);
						}
					}

					// userMedal is parsed first and userMedalList is appended to it; the card's
					// list is replaced only when at least one of the two keys is present.
					ArrayList<UserMedal> medals = null;
					if (json.has(userMedalKey)) {
						String userMedalStr = json.getString(userMedalKey);
						if (userMedalStr != null) {
							medals = HtmlParser.parseUserMedals(userMedalStr);
						}
					}
					if (json.has(userMedalListKey)) {
						String userMedalListStr = json.getString(userMedalListKey);
						if (medals == null) {
							medals = HtmlParser.parseUserMedals(userMedalListStr);
						} else {
							medals.addAll(HtmlParser.parseUserMedals(userMedalListStr));
						}
					}
					if (medals != null) {
						nameCardInfo.setMedalList(medals);
					}

					// Runs after the medals are set and receives the whole response object along
					// with the card.
					RoomNodeBinder.bindProfile(nameCardInfo, json);

					//获取未佩戴的
					ArrayList<UserMedal> noWearMedals=null;
					// Unworn medals go through parseMedalsDefault, and the card's list is replaced
					// only when the key is present.
					if (json.has(noWearMedalListKey)) {
						String noWearMedalListStr = json.getString(noWearMedalListKey);
						if (noWearMedalListStr != null) {
							noWearMedals = HtmlParser.parseMedalsDefault(noWearMedalListStr);
						}
					}
					if (noWearMedals != null) {
						nameCardInfo.setNoWearMedalList(noWearMedals);
					}

					if (json.has("lastHandUser")) {
						// optJSONObject gives null when lastHandUser is not an object, which skips
						// the block; the opt getters give "" or 0 for missing fields.
						JSONObject userJson = json.optJSONObject("lastHandUser");
						if (userJson != null) {
							nameCardInfo.lastHandUser = new UserProfile();
							nameCardInfo.lastHandUser.setNickName(userJson.optString("nickname"));
							nameCardInfo.lastHandUser.setSex(userJson.optInt("gender"));
							nameCardInfo.lastHandUser.setPortraitUrl(userJson.optString("portrait"));
							nameCardInfo.lastHandUser.setUserId(userJson.optLong("userId"));
						}
					}
					if (json.has(microphoneRoomInfoKey)) {
						String micRoomInfoStr = json.getString(microphoneRoomInfoKey);
						// The raw microphoneRoomInfo string is handed to GsonUtil, and its result
						// is set on the card as returned.
						MicRoomInfo micRoomInfo = GsonUtil.fromJson(micRoomInfoStr, MicRoomInfo.class);
						nameCardInfo.setMicRoomInfo(micRoomInfo);
					}

					// Reached only when every preceding step succeeded.
					onProfileParsed(nameCardInfo);
				} else {
					// A nonzero TagCode skips all filling and the hook.
					return rc;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		// Also reached when the body had no TagCode, with the card left as it was.
		return 0;
	}
}
