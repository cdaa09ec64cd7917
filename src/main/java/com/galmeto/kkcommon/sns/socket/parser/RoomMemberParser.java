/*
 * Turns a room-member socket message into a RoomMember plus room-level data: online and guest
 * counts, entry source, sort indexes, the user's car and a medal flag. parseRoomMember must run
 * before the getters, which otherwise return the constructor's empty member and zero values. Most
 * profile fields come from the nested userInfo JSON string, while counts, enterFrom, carInfo and
 * sort indexes are read from the outer message. Parsing may also write the stealth id and name
 * into the shared CommonSetting instance.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMemberParser extends SocketBaseParser {
    private RoomMember mUser;
    private int mUserCount; //房间在线人数
    private int mGuestCount; //游客人数
    private Car mCar;
    private int mSortIndex;
    private int frontSortIndex;

    private int from;

    /**
     * Becomes true only when the user's medal string parses to a non-empty JSON array; otherwise
     * it stays false.
     */
    private boolean hasMedal;

    private final String logTag = "RoomMemberParser";

    public int getFrontSortIndex() {
        return this.frontSortIndex;
    }

    public boolean hasMedal() {
        return hasMedal;
    }

    public RoomMemberParser(JSONObject json) {
        super(json);
        mUser = new RoomMember();
    }

    public int getUserCount() {
        return mUserCount;
    }

    /**
     * Returns the same online count as getUserCount.
     */
    public int getMemberCount() {
        return mUserCount;
    }

    public void parseRoomMember() {
        mUserCount = getInt("userCount");
        mGuestCount = getInt("guestCount");
        from = getInt("from");
        mUser.setPotential(getBoolean("potential"));
        mUser.setSponsorUser(getBoolean("isSponsorUser"));
        mUser.setPkKing(getBoolean("isPKEndKing"));

        mUser.pathPrefix = getString("pathPrefix");
        String userInfo = getString("userInfo");
        // Without userInfo, only the counts, the three flags, the path prefix and a positive
        // userId are kept; the car, sort indexes and medal flag keep their defaults.
        if (TextUtils.isEmpty(userInfo)) {
            if (getLong("userId") > 0) {
                mUser.setUserId(getLong("userId"));
            }
            return;
        }
        try {
            JSONObject user = new JSONObject(userInfo);
            // 粉丝团名称
            mUser.fanClubName = user.optString("fanClubName");
            // 勋章
            mUser.nameplateAppURL = user.optString("nameplateAppURL");
            // 粉丝亲密度等级
            mUser.fanIntimacyLevel = user.optInt("fanIntimacyLevel");
            // 粉丝团长id
            mUser.fanActorId = user.optLong("fanActorId");
            mUser.roomId = getLong("contribution");
            if (user.has("userId")) {
                mUser.setUserId(user.getInt("userId"));
            }
            if (!TextUtils.isEmpty(getString("enterFrom"))) {
                mUser.setEnterFrom(getString("enterFrom"));
            }
            if (user.has("actorLevel")) {
                mUser.actorLevel = (user.getInt("actorLevel"));
            }
            mUser.setRichLevel(user.optInt("richLevel"));
            if (user.has("portrait") && user.getString("portrait") != null) {
                // The URL is the global portrait base, then the path, then the fixed "!60" suffix.
                // For example, the path "a/b.jpg" becomes base + "a/b.jpg!60".
                mUser.setPortraitUrl(Global.getPortraitBase() + user.getString("portrait") + "!60");
            }
            // A missing gender defaults to 1.
            if (user.has("gender")) {
                mUser.setSex(user.getInt("gender"));
            } else {
                mUser.setSex(1);
            }
            int starLevel = user.optInt("starLevel");
            mUser.setStarLevel(starLevel);

            int actorTag = user.optInt("actorTag");
            mUser.setActorTag(actorTag);
            if (user.has("nickname")) {
                mUser.setNickName(user.getString("nickname"));
            }
            if (user.has("isRoomAdmin")) {
                mUser.setRank(user.getInt("isRoomAdmin"));
            }

            // The nickname falls back to the numeric user id as text, so the log line below and
            // later readers see a non-null name.
            if (mUser.getNickName() == null)
                mUser.setNickName("" + mUser.getUserId());

            Log.logDoTaskMsgIn(logTag, getString("enterFrom") + " From" + mUser.getNickName() + " " + mUser.getRichLevel());

            mUser.setSuperMysType(user.optInt("xmanType", 0));

            if (user.has("isMys"))
                mUser.setMys(user.getInt("isMys") == 1);
            // isMys is set just above and must be read first. When the user is mys and originalId
            // equals the logged-in user's id from CommonSetting, the member's shown id and
            // nickname are stored as that user's stealth id and name.
            if (user.has("originalId")) {
                long userId = user.getLong("originalId");
                mUser.mysUserId = userId;
                if (mUser.isMys() && userId == CommonSetting.getInstance().getUserId()) {
                    CommonSetting.getInstance().setStealthId(mUser.getUserId());
                    CommonSetting.getInstance().setStealthName(mUser.getNickName());
                }
            }

            if (user.has("platform"))
                mUser.mountLevel = (user.getInt("platform"));

            if (user.has("identity")) {
                mUser.identity = user.getInt("identity");
            }

            // validId holds a JSON object encoded as a string, so it is parsed a second time; each
            // of its keys is copied only when present.
            if (user.has("validId")) {
                String validIdStr = user.getString("validId");
                if (!TextUtils.isEmpty(validIdStr)) {
                    JSONObject luckId = new JSONObject(validIdStr);
                    if (luckId.has("id"))
                        mUser.luckId = (luckId.getInt("id"));
                    if (luckId.has("idType"))
                        mUser.luckidType = (luckId.getInt("idType"));
                    if (luckId.has("newIdType"))
                        mUser.luckNewIdType = (luckId.getInt("newIdType"));
                    if (luckId.has("isLight"))
                        mUser.luckidIslight = (luckId.getInt("isLight"));
                    if (luckId.has("backIcon"))
                        mUser.backIcon = (luckId.getString("backIcon"));
                    if (luckId.has("iconType"))
                        mUser.iconType = luckId.getInt("iconType");
                }
            }

            // propList is likewise a string-encoded JSON array, and Util.findTargetCode derives
            // the VIP value from it.
            if (user.has("propList")) {
                String propList = user.getString("propList");
                if (!TextUtils.isEmpty(propList)) {
                    JSONArray propArray = new JSONArray(propList);
                    mUser.setVip(Util.findTargetCode(propArray));
                }
            }
            // Car data comes from the outer message, not from userInfo; a null, empty or
            // whitespace-only string leaves mCar null.
            String carInfo = getString("carInfo");
            Log.logDoTaskMsgIn(logTag, "carInfoStr = " + carInfo);
            if (carInfo != null && !TextUtils.isEmpty(carInfo.trim())) {
                mCar = new Car();
                JSONObject jcar = new JSONObject(carInfo);
                mCar.id = jcar.optInt("id");
                if (jcar.has("name"))
                    mCar.name = jcar.getString("name");
                if (jcar.has("carPhotoUrl"))
                    mCar.photoUrl = jcar.getString("carPhotoUrl");
            }
            mSortIndex = getInt("sortIndex");
            frontSortIndex = getInt("frontSortIndex");
            if (user.has("medal")) {
                String medalStr = user.getString("medal");
                if (!TextUtils.isEmpty(medalStr)) {
                    JSONArray medalArray = new JSONArray(medalStr);
                    if (medalArray.length() > 0) {
                        hasMedal = true;
                    }
                }
            }

            // Binds further profile fields using pathPrefix, which was read from the outer message
            // before userInfo was checked.
            RoomNodeBinder.bindProfileWithPath(mUser, user, mUser.pathPrefix);

            // 特殊用户类型
            if (user.has("specialType")) {
                mUser.setSpecialType(user.getInt("specialType"));
            }

            if (user.has("bLevel")) {
                // bLevel is a string body handed to LevelNodeParser, and the resulting level node
                // is stored on the member.
                String bLevel = user.getString("bLevel");
                if(!TextUtils.isEmpty(bLevel)){
                    LevelNodeParser levelNodeParser = new LevelNodeParser();
                    levelNodeParser.parseBody(bLevel);
                    mUser.setLevelNode(levelNodeParser.getLevelNode());
                }
            }

        } catch (JSONException e) {
            // On malformed JSON, parsing stops at the failing field: values assigned before it
            // stay on the member and later ones keep their defaults.
            e.printStackTrace();
        }
    }

    public RoomMember getMember() {
        return mUser;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    public Car getCar() {
        return mCar;
    }

    /**
     * Alias of getCar.
     */
    public Car getCarInfo() {
        return mCar;
    }
    public int getFrom() {
        return from;
    }

    public int getGuestCount() {
        return mGuestCount;
    }
}
