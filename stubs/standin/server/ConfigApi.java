/*
 * STAND-IN server (see StandInServer): the app-wide settings that a start, the Live tab and a room
 * ask for: the back office's config entries by key, the function switches, the hall's middle icon,
 * headline banners and hot search words, the emotional song white list, the beauty panel's skin and
 * makeup files, the dynamic and friend emotions, the fans team QR codes, the open platforms' gifts, the barrage coupons, the mate recommendation, the online heartbeat, and the props,
 * cars, rich level names and stickers that the stand-in does not configure (none). Each is
 * answered from this part's own data (empty until a test sets it), in the keys its parser reads.
 * It is tried after the other parts, which answer the config keys of their own jobs.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigApi implements PartApi {

    /** The config entries by key (GetConfigInfoByKey*): each a list of items; a key not set has none. */
    public final Map<String, JsonArray> configs = new ConcurrentHashMap<>();
    /** The function switches (AppLimitReq) that the back office limits; the others are not limited. */
    public final Set<String> limited = ConcurrentHashMap.newKeySet();
    /** The hall's hot search words (GetHotSearchReq). */
    public final List<String> hotWords = Collections.synchronizedList(new ArrayList<>());
    /** The users on the emotional song white list. */
    public final Set<Long> emotionalWhiteList = ConcurrentHashMap.newKeySet();
    /** The barrage coupons each user holds, by user id. */
    public final Map<Long, Integer> barrageCoupons = new ConcurrentHashMap<>();
    /** The beauty panel's skin gears: whiten and smooth strength (0-100) of each. */
    public final List<int[]> skinGears = Collections.synchronizedList(new ArrayList<>(List.of(new int[]{20, 30}, new int[]{40, 60})));
    /** Whether the back office offers a reward for the real-name certification for a limited time. */
    public volatile boolean certificationReward;
    /** The seconds online that each user's heartbeats told, by user id. */
    public final Map<Long, Integer> onlineSeconds = new ConcurrentHashMap<>();
    /** The push client id (Getui) that each user's device registered last (10005035). */
    public final Map<Long, String> pushClientIds = new ConcurrentHashMap<>();
    /** A dynamic emotion (room emotion panel, paster and beauty special effects); emotionId, name, files. */
    public static final class Emotion {
        public final int id;
        public final String name;
        public final String url;
        public final String previewUrl;
        public final long time = System.currentTimeMillis();

        public Emotion(int id, String name, String url, String previewUrl) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.previewUrl = previewUrl;
        }
    }

    /** The dynamic emotions the back office offers (GetEmoticonListReq); none until a test adds them. */
    public final List<Emotion> emotions = Collections.synchronizedList(new ArrayList<>());
    /** The date room's friend emoticons (GetFriendEmoticonConfigInfoReq), their files under the host given; none until a test adds them. */
    public final List<Emotion> friendEmoticons = Collections.synchronizedList(new ArrayList<>());
    /** The fans team QR code picture of each anchor that has set one, by anchor id. */
    public final Map<Long, String> fansTeamQrCodes = new ConcurrentHashMap<>();
    /** The open platforms' gifts (GetOpenPlatformGift) by gift id: name, icon, price in coins; none until a test adds them. */
    public final Map<Long, Object[]> thirdGifts = new ConcurrentHashMap<>();
    private final Store store;

    ConfigApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The config answers of the server that keeps this store. */
    public static ConfigApi of(Store store) {
        return store.part(ConfigApi.class);
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 51160000: { // GetPropsConfigReq (propType 101: the gift combo levels): propList, a JSON text; the stand-in configures no props
                JsonObject o = StandInServer.ok();
                o.addProperty("propType", StandInServer.intOf(p, "propType", 0));
                o.addProperty("pathPrefix", "");
                o.addProperty("propList", "[]");
                return o;
            }
            case 51030112: { // GetCarInfoConfReq (OldCars): the cars changed since lastRefreshTime; the stand-in has no cars
                JsonObject o = StandInServer.ok();
                o.add("carIds", new JsonArray());
                o.addProperty("versionTime", System.currentTimeMillis());
                return o;
            }
            case 51010904: { // CustomRichNameReq (LvItem): the rich level names that partners set; none are set
                JsonObject o = StandInServer.ok();
                o.addProperty("pathPrefix", "");
                o.add("userLevelList", new JsonArray());
                return o;
            }
            case 10005035: { // the device's push client id for the user it names by id (no token): kept, the user's pushes go to it
                long userId = RoomSocketServer.optLong(p, "userId");
                String clientId = RoomSocketServer.optString(p, "gtClientId");
                if (!store.users.containsKey(userId)) return StandInServer.rc("TagCode", 1, "unknown user");
                if (clientId == null || clientId.isEmpty()) return StandInServer.rc("TagCode", 1, "no client id");
                pushClientIds.put(userId, clientId);
                return StandInServer.ok();
            }
            case 50001017: { // GetStickerListReq: stickerList; the stand-in publishes no stickers
                JsonObject o = StandInServer.ok();
                o.add("stickerList", new JsonArray());
                return o;
            }
            default:
                return null;
        }
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/config/emotion/getEmotionList": { // GetEmoticonListParser: emotionList [{emotionId, emotionName, emotionUrl, previewUrl, platform, desc, dtime}]
                JsonArray list = new JsonArray();
                synchronized (emotions) {
                    for (Emotion e : emotions) {
                        JsonObject o = new JsonObject();
                        o.addProperty("emotionId", e.id);
                        o.addProperty("emotionName", e.name);
                        o.addProperty("emotionUrl", e.url);
                        o.addProperty("previewUrl", e.previewUrl);
                        o.addProperty("platform", 0);
                        o.addProperty("desc", e.name);
                        o.addProperty("dtime", e.time);
                        list.add(o);
                    }
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("emotionList", list);
                return o;
            }
            case "/config/getFriendEmoticonConfigInfo": { // GetFriendEmoticonConfigInfoParser: TagCode, domain, emoticons [{id, name, icon, resource, version}] (paths under domain)
                JsonArray list = new JsonArray();
                synchronized (friendEmoticons) {
                    for (Emotion e : friendEmoticons) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", e.id);
                        o.addProperty("name", e.name);
                        o.addProperty("icon", e.previewUrl);
                        o.addProperty("resource", e.url);
                        o.addProperty("version", e.time);
                        list.add(o);
                    }
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("domain", "");
                o.add("emoticons", list);
                return o;
            }
            case "/config/getFansTeamQRCode": { // QRCodeInfo beside the code: show, qrcodeUrl, type; shown when the anchor set a code
                String url = fansTeamQrCodes.get(StandInServer.parseLong(params.get("actorId")));
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("show", url != null);
                if (url != null) o.addProperty("qrcodeUrl", url);
                o.addProperty("type", 1);
                return o;
            }
            case "/config/getThirdGiftInfo": { // Gift beside the code: id, name, giftIcon, price; refused for a gift no platform offers
                long giftId = StandInServer.parseLong(params.get("giftId"));
                Object[] g = thirdGifts.get(giftId);
                if (g == null) return StandInServer.rc("code", 1, "no such gift");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("id", giftId);
                o.addProperty("name", (String) g[0]);
                o.addProperty("giftIcon", (String) g[1]);
                o.addProperty("otherPlatformGiftUrl", (String) g[1]);
                o.addProperty("price", (Long) g[2]);
                return o;
            }
            case "/config/getConfigInfoByKey": { // read by the key's own parser: TagCode, key, value (a list), version
                String key = params.get("key");
                JsonObject o = StandInServer.ok();
                o.addProperty("key", key);
                JsonArray value = key == null ? null : configs.get(key);
                o.add("value", value == null ? new JsonArray() : value.deepCopy());
                o.addProperty("version", 0);
                return o;
            }
            case "/config/function/isEnable": { // AppLimitReq: infoList [{functionName, limit}] of the asked functions
                JsonArray list = new JsonArray();
                String names = params.get("functionName");
                for (String name : names == null ? new String[0] : names.split(",")) {
                    JsonObject f = new JsonObject();
                    f.addProperty("functionName", name);
                    f.addProperty("limit", limited.contains(name));
                    list.add(f);
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("infoList", list);
                return o;
            }
            case "/config/middleicon/getUserMiddleIcon": { // GetMiddleIconReq: middleIcon {icon, url, title}; none set
                JsonObject icon = new JsonObject();
                icon.addProperty("icon", "");
                icon.addProperty("url", "");
                icon.addProperty("title", "");
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("middleIcon", icon);
                return o;
            }
            case "/hallnew/headlineHall/getHeadlineNewsBannerInfo": { // GetHeadlineBannerReq: headList; no headline news
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("headList", new JsonArray());
                return o;
            }
            case "/hallnew/hotSearchHall/getHotSearchWord": { // GetHotSearchReq: wordList [{wordId, content}]
                JsonArray words = new JsonArray();
                synchronized (hotWords) {
                    for (int i = 0; i < hotWords.size(); i++) {
                        JsonObject w = new JsonObject();
                        w.addProperty("wordId", i + 1);
                        w.addProperty("content", hotWords.get(i));
                        words.add(w);
                    }
                }
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("wordList", words);
                return o;
            }
            case "/kk-sc-emotional-song-server/emotional/friend/white/list": { // EmotionalFriendWhiteListReq: list of user ids
                JsonArray ids = new JsonArray();
                emotionalWhiteList.forEach(ids::add);
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("list", ids);
                return o;
            }
            case "/friend/user/online/heartbeat": { // TimeHeartBeatReq: duration, the seconds online since the last beat; it names its user by id alone (no token)
                long userId = me != null ? me.userId : StandInServer.parseLong(params.get("userId"));
                if (userId != 0) onlineSeconds.merge(userId, (int) StandInServer.parseLong(params.get("duration")), Integer::sum);
                return StandInServer.rc("code", 0, null);
            }
            case "/aiApi/banner": // AiRecommendReq (the home's AI card): data {imageUrl, content, gotoUrl}; none is published
                return StandInServer.rc("code", 0, null);
            case "/profileSecurity/mall/getUserBarrageCouponInfo": { // UserBarrageData: data {paidBarrageCouponNums}
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.addProperty("paidBarrageCouponNums", barrageCoupons.getOrDefault(me.userId, 0));
                return StandInServer.data(d);
            }
            case "/config/banner/getRoomBannerList": { // GetRoomActivityDetailReq: roomBannerList; no room activities
                JsonObject o = StandInServer.rc("code", 0, null);
                o.add("roomBannerList", new JsonArray());
                return o;
            }
            case "/config/getConfCertificationReward": { // GetConfCertificationRewardReq: limitRewardStatus
                JsonObject o = StandInServer.rc("code", 0, null);
                o.addProperty("limitRewardStatus", certificationReward);
                return o;
            }
            case "/userApi/newUser/userRecommendDTO": // UserMateReq: the stand-in matches no mate (its "no recommendation" code)
                return StandInServer.rc("code", 40000006, "no recommendation");
            case "/share/sensetime/V3/beautyskin.json": { // BeautySkinParser: the skin gears, the first one picked
                JsonObject o = new JsonObject();
                JsonArray gears = new JsonArray();
                synchronized (skinGears) {
                    for (int[] g : skinGears) {
                        JsonObject gear = new JsonObject();
                        gear.addProperty("beautifyWhiten", g[0]);
                        gear.addProperty("beautifySmooth", g[1]);
                        gears.add(gear);
                    }
                }
                o.add("beautySkinList", gears);
                o.addProperty("selectBeautySkinGearNum", 1);
                return o;
            }
            case "/share/sensetime/V3/beautymakeup.json": { // BeautyMakeupParser: no makeup types
                JsonObject o = new JsonObject();
                o.add("makeupTypeList", new JsonArray());
                return o;
            }
            default:
                return null;
        }
    }
}
