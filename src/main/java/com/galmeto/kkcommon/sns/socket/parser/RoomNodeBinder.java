/*
 * Copies fields from socket JSON into RoomNode and UserProfile objects. bindRoomNode reads ids
 * from the node's nested validId string, then parses its userInfo string and passes that object
 * through bindRoomNodeLevels and bindExtraFields. Profile binding runs bindProfileLevels and then
 * bindIntimacyAndProps, with an int that picks plain or "s"-prefixed key names through
 * getOptValueWithPrefix. Nobility levels come from OpenPlatformMagic in the platform branch, and
 * otherwise from the count of the medal with id 2. Prop lists are parsed with Gson, and each image
 * URL is joined to a path prefix.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkbasiclib.struct.UserInRoom;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomNodeBinder {

    /**
     * validId and userInfo are JSON objects stored as strings. A validId that is not valid JSON,
     * or a userInfo that is missing or not valid JSON, makes the JSONObject constructor throw
     * JSONException to the caller, after the fields read so far are already written to roomNode.
     */
    public static void bindRoomNode(RoomNode roomNode, JSONObject jsonObject) throws JSONException {
        roomNode.roomId = jsonObject.optLong("roomId");
        roomNode.userId = jsonObject.optLong("userId");
        String validId = jsonObject.optString("validId");
        if (!TextUtils.isEmpty(validId)) {
            JSONObject object = new JSONObject(validId);
            roomNode.luckId = object.optInt("id");
            roomNode.luckIdType = object.optInt("idType");
            roomNode.luckNewIdType = object.optInt("newIdType");
            roomNode.luckIdIsLight = object.optInt("isLight");
            roomNode.backIcon = object.optString("backIcon");
            roomNode.iconType=object.optInt("iconType");
        }
        // This runs after the validId block, so a missing luckyId keeps the id that validId
        // supplied, or sets luckId to 0 when there was no validId.
        roomNode.luckId = jsonObject.optInt("luckyId", TextUtils.isEmpty(validId) ? 0 : roomNode.luckId);
        roomNode.contribution = jsonObject.optLong("totalConsume");
        String userInfo = jsonObject.optString("userInfo");
        roomNode.hvScore=jsonObject.optLong("hvScore");

        JSONObject userInfoObj = new JSONObject(userInfo);
        roomNode.avatar = userInfoObj.optString("portrait_path_128");
        roomNode.roomName = userInfoObj.optString("nickname");
        roomNode.sex = userInfoObj.optInt("gender", 1);
        // bindExtraFields then sets intimacyLevel. When userPropList is non-empty it also parses
        // the prop list again and sets it a second time, using the same unprefixed pathPrefix key.
        bindRoomNodeLevels(roomNode, userInfoObj);
        bindExtraFields(roomNode, userInfoObj, null);
    }

    /**
     * Prefixes 1 and 2 need a non-empty key, or substring throws; any other prefix value keeps the
     * key unchanged. For a String default the result comes from optString, so a missing key gives
     * "" rather than defaultVal. Otherwise the stored object is returned unchecked, and defaultVal
     * is used only when the key is absent; a stored value of another type fails with
     * ClassCastException where the caller uses it as T.
     */
    static <T> T getOptValueWithPrefix(JSONObject json, String key, int prefix,
                                       T defaultVal) {
        if (prefix == 0) {
            //no prefix
        } else if (prefix == 1) {
            //key = "test" -> sTest
            key = "s" + key.substring(0, 1).toUpperCase(Locale.US) + key.substring(1);
        } else if (prefix == 2) {
            //key = "test" -> dTest
            key = "d" + key.substring(0, 1).toUpperCase(Locale.US) + key.substring(1);
        }

        if (defaultVal instanceof String) {
            return ((T) json.optString(key));
        }
        Object obj = json.opt(key);
        return obj == null ? defaultVal : ((T) obj);
    }

    /**
     * Computes levels without storing them. The callback receives the open platform id, the rich
     * level merged with the external actor flags, and the nobility value; with a null cb the
     * result is dropped. In the non-platform branch medalList must be an ArrayList, because it is
     * cast to one.
     */
    public static void bindLevels(JSONObject json, List<UserMedal> medalList, Callback3<Integer, Integer, Integer> cb) {
        int externalNobelFlags = json.optInt("externalNobalLevel", 0);
        int openPlatform = json.optInt("openPlatform");
        int externalActorFlags = json.optInt("externalUserLevel", 0);
        int richLevel = json.optInt("richLevel");
        if (OpenPlatformMagic.isPlatformId(openPlatform)) {
            // When no medal with id 2 is found, the raw externalNobalLevel value stays as the
            // result.
            externalNobelFlags = OpenPlatformMagic.getPlatformFlags(openPlatform, externalNobelFlags);
        } else {
            UserMedal userMedal = UserMedal.findByMedalId((ArrayList<UserMedal>) medalList, 2);
            if (userMedal != null) {
                externalNobelFlags = userMedal.getCount();
            }
        }

        if (cb != null) {
            cb.accept(openPlatform, OpenPlatformMagic.mergeFlags(openPlatform, externalActorFlags, richLevel), externalNobelFlags);
        }
    }

    /**
     * Uses unprefixed keys; a non-empty pathPrefix overrides the one read from json.
     */
    static void bindExtraFields(Object obj, JSONObject json, String pathPrefix) {
        bindIntimacyAndProps(obj, json, 0, pathPrefix);
    }

    /**
     * Medals from userMedal come first and those from userMedalList are appended after them. The
     * list is set only when at least one of these keys exists, so otherwise the profile keeps its
     * old medals.
     */
    private static void bindProfileLevels(UserProfile profile, JSONObject json, int prefix) {
        int externalNobelFlags = getOptValueWithPrefix(json, "externalNobalLevel", prefix, 0);
        int openPlatform = getOptValueWithPrefix(json, "openPlatform", prefix, 0);
        int externalActorFlags = getOptValueWithPrefix(json, "externalUserLevel", prefix, 0);
        int richLevel = getOptValueWithPrefix(json, "richLevel", prefix, 0);

        String userMedalListStr = json.has("userMedal") ? getOptValueWithPrefix(json, "userMedal", prefix, "") : null;
        ArrayList<UserMedal> medalList = null;
        if (userMedalListStr != null) {
            medalList = HtmlParser.parseUserMedals(userMedalListStr);
        }
        if (json.has("userMedalList")) {
            userMedalListStr = getOptValueWithPrefix(json, "userMedalList", prefix, "");
            if (medalList == null) {
                medalList = HtmlParser.parseUserMedals(userMedalListStr);
            } else {
                medalList.addAll(HtmlParser.parseUserMedals(userMedalListStr));
            }
        }
        if (medalList != null) {
            profile.setMedalList(medalList);
        }
        profile.setOpenPlatform(openPlatform);
        // Reads the platform back from the profile, so setOpenPlatform must run first.
        profile.setRichLevel(OpenPlatformMagic.mergeFlags(profile.getOpenPlatform(), externalActorFlags, richLevel));
        profile.maxRichLevel = getOptValueWithPrefix(json, "maxRichLevel", prefix, 0);
        if (profile.isOtherPlatform()) {
            profile.setNobalLevel(OpenPlatformMagic.getPlatformFlags(profile.getOpenPlatform(), externalNobelFlags));
        } else {
            // If the medal list has no id 2, the profile keeps its previous nobility level.
            UserMedal userMedal = UserMedal.findByMedalId(profile.getMedalList(), 2);
            if (userMedal != null) {
                profile.setNobalLevel(userMedal.getCount());
            }
        }
    }

    /**
     * Reads only unprefixed keys. An empty or absent userMedalList leaves the node's medals as
     * they were. Outside the platform branch, a node with no medal of id 2 keeps its nobility
     * level.
     */
    public static void bindRoomNodeLevels(RoomNode roomNode, JSONObject userInfoObj) {
        String userMedal = userInfoObj.optString("userMedalList");
        if (!TextUtils.isEmpty(userMedal)) {
            roomNode.setMedalList(HtmlParser.parseUserMedals(userMedal));
        }
        roomNode.openPlatform = userInfoObj.optInt("openPlatform");

        int richLevel = userInfoObj.optInt("richLevel");
        int externalNobelFlags = userInfoObj.optInt("externalNobalLevel", 0);
        int externalActorFlags = userInfoObj.optInt("externalUserLevel", 0);
        roomNode.richLevel = OpenPlatformMagic.mergeFlags(roomNode.openPlatform, externalActorFlags, richLevel);

        if (OpenPlatformMagic.isPlatformId(roomNode.openPlatform)) {
            roomNode.nobalLevel = OpenPlatformMagic.getPlatformFlags(roomNode.openPlatform, externalNobelFlags);
        } else {
            UserMedal userMedal1 = UserMedal.findByMedalId(roomNode.getMedalList(), 2);
            if (userMedal1 != null) {
                roomNode.nobalLevel = userMedal1.getCount();
            }
        }

        // userPropList must hold a JSON array string, or Gson throws. The list is set only when
        // non-empty.
        ArrayList<UserPropBean> userPropList = new ArrayList<>();
        if (userInfoObj.has("userPropList")) {
            JsonElement jsonElement = JsonParser.parseString(userInfoObj.optString("userPropList"));
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            UserPropBean userPropBean;
            if (jsonArray != null) {
                for (JsonElement element : jsonArray) {
                    userPropBean = GsonUtil.fromJson(element, UserPropBean.class);
                    userPropBean.setLargeUrl(
                            Util.concatPath(
                                    getOptValueWithPrefix(userInfoObj, "pathPrefix", 0, ""),
                                    userPropBean.getLargeUrl()));
                    userPropBean.setSmallUrl(
                            Util.concatPath(
                                    getOptValueWithPrefix(userInfoObj, "pathPrefix", 0, ""),
                                    userPropBean.getSmallUrl()));
                    userPropList.add(userPropBean);
                }
            }
        }
        if (userPropList.size() > 0)
            roomNode.setUserPropList(userPropList);
    }

    /**
     * Reads "s"-prefixed keys such as sRichLevel, sIntimacyLevel and sPathPrefix.
     */
    public static void bindProfileAlt(UserProfile profile, JSONObject json) {
        bindProfileLevels(profile, json, 1);
        bindIntimacyAndProps(profile, json, 1, null);
    }

    public static void bindProfile(UserProfile profile, JSONObject json) {
        bindProfileLevels(profile, json, 0);
        bindExtraFields(profile, json, null);
    }

    /**
     * A non-empty pathPrefix replaces the json pathPrefix key when the prop image URLs are built.
     */
    public static void bindProfileWithPath(UserProfile profile, JSONObject json, String pathPrefix) {
        bindProfileLevels(profile, json, 0);
        bindExtraFields(profile, json, pathPrefix);
    }

    /**
     * A null array leaves guestInfoList untouched, while an empty one replaces it with an empty
     * list. Each entry must be a JSON object: optJSONObject gives null for any other entry, and
     * the next read throws NullPointerException.
     */
    public static void bindGuestList(RoomNode roomNode, JSONArray guestInfoList) {
        if (guestInfoList != null) {
            List<UserInRoom> userInRoomList = new ArrayList<>();
            JSONObject jsonObject;
            UserInRoom userInRoom;
            for (int i = 0; i < guestInfoList.length(); i++) {
                jsonObject = guestInfoList.optJSONObject(i);
                userInRoom = new UserInRoom();
                userInRoom.userId = jsonObject.optLong("userId");
                userInRoom.nickname = jsonObject.optString("nickname");
                userInRoom.gender = jsonObject.optInt("gender");
                userInRoom.portrait = jsonObject.optString("portrait");
                userInRoom.position = jsonObject.optInt("position");
                userInRoomList.add(userInRoom);
            }
            roomNode.guestInfoList = userInRoomList;
        }
    }

    /**
     * intimacyLevel is 0 when absent. The parsed values are stored only on a UserProfile or a
     * RoomNode; for any other obj they are dropped. When pathPrefix is empty, the prefixed
     * pathPrefix key is read instead, giving "" when absent.
     */
    static void bindIntimacyAndProps(Object obj, JSONObject json, int prefix, String pathPrefix) {
        ArrayList<UserPropBean> userPropList = new ArrayList<>();
        if (json.has("userPropList")) {
            JsonElement jsonElement = JsonParser.parseString(json.optString("userPropList"));
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            UserPropBean userPropBean;
            if (jsonArray != null) {
                for (JsonElement element : jsonArray) {
                    userPropBean = GsonUtil.fromJson(element, UserPropBean.class);
                    userPropBean.setLargeUrl(
                            Util.concatPath(
                                    TextUtils.isEmpty(pathPrefix) ? getOptValueWithPrefix(json, "pathPrefix", prefix, "") : pathPrefix,
                                    userPropBean.getLargeUrl()));
                    userPropBean.setSmallUrl(
                            Util.concatPath(
                                    TextUtils.isEmpty(pathPrefix) ? getOptValueWithPrefix(json, "pathPrefix", prefix, "") : pathPrefix,
                                    userPropBean.getSmallUrl()));
                    userPropList.add(userPropBean);
                }
            }
        }
        // Tested first, so a UserProfile subtype such as RoomInfo from RoomOwnerParser takes this
        // branch.
        if (obj instanceof UserProfile) {
            UserProfile userProfile = (UserProfile) obj;
            userProfile.intimacyLevel = getOptValueWithPrefix(json, "intimacyLevel", prefix, 0);
            if (!userPropList.isEmpty())
                userProfile.setUserPropList(userPropList);
        } else if (obj instanceof RoomNode) {
            RoomNode roomNode = (RoomNode) obj;
            roomNode.intimacyLevel = getOptValueWithPrefix(json, "intimacyLevel", prefix, 0);
            if (!userPropList.isEmpty())
                roomNode.setUserPropList(userPropList);
        }
    }
}
