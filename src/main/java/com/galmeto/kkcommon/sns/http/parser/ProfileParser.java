/*
 * Turns a profile HTTP response into a NameCardInfo held in the public myProfile field. parseBody
 * reads the top-level code first and stops early on a non-zero code. When the code is zero, it
 * replaces json with the object under "data" and copies each field into myProfile. Some fields are
 * nested strings that it parses again: valid-id details, the latest news post, followed ids,
 * photos, props, medals, labels and mic-room info. It also writes the city, phone number and
 * phone-visibility values into the shared CommonSetting singleton. The two empty protected hooks
 * bracket the work: onParseStart runs before anything is parsed, and onProfileParsed runs only
 * after every step has succeeded.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.socket.parser.RoomNodeBinder;
import com.galmeto.kkcommon.struct.LabelDTO;
import com.galmeto.kkcommon.struct.MicRoomInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileParser extends Parser {
	/**
	 * Created once with the parser and filled in place. parseBody never clears it, so fields that
	 * are only set when their key is present keep any value from an earlier parse by the same
	 * parser.
	 */
	public NameCardInfo myProfile = new NameCardInfo();
    private final String TAG = "ProfileParser";
    /**
     * Key names looked up in the response; most are read from the inner "data" object once
     * parseBody has replaced json with it.
     */
    private final String moneyStr = "money";
    private final String ipAttributionStr = "ipAttribution";
    private final String userIdStr = "userId";
    private final String roomIdStr = "roomId";
    private final String idStr = "id";
    private final String validIdStr = "validId";
    private final String idTypeStr = "idType";
    private final String newIdTypeStr  = "newIdType";

    private final String isLightStr  = "isLight";
    private final String backIconStr  = "backIcon";
    private final String iconTypeStr  = "iconType";
    private final String nicknameStr = "nickname";
    private final String actorTagStr = "actorTag";
    private final String signatureStr = "signature";
    /**
     * This 128-pixel key feeds both setPortraitUrl and setPortrait128Url, so the two always get
     * the same value.
     */
    private final String ProtraitUrcPathStr128 = "portrait_path_128";
    private final String ProtraitUrcPathStr1280 = "portrait_path_1280";
    /**
     * Only used for the nested lastHandUser object, whose portrait sits under the plain "portrait"
     * key rather than a sized path key.
     */
    final String ProtraitUrlPathStr = "portrait";
    private final String genderStr = "gender";
    private final String cityStr = "city";
    private final String actorLvCurStr = "actorLevel";
    private final String richLvStr = "richLevel";
    private final String actorLvStartStr = "actorMin";
    private final String actorLvEndStr = "actorMax";
    private final String actorLvCurrentStr = "earnTotal";
    private final String RicheLvStartStr = "richMin";
    private final String RicheLvEndStr = "richMax";
    private final String RicheCurrentStr = "consumeTotal";

    private final String followIdsStr = "followedIds";
    private final String fansNumStr = "fansCount";
    private final String followNumStr = "followCount";
    private final String photoLisStr = "photoList";
    private final String rewardCountStr = "rewardCount";
    private final String nextStartTimeStr = "nextstarttime";//下次直播时间
    private final String liveStartTimeStr = "livestarttime";//开始直播的时间
    private final String liveEndTimeStr = "liveendtime";//直播结束的时间
    private final String playStateStr = "liveType";
    private final String recordRoomCoverStr = "poster_path_1280";//房间封面
    private final String propsStr = "props";
    private final String propidStr = "propId";
    private final String liveVideoQualityStr = "livevideoquality";

    private final String latestNewsStr = "latestNews";
    private final String newsIdStr = "newsId";
    private final String contentStr = "content";
    private final String publishedTimeStr = "publishedTime";
    private final String resourceUrlStr = "resourceUrl";
    private final String path128Str = "path_128";
    private final String mediaTypeStr = "mediaType";
    private final String mediaUrlStr = "mediaUrl";
    private final String mediaDurStr = "mediaDur";
    private final String imageUrl_128Str = "imageUrl_128";
    private final String imageUrl_272Str = "imageUrl_272";
    private final String mediaSourceStr = "mediaSource";
    private final String pathPrefixStr = "pathPrefix";
    private final String mediaPathStr = "mediaPathPrefix";
    private final String videoPrefixStr = "videoPathPrefix";
    private final String commentCountStr = "commentCount";
    private final String picCountStr = "picCount";
    private final String topicStr = "topic";
    private final String topicIdStr = "topicId";
    private final String microphoneRoomInfoStr = "microphoneRoomInfo";

    private final String userMedalStr = "userMedal";
    private final String userMedalListStr = "userMedalList";
    private final String noWearMedalListStr = "noWearMedalList";
    private final String roomSourceStr = "roomSource";
    private final String roomModeStr = "roomMode";
    private final String roomThemeStr = "roomTheme";
    private final String liveTypeStr = "liveType";
    private final String registerTimeStr = "registerTime";

    private final String birthdayStr = "birthday";
    private final String starLevelStr = "starLevel";
    private final String starMinStr = "starMin";
    private final String starMaxStr = "starMax";
    private final String weeklyConsumeStr = "weeklyConsume";


    private final String poster128PathStr = "poster_path_128";
    private final String poster272PathStr = "poster_path_272";
    private final String poster290PathStr = "poster_path_290";
    private final String poster1280PathStr = "poster_path_1280";
    private final String mysTypeStr = "mysType";
    private final String mysExpireTimeStr = "mysExpireTime";

    private final String xmanTypeStr = "xmanType";//超人类型
    private final String identifyPhoneStr = "identifyPhone";//绑定的手机号码
    private final String  showIdentifyPhoneStr = "showIdentifyPhone";//是否显示绑定的手机号码
    private final String identityStatusStr = "identityStatus";//认证状态

    private final String introduceStr = "introduce";
    private final String loginSmsSwitchStr = "loginSmsSwitch";
    private final String phoneNumStr = "phoneNum";
    private final String showPhoneNumStr = "showPhoneNum";//是否显示登录手机号码
    private final String siteAdminStr = "siteAdmin";
    private final String heightStr = "height";
    private final String tradeStr = "trade";
    private final String labelStr = "labelList";//主播标签
    private final String isMakeFriendUserStr = "isMakeFriendUser";
    private final String realCertificateStatusStr = "realCertificateStatus";//实名认证状态
    private final String realNameStatusStr = "realNameStatus";// 实名访问限制
    private final String isFamilyWhitelistUserStr = "isFamilyWhitelistUser";


    private final String overCityStr = "overCity"; // 去过的地方
    private final String wantCityStr = "wantCity"; // 想去的地方

    private final String nftNumStr = "nftNum"; // nft数量
    /**
     * Chooses where the "city" value is stored: the IP city id when true, otherwise the profile
     * city id, which may also be copied into CommonSetting. Nothing in this class assigns it, so
     * it holds whatever value it was given elsewhere, false by default.
     */
    private boolean useIpCity;

    /**
     * Returns "" when the key is missing or getString throws. Callers can therefore join a prefix
     * and a path without null checks: a missing prefix just leaves the bare path.
     */
    private String readString(JSONObject jsonObject, String key) {
        String str = "";
        try {
            if (jsonObject.has(key)) {
                str = jsonObject.getString(key);
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Takes the raw text of the labelList array and builds one LabelDTO per element. Only keys
     * that are present are copied, so absent ids stay at the LabelDTO defaults.
     */
    private ArrayList<LabelDTO> parseLabelList(String jsonLabelList){
        ArrayList<LabelDTO> labels=new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonLabelList);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++){
                // The inner try skips just the bad element, such as a non-object entry, and keeps
                // the rest. If the outer JSONArray constructor fails, the method returns an empty
                // list rather than null.
                try {
                    JSONObject jsonLabel = (JSONObject)jsonArray.get(i);
                    LabelDTO label = new LabelDTO();
                    if (jsonLabel.has("labelId")) {
                        label.labelId = jsonLabel.getInt("labelId");
                    }
                    if (jsonLabel.has("labelName")) {
                        label.labelName = jsonLabel.getString("labelName");
                    }
                    if (jsonLabel.has("categoryId")) {
                        label.categoryId = jsonLabel.getInt("categoryId");
                    }

                    labels.add(label);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return labels;
    }

    /**
     * Same fallback rule as readString, with 0 returned for a missing or unreadable key.
     */
    private long readLong(JSONObject jsonObject, String key) {
        long longStr = 0;
        try {
            if (jsonObject.has(key)) {
                longStr = jsonObject.getLong(key);
            }
        } catch (Exception e) {
        }
        return longStr;
    }

    /**
     * Returns 0 for a missing or unreadable key. Callers such as the mediaType check cannot tell
     * an absent field from a real 0.
     */
    private int readInt(JSONObject jsonObject, String key) {
        int intStr = 0;
        try {
            if (jsonObject.has(key)) {
                intStr = jsonObject.getInt(key);
            }
        } catch (Exception e) {
        }
        return intStr;
    }

    @Override
    public long parseBody(String jsonString) {
        Log.logDoTaskMsgIn(TAG,jsonString);
        // Called before the JSON is even built, so subclasses see the raw text even when parsing
        // later fails.
        onParseStart(jsonString);
        try {
            json = new JSONObject(jsonString);
            if (json.has("code")) {
                String rcStr = json.getString("code");
                long rc = -1;
                if (rcStr != null) {
                    rc = Long.parseLong(rcStr);
                }
                if (rc != 0) {
                    return rc;
                }
                if (json.has("data")) {
                        String dataString = json.getString("data");
                        // From here on json is the inner data object. Every later json.has /
                        // json.opt* call, and the nested readString(json, ...) prefix lookups,
                        // read data fields, not the outer envelope.
                        json = new JSONObject(dataString);
                        myProfile.setPlayState(getInt2(playStateStr));
                        if (json.has(poster1280PathStr)) {
                            myProfile.setRoomPoster(json.optString(poster1280PathStr));
                        }
                        myProfile.setNextStartTime(getLong2(nextStartTimeStr));
                        myProfile.setLiveEndTime(getLong2(liveEndTimeStr));
                        myProfile.setStartTime(getLong2(liveStartTimeStr));
                        myProfile.setUserId(getLong2(userIdStr));
                        myProfile.roomId = getLong2(roomIdStr);
                        myProfile.setNickName(getString(nicknameStr));
                        myProfile.setIntroduce(getString(introduceStr));
                        myProfile.setActorTag(getInt2(actorTagStr));
                        myProfile.setPortraitUrl(getString(ProtraitUrcPathStr128));
                        myProfile.setPortrait128Url(getString(ProtraitUrcPathStr128));
                        myProfile.setPortrait1280Url(getString(ProtraitUrcPathStr1280));
                        myProfile.setRoomMode(getInt2(roomModeStr));
                        myProfile.setSignature(getString(signatureStr));
                        myProfile.setRoomSource(getInt2(roomSourceStr));
                        // The stream type comes from the "screenType" key, not from a constant
                        // like the other fields.
                        myProfile.setStreamType(getInt2("screenType"));
                        myProfile.setSignature(getString(signatureStr));
                        myProfile.setRoomTheme(getString(roomThemeStr));
                        myProfile.setLiveType(getInt2(liveTypeStr));
                        myProfile.setRegisterTime(getLong2(registerTimeStr));

                    // Gender is parsed here with its own catch. A missing, empty or non-numeric
                    // value only logs a stack trace and leaves sex as it was, instead of aborting
                    // the whole parse.
                    String sexStr = getString(genderStr);
                    try {
                        myProfile.setSex(Integer.parseInt(sexStr));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    // validId arrives as a string holding a JSON object. The getString check skips
                    // an empty value, and each sub-key is copied only if present, so absent ones
                    // keep earlier values.
                    if (!TextUtils.isEmpty(getString(validIdStr))) {
                        if (json.has(validIdStr)) {
                            String idstr = json.getString(validIdStr);
                            if (!TextUtils.isEmpty(idstr)) {
                                JSONObject idobj = new JSONObject(idstr);
                                if (idobj.has(idStr)) {
                                    int idIntstr = idobj.getInt(idStr);
                                    myProfile.setLuckId(idIntstr);
                                }

                                if (idobj.has(idTypeStr)) {
                                    int idtypeStr = idobj.getInt(idTypeStr);
                                    myProfile.setLuckidType(idtypeStr);
                                }
                                if (idobj.has(newIdTypeStr)) {
                                    int newIdtypeStr = idobj.getInt(newIdTypeStr);
                                    myProfile.setLuckNewIdType(newIdtypeStr);
                                }
                                if (idobj.has(isLightStr)) {
                                    int isLightStrNum = idobj.getInt(isLightStr);
                                    myProfile.setLuckidIslight(isLightStrNum);
                                }
                                // backIcon and iconType use the inherited getStringFrom/getIntFrom
                                // helpers on idobj, unlike the guarded has/getInt reads above
                                // them.
                                myProfile.setBackIcon(getStringFrom(idobj,backIconStr));
                                myProfile.setIconType(getIntFrom(idobj,iconTypeStr));

                            }
                        }
                    }


                    // getJSONObject throws if latestNews is present but is not an object; that
                    // ends the whole parse with -1. The fields inside use the read* helpers, so
                    // missing ones become 0 or "".
                    if (json.has(latestNewsStr)) {
                        JSONObject MsgObj = json.getJSONObject(latestNewsStr);
                        final int newsId = readInt(MsgObj, newsIdStr);
                        myProfile.setNewsId(newsId);

                        final String contentMsg = readString(MsgObj, contentStr);
                        myProfile.setContent(contentMsg);

                        final int count = readInt(MsgObj, rewardCountStr);
                        myProfile.setRewardcount(count);

                        final long timeLong = readLong(MsgObj, publishedTimeStr);
                        myProfile.setPublishedTime(timeLong);

                        final int countNum = readInt(MsgObj, commentCountStr);
                        myProfile.setCommentCount(countNum);

                        final String topic = readString(MsgObj, topicStr);
                        myProfile.setTopic(topic);

                        final long topicId = readLong(MsgObj, topicIdStr);
                        myProfile.setTopicId(topicId);

                        // The media type is read once for the setter and again for the branch;
                        // both reads give the same value. Type 3 takes image and media paths from
                        // videoPathPrefix. Any other type takes images from pathPrefix, media from
                        // mediaPathPrefix, and also sets picCount.
                        if (MsgObj.has(mediaSourceStr)) {
                            JSONObject mediaSourcemsgobj = MsgObj.getJSONObject(mediaSourceStr);
                            int type = readInt(mediaSourcemsgobj, mediaTypeStr);
                            myProfile.setMediaType(type);

                            if ((readInt(mediaSourcemsgobj, mediaTypeStr)) == 3) {
                                // Joins a prefix from the outer data object with a relative path
                                // from mediaSource. For example, videoPathPrefix "v/" and
                                // imageUrl_128 "a.jpg" give "v/a.jpg"; with no prefix the result
                                // is just "a.jpg".
                                myProfile.setImageUrlPath128(readString(json, videoPrefixStr) + readString(mediaSourcemsgobj, imageUrl_128Str));
                                myProfile.setImageUrlPath272(readString(json, videoPrefixStr) + readString(mediaSourcemsgobj, imageUrl_272Str));
                                myProfile.setMediaPath(readString(json, videoPrefixStr) + readString(mediaSourcemsgobj, mediaUrlStr));
                            } else {

                                int picCountNum = readInt(mediaSourcemsgobj, picCountStr);
                                myProfile.setPicCount(picCountNum);

                                myProfile.setImageUrlPath128(readString(json, pathPrefixStr) + readString(mediaSourcemsgobj, imageUrl_128Str));
                                myProfile.setImageUrlPath272(readString(json, pathPrefixStr) + readString(mediaSourcemsgobj, imageUrl_272Str));
                                myProfile.setMediaPath(readString(json, mediaPathStr) + readString(mediaSourcemsgobj, mediaUrlStr));
                            }
                        }

                        // resourceUrl can be either a JSON object in string form or a plain path.
                        // A value starting with "{" is parsed, and its path_128 is prefixed with
                        // pathPrefix. Anything else is stored unchanged as img128.
                        if (MsgObj.has(resourceUrlStr)) {
                            String playPath = MsgObj.getString(resourceUrlStr);
                            if (playPath.startsWith("{")) {
                                playPath = MsgObj.getString(resourceUrlStr);
                                if (playPath != null && !playPath.equalsIgnoreCase("")) {
                                    JSONObject pathObj = new JSONObject(playPath);
                                    final String imgUrl128 = readString(pathObj, path128Str);
                                    myProfile.setImg128(readString(json, pathPrefixStr) + imgUrl128);
                                }
                            } else {
                                final String imgUrl128 = readString(MsgObj, resourceUrlStr);
                                myProfile.setImg128(imgUrl128);
                            }
                        }
                    }

                    // The city value goes to the profile's city id and is mirrored into
                    // CommonSetting only when the parsed user id equals the logged-in user id, so
                    // viewing another user's card does not change the stored city.
                    if(useIpCity){
                        myProfile.setIpCityId(getInt2(cityStr));
                    }else{
                        myProfile.setCityId(getInt2(cityStr));
                        if (CommonSetting.getInstance().getUserId() == myProfile.getUserId()) {
                            CommonSetting.getInstance().setCityId(myProfile.getCityId());
                        }
                    }


                        // Unlike getInt2, these calls give an explicit fallback: nftNum defaults
                        // to 0 and siteAdmin to -1, so a missing siteAdmin can be told apart from
                        // a real 0.
                        myProfile.nftNum = getIntOr(nftNumStr,0);


                        myProfile.siteAdmin = getIntOr(siteAdminStr, -1);
                        myProfile.actorLevel = getInt2(actorLvCurStr);
                        myProfile.setRichLevel(getInt2(richLvStr));
                        long actorLevelStart = getLong2(actorLvStartStr);
                        myProfile.setActorLevelStart(actorLevelStart);
                        long actorLevelend = getLong2(actorLvEndStr);
                        myProfile.setActorLevelEnd(actorLevelend);
                        long actorLevelcur = getLong2(actorLvCurrentStr);
                        myProfile.setActorLevelCurrent(actorLevelcur);

                        long richLevleStart = getLong2(RicheLvStartStr);
                        myProfile.setRicheLvStart(richLevleStart);
                        long richLevleEnd = getLong2(RicheLvEndStr);
                        myProfile.setRicheLvEnd(richLevleEnd);
                        long richLevleCur = getLong2(RicheCurrentStr);
                        myProfile.setRicheLvCurrent(richLevleCur);
                        myProfile.setBirthday(getString(birthdayStr));
                        myProfile.setStarLevel(getInt2(starLevelStr));
                        myProfile.setStarMin(getLong2(starMinStr));
                        myProfile.setStarMax(getLong2(starMaxStr));
                        myProfile.setStarCurrent(getLong2(weeklyConsumeStr));

                        myProfile.setMoney(getLong2(moneyStr));


                        myProfile.ipAttribution = getInt2(ipAttributionStr);//ip归属地
                        myProfile.setFansCount(getInt2(fansNumStr));
                        myProfile.setFollowsCount(getInt2(followNumStr));
                        myProfile.setLiveVideoQuality(getInt2(liveVideoQualityStr));

                        myProfile.setSuperMysType(getIntOr(xmanTypeStr, 0));//超人类型

                        myProfile.realCertificateStatus = json.optInt(realCertificateStatusStr);
                        myProfile.realNameStatus = json.optInt(realNameStatusStr);            // 实名访问限制状态
                        myProfile.setOverCity(getString(overCityStr));
                        myProfile.setWantCity(getString(wantCityStr));
                        myProfile.realNameStatus = json.optInt(realNameStatusStr);

                        if (json.has(mysTypeStr)) {
                            myProfile.setMysType(getInt2(mysTypeStr));
                        }

                        if(json.has(mysExpireTimeStr)) {
                            // Stores time left, not the expiry itself, so the value is only
                            // correct at parse time. It treats mysExpireTime as epoch
                            // milliseconds; for example, an expiry 60000 ms after now gives 60000,
                            // and a past expiry gives a negative number.
                            myProfile.setMysLeftTime(getLong2(mysExpireTimeStr) - System.currentTimeMillis());
                        }

                        if(json.has(identifyPhoneStr)){
                            myProfile.setIdentifyPhone(getString(identifyPhoneStr));
                        }

                        if(json.has(showIdentifyPhoneStr)){
                            myProfile.setShowIdentifyPhone(getString(showIdentifyPhoneStr));
                        }

                        if(json.has(identityStatusStr)){
                            myProfile.setIdentifyStatus(getInt2(identityStatusStr));
                        }


                    // The SMS switch is set on every successful parse, whereas the phone values
                    // below go into the global CommonSetting and only when their keys exist. They
                    // are stored no matter whose profile this is.
                    int switchState = getInt2(loginSmsSwitchStr);
                     myProfile.setSmsSwitchState(switchState);
                        if(json.has(phoneNumStr)){
                            CommonSetting.getInstance().setPhoneNum(getString(phoneNumStr));
                        }

                        if(json.has(showPhoneNumStr)){
                            CommonSetting.getInstance().setShowPhoneNum(getString(showPhoneNumStr));
                        }

                        // Followed ids arrive as a nested JSON string with its own TagCode. A
                        // TagCode that does not parse leaves followRc at -1 and is logged; only
                        // TagCode 0 stores the raw followedIds string. A missing result is logged,
                        // not treated as failure.
                        String followIds = getString("getUserFollowedIdsResult");
                        if ( followIds != null && !followIds.equalsIgnoreCase("")) {
                            Log.logDoTaskMsgIn(TAG, "followIdsString->" + followIds);
                            JSONObject followObj = new JSONObject(followIds);
                            if (followObj.has("TagCode")) {
                                String followRcString = followObj.getString("TagCode");
                                int followRc = -1;
                                try {
                                    followRc = Integer.parseInt(followRcString);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (followRc == 0) {

                                    if (followObj.has(followIdsStr)) {
                                        String followIdsList = followObj.getString(followIdsStr);
                                        Log.logDoTaskMsgIn(TAG, "followIdsStr->" + followIdsList);
                                        myProfile.setFollowIds(followIdsList);
                                    }
                                } else {
                                        Log.logError(TAG, "getIdsRcString->" + followRcString);
                                    }
                            } else {
                                Log.logError(TAG, " no TagCode in " + followObj.toString());

                            }
                        } else {
                            Log.logError(TAG, "no key getUserFollowedIdsResult");

                        }

                        // Photos use the same nested TagCode pattern, but here Integer.parseInt is
                        // not guarded. A non-numeric TagCode or bad JSON reaches the outer catch,
                        // so parseBody returns -1 and the steps after this point are skipped.
                        String photoString = getString("getPhotoListResult");
                        if (photoString != null && !photoString.equalsIgnoreCase("")) {
                            JSONObject photoObj = new JSONObject(photoString);
                            if (photoObj.has("TagCode")) {
                                String rcString = photoObj.getString("TagCode");
                                int rc1 = Integer.parseInt(rcString);
                                if (rc1 == 0) {
                                    if (photoObj.has(photoLisStr)) {
                                        String photoListString = photoObj.getString(photoLisStr);
                                        if (photoListString != null) {
                                            Log.logDoTaskMsgIn(TAG, "photoListString->" + photoListString);
                                            myProfile.setPhotos(HtmlParser.parsePhotoNodes(photoListString));

                                            Log.logDoTaskMsgIn(TAG, "get getPhotos size->" + myProfile.getPhotos().size());
                                        }
                                    } else
                                        Log.logError(TAG, "no key->" + photoLisStr);
                                } else Log.logError(TAG, "get photo rc ->" + rcString);
                            } else Log.logError(TAG, "photo no rc");
                        } else {
                            Log.logError(TAG, "getPhotoListResult null");
                        }

                        // The loop stops at the first propId of 100004; otherwise vip ends as the
                        // last propId seen. For example, [7, 100004, 9] gives 100004, [7, 9] gives
                        // 9, and an empty array gives 0. Any element that is not an object, or has
                        // no propId, throws and ends the parse with -1.
                        if (json.has(propsStr)) {
                            String propsMsgStr = json.getString(propsStr);
                            if (propsMsgStr != null && !propsMsgStr.equalsIgnoreCase("")) {
                                JSONArray propsMsgArr = new JSONArray(propsMsgStr);
                                int vip = 0;
                                // 遇到 100004 即停止，否则取最后一个道具ID
                                for (int i = 0; i < propsMsgArr.length(); i++) {
                                    JSONObject propsMsgObj = (JSONObject) propsMsgArr.get(i);
                                    vip = propsMsgObj.getInt(propidStr);
                                    if (vip == 100004) {
                                        break;
                                    }
                                }
                                myProfile.setVip(vip);
                            }
                        }
                        // Medals from userMedal come first and userMedalList entries are appended
                        // after them, so that order is kept in the final list. If neither key
                        // exists, the profile's medal list is left as it was.
                        ArrayList<UserMedal> medalList = null;

                        if (json.has(userMedalStr)) {
                            String mMedalListStr = json.getString(userMedalStr);
                            if (mMedalListStr != null) {
                                medalList = HtmlParser.parseUserMedals(mMedalListStr);
                            }
                        }

                        if (json.has(userMedalListStr)) {
                            String medalListString = json.getString(userMedalListStr);
                            if (medalList == null) {
                                medalList = HtmlParser.parseUserMedals(medalListString);
                            } else {
                                ArrayList<UserMedal> medalList2 = HtmlParser.parseUserMedals(medalListString);
                                medalList.addAll(medalList2);
                            }
                        }

                        if (medalList != null) {

                            myProfile.setMedalList(medalList);

                        }

                        // Runs after the main fields are filled and before the no-wear medals,
                        // with the same data object that the fields above were read from.
                        RoomNodeBinder.bindProfile(myProfile, json);

                        ArrayList<UserMedal> mNoWearMedalList = null;

                        // Worn and unworn medals use different HtmlParser methods. The no-wear
                        // list is only replaced when its key is present.
                        if (json.has(noWearMedalListStr)) {
                            String noWearMedalListString = json.getString(noWearMedalListStr);
                            if (noWearMedalListString != null) {
                                mNoWearMedalList = HtmlParser.parseMedalsDefault(noWearMedalListString);
                            }
                        }
                        if (mNoWearMedalList != null) {
                            myProfile.setNoWearMedalList(mNoWearMedalList);
                        }

                        JSONObject lastHandUserObj = json.optJSONObject("lastHandUser");
                        if (lastHandUserObj != null) {
                            // optJSONObject gives null when lastHandUser is absent or not an
                            // object; lastHandUser is then left as it was.
                            myProfile.lastHandUser = new UserProfile();
                            // opt* reads make missing sub-fields "" or 0 instead of throwing, so a
                            // partial lastHandUser object still yields a UserProfile.
                            myProfile.lastHandUser.setNickName(lastHandUserObj.optString(nicknameStr));
                            myProfile.lastHandUser.setSex(lastHandUserObj.optInt(genderStr));
                            myProfile.lastHandUser.setPortraitUrl(lastHandUserObj.optString(ProtraitUrlPathStr));
                            myProfile.lastHandUser.setUserId(lastHandUserObj.optLong(userIdStr));
                        }

                        if (json.has(microphoneRoomInfoStr)) {
                            String micInfoString = json.getString(microphoneRoomInfoStr);
                            // The mic-room object goes through Gson instead of manual reads, so
                            // its field mapping depends on MicRoomInfo's own declaration.
                            MicRoomInfo micRoomInfo = GsonUtil.fromJson(micInfoString, MicRoomInfo.class);

                            myProfile.setMicRoomInfo(micRoomInfo);
                        }

                        if(json.has(heightStr)){
                            // height is kept as text, while trade uses getInt, which throws on a
                            // non-numeric value and ends the parse with -1.
                            myProfile.height = json.getString(heightStr);
                        }

                        if(json.has(tradeStr)){
                            myProfile.trade = json.getInt(tradeStr);
                        }

                        // The label list replaces any earlier one whenever the key is present.
                        // parseLabelList never returns null, so the size log that follows gets a
                        // list, possibly an empty one.
                        if(json.has(labelStr)){
                            String labelList = json.getString(labelStr);
                            ArrayList<LabelDTO> labels=null;
                            if(labelList!=null){
                                labels=parseLabelList(labelList);
                            }

                            myProfile.labelList=labels;

                            Log.logDoTaskMsgIn(TAG,"mMyprofile.labelList = "+myProfile.labelList.size());
                        }

                        // Reached only when code is 0, data exists and no step above threw, so
                        // subclasses are told about complete parses only.
                        onProfileParsed(myProfile);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }


    /**
     * Empty hook for subclasses; parseBody calls it with the raw response before building any
     * JSON.
     */
    protected void onParseStart(String jsonString){

    }

    /**
     * Empty hook for subclasses, given the filled myProfile once the data object has been fully
     * parsed.
     */
    protected void onProfileParsed(NameCardInfo userProfile){

    }

}
