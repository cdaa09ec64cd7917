/*
 * Builds the request URLs the app sends to its HTTP API, one static method per request, each
 * returning a finished string. The usual path is createBaseParams for the shared platform, app,
 * source and version fields, then a FuncTag and call-specific fields put into the same JSONObject,
 * then toString, encodeUrlParam and concatenation onto a server base from MeshowServerConfig. Most
 * methods that send the login token call isTokenMissing first and return null when it is true, so
 * callers must handle a null URL. Some methods produce a CDN URL instead, through
 * CdnRequestBuilder or a hand-built path of name-value segments, depending on
 * ReleaseConfig.isAutoUpdate and, for some, a caller flag or a ColumnItem.cdnState. The class
 * keeps no state of its own; user id, token and source code are read from the CommonSetting
 * singleton on every call, and a few methods add an "sv" value from SecurityFunctionsUtil.sign
 * after every other field is in place.
 */
package com.galmeto.meshow.room.sns;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.CdnRequestBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.SecurityFunctionsUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.magic.Magic;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.AccountAppealData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HtmlRequestFormer {

    /**
     * Guarded builder: when isTokenMissing() is true nothing is built and null is returned.
     * Otherwise the target actor and the caller's uType, sent as "type", join the current user's
     * id and token. Example: actorId 9 and uType 1 give a JSON body holding "FuncTag":20031009,
     * "actorId":9 and "type":1 after the four base fields.
     */
    public static String getActorRelationUrl(long actorId, int uType) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20031009);
                jsonObject.put("actorId", actorId);
                jsonObject.put("type", uType);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                // Only a JSONException from put is expected here; it is printed and the method
                // carries on, so the URL is built from the fields put before the failing one. Most
                // builders below catch and continue the same way.
                e.printStackTrace();
            }
            // The JSON text is URL-encoded before it is appended because braces, quotes, colons
            // and commas cannot stand raw in the URL; for instance {"a":1} is appended as
            // %7B%22a%22%3A1%7D. The server base itself is appended as is.
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * No token guard, so a URL is returned even for a guest. The token is put as read, and
     * org.json's put with a null value removes the key, so a null token leaves "token" out while
     * an empty one is sent as "". sort goes out as "sortType", beside the topic, the start/offset
     * window and dataType.
     */
    public static String getTopicNewsListUrl(int sort,
                                             long topicId,
                                             int start,
                                             int offset,
                                             int dataType) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006023);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("sortType", sort);
            jsonObject.put("topicId", topicId);
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
            jsonObject.put("dataType", dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Unguarded like getTopicNewsListUrl; newsType is sent under the plain key "type", with the
     * start and offset paging pair passed through unchanged.
     */
    public static String getNewsByTypeUrl(int start,
                                          int offset,
                                          int newsType) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006022);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
            jsonObject.put("type", newsType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Builds a search URL for guests as well: the token is added only when isTokenMissing() is
     * false, and content only when it is neither null nor empty, so an empty query sends just the
     * sort type and the window. type is sent as "sortType".
     */
    public static String getNewsSearchUrl(int type, String content, int start, int offset) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006024);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing()) {
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            }
            if (!TextUtils.isEmpty(content))
                jsonObject.put("content", content);
            jsonObject.put("sortType", type);
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
        } catch (Exception e) {
            // This catch takes any Exception rather than only JSONException, so any runtime
            // failure while filling the object is printed and the partial object is still encoded
            // and returned.
            e.printStackTrace();
        }
        String url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Unguarded and without user fields; pageIndex is sent with a fixed countPerPage of 20.
     */
    public static String getPageIndexUrl(int pageIndex) {
        String url = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51100105);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("countPerPage", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Sends the current user's id without a token and without the guard, so a URL is produced
     * whatever id CommonSetting holds at the time.
     */
    public static String getUserStatusUrl() {
        JSONObject jsonObject = createBaseParams();
        String url = null;
        try {
            jsonObject.put("FuncTag", 51140107);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * The user id comes from the argument, not from CommonSetting, so any user can be named; no
     * token is attached and no guard applies.
     */
    public static String getUserDetailUrl(long userId) {
        String url = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50008027);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Guarded. The argument named userId is sent as "gameId", and only when it is positive; 0
     * leaves the key out, so the body then holds only the base fields, FuncTag and the current
     * user's id and token.
     */
    public static String getGameUrl(long userId) {
        String getUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51070305);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                if (userId > 0) {
                    jsonObject.put("gameId", userId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getUrl;
    }

    /**
     * Guarded; the argument named userId is sent as "newsId", while "userId" carries the current
     * user from CommonSetting.
     */
    public static String getNewsDetailUrl(long userId) {
        String getUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006003);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("newsId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getUrl;
    }

    /**
     * Guarded. actorId and guardId keep their names, time is sent as "period" and type as
     * "isDiscount".
     */
    public static String getGuardBuyUrl(long actorId, long guardId, int time, int type) {
        String getUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20031002);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("actorId", actorId);
                jsonObject.put("guardId", guardId);
                jsonObject.put("period", time);
                jsonObject.put("isDiscount", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getUrl;
    }

    /**
     * Guarded; newsIds is a single caller-formatted string, not a JSON array, and is left out when
     * null or empty. The catch takes any Exception.
     */
    public static String getNewsStatusUrl(String newsIds) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006025);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                if (!TextUtils.isEmpty(newsIds))
                    jsonObject.put("newsIds", newsIds);
            } catch (Exception e) {
                e.printStackTrace();
            }


            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Guarded; id is sent as "deviceUId". Because put with null removes a key, a null id leaves
     * the field out rather than sending a JSON null.
     */
    public static String getDeviceBindUrl(String id) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50001028);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("deviceUId", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; sends the token without a user id, and a null token simply leaves the "token" key
     * out.
     */
    public static String getTopicActionUrl(long topicId) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006029);
            jsonObject.put("topicId", topicId);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Guarded; startTime and endTime are passed through as given, with no unit conversion or range
     * check, alongside pageIndex.
     */
    public static String getTimeRangeListUrl(long startTime, long endTime, int pageIndex) {
        String timeRangeListUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10005005);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("startTime", startTime);
                jsonObject.put("endTime", endTime);
                jsonObject.put("pageIndex", pageIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timeRangeListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return timeRangeListUrl;
    }

    /**
     * Guarded; the body is just the base fields, FuncTag and the current user's id and token.
     * getUserSessionUrl, getUserActivityUrl, getBankStatusUrl, getAccountBindStatusUrl and
     * getTokenSyncUrl build the same shape under other FuncTags.
     */
    public static String getAccountInfoUrl() {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011305);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Guarded, yet it sends only the token and the actor id, not the current user id.
     */
    public static String getActorInfoUrl(long actor) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50001019);
                jsonObject.put("actorId", actor);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded paged list with a caller-chosen page size; no user fields are sent.
     */
    public static String getMusicPageUrl(int pageIndex, int countPerPage) {
        String url = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51060302);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Sends nothing beyond the base fields and FuncTag, so the current user is not named in the
     * body.
     */
    public static String getUnreadCountUrl() {
        String getUnreadCountUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51090305);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getUnreadCountUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getUnreadCountUrl;
    }

    /**
     * Chooses between two URL forms that share the FuncTag and the same three values. The CDN form
     * is used only when isAutoUpdate is false and the caller passes queryCDN true; any other
     * combination builds the API form, e.g. isAutoUpdate false with queryCDN false. Neither form
     * sends a token, so no guard is applied.
     */
    public static String getRankUrl(int type, int slot, int count, boolean queryCDN) {
        String rankListUrl = null;

        // Both conditions must hold; CdnRequestBuilder then assembles the URL from the FuncTag,
        // the three params and the mode string "M/3".
        if (!ReleaseConfig.isAutoUpdate && queryCDN) {
            //from CDN
            rankListUrl = CdnRequestBuilder.newBuilder()
                    .funcTag(10002004)
                    .param("rankType", type)
                    .param("count", count)
                    .param("slotType", slot)
                    .mode("M/3")
                    .build();
        } else {
            // API form: the same names and values as the CDN params, put into the base object and
            // encoded onto the HTTP server base.
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10002004);
                jsonObject.put("rankType", type);
                jsonObject.put("count", count);
                jsonObject.put("slotType", slot);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            rankListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return rankListUrl;
    }

    /**
     * Unguarded; the token is added only when isTokenMissing() is false, so a guest still gets a
     * URL carrying just the user id from CommonSetting.
     */
    public static String getRecentVisitUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20000402);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing())
                jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Both filters are optional: type goes out as "propType" and giftId as "propId", each only
     * when positive. Example: type 0 and giftId 5 send "propId":5 and no "propType".
     */
    public static String getPropListUrl(int type, int giftId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51160000);
            if (type > 0)
                jsonObject.put("propType", type);
            if (giftId > 0)
                jsonObject.put("propId", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    /**
     * Target user from the argument; no token and no guard.
     */
    public static String getUserAchievementUrl(long userId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10005019);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Same shape as getUserAchievementUrl under a different FuncTag: the argument's user id, no
     * token.
     */
    public static String getUserBindUrl(long userId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51040103);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; only the current user's id and token are sent.
     */
    public static String getSessionCheckUrl() {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10005057);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; the argument named gameId is sent as "familyId", together with the caller's page
     * index and page size.
     */
    public static String getFamilyMembersUrl(long gameId, int pageIndex, int countPerPage) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070107);
            jsonObject.put("familyId", gameId);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    /**
     * Guarded. sizeInPage is sent as "perPageCount" and pageNum as "curPage". Each time bound is
     * sent only when positive, so 0 means not given. Example: hisStartTime 0 and lastTime 1500 put
     * "lastReadTime":1500 and no "startTime".
     */
    public static String getMessageListUrl(int sizeInPage, int pageNum, int msgType, long hisStartTime, long lastTime) {
        String getMessagesUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50006104);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("perPageCount", sizeInPage);
                jsonObject.put("curPage", pageNum);
                jsonObject.put("msgType", msgType);
                if (hisStartTime > 0) {
                    jsonObject.put("startTime", hisStartTime);
                }
                if (lastTime > 0) {
                    jsonObject.put("lastReadTime", lastTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getMessagesUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return getMessagesUrl;
    }


    /**
     * Guarded; start and offset pass through unchanged with the current user's id and token.
     */
    public static String getGuardListUrl(int start, int offset) {
        String getUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20031010);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("start", start);
                jsonObject.put("offset", offset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getUrl;
    }

    /**
     * Guarded. type is copied into "openPlatform" only for the two values the switch lists, 1 and
     * 20; any other value sends the request with no "openPlatform" key at all.
     */
    public static String getBindPlatformUrl(int type) {
        String getUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10001010);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                // The switch has no default branch, and the listed values are written through as
                // they are rather than mapped to other numbers.
                switch (type) {
                    case 1:
                        jsonObject.put("openPlatform", 1);
                        break;
                    case 20:
                        jsonObject.put("openPlatform", 20);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }


        return getUrl;
    }

    /**
     * Unguarded and without a token; feedbackContent is sent as "content", and a null value
     * removes the key.
     */
    public static String getFeedbackUrl(String feedbackContent) {
        String getLoginUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51140108);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());

            jsonObject.put("content", feedbackContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getLoginUrl;
    }

    /**
     * Guarded; gameType is sent as "gameId" and competitionId as "competitionType".
     */
    public static String getCompetitionUrl(int gameType, int competitionId) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51070304);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("gameId", gameType);
                jsonObject.put("competitionType", competitionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * Guarded; the target id comes from the argument while the token is the current user's.
     */
    public static String getUserLookupUrl(long userId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10005037);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    // True when requests that need a login token must not be built.
    private static boolean isTokenMissing() {
        // Short-circuits: when KKCommon.isRecentlyStarted() is true the token is not read.
        // TextUtils.isEmpty treats null and "" alike, so either counts as missing. Guarded
        // builders return null on true; the others use it only to decide whether to add "token".
        return KKCommon.isRecentlyStarted() || TextUtils.isEmpty(CommonSetting.getInstance().getToken());
    }

    /**
     * Unguarded. The "token" key here carries the deviceInfo argument, not CommonSetting's token,
     * and userId comes from the argument.
     */
    public static String getVerifyUrl(long userId, String deviceInfo) {
        String url = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010115);
            jsonObject.put("token", deviceInfo);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Unguarded room lookup by id; no user fields are sent.
     */
    public static String getRoomInfoUrl(long roomId) {
        String getChatHistoryUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10005066);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getChatHistoryUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getChatHistoryUrl;
    }

    /**
     * Two forms for the same FuncTag. The CDN form is used when fromCDN is true and isAutoUpdate
     * is false; its path holds no user segment, so it is the same for every user. The API form
     * adds the current user's id. Example with appId 1, source code 10 and version code 200: web
     * base + "/CDN/output/M/1/I/55000006/P/a-1_c-10_platform-2_v-200/json.js".
     */
    public static String getCdnConfigUrl(boolean fromCDN) {
        String url = null;
        if (fromCDN && !ReleaseConfig.isAutoUpdate) {
            StringBuilder sb = new StringBuilder();
            try {
                // The segments are name-dash-value pairs joined by underscores, in a fixed order:
                // a, c, platform, v.
                sb.append("a").append("-").append(ReleaseConfig.appId);
                sb.append("_").append("c").append("-").append(Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
                sb.append("_").append("platform").append("-").append(2);
                sb.append("_").append("v").append("-").append(Util.getVersionCode());
            } catch (NumberFormatException e) {
                // If Integer.valueOf throws NumberFormatException, appending stops there; with
                // appId 1 the path stays "a-1_c-", and the URL is still built from that shorter
                // path.
                e.printStackTrace();
            }
            // Appends the fixed CDN prefix, the path and "/json.js"; no URL-encoding is applied,
            // since the segments are only names and numbers.
            url = MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/55000006/P/"
                    + sb.toString() + "/json.js";
        } else {
            // API form: base fields plus the current user's id, with no token.
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 55000006);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Picks the form from ReleaseConfig.isAutoUpdate alone: true gives the API form, false the CDN
     * form. Both use the sourceCode argument for "c" when it is non-empty and fall back to the
     * stored source code otherwise.
     */
    public static String getSourceConfigUrl(String sourceCode) {
        String getLoginUrl = null;

        if (ReleaseConfig.isAutoUpdate) {
            // A fresh JSONObject is used instead of createBaseParams because "c" may come from the
            // argument; the other three base keys get the same values createBaseParams would
            // write.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("platform", 2);
                jsonObject.put("a", ReleaseConfig.appId);
                // The conditional mixes an Integer and a String, so the JSON type of "c" changes:
                // an empty sourceCode sends the stored code as a number, e.g. "c":10, while "15"
                // is sent as a string, "c":"15".
                jsonObject.put("c", TextUtils.isEmpty(sourceCode) ? Integer.valueOf(CommonSetting.getInstance().getSourceCode()) : sourceCode);
                jsonObject.put("v", Util.getVersionCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // FuncTag sits in its own try, so a failure while writing the base keys above does not
            // stop it from being added.
            try {
                jsonObject.put("FuncTag", 50001004);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        } else {
            // CDN path in the same a, c, platform, v order as getCdnConfigUrl, but "c" may be the
            // raw sourceCode text. Example: sourceCode "15", appId 1 and version 200 give
            // "a-1_c-15_platform-2_v-200".
            StringBuilder sb = new StringBuilder();
            try {
                sb.append("a").append("-").append(ReleaseConfig.appId);
                sb.append("_").append("c").append("-").append(TextUtils.isEmpty(sourceCode) ? Integer.valueOf(CommonSetting.getInstance().getSourceCode()) : sourceCode);
                sb.append("_").append("platform").append("-").append(2);
                sb.append("_").append("v").append("-").append(Util.getVersionCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Unlike the API branch, the path is not URL-encoded, so the sourceCode text goes into
            // the URL as given.
            getLoginUrl = MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/50001004/P/"
                    + sb.toString() + "/json.js";
        }
        return getLoginUrl;
    }


    /**
     * Unguarded; asks with a fixed "needNums" of 20, adds newsIds only when non-empty, and puts
     * the token as read, so a null token drops the key.
     */
    public static String getRecommendNewsUrl(String newsIds) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006031);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("needNums", 20);
            if (!TextUtils.isEmpty(newsIds))
                jsonObject.put("newsIds", newsIds);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Returns null at once when isTokenMissing() is true. The password is prefixed with "dp=" and
     * passed through Magic.enp before any JSON is built; the result is sent as "dp", uid as "up",
     * and the signature goes in last.
     */
    public static String getSignedLoginUrl(String uid, String password) {
        if (isTokenMissing()) return null;
        String dp = Magic.enp("dp=" + password);
        String getLoginUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("dp", dp);
            jsonObject.put("FuncTag", 40000008);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("up", uid);
            // sign is handed the object after every other field is in place, including "dp" and
            // "up"; a field put after this line would not be in what sign received.
            String ver = SecurityFunctionsUtil.sign(jsonObject);
            // "sv" is added after signing, so the signature value is not part of its own input.
            jsonObject.put("sv", ver);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getLoginUrl;
    }

    /**
     * Unguarded. DeviceInfo.putDeviceInfo writes its fields into the object before sign is called,
     * so they are among the fields handed to sign, and "sv" comes last.
     */
    public static String getDeviceInfoUrl() {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 40000016);
            DeviceInfo.putDeviceInfo(jsonObject);
            jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return url;
    }


    /**
     * Guarded; the argument named roomId is sent as "toUserId". content is added only when
     * non-empty, so an empty comment yields a URL without "content".
     */
    public static String getCommentPostUrl(long roomId, long newsId, String content) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006005);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("toUserId", roomId);
                jsonObject.put("newsId", newsId);
                if (!TextUtils.isEmpty(content))
                    jsonObject.put("content", content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return url;
    }


    /**
     * Guarded; pageIndex is sent with a fixed countPerPage of 20.
     */
    public static String getPagedRecordsUrl(int pageIndex) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10003012);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("countPerPage", 20);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * Guarded. isActor is sent as "status". actorId is attached only when operateType is 0; any
     * other operateType leaves it out, e.g. operateType 1 with actorId 7 sends no "actorId".
     */
    public static String getOperateStatusUrl(int operateType, int isActor, long actorId) {
        String operateStatusUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011008);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                if (CommonSetting.getInstance().getToken() != null)
                    jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("operateType", operateType);
                jsonObject.put("status", isActor);
                if (operateType == 0) {
                    jsonObject.put("actorId", actorId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            operateStatusUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return operateStatusUrl;
    }

    /**
     * Guarded; same shape as getAccountInfoUrl under another FuncTag.
     */
    public static String getUserSessionUrl() {
        String sessionUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10001043);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sessionUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return sessionUrl;
    }

    /**
     * Guarded; the current user's id and token only.
     */
    public static String getUserActivityUrl() {
        String activityUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10004015);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activityUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return activityUrl;
    }

    /**
     * Unguarded; target user from the argument, no token.
     */
    public static String getUserRelationUrl(long userId) {
        String getLoginUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10005052);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return getLoginUrl;
    }

    /**
     * Uses MeshowServerConfig.getHttpServerUrl() for the base instead of HTTP_SERVER.getUrl(), as
     * do getFamilyConfigUrl, getRoomSlotUrl, getAppealStatusUrl, getAppealSubmitUrl and
     * getUserExtraUrl. The body is just the base fields and FuncTag.
     */
    public static String getAccountNoticeUrl() {
        String appealUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010111);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appealUrl = MeshowServerConfig.getHttpServerUrl() + encodeUrlParam(jsonObject.toString());
        return appealUrl;
    }

    /**
     * Guarded; the argument ucId is sent as "resId". getResourceDetailUrl builds the same fields
     * under another FuncTag.
     */
    public static String getResourceUrl(long ucId) {
        String url = null;

        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10004017);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("resId", ucId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; the token is added only when isTokenMissing() is false, so a guest gets a URL
     * with just the family, rank type, slot and user id.
     */
    public static String getFamilyRankUrl(int familyId, int rankType, int slot) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10008003);
            jsonObject.put("familyId", familyId);
            jsonObject.put("rankType", rankType);
            jsonObject.put("slotType", slot);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing())
                jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded list by type with a start and offset window; no user fields.
     */
    public static String getTypedListUrl(int type, int start, int offset) {
        String rankListUrl = null;

        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10002073);
            jsonObject.put("type", type);
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rankListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());


        return rankListUrl;
    }

    /**
     * Guarded. newsType picks the key for textBuffer's text: 1 sends it as "imageMd5", any other
     * value as "mediaMd5", and newsType is also repeated as "mediaType". Media source fields,
     * image URLs, "topic" and "productId" are each optional. Example: newsType 2 with no
     * mediaSource gives "mediaMd5" and "mediaType":2 but no media fields.
     */
    public static String getNewsPublishUrl(UserNews userNews) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006002);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("newsType", userNews.newsType);
                if (userNews.newsType == 1) {
                    jsonObject.put("imageMd5", userNews.textBuffer.toString());
                } else {
                    jsonObject.put("mediaMd5", userNews.textBuffer.toString());
                }
                if (!TextUtils.isEmpty(userNews.content))
                    jsonObject.put("content", userNews.content);
                jsonObject.put("mediaType", userNews.newsType);
                // The three mediaSource fields are added together or not at all.
                if (userNews.mediaSource != null) {
                    jsonObject.put("mediaFrom", userNews.mediaSource.sourceType);
                    jsonObject.put("mediaUrl", userNews.mediaSource.name);
                    jsonObject.put("mediaDur", userNews.mediaSource.duration);
                }
                if (userNews.getImageUrls() != null)
                    jsonObject.put("imageUrl", userNews.getImageUrls());
                // The brief text is sent under the key "topic", only when non-empty.
                if (!TextUtils.isEmpty(userNews.brief))
                    jsonObject.put("topic", userNews.brief);
                // startTime is sent under "productId", only when positive.
                if (userNews.startTime > 0)
                    jsonObject.put("productId", userNews.startTime);
            } catch (Exception e) {
                // Any exception, including a NullPointerException if userNews or its textBuffer is
                // null, is printed and the partial object is still encoded, so the URL may lack
                // the fields that would have followed.
                e.printStackTrace();
            }

            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * isAutoUpdate true gives the API form, false the CDN form with mode "M/30"; no caller flag is
     * read and no user data is sent in either.
     */
    public static String getPagedActivityUrl(int pageIndex, int countPerPage) {
        String getLoginUrl = null;
        if (ReleaseConfig.isAutoUpdate) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50002014);
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("countPerPage", countPerPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        } else {
            getLoginUrl = CdnRequestBuilder.newBuilder()
                    .funcTag(50002014)
                    .param("pageIndex", pageIndex)
                    .param("countPerPage", countPerPage)
                    .mode("M/30")
                    .build();
        }
        return getLoginUrl;
    }

    /**
     * Guarded; id is sent as "luckyId" and type as "idType", with the current user's id and token.
     */
    public static String getLuckyInfoUrl(long id, int type) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("luckyId", id);
                jsonObject.put("idType", type);
                jsonObject.put("FuncTag", 10005046);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * No guard and no token. A visitor, as MeshowSetting reports it, is sent as user id 0;
     * otherwise the current user id is used. The body is signed after newsId is put. Example: a
     * visitor viewing news 55 sends "userId":0 and "newsId":55.
     */
    public static String getNewsViewUrl(long newsId) {
        String url;
        JSONObject jsonObject = createBaseParams();
        long userId = MeshowSetting.getInstance().isVisitor() ? 0 : CommonSetting.getInstance().getUserId();
        try {
            jsonObject.put("FuncTag", 52100104);
            jsonObject.put("userId", userId);
            jsonObject.put("newsId", newsId);
            jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return url;
    }

    /**
     * Unguarded; musicId is sent as "wId".
     */
    public static String getWorkInfoUrl(long musicId) {
        String musicUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50002020);
            jsonObject.put("wId", musicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        musicUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return musicUrl;
    }

    /**
     * Guarded; pageIndex with the current user's id and token.
     */
    public static String getRoomPageUrl(int pageIndex) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10003003);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("pageIndex", pageIndex);
                if (CommonSetting.getInstance().getToken() != null)
                    jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * Same FuncTag in both forms but different key names: the CDN form sends the values as "start"
     * and "offset", the API form as "pageIndex" and "countPerPage". The CDN form needs queryCDN
     * true and isAutoUpdate false. In either form "dropDownCount" is added only when refreshCount
     * is positive.
     */
    public static String getFamilyPageUrl(int pageIndex, int countPerPage, boolean queryCDN, int refreshCount) {
        String f_listUrl = null;
        if (queryCDN && !ReleaseConfig.isAutoUpdate) {

            // The two builder chains differ only by the dropDownCount param; refreshCount 0 takes
            // the shorter one.
            if (refreshCount > 0) {
                f_listUrl = CdnRequestBuilder.newBuilder()
                        .funcTag(51070109)
                        .param("userId", CommonSetting.getInstance().getUserId())
                        .param("start", pageIndex)
                        .param("offset", countPerPage)
                        .param("dropDownCount", refreshCount)
                        .mode("M/1")
                        .build();

            } else {
                f_listUrl = CdnRequestBuilder.newBuilder()
                        .funcTag(51070109)
                        .param("userId", CommonSetting.getInstance().getUserId())
                        .param("start", pageIndex)
                        .param("offset", countPerPage)
                        .mode("M/1")
                        .build();
            }
        } else {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51070109);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("countPerPage", countPerPage);
                if (refreshCount > 0)
                    jsonObject.put("dropDownCount", refreshCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            f_listUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return f_listUrl;
    }

    /**
     * Guarded and signed; the task id is put before signing, so it is in the object handed to
     * sign.
     */
    public static String getNewUserTaskUrl(int taskId) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 52050302);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("newUserTaskId", taskId);
                jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        }
        return getLoginUrl;
    }


    /**
     * Guarded; virtualId, type and periodCount pass through as given.
     */
    public static String getVirtualPeriodUrl(int virtualId, int periodCount, int type) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("FuncTag", 10005041);
                jsonObject.put("virtualId", virtualId);
                jsonObject.put("type", type);
                jsonObject.put("periodCount", periodCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Guarded family lookup; fId is sent as "familyId".
     */
    public static String getFamilyInfoUrl(int fId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10008007);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("familyId", fId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; the user id is sent only when positive, and the page is fixed at index 1 with a
     * pageCount of 8.
     */
    public static String getRecommendFamilyUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070108);
            if (CommonSetting.getInstance().getUserId() > 0)
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageCount", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; same fields as getResourceUrl under a different FuncTag.
     */
    public static String getResourceDetailUrl(long ucId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10004016);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("resId", ucId);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded check by the given id; no token.
     */
    public static String getUserCheckUrl(long id) {
        String getLoginUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010116);
            jsonObject.put("userId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getLoginUrl;
    }

    /**
     * Guarded. "href" is the web base, a slash and the room id, so room 123 gives web base +
     * "/123". type is sent as "sendType", and type 1 also adds "ticketId" with the fixed value
     * "100001".
     */
    public static String getSendMessageUrl(long roomId, String message, int type) {
        String netMessageUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20000002);
                jsonObject.put("roomId", roomId);
                jsonObject.put("content", message);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("href", MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/" + roomId);
                jsonObject.put("sendType", type);
                // The ticket id is a String, so it appears quoted in the JSON text.
                if (type == 1) jsonObject.put("ticketId", "100001");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            netMessageUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return netMessageUrl;
    }

    /**
     * Only base fields and FuncTag, on the getHttpServerUrl() base.
     */
    public static String getFamilyConfigUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070312);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.getHttpServerUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded. Adds a fixed "b" of 219 and the client id as "gtClientId", then device info, then
     * the user id. Since put replaces an existing key, a "userId" written by putDeviceInfo would
     * be overwritten by the one put after it.
     */
    public static String getPushRegisterUrl(String clientId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("b", 219);
            jsonObject.put("FuncTag", 10005035);
            jsonObject.put("gtClientId", clientId);
            DeviceInfo.putDeviceInfo(jsonObject);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    /**
     * Returns null at once when isTokenMissing() is true. withdraw_coin is sent as
     * "withdrawAmount" and signed together with the user id and token.
     */
    public static String getWithdrawUrl(int withdraw_coin) {
        String withdrawUrl = null;
        if (isTokenMissing()) {
            return withdrawUrl;
        }
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010607);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("withdrawAmount", withdraw_coin);
            jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        withdrawUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return withdrawUrl;
    }

    /**
     * Guarded. The argument actorId is sent as "userId" and the argument userId as "sendUserId";
     * sn goes out as "ticket". The current user's id is not sent, only the token.
     */
    public static String getTicketSendUrl(String sn, long actorId, long userId, long roomId) {
        String withdrawUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 86000054);
                jsonObject.put("userId", actorId);
                jsonObject.put("sendUserId", userId);
                jsonObject.put("roomId", roomId);
                jsonObject.put("ticket", sn);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            withdrawUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return withdrawUrl;
    }

    /**
     * isAutoUpdate true gives the API form; false gives the CDN form with mode "M/3". Both send
     * the given user id, the slot and a fixed offset of 20, and neither sends a token.
     */
    public static String getSlotListUrl(long userId, int slot) {
        String rankListUrl = null;
        if (ReleaseConfig.isAutoUpdate) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10003013);
                jsonObject.put("userId", userId);
                jsonObject.put("slotType", slot);
                jsonObject.put("offset", 20);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rankListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        } else {
            //from CDN
            rankListUrl = CdnRequestBuilder.newBuilder()
                    .funcTag(10003013)
                    .param("userId", userId)
                    .param("slotType", slot)
                    .param("offset", 20)
                    .mode("M/3")
                    .build();
        }
        return rankListUrl;
    }

    /**
     * Unguarded; room and title ids only.
     */
    public static String getRoomTitleUrl(long roomId, long titleId) {
        String rankListUrl = null;

        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070106);
            jsonObject.put("roomId", roomId);
            jsonObject.put("titleId", titleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rankListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return rankListUrl;
    }


    /**
     * Unguarded; current user id without a token.
     */
    public static String getUserRewardUrl() {
        JSONObject jsonObject;
        jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50001110);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * The API form is used when state is ColumnItem.cdnState.API or isAutoUpdate is true; every
     * other case goes through CdnRequestBuilder with mode "M/1". The argument user is sent as
     * "type".
     */
    public static String getColumnListUrl(int user, int start, int offset, ColumnItem.cdnState state) {
        String columnListUrl;
        if (state == ColumnItem.cdnState.API || ReleaseConfig.isAutoUpdate) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 55000003);
                jsonObject.put("type", user);
                jsonObject.put("start", start);
                jsonObject.put("offset", offset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            columnListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        } else {
            columnListUrl = CdnRequestBuilder.newBuilder()
                    .funcTag(55000003)
                    .param("type", user)
                    .param("start", start)
                    .param("offset", offset)
                    .mode("M/1")
                    .build();

        }
        return columnListUrl;

    }

    /**
     * Unguarded, on the getHttpServerUrl() base. "needList" and "slotType" are both gated on count
     * being non-zero, so count 0 sends only the room id and the slotType passed with it is not
     * sent.
     */
    public static String getRoomSlotUrl(long roomId, int count, int slotType) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070103);
            jsonObject.put("roomId", roomId);
            if (count != 0)
                jsonObject.put("needList", count);
            if (count != 0)
                jsonObject.put("slotType", slotType);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        url = MeshowServerConfig.getHttpServerUrl() + encodeUrlParam(jsonObject.toString());

        return url;
    }

    /**
     * Music detail by id, with no user fields.
     */
    public static String getMusicDetailUrl(long musicId) {
        String musicUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51060303);
            jsonObject.put("musicId", musicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        musicUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return musicUrl;
    }

    /**
     * Guarded; room id with the current user's id and token.
     */
    public static String getRoomEnterUrl(long roomId) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011306);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("roomId", roomId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }


    /**
     * Unguarded; the argument named roomId is sent as "actorId".
     */
    public static String getActorDetailUrl(long roomId) {
        String getChatHistoryUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50001106);
            jsonObject.put("actorId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getChatHistoryUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getChatHistoryUrl;
    }

    /**
     * Unguarded, yet the token is put as read; fromId is sent as "start" and n as "offset". A null
     * token removes the key, an empty one is sent as "".
     */
    public static String getChatHistoryUrl(long fromId, int n) {
        String getChatHistoryUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20000009);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("start", fromId);
            jsonObject.put("offset", n);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getChatHistoryUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getChatHistoryUrl;
    }


    /**
     * Guarded and signed. After signing, the token is read again and the URL is assigned only if
     * it is non-empty at that point; otherwise null is returned even though the JSON was filled.
     */
    public static String getSignInUrl() {
        String signIn = null;

        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 52050301);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This second token read gates only the URL assignment, not the JSON building above
            // it.
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken()))
                signIn = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return signIn;
    }

    /**
     * Guarded; user id and token only.
     */
    public static String getBankStatusUrl() {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51010603);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * Guarded; type is sent as "msgType". The catch takes any Exception.
     */
    public static String getMessageCountByTypeUrl(int type) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50006103);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("msgType", type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }


    /**
     * Unguarded; current user id without a token.
     */
    public static String getUserWalletUrl() {
        String getLoginUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10005072);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getLoginUrl;
    }

    /**
     * Guarded. The first argument, time, is sent as "propId" and the second, giftId, as
     * "periodOfValidity", so callers must pass them in that order. userId is sent as "referrerId"
     * only when positive.
     */
    public static String getPropBuyUrl(int time, int giftId, long userId) {
        String withdrawUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10005010);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("propId", time);
                jsonObject.put("periodOfValidity", giftId);
                if (userId > 0)
                    jsonObject.put("referrerId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            withdrawUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return withdrawUrl;
    }

    /**
     * Unguarded. versionCode, versionName and sdkVersion come from the caller and travel as keys
     * of their own, separate from the base "v". A fixed "b" of 219 is added, and the user id only
     * when positive.
     */
    public static String getUpdateCheckUrl(int versionCode, String versionName, int sdkVersion) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10007002);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("sdkVersion", sdkVersion);
            jsonObject.put("b", 219);
            if (CommonSetting.getInstance().getUserId() > 0)
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; built like the others but appended to a different server entry of
     * MeshowServerConfig than HTTP_SERVER. The invite code is sent as given.
     */
    public static String getInviteUrl(String inviteCode) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51050418);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("inviteCode", inviteCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.ALI_YUN_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return getLoginUrl;
    }

    /**
     * Guarded; limit is sent as "isLimitPeriod".
     */
    public static String getLimitPeriodUrl(int limit) {
        String getLimitPeriodUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10005036);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("isLimitPeriod", limit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLimitPeriodUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLimitPeriodUrl;
    }

    /**
     * Guarded; the user id comes from the argument while the token is the current user's;
     * serialNum is sent as "ticket".
     */
    public static String getTicketUseUrl(String serialNum, long userId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 86000053);
                jsonObject.put("userId", userId);
                jsonObject.put("ticket", serialNum);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Base fields and FuncTag only.
     */
    public static String getFamilyStatusUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070301);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    /**
     * Guarded paged list with the caller's page index and size.
     */
    public static String getPagedWalletLogUrl(int pageIndex, int countPerPage) {
        String walletLogUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011501);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("countPerPage", countPerPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            walletLogUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        }
        return walletLogUrl;
    }

    /**
     * Guarded; accountId is sent as "ucId".
     */
    public static String getUcInfoUrl(long accountId) {
        String action = null;

        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("ucId", accountId);
                jsonObject.put("FuncTag", 10005033);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            action = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return action;
    }

    /**
     * Guarded; current user id and token only.
     */
    public static String getActivityStatusUrl() {
        String status = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50002015);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            status = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return status;
    }

    /**
     * Unguarded but sends the token as read; a null token removes the key.
     */
    public static String getFamilyCheckUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070302);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Both filters are range-checked: "year" only when positive, "month" only from 1 to 12.
     * Example: year 0 and month 13 send neither key; month 12 is sent, month 0 is not.
     */
    public static String getYearMonthUrl(int year, int mouth) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10002036);
            if (year > 0)
                jsonObject.put("year", year);
            if (mouth > 0 && mouth <= 12)
                jsonObject.put("month", mouth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded. giftType is sent as "type", giftId as "roomId" and count as "num"; the token is
     * put as read.
     */
    public static String getPropRecordUrl(int giftType, long giftId, int start, int count) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51160101);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("type", giftType);
            jsonObject.put("roomId", giftId);
            jsonObject.put("start", start);
            jsonObject.put("num", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded. The caller chooses the FuncTag through type; the argument roomId is sent as
     * "userId" and page as "pageIndex".
     */
    public static String getDynamicFuncUrl(int type, long roomId, int page) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", type);
                jsonObject.put("userId", roomId);
                jsonObject.put("pageIndex", page);
                if (CommonSetting.getInstance().getToken() != null)
                    jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * open selects one of two FuncTags; nothing else is added to the base fields.
     */
    public static String getFamilyToggleUrl(boolean open) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", open ? 51070311 : 51070310);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; user id and token only.
     */
    public static String getAccountBindStatusUrl() {
        String appealUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51010606);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appealUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        }
        return appealUrl;
    }

    /**
     * Guarded; room id with the current user's id and token.
     */
    public static String getRoomFollowUrl(long roomId) {
        String interestUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10003020);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("roomId", roomId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            interestUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        }
        return interestUrl;
    }

    /**
     * Unguarded; pageNum is sent as "start" beside "offset".
     */
    public static String getFamilyBoardUrl(int pageNum, int offset) {
        String removeTopUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10008001);
            jsonObject.put("start", pageNum);
            jsonObject.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        removeTopUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return removeTopUrl;
    }

    /**
     * Unguarded, with the token put as read. content is sent as "awardName", number as "num" and
     * word as "words"; the other values keep their names, and a null String argument removes its
     * key.
     */
    public static String getLotteryAwardUrl(int type, String content, int number, long
            time, long giftId, String giftName, int giftNum, String word) {
        String getLotteryDetail = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51170101);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("type", type);
            jsonObject.put("awardName", content);
            jsonObject.put("num", number);
            jsonObject.put("time", time);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftName", giftName);

            jsonObject.put("giftNum", giftNum);
            jsonObject.put("words", word);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLotteryDetail = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getLotteryDetail;
    }

    /**
     * Unguarded; current user id, news id and a start/offset window, without a token.
     */
    public static String getNewsCommentsUrl(long newsId, int start, int offset) {
        String url = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006007);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("newsId", newsId);
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return url;
    }

    /**
     * Not guarded by isTokenMissing(): only an empty token stops it, through a return inside the
     * try, and the recently-started check is not applied. uid, not CommonSetting's id, is sent as
     * "userId"; maxTimes goes out as "curPage", pageCounter as "perPageCount", lastMsgMaxType as
     * "maxType", and two message states come from CommonSetting.
     */
    public static String getChatListUrl(long uid, int maxTimes, int pageCounter, int lastMsgMaxType) {
        String getMessagesUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50006101);
            jsonObject.put("userId", uid);
            if (TextUtils.isEmpty(CommonSetting.getInstance().getToken()))
                return null;
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("curPage", maxTimes);
            jsonObject.put("perPageCount", pageCounter);
            jsonObject.put("maxType", lastMsgMaxType);
            jsonObject.put("praiseState", CommonSetting.getInstance().getMsgPraiseState());
            jsonObject.put("comState", CommonSetting.getInstance().getMsgComState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMessagesUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return getMessagesUrl;
    }

    /**
     * Unguarded; rank type, slot, count and current user id, without a token.
     */
    public static String getGameRankUrl(int type, int slot, int count) {
        String user_gRankUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070303);
            jsonObject.put("rankType", type);
            jsonObject.put("slotType", slot);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        user_gRankUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return user_gRankUrl;
    }

    /**
     * Unguarded; content is sent as "fuzzyString" and page as "pageCount". A null content removes
     * the key.
     */
    public static String getFuzzySearchUrl(String content, int pageNum, int page) {
        String searchUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10002008);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageCount", page);
            jsonObject.put("fuzzyString", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return searchUrl;
    }

    /**
     * Unguarded; numPage is sent as "pageSize".
     */
    public static String getPagedListByNumUrl(int pageNum, int numPage) {
        String getLivingListUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51100101);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", numPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLivingListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getLivingListUrl;
    }

    /**
     * Guarded and signed. The "up" value is computed before the JSON by
     * Util.buildEncryptedCredentials from the user id as text and pw; sign then receives up, token
     * and user id.
     */
    public static String getSecureUpdateUrl(String pw) {
        String url = null;
        if (!isTokenMissing()) {

            // Appending "" turns the numeric id into its decimal text, e.g. 42 becomes "42".
            String up = Util.buildEncryptedCredentials(CommonSetting.getInstance().getUserId() + "", pw);
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 40000012);
                jsonObject.put("up", up);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * CDN form when qureyCDN is true and isAutoUpdate is false. The CDN path carries only pageNow,
     * as start, and start, as offset; end and roomChoice reach the server only in the API form, as
     * "firstView" and "roomListIndex". Example: appId 1, source 10, pageNow 0, start 20, version
     * 200 give "a-1_c-10_start-0_offset-20_platform-2_v-200".
     */
    public static String getRoomListUrl(int pageNow, int start, int end, int roomChoice, boolean qureyCDN) {
        String roomListUrl = null;
        if (qureyCDN && !ReleaseConfig.isAutoUpdate) {
            StringBuilder roomListId = new StringBuilder();
            try {
                roomListId.append("a").append("-").append(ReleaseConfig.appId);
                roomListId.append("_").append("c").append("-").append(Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
                roomListId.append("_").append("start").append("-").append(pageNow);
                roomListId.append("_").append("offset").append("-").append(start);
                roomListId.append("_").append("platform").append("-").append(2);
                roomListId.append("_").append("v").append("-").append(Util.getVersionCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            roomListUrl = MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/55000002/P/"
                    + roomListId.toString() + "/json.js";
        } else {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 55000002);
                jsonObject.put("start", pageNow);
                jsonObject.put("offset", start);
                jsonObject.put("firstView", end);
                jsonObject.put("roomListIndex", roomChoice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            roomListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return roomListUrl;

    }


    /**
     * Guarded; page index with the current user's id and token.
     */
    public static String getPagedFollowUrl(int pageIndex) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10003004);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("pageIndex", pageIndex);
                if (CommonSetting.getInstance().getToken() != null)
                    jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * Unguarded; status is sent as "bannerType" and pageType as "locationType".
     */
    public static String getBannerUrl(int status, int pageType) {
        String getBannerUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50002002);
            jsonObject.put("locationType", pageType);
            jsonObject.put("bannerType", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getBannerUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getBannerUrl;
    }

    /**
     * Unguarded and signed. resetCode is sent as "ir", packType as "smsType", and "tk" is fixed at
     * 219. "userId" is text: wechatId when non-zero, else the current user id. Example: wechatId 0
     * and current user 42 give "userId":"42", quoted in the JSON.
     */
    public static String getSmsCodeUrl(String phoneNum, int packType, long wechatId, int resetCode) {

        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 40000020);
            jsonObject.put("ir", resetCode);
            jsonObject.put("phoneNum", phoneNum);
            jsonObject.put("smsType", packType);
            jsonObject.put("tk", 219);
            jsonObject.put("userId", wechatId != 0 ? wechatId + "" : CommonSetting.getInstance().getUserId() + "");
            jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; comment id with user id and token, the same shape as getCommentDeleteUrl and
     * getCommentReplyUrl under another FuncTag.
     */
    public static String getCommentLikeUrl(long commentId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006006);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("commentId", commentId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; current user id without a token.
     */
    public static String getMessageSettingUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51090304);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded; the token is added only when isTokenMissing() is false.
     */
    public static String getFamilyMemberListUrl(int familyId, int start, int offset) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10008004);
            jsonObject.put("familyId", familyId);
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing())
                jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    /**
     * Unguarded lookup of the given uid.
     */
    public static String getUserBasicUrl(long uid) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010101);
            jsonObject.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded paged list by type.
     */
    public static String getPagedTypedUrl(int type, int pageIndex, int countPerPage) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50002003);
            jsonObject.put("type", type);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; comment id with the current user's id and token.
     */
    public static String getCommentDeleteUrl(long commentId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006028);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("commentId", commentId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; "newsType" and "state" are fixed at 10 and 1, so only the actor and the window
     * vary.
     */
    public static String getActorNewsUrl(long actor, int start, int offset) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006030);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("actorId", actor);
            jsonObject.put("newsType", 10);
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
            jsonObject.put("state", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded. Sends only fields that are set and differ from what CommonSetting holds, so an
     * unchanged profile yields just the base fields, FuncTag, user id and token. Example: a
     * nickname equal to the stored one and sex 2 against a stored 1 send only "gender":2.
     */
    public static String getProfileUpdateUrl(UserProfile profile) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10005002);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());

                // TextUtils.equals accepts a null stored nickname, so a new non-empty nickname is
                // sent when none is stored.
                if (!TextUtils.isEmpty(profile.getNickName())
                        && !TextUtils.equals(profile.getNickName(), CommonSetting.getInstance().getNickName())) {
                    // JSONObject escapes double quotes when it writes the JSON text.
                    String nickNameRequest = profile.getNickName();
                    // The requested nickname is written to the log through Log.logHttpReturn
                    // before it is put.
                    Log.logHttpReturn("request", "nickname = " + nickNameRequest);
                    jsonObject.put("nickname", nickNameRequest);
                }

                // -1 marks sex as not set, so -1 is not sent; city follows the same rule below.
                if (profile.getSex() != -1
                        && profile.getSex() != CommonSetting.getInstance().getSex()) {
                    jsonObject.put("gender", profile.getSex());
                }

                if (profile.getCityId() != -1
                        && profile.getCityId() != CommonSetting.getInstance().getCityId()) {
                    jsonObject.put("city", profile.getCityId());
                }

                // The isEmpty check rules out null, so equals is called on a non-null value; the
                // stored introduction comes from CommonSetting's profile.
                if (!TextUtils.isEmpty(profile.getIntroduce())
                        && !profile.getIntroduce().equals(CommonSetting.getInstance().getUserProfile().getIntroduce())) {
                    jsonObject.put("introduce", profile.getIntroduce());
                }

                // Birthday follows the same rule: sent when non-empty and different, as text, from
                // the stored profile's birthday.
                if (!TextUtils.isEmpty(profile.getBirthday())
                        && !profile.getBirthday().equals(CommonSetting.getInstance().getUserProfile().getBirthday())) {
                    jsonObject.put("birthday", profile.getBirthday());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * Guarded. content is sent only when non-empty, and the other details are packed into a single
     * "note" string. The catch takes any Exception, so a null info stops the method after content
     * and the URL is built without "note".
     */
    public static String getFeedbackReportUrl(String content,
                                              String tel,
                                              int isLive,
                                              DeviceInfo info) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10007001);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                // Quotes are escaped by JSONObject when it writes the JSON text.
                if (!TextUtils.isEmpty(content))
                    jsonObject.put("content", content);
                // note is a braced, semicolon-separated list of name:value parts, and the tel part
                // appears only when tel is non-empty. Example: isLive 1, empty tel, versionName
                // "2.0", model "X1", release "10", network "wifi" give
                // "{type:1;version:2.0;deviceType:X1;os:10;network:wifi}".
                StringBuilder note = new StringBuilder();
                note.append("{type:" + isLive);
                if (!TextUtils.isEmpty(tel)) {
                    note.append(";qqNum:" + tel);
                }
                note.append(";version:" + info.versionName)
                        .append(";deviceType:" + info.model)
                        .append(";os:" + info.release)
                        .append(";network:" + info.network + "}");
                jsonObject.put("note", note.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Guarded; token and user id only.
     */
    public static String getTokenSyncUrl() {
        String syncToken = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51090102);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            syncToken = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return syncToken;
    }

    /**
     * Unguarded; current user id and actor id, without a token.
     */
    public static String getGuardStatusUrl(long actorId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20031001);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("actorId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; snList is one caller-built string sent as "ticketIds", not a JSON array.
     */
    public static String getTicketBatchUrl(String snList) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10006060);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("ticketIds", snList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Guarded; the user id comes from the argument and ticketState is sent as "state".
     */
    public static String getTicketStateUrl(long userId, int ticketState) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10006066);
                jsonObject.put("userId", userId);
                jsonObject.put("state", ticketState);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Guarded; bankNum is sent as "bankCard", bankName as "bankname" and bankAddress as
     * "bankaddr".
     */
    public static String getBankBindCardUrl(String bankNum, String bankName, String bankAddress) {
        String withdrawUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51010605);
                jsonObject.put("bankCard", bankNum);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("bankname", bankName);
                jsonObject.put("bankaddr", bankAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            withdrawUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return withdrawUrl;
    }

    /**
     * The token matters only when uid is the current user: then a missing token returns null from
     * inside the try, while any other uid is looked up with no token and no guard. Example: with
     * no token, the current user's uid gives null and another uid gives a URL.
     */
    public static String getUserInfoUrl(long uid) {
        String getLoginUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10005001);
            if (uid == CommonSetting.getInstance().getUserId()) {
                if (!isTokenMissing()) {
                    jsonObject.put("token", CommonSetting.getInstance().getToken());
                } else {
                    return getLoginUrl;
                }
            }
            jsonObject.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getLoginUrl;
    }

    /**
     * Unguarded; wId is sent as "roomId" and actorId as "actorDrawId", and the token is put as
     * read.
     */
    public static String getActorDrawUrl(long wId, long actorId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51170103);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("roomId", wId);
            jsonObject.put("actorDrawId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }


    /**
     * Guarded; user id and token only, with a catch for any Exception.
     */
    public static String getChatUnreadUrl() {
        String unreadUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50006105);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            unreadUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return unreadUrl;
    }

    /**
     * Unguarded; acti_id is sent as "actId", curPage as "pageIndex" and maxCount as
     * "countPerPage".
     */
    public static String getActivityDetailListUrl(int acti_id, int curPage, int maxCount) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50002004);
            jsonObject.put("actId", acti_id);
            jsonObject.put("pageIndex", curPage);
            jsonObject.put("countPerPage", maxCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded, on the getHttpServerUrl() base; only the appeal code is added.
     */
    public static String getAppealStatusUrl(String code) {
        String statusUrl;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010110);
            jsonObject.put("appealCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statusUrl = MeshowServerConfig.getHttpServerUrl() + encodeUrlParam(jsonObject.toString());
        return statusUrl;
    }

    /**
     * Base fields and FuncTag only.
     */
    public static String getFamilyLevelUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51070201);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Returns from each branch: isAutoUpdate true gives the API form, false the CDN form with mode
     * "M/1". Both carry only cataId.
     */
    public static String getCatalogDetailUrl(int cataId) {
        if (ReleaseConfig.isAutoUpdate) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20010303);
                jsonObject.put("cataId", cataId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        } else {
            return CdnRequestBuilder.newBuilder()
                    .funcTag(20010303)
                    .param("cataId", cataId)
                    .mode("M/1")
                    .build();

        }
    }

    /**
     * CDN form unless state is ColumnItem.cdnState.API or isAutoUpdate is true. The CDN path is
     * built by plain concatenation in the a, c, platform, v order, and the API form adds nothing
     * beyond FuncTag. Example: appId 1, source 10, version 200 give web base +
     * "/CDN/output/M/1/I/55000004/P/a-1_c-10_platform-2_v-200/json.js".
     */
    public static String getColumnDetailUrl(ColumnItem.cdnState state) {
        String cloumnDetailUrl;
        if (!(state == ColumnItem.cdnState.API) && !ReleaseConfig.isAutoUpdate) {
            int cid = ReleaseConfig.appId;
            // String.valueOf(Integer.valueOf(...)) yields the plain decimal text of the source
            // code. There is no catch around it, so a NumberFormatException from Integer.valueOf
            // leaves the method.
            String sourceCode = String.valueOf(Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            int iversionCode = Util.getVersionCode();
            cloumnDetailUrl = MeshowServerConfig.HTTP_SERVER_WEB.getUrl()
                    + "/CDN/output/"
                    + "M/1"
                    + "/I/"
                    + 55000004
                    + "/P/"
                    + "a-" + cid + "_c-" + sourceCode + "_platform-2_v-" + iversionCode
                    + "/json.js";

        } else {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 55000004);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cloumnDetailUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return cloumnDetailUrl;
    }

    /**
     * Unguarded; start is sent as "pageIndex" and offset as "countPerPage".
     */
    public static String getActorFansUrl(long actor, int start, int offset) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50002016);
            jsonObject.put("actorId", actor);
            jsonObject.put("pageIndex", start);
            jsonObject.put("countPerPage", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * isAutoUpdate true gives the API form; false gives a CdnRequestBuilder URL with only the
     * FuncTag, no params and no mode call.
     */
    public static String getRecommendTagUrl() {
        if (ReleaseConfig.isAutoUpdate) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10002074);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        } else {
            return CdnRequestBuilder.newBuilder()
                    .funcTag(10002074)
                    .build();

        }
    }

    /**
     * Guarded; token and user id only.
     */
    public static String getWalletLogUrl() {
        String walletLogUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011502);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            walletLogUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        }
        return walletLogUrl;
    }

    /**
     * Guarded. nickName is sent as "phoneNum", pass as "verifyCode", "type" is fixed at 30, and
     * the body is signed last. When the inner check fails the result is an empty string, so
     * callers see null for a missing token and "" for that inner case.
     */
    public static String getPhoneVerifyUrl(String nickName, String pass) {
        String refreshUrl = null;
        if (!isTokenMissing()) {
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken())
                    || CommonSetting.getInstance().getUserId() >= 0) {
                JSONObject jsonObject = createBaseParams();
                try {
                    jsonObject.put("FuncTag", 40000024);
                    jsonObject.put("phoneNum", nickName);
                    jsonObject.put("token", CommonSetting.getInstance().getToken());
                    jsonObject.put("type", 30);
                    jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                    jsonObject.put("verifyCode", pass);
                    jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
            } else {
                // An empty string, distinct from the null returned when the outer guard fails.
                refreshUrl = "";
            }
        }
        return refreshUrl;
    }


    /**
     * Unguarded; current user id only.
     */
    public static String getNewsCategoryUrl() {
        String msgCategoryUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006020);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgCategoryUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return msgCategoryUrl;
    }

    /**
     * Unguarded and signed; the token is put as read, source is sent as "type", id as "identity",
     * phone as "phoneNum" and code as "verifyCode".
     */
    public static String getRealNameAuthUrl(int source, String name, String id, String phone, String code) {
        String realNameUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010114);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("type", source);

            jsonObject.put("name", name);
            jsonObject.put("identity", id);
            jsonObject.put("phoneNum", phone);
            jsonObject.put("verifyCode", code);
            jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        realNameUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return realNameUrl;
    }

    /**
     * Guarded; family id with token and user id.
     */
    public static String getFamilyAdminUrl(int familyId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10008005);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("familyId", familyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; the token is added only when isTokenMissing() is false.
     */
    public static String getNewsLikeUrl(long newsId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006012);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing()) {
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            }
            jsonObject.put("newsId", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; virtual id with token and user id.
     */
    public static String getVirtualInfoUrl(long virtualId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("virtualId", virtualId);
                jsonObject.put("FuncTag", 10005064);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Base fields and FuncTag only.
     */
    public static String getHomeConfigUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10002011);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded; current user id only.
     */
    public static String getUserPointUrl() {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51140109);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Returns null for null or empty input; the callers here pass JSONObject text, which is at
     * least "{}". URLEncoder with UTF-8 writes reserved characters as %XX and spaces as "+", so
     * {"c":"a b"} becomes %7B%22c%22%3A%22a+b%22%7D.
     */
    private static String encodeUrlParam(String p) {
        if (!TextUtils.isEmpty(p)) {
            try {
                return URLEncoder.encode(p, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run; if it did, null would be returned.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The CDN form is used unless query is ColumnItem.cdnState.API or isAutoUpdate is true, and
     * its path writes "a-1" literally instead of ReleaseConfig.appId. In both forms
     * "dropDownCount" is included only for a positive refreshCount and "cityId" only for type 42;
     * showRoomGuest and userId appear only in the API form.
     */
    public static String getRoomCataListUrl(int type, int start, int count, ColumnItem.cdnState query, boolean queryCDN, int refreshCount, int showRoomGuest) {
        String url;
        // canQueryCDN is false only for cdnState.API; every other state allows the CDN form.
        boolean canQueryCDN = query == ColumnItem.cdnState.API ? false : true;
        int mCityId = CommonSetting.getInstance().getIpCityId();
        if (canQueryCDN && !ReleaseConfig.isAutoUpdate) {
            StringBuilder roomTypeId = new StringBuilder();
            try {
                roomTypeId.append("a").append("-").append(1);
                roomTypeId.append("_").append("c").append("-").append(Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
                roomTypeId.append("_").append("cataId").append("-").append(type);
                roomTypeId.append("_").append("start").append("-").append(start);
                roomTypeId.append("_").append("offset").append("-").append(count);
                // An underscore is written after offset, so each optional segment carries its own
                // trailing underscore and platform follows without a leading one. Example: type
                // 42, start 0, count 20, refreshCount 0, source 10, city 5, version 200 give
                // "a-1_c-10_cataId-42_start-0_offset-20_cityId-5_platform-2_v-200".
                roomTypeId.append("_");
                if (refreshCount > 0) {
                    roomTypeId.append("dropDownCount").append("-").append(refreshCount).append("_");
                }
                // The city id comes from getIpCityId(), read once above for both forms.
                if (42 == type) {
                    roomTypeId.append("cityId").append("-").append(mCityId).append("_");
                }
                roomTypeId.append("platform").append("-").append(2);
                roomTypeId.append("_").append("v").append("-").append(Util.getVersionCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/20010302/P/"
                    + roomTypeId.toString() + "/json.js";
        } else {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20010302);
                jsonObject.put("cataId", type);
                jsonObject.put("start", start);
                jsonObject.put("offset", count);
                if (refreshCount > 0)
                    jsonObject.put("dropDownCount", refreshCount);
                if (42 == type) jsonObject.put("cityId", mCityId);
                jsonObject.put("showRoomGuest", showRoomGuest);
                // userId is added only for a non-visitor and not for type 1551, so guests and that
                // type get a body without a user id.
                if (!MeshowSetting.getInstance().isVisitor() && type != 1551)
                    jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; room id with a fixed offset of 20.
     */
    public static String getRoomRecommendUrl(long roomId) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50001032);
            jsonObject.put("roomId", roomId);
            jsonObject.put("offset", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Guarded. Builds in three stages: device info, FuncTag and loginType; then user id, token, an
     * optional nickname and the per-platform fields from the switch; then "uuid" and "unionid" are
     * replaced by Magic.enp results. Only openType 1 and 20 fill uid; other types leave uid and
     * unionId null.
     */
    public static String getSafeLoginUrl(String nickName, int openType) {
        String getLoginUrl = null;
        String unionId = null;
        String uid = null;

        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                DeviceInfo.putDeviceInfo(jsonObject);
                jsonObject.put("FuncTag", 10001009);
                jsonObject.put("loginType", openType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());

                if (!TextUtils.isEmpty(nickName)) {
                    jsonObject.put("nickname", nickName);
                }
                // For 1, uid and a session token are read from CommonSetting and openPlatform is
                // 1; for 20, uid and a union id are read and openPlatform is 20. The plain "uuid"
                // and "unionid" put here are overwritten further down.
                switch (openType) {
                    case 1:
                        uid = CommonSetting.getInstance().getUid();
                        jsonObject.put("sessionId", CommonSetting.getInstance().getQQToken());
                        jsonObject.put("uuid", uid);
                        jsonObject.put("openPlatform", 1);
                        break;
                    case 20:
                        uid = CommonSetting.getInstance().getWeixinUid();
                        unionId = CommonSetting.getInstance().getWeChatUnionId();

                        jsonObject.put("uuid", uid);
                        jsonObject.put("openPlatform", 20);
                        jsonObject.put("unionid", unionId);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // up becomes "uuid=" plus the URL-encoded uid, e.g. uid "a b" gives "uuid=a+b"; it
            // stays null when uid is empty.
            String up = null;
            try {
                if (!TextUtils.isEmpty(uid))
                    up = "uuid=" + URLEncoder.encode(uid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // On an encoding failure the method returns null, since getLoginUrl is still
                // unassigned here.
                return getLoginUrl;
            }
            // When a union id is present, the plain "unionid" is replaced by Magic.enp of
            // "unionid=" plus its URL-encoded form.
            if (!TextUtils.isEmpty(unionId))
                try {
                    jsonObject.put("unionid", Magic.enp("unionid=" + URLEncoder.encode(unionId, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // up, possibly null, goes through Magic.enp, and the result replaces the plain "uuid"
            // below.
            up = Magic.enp(up);
            // Both identifiers are logged through Log.logHttpReturn before the URL is built.
            Log.logHttpReturn("getSafeLoginUrl", "======getBindAccountAllUrl unionId = " + unionId);
            Log.logHttpReturn("getSafeLoginUrl", "======getBindAccountAllUrl uid = " + uid);

            try {
                // put replaces the earlier "uuid"; if up is null here the key is removed instead.
                jsonObject.put("uuid", up);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * isAutoUpdate true gives the API form, false a hand-built CDN path. In both, cityId is
     * included only when non-zero, and the CDN path then gains a "_cityId-N" segment between area
     * and start. Example: appId 1, source 10, area 3, city 0, start 0, count 20, version 200 give
     * "a-1_c-10_area-3_start-0_offset-20_platform-2_v-200".
     */
    public static String getAreaListUrl(long areaId, int cityId, int start, int count) {
        String cityUrl;

        if (ReleaseConfig.isAutoUpdate) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10002037);
                jsonObject.put("area", areaId);
                if (0 != cityId)
                    jsonObject.put("cityId", cityId);
                jsonObject.put("start", start);
                jsonObject.put("offset", count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cityUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        } else {
            StringBuilder roomAreaId = new StringBuilder();
            try {
                roomAreaId.append("a").append("-").append(ReleaseConfig.appId);
                roomAreaId.append("_").append("c").append("-").append(Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
                roomAreaId.append("_").append("area").append("-").append(areaId);
                if (0 != cityId)
                    roomAreaId.append("_").append("cityId").append("-").append(cityId);
                roomAreaId.append("_").append("start").append("-").append(start);
                roomAreaId.append("_").append("offset").append("-").append(count);
                roomAreaId.append("_").append("platform").append("-").append(2);
                roomAreaId.append("_").append("v").append("-").append(Util.getVersionCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            cityUrl = MeshowServerConfig.HTTP_SERVER_WEB.getUrl() + "/CDN/output/M/1/I/10002037/P/"
                    + roomAreaId.toString() + "/json.js";
        }
        return cityUrl;

    }

    /**
     * Guarded; news id with user id and token. getNewsFavoriteUrl builds the same fields under
     * another FuncTag.
     */
    public static String getNewsShareUrl(long newsId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006026);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("newsId", newsId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Guarded; comment id with user id and token.
     */
    public static String getCommentReplyUrl(long commentId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006019);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("commentId", commentId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Unguarded; the token is added only when isTokenMissing() is false.
     */
    public static String getFamilyApplyUrl(int fid) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10008002);
            jsonObject.put("familyId", fid);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing())
                jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Same structure as getFamilyPageUrl under a different FuncTag: CDN keys "start" and "offset"
     * against API keys "pageIndex" and "countPerPage", and "dropDownCount" only for a positive
     * refreshCount.
     */
    public static String getFamilyOnlineUrl(int pageIndex, int countPerPage, boolean queryCDN, int refreshCount) {
        String f_listUrl = null;
        if (queryCDN && !ReleaseConfig.isAutoUpdate) {

            if (refreshCount > 0) {
                f_listUrl = CdnRequestBuilder.newBuilder()
                        .funcTag(51070110)
                        .param("userId", CommonSetting.getInstance().getUserId())
                        .param("start", pageIndex)
                        .param("offset", countPerPage)
                        .param("dropDownCount", refreshCount)
                        .mode("M/1")
                        .build();

            } else {
                f_listUrl = CdnRequestBuilder.newBuilder()
                        .funcTag(51070110)
                        .param("userId", CommonSetting.getInstance().getUserId())
                        .param("start", pageIndex)
                        .param("offset", countPerPage)
                        .mode("M/1")
                        .build();
            }
        } else {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51070110);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("countPerPage", countPerPage);
                if (refreshCount > 0)
                    jsonObject.put("dropDownCount", refreshCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            f_listUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return f_listUrl;
    }


    /**
     * Unguarded; userIds is one caller-built string, not an array.
     */
    public static String getUserBatchUrl(String userIds) {
        JSONObject jsonObject;
        jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10002033);
            jsonObject.put("userIds", userIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Guarded; index is sent as "photoId" and new_fileName as "photoUrl".
     */
    public static String getPhotoUploadUrl(int index, String new_fileName) {
        String userUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10004002);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("photoId", index);
                jsonObject.put("photoUrl", new_fileName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return userUrl;
    }

    /**
     * Unguarded; the token is added only when isTokenMissing() is false. JSONObject.put rejects
     * NaN and infinite doubles with a JSONException, so a NaN latitude skips lng, userId and
     * token, and the URL carries only the base fields and FuncTag.
     */
    public static String getLocationUpdateUrl(double latitude, double longitude) {
        JSONObject jsonObject;
        jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50006001);
            jsonObject.put("lat", latitude);
            jsonObject.put("lng", longitude);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing())
                jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded; title id with a page index and page size.
     */
    public static String getTitleListUrl(long titleId, int pageIndex, int countPerPage) {
        String shareUrl;

        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 50002022);
            jsonObject.put("titleId", titleId);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        shareUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return shareUrl;
    }

    /**
     * Guarded; operatorId, userId and phoneNum come from the arguments and only the token from
     * CommonSetting.
     */
    public static String getPhoneChangeUrl(long operatorId, long userId, String phoneNum) {
        String url = null;
        if (!isTokenMissing()) {

            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51040105);
                jsonObject.put("operatorId", operatorId);
                jsonObject.put("userId", userId);
                jsonObject.put("phoneNum", phoneNum);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Returns null at once when isTokenMissing() is true. "platform" and "a" are put again with
     * the values createBaseParams already wrote, so those two puts leave the body as it was.
     */
    public static String getRoomSourceListUrl(int roomSource, int pageIndex, int countPerPage) {
        String url = null;
        if (isTokenMissing()) return url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10003021);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("roomSource", roomSource);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("countPerPage", countPerPage);
            jsonObject.put("platform", 2);
            jsonObject.put("a", ReleaseConfig.appId);
            jsonObject.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Unguarded, on the getHttpServerUrl() base, with no token. appealUserId and appealPhone are
     * put unconditionally, where a null string removes its key; the four text fields are sent only
     * when non-empty, and chargeRecord only when non-null.
     */
    public static String getAppealSubmitUrl(AccountAppealData appealData) {

        JSONObject jsonObject;
        String resultUrl;


        jsonObject = createBaseParams();
        try {

            jsonObject.put("FuncTag", 51010109);
            jsonObject.put("userId", appealData.appealUserId);
            jsonObject.put("appealPhoneNum", appealData.appealPhone);
            if (!TextUtils.isEmpty(appealData.realName)) {
                jsonObject.put("name", appealData.realName);
            }
            if (!TextUtils.isEmpty(appealData.realCardNum)) {
                jsonObject.put("identity", appealData.realCardNum);
            }
            if (!TextUtils.isEmpty(appealData.realPhoneNums)) {
                jsonObject.put("mobiles", appealData.realPhoneNums);
            }
            if (!TextUtils.isEmpty(appealData.pwds)) {
                jsonObject.put("passwords", appealData.pwds);
            }
            JSONArray chargeArray = appealData.chargeRecord;
            if (null != chargeArray) {
                // The JSONArray is nested as a real array in the body, not as its string form.
                jsonObject.put("chargeList", chargeArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultUrl = MeshowServerConfig.getHttpServerUrl() + encodeUrlParam(jsonObject.toString());

        return resultUrl;
    }


    /**
     * Unguarded, on the getHttpServerUrl() base; only the given user id is added.
     */
    public static String getUserExtraUrl(long userId, int function) {
        JSONObject jsonObject;
        String resultUrl;

        jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10005025);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultUrl = MeshowServerConfig.getHttpServerUrl() + encodeUrlParam(jsonObject.toString());
        return resultUrl;
    }


    /**
     * Guarded; user id and token only.
     */
    public static String getAccountRefreshUrl() {
        String refreshUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011503);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refreshUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return refreshUrl;
    }


    /**
     * Guarded; familyId, period and medalId pass through as given.
     */
    public static String getFamilyMedalUrl(int familyId, int period, long medalId) {
        String medalUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10008021);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("familyId", familyId);
                jsonObject.put("period", period);
                jsonObject.put("medalId", medalId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            medalUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return medalUrl;
    }

    /**
     * Unguarded; actor id only.
     */
    public static String getActorVerifyUrl(long actorId) {
        JSONObject jsonObject;

        jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51010501);
            jsonObject.put("actorId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded; current user id with a start/offset window, without a token.
     */
    public static String getRecentListUrl(int start, int offset) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20000406);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("start", start);
            jsonObject.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }

    /**
     * Guarded; token and user id only.
     */
    public static String getTokenCheckUrl() {
        String url = null;

        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 50001029);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        }
        return url;
    }

    /**
     * Unguarded, with the token put as read; room id and current user id.
     */
    public static String getLotteryStatusUrl(long roomId) {
        JSONObject jsonObject;
        String url;

        jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51170102);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return url;
    }

    /**
     * Guarded; game id with user id and token.
     */
    public static String getGameJoinUrl(int gameId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51070307);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("gameId", gameId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Base fields and FuncTag only.
     */
    public static String getBannerConfigUrl() {
        JSONObject jsonObject = createBaseParams();
        String url;
        try {
            jsonObject.put("FuncTag", 50002012);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }


    /**
     * Guarded; after filling the object it logs whether the token is empty, then builds the URL.
     */
    public static String getUserFamilyUrl() {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10008006);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.logHttpReturn("test", "===1230 getUserFamilyUrl token empty = "
                    + TextUtils.isEmpty(CommonSetting.getInstance().getToken()));
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }


    /**
     * Guarded; start and offset as given, with user id and token.
     */
    public static String getCdnListUrl(int index, int offset) {
        JSONObject jsonObject;
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 55000001);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("start", index);
                jsonObject.put("offset", offset);
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return getLoginUrl;
    }

    /**
     * Guarded; news id, user id and token.
     */
    public static String getNewsFavoriteUrl(long newsId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 20006027);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("newsId", newsId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }


    /**
     * Unguarded; the token is added only when isTokenMissing() is false. pageNum is sent as
     * "start" and start as "offset".
     */
    public static String getFollowedNewsUrl(int pageNum, int start) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20000403);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            if (!isTokenMissing())
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            jsonObject.put("start", pageNum);
            jsonObject.put("offset", start);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return url;
    }


    /**
     * Guarded; page index and size with user id and token.
     */
    public static String getPagedWaitListUrl(int pageIndex, int countPerPage) {
        String getLoginUrl = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011009);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("countPerPage", countPerPage);
                if (CommonSetting.getInstance().getToken() != null)
                    jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getLoginUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return getLoginUrl;
    }

    /**
     * Guarded and signed; nickName is sent as "phoneNum" and pass as "verifyCode". Same shape as
     * getPhoneVerifyUrl without its fixed "type" and without its empty-string branch.
     */
    public static String getPhoneBindUrl(String nickName, String pass) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject;
            jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 40000025);
                jsonObject.put("phoneNum", nickName);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("verifyCode", pass);
                jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }


        return url;
    }

    /**
     * Guarded; giftId is sent as "propId", giftNum as "propType" and type as "operateType".
     */
    public static String getPropUseUrl(long giftId, int giftNum, int type) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51011304);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("propId", giftId);
                jsonObject.put("propType", giftNum);
                jsonObject.put("operateType", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    // Common parameters sent with every request.
    private static JSONObject createBaseParams() {
        // Returns a new object on every call, so each builder can add keys without affecting any
        // other. getSourceConfigUrl's API branch and getCityColumnUrl write their own base keys
        // instead of calling this.
        JSONObject jsonObject;
        jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", 2);
            jsonObject.put("a", ReleaseConfig.appId);
            // Only JSONException is caught here; if Integer.valueOf throws NumberFormatException,
            // it leaves this method and the builder that called it.
            jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            jsonObject.put("v", Util.getVersionCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Guarded; code is sent as "verifyCode".
     */
    public static String getBankVerifyUrl(String code) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51010604);
                jsonObject.put("verifyCode", code);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * CDN form when queryCDN is true and isAutoUpdate is false; it carries user id, type, start
     * and offset but not isLive, which appears only in the API form as "recommendAttribute".
     */
    public static String getRecommendListUrl(int isRecommend, int isLive, int start, int offset, boolean queryCDN) {
        String liveListUrl = null;

        if (queryCDN && !ReleaseConfig.isAutoUpdate) {
            liveListUrl = CdnRequestBuilder.newBuilder()
                    .funcTag(51070105)
                    .param("userId", CommonSetting.getInstance().getUserId())
                    .param("type", isRecommend)
                    .param("start", start)
                    .param("offset", offset)
                    .mode("M/1")
                    .build();

        } else {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51070105);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("type", isRecommend);
                jsonObject.put("recommendAttribute", isLive);
                jsonObject.put("start", start);
                jsonObject.put("offset", offset);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            liveListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        }
        return liveListUrl;
    }


    /**
     * Unguarded; rankNum is sent as "count".
     */
    public static String getCountListUrl(int rankNum) {
        String status;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 10002003);
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("count", rankNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        status = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        return status;
    }

    /**
     * Guarded and signed; type is sent as "userVerifyType".
     */
    public static String getVerifyTypeUrl(int type) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51010601);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("userVerifyType", type);
                jsonObject.put("sv", SecurityFunctionsUtil.sign(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }


    /**
     * Builds its own base object, with "a" fixed at 2 rather than ReleaseConfig.appId, and always
     * targets the API server. pageIndex is sent as "start", pageCount as "offset", "gender" is
     * fixed at -1, and city is sent as "cityName" only when non-empty.
     */
    public static String getCityColumnUrl(String city, int pageIndex, int pageCount, ColumnItem.cdnState queryCDN) {
        String pageUrl = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", 2);
            jsonObject.put("a", 2);
            jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));
            jsonObject.put("v", Util.getVersionCode());
            jsonObject.put("FuncTag", 20010401);
            jsonObject.put("start", pageIndex);
            jsonObject.put("offset", pageCount);
            jsonObject.put("gender", -1);
            if (!TextUtils.isEmpty(city))
                jsonObject.put("cityName", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pageUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());


        return pageUrl;
    }

    /**
     * Same FuncTag and keys as getRankUrl with count fixed at 20, but the form depends only on
     * isAutoUpdate: true gives the API form, false the CDN form with mode "M/3".
     */
    public static String getRankByCountUrl(int rankType, int dataSrc) {
        String rankListUrl = null;

        if (ReleaseConfig.isAutoUpdate) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10002004);
                jsonObject.put("rankType", rankType);
                jsonObject.put("count", 20);
                jsonObject.put("slotType", dataSrc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rankListUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        } else {
            //from CDN
            rankListUrl = CdnRequestBuilder.newBuilder()
                    .funcTag(10002004)
                    .param("rankType", rankType)
                    .param("count", 20)
                    .param("slotType", dataSrc)
                    .mode("M/3")
                    .build();
        }

        return rankListUrl;
    }

    /**
     * Unguarded; id is sent as "count".
     */
    public static String getNewsTypeCountUrl(int type, int id) {
        String url;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20006021);
            jsonObject.put("type", type);
            jsonObject.put("count", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return url;
    }

    /**
     * Unguarded; room id only.
     */
    public static String getRoomDetailUrl(long roomId) {
        String getDetailUrl = null;
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51001013);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getDetailUrl = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());

        return getDetailUrl;
    }

    /**
     * Guarded; ucId is sent as "medalId".
     */
    public static String getMedalUrl(long ucId) {
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10005065);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("medalId", ucId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }

        return url;
    }

    /**
     * Unguarded; box id only.
     */
    public static String getTreasureBoxGiftUrl(int boxId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51140101);
            jsonObject.put("boxId", boxId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded; actor id and week.
     */
    public static String getActorWeekRankUrl(long actorId, int week) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 20031004);
            jsonObject.put("actorId", actorId);
            jsonObject.put("week", week);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Unguarded; both ids come from the arguments and no token is sent.
     */
    public static String getRepresentListUrl(long actorId, long userId) {
        JSONObject jsonObject = createBaseParams();
        try {
            jsonObject.put("FuncTag", 51020101);
            jsonObject.put("actorId", actorId);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
    }

    /**
     * Returns null when isTokenMissing() is true.
     */
    public static String getGiftRebateDetailUrl() {
        // User id and token are the only fields beyond FuncTag.
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51140106);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Returns null when isTokenMissing() is true.
     */
    public static String getUpdateInfoUrl(String authToken, int accountType, String accountName) {
        // authToken, accountType and accountName are sent as given next to the current user's id
        // and token.
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 10001008);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("authToken", authToken);
                jsonObject.put("accountType", accountType);
                jsonObject.put("accountName", accountName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }

    /**
     * Returns null when isTokenMissing() is true.
     */
    public static String getCheckFamilyOperatorUrl(int familyId, String operatorAccount, String targetAccount) {
        // familyId and both account strings pass through as given; a null account string removes
        // its key.
        String url = null;
        if (!isTokenMissing()) {
            JSONObject jsonObject = createBaseParams();
            try {
                jsonObject.put("FuncTag", 51040104);
                jsonObject.put("userId", CommonSetting.getInstance().getUserId());
                jsonObject.put("token", CommonSetting.getInstance().getToken());
                jsonObject.put("familyId", familyId);
                jsonObject.put("operatorAccount", operatorAccount);
                jsonObject.put("targetAccount", targetAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = MeshowServerConfig.HTTP_SERVER.getUrl() + encodeUrlParam(jsonObject.toString());
        }
        return url;
    }
}
