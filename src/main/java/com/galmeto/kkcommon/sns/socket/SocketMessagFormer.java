/*
 * Builds the JSON text messages that the app sends over its room socket. Every builder is a static
 * method that fills a fresh org.json JSONObject with an integer "MsgTag" plus the fields that tag
 * needs, and returns its toString(). The class keeps no state of its own. Some builders read
 * process-wide values at call time: the CommonSetting user id, token and visitor flag,
 * ReleaseConfig ids, CountForm entry data, shared preferences and a Router service. The gift-send
 * entry points first record the last send in CommonSetting and then delegate to a plain builder,
 * and the names near the end are thin aliases. When a put throws, the trace is printed and the
 * keys already put are still returned.
 */
package com.galmeto.kkcommon.sns.socket;

import android.text.TextUtils;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RoomTietuDataItem;
import com.galmeto.kkcommon.util.CountForm;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessagFormer {

    public class MessageType {
    }

    public class ContentType {
    }

    public class ChatType {

    }

    public class LiveType {
    }

    /**
     * The body carries one key, inviteId. formInviteMessageB, formInviteIdMessage,
     * formInviteCancelMessage, formInviteRequestMessage and formInviteRequestMessageB build the
     * same single-key body under their own tags, so the tag alone tells these invite messages
     * apart.
     */
    public static String formInviteMessage(long dUserId){
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010533);
            jo.put("inviteId", dUserId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The result is the tag alone, {"MsgTag":61100014}, whatever pageTag holds. formTagOnlyMessage
     * has the same shape under 61100013.
     */
    public static String formEventMessage(long pageTag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MsgTag",61100014);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * form chat message
     */
    public static String formChatMessage(int msgTag, int chatType, long dUserId, String content, int svipEmotion, int id, HashMap<String, Long> aliasMap) {
        // Every field except replaceList is written on each call. contentType, platform and
        // softVersion come from constants, not from arguments. The catch takes any Exception, so a
        // failure while building the alias array still returns the keys put before it.
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", msgTag);
            jo.put("chatType", chatType);
            jo.put("dUserId", dUserId);
            jo.put("contentType", 1);
            // With org.json, putting a null value removes the key, so a null content sends a chat
            // body with no content key at all.
            jo.put("content", content);
            jo.put("svipEmotion", svipEmotion);
            jo.put("id", id);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
            // replaceList is added only for a non-empty map. A null or empty map leaves the key
            // out rather than sending an empty array, and that is the case for every call made
            // through formChatMessageB.
            if (aliasMap != null && aliasMap.size() > 0) {
                JSONArray replaceAlias = new JSONArray();
                for (String key : aliasMap.keySet()) {
                    // Each entry becomes a two-element array of [alias, id as text]. The "" +
                    // prefix and String.valueOf turn the Long into a string, so {"k1": 123L} gives
                    // replaceList [["k1","123"]], and a null value becomes the text "null". The
                    // order of the pairs follows the HashMap's iteration order, which is not
                    // fixed.
                    String nickName = "" + String.valueOf(aliasMap.get(key));
                    ArrayList<String> mList = new ArrayList<String>();
                    mList.add(key);
                    mList.add(nickName);
                    replaceAlias.put(new JSONArray(mList));
                }
                jo.put("replaceList", replaceAlias);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * The body is one key, gameId. Tags 10040010, 10040013, 10040014, 10040023 and 10040024 all
     * use this same single-key body, so swapping between those builders changes only the tag.
     */
    public static String formGameMessage(int quizHistId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040024);
            jo.put("gameId", quizHistId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The first argument is sent as seatId and the second as gameId. formSeatMessage builds the
     * identical body under 10040012.
     */
    public static String formSeatGameMessage(int scene, int quizHistId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040011);
            jo.put("seatId", scene);
            jo.put("gameId", quizHistId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Keys follow argument position: the first int goes out as gameId and the second as
     * quizHistId.
     */
    public static String formQuizHistoryMessage(int quizHistId, int roomId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040032);
            jo.put("gameId", quizHistId);
            jo.put("quizHistId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The message is a tag-only body. formVoidMessageA through formVoidMessageI, formPlainMessage
     * and getOpenBoxMsg all share this shape and differ only in the tag.
     */
    public static String formVoidMessageA() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010539);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * giftId is the only field. buildMixGiftRequestMsg returns exactly this body.
     */
    public static String formGiftIdMessage(int giftId) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10026000);
            jo.put("giftId", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formInviteIdMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010413);
            jo.put("inviteId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formInviteRequestMessage(long userId) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010536);
            jo.put("inviteId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * Both values are written unfiltered, so a zero pkType or actorId still goes out as 0.
     */
    public static String formActorPkTypeMessage(long actorId, int pkType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10022000);
            jo.put("actorId", actorId);
            jo.put("pkType", pkType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * actorId is read from CommonSetting when the message is built, not passed in. A message built
     * before the stored id changes therefore carries the old id. formCurrentActorMessageB builds
     * the same body under 10022021.
     */
    public static String formCurrentActorMessage() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10022022);
            jo.put("actorId", CommonSetting.getInstance().getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * giftIds is written only for a non-empty list, so null and an empty list both produce the
     * tag, platform and softVersion alone. The list order is kept in the array. If that put
     * throws, the keys after it are lost but the tag is still returned.
     */
    public static String formGiftIdsMessage(ArrayList<Integer> idList) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010388);
            if (idList != null && idList.size() > 0) {
                jo.put("giftIds", new JSONArray(idList));
            }
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formPlainMessage() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010814);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * This builder uses the same single actorId body as formActorIdMessage, one tag higher.
     */
    public static String formActorMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010416);
            jo.put("actorId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Unlike formQuizHistoryMessage, this one sends each id under the key that matches its
     * parameter name.
     */
    public static String formQuizResultMessage(int quizHistId, int gameId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040027);
            jo.put("quizHistId", quizHistId);
            jo.put("gameId", gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Assembles the room-join request from state read at the moment of the call. Login data comes
     * from CommonSetting, the visitor nickname from shared preferences, app identity from
     * ReleaseConfig, entry data from CountForm, and the list position from the
     * MeshowFragmentService found through Router. Optional keys are added only when their source
     * holds a usable value, so the same room can be entered with bodies of different shape.
     */
    public static String formEnterRoomMessage(long roomId, int roomSource) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010201);

            jo.put("roomId", roomId);
            jo.put("roomSource", roomSource);
            jo.put("platform", 2);
            // userId and token go out together and only when a token is stored. With a null token
            // neither key is sent, even when CommonSetting holds a user id.
            if (CommonSetting.getInstance().getToken() != null) {
                jo.put("userId", CommonSetting.getInstance().getUserId());
                jo.put("token", CommonSetting.getInstance().getToken());
            }
            // A visitor with a positive id is also sent as guestId. A visitor that also holds a
            // token therefore carries the same id under both userId and guestId. An id of 0 or
            // below leaves out both guestId and nickname.
            if (CommonSetting.getInstance().isVisitor() && CommonSetting.getInstance().getUserId() > 0) {
                jo.put("guestId", CommonSetting.getInstance().getUserId());
                // The nickname is read under KKDefine.ConfigKey.visitorNameKey with a null
                // default. TextUtils.isEmpty treats null and "" alike, so either one leaves
                // nickname out.
                String nickName = KKSpUtil.getSp().getString(KKDefine.ConfigKey.visitorNameKey, null);
                if (!TextUtils.isEmpty(nickName)) {
                    jo.put("nickname", nickName);
                }
            }

            jo.put("appId", ReleaseConfig.appId);
            jo.put("softVersion", ReleaseConfig.defaultPort);
            jo.put("container", 1);
            jo.put("enterFrom", CountForm.getInstance().getCountName());

            // The service is looked up by its simple class name. When none is registered, or it
            // reports a negative position, pos is omitted, while position 0 is still sent.
            MeshowFragmentService fragmentService = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
            if (fragmentService != null && fragmentService.getRoomPosition() >= 0) {
                jo.put("pos", fragmentService.getRoomPosition());
            }
            // from is sent only for a positive count type, whereas enterFrom above is written on
            // every call.
            if (CountForm.getInstance().getCountType() > 0) {
                jo.put("from", CountForm.getInstance().getCountType());
            }

            // c and V are the last two keys put. If this conversion or the version lookup throws,
            // the catch returns the body with both missing, or without V alone if only the version
            // lookup fails.
            jo.put("c", Integer.valueOf(CommonSetting.getInstance().getSourceCode()));

            jo.put("V", Util.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * With org.json, a null uuid removes the key, leaving only the tag.
     */
    public static String formUuidMessage(String uuid) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10028001);
            jo.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * quizHistId is taken as a long here, unlike the int used by the other quiz builders. times is
     * sent as given.
     */
    public static String formQuizTimesMessage(int gameId, long quizHistId, int times) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040033);
            jo.put("gameId", gameId);
            jo.put("times", times);
            jo.put("quizHistId", quizHistId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Stores the gift parameters as the last send in CommonSetting before building. That call sits
     * outside any try, so the record is set before the message exists. It then delegates to
     * formGiftSendMessageB with -1 for both half-consume values, which that builder turns into
     * false. workId fills the contestId slot, so it is sent under workId only when positive.
     */
    @SuppressWarnings("deprecation")
    public static String formGiftSendMessage(int giftId, long dUserId,
                                             int giftCount, boolean fromStoreHouse, boolean hitAgain, long artistId, int moneyType, int sendCount, long bigEventContentId, long workId, boolean runwayFlag, JSONArray dUserIdArray) {
        CommonSetting.getInstance().setLastSendGiftInfo(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId, moneyType, sendCount, bigEventContentId, workId);
        return formGiftSendMessageB(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId, moneyType, sendCount, bigEventContentId, workId, -1, -1, runwayFlag, dUserIdArray);
    }

    /**
     * The nickName argument is sent under the key content.
     */
    public static String formActorContentMessage(long userId, String nickName) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10022019);
            jo.put("actorId", userId);
            jo.put("content", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * i and c are optional: a zero or negative num or type leaves its key out. For example,
     * formLiveInfoMessage(0, 3) sends c = 3 but no i.
     */
    public static String formLiveInfoMessage(long num, int type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010264);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);

            if (num > 0) {
                jo.put("i", num);
            }

            if (type > 0) {
                jo.put("c", type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * This builder uses the same fixed platform and softVersion pair as formPlatformMessage and
     * formLiveTypeMessage's base, under its own tag.
     */
    public static String formPlatformInfoMessage() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010266);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formVoidMessageB() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010815);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The userId argument is sent as userLevelHistId. A null nickname drops that key, because
     * org.json removes a key put with null.
     */
    public static String formRichUserMessage(long userId, String nickname, int richlevel) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010540);
            jo.put("nickname", nickname);
            jo.put("richLevel", richlevel);
            jo.put("userLevelHistId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formInviteCancelMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010414);
            jo.put("inviteId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formVoidMessageC() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010395);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * getSetAdminMsg and buildSetManagerMsg both return this body. formUserIdMessageB is the same
     * body under 10010235.
     */
    public static String formUserIdMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010234);
            jo.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formGameOnlyMessage(int roomId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040014);
            jo.put("gameId", roomId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formVoidMessageD() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010375);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formSeatMessage(int scene, int quizHistId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040012);
            jo.put("seatId", scene);
            jo.put("gameId", quizHistId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formPlatformMessage() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010233);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formVoidMessageE() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010429);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * pkStatus is sent under the key state.
     */
    public static String formPkStateMessage(long pkId, int pkStatus) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010537);
            jo.put("pkId", pkId);
            jo.put("state", pkStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Shares tag 10010223 with formUserPlatformMessage. The two bodies differ only by the interval
     * key, fixed at 1 here.
     */
    public static String formUserIntervalMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010223);
            jo.put("userId", userId);
            jo.put("interval", 1);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formGameIdMessage(int gameId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040023);
            jo.put("gameId", gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The propId argument is written under giftId, not propId.
     */
    public static String formGiftPlatformMessage(int propId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010386);
            jo.put("giftId", propId);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Unlike the other builders, a null input yields the empty string instead of a JSON object.
     * Otherwise seven fields are copied from MixGiftInfo in a fixed order.
     */
    public static String formMixGiftMessage(MixGiftInfo mixGiftInfo) {
        if (mixGiftInfo == null){
            return "";
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10026001);
            jo.put("id", mixGiftInfo.id);
            jo.put("jewelId", mixGiftInfo.jewelId);
            jo.put("jewelCount", mixGiftInfo.jewelCount);
            jo.put("materialId", mixGiftInfo.materialId);
            jo.put("materialCount", mixGiftInfo.materialCount);
            jo.put("giftId", mixGiftInfo.giftId);
            jo.put("giftCount", mixGiftInfo.giftCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    public static String formUserPlatformMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010223);
            jo.put("userId", userId);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * times goes out as given, with gameId beside it.
     */
    public static String formGameTimesMessage(int gameId, int times) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040018);
            jo.put("gameId", gameId);
            jo.put("times", times);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formVoidMessageF() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010428);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    /**
     * The first argument is sent as sortNo, the key formQuizAnswerMessage also uses for its order
     * argument.
     */
    public static String formSortGameMessage(int currScene, int gameId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040026);
            jo.put("sortNo", currScene);
            jo.put("gameId", gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formUserMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010411);
            jo.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The long argument is written under giftId.
     */
    public static String formGiftMessage(long userId) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10023001);
            jo.put("giftId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Writes a debug log line with the requested id on every call, then builds the userId,
     * platform and softVersion body.
     */
    public static String formUserInfoQuery(long userId) {
        Log.d("hsw", "query userinfo=" + userId);
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010320);
            jo.put("userId", userId);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formPkIdMessage(long pkId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010406);
            jo.put("pkId", pkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formVoidMessageG() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010327);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Builds the start-live request and logs the finished JSON at info level. The string returned
     * is built again by a second toString() from the same object, so it matches the logged text.
     * The video quality argument goes out as roomMode.
     */
    public static String formStartLiveMessage(int videoQiuality, int screenDirection, int roomSource) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("screenType", screenDirection);
            jo.put("MsgTag", 10010210);
            Integer videoBitrate = KKCommonApplication.getInstance().getIntegerOrNull("definition_bitrate");
            // videoBitrate comes from the definition_bitrate setting and is sent only when
            // stored and positive.
            if (videoBitrate != null && videoBitrate > 0) {
                jo.put("videoBitrate", videoBitrate);
            }
            jo.put("liveType",2);
            jo.put("roomMode", videoQiuality);

            jo.put("forceClean", 1);
            jo.put("isRequest", 1);
            jo.put("roomSource", roomSource);
            jo.put("softVersion", ReleaseConfig.defaultPort);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("TEST", "startLive ----- jo = " + jo.toString());
        return jo.toString();
    }

    public static String formInviteRequestMessageB(long userId) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("MsgTag", 10010532);
            jo.put("inviteId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    public static String formUserIdMessageB(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010235);
            jo.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Builds the gift-send body without touching CommonSetting. Callers that need the last send
     * recorded go through formGiftSendMessage instead. Optional keys follow the rules below, and
     * the two half-consume ints become booleans.
     */
    public static String formGiftSendMessageB(int giftId, long dUserId,
                                              int giftCount, boolean fromStoreHouse, boolean hitAgain, long artistId, int moneyType, int sendCount, long bigEventContentId, long contestId, int dayHalfConsumeAccept, int monthHalfConsumeAccept, boolean runwayFlag, JSONArray dUserIdArray) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010208);
            jo.put("runway", runwayFlag);
            jo.put("giftId", giftId);
            // The array is stored as given. A null dUserIdArray removes the key, since org.json
            // drops keys put with null.
            jo.put("dUserIds", dUserIdArray);
            jo.put("artistId", artistId);
            jo.put("moneyType", moneyType);
            // hitAgain is written only as 1 when true. A false flag omits the key rather than
            // sending 0.
            if (hitAgain) {
                jo.put("hitAgain", 1);
            }
            // The count goes under exactly one key. For example, fromStoreHouse true with a count
            // of 5 sends storeHouseCount 5 and no giftCount.
            if (fromStoreHouse) {
                jo.put("storeHouseCount", giftCount);
            } else {
                jo.put("giftCount", giftCount);
            }
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
            jo.put("hitCount", sendCount);
            // The bound is -1, so 0 is sent as an id and only -1 or below is left out. contestId
            // below must instead be positive and is sent under the key workId.
            if (bigEventContentId > -1) {
                jo.put("bigEventContentId", bigEventContentId);
            }
            if (contestId > 0) {
                jo.put("workId", contestId);
            }
            // Any positive int becomes true and everything else false. The -1 passed by
            // formGiftSendMessage therefore sends false for both.
            jo.put("dayHalfConsumeAccept", dayHalfConsumeAccept >0);
            jo.put("monthHalfConsumeAccept",monthHalfConsumeAccept>0);
            jo.put("V", Util.getVersionCode());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Sent after a box was opened: asks for the room's box state again (answered with 10010824,
     * RoomBoxParser).
     */
    public static String getOpenBoxMsg() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010824);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formIconMessage() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010804);
            jo.put("icon", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formLiveTypeMessage() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010211);
            jo.put("liveType", 2);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The result is the tag alone, like formEventMessage. pageTag does not reach the body.
     */
    public static String formTagOnlyMessage(long pageTag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MsgTag",61100013);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * This builder uses the same single propId body as formPropIdMessage, under a different tag.
     */
    public static String formPropMessage(long propId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010431);
            jo.put("propId", propId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo.toString();
    }

    public static String formGameMessageB(int gameId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040010);
            jo.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * startIndex and endIndex are sent as given. The builder neither orders nor clamps them, so
     * callers must pass the range they mean. formIndexRangeMessageB builds the same body under
     * 10010212.
     */
    public static String formIndexRangeMessage(int startIndex, int endIndex) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010206);
            jo.put("platform", 2);
            jo.put("startIndex", startIndex);
            jo.put("endIndex", endIndex);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * form chat message
     */
    public static String formChatMessageB(int chatType, long dUserId, String content, int svipEmotion, int id) {
        // Uses tag 10010209 and a null alias map, so replaceList is never sent through this path.
        return formChatMessage(10010209, chatType, dUserId, content, svipEmotion, id, null);
    }

    public static String formVoidMessageH() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10022001);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * liveMode goes out under the key audioState.
     */
    public static String formAudioStateMessage(int liveMode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MsgTag",61100012);
            jsonObject.put("audioState",liveMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String formIndexRangeMessageB(int start, int end) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010212);
            jo.put("platform", 2);
            jo.put("startIndex", start);
            jo.put("endIndex", end);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formUserPlatformMessageB(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010224);
            jo.put("userId", userId);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Keys follow argument position: roomId goes to gameId, order to sortNo, quizId to quizHistId,
     * quizHistId to questionId, and optionId to optionId. Reordering arguments at a call site
     * changes which key each value lands in.
     */
    public static String formQuizAnswerMessage(int roomId, int order, int quizId, int quizHistId, int optionId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040029);
            jo.put("gameId", roomId);
            jo.put("sortNo", order);
            jo.put("quizHistId", quizId);
            jo.put("questionId", quizHistId);
            jo.put("optionId", optionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Differs from formGiftSendMessageB in always sending userLevelHistId and in having no
     * hitCount, bigEventContentId or workId keys. The storehouse count, hitAgain, half-consume and
     * null dUserIds rules are the same, and it likewise leaves CommonSetting untouched.
     */
    public static String formGiftSendMessageC(int giftId, long dUserId,
                                              int giftCount, boolean fromStoreHouse, boolean hitAgain, long artistId, int moneyType, long userLevelHistId, int dayHalfConsumeAccept, int monthHalfConsumeAccept, boolean runwayFlag, JSONArray dUserIdArray) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010208);
            jo.put("runway", runwayFlag);
            jo.put("giftId", giftId);
            jo.put("dUserIds", dUserIdArray);
            jo.put("artistId", artistId);
            jo.put("moneyType", moneyType);
            jo.put("userLevelHistId", userLevelHistId);
            if (hitAgain) {
                jo.put("hitAgain", 1);
            }
            if (fromStoreHouse) {
                jo.put("storeHouseCount", giftCount);
            } else {
                jo.put("giftCount", giftCount);
            }
            jo.put("platform", 2);
            jo.put("dayHalfConsumeAccept",dayHalfConsumeAccept >0);
            jo.put("monthHalfConsumeAccept",monthHalfConsumeAccept> 0);
            jo.put("softVersion", ReleaseConfig.defaultPort);
            jo.put("V", Util.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formActorIdMessage(long userId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010415);
            jo.put("actorId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * scene is sent as seatId and actorId as userId.
     */
    public static String formSeatUserMessage(int scene, long actorId, int gameId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040015);
            jo.put("seatId", scene);
            jo.put("userId", actorId);
            jo.put("gameId", gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formGiftIdMessageB(long giftId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10026002);
            jo.put("giftId", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Records the last send through the shorter setLastSendGiftInfo call, which takes
     * userLevelHistId in place of sendCount and the event and work ids. It then delegates to
     * formGiftSendMessageC with both half-consume values at -1, which that builder sends as false.
     */
    @SuppressWarnings("deprecation")
    public static String formGiftSendMessageD(int giftId, long dUserId,
                                              int giftCount, boolean fromStoreHouse, boolean hitAgain, long artistId, int moneyType, long userLevelHistId, boolean runwayFlag, JSONArray dUserIdArray) {
        CommonSetting.getInstance().setLastSendGiftInfo(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId, moneyType, userLevelHistId);
        return formGiftSendMessageC(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId, moneyType, userLevelHistId, -1, -1, runwayFlag, dUserIdArray);
    }

    public static String formInviteMessageB(long dUserId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010412);
            jo.put("inviteId", dUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * actionId is sent under giftId.
     */
    public static String formUserGiftMessage(long dUserId, int actionId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10020012);
            jo.put("dUserId", dUserId);
            jo.put("giftId", actionId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formGameOnlyMessageB(int gameId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040013);
            jo.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formSoftVersionMessage() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010299);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formVoidMessageI() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10022014);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * roomType goes out under the key roomMode, the same key formStartLiveMessage uses for its
     * quality argument.
     */
    public static String formRoomModeMessage(int roomType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010425);
            jo.put("roomMode", roomType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * status is sent as total. buildDateEmojiMessage passes its count into this slot.
     */
    public static String formExpressionMessage(long actionId, int status) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 61100015);
            jo.put("expressionId", actionId);
            jo.put("total", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formCurrentActorMessageB() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10022021);
            jo.put("actorId", CommonSetting.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Each list item becomes one object in pics, in list order. The keys do not share the item's
     * field names: tietuId goes to pictureIndex, rotation to marginX, duration to alignmentX,
     * scale to marginY, and posX to alignmentY. A null or empty list still sends pics as an empty
     * array.
     */
    @SuppressWarnings("deprecation")
    public static String formTietuMessage(ArrayList<RoomTietuDataItem> list) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010374);
            JSONArray ja = new JSONArray();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // Items must be non-null. Reading a field of a null item throws a
                    // NullPointerException, which the JSONException catch below does not take, so
                    // it leaves the method.
                    RoomTietuDataItem data = list.get(i);
                    JSONObject jo1 = new JSONObject();
                    jo1.put("pictureIndex", data.tietuId);
                    jo1.put("marginX", data.rotation);
                    jo1.put("alignmentX", data.duration);
                    jo1.put("marginY", data.scale);
                    jo1.put("alignmentY", data.posX);
                    ja.put(jo1);
                }
            }
            jo.put("pics", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The two states share one body and differ only in the tag chosen by flag.
     */
    public static String formOnlineStatusMessage(boolean flag) {
        JSONObject jo = new JSONObject();
        try {
            if (flag) {
                jo.put("MsgTag", 10010312);
            } else {
                jo.put("MsgTag", 10010313);
            }
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formPropIdMessage(long propId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10022015);
            jo.put("propId", propId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String formPunishmentMessage(int punishmentId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010434);
            jo.put("punishmentId", punishmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * attribute goes under the one-letter key a. A null value drops that key.
     */
    public static String formAttributeMessage(String attribute) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010247);
            jo.put("a", attribute);
            jo.put("platform", 2);
            jo.put("softVersion", ReleaseConfig.defaultPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The first argument is sent as gameId and the long second argument as quizHistId.
     */
    public static String formGameQuizMessage(int quizHistId, long currScene) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10040025);
            jo.put("gameId", quizHistId);
            jo.put("quizHistId", currScene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    // The callers also name these builders in the following forms.
    public static String buildChatMessage(int chatType, long dUserId, String content, int svipEmotion, int id) {
        // Gives the same result as formChatMsg. Both reach formChatMessage through
        // formChatMessageB, so no alias list is sent.
        return formChatMessageB(chatType, dUserId, content, svipEmotion, id);
    }

    public static String formChatMsg(int chatType, long dUserId, String content, int svipEmotion, int id) {
        return formChatMessageB(chatType, dUserId, content, svipEmotion, id);
    }

    /**
     * Goes through formGiftSendMessageD, so each call also overwrites the last-send record in
     * CommonSetting.
     */
    public static String buildSendGiftMsg(int giftId, long dUserId, int giftCount, boolean fromStoreHouse,
                                          boolean hitAgain, long artistId, int moneyType, long userLevelHistId,
                                          boolean runwayFlag, JSONArray dUserIdArray) {
        return formGiftSendMessageD(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId, moneyType,
                userLevelHistId, runwayFlag, dUserIdArray);
    }

    /**
     * Goes through formGiftSendMessage. It records the last send and then builds with hitCount and
     * the optional bigEventContentId and workId keys.
     */
    public static String buildMultiSendGiftMsg(int giftId, long dUserId, int giftCount, boolean fromStoreHouse,
                                               boolean hitAgain, long artistId, int moneyType, int sendCount,
                                               long bigEventContentId, long workId, boolean runwayFlag,
                                               JSONArray dUserIdArray) {
        return formGiftSendMessage(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId, moneyType,
                sendCount, bigEventContentId, workId, runwayFlag, dUserIdArray);
    }

    /**
     * Keeps formMixGiftMessage's empty-string result for a null input.
     */
    public static String buildMixGiftMsg(MixGiftInfo mixGiftInfo) {
        return formMixGiftMessage(mixGiftInfo);
    }

    /** Makes the user a room manager (tag 10010234, as sent by the member menu's "set admin"). */
    public static String getSetAdminMsg(long userId) {
        return formUserIdMessage(userId);
    }

    /**
     * Returns the same body as getSetAdminMsg.
     */
    public static String buildSetManagerMsg(long userId) {
        return formUserIdMessage(userId);
    }

    /** Removes the user's room manager role (tag 10010235, the member menu's "un set admin"). */
    public static String getUnsetAdminMsg(long userId) {
        return formUserIdMessageB(userId);
    }

    /**
     * Returns the same body as getUnsetAdminMsg.
     */
    public static String buildRemoveManagerMsg(long userId) {
        return formUserIdMessageB(userId);
    }

    /** The date host's emoji, the same expression message (61100015) the guests send. */
    public static String buildDateEmojiMessage(long emojiId, int count) {
        return formExpressionMessage(emojiId, count);
    }

    /** The sender's own audio state (61100012); the server knows the sender, so userId is not sent. */
    public static String buildAudioStateMsg(long userId, int audioState) {
        return formAudioStateMessage(audioState);
    }

    /** Asks for the room's emoticon list (10010375), which the server answers with the same tag. */
    public static String buildEmoMessage() {
        return formVoidMessageD();
    }

    /** Asks for the mix-gift recipe of a gift (10026000). */
    public static String buildMixGiftRequestMsg(int giftId) {
        return formGiftIdMessage(giftId);
    }

    /** Clears the red "new" icons of these stock gifts (10010388). */
    public static String buildCleanRedIconMsg(ArrayList<Integer> giftIds) {
        // A null or empty list reaches formGiftIdsMessage, which then leaves giftIds out.
        return formGiftIdsMessage(giftIds);
    }
}
