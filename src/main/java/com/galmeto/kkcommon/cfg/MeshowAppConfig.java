/*
 * Holds the app's remote configuration. JSON text, either from a cached meshow_config.txt read in
 * the constructor or passed to loadConfig, is turned into typed fields that the rest of the app
 * reads through getters and public fields. loadConfig calls resetDefaults before it reads any key,
 * and most parsers fall back to the freshly reset value, so a missing key usually restores its
 * default while some fields keep values from earlier loads. The kk_switch bitmask is kept in
 * switchBits. applySwitch decodes it into boolean snapshots, and a few getters read it live
 * through testBit. Parsing also writes shared static state in ReleaseConfig, OpenPlatformMagic,
 * GiftDataManager, FixAndroidBugUtil and HttpTaskManager, and builds one SplashManager per
 * instance.
 */
package com.galmeto.kkcommon.cfg;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.AppLimitList;
import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeshowAppConfig {
    /**
     * Static, so the gift category list from the latest load is shared by every instance;
     * loadConfig sets it and hands the text to GiftDataManager.
     */
    private static String giftCataIdList;

    private String title;
    /**
     * Starts at 1, but loadConfig reads kk_addcomment with a fallback of 0 and resetDefaults does
     * not touch it, so after a parse with the key missing the value is 0.
     */
    private int addComment = 1;
    private int level;
    private boolean showApplyPersonal;
    private boolean showConvention = true;
    private int showPostDynamicEntrance = 1;
    private boolean imGiftEnable;
    private boolean hideRoomGiftMenu;
    private String shareSubTitle;
    private String[] shareSubTitles;
    private String shareSubTitleFallback;
    private boolean showFirstCharge;
    private boolean hideMonthRank;
    private String shareTitle;
    private int defaultTabDay = 7;
    /**
     * -1 holds only for the no-argument constructor; resetDefaults sets 0, which loadConfig keeps
     * when kk_default_tab_channel is missing.
     */
    private int defaultTabChannel = -1;
    private int defaultTabCityPosition = 5;
    private String shareDownloadUrl;
    private String shortVideoList;
    private String shortVideoConfig = "";
    private String recommendAutoInRoomChannel = "";
    private boolean friendEverydaySignIn;
    private boolean friendBulletFrame;
    private int daysShowBind;
    /**
     * Null until a config carries kk_unsupported_roomsource; each load with the key replaces it
     * and then notifies OpenPlatformMagic.
     */
    public int[] unsupportedRoomSources;
    /**
     * Replaced as a whole when kk_open_platform_ids is present and then passed to
     * OpenPlatformMagic.setPlatformIds; resetDefaults does not restore this pair.
     */
    public int[] openPlatformIds = new int[]{64,65};

    private int supportCoinTask = 0;
    private boolean showHoriDanMu;
    private boolean showRedPacket = false;
    private boolean showCoco = false;
    private boolean friendPlaneAni;
    public boolean optionalFlag = false;

    public List<Long> idList = new ArrayList<>();
    public List<Long> whiteList = new ArrayList<>();

    @Keep
    public static class SwitchIndex {
        //第一次充值
        public static final int ShowFirstChargeInx = 0;

        /**
         * Socket DNS
         */
        public static final int SocketDnsParserInx = 1;          // Socket DNS解析开关索引

        public static final int FriendPlaneAniInx_iOS = 2;

        public static final int ShowApplyPersonalInx = 3;
        public static final int ShowConventionInx = 4;
        public static final int ShowHoriDanMuInx_iOS = 5;
        public static final int ShowRedPacketInx = 6;
        public static final int HideMonthRankInx_iOS = 7;
        public static final int ImGiftEnable = 8;
        //开启：隐藏房间礼物item，关闭：显示礼物item
        public static final int hideRoomGiftMenuInx_iOS = 9;
        public static final int ShowApplyPersonalForMalaInx = 10;
        public static final int ShowCocoInx = 11;
        public static final int GrayApp_iOS = 12;
        public static final int RecommendedTop = 13;
        public static final int FriendEverydaySignInx_iOS = 14;
        public static final int NO_WithdrawInx_iOS = 14;
        public static final int FriendBulletFrame_iOS = 15;
        public static final int GrayApp_Home_Only_iOS = 16;
        public static final int URTC_AUDIO_SCENARIO_MEET = 17;
        public static final int Props_Mall_iOS = 18;
    }

    public static class GameIndex {
    }

    /** 开关属性 */
    public long switchBits;

    /**
     * Leaves every field at its declared initializer; no resource strings are loaded and no shared
     * state is written until loadConfig or applySwitch runs.
     */
    public MeshowAppConfig() {
    }

    /**
     * Restores the cached configuration: when the cache directory resolves, an existing
     * meshow_config.txt is parsed through loadConfig, otherwise only resetDefaults runs. If
     * getCacheDir() is null neither happens, so fields such as title stay null.
     */
    public MeshowAppConfig(Context context) {
        if (context.getCacheDir() != null && context.getCacheDir().getPath() != null) {
            String path = context.getCacheDir().getPath() + "/meshow_config.txt";
            File file = new File(path);
            if (file.exists()) {
                loadConfig(context, MeshowAppConfigLoader.readFileContent(file));
            } else {
                resetDefaults(context);
            }
        }
    }

    /**
     * Stores the mask and decodes it into boolean fields. These fields are snapshots and must be
     * refreshed through this method whenever switchBits changes, whereas isGrayApp, isPropsMall,
     * isNoWithdraw, isGrayAppHomeOnly and isUrtcAudioMeet read the bits live. Example: 17 (binary
     * 10001) sets bits 0 and 4, so showFirstCharge and showConvention become true and every other
     * decoded flag becomes false. The method also writes the global
     * ReleaseConfig.isSocketDnsParserOn.
     */
    public void applySwitch(long switchBits) {
        this.switchBits = switchBits;
        showFirstCharge = testBit(SwitchIndex.ShowFirstChargeInx);
        friendPlaneAni = testBit(SwitchIndex.FriendPlaneAniInx_iOS);
        friendEverydaySignIn = testBit(SwitchIndex.FriendEverydaySignInx_iOS);
        ReleaseConfig.isSocketDnsParserOn = testBit(SwitchIndex.SocketDnsParserInx);
        showApplyPersonal = testBit(SwitchIndex.ShowApplyPersonalInx);
        showConvention = testBit(SwitchIndex.ShowConventionInx);
        showRedPacket = testBit(SwitchIndex.ShowRedPacketInx);
        showCoco = testBit(SwitchIndex.ShowCocoInx);
        showHoriDanMu = testBit(SwitchIndex.ShowHoriDanMuInx_iOS);
        imGiftEnable = testBit(SwitchIndex.ImGiftEnable);
        hideRoomGiftMenu = testBit(SwitchIndex.hideRoomGiftMenuInx_iOS);
        recommendedTop = testBit(SwitchIndex.RecommendedTop);
        hideMonthRank = testBit(SwitchIndex.HideMonthRankInx_iOS);
        friendBulletFrame = testBit(SwitchIndex.FriendBulletFrame_iOS);
    }

    /**
     * 从自身开始往低位索引
     *
     * @param index [0, 63]
     * @return 是否开启
     */
    public boolean testBit(int index) {
        // Shifts the wanted bit down to position 0 and masks it. Example: with switchBits 8
        // (binary 1000), index 3 gives 8>>3 = 1, so true; index 2 gives 2 & 1 = 0, so false. Java
        // masks a long shift count to six bits, so index 64 reads bit 0 again.
        return ((switchBits >> index) & 0x1) == 1;
    }

    private int rechargeTime;
    private int giftRechargeTime;

    /**
     * These three limits come from kk_msg_config as "interval,count,days"; resetDefaults restores
     * 1, 5 and 1.
     */
    private int msgFilterInterval = 1;
    private int msgCountPerInterval = 5;
    private int msgFilterValidDay = 1;
    private int msgConfigDefault = 0;
    public boolean hideDynamic;
    /**
     * Decoded from bit 13 (RecommendedTop) by applySwitch.
     */
    private boolean recommendedTop;

    /**
     * -1 stands for no catalog id; resetDefaults and loadConfig's fallback both use it.
     */
    private int dreamshopGiftCatalogId = -1;

    private int dreamshopMode;
    private boolean dreamshopShowPop = true;
    private boolean dreamshopShowTips = false;
    private String dreamshopPopText;

    public int channelTop = 0;
    /** Tab the make-friend page opens on first; out-of-range values fall back to the first tab. */
    public int friendsTabIndex = 0;
    /**
     * Starts at 0, but any load that gets as far as kk_fill_up_channel makes it 1156 when that key
     * is missing.
     */
    public int fillUpChannel = 0;

    public String getTitle() {
        return title;
    }

    public boolean isUrtcAudioMeet() {
        return testBit(SwitchIndex.URTC_AUDIO_SCENARIO_MEET);
    }

    public void setPaymentConfigs(PaymentConfigs paymentConfigs) {
        this.paymentConfigs = paymentConfigs;
    }

    public boolean isShowApplyPersonal() {
        return showApplyPersonal;
    }

    public int getMsgFilterInterval() {
        return msgFilterInterval;
    }

    public int getMsgCountPerInterval() {
        return msgCountPerInterval;
    }

    /**
     * Picks a uniformly random entry when kk_share_sub_titles supplied one. Otherwise it returns
     * the resource subtitle stored by resetDefaults. A new Random is built on each call.
     */
    public String getRandomShareSubTitle() {
        if (shareSubTitles != null && shareSubTitles.length > 0) {
            return shareSubTitles[new Random().nextInt(shareSubTitles.length)];
        } else {
            return shareSubTitleFallback;
        }
    }

    public int getMsgFilterValidDay() {
        return msgFilterValidDay;
    }

    public int getMsgConfigDefault() {
        return msgConfigDefault;
    }

    public boolean isGrayApp() {
        return testBit(SwitchIndex.GrayApp_iOS);
    }

    public boolean isPropsMall() {
        return testBit(SwitchIndex.Props_Mall_iOS);
    }

    // 关闭取款功能开关 1:关闭
    public boolean isNoWithdraw() {
        return testBit(SwitchIndex.NO_WithdrawInx_iOS);
    }

    /**
     * 获取当前活动红包播报内容
     * @return 没有时返回空
     */
    public String getActiveRedPacketMsg() {
        // Both bounds are inclusive and are compared with the wall clock in milliseconds. When the
        // config lacks the keys both bounds are 0, so the window [0, 0] never holds the current
        // time and "" is returned.
        final long currentTime = System.currentTimeMillis();
        if (redPacketStart <= currentTime && currentTime <= redPacketEnd) {
            return redPacketMsg;
        }
        return "";
    }

    public boolean isImGiftEnable() {
        return imGiftEnable;
    }

    /** 1 while the room's gift menu entry is shown, 0 when the switch hides it. */
    public int getGiftMenuState() {
        return hideRoomGiftMenu ? 0 : 1;
    }

    public boolean isFriendBulletFrame() {
        return friendBulletFrame;
    }

    public boolean isFriendPlaneAni() {
        return friendPlaneAni;
    }

    public boolean isFriendEverydaySignIn() {
        return friendEverydaySignIn;
    }

    public boolean isShowCoco() {
        return showCoco;
    }

    public boolean isShowFirstCharge() {
        return showFirstCharge;
    }

    public boolean isGrayAppHomeOnly() {
        return testBit(SwitchIndex.GrayApp_Home_Only_iOS);
    }

    public int getDreamshopGiftCatalogId() {
        return dreamshopGiftCatalogId;
    }

    public int getAddComment() {
        return addComment;
    }

    /** The rich level that posting a dynamic needs to exceed; 0 until the config sets it. */
    public int getLevel() {
        return level;
    }

    /**
     * 显示公约开关
     *
     * @return 是否显示公约
     */
    public boolean isShowConvention() {
        return showConvention;
    }

    public int getShowPostDynamicEntrance() {
        return showPostDynamicEntrance;
    }

    //红包活动
    private long redPacketStart;
    private long redPacketEnd;
    private String redPacketMsg;

    /**
     * Package-visible. It is created lazily inside loadConfig and reused by later loads, so both
     * splash getters return null until a parse first reaches the splash step.
     */
    SplashManager splashManager;

    public SplashManager.SplashNode getSocialSplashNode() {
        return splashManager != null ? splashManager.getSplashNode() : null;
    }

    public SplashManager.SplashNode getNewSplashNode() {
        return splashManager != null ? splashManager.getSplashPicNode() : null;
    }

    private PaymentConfigs paymentConfigs;

    public PaymentConfigs getPaymentConfigs() {
        return paymentConfigs;
    }


    /**
     * 活动展示title
     * @return 活动展示title
     */
    public String getShareTitle() {
        return shareTitle;
    }

    private String liveBuyShareTitle;

    /**
     * Format of the live-buy share title, taking the anchor nickname as its %s. Without a server
     * value it is the share title.
     */
    public String getLiveBuyShareTitle() {
        return liveBuyShareTitle;
    }

    /**
     * 活动展示副title
     */
    public String getShareSubTitle() {
        // Same pick as getRandomShareSubTitle except that the fallback is shareSubTitle;
        // resetDefaults sets both fallbacks to the same resource string.
        if (shareSubTitles != null && shareSubTitles.length > 0) {
            return shareSubTitles[new Random().nextInt(shareSubTitles.length)];
        } else {
            return shareSubTitle;
        }
    }

    public int getBaseValue() {
        return 0;
    }


    /**
     * 默认跳转到第几天的榜单
     *
     * @return 默认跳转榜单
     */
    public int getDefaultTabDay() {
        return defaultTabDay;
    }

    /**
     * 获取默认的索引 分组
     * @return 频道号
     */
    public int getDefaultTabChannel() {
        return defaultTabChannel;
    }

    public int getDefaultTabCityPosition() {
        return defaultTabCityPosition;
    }
    /**
     * 获取短视频频道
     *
     * @return 短视频频道数组
     */
    public String[] getShortVideoList() {
        // Returns null rather than an empty array for an empty string, and "3,5" gives ["3", "5"],
        // so callers must null-check.
        return TextUtils.isEmpty(shortVideoList) ? null : shortVideoList.split(",");
    }

    public String getLoginBgVideo() {
        return loginBgVideo;
    }

    public String[] getRecommendAutoInRoomChannels() {
        // Same rule for kk_recommend_auto_in_room_channel: an empty value gives null, and "10,20"
        // gives ["10", "20"].
        return TextUtils.isEmpty(recommendAutoInRoomChannel) ? null : recommendAutoInRoomChannel.split(",");
    }


    public boolean isRecommendedTop() {
        return recommendedTop;
    }


    /**
     * The same literal is loadConfig's fallback for kk_recommend_register_time, so an absent key
     * leaves this value unchanged.
     */
    public long recommendRegisterTime = 1676390400000L;


    public int getDaysShowBind() {
        return daysShowBind;
    }

    /**
     * kk_support_cointask: 1 when the coin task list is offered.
     */
    public int getTaskMode() {
        return supportCoinTask;
    }

    /** Home channel tab settings: kk_tab_style, kk_max_tab_count, kk_tab_titles, kk_tab_names. */
    private int tabStyle;
    private int maxTabCount;
    private String[] tabTitles;
    private String[] tabNames;
    /** kk_channel_configs: "condition,channelId" rules picking the default home channel. */
    private String[] channelConfigs;
    /** kk_tiyan_user_ids: user ids allowed to switch to the experience server. */
    public String[] tiyanUserIds;

    public int getTabStyle() {
        return tabStyle;
    }

    public int getMaxTabCount() {
        return maxTabCount;
    }

    public String[] getTabTitles() {
        return tabTitles;
    }

    public String[] getTabNames() {
        return tabNames;
    }

    public String[] getChannelConfigs() {
        return channelConfigs;
    }

    /**
     * Returns null when the key is missing or not a JSON array, so "not configured" can be told
     * apart from an empty list. optString turns each entry into text, so [1,"a"] gives ["1", "a"].
     */
    private static String[] parseStringArray(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject.optJSONArray(key);
        if (array == null) {
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    /**
     * 显示直播间横向飘屏弹幕
     */
    public boolean isShowHoriDanMu() {
        return showHoriDanMu;
    }

    public AppLimitList getAppLimitList() {
        return appLimitList;
    }

    public void setAppLimitList(AppLimitList appLimitList) {
        this.appLimitList = appLimitList;
    }

    public String getTestMagicKey() {
        return testMagicKey;
    }

    public String getDreamshopPopText() {
        return dreamshopPopText;
    }

    public boolean isDreamshopModeNormal() {
        // Mode 0 counts as normal; resetDefaults and loadConfig both default to 0.
        return dreamshopMode == 0;
    }

    public boolean isDreamshopShowPop() {
        return dreamshopShowPop;
    }

    public boolean isDreamshopShowTips() {
        return dreamshopShowTips;
    }

    public String testMagicKey;

    private AppLimitList appLimitList;

	private String webUrl;

	private String gameH5Url;


    public boolean isHide_month_rank() {
        return hideMonthRank;
    }

    /**
     * 把 webUrl 中逗号分隔的第二项回调出去（存在时）
     */
    public void getSecondWebUrl(Callback1<String> callback) {
        // Splits the comma-separated webUrl and passes on only the second part: "a,b,c" yields
        // "b", while "a" never invokes the callback.
        KKNullCheck.runIfNotNull(webUrl, url -> {
            String[] parts = url.split(",");
            if (parts.length > 1) {
                callback.invoke(parts[1]);
            }
        });
    }

    private int festivalSkinVersion;

    /**
     * kk_splash_disabled: true turns the launch splash (image or video) off.
     */
    public boolean splashDisabled;

    public int getFestivalSkinVersion() {
        return festivalSkinVersion;
    }

    /**
     * Rebuilds the configuration from JSON text. resetDefaults runs before any key is read, so
     * null data leaves just those defaults. A JSONException at any step abandons the keys after
     * it, which keep their reset or earlier values, while keys already parsed stay set.
     */
    public void loadConfig(Context ctx, String data) {
        // A leading byte-order mark would make the JSON parser reject the text, so it is removed
        // before parsing.
        if (null != data && data.startsWith("\uFEFF")) {
            data = data.substring(1);
        }
        resetDefaults(ctx);
        if (null == data) {
            return;
        }

        try {
            final JSONObject jsonConfig = new JSONObject(data);
            shareDownloadUrl = parseString(jsonConfig, "kk_share_app_weixin_dowload", shareDownloadUrl);
            liveBuyShareTitle = parseString(jsonConfig, "kk_livebuy_share_title", liveBuyShareTitle);

            switchBits = jsonConfig.optLong("kk_switch", 0);
            // Decoded at once so the boolean flags match the new mask. An absent kk_switch means
            // 0, which clears every decoded flag, including showConvention.
            applySwitch(switchBits);

            addComment = parseInt(jsonConfig, "kk_addcomment", 0);
            showPostDynamicEntrance = parseInt(jsonConfig, "kk_show_postdynamic_entrance", 0);
            daysShowBind = parseInt(jsonConfig, "kk_days_show_bind", 7);
            // Each fallback is the value resetDefaults just set, so a missing
            // kk_default_tab_channel gives 0 and a missing kk_default_tab_day gives 7.
            defaultTabChannel = parseInt(jsonConfig, "kk_default_tab_channel", defaultTabChannel);
            defaultTabDay = parseInt(jsonConfig, "kk_default_tab_day", defaultTabDay);
            defaultTabCityPosition = parseInt(jsonConfig, "kk_default_tab_city_position", defaultTabCityPosition);
            // resetDefaults nulls it, but here "" is the fallback, so an absent key leaves ""
            // rather than null.
            gameH5Url = parseString(jsonConfig, "kk_game_H5", "");
            resUrl = parseString(jsonConfig, "pre_res_url", resUrl);
            festivalSkinVersion = parseInt(jsonConfig, "kk_festival_skin_version", 0);
            splashDisabled = jsonConfig.optBoolean("kk_splash_disabled", false);
            tabStyle = parseInt(jsonConfig, "kk_tab_style", 0);
            maxTabCount = parseInt(jsonConfig, "kk_max_tab_count", 0);
            tabTitles = parseStringArray(jsonConfig, "kk_tab_titles");
            tabNames = parseStringArray(jsonConfig, "kk_tab_names");
            channelConfigs = parseStringArray(jsonConfig, "kk_channel_configs");
            tiyanUserIds = parseStringArray(jsonConfig, "kk_tiyan_user_ids");
            rechargeTime = parseInt(jsonConfig, "kk_recharge_time", 30000);
            giftRechargeTime = parseInt(jsonConfig, "kk_gift_recharge_time", 15000);
            recommendAutoInRoomChannel = parseString(jsonConfig, "kk_recommend_auto_in_room_channel", "");
            recommendRegisterTime = jsonConfig.optLong("kk_recommend_register_time", 1676390400000L);
            supportCoinTask = parseInt(jsonConfig, "kk_support_cointask", 0);
            taskDotSwitch = parseInt(jsonConfig, "kk_task_dot_switch", 0);
            screenCaptureSwitch = parseInt(jsonConfig, "kk_screen_capture_switch", 0);

            // The key's text is only checked for emptiness. The entries are then read from the
            // JSON array and cast to int, and OpenPlatformMagic is notified once the array is
            // filled.
            if (!TextUtils.isEmpty(parseString(jsonConfig, "kk_unsupported_roomsource", ""))) {
                JSONArray jsonArray = jsonConfig.optJSONArray("kk_unsupported_roomsource");
                unsupportedRoomSources = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    unsupportedRoomSources[i] = (int) jsonArray.get(i);
                }
                OpenPlatformMagic.onUnsupportedRoomSourcesUpdated();
            }
            if (!TextUtils.isEmpty(parseString(jsonConfig, "kk_open_platform_ids", ""))) {
                JSONArray jsonArray = jsonConfig.optJSONArray("kk_open_platform_ids");
                openPlatformIds = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    openPlatformIds[i] = (int) jsonArray.get(i);
                }
                OpenPlatformMagic.setPlatformIds(openPlatformIds);
            }
            // Same pattern, but getJSONArray throws when the value is not an array, which ends
            // parsing; each entry is read as an int and widened to long.
            if (!TextUtils.isEmpty(parseString(jsonConfig, "kk_filter_family_id", ""))) {
                JSONArray jsonArray = jsonConfig.getJSONArray("kk_filter_family_id");
                filterFamilyIds = new long[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    filterFamilyIds[i] = Long.valueOf((int) jsonArray.get(i));
                }
            }
            // Replaced on every load with the key's value, or the built-in pair when it is absent,
            // split on commas into string ids.
            tiyanIds = jsonConfig.optString("kk_tiyan_ids", "79579237,8788667").split(",");

            // Release builds take the server list, with a built-in fallback. Test builds ignore
            // the key and choose one fixed list by ReleaseConfig.isSecureMode. The chosen text
            // goes to GiftDataManager in both cases.
            if (!ReleaseConfig.isTestRelease) {
                giftCataIdList = parseString(jsonConfig, "kk_gift_cata_id_list", "[-1,0,11,6,9,10,12,13]");
            } else {
                if (ReleaseConfig.isSecureMode) {
                    giftCataIdList = "[-1,0,160,6,320,10,280,242]";
                } else {
                    giftCataIdList = "[-1,0,82,6,105,10,81,80]";
                }
            }
            GiftDataManager.getInstance().parseConfigArray(giftCataIdList);
            webUrl = parseString(jsonConfig, "kk_web_url", null);

            // The model-prefix list is cleared only when a non-empty array arrives, so an absent
            // or empty key keeps the prefixes from earlier loads. The height expression likewise
            // keeps its current value when its key is absent.
            JSONArray bugPhoneArr = jsonConfig.optJSONArray("kk_vivo_bug_phone");
            if (bugPhoneArr != null && bugPhoneArr.length() != 0) {
                FixAndroidBugUtil.modelPrefixes.clear();
                for (int i = 0; i < bugPhoneArr.length(); i++) {
                    FixAndroidBugUtil.modelPrefixes.add((String) bugPhoneArr.get(i));
                }
            }
            FixAndroidBugUtil.scriptExpression = jsonConfig.optString("kk_vivo_bug_height", FixAndroidBugUtil.scriptExpression);

            // Unlike the neighbouring entries, this is overwritten with "" when kk_http_refuse is
            // missing.
            HttpTaskManager.scriptSource = jsonConfig.optString("kk_http_refuse", "");
            // resetDefaults set testChannels to null, and it stays null unless the key holds an
            // array.
            JSONArray array = jsonConfig.optJSONArray("kk_test_channel");
            if (null != array) {
                testChannels = new String[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    testChannels[i] = (String) array.get(i);
                }
            }

            // skipLoading is evaluated as a KKScript boolean expression only when the key is
            // non-empty. resetDefaults does not touch it, so an absent key keeps the previous
            // result.
            String loadingStr = jsonConfig.optString("kk_skip_loading");
            if (!TextUtils.isEmpty(loadingStr)) {
                skipLoading = KKScript.createBoolParser(loadingStr).evaluate();
            }
            Log.logHttpReturn("hsw", "skip loading " + skipLoading);
            // 活动参数配置
            redPacketStart = jsonConfig.optLong("kk_redpacket_start");
            redPacketEnd = jsonConfig.optLong("kk_redpacket_end");
            redPacketMsg = jsonConfig.optString("kk_redpacket_msg");

            shortVideoConfig = jsonConfig.optString("kk_shortvideo_config");

            // Without kk_hide_dynamic the built-in expression is evaluated instead, so hideDynamic
            // follows that expression rather than simply defaulting to false.
            hideDynamic = new KKScript.KKScriptBoolParser(jsonConfig.optString("kk_hide_dynamic", "$channel==221")).evaluate();
            msgConfigDefault = jsonConfig.optInt("kk_msg_config_default", 0);

            dreamshopGiftCatalogId = jsonConfig.optInt("kk_dreamshop_gift_catalog_id", -1);
            dreamshopMode = jsonConfig.optInt("kk_dreamshop_mode", 0);
            dreamshopShowPop = jsonConfig.optBoolean("kk_dreamshop_showpop", true);
            dreamshopShowTips = jsonConfig.optBoolean("kk_dreamshop_showtips", false);
            // The resource text that resetDefaults also uses is the fallback when the key is
            // absent.
            dreamshopPopText = jsonConfig.optString("kk_dreamshop_pop_text", ctx.getString(R.string.dreamshop_pop_text));

            testMagicKey = jsonConfig.optString("kk_test_magic_key");
            channelTop = jsonConfig.optInt("kk_channel_top");
            fillUpChannel = jsonConfig.optInt("kk_fill_up_channel", 1156);
            {
                //这个是全局缓存时长
                maxCachedDuration = jsonConfig.optInt("max_cached_duration", 2500);
                // engineCollectInterval falls back to its current value, which resetDefaults set
                // to 120000 ms; max_cached_duration just above falls back to 2500.
                engineCollectInterval = jsonConfig.optInt("engine_collect_interval", engineCollectInterval);
            }

            //活动分享副标题
            JSONArray arraySubTitles = jsonConfig.optJSONArray("kk_share_sub_titles");
            // Replaced only when a non-empty array arrives. resetDefaults does not clear it, so
            // subtitles from an earlier load remain when the key disappears.
            if (arraySubTitles != null && arraySubTitles.length() > 0) {
                int subTitleSize = arraySubTitles.length();
                shareSubTitles = new String[subTitleSize];
                for (int i = 0; i < subTitleSize; ++i) {
                    shareSubTitles[i] = (String) arraySubTitles.get(i);
                }
            }

            String msgConfig = jsonConfig.optString("kk_msg_config");
            if (!TextUtils.isEmpty(msgConfig)) {
                // Expects exactly three comma-separated numbers, "interval,count,days", so
                // "2,10,3" gives 2, 10 and 3. Any other part count is ignored. A parse failure
                // stops at the bad part, so "2,x,3" sets the interval to 2 and keeps count 5 and
                // days 1 from the reset.
                String[] config = msgConfig.split(",");
                if (null != config && config.length == 3) {
                    try {
                        msgFilterInterval = Integer.parseInt(config[0]);
                        msgCountPerInterval = Integer.parseInt(config[1]);
                        msgFilterValidDay = Integer.parseInt(config[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.logDoTaskMsgIn("msgconfig", "chatview msgFilterInterval=" + msgFilterInterval + "，msgCountPerInterval=" + msgCountPerInterval + "，msgFilterValidDay=" + msgFilterValidDay);
                }
            }

            loginBgVideo = jsonConfig.optString("kk_loginBgVideo_6.9.9");
            friendDefaultTab = parseInt(jsonConfig, "kk_friend_default_tab", 0);
            avatarModifyGuide = parseLong(jsonConfig, "kk_avatar_modify_guide", 0);
            socialRegisterTime = parseLong(jsonConfig, "kk_social_register_time", 0);

            // The value is taken as text and parsed as a JSON array, with the built-in list text
            // as the fallback; entries must be integers because of the int cast.
            String socialChannelIdStr = parseString(jsonConfig, "kk_social_channel_id", "[108,109,110,71460,71461,71462,71463,71464,71465,71466,71467,71468,71469,71470,71471,71472,71473,71474,71475,71476,71477,71478,71479,71512,71513,71514,71515,71516,71518,71519,71521,71522]");
            if (!TextUtils.isEmpty(socialChannelIdStr)) {
                JSONArray jsonArray = new JSONArray(socialChannelIdStr);
                socialChannelIds = new Integer[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    socialChannelIds[i] = (int) jsonArray.get(i);
                }
            }

            // This block has its own try, so a splash problem is swallowed and ehFriendMax below
            // is still read. Such problems include a missing kk_splash_url_new object or a
            // non-numeric source code.
            try {
                JSONObject socialSplashInfo = jsonConfig.optJSONObject("kk_splash_url_social");
                JSONObject splashInfo = jsonConfig.optJSONObject("kk_splash_url_new");

                if (splashManager == null) {
                    // The adapter stores the chosen splash URL through CommonSetting; it is built
                    // only on the first load for this instance.
                    splashManager = new SplashManager(new SplashManager.SplashUrlSpImpl() {
                        @Override
                        public String getSavedUrl() {
                            return CommonSetting.getInstance().getSplashUrl();
                        }

                        @Override
                        public void saveUrl(String url) {
                            CommonSetting.getInstance().setSplashUrl(url);
                        }
                    });
                }
                // The social list is used only when kk_splash_url_social exists and the stored
                // source code is in socialChannelIds, which is why the channel ids are parsed
                // before this block.
                boolean isSocial = false;
                if (socialSplashInfo != null) {
                    if (isSocialChannel(Integer.valueOf(Integer.parseInt(CommonSetting.getInstance().getSourceCode())))) {
                        isSocial = true;
                    }
                }

                splashManager.loadSplashRoots(isSocial ? socialSplashInfo.optString("splashList") : null, splashInfo.optString("splashList"));
            } catch (Exception e) {
                // 开屏配置失败时忽略，继续解析后续配置
            }

            // Read after the splash block so a splash failure cannot skip it; the value is 200
            // when the key is absent.
            ehFriendMax = jsonConfig.optInt("eh_friend_max", 200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String loginBgVideo;

    public String[] tiyanIds;

    /**
     * Null until kk_filter_family_id is present; resetDefaults does not clear it.
     */
    public long[] filterFamilyIds;

    public int ehFriendMax;

    public int friendDefaultTab;

    public int getEhFriendMax() {
        return ehFriendMax;
    }

    private int maxCachedDuration = 2500;

    public int getMaxCachedDuration() {
        return maxCachedDuration;
    }

    public Integer[] socialChannelIds;

    /**
     * Scans the list linearly and compares int values; the result is false when the list is null
     * or empty.
     */
    public Boolean isSocialChannel(Integer channelId) {
        if (null != socialChannelIds && socialChannelIds.length > 0) {
            for (Integer socialChannelId : socialChannelIds) {
                if (channelId.intValue() == socialChannelId.intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    //social
    public long avatarModifyGuide;

    //social
    public long socialRegisterTime;

    public String resUrl;

    public boolean skipLoading = false;

    /**
     * An absent key yields defaultValue, but a present value that cannot be read as an int yields
     * 0 instead of the default: a missing kk_days_show_bind gives 7, while a non-numeric one gives
     * 0.
     */
    private int parseInt(JSONObject jsonObject, String key, int defaultValue) {
        int value = defaultValue;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                value = 0;
            }
        }
        return value;
    }

    /**
     * Falls back to defaultValue both for a missing key and when getString fails; defaultValue may
     * itself be null, as for kk_web_url.
     */
    private String parseString(JSONObject jsonObject, String key, String defaultValue) {
        String value = null;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null == value) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Same rule as parseInt: a missing key gives defaultValue, and an unreadable value gives 0.
     */
    private long parseLong(JSONObject jsonObject, String key, long defaultValue) {
        long value = defaultValue;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
                value = 0;
            }
        }
        return value;
    }

    private String[] testChannels;

    public String[] getTestChannels() {
        return testChannels;
    }

    /**
     * 120000 ms; resetDefaults restores this, and loadConfig uses the current value as its
     * fallback.
     */
    public int engineCollectInterval = 120 * 1000;

    /** Network type statistics window handed to ReportEngine.configure (its own default is 20). */
    public int reportConfig = 20;

    /** Live switch: non-zero lets every logged-in user open a live room. */
    private int openLiveSwitch;

    public int getOpenLiveSwitch() {
        return openLiveSwitch;
    }

    /** Task corner-dot switch: 1 lets the room menu request and show the task dot. */
    private int taskDotSwitch;

    public int getTaskDotSwitch() {
        return taskDotSwitch;
    }

    /** Screen-capture switch: 1 puts the screen capture entry into the room menu. */
    private int screenCaptureSwitch;

    public int getScreenCaptureSwitch() {
        return screenCaptureSwitch;
    }

    /**
     * Restores the fixed and resource-based defaults that loadConfig's parsers fall back on. It
     * does not cover every field: shareSubTitles, skipLoading, addComment and the arrays fed to
     * shared state keep their earlier values, and most switch flags change only when applySwitch
     * runs.
     */
    private void resetDefaults(Context ctx) {

        // 重置结果
        showFirstCharge = false;
        showConvention = true;
        shareTitle = ctx.getString(R.string.share_title);
        liveBuyShareTitle = shareTitle;
        // Both subtitle fallbacks get the same resource string.
        shareSubTitle = shareSubTitleFallback = ctx.getString(R.string.share_sub_title);
        title = ctx.getString(R.string.app_title);
        shareDownloadUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.galmeto.meshow&g_f=991663";
        daysShowBind = 7;
        // Sets 0 here, not the field's initial -1.
        defaultTabChannel = 0;
        defaultTabCityPosition = 5;
        defaultTabDay = 7;
        shortVideoList = "";
        recommendAutoInRoomChannel = "";
        testChannels = null;
        supportCoinTask = 0;
        showRedPacket = false;
        showCoco = false;
        optionalFlag = false;

        webUrl = null;
        gameH5Url = null;
        // Base resource URL kept when pre_res_url is absent.
        resUrl = "https://ares.kktv8.com/kktv";
        festivalSkinVersion = 0;
        splashDisabled = false;
        tabStyle = 0;
        maxTabCount = 0;
        tabTitles = null;
        tabNames = null;
        channelConfigs = null;
        tiyanUserIds = null;

        msgFilterInterval = 1;
        msgCountPerInterval = 5;
        msgFilterValidDay = 1;
        msgConfigDefault = 0;

        dreamshopGiftCatalogId = -1;
        dreamshopMode = 0;
        dreamshopShowPop = true;
        dreamshopShowTips = false;
        dreamshopPopText = ctx.getString(R.string.dreamshop_pop_text);
        rechargeTime = 30 * 1000;
        giftRechargeTime = 15 * 1000;

        engineCollectInterval = 120 * 1000;
    }
}
