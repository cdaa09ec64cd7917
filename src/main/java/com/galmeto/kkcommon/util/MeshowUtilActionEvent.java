/*
 * Builds analytics events from a page tag, an op tag and optional extra data, and hands them to
 * StatService. Most helpers fill a HashMap and pass it to sendEvent. sendEvent turns the map into
 * a JSON remark, attaches Global.roomId when it is positive, and then updates the shared
 * currentPage from the op tags "99", "97" and "98". Other helpers build a JSONObject themselves
 * and call StatService directly, which skips both the room id logic and page tracking.
 * postParamList first lets the ParamsFilter callbacks edit its map; a static block registers one
 * such callback.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.Global;
import com.galmeto.statistics.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  Log utility for actionEvent in the analysis
 */
public class MeshowUtilActionEvent {
    private static final String TAG = MeshowUtilActionEvent.class.getSimpleName();

    public class Page {
    }

    public class OpTag {
    }

    public class Action {

    }

    /**
     * Page most recently entered: set by updatePage on op tag "99" or directly by insertPageEvent,
     * and cleared on "97" or "98". When it is null or empty, getPageName falls back to its
     * argument.
     */
    private static String currentPage = null;

    /**
     * Sends map as the remark through sendEvent; a null map gives an empty remark.
     */
    public static void postEvent(String pageTag, String opTag, long value, HashMap<String, Object> map) {
        sendEvent(pageTag, opTag, map);
    }

    // "99" marks entering a page, "97"/"98" leaving it
    private static void updatePage(String pageTage, String opTage) {
        // Any other op tag leaves currentPage unchanged. This runs only after sendEvent's track
        // call has returned without throwing.
        if ("99".equals(opTage)) {
            currentPage = pageTage;
        } else if ("97".equals(opTage) || "98".equals(opTage)) {
            currentPage = null;
        }
    }

    /**
     * Sends with no extras, so the remark is an empty string and page tracking still applies.
     */
    public static void postSimple(String pageTage, String opTag) {
        sendEvent(pageTage, opTag, null);
    }

    // params are alternating key/value pairs
    public static void postParams(String pageTage, String opTag, String... params) {
        // With no params, no map is built and the event goes out with an empty remark.
        if (params.length == 0) {
            sendEvent(pageTage, opTag, null);
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // Each pass takes params[i] as the key and params[i + 1] as the value, so ("a", "1", "b",
        // "2") gives {a=1, b=2}; the array must hold an even count. A repeated key keeps its last
        // value.
        for (int i = 0; i < params.length; i = i + 2) {
            hashMap.put(params[i], params[(i + 1)]);
        }
        sendEvent(pageTage, opTag, hashMap);
    }

    /**
     * Names the values param1, param2 and so on in order, lets the ParamsFilter callbacks edit
     * that map in place, then sends it.
     */
    public static void postParamList(String pageTage, String opTage, String... values) {
        if (values.length == 0) {
            sendEvent(pageTage, opTage, null);
            return;
        }

        if (values.length > 0) {
            HashMap<String, Object> params = new HashMap<>();
            for (int i = 0; i < values.length; i++) {
                // For example, ("x", "y") becomes {param1=x, param2=y}.
                params.put("param" + (i + 1), values[i]);
            }
            // Must run before sendEvent so that filter edits reach the remark: ("5") for page 694,
            // op 69402 is sent as {param1=5, param2=0}.
            ParamsFilter.instance.dispatch(pageTage, opTage, params);
            sendEvent(pageTage, opTage, params);
        }
    }

    /**
     * Sends an already built JSON remark unchanged, without the room id and page tracking that
     * sendEvent adds; a null or empty resultJson sends nothing.
     */
    public static void postStat(String pagTag, String opTag, String resultJson) {
        if (TextUtils.isEmpty(resultJson))
            return;
        StatService.getInstance().trackWithRemark(pagTag, opTag, resultJson);
    }

    /**
     * Stores value under sTime when start is true and under eTime otherwise, never under both.
     */
    public static void postTimeRemark(String pageTage, String opTage, boolean start, String value) {
        HashMap<String, Object> extra = new HashMap<>();
        if (start)
            extra.put("sTime", value);
        else
            extra.put("eTime", value);
        sendEvent(pageTage, opTage, extra);
    }

    public static class ShareRemark {
    }

    /**
     * Sends {"IMUserId": toUserId} straight to trackWithRemark, so Global.roomId is not attached
     * and currentPage is not updated. A JSONException is printed and the event is dropped.
     */
    public static void insertImDetail(String pagTag, String opTag, String toUserId) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("IMUserId", toUserId);
            Log.logDoTaskMsgIn(TAG, "==insertToImDetail---" + pagTag + ":" + opTag + "," + toUserId);
            StatService.getInstance().trackWithRemark(pagTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs, then sends with an empty remark. Because it goes through sendEvent, an op tag of "99",
     * "97" or "98" also moves currentPage.
     */
    public static void insertNormalPage(Context context, String pageTage, String opTage) {
        Log.logDoTaskMsgIn(TAG, "==insertNormalPage ========> pName=" + pageTage + "," + opTage);
        sendEvent(pageTage, opTage, null);
    }

    /**
     * Sends the leave event for enterPageTag ("98" when isEntry, else "97"), which clears
     * currentPage. If isComplete, it then sends "99" for inPageTage, which sets currentPage
     * through sendEvent. Otherwise it sets currentPage to inPageTage directly, without sending an
     * enter event.
     */
    public static void insertPageEvent(Context context, String enterPageTag, String inPageTage,
                                       boolean isEntry, boolean isComplete) {
        MeshowUtilActionEvent.insertNormalPage(context, enterPageTag, isEntry ? "98" : "97");
        if (isComplete) {
            MeshowUtilActionEvent.insertNormalPage(context, inPageTage, "99");
            return;
        }
        currentPage = inPageTage;
    }

    /**
     * Returns currentPage when set and non-empty, else pagz. For example, after a "99" on page
     * "300", every call yields "300" until a "97" or "98" is sent.
     */
    public static String getPageName(String pagz) {
        if (TextUtils.isEmpty(currentPage))
            return pagz;
        else return currentPage;
    }


    /**
     * Serializes extras into a JSON object string, using an empty string when extras is null, and
     * then picks the tracking call. Any exception is printed and swallowed, so callers never see a
     * failure.
     */
    private static void sendEvent(String pageTage, String opTage, HashMap<String, Object> extras) {
        try {
            String remark = "";
            if (extras != null) {
                JSONObject remarkJson = new JSONObject();
                Set<Map.Entry<String, Object>> diff = extras.entrySet();
                for (Map.Entry<String, Object> entry : diff) {
                    remarkJson.put(entry.getKey(), entry.getValue());
                }
                remark = remarkJson.toString();
            }
            // With Global.roomId 12345 this calls trackEvent(page, op, "12345", remark); with 0 or
            // below it calls trackWithRemark(page, op, remark).
            if (Global.roomId > 0) {
                StatService.getInstance().trackEvent(pageTage, opTage, String.valueOf(Global.roomId), remark);
            } else {
                StatService.getInstance().trackWithRemark(pageTage, opTage, remark);
            }
            // Placed after tracking, so an exception from StatService skips the page update as
            // well.
            updatePage(pageTage, opTage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the remark by hand. order_id is always present (empty for a null orderId), and roomId
     * is added inside the remark only when Global.roomId is above zero.
     */
    public static void insertRechargeOrderRemark(Context context, String pageTag, String opTag, String orderId) {

        try {
            JSONObject remark = new JSONObject();
            remark.put("order_id", orderId == null ? "" : orderId);
            long roomId = Global.roomId;
            if (roomId > 0) {
                remark.put("roomId", roomId);
            }
            // optString yields an empty string when roomId was not added.
            Log.logDoTaskMsgIn(TAG, "==insertRechargeRemark---" + pageTag + ":" + opTag + ":" + orderId + ":" + remark.optString("roomId"));
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one shared list of callbacks that may edit a postParamList map before it is sent; they
     * run in the order they were added.
     */
    public static class ParamsFilter {
        static ParamsFilter instance = new ParamsFilter();
        /**
         * Created lazily by addCallback. The outer class's static block adds one entry during
         * class initialisation, which happens before any postParamList call can reach dispatch.
         */
        List<Callback3<String, String, HashMap>> callbacks;

        /**
         * Returns this so calls can be chained; a callback added twice runs twice.
         */
        public ParamsFilter addCallback(Callback3<String, String, HashMap> ins) {
            if (callbacks == null)
                callbacks = new ArrayList<>();
            callbacks.add(ins);
            return this;
        }

        /**
         * Passes the same params map to each callback in turn, so later callbacks see the edits of
         * earlier ones.
         */
        public void dispatch(String pageTag, String opTag, HashMap params) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).accept(pageTag, opTag, params);
            }
        }
    }

    // events 694/69402 sent with a single param get a default second param
    static {
        ParamsFilter.instance.addCallback((pageTag, opTage, params) -> {
            if ("694".equals(pageTag) && "69402".equals(opTage)) {
                // The size-1 check keeps a second value that the caller did pass from being
                // overwritten.
                if (params != null && params.size() == 1) {
                    params.put("param2", "0");
                }
            }
        });
    }


    /**
     * Sets the uid and a source type from Util.getLoginFlag(); the page tag is replaced with
     * Util.currentTimeString() only when changeRoom is true.
     */
    public static void setUserInfo(long userId, boolean changeRoom) {
        StatService.getInstance().setUid(userId);
        StatService.getInstance().setSourceType(Util.getLoginFlag());
        if (changeRoom)
            StatService.getInstance().setPageTag(Util.currentTimeString());
    }

    /**
     * pos and cateId go into the remark as numbers, not strings.
     */
    public static void insertPosCateRemark(String pageTag, String opTag, int pos, int cate) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pos", pos);
        map.put("cateId", cate);
        sendEvent(pageTag, opTag, map);
    }

    /**
     * Fixed page 403 with op 40301; value is stored as a number under "value". The 40302, 40303
     * and 40304 variants below differ only in op tag.
     */
    public static void report40301Value(int value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", value);
        sendEvent("403", "40301", map);
    }

    public static void reportClickWithIndex(Context context, String pageTag, String opTag, int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("index", index);
        sendEvent(pageTag, opTag, map);
    }

    public static void insertKeyRemark(String pageTag, String opTag, String key) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", key);
        sendEvent(pageTag, opTag, map);
    }

    public static void report40302Value(int value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", value);
        sendEvent("403", "40302", map);
    }

    public static void report40303Value(int value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", value);
        sendEvent("403", "40303", map);
    }

    /**
     * Fixed page 659 with op 65902; value is stored under the key Turnfeq.
     */
    public static void report659Value(int value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Turnfeq", value);
        sendEvent("659", "65902", map);
    }

    public static void report40304Value(int value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("value", value);
        sendEvent("403", "40304", map);
    }

    /**
     * Fixed page 408 with op 40802, carrying index and resid.
     */
    public static void insertResRemark(int index, int resId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("index", index);
        map.put("resid", resId);
        sendEvent("408", "40802", map);
    }

    /**
     * Sends {"money": money} directly through trackWithRemark; the log line reuses the
     * insertRechargeRemark label.
     */
    public static void insertMoneyRemark(Context context, String pageTag, String opTag, int money) {

        try {
            JSONObject remark = new JSONObject();
            remark.put("money", money);
            Log.logDoTaskMsgIn(TAG, "==insertRechargeRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void insertActivityRemark(Context context, String pageTag, String opTag, int actyId, String actyUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("actyId", actyId);
        map.put("actyUrl", actyUrl);
        sendEvent(pageTag, opTag, map);
    }

    /**
     * A kind of 0 stores value under chooseSex; any other kind stores it under chatCard. kind is
     * unboxed for that test, so a null kind throws a NullPointerException that the JSONException
     * handler does not catch.
     */
    public static void insertSexCardRemark(String pageTag, String opTag, Integer value, Integer kind) {
        try {
            JSONObject remark = new JSONObject();
            remark.put((kind == 0 ? "chooseSex" : "chatCard"), value);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always uses trackEvent with the roomId argument, regardless of Global.roomId, and puts
     * roomId and netType in the remark; cate and pos are added only when non-empty.
     */
    public static void insertRoomCateRemark(Context context, String pageTag, String opTag, long roomId, String cate, String pos) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("roomId", roomId);
            remark.put("netType", Util.getNetworkTypeOfApp());
            if (!TextUtils.isEmpty(cate)) {
                remark.put("cateId", cate);
            }
            if (!TextUtils.isEmpty(pos)) {
                remark.put("pos", pos);
            }
            Log.logDoTaskMsgIn(TAG, "==insert2RoomRemark---" + pageTag + ":" + opTag + ":" + cate + ":" + pos);
            StatService.getInstance().trackEvent(pageTag, opTag, roomId + "", remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as insertRoomCateRemark, plus type, which is added only when above zero.
     */
    public static void insertRoomTypeRemark(Context context, String pageTag, String opTag, long roomId, String cate, String pos, int type) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("roomId", roomId);
            remark.put("netType", Util.getNetworkTypeOfApp());
            if (type > 0) {
                remark.put("type", type);
            }
            if (!TextUtils.isEmpty(cate)) {
                remark.put("cateId", cate);
            }
            if (!TextUtils.isEmpty(pos)) {
                remark.put("pos", pos);
            }
            Log.logDoTaskMsgIn(TAG, "==insert2RoomRemark---" + pageTag + ":" + opTag + ":" + cate + ":" + pos + ":" + type);
            StatService.getInstance().trackEvent(pageTag, opTag, roomId + "", remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * actyId is stored under "pos" and cate under "channel".
     */
    public static void insertChannelRemark(Context context, String pageTag, String opTag, int actyId, int cate) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("pos", actyId);
            remark.put("channel", cate);
            Log.logDoTaskMsgIn(TAG, "==insertRechargeRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId and giftId as numbers through trackWithRemark, outside sendEvent's room id and
     * page tracking.
     */
    public static void insertGiftProfileRemark(Context context, String pageTag, String opTag, long toUserId, long giftId) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("userId", toUserId);
            remark.put("giftId", giftId);
            Log.logDoTaskMsgIn(TAG, "==insertProfileRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void insertProfileRemark(Context context, String pageTag, String opTag, long toUserId) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("userId", toUserId);
            Log.logDoTaskMsgIn(TAG, "==insertProfileRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json rejects NaN and infinite doubles with a JSONException, so such coordinates are
     * printed and the event is not sent.
     */
    public static void insertGpsRemark(String pageTag, String opTag, double latitude, double longitude) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("latitude", latitude);
            remark.put("longitude", longitude);
            Log.logDoTaskMsgIn(TAG, "==insertGPSInfo---" + pageTag + ":" + opTag + "," + latitude + "," + longitude);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps name to an op tag on page 407. A null or empty name gives 40701, and the listed names
     * give 40702 to 40711 (for example, "ax" gives 40705). An unlisted name leaves tag as an empty
     * string, which is still sent.
     */
    public static void insertMountRemark(String name) {
        String tag = "";
        if (TextUtils.isEmpty(name))
            tag = "40701";
        else if (name.equals("rabbit"))
            tag = "40702";
        else if (name.equals("cmls"))
            tag = "40703";
        else if (name.equals("emed"))
            tag = "40704";
        else if (name.equals("ax"))
            tag = "40705";
        else if (name.equals("axls"))
            tag = "40706";
        else if (name.equals("mrrmed"))
            tag = "40707";
        else if (name.equals("xxn"))
            tag = "40708";
        else if (name.equals("fhmed"))
            tag = "40709";
        else if (name.equals("hg"))
            tag = "40710";
        else if (name.equals("hmmj"))
            tag = "40711";
        // Goes through sendEvent via postSimple, so the remark is empty.
        postSimple("407", tag);

    }

    /**
     * commentId is always stored; comment is stored only when non-empty.
     */
    public static void insertCommentRemark(Context context, String pageTag, String opTag, long commentId, String comment) {

        try {
            JSONObject remark = new JSONObject();
            remark.put("commentId", commentId);
            if (!TextUtils.isEmpty(comment))
                remark.put("comment", comment);
            Log.logDoTaskMsgIn(TAG, "==insertDynamicCommentRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void insertFamilyRemark(Context context, String pageTag, String opTag, long familyId) {

        try {
            JSONObject remark = new JSONObject();
            remark.put("familyId", familyId);
            Log.logDoTaskMsgIn(TAG, "==insertFamilyRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * topicId is always stored; topic and pos are stored only when non-empty.
     */
    public static void insertTopicRemark(Context context, String pageTag, String opTag, long topicId, String topic, String pos) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("topicId", topicId);
            if (!TextUtils.isEmpty(topic))
                remark.put("topic", topic);
            if (!TextUtils.isEmpty(pos))
                remark.put("pos", pos);
            Log.logDoTaskMsgIn(TAG, "==insertDynamicRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void insertNewsRemark(Context context, String pageTag, String opTag, long newsId) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("newsId", newsId);
            Log.logDoTaskMsgIn(TAG, "==insertDynamicRemark---" + pageTag + ":" + opTag);
            StatService.getInstance().trackWithRemark(pageTag, opTag, remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports page 300 with op 99 through trackEvent directly, so, unlike a "99" sent through
     * sendEvent, it does not set currentPage. videoTime, socketTime and fromType appear only when
     * above zero.
     */
    public static void insertRoomOpenRemark(Context context, long roomId, long vTime, long sTime, int fromType) {
        try {
            JSONObject remark = new JSONObject();
            remark.put("roomId", roomId);
            remark.put("netType", Util.getNetworkTypeOfApp());
            if (vTime > 0) {
                remark.put("videoTime", vTime);
            }
            if (sTime > 0) {
                remark.put("socketTime", sTime);
            }
            if (fromType > 0) {
                remark.put("fromType", fromType);
            }
            Log.logDoTaskMsgIn(TAG, "==insertRoomOpenRemark---300:99:" + vTime + ":" + sTime + ":" + fromType);
            StatService.getInstance().trackEvent("300", "99", roomId + "", remark.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
