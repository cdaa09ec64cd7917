/*
 * Holds app and per-user settings as a process-wide singleton over one SharedPreferences store,
 * extending the common KKBaseSetting. init4 must run before getInstance, which otherwise throws
 * MustCallException. The constructor takes the store from KKSpUtil, copies many saved values into
 * fields through loadPreferences, and then deletes the legacy room animation key. After that, most
 * getters return the cached field, while setters update the field and write the same key with
 * commit (synchronous) or apply (written later, but visible in memory at once). Some flags are
 * read from the store on every call, and some fields live only in memory. logout4 chains to the
 * base logout, zeroes counters and session state in memory and on disk, resets the gift selection,
 * sends two HttpMessageDump messages and logs out of IM.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galmeto.kkcommon.KKBaseSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.exception.MustCallException;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.RoomActionGameInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.IMConfig;
import com.galmeto.kkim.common.KV2TIMLoginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Members not declared here, such as commonSetting, isVisitor, getUserId, getUserProfile,
 * getIdentifyPhone and the int overload of setLuckyId, are inherited through KKBaseSetting.
 */
public class MeshowSetting extends KKBaseSetting {

    private final String TAG = MeshowSetting.class.getSimpleName();

    /**
     * Held in memory only, so it is false again in every new process until setLiveEnabled is
     * called.
     */
    private boolean liveEnabled;
    /**
     * Not persisted; it starts true, and logout4 sets it back to true.
     */
    private boolean preloadEnabled = true;

    private String lastLinkUrl;

    private String defaultTitle;

    /**
     * Assigned only by init4; calling init4 again replaces the object and rereads every saved
     * value from the store.
     */
    private static MeshowSetting instance;

    /**
     * setLowGiftId writes "low_gift_id", but loadPreferences does not read it, so a new instance
     * starts at 0.
     */
    private int lowGiftId;

    /**
     * The single store behind every persisted getter and setter; taken once in the constructor and
     * never reassigned.
     */
    private SharedPreferences prefs;

    /**
     * prefs must be set first because loadPreferences reads from it; the legacy key is removed
     * only after loading, so getRoomAnimViewNotify starts from an empty key.
     */
    private MeshowSetting(Context context) {
        prefs = KKSpUtil.getSp();
        loadPreferences(context);
        clearLegacyAnimNotify();
    }

    /**
     * requireNonNull throws NullPointerException for a null context before construction, so an
     * earlier instance stays in place in that case.
     */
    public static void init4(Context context) {
        instance = new MeshowSetting(Objects.requireNonNull(context));
    }

    /**
     * Each key and default here must match the literal or key field used by the matching setter,
     * or a restart would lose the value. The context is used only for the city name and the
     * default title string.
     */
    private void loadPreferences(Context context) {
        firstDanmuGuide = prefs.getBoolean(firstDanmuGuideKey, false);
        showExitLiveRoomGuide = prefs.getBoolean("is_show_exit_live_room_guide", true);
        showStartPlayGuide = prefs.getBoolean("is_show_start_play_guide", false);

        newMessageShowFlag = prefs.getBoolean(newMessageShowFlagKey, true);
        familyId = prefs.getInt(familyIdKey, 0);
        appUpdateReference = prefs.getLong(appUpdateReferenceKey, 0);
        areaSelected = prefs.getBoolean(areaSelectedKey, false);
        // With nothing stored, the area id is 7, and the block below stores a city name for it.
        areaId = prefs.getInt(areaIdKey, 7);
        areaName = prefs.getString(areaNameKey, null);
        // A null name means the key was never written. The name is derived from the current area
        // id, and both name and id are committed at once, so on a first launch the pair becomes
        // consistent on disk. Example: fresh install, id 7, name = Util.getCityName(context, 7),
        // and both keys are written.
        if (null == areaName) {
            areaName = Util.getCityName(context, this.areaId);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(areaNameKey, areaName);
            editor.putInt(areaIdKey, areaId);
            editor.commit();
        }
        hasShowGps = prefs.getBoolean(hasShowGpsKey, false);

        hasShowExchangeGold = prefs.getBoolean(hasShowExchangeGoldKey, false);
        accountProtect = prefs.getBoolean(accountProtectKey, true);
        // Taken from app resources on every construction, not from the store, so it follows the
        // current locale resources.
        defaultTitle = context.getString(com.galmeto.meshow.room.R.string.default_title);
        firstLoginShowFirstPayment = prefs.getBoolean(firstLoginShowFirstPaymentKey, true);
        cacheFreshTime = prefs.getLong("cache_fresh_time", 0);
        // With nothing stored, the size text is whatever Util.formatFileSize gives for 0.0.
        cacheSize = prefs.getString("cache_size", Util.formatFileSize(0.0));
        // Defaults to -1 when the key is absent, unlike most other times here, which default to 0.
        lastGameVersionTime = prefs.getLong("last_game_version_time", -1);
        dynamicCount = prefs.getInt("dynamic_count", 0);
        // Defaults to -1 when nothing was stored.
        shareCurrentSelectTietuId = prefs.getInt(shareCurrentSelectTietuIdKey, -1);
        loginWithoutLogout = prefs.getLong(loginWithoutLogoutKey, 0L);
        lastFlutterTime = prefs.getString("lastFlutterTime", "");
        showDateGiftTip = prefs.getBoolean("isShowDateGiftTip", true);
        showDateGuide = prefs.getBoolean("isShowDateGuide", true);
        show1v1Float = prefs.getBoolean("isShow1v1Float", true);
        keyboardHeight = prefs.getInt("keyboard_height", 0);
        verifyIdPictureSample = prefs.getBoolean(verifyIdPictureSampleKey, false);
        showRichLevelUpdateTip = prefs.getBoolean(richLevelUpdateTipKey, true);
        // Defaults to 1; setSavedOrderPayType only ever writes 1 or 2 under this key.
        savedOrderPayType = prefs.getInt("saved_order_pay_type", 1);
        // 0 means no game time is stored, which isRecentGame treats as not recent.
        lastGameTime = prefs.getLong("key_last_game_time", 0);
        // Read from the "roomListShowInfo" key even though the field is a time.
        roomListShowTime = prefs.getLong(roomListShowInfoKey, 0);
        showReportRule = prefs.getBoolean("show_report_rule", true);

        // The push-off time and the message filter values below are committed by their setters, so
        // they survive restarts.
        pushSettingOffTime = prefs.getLong("push_setting_off_time", 0);

        messageFilterTime = prefs.getLong(messageFilterTimeKey, 0);
        systemFilterState = prefs.getInt(systemFilterStateKey, 0);
        giftFilterState = prefs.getBoolean(giftFilterStateKey, false);
        blindBoxFirst = prefs.getBoolean("blind_box_first", true); // 是否首次进入 盲盒
    }

    /**
     * No locking: instance is a plain static field, so init4 should finish before other threads
     * call this.
     */
    public static MeshowSetting getInstance() {
        if (instance == null) {
            throw new MustCallException("init()" + MeshowSetting.class);
        }

        return instance;
    }

    /**
     * Runs on every construction, so the room animation key never carries over from an earlier
     * process.
     */
    private void clearLegacyAnimNotify() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(roomAnimViewNotifyKey);
        // commit writes synchronously, so the key is gone on disk before the constructor returns.
        editor.commit();
    }

    public boolean isAvailable() {
        // Always true; no state is checked.
        return true;
    }

    public MeshowAppConfig getAppConfig() {
        // Not cached here; each call asks the AppConfig singleton for its current config.
        return AppConfig.getInstance().getConfig();
    }

    public boolean isLiveEnabled() {
        return liveEnabled;
    }

    public void setLiveEnabled(boolean liveEnabled) {
        this.liveEnabled = liveEnabled;
    }

    public boolean isSessionActive() {
        // Memory only and false at start, so every new process begins without an active session.
        return sessionActive;
    }

    public void setSessionActive(boolean active) {
        sessionActive = active;
    }

    public boolean isActorUser() {
        // False when commonSetting is null, so a missing common setting reads as a non-actor.
        return commonSetting != null && commonSetting.isActor();
    }

    public boolean isNeedSetPassWord() {
        // False when commonSetting is null.
        return commonSetting != null && commonSetting.isNeedSetPassWord();
    }

    public long getLoginTime() {
        // Returns 0 when commonSetting is null, the same value as a missing login time.
        return commonSetting != null ? commonSetting.getLastLoginTime() : 0;
    }

    /**
     * True once the account has a verified (identify) phone, so the phone bind prompt is not
     * needed.
     */
    public boolean isPhoneCheckDone() {
        // TextUtils.isEmpty treats both null and "" as no phone, so either gives false.
        return !TextUtils.isEmpty(getIdentifyPhone());
    }

    @Override
    public String getAvatarUrl() {
        // Null when commonSetting is null.
        return commonSetting != null ? commonSetting.getAvatarUrl() : null;
    }

    @Override
    public void logout4() {
        // The base logout runs before any local cleanup.
        super.logout4();
        Log.logDoTaskMsgIn(TAG, "logout and clear all info...");
        // The message count, dynamic count and intent type keys are zeroed in one synchronous
        // commit.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(this.newMessageCountKey, 0);
        editor.putInt(newDynamicCountKey, 0);
        editor.putInt(this.intentTypeKey, 0);
        editor.putInt(this.intentTypeKey, 0);
        editor.commit();
        // The logged-out flag is set before resetState, which clears familyId, liveStatus,
        // lastLinkUrl and petVersionIndex in memory only.
        loggedOut = true;
        resetState();
        // The stock is cleared before the refresh, so the refresh starts from an empty selection.
        GiftDataManager.getInstance().clearSelectedCategoryStock();
        GiftDataManager.getInstance().refreshSelectedCategory();
        // clear data
        setRoomLevel(0);

        // Both messages are dispatched immediately through HttpMessageDump: type 2017 carries -2
        // and null, and type 2018 carries the me_title resource id and "me".
        HttpMessageDump.getInstance().sendNow(2017,
                new Integer[]{-2, null});

        HttpMessageDump.getInstance().sendNow(2018,
                new Serializable[]{com.galmeto.meshow.room.R.string.me_title, "me"});

        // These restore defaults after resetState. Note that liveStatus ends at 0 here, not the -1
        // that resetState set, and setFamilyId(0) also writes the id that resetState cleared only
        // in memory.
        setPreloadEnabled(true);
        setInitialized(true);
        setFirstRechargePackageId(-1);
        setFirstRechargeStatus(-1);
        setDynamicCount(0);
        setFamilyId(0);
        setLiveStatus(0);
        commonSetting.clearUserPackageList();

        // IM logout runs when IMConfig.enabledFlag is true or the user is not a visitor; only a
        // visitor with the flag off skips it.
        if (IMConfig.enabledFlag || !isVisitor()) {
            Log.logHttpReturn("hsw", "===im logout()");
            KV2TIMLoginManager.Companion.getLazyInstance().logout3();
        }
    }

    /**
     * The key fields below are the names used in the store; a load and its setter must use the
     * same field, or a value saved by one is missed by the other.
     */
    private final String intentTypeKey = "intentType";

    private final String familyIdKey = "family_id";

    private final String newMessageCountKey = "new_message_count";

    private final String newMessageShowFlagKey = "new_message_show_flag";

    private final String imNewMessageCountKey = "im_new_message_count";

    /**
     * Removed from the store at every construction by clearLegacyAnimNotify.
     */
    private final String roomAnimViewNotifyKey = "room_anim_view_notify";

    private final String newDynamicCountKey = "new_dynamic_count";

    private final String areaSelectedKey = "area_selected"; // 用户选择过定位地址

    private final String areaNameKey = "area_name"; // 用户城市

    private final String areaIdKey = "area_id";

    private final String hasShowExchangeGoldKey = "has_show_exchange_gold";

    private final String hasShowGpsKey = "has_show_gps";

    private final String firstLoginShowFirstPaymentKey = "first_login_show_first_payment";

    private final String firstRechargePackageIdKey = "first_recharge_package_id";

    private final String firstRechargeStatusKey = "first_recharge_status";

    /**
     * Used as a prefix joined with the user id, so every account keeps its own entry.
     */
    private final String firstRechargeGuideKey = "first_recharge_guide";

    private final String appUpdateReferenceKey = "app_update_reference";

    private final String loginWithoutLogoutKey = "login_without_logout";

    /**
     * Memory only; starts false in each process.
     */
    private boolean sessionActive = false;

    /**
     * Loaded from verifyIdPictureSampleKey with default false, and written back by
     * setVerifyIdPictureSample.
     */
    private boolean verifyIdPictureSample;

    private final String verifyIdPictureSampleKey = "verify_id_picture_sample";

    private final String richLevelUpdateTipKey = "isShowRichLevelUpdateSendGiftTip";

    private boolean showRichLevelUpdateTip = true;

    private String lastFlutterTime;

    /**
     * Held in memory only; the intentType key in the store is written only by logout4, with 0.
     */
    private int intentType;

    private boolean newMessageShowFlag;

    /**
     * Both are written by their setters but not read in loadPreferences, so a new instance starts
     * with 0 and null.
     */
    private int newUserDays;
    private String newUserRechargeUrl;

    /**
     * The parameter is a boxed Boolean; passing null throws NullPointerException on unboxing
     * before anything is written.
     */
    public void setNewMessageShowFlag(Boolean newMessageShowFlag) {
        this.newMessageShowFlag = newMessageShowFlag;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(newMessageShowFlagKey, this.newMessageShowFlag);
        editor.commit();
    }

    /**
     * Starts empty and is never replaced here, so callers fill the same list that getGameInfoList
     * returns.
     */
    private List<RoomActionGameInfo> gameInfoList = new ArrayList<>();

    private final String firstDanmuGuideKey = "kk_first_danmu_guide";
    private boolean firstDanmuGuide = false;
    private boolean showExitLiveRoomGuide = true;
    private boolean showStartPlayGuide = false;
    private int familyId;
    /**
     * Updated by setNewMessageCount but not loaded at construction, so it starts at 0.
     */
    private int newMessageCount = 0;
    private int areaId;
    private String areaName;
    private boolean areaSelected;
    private boolean hasShowGps = false;
    private boolean hasShowExchangeGold = false;

    private long loginWithoutLogout = 0;

    private final String accountProtectKey = "accountProtect";

    private final String roomListShowInfoKey = "roomListShowInfo";
    /**
     * The field default is false, but loadPreferences uses true when the key is absent, so a fresh
     * install reads as true.
     */
    private boolean accountProtect = false;

    /**
     * Memory only; logout4 sets it true, and setLoggedOut is the only other writer.
     */
    private boolean loggedOut = false;
    /**
     * Both first-recharge values are persisted by their setters but not reloaded at construction;
     * logout4 writes -1 to both.
     */
    private int firstRechargePackageId;
    private int firstRechargeStatus;

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }


    /*
     * 缓存
     */
    private long cacheFreshTime;//缓存刷新时间
    /**
     * Loaded from "cache_size"; setCacheSize also stamps cacheFreshTime so the two stay paired.
     */
    private String cacheSize;

    /**
     * -1 until set; resetState returns it to -1, after which logout4 sets 0.
     */
    private int liveStatus = -1;

    private long lastGameVersionTime;

    public boolean isRecentGame() {
    	// A time of 0 means no game was recorded, so it is never recent.
    	if(lastGameTime == 0 ) {
    		return false;
    	}
        // counts as recent within five minutes
        if (System.currentTimeMillis() - lastGameTime < 300000) {
            return true;
        }
        return false;
    }

    private long lastGameTime;

    /**
     * apply updates the in-memory store at once and writes to disk later.
     */
    public void setLastGameTime(long lastGameTime) {
    	this.lastGameTime = lastGameTime;
    	SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("key_last_game_time", this.lastGameTime);
        editor.apply();
	}

    /**
     * Memory only; setPendingCount keeps it from going negative.
     */
    private int pendingCount = 0;

    private String configMiddleTitle;
    private String configMiddleIcon;
    private String configMiddleUrl;

    /**
     * setConfigTheme writes "config_theme", but it is not reloaded, so it starts at 0 in each
     * process.
     */
    private int configTheme;

    /*
     * 我的动态个数
     */
    private int dynamicCount;

    /**
     * Memory only, -1 until set; resetState puts it back to -1.
     */
    private int petVersionIndex = -1;

    private Object lock = new Object();

    /**
     * Both are written to the store by their setters but not reloaded at construction, so they
     * start as null and 0.
     */
    private String petPathUrl;
    private long petPathVersion;

    private final String shareCurrentSelectTietuIdKey = "share_current_select_tietu_id";
    private int shareCurrentSelectTietuId = -1;

    private boolean showDateGiftTip = true;
    private boolean showDateGuide = true;
    private boolean show1v1Float = true;

    private int savedOrderPayType = 1;

    
    /**
     * Starts true; logout4 sets it true again.
     */
    private boolean initialized = true;

    /**
     * 显示举报规则弹窗
     */
    private boolean showReportRule = true;

    @Deprecated
    private boolean deprecatedFlag = false;

    /**
     * Loaded from roomListShowInfoKey and written back by setRoomListShowTime.
     */
    private long roomListShowTime = 0;

    public long getRoomListShowTime() {
        return roomListShowTime;
    }

    public void setRoomListShowTime(long roomListShowTime) {
        // The field is set first, so getRoomListShowTime returns the new value even before apply
        // reaches disk.
        this.roomListShowTime = roomListShowTime;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(roomListShowInfoKey, this.roomListShowTime);
        editor.apply();
    }

    public void setAccountProtect(boolean accountProtect) {
        this.accountProtect = accountProtect;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(accountProtectKey, this.accountProtect);
        editor.apply();
    }

    public String getLastLinkUrl() {
        return lastLinkUrl;
    }

    public void setLastLinkUrl(String lastLinkUrl) {
        // Memory only; resetState sets it to null.
        this.lastLinkUrl = lastLinkUrl;
    }

    public void setShowRichLevelUpdateTip(boolean showRichLevelUpdateTip) {
        this.showRichLevelUpdateTip = showRichLevelUpdateTip;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(richLevelUpdateTipKey, this.showRichLevelUpdateTip);
        editor.apply();
    }

    public void setLoginWithoutLogout(long loginWithoutLogout) {
        this.loginWithoutLogout = loginWithoutLogout;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(loginWithoutLogoutKey, this.loginWithoutLogout);
        editor.apply();
    }

    public long getLoginWithoutLogout() {
        return this.loginWithoutLogout;
    }

    public String getAreaName() {
        // A null or empty name falls back to the "kk_meshow_channel_city_title" resource string;
        // the stored name is not changed.
        if (TextUtils.isEmpty(areaName))
            return ResourceUtil.getStringByName("kk_meshow_channel_city_title");
        return areaName;
    }

    public int getConfigTheme() {
        return configTheme;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public List<RoomActionGameInfo> getGameInfoList() {
        // Returns the live list, not a copy, so changes made by callers are seen by
        // findGameInfoById.
        return gameInfoList;
    }

    private int liveModelNewMessage;

    public void setFirstLoginShowFirstPayment(boolean firstLoginShowFirstPayment) {
        this.firstLoginShowFirstPayment = firstLoginShowFirstPayment;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(firstLoginShowFirstPaymentKey, this.firstLoginShowFirstPayment);
        // Committed synchronously.
        editor.commit();
    }

    private boolean firstLoginShowFirstPayment = true;

    private String[] itemList;

    public void setPendingCount(int pendingCount) {
        // Negative counts are ignored. Example: setPendingCount(-1) keeps the previous value, and
        // setPendingCount(0) clears it.
        if (pendingCount < 0) return;
        this.pendingCount = pendingCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("dynamic_count", dynamicCount);
        // Written with apply; loadPreferences reads the same "dynamic_count" key.
        editor.apply();
    }

    public void setAreaId(int cityId) {
        // An unchanged id returns at once, so the name is not recomputed and nothing is written.
        if (cityId == this.areaId) {
            return;
        }
        // The id is committed first. The name is then derived with the application context and
        // committed by setAreaName in a second write. Example: going from 7 to 12 stores 12 and
        // then Util.getCityName(app, 12).
        this.areaId = cityId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(areaIdKey, areaId);
        editor.commit();
        this.areaName = Util.getCityName(KKCommonApplication.getInstance(), areaId);
        setAreaName(areaName);
    }

    public int getAreaId() {
        return areaId;
    }

    public void setFamilyId(int familyId) {
        // Committed synchronously; logout4 calls this with 0 after resetState.
        this.familyId = familyId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(familyIdKey, familyId);
        editor.commit();
    }

    public int getFamilyId() {
        return familyId;
    }

    /** The families the user belongs to: one while a family id is set. */
    public int getFamilyCount() {
        // Ids of 0 or below count as no family. Example: 0 gives 0, and 35 gives 1.
        return familyId > 0 ? 1 : 0;
    }

    public void setAreaName(String cityName) {
        // The field and the store are both updated, so getAreaName and the next loadPreferences
        // agree.
        this.areaName = cityName;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(areaNameKey, areaName);
        editor.commit();
    }

    public void setAreaSelected(boolean areaSelected) {
        // Committed synchronously; loaded with default false.
        this.areaSelected = areaSelected;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(areaSelectedKey, this.areaSelected);
        editor.commit();
    }

    /** The room animation notify flag, kept under room_anim_view_notify (cleared at every start). */
    public int getRoomAnimViewNotify() {
        return prefs.getInt(roomAnimViewNotifyKey, 0);
    }

    /** The user type and account type the family medal row reads ("user_type", "account_type"). */
    public int getUserType() {
        // Read from the store on every call, not cached, so writes to these keys from elsewhere
        // are seen at once; both default to 0.
        return prefs.getInt("user_type", 0);
    }

    public int getAccountType() {
        return prefs.getInt("account_type", 0);
    }

    /** Whether the chosen lucky id is worn ("use_lucky_id"); the id itself is kept by setLuckyId. */
    public void setUseLuckyId(boolean use) {
        // Written with apply; nothing in this class reads "use_lucky_id".
        prefs.edit().putBoolean("use_lucky_id", use).apply();
    }

    public void setLuckyId(long luckyId) {
        // Forwards to the int overload of setLuckyId; the (int) cast keeps only the low 32 bits of
        // the id.
        setLuckyId((int) luckyId);
    }

    public boolean isAreaSelected() {
        return areaSelected;
    }

    /** The gold tip of the task page (has_show_exchange_gold) shows only once. */
    public void setGoldTaskTipShown(boolean shown) {
        // Shares hasShowExchangeGoldKey with loadPreferences, so the shown state survives
        // restarts.
        this.hasShowExchangeGold = shown;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(hasShowExchangeGoldKey, this.hasShowExchangeGold);
        editor.commit();
    }

    public boolean isGoldTaskTipShown() {
        return hasShowExchangeGold;
    }

    public void setNoticeIntentType(int intentType) {
        // Memory only; the value is not written to the store.
        this.intentType = intentType;

    }

    public int getIntentType() {
        return intentType;
    }

    public boolean isAccountProtect() {
        return this.accountProtect;
    }

    public String getDefaultTitle() {
        return this.defaultTitle;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setFirstRechargePackageId(int firstRechargePackageId) {
        // Committed synchronously; logout4 passes -1.
        this.firstRechargePackageId = firstRechargePackageId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(firstRechargePackageIdKey, this.firstRechargePackageId);
        editor.commit();
    }

    public void setFirstRechargeStatus(int firstRechargeStatus) {
        // Committed synchronously; logout4 passes -1.
        this.firstRechargeStatus = firstRechargeStatus;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(firstRechargeStatusKey, this.firstRechargeStatus);
        editor.commit();
    }

    public boolean isFirstRechargeGuide() {
        // Visitors always get true without reading the store.
        if (isVisitor()) {
            return true;
        }
        // The key is the prefix joined with the user id. Example: user 1001 reads
        // "first_recharge_guide1001", and it is true until set otherwise.
        return prefs.getBoolean(firstRechargeGuideKey + getUserId(), true);
    }

    public void setFirstRechargeGuide(boolean isGuide) {
        // Visitors write nothing, so only logged-in accounts can turn the guide off.
        if (isVisitor()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(firstRechargeGuideKey + getUserId(), isGuide);
        editor.commit();
    }

    public void setConfigTheme(int configTheme) {
        // Written with apply under "config_theme".
        this.configTheme = configTheme;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("config_theme", this.configTheme);
        editor.apply();
    }

    public String getConfigMiddleTitle() {
        return configMiddleTitle;
    }

    public void setConfigMiddleTitle(String configMiddleTitle) {
        // The three config middle values are written with apply and are not reloaded at
        // construction.
        this.configMiddleTitle = configMiddleTitle;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("config_middle_title", this.configMiddleTitle);
        editor.apply();
    }

    public void setConfigMiddleIcon(String configMiddleIcon) {
        this.configMiddleIcon = configMiddleIcon;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("config_middle_icon", this.configMiddleIcon);
        editor.apply();
    }

    public String getConfigMiddleUrl() {
        return configMiddleUrl;
    }

    public void setConfigMiddleUrl(String configMiddleUrl) {
        this.configMiddleUrl = configMiddleUrl;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("config_middle_url", this.configMiddleUrl);
        editor.apply();
    }

    public void setItemList(String[] itemList) {
        // Memory only; the array is kept by reference, not copied.
        this.itemList = itemList;
    }

    public String[] getItemList() {
        return itemList;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
        // The freshness stamp is in seconds, which is the unit isCacheStale compares in.
        cacheFreshTime = System.currentTimeMillis() / 1000;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cache_size", cacheSize);
        editor.putLong("cache_fresh_time", cacheFreshTime);
        // Size and stamp go in one commit, so they are stored together.
        editor.commit();
    }

    // the cached size is stale after three minutes
    public boolean isCacheStale() {
        // Example: stamp 1000 s and now 1181 s gives 181 > 180, so stale; at exactly 180 s it is
        // still fresh. A stamp of 0, meaning never set, is always stale.
        return System.currentTimeMillis() / 1000 - cacheFreshTime > 3 * 60;
    }

    public String getNewUserRechargeUrl() {
        return newUserRechargeUrl;
    }

    public void setNewUserRechargeUrl(String newUserRechargeUrl) {
        // Written with apply; not reloaded at construction.
        this.newUserRechargeUrl = newUserRechargeUrl;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("new_user_recharge_url", this.newUserRechargeUrl);
        editor.apply();
    }

    public int getNewUserDays() {
        return newUserDays;
    }

    public void setNewUserDays(int newUserDays) {
        this.newUserDays = newUserDays;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("new_user_days", this.newUserDays);
        editor.apply();
    }

    public void setAppUpdateReference(long appUpdateReference) {
        // Committed synchronously; loadPreferences reads it back with default 0.
        this.appUpdateReference = appUpdateReference;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(appUpdateReferenceKey, this.appUpdateReference);
        editor.commit();
    }

    public long getAppUpdateReference() {
        return appUpdateReference;
    }


    public void resetState() {
        // Touches memory only; persisted values such as familyId keep their stored value unless a
        // setter writes them.
        familyId = 0;
        liveStatus = -1;
        lastLinkUrl = null;
        petVersionIndex = -1;
    }

    public long getPetPathVersion() {
        return petPathVersion;
    }

    public void setPetPathVersion(long petPathVersion) {
        // Written with apply under "pet_path_version".
        this.petPathVersion = petPathVersion;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("pet_path_version", this.petPathVersion);
        editor.apply();
    }

    public void setPetVersionIndex(int petVersionIndex) {
        // Memory only; resetState sets it back to -1.
        this.petVersionIndex = petVersionIndex;
    }

    public int getPetVersionIndex() {
        return petVersionIndex;
    }

    public String getPetPathUrl() {
        return petPathUrl;
    }

    public void setPetPathUrl(String petPathUrl) {
        // Written with apply under "pet_path_url".
        this.petPathUrl = petPathUrl;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pet_path_url", this.petPathUrl);
        editor.apply();
    }

    public int getLowGiftId() {
        return lowGiftId;
    }

    public void setLowGiftId(int lowGiftId) {
        // Written with apply under "low_gift_id".
        this.lowGiftId = lowGiftId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("low_gift_id", this.lowGiftId);
        editor.apply();
    }

    // Paging index of the room search, kept for the process only; logout resets it.
    private int roomLevel;

    /**
     * Memory only; logout4 sets it to 0 through setRoomLevel.
     */
    public int getRoomLevel() {
        return roomLevel;
    }

    public void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;
    }

    /**
     * The first free gift to preselect in the gift panel.
     */
    public void setSelectedIndex(int giftId) {
        // Stores the given gift id under "selected_free_gift_id" with apply; nothing in this class
        // reads that key back.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("selected_free_gift_id", giftId);
        editor.apply();
    }

    /**
     * Stored under the key that getNewMessageCount reads.
     */
    public void setNewMessageCount(int count) {
        // The field is updated together with the store, though the field is not reloaded at
        // construction.
        this.newMessageCount = count;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(newMessageCountKey, count);
        editor.apply();
    }

    public int getShareCurrentSelectTietuId() {
        return shareCurrentSelectTietuId;
    }

    public void setShareCurrentSelectTietuId(int shareCurrentSelectTietuId) {
        // Written with apply; loaded with default -1.
        this.shareCurrentSelectTietuId = shareCurrentSelectTietuId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(shareCurrentSelectTietuIdKey, this.shareCurrentSelectTietuId);
        editor.apply();
    }

    public String getPetName() {
        // Read on every call; an empty string when nothing is stored.
        return prefs.getString("pet_name", "");
    }

    /** In entertainment mode the make-friend page shows no guide, task or bullet popup. */
    public boolean isEntertainmentMode() {
        // Read on every call; false when nothing is stored.
        return prefs.getBoolean("entertainment_mode", false);
    }

    /** Stores the time of the latest make-friend menu click. */
    public void recordMenuClick() {
        // Keeps only the latest click, stored as wall-clock milliseconds, which overwrites the
        // earlier value.
        prefs.edit().putLong("friend_menu_click_time", System.currentTimeMillis()).apply();
    }

    public boolean isShowFirstIn1v1Tip() {
        // firstIn1v1Tip is private and no method here assigns it, so this returns true.
        return firstIn1v1Tip;
    }

    private boolean firstIn1v1Tip = true;


    /**
     * Loaded from "keyboard_height" with default 0.
     */
    private int keyboardHeight;

    public boolean isVerifyIdPictureSample() {
        return verifyIdPictureSample;
    }

    public void setVerifyIdPictureSample(boolean verifyIdPictureSample) {
        // Written with apply; loaded with default false.
        this.verifyIdPictureSample = verifyIdPictureSample;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(verifyIdPictureSampleKey, this.verifyIdPictureSample);
        editor.apply();
    }

    public boolean isShowRichLevelUpdateTip() {
        return showRichLevelUpdateTip;
    }

    public int getSavedOrderPayType() {
        return savedOrderPayType;
    }

    public void setSavedOrderPayType(int savedOrderPayType) {
        // Only 1 and 2 are stored. Example: passing 3 leaves the previous type in memory and on
        // disk.
        if (savedOrderPayType != 1 && savedOrderPayType != 2) {
            return;
        }

        this.savedOrderPayType = savedOrderPayType;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("saved_order_pay_type", this.savedOrderPayType);
        editor.apply();
    }


    public boolean isShowReportRule() {
        return showReportRule;
    }

    public void setShowReportRule(boolean showReportRule) {
        // Written with apply; loaded with default true, so the rule popup shows until it is
        // switched off.
        this.showReportRule = showReportRule;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_report_rule", this.showReportRule);
        editor.apply();
    }

    public void setlastFlutterTime(String lastFlutterTime) {
        // Written with apply under "lastFlutterTime", the same key that loadPreferences reads with
        // default "".
        this.lastFlutterTime = lastFlutterTime;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastFlutterTime", this.lastFlutterTime);
        editor.apply();
    }

    public String getLastFlutterTime() {
        return this.lastFlutterTime;
    }

    public void setInitialized(boolean initialized) {
        // Memory only; starts true and is set true again by logout4.
        this.initialized = initialized;
    }

    public RoomActionGameInfo findGameInfoById(long gameId) {
        // Linear scan that returns the first entry whose gameId equals the argument, or null when
        // none matches or the list is null.
        if (gameInfoList != null) {
            for (int i = 0; i < gameInfoList.size(); i++) {
                if (gameInfoList.get(i).gameId == gameId) {
                    return gameInfoList.get(i);
                }
            }
        }

        return null;
    }

    private boolean pendingPrompt = false;

    public boolean isPendingFlag() {
        return pendingPrompt;
    }

    public void setPendingFlag(boolean pendingPrompt) {
        // Memory only; starts false.
        this.pendingPrompt = pendingPrompt;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        // Memory only; see resetState and logout4 for the -1 and 0 resets.
        this.liveStatus = liveStatus;
    }

    /*
     * 推送消息
     */
    private long notifyTime;
    //消息自动过滤 之时间
    private long messageFilterTime;

    //消息自动过滤 之时间 推送开启到关闭的时间点
    private long pushSettingOffTime;
    /**
     * The system filter state and message filter time are loaded with default 0.
     */
    private int systemFilterState;
    private long appUpdateReference;



    private final String messageFilterTimeKey = "message_filter_time";
    private final String systemFilterStateKey = "system_filter_state";
    private final String giftFilterStateKey = "gift_filter_state";

    /**
     * Loaded from giftFilterStateKey with default false.
     */
    private boolean giftFilterState;

    public boolean isGiftFilterState() {
        return giftFilterState;
    }

    public void setGiftFilterState(boolean giftFilterState) {
        // Committed synchronously.
        this.giftFilterState = giftFilterState;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(giftFilterStateKey, this.giftFilterState);
        editor.commit();
    }

    public int getSystemFilterState() {
        return systemFilterState;
    }

    public void setSystemFilterState(int systemFilterState) {
        // Committed synchronously.
        this.systemFilterState = systemFilterState;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(systemFilterStateKey, this.systemFilterState);
        editor.commit();
    }

    public long getMessageFilterTime() {
        return messageFilterTime;
    }

    public long getPushSettingOffTime() {
        return pushSettingOffTime;
    }

    public void setPushSettingOffTime(long pushSettingOffTime) {
        // Committed synchronously; loaded from the same "push_setting_off_time" key.
        this.pushSettingOffTime = pushSettingOffTime;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("push_setting_off_time", pushSettingOffTime);
        editor.commit();
    }

    public void setMessageFilterTime(long time) {
        // Committed synchronously under messageFilterTimeKey.
        messageFilterTime = time;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(messageFilterTimeKey, time);
        editor.commit();
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long time) {
        // Committed synchronously.
        this.notifyTime = time;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("notify_time", this.notifyTime);
        editor.commit();
    }

    /**
     * Whether animated (APNG) chat icons are played; on unless switched off in the preferences.
     */
    public boolean isApngEnabled() {
        // Read on every call, so a change in the store takes effect without a restart.
        return prefs.getBoolean("apng_enabled", true);
    }

    public void setTicketCount(int count) {
        // Committed synchronously; nothing in this class reads "ticket_count".
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ticket_count", count);
        editor.commit();
    }

    /**
     * Loaded with default true from "blind_box_first".
     */
    private boolean blindBoxFirst = true;

    public boolean isBlindBoxFirst() {
        return blindBoxFirst;
    }

    public void setBlindBoxFirst(boolean isFirst) {
        // Committed synchronously.
        blindBoxFirst = isFirst;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("blind_box_first", isFirst);
        editor.commit();
    }

    public int getLiveModelNewMessage() {
        return liveModelNewMessage;
    }

    public void setLiveModelNewMessage(int liveModelNewMessage) {
        // Memory only; starts at 0.
        this.liveModelNewMessage = liveModelNewMessage;
    }

    public boolean isShowStartPlayGuide() {
        return showStartPlayGuide;
    }

    public void setShowStartPlayGuide(boolean showStartPlayGuide) {
        // Committed synchronously; loaded with default false.
        this.showStartPlayGuide = showStartPlayGuide;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_show_start_play_guide", this.showStartPlayGuide);
        editor.commit();
    }

    public boolean isFirstDanmuGuide() {
        return firstDanmuGuide;
    }

    public void setFirstDanmuGuide(boolean firstDanmuGuide) {
        // Committed synchronously; loaded with default false.
        this.firstDanmuGuide = firstDanmuGuide;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(firstDanmuGuideKey, this.firstDanmuGuide);
        editor.commit();
    }

    public boolean isShowExitLiveRoomGuide() {
        return showExitLiveRoomGuide;
    }

    public void setShowExitLiveRoomGuide(boolean showExitLiveRoomGuide) {
        // Committed synchronously; loaded with default true.
        this.showExitLiveRoomGuide = showExitLiveRoomGuide;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_show_exit_live_room_guide", showExitLiveRoomGuide);
        editor.commit();
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        // Memory only; logout4 resets it to true.
        this.preloadEnabled = preloadEnabled;
    }

    /**
     * The field is set by setJustRegistered but not loaded at construction.
     */
    private boolean justRegistered;

    /** Marks that the current account was registered in this session's register flow. */
    public void setJustRegistered(boolean justRegistered) {
        this.justRegistered = justRegistered;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("just_registered", justRegistered);
        editor.apply();
    }

    /** The privacy switch of the privacy settings page, kept in "privacy_switch_on". */
    public boolean isPrivacySwitchOn() {
        // Read on every call; off when nothing is stored.
        return prefs.getBoolean("privacy_switch_on", false);
    }

    public void setPrivacySwitchOn(boolean on) {
        prefs.edit().putBoolean("privacy_switch_on", on).apply();
    }

    // a logged-in user whose profile carries an actor tag
    public boolean hasActorTag() {
        // Works through getInstance() rather than this, so it reads whichever instance init4 built
        // last. Visitors and missing profiles give false before getActorTag is reached.
        return !getInstance().isVisitor() && getInstance().getUserProfile() != null
                && getInstance().getUserProfile().getActorTag() != 0;
    }

    // live is allowed when the config switch is on, or a logged-in user carries an actor tag
    public boolean hasLivePermission() {
        // && binds tighter than ||, so any nonzero config switch gives true without looking at the
        // profile. Example: switch 0, logged in, actor tag 3 gives true; switch 0 for a visitor
        // gives false.
        return getInstance().getAppConfig().getOpenLiveSwitch() != 0
                || !getInstance().isVisitor() && getInstance().getUserProfile() != null
                && getInstance().getUserProfile().getActorTag() != 0;
    }

    /** The room's first-visit guide was shown once ("room_guide_shown"). */
    public boolean isRoomGuideShown() {
        // Read on every call; false until setRoomGuideShown(true).
        return prefs.getBoolean("room_guide_shown", false);
    }

    public void setRoomGuideShown(boolean shown) {
        prefs.edit().putBoolean("room_guide_shown", shown).apply();
    }

    /** The follow guide of the room is switched on ("room_follow_guide_enabled"). */
    public boolean isFollowGuideEnabled() {
        // Read on every call; true when nothing is stored, and no setter for it is in this class.
        return prefs.getBoolean("room_follow_guide_enabled", true);
    }

    /** The follow guide was shown once ("room_follow_guide_shown"). */
    public boolean isFollowGuideShown() {
        return prefs.getBoolean("room_follow_guide_shown", false);
    }

    public void setFollowGuideShown(boolean shown) {
        // Written with apply.
        prefs.edit().putBoolean("room_follow_guide_shown", shown).apply();
    }

    /** The live-buy room's buy guide was shown once in this room ("buy_guide_shown" + room id). */
    public boolean hasShownGuide(long roomId) {
        // One key per room. Example: room 5 reads "buy_guide_shown5", which is false until
        // setShownGuide(5).
        return prefs.getBoolean("buy_guide_shown" + roomId, false);
    }

    public void setShownGuide(long roomId) {
        // Always writes true; this class offers no way to clear a room's mark.
        prefs.edit().putBoolean("buy_guide_shown" + roomId, true).apply();
    }

    /** Profile of the user whose card was shown last in a room (not persisted). */
    private com.galmeto.kkcommon.struct.UserProfile lastUserProfile;

    public com.galmeto.kkcommon.struct.UserProfile getLastUserProfile() {
        return lastUserProfile;
    }

    public void setLastUserProfile(com.galmeto.kkcommon.struct.UserProfile profile) {
        lastUserProfile = profile;
    }

    /** The user's card was the last one shown, so its cached profile can be shown again. */
    public boolean isRecentlyPlayed(long userId) {
        // False when no profile is cached; otherwise only the user id is compared.
        return lastUserProfile != null && lastUserProfile.getUserId() == userId;
    }

    /** A card asked for the signed-in user: the own account's profile is shown instead. */
    public boolean needsAccountCheck(long userId) {
        // Visitors always get false; otherwise the id is compared with the signed-in user id.
        return !isVisitor() && userId == getUserId();
    }

    /** The user chose to hide the balance in the gift panel ("gift_balance_hidden"). */
    public boolean isBalanceHidden() {
        // Read on every call; shown by default.
        return prefs.getBoolean("gift_balance_hidden", false);
    }

    public void setBalanceHidden(boolean hidden) {
        prefs.edit().putBoolean("gift_balance_hidden", hidden).apply();
    }

    /** A gift win of 100 or more: the time of the last one is kept. */
    public void markBigWin() {
        // No amount is checked here; each call overwrites the stored time with the current
        // milliseconds.
        prefs.edit().putLong("big_win_time", System.currentTimeMillis()).apply();
    }
}
