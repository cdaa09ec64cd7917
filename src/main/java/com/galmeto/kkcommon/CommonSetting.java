/*
 * Keeps the user's account, profile and app switches as cached fields of one process-wide object.
 * init, or the first getInstance once the application exists, builds it, and loadPreferences reads
 * every stored key once; afterwards getters return the fields, and synchronized setters change the
 * field and apply a one-key edit, which updates the in-memory preferences at once and writes the
 * file in the background. Follows, search history and room history are parsed from stored text or
 * JSON and written back whole after each change. logout removes the per-user keys, leaving in
 * memory the same defaults a restart would read.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.NewUserInfo;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.SendGiftInfo;
import com.galmeto.kkcommon.struct.UserBootMessageListBean.BootMessageListBean;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.VideoLevelData;
import com.galmeto.kkcommon.util.Log;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Process-wide store of the user's account, profile and app switches, backed by the shared
 * preferences from KKSpUtil (the same store MeshowSetting uses). Every setter updates the field
 * and writes it under a fixed key, so the value survives a restart. A few values are kept in memory
 * only and are lost on restart: the recharge page, the last sent gift, the video level list, the
 * new-user info, the package list, the room emoticons, the chat-lead rooms and boot messages.
 */
public class CommonSetting {

    private static final String TAG = "CommonSetting";

    private static volatile CommonSetting instance;

    /**
     * Key names are the identifiers on disk; renaming one makes loadPreferences find nothing for
     * existing stored data and fall back to its default.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_UID = "uid";
    private static final String KEY_OPEN_PLATFORM = "open_platform";
    private static final String KEY_UP = "up";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_PHONE_NUM = "phone_num";
    private static final String KEY_SHOW_PHONE_NUM = "show_phone_num";
    private static final String KEY_IDENTIFY_PHONE = "identify_phone";
    private static final String KEY_SHOW_IDENTIFY_PHONE = "show_identify_phone";
    private static final String KEY_REGISTER_TIME = "register_time";
    private static final String KEY_LAST_LOGIN_TIME = "last_login_time";
    private static final String KEY_DEF_PASS_WORD = "def_password";
    private static final String KEY_HAS_PASS_WORD = "has_password";
    private static final String KEY_NEED_SET_PASS_WORD = "need_set_password";
    private static final String KEY_NEED_GET_ACCOUNT = "need_get_account";
    private static final String KEY_QQ_OPEN_ID = "qq_open_id";
    private static final String KEY_QQ_TOKEN = "qq_token";
    private static final String KEY_QQ_NAME = "qq_name";
    private static final String KEY_QQ_BIND = "qq_bind";
    private static final String KEY_WEIXIN_UID = "weixin_uid";
    private static final String KEY_WEIXIN_NAME = "weixin_name";
    private static final String KEY_WEIXIN_BIND = "weixin_bind";
    private static final String KEY_WE_CHAT_UNION_ID = "wechat_union_id";
    private static final String KEY_NICK_NAME = "nickname";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_SEX = "sex";
    private static final String KEY_MONEY = "money";
    private static final String KEY_GOLD = "gold";
    private static final String KEY_RICHE_LV = "rich_level";
    private static final String KEY_ACTOR_LEVEL = "actor_level";
    private static final String KEY_VIP = "vip";
    private static final String KEY_ACTOR_TAG = "actor_tag";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_IP_CITY_ID = "ip_city_id";
    private static final String KEY_LUCK_ID = "luck_id";
    private static final String KEY_LUCKY_ICON_TYPE = "lucky_icon_type";
    private static final String KEY_LUCKY_IS_LIGHT = "lucky_is_light";
    private static final String KEY_LUCKY_NEW_ID_TYPE = "lucky_new_id_type";
    private static final String KEY_FANS_COUNT = "fans_count";
    private static final String KEY_FOLLOWS_COUNT = "follows_count";
    private static final String KEY_STEALTH = "stealth";
    private static final String KEY_STEALTH_ID = "stealth_id";
    private static final String KEY_STEALTH_NAME = "stealth_name";
    private static final String KEY_STEALTH_FIRST = "stealth_first";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_NEW_APK_VERSION_CODE = "new_apk_version_code";
    private static final String KEY_NEW_APK_UPDATE_FLAG = "new_apk_update_flag";
    private static final String KEY_APK_URL = "apk_url";
    private static final String KEY_NEW_VERSION_NAME = "new_version_name";
    private static final String KEY_HAVE_NEW_VERSION = "have_new_version";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_REFRESH_FLAG = "refresh_flag";
    private static final String KEY_SOURCE_CODE = "source_code";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_CLIENT_ID_DATA = "client_id_data";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_HAS_SEND_PHONE_INFO = "has_send_phone_info";
    private static final String KEY_CHECK_X86 = "check_x86";
    /**
     * The debug, sandbox and beta switches are not touched by logout.
     */
    private static final String KEY_DEBUG_STATUS = "debug_status";
    private static final String KEY_SAND_BOX_STATUS = "sand_box_status";
    private static final String KEY_BETA_STATUS = "beta_status";
    private static final String KEY_APPLY_LIVE_CARD = "apply_live_card";
    private static final String KEY_APPLY_LIVE_NAME = "apply_live_name";
    private static final String KEY_APPLY_LIVE_POSTER = "apply_live_poster";
    /**
     * These notification keys, together with the ring and vibrate keys, are the ones
     * clearPushSetting removes.
     */
    private static final String KEY_NOTIFY_STATE = "notify_state";
    private static final String KEY_NOTIFY_ALL_STATE = "notify_all_state";
    private static final String KEY_NOTIFY_FRIEND_STATE = "notify_friend_state";
    private static final String KEY_NOTIFY_ACTOR_STATE = "notify_actor_state";
    private static final String KEY_NOTIFY_FOLLOW_STATE = "notify_follow_state";
    private static final String KEY_NOTIFY_TIME_SWITCH = "notify_time_switch";
    private static final String KEY_NOTIFY_START_H = "notify_start_h";
    private static final String KEY_NOTIFY_START_M = "notify_start_m";
    private static final String KEY_NOTIFY_END_H = "notify_end_h";
    private static final String KEY_NOTIFY_END_M = "notify_end_m";
    private static final String KEY_IM_RING_OPEN = "im_ring_open";
    private static final String KEY_IM_VIBRATE_OPEN = "im_vibrate_open";
    private static final String KEY_MSG_COM_STATE = "msg_com_state";
    private static final String KEY_MSG_PRAISE_STATE = "msg_praise_state";
    private static final String KEY_PASS_PUSH_CONVENTION = "pass_push_convention";
    private static final String KEY_HTTP_NEW_MESSAGE_COUNT = "http_new_message_count";
    private static final String KEY_HTTP_NEW_DYNAMIC_COUNT = "http_new_dynamic_count";
    private static final String KEY_ROOM_GIFT_ANIM = "room_gift_anim";
    private static final String KEY_ROOM_FLOW_ANIM = "room_flow_anim";
    private static final String KEY_ROOM_NEW_EMO_ANIM = "room_new_emo_anim";
    private static final String KEY_ROOM_SCREEN_FLY_ANIM = "room_screen_fly_anim";
    private static final String KEY_ROOM_GIFT_GROUP_SEND = "room_gift_group_send";
    private static final String KEY_ROOM_BANNER_WEB_SHOW = "room_banner_web_show";
    private static final String KEY_HIDE_OTHER_GAME_MESSAGE = "hide_other_game_message";
    private static final String KEY_VIDEO_LEVEL = "video_level";
    private static final String KEY_AUTO_PLAY_FOR4_G = "auto_play_for_4g";
    private static final String KEY_FLOAT_VIDEO = "float_video";
    private static final String KEY_GOLD_TASK_AUTO_UP = "gold_task_auto_up";
    private static final String KEY_SAVE_SEARCH = "save_search";
    private static final String KEY_SAVE_SEE = "save_see";
    private static final String KEY_PUSH_BEAUTY = "push_beauty";
    private static final String KEY_FIRST_BEAUTY_SETTING = "first_beauty_setting";
    private static final String KEY_GRAY_LAYOUT = "gray_layout";
    private static final String KEY_SHOW_GUIDE_GIFT = "show_guide_gift";
    private static final String KEY_SHOW_CHAT_LEAD = "show_chat_lead";
    private static final String KEY_SHOW_GUIDE_BONUS = "show_guide_bonus";
    private static final String KEY_SHOW_DYNAMIC_VIDEO_GUIDE = "show_dynamic_video_guide";
    private static final String KEY_SHOW_MOBILE_CARD_PAY_TIP = "show_mobile_card_pay_tip";
    private static final String KEY_SHOW_SIGN_IN_WARN_POP = "show_sign_in_warn_pop";
    private static final String KEY_START_USER_LOGIN_FIRST = "start_user_login_first";
    private static final String KEY_FIRST_SEARCH = "first_search";
    private static final String KEY_DYNAMIC_IMG_FIRST = "dynamic_img_first";
    private static final String KEY_NEED_SHOW_FACE_STICK = "need_show_face_stick";
    private static final String KEY_NEW_PACKAGE_GUIDE_TIME = "new_package_guide_time";
    private static final String KEY_SAVED_DYNAMIC_EMOTION_INDEX = "dynamic_emotion_index";
    private static final String KEY_INVENT_FRIEND_REWARD = "invent_friend_reward";
    private static final String KEY_PAY_MODE = "pay_mode";
    private static final String KEY_FIRST_RECHARGE = "first_recharge";
    private static final String KEY_FIRST_RECHARGE_PACKAGE_ID = "first_recharge_package_id";
    private static final String KEY_FIRST_RECHARGE_STATUS = "first_recharge_status";
    private static final String KEY_DREAMSHOP_REMIND_DIALOG_CLOSE_TIME = "dreamshop_remind_dialog_close_time";
    private static final String KEY_ZM_CERT_TYPE = "zm_cert_type";
    private static final String KEY_ZM_BIZ_NO = "zm_biz_no";
    private static final String KEY_ZM_CERT_NO = "zm_cert_no";
    private static final String KEY_ZM_FAMILY_ID = "zm_family_id";
    /**
     * The protect-mode keys are kept across logout.
     */
    private static final String KEY_OPEN_PROTECT_BABY_MODE = "open_protect_baby_mode";
    private static final String KEY_PROTECT_PASSWORD = "protect_password";
    private static final String KEY_PROTECT_TIME = "protect_time";
    private static final String KEY_PROTECT_TOTAL_TIME = "protect_total_time";
    private static final String KEY_PROTECT_TOTAL_DATE = "protect_total_date";
    private static final String KEY_SHOW_PROTECT_NIGHT_DIALOG_TIME = "show_protect_night_dialog_time";
    private static final String KEY_SHOW_PROTECT_REMIND_DIALOG_TIME = "show_protect_remind_dialog_time";
    private static final String KEY_LAST_RESULT_HIST_ID = "last_result_hist_id";
    private static final String KEY_ANIMATIONS_MAX_DTIME = "animations_max_dtime";
    private static final String KEY_SPLASH_URL = "splash_url";
    private static final String KEY_RICH_LEVEL_BOX_OPEN_URL = "rich_level_box_open_url";
    private static final String KEY_RICH_LEVEL_BOX_WAIT_URL = "rich_level_box_wait_url";
    private static final String KEY_TEAM_PKAPPEAR_SVGA_URL = "team_pk_appear_svga_url";
    private static final String KEY_DATE_SONG_PKDRAW_SVGA_URL = "date_song_pk_draw_svga_url";
    private static final String KEY_DATE_SONG_PKFAIL_SVGA_URL = "date_song_pk_fail_svga_url";
    private static final String KEY_DATE_SONG_PKVS_APPEAR_SVGA_URL = "date_song_pk_vs_appear_svga_url";
    private static final String KEY_DATE_SONG_PKWINING_SVGA_URL = "date_song_pk_wining_svga_url";
    /**
     * Holds the followed ids as comma-separated text, parsed into followIdSet on load.
     */
    private static final String KEY_FOLLOW_IDS = "follow_ids";
    private static final String KEY_USER_ROOM_HISTORY = "user_room_history";
    private static final String KEY_GAME_ID = "game_id";
    /**
     * The profile and photo keys hold JSON written by toJson; both are removed by logout.
     */
    private static final String KEY_USER_PROFILE = "user_profile";
    private static final String KEY_PHOTOS = "user_photos";
    /**
     * A JSON array of search words; the recharge tip key below is a string set instead.
     */
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_RECHARGE_ROOM_TIP = "recharge_room_tip";
    /**
     * Keys ending in "_" are prefixes: a type, boolean or user id is appended, e.g.
     * "guide_showed_4" or "runway_enable_123".
     */
    private static final String KEY_GUIDE_SHOWED = "guide_showed_";
    private static final String KEY_LAST_READ_TIME = "last_read_time_";
    private static final String KEY_PNG_PRE_URL = "png_pre_url_";
    private static final String KEY_PNG_RES_URL = "png_res_url_";
    private static final String KEY_APNG_PRE_URL = "apng_pre_url_";
    private static final String KEY_APNG_RES_URL = "apng_res_url_";
    /**
     * Each animation key holds a JSON array of download infos, read lazily by readAnimations.
     */
    private static final String KEY_ROOM_ANIMATIONS = "room_animations";
    private static final String KEY_ROOM_STICKER_LIST = "room_sticker_list";
    private static final String KEY_ROOM_EMOTICON_LIST = "room_emoticon_list";
    private static final String KEY_ROOM_FOLLOW_GIFT_ANIMATIONS = "room_follow_gift_animations";
    private static final String KEY_CHANGE_CLOTHING = "change_clothing";
    private static final String KEY_IM_NEW_MESSAGE_COUNT = "im_new_message_count";
    /** Written by MeshowSetting; read here so both see the same count. */
    private static final String KEY_NEW_MESSAGE_COUNT = "new_message_count";
    private static final String KEY_IM_FOLLOW_IDS = "im_follow_ids";
    private static final String KEY_LAST_IM_FOLLOW_TIME = "last_im_follow_time";
    private static final String KEY_RUNWAY_ENABLE = "runway_enable_";
    /**
     * These expiry and token keys have no cached field; they are only written by saveQQInfo or
     * saveWeixinInfo and removed by the clear methods.
     */
    private static final String KEY_QQ_EXPIRES_TIME = "qq_expires_time";
    private static final String KEY_WEIXIN_ACCESS_TOKEN = "weixin_access_token";
    private static final String KEY_WEIXIN_REFRESH_TOKEN = "weixin_refresh_token";
    private static final String KEY_WEIXIN_EXPIRES_TIME = "weixin_expires_time";

    /** At most this many rooms are kept in the viewed-rooms history. */
    private static final int MAX_ROOM_HISTORY = 30;

    private final Context context;
    private final SharedPreferences prefs;
    /** The stored profile is a NameCardInfo: the UserProfile fields that it hides (signature) are left out. */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Only fields declared in UserProfile can be skipped; one is skipped when NameCardInfo
            // declares a field of the same name, so that name is written and read once, from
            // NameCardInfo. Gson rejects a type whose class hierarchy declares two fields with one
            // JSON name. getDeclaredField sees only fields declared directly in NameCardInfo.
            if (f.getDeclaringClass() != UserProfile.class) return false;
            try {
                NameCardInfo.class.getDeclaredField(f.getName());
                return true;
            } catch (NoSuchFieldException e) {
                return false;
            }
        }

        @Override
        public boolean shouldSkipClass(Class<?> c) {
            // No whole class is excluded.
            return false;
        }
    }).create();

    /**
     * Cached copies of stored values, each starting from its loadPreferences default: loginType,
     * openPlatform and sex start at -1, and the phone number fields start as empty text rather
     * than null.
     */
    private long userId;
    private String token;
    private int loginType;
    private String uid;
    private int openPlatform;
    private String UP;
    private String accountName;
    private String phoneNum;
    private String showPhoneNum;
    private String identifyPhone;
    private String showIdentifyPhone;
    private long registerTime;
    private long lastLoginTime;
    private boolean defPassWord;
    private boolean hasPassWord;
    private boolean needSetPassWord;
    private boolean needGetAccount;
    private String qqOpenId;
    private String qqToken;
    private String qqName;
    private boolean qqBind;
    private String weixinUid;
    private String weixinName;
    private boolean weixinBind;
    private String weChatUnionId;
    private String nickName;
    private String avatarUrl;
    private int sex;
    /**
     * Balances are longs, stored with putLong.
     */
    private long money;
    private long gold;
    private int richeLv;
    private int actorLevel;
    private int vip;
    private int actorTAG;
    private int cityId;
    private int ipCityId;
    private long luckId;
    private int luckyIconType;
    private int luckyIsLight;
    private int luckyNewIdType;
    private int fansCount;
    private int followsCount;
    private boolean stealth;
    private long stealthId;
    private String stealthName;
    private boolean stealthFirst;
    private int versionCode;
    private int newApkVersionCode;
    private int newApkUpdateFlag;
    private String apkUrl;
    private String newVersionName;
    private boolean haveNewVersion;
    private boolean firstLaunch;
    private boolean refreshFlag;
    private String sourceCode;
    private String clientId;
    private String clientIdData;
    private String UUID;
    private boolean hasSendPhoneInfo;
    private boolean checkX86;
    private boolean debugStatus;
    private boolean sandBoxStatus;
    private boolean betaStatus;
    private String applyLiveCard;
    private String applyLiveName;
    private String applyLivePoster;
    private boolean notifyState;
    private boolean notifyAllState;
    private boolean notifyFriendState;
    private boolean notifyActorState;
    private boolean notifyFollowState;
    private boolean notifyTimeSwitch;
    private int notifyStartH;
    private int notifyStartM;
    private int notifyEndH;
    private int notifyEndM;
    private boolean imRingOpen;
    private boolean imVibrateOpen;
    private int msgComState;
    private int msgPraiseState;
    private boolean passPushConvention;
    private int httpNewMessageCount;
    private int httpNewDynamicCount;
    private boolean roomGiftAnim;
    private boolean roomFlowAnim;
    private boolean roomNewEmoAnim;
    private boolean roomScreenFlyAnim;
    private boolean roomGiftGroupSend;
    private boolean roomBannerWebShow;
    private boolean hideOtherGameMessage;
    private int videoLevel;
    private boolean autoPlayFor4G;
    private boolean floatVideo;
    private boolean goldTaskAutoUp;
    private boolean saveSearch;
    private boolean saveSee;
    private boolean pushBeauty;
    private boolean firstBeautySetting;
    private boolean grayLayout;
    private int showGuideGift;
    private boolean showChatLead;
    private boolean showGuideBonus;
    private boolean showDynamicVideoGuide;
    private boolean showMobileCardPayTip;
    private boolean showSignInWarnPop;
    private boolean startUserLoginFirst;
    private boolean firstSearch;
    private boolean dynamicImgFirst;
    private boolean needShowFaceStick;
    private long newPackageGuideTime;
    private int savedDynamicEmotionIndex;
    private boolean inventFriendReward;
    private int payMode;
    private boolean firstRecharge;
    private int firstRechargePackageId;
    private int firstRechargeStatus;
    private long dreamshopRemindDialogCloseTime;
    private int zmCertType;
    private String zmBizNo;
    private String zmCertNo;
    private int zmFamilyId;
    private boolean openProtectBabyMode;
    private String protectPassword;
    private int protectTime;
    private int protectTotalTime;
    private String protectTotalDate;
    private long showProtectNightDialogTime;
    private long showProtectRemindDialogTime;
    private long lastResultHistId;
    private long animationsMaxDtime;
    private String splashUrl;
    private String richLevelBoxOpenUrl;
    private String richLevelBoxWaitUrl;
    private String teamPKAppearSvgaUrl;
    private String dateSongPKDrawSvgaUrl;
    private String dateSongPKFailSvgaUrl;
    private String dateSongPKVsAppearSvgaUrl;
    private String dateSongPKWiningSvgaUrl;
    /**
     * followIds is the stored text and followIdSet the parsed ids in order; every method that
     * changes one rebuilds the other.
     */
    private String followIds;
    private String userRoomHistory;
    private long gameId;
    /**
     * Not read by loadPreferences; getUserProfile loads it from JSON on first use.
     */
    private NameCardInfo userProfile;
    private ArrayList<PhotoNode> photos;
    /**
     * Final collections changed in place; their getters hand out copies.
     */
    private final List<String> searchHistory = new ArrayList<>();
    private final Set<String> rechargeRoomTip = new HashSet<>();
    private final Set<Long> followIdSet = new LinkedHashSet<>();
    /** -1: not known yet, 0: the user has not set clothing, 1: clothing has been set. */
    private int changeClothing;
    private int imNewMessageCount;
    private List<AnimationsListDownloadInfo> roomAnimations;
    private List<AnimationsListDownloadInfo> roomStickerList;
    private List<AnimationsListDownloadInfo> roomEmoticonList;
    private List<AnimationsListDownloadInfo> roomFollowGiftAnimations;

    // Kept in memory only.
    private String rechargePage;
    private boolean publishRefresh;
    private UserProfile userDynamic;
    private VideoLevelData videoLevelData;
    private NewUserInfo newUserInfo;
    private SendGiftInfo lastSendGiftInfo;
    /**
     * Never null: logout, clearUserPackageList and a failed parse each put a new empty list here.
     */
    private List<UserPackageInfo> userPackageList = new ArrayList<>();
    private List<RoomEmoInfo> roomEmoList;
    /**
     * A live list handed out by getChatRoomId, where callers add to it directly.
     */
    private final List<Long> chatRoomId = new ArrayList<>();
    /**
     * The boot-message lists are never null because their setters copy and turn null into an empty
     * list.
     */
    private List<BootMessageListBean> maleMessageData = new ArrayList<>();
    private List<BootMessageListBean> femaleMessageData = new ArrayList<>();
    private List<BootMessageListBean> firstMaleMessageData = new ArrayList<>();
    private List<BootMessageListBean> firstFemaleMessageData = new ArrayList<>();

    private CommonSetting(Context context) {
        // Kept for system services such as the telephony manager used by isAbroad.
        this.context = context;
        // The same preferences the static getRunwayEnable reads.
        this.prefs = KKSpUtil.getSp();
        // Stored values are cached only here; a key changed later by another writer is seen only
        // by methods that read the preferences on every call, such as getNewMessageCount,
        // getRegisterExitTime, getGuideShowedCount and getLastReadTime.
        loadPreferences();
    }

    /**
     * Builds the instance and reads every stored value. Calling it again replaces the instance and
     * reads the store again.
     */
    public static synchronized void init(Context context) {
        // The application context is kept when there is one, so the process-wide instance does not
        // hold on to an activity.
        Context app = context.getApplicationContext();
        // Assigning the volatile field publishes a fully built instance to threads in getInstance.
        instance = new CommonSetting(app != null ? app : context);
    }

    /**
     * Builds the instance on first use once the application exists. Before that, and after reset
     * while no application exists, it returns null.
     */
    public static CommonSetting getInstance() {
        // Double-checked: the unlocked read is cheap, and the second check under the class lock
        // keeps two threads from both building; init takes the same lock because it is static
        // synchronized.
        if (instance == null) {
            synchronized (CommonSetting.class) {
                // While KKCommonApplication has no instance the field stays null, so callers must
                // handle null.
                if (instance == null && KKCommonApplication.getInstance() != null) {
                    init(KKCommonApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /** Drops the instance; the next getInstance reads the store again. */
    public static synchronized void reset() {
        // A caller still holding the old instance keeps its cached values, and both objects write
        // to the same preferences.
        instance = null;
    }

    /** Whether gifts sent to this user may run on the runway; on unless switched off for the user. */
    public static boolean getRunwayEnable(long userId) {
        // Read straight from the preferences with no instance needed; the key is the prefix plus
        // the id, e.g. "runway_enable_123".
        return KKSpUtil.getSp().getBoolean(KEY_RUNWAY_ENABLE + userId, true);
    }

    private void loadPreferences() {
        // These defaults define both a fresh install and every key later removed by logout or
        // clearPushSetting.
        userId = prefs.getLong(KEY_USER_ID, 0);
        token = prefs.getString(KEY_TOKEN, null);
        loginType = prefs.getInt(KEY_LOGIN_TYPE, -1);
        uid = prefs.getString(KEY_UID, null);
        openPlatform = prefs.getInt(KEY_OPEN_PLATFORM, -1);
        UP = prefs.getString(KEY_UP, null);
        accountName = prefs.getString(KEY_ACCOUNT_NAME, null);
        phoneNum = prefs.getString(KEY_PHONE_NUM, "");
        showPhoneNum = prefs.getString(KEY_SHOW_PHONE_NUM, "");
        identifyPhone = prefs.getString(KEY_IDENTIFY_PHONE, null);
        showIdentifyPhone = prefs.getString(KEY_SHOW_IDENTIFY_PHONE, null);
        registerTime = prefs.getLong(KEY_REGISTER_TIME, 0);
        lastLoginTime = prefs.getLong(KEY_LAST_LOGIN_TIME, 0);
        defPassWord = prefs.getBoolean(KEY_DEF_PASS_WORD, false);
        hasPassWord = prefs.getBoolean(KEY_HAS_PASS_WORD, false);
        needSetPassWord = prefs.getBoolean(KEY_NEED_SET_PASS_WORD, false);
        needGetAccount = prefs.getBoolean(KEY_NEED_GET_ACCOUNT, false);
        qqOpenId = prefs.getString(KEY_QQ_OPEN_ID, null);
        qqToken = prefs.getString(KEY_QQ_TOKEN, null);
        qqName = prefs.getString(KEY_QQ_NAME, null);
        qqBind = prefs.getBoolean(KEY_QQ_BIND, false);
        weixinUid = prefs.getString(KEY_WEIXIN_UID, null);
        weixinName = prefs.getString(KEY_WEIXIN_NAME, null);
        weixinBind = prefs.getBoolean(KEY_WEIXIN_BIND, false);
        weChatUnionId = prefs.getString(KEY_WE_CHAT_UNION_ID, null);
        nickName = prefs.getString(KEY_NICK_NAME, null);
        avatarUrl = prefs.getString(KEY_AVATAR_URL, null);
        sex = prefs.getInt(KEY_SEX, -1);
        money = prefs.getLong(KEY_MONEY, 0);
        gold = prefs.getLong(KEY_GOLD, 0);
        richeLv = prefs.getInt(KEY_RICHE_LV, 0);
        actorLevel = prefs.getInt(KEY_ACTOR_LEVEL, 0);
        vip = prefs.getInt(KEY_VIP, 0);
        actorTAG = prefs.getInt(KEY_ACTOR_TAG, 0);
        cityId = prefs.getInt(KEY_CITY_ID, 0);
        ipCityId = prefs.getInt(KEY_IP_CITY_ID, 0);
        luckId = prefs.getLong(KEY_LUCK_ID, 0);
        luckyIconType = prefs.getInt(KEY_LUCKY_ICON_TYPE, 0);
        luckyIsLight = prefs.getInt(KEY_LUCKY_IS_LIGHT, 0);
        luckyNewIdType = prefs.getInt(KEY_LUCKY_NEW_ID_TYPE, 0);
        fansCount = prefs.getInt(KEY_FANS_COUNT, 0);
        followsCount = prefs.getInt(KEY_FOLLOWS_COUNT, 0);
        stealth = prefs.getBoolean(KEY_STEALTH, false);
        stealthId = prefs.getLong(KEY_STEALTH_ID, 0);
        stealthName = prefs.getString(KEY_STEALTH_NAME, null);
        // Starts true and is kept across logout, since logout does not remove its key.
        stealthFirst = prefs.getBoolean(KEY_STEALTH_FIRST, true);
        versionCode = prefs.getInt(KEY_VERSION_CODE, 0);
        newApkVersionCode = prefs.getInt(KEY_NEW_APK_VERSION_CODE, 0);
        newApkUpdateFlag = prefs.getInt(KEY_NEW_APK_UPDATE_FLAG, 0);
        apkUrl = prefs.getString(KEY_APK_URL, null);
        newVersionName = prefs.getString(KEY_NEW_VERSION_NAME, null);
        haveNewVersion = prefs.getBoolean(KEY_HAVE_NEW_VERSION, false);
        // True on a fresh install until setIsFirstLaunch stores false.
        firstLaunch = prefs.getBoolean(KEY_FIRST_LAUNCH, true);
        refreshFlag = prefs.getBoolean(KEY_REFRESH_FLAG, false);
        sourceCode = prefs.getString(KEY_SOURCE_CODE, null);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        clientIdData = prefs.getString(KEY_CLIENT_ID_DATA, null);
        UUID = prefs.getString(KEY_UUID, null);
        hasSendPhoneInfo = prefs.getBoolean(KEY_HAS_SEND_PHONE_INFO, false);
        checkX86 = prefs.getBoolean(KEY_CHECK_X86, false);
        debugStatus = prefs.getBoolean(KEY_DEBUG_STATUS, false);
        sandBoxStatus = prefs.getBoolean(KEY_SAND_BOX_STATUS, false);
        betaStatus = prefs.getBoolean(KEY_BETA_STATUS, false);
        applyLiveCard = prefs.getString(KEY_APPLY_LIVE_CARD, null);
        applyLiveName = prefs.getString(KEY_APPLY_LIVE_NAME, null);
        applyLivePoster = prefs.getString(KEY_APPLY_LIVE_POSTER, null);
        // Notification switches default on; quiet hours default to 23:00 until 08:00 with the time
        // switch off.
        notifyState = prefs.getBoolean(KEY_NOTIFY_STATE, true);
        notifyAllState = prefs.getBoolean(KEY_NOTIFY_ALL_STATE, true);
        notifyFriendState = prefs.getBoolean(KEY_NOTIFY_FRIEND_STATE, true);
        notifyActorState = prefs.getBoolean(KEY_NOTIFY_ACTOR_STATE, true);
        notifyFollowState = prefs.getBoolean(KEY_NOTIFY_FOLLOW_STATE, true);
        notifyTimeSwitch = prefs.getBoolean(KEY_NOTIFY_TIME_SWITCH, false);
        notifyStartH = prefs.getInt(KEY_NOTIFY_START_H, 23);
        notifyStartM = prefs.getInt(KEY_NOTIFY_START_M, 0);
        notifyEndH = prefs.getInt(KEY_NOTIFY_END_H, 8);
        notifyEndM = prefs.getInt(KEY_NOTIFY_END_M, 0);
        imRingOpen = prefs.getBoolean(KEY_IM_RING_OPEN, true);
        imVibrateOpen = prefs.getBoolean(KEY_IM_VIBRATE_OPEN, true);
        // 1 means on, the form setDynamicNotify writes.
        msgComState = prefs.getInt(KEY_MSG_COM_STATE, 1);
        msgPraiseState = prefs.getInt(KEY_MSG_PRAISE_STATE, 1);
        passPushConvention = prefs.getBoolean(KEY_PASS_PUSH_CONVENTION, false);
        httpNewMessageCount = prefs.getInt(KEY_HTTP_NEW_MESSAGE_COUNT, 0);
        httpNewDynamicCount = prefs.getInt(KEY_HTTP_NEW_DYNAMIC_COUNT, 0);
        roomGiftAnim = prefs.getBoolean(KEY_ROOM_GIFT_ANIM, true);
        roomFlowAnim = prefs.getBoolean(KEY_ROOM_FLOW_ANIM, true);
        roomNewEmoAnim = prefs.getBoolean(KEY_ROOM_NEW_EMO_ANIM, true);
        roomScreenFlyAnim = prefs.getBoolean(KEY_ROOM_SCREEN_FLY_ANIM, true);
        roomGiftGroupSend = prefs.getBoolean(KEY_ROOM_GIFT_GROUP_SEND, false);
        roomBannerWebShow = prefs.getBoolean(KEY_ROOM_BANNER_WEB_SHOW, true);
        hideOtherGameMessage = prefs.getBoolean(KEY_HIDE_OTHER_GAME_MESSAGE, false);
        videoLevel = prefs.getInt(KEY_VIDEO_LEVEL, 0);
        autoPlayFor4G = prefs.getBoolean(KEY_AUTO_PLAY_FOR4_G, false);
        floatVideo = prefs.getBoolean(KEY_FLOAT_VIDEO, true);
        goldTaskAutoUp = prefs.getBoolean(KEY_GOLD_TASK_AUTO_UP, false);
        saveSearch = prefs.getBoolean(KEY_SAVE_SEARCH, true);
        saveSee = prefs.getBoolean(KEY_SAVE_SEE, true);
        pushBeauty = prefs.getBoolean(KEY_PUSH_BEAUTY, true);
        firstBeautySetting = prefs.getBoolean(KEY_FIRST_BEAUTY_SETTING, true);
        grayLayout = prefs.getBoolean(KEY_GRAY_LAYOUT, false);
        showGuideGift = prefs.getInt(KEY_SHOW_GUIDE_GIFT, 0);
        showChatLead = prefs.getBoolean(KEY_SHOW_CHAT_LEAD, true);
        showGuideBonus = prefs.getBoolean(KEY_SHOW_GUIDE_BONUS, true);
        showDynamicVideoGuide = prefs.getBoolean(KEY_SHOW_DYNAMIC_VIDEO_GUIDE, true);
        showMobileCardPayTip = prefs.getBoolean(KEY_SHOW_MOBILE_CARD_PAY_TIP, true);
        showSignInWarnPop = prefs.getBoolean(KEY_SHOW_SIGN_IN_WARN_POP, true);
        startUserLoginFirst = prefs.getBoolean(KEY_START_USER_LOGIN_FIRST, true);
        firstSearch = prefs.getBoolean(KEY_FIRST_SEARCH, true);
        dynamicImgFirst = prefs.getBoolean(KEY_DYNAMIC_IMG_FIRST, true);
        needShowFaceStick = prefs.getBoolean(KEY_NEED_SHOW_FACE_STICK, true);
        newPackageGuideTime = prefs.getLong(KEY_NEW_PACKAGE_GUIDE_TIME, 0);
        savedDynamicEmotionIndex = prefs.getInt(KEY_SAVED_DYNAMIC_EMOTION_INDEX, 0);
        inventFriendReward = prefs.getBoolean(KEY_INVENT_FRIEND_REWARD, false);
        payMode = prefs.getInt(KEY_PAY_MODE, 0);
        firstRecharge = prefs.getBoolean(KEY_FIRST_RECHARGE, false);
        // -1 means no package id or status stored yet.
        firstRechargePackageId = prefs.getInt(KEY_FIRST_RECHARGE_PACKAGE_ID, -1);
        firstRechargeStatus = prefs.getInt(KEY_FIRST_RECHARGE_STATUS, -1);
        dreamshopRemindDialogCloseTime = prefs.getLong(KEY_DREAMSHOP_REMIND_DIALOG_CLOSE_TIME, 0);
        zmCertType = prefs.getInt(KEY_ZM_CERT_TYPE, 0);
        zmBizNo = prefs.getString(KEY_ZM_BIZ_NO, null);
        zmCertNo = prefs.getString(KEY_ZM_CERT_NO, null);
        zmFamilyId = prefs.getInt(KEY_ZM_FAMILY_ID, 0);
        openProtectBabyMode = prefs.getBoolean(KEY_OPEN_PROTECT_BABY_MODE, false);
        protectPassword = prefs.getString(KEY_PROTECT_PASSWORD, null);
        protectTime = prefs.getInt(KEY_PROTECT_TIME, 0);
        protectTotalTime = prefs.getInt(KEY_PROTECT_TOTAL_TIME, 0);
        protectTotalDate = prefs.getString(KEY_PROTECT_TOTAL_DATE, null);
        showProtectNightDialogTime = prefs.getLong(KEY_SHOW_PROTECT_NIGHT_DIALOG_TIME, 0);
        showProtectRemindDialogTime = prefs.getLong(KEY_SHOW_PROTECT_REMIND_DIALOG_TIME, 0);
        lastResultHistId = prefs.getLong(KEY_LAST_RESULT_HIST_ID, 0);
        animationsMaxDtime = prefs.getLong(KEY_ANIMATIONS_MAX_DTIME, 0);
        splashUrl = prefs.getString(KEY_SPLASH_URL, null);
        richLevelBoxOpenUrl = prefs.getString(KEY_RICH_LEVEL_BOX_OPEN_URL, null);
        richLevelBoxWaitUrl = prefs.getString(KEY_RICH_LEVEL_BOX_WAIT_URL, null);
        teamPKAppearSvgaUrl = prefs.getString(KEY_TEAM_PKAPPEAR_SVGA_URL, null);
        dateSongPKDrawSvgaUrl = prefs.getString(KEY_DATE_SONG_PKDRAW_SVGA_URL, null);
        dateSongPKFailSvgaUrl = prefs.getString(KEY_DATE_SONG_PKFAIL_SVGA_URL, null);
        dateSongPKVsAppearSvgaUrl = prefs.getString(KEY_DATE_SONG_PKVS_APPEAR_SVGA_URL, null);
        dateSongPKWiningSvgaUrl = prefs.getString(KEY_DATE_SONG_PKWINING_SVGA_URL, null);
        // Both default to empty text, so parseIds always gets a string.
        followIds = prefs.getString(KEY_FOLLOW_IDS, "");
        userRoomHistory = prefs.getString(KEY_USER_ROOM_HISTORY, "");
        gameId = prefs.getLong(KEY_GAME_ID, 0);
        // -1 marks the clothing state as not yet known.
        changeClothing = prefs.getInt(KEY_CHANGE_CLOTHING, -1);
        imNewMessageCount = prefs.getInt(KEY_IM_NEW_MESSAGE_COUNT, 0);
        // A missing or unreadable JSON value leaves photos null.
        photos = fromJson(prefs.getString(KEY_PHOTOS, null), new TypeToken<ArrayList<PhotoNode>>() {}.getType());
        List<String> history = fromJson(prefs.getString(KEY_SEARCH_HISTORY, null), new TypeToken<ArrayList<String>>() {}.getType());
        if (history != null) {
            searchHistory.addAll(history);
        }
        // The set returned by getStringSet must not be modified, so its entries are copied into
        // the class's own set.
        Set<String> tips = prefs.getStringSet(KEY_RECHARGE_ROOM_TIP, null);
        if (tips != null) {
            rechargeRoomTip.addAll(tips);
        }
        // Builds the lookup set from the stored text; parts that are not numbers are dropped.
        followIdSet.addAll(parseIds(followIds));
    }

    public Context getContext() {
        return context;
    }

    public long getUserId() {
        return userId;
    }

    public synchronized void setUserId(long value) {
        // Field first, then apply: readers of this instance see the new value at once, and the
        // file is written asynchronously.
        userId = value;
        prefs.edit().putLong(KEY_USER_ID, value).apply();
    }

    public String getToken() {
        return token;
    }

    public synchronized void setToken(String value) {
        token = value;
        // A null token makes putString remove the key, so after a restart the token is null again
        // and isVisitor is true.
        prefs.edit().putString(KEY_TOKEN, value).apply();
    }

    public int getLoginType() {
        return loginType;
    }

    public synchronized void setLoginType(int value) {
        loginType = value;
        prefs.edit().putInt(KEY_LOGIN_TYPE, value).apply();
    }

    /**
     * Set only together with openPlatform through setUid.
     */
    public String getUid() {
        return uid;
    }

    public int getOpenPlatform() {
        return openPlatform;
    }

    public String getUP() {
        return UP;
    }

    public synchronized void setUP(String value) {
        UP = value;
        prefs.edit().putString(KEY_UP, value).apply();
    }

    public String getAccountName() {
        return accountName;
    }

    public synchronized void setAccountName(String value) {
        accountName = value;
        prefs.edit().putString(KEY_ACCOUNT_NAME, value).apply();
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public synchronized void setPhoneNum(String value) {
        // Defaults to empty text and clearPhoneDate writes empty text too, so callers test for
        // emptiness rather than null.
        phoneNum = value;
        prefs.edit().putString(KEY_PHONE_NUM, value).apply();
    }

    public String getShowPhoneNum() {
        return showPhoneNum;
    }

    public synchronized void setShowPhoneNum(String value) {
        showPhoneNum = value;
        prefs.edit().putString(KEY_SHOW_PHONE_NUM, value).apply();
    }

    public String getIdentifyPhone() {
        return identifyPhone;
    }

    public synchronized void setIdentifyPhone(String value) {
        identifyPhone = value;
        prefs.edit().putString(KEY_IDENTIFY_PHONE, value).apply();
    }

    public String getShowIdentifyPhone() {
        return showIdentifyPhone;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public synchronized void setRegisterTime(long value) {
        registerTime = value;
        prefs.edit().putLong(KEY_REGISTER_TIME, value).apply();
    }

    /** Last time a newly registered user left the app; 0 until stored. */
    public long getRegisterExitTime() {
        // Read from the preferences on every call; no field caches it.
        return prefs.getLong("register_exit_time", 0);
    }

    public synchronized void setLastLoginTime(long value) {
        lastLoginTime = value;
        prefs.edit().putLong(KEY_LAST_LOGIN_TIME, value).apply();
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public boolean getDefPassWord() {
        return defPassWord;
    }

    public synchronized void setDefPassWord(boolean value) {
        defPassWord = value;
        prefs.edit().putBoolean(KEY_DEF_PASS_WORD, value).apply();
    }

    public boolean hasPassWord() {
        return hasPassWord;
    }

    public synchronized void setHasPassWord(boolean value) {
        hasPassWord = value;
        prefs.edit().putBoolean(KEY_HAS_PASS_WORD, value).apply();
    }

    public synchronized void setNeedSetPassWord(boolean value) {
        needSetPassWord = value;
        prefs.edit().putBoolean(KEY_NEED_SET_PASS_WORD, value).apply();
    }

    public boolean isNeedSetPassWord() {
        return needSetPassWord;
    }

    public boolean needGetAccount() {
        return needGetAccount;
    }

    public synchronized void setNeedGetAccount(boolean value) {
        needGetAccount = value;
        prefs.edit().putBoolean(KEY_NEED_GET_ACCOUNT, value).apply();
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    /**
     * Set alone by setQQToken or with the open id by saveQQInfo; only clearQQDate(true) removes
     * it, logout does not.
     */
    public String getQQToken() {
        return qqToken;
    }

    public synchronized void setQQToken(String value) {
        qqToken = value;
        prefs.edit().putString(KEY_QQ_TOKEN, value).apply();
    }

    public synchronized void saveQQName(String value) {
        qqName = value;
        prefs.edit().putString(KEY_QQ_NAME, value).apply();
    }

    public boolean isQQbind() {
        return qqBind;
    }

    public synchronized void setQqBind(boolean value) {
        qqBind = value;
        prefs.edit().putBoolean(KEY_QQ_BIND, value).apply();
    }

    public String getWeixinUid() {
        return weixinUid;
    }

    public synchronized void saveWeixinName(String value) {
        weixinName = value;
        prefs.edit().putString(KEY_WEIXIN_NAME, value).apply();
    }

    public boolean isWeixinBind() {
        return weixinBind;
    }

    public synchronized void setWeixinBind(boolean value) {
        weixinBind = value;
        prefs.edit().putBoolean(KEY_WEIXIN_BIND, value).apply();
    }

    public String getWeChatUnionId() {
        return weChatUnionId;
    }

    public synchronized void setWeChatUnionId(String value) {
        weChatUnionId = value;
        prefs.edit().putString(KEY_WE_CHAT_UNION_ID, value).apply();
    }

    public String getNickName() {
        return nickName;
    }

    public synchronized void setNickName(String value) {
        nickName = value;
        prefs.edit().putString(KEY_NICK_NAME, value).apply();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public synchronized void setAvatarUrl(String value) {
        avatarUrl = value;
        prefs.edit().putString(KEY_AVATAR_URL, value).apply();
    }

    public int getSex() {
        return sex;
    }

    public synchronized void setSex(int value) {
        sex = value;
        prefs.edit().putInt(KEY_SEX, value).apply();
    }

    /**
     * The balance as last set here or copied from a card by saveMyProfile; newSendGiftInfo records
     * this value with each gift.
     */
    public long getMoney() {
        return money;
    }

    public synchronized void setMoney(long value) {
        money = value;
        prefs.edit().putLong(KEY_MONEY, value).apply();
    }

    /**
     * Changed only by setGold and reset by logout; saveMyProfile leaves it as it is.
     */
    public long getGold() {
        return gold;
    }

    public synchronized void setGold(long value) {
        gold = value;
        prefs.edit().putLong(KEY_GOLD, value).apply();
    }

    public int getRicheLv() {
        return richeLv;
    }

    public synchronized void setRicheLv(int value) {
        richeLv = value;
        prefs.edit().putInt(KEY_RICHE_LV, value).apply();
    }

    public int getActorLevel() {
        // Written only by saveMyProfile and reset by logout.
        return actorLevel;
    }

    public int getVip() {
        return vip;
    }

    public synchronized void setVip(int value) {
        vip = value;
        prefs.edit().putInt(KEY_VIP, value).apply();
    }

    public int getActorTAG() {
        // 1 marks an actor, the value isActor tests.
        return actorTAG;
    }

    public synchronized void setActorTAG(int value) {
        actorTAG = value;
        prefs.edit().putInt(KEY_ACTOR_TAG, value).apply();
    }

    public int getCityId() {
        return cityId;
    }

    public synchronized void setCityId(int value) {
        cityId = value;
        prefs.edit().putInt(KEY_CITY_ID, value).apply();
    }

    public int getIpCityId() {
        return ipCityId;
    }

    public synchronized void setIpCityId(int value) {
        ipCityId = value;
        prefs.edit().putInt(KEY_IP_CITY_ID, value).apply();
    }

    public long getLuckId() {
        // Written by setLuckyId or saveMyProfile; 0 after logout and on a fresh install.
        return luckId;
    }

    public int getLuckyIconType() {
        return luckyIconType;
    }

    public synchronized void setLuckyIconType(int value) {
        luckyIconType = value;
        prefs.edit().putInt(KEY_LUCKY_ICON_TYPE, value).apply();
    }

    public int getLuckyIsLight() {
        return luckyIsLight;
    }

    public synchronized void setLuckyNewIdType(int value) {
        luckyNewIdType = value;
        prefs.edit().putInt(KEY_LUCKY_NEW_ID_TYPE, value).apply();
    }

    public synchronized void setFansCount(int value) {
        fansCount = value;
        prefs.edit().putInt(KEY_FANS_COUNT, value).apply();
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public synchronized void setFollowsCount(int value) {
        followsCount = value;
        prefs.edit().putInt(KEY_FOLLOWS_COUNT, value).apply();
    }

    public boolean isStealth() {
        return stealth;
    }

    public synchronized void setStealth(boolean value) {
        stealth = value;
        prefs.edit().putBoolean(KEY_STEALTH, value).apply();
    }

    public long getStealthId() {
        // Also copied from the card by saveMyProfile.
        return stealthId;
    }

    public synchronized void setStealthId(long value) {
        stealthId = value;
        prefs.edit().putLong(KEY_STEALTH_ID, value).apply();
    }

    public String getStealthName() {
        return stealthName;
    }

    public synchronized void setStealthName(String value) {
        stealthName = value;
        prefs.edit().putString(KEY_STEALTH_NAME, value).apply();
    }

    public boolean getStealthFirst() {
        return stealthFirst;
    }

    public synchronized void setStealthFirst(boolean value) {
        stealthFirst = value;
        prefs.edit().putBoolean(KEY_STEALTH_FIRST, value).apply();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public synchronized void setVersionCode(int value) {
        versionCode = value;
        prefs.edit().putInt(KEY_VERSION_CODE, value).apply();
    }

    public synchronized void setNewApkVersionCode(int value) {
        newApkVersionCode = value;
        prefs.edit().putInt(KEY_NEW_APK_VERSION_CODE, value).apply();
    }

    public synchronized void setNewApkUpdateFlag(int value) {
        newApkUpdateFlag = value;
        prefs.edit().putInt(KEY_NEW_APK_UPDATE_FLAG, value).apply();
    }

    public synchronized void setApkUrl(String value) {
        apkUrl = value;
        prefs.edit().putString(KEY_APK_URL, value).apply();
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public synchronized void setNewVewsionName(String value) {
        newVersionName = value;
        prefs.edit().putString(KEY_NEW_VERSION_NAME, value).apply();
    }

    public boolean haveNewVersion() {
        return haveNewVersion;
    }

    public synchronized void setHaveNewVersion(boolean value) {
        haveNewVersion = value;
        prefs.edit().putBoolean(KEY_HAVE_NEW_VERSION, value).apply();
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public synchronized void setIsFirstLaunch(boolean value) {
        firstLaunch = value;
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH, value).apply();
    }

    public synchronized void setRefreshFlag(boolean value) {
        refreshFlag = value;
        prefs.edit().putBoolean(KEY_REFRESH_FLAG, value).apply();
    }

    public String getSourceCode() {
        // getChannelValue returns this same value.
        return sourceCode;
    }

    public synchronized void setSourceCode(String value) {
        sourceCode = value;
        prefs.edit().putString(KEY_SOURCE_CODE, value).apply();
    }

    public String getClientId() {
        return clientId;
    }

    public synchronized void saveClientId(String value) {
        clientId = value;
        prefs.edit().putString(KEY_CLIENT_ID, value).apply();
    }

    public String getClientIdData() {
        return clientIdData;
    }

    public synchronized void setClientIdData(String value) {
        clientIdData = value;
        prefs.edit().putString(KEY_CLIENT_ID_DATA, value).apply();
    }

    /**
     * Kept across logout, like the client id and the source code.
     */
    public String getUUID() {
        return UUID;
    }

    public synchronized void setUUID(String value) {
        UUID = value;
        prefs.edit().putString(KEY_UUID, value).apply();
    }

    /**
     * Written by onPhoneInfoSended.
     */
    public boolean hasSendPhoneInfo() {
        return hasSendPhoneInfo;
    }

    public boolean hasCheckX86() {
        return checkX86;
    }

    /**
     * Written and kept across logout; loadPreferences reads it back as false when absent.
     */
    public synchronized void saveDebugStatus(boolean value) {
        debugStatus = value;
        prefs.edit().putBoolean(KEY_DEBUG_STATUS, value).apply();
    }

    public synchronized void saveSandBoxStatus(boolean value) {
        sandBoxStatus = value;
        prefs.edit().putBoolean(KEY_SAND_BOX_STATUS, value).apply();
    }

    public synchronized void saveBetaStatus(boolean value) {
        betaStatus = value;
        prefs.edit().putBoolean(KEY_BETA_STATUS, value).apply();
    }

    public synchronized void setApplyLiveCard(String value) {
        applyLiveCard = value;
        prefs.edit().putString(KEY_APPLY_LIVE_CARD, value).apply();
    }

    public synchronized void setApplyLiveName(String value) {
        applyLiveName = value;
        prefs.edit().putString(KEY_APPLY_LIVE_NAME, value).apply();
    }

    public synchronized void setApplyLivePoster(String value) {
        applyLivePoster = value;
        prefs.edit().putString(KEY_APPLY_LIVE_POSTER, value).apply();
    }

    /**
     * True by default; setWhisper changes the other whisper switches and clearPushSetting puts all
     * of them back to true.
     */
    public boolean getNotifyState() {
        return notifyState;
    }

    public boolean getNotifyAllState() {
        return notifyAllState;
    }

    public boolean getNotifyFriendState() {
        return notifyFriendState;
    }

    public boolean getNotifyActorState() {
        return notifyActorState;
    }

    public boolean getNotifyFollowState() {
        return notifyFollowState;
    }

    public boolean getNotifyTimeSwitch() {
        return notifyTimeSwitch;
    }

    /**
     * Returned as setNotifyTime stored them, with no range check; defaults give 23:00 start and
     * 08:00 end.
     */
    public int getNotifyStartH() {
        return notifyStartH;
    }

    public int getNotifyStartM() {
        return notifyStartM;
    }

    public int getNotifyEndH() {
        return notifyEndH;
    }

    public int getNotifyEndM() {
        return notifyEndM;
    }

    /**
     * getNotifyVoiceState returns this same flag.
     */
    public boolean isIMRingOpen() {
        return imRingOpen;
    }

    public synchronized void setIMRingOpen(boolean value) {
        imRingOpen = value;
        prefs.edit().putBoolean(KEY_IM_RING_OPEN, value).apply();
    }

    public boolean isIMVibrateOpen() {
        return imVibrateOpen;
    }

    public synchronized void setIMVibrateOpen(boolean value) {
        imVibrateOpen = value;
        prefs.edit().putBoolean(KEY_IM_VIBRATE_OPEN, value).apply();
    }

    /**
     * 1 on and 0 off, as written by setDynamicNotify; 1 by default.
     */
    public int getMsgComState() {
        return msgComState;
    }

    public int getMsgPraiseState() {
        return msgPraiseState;
    }

    public synchronized void setPassPushConvention(boolean value) {
        passPushConvention = value;
        prefs.edit().putBoolean(KEY_PASS_PUSH_CONVENTION, value).apply();
    }

    /**
     * Both HTTP counts are reset to 0 and their keys removed by logout.
     */
    public int getHttpNewMessageCount() {
        return httpNewMessageCount;
    }

    public synchronized void setHttpNewMessageCount(int value) {
        httpNewMessageCount = value;
        prefs.edit().putInt(KEY_HTTP_NEW_MESSAGE_COUNT, value).apply();
    }

    public synchronized void setHttpNewDynamicCount(int value) {
        httpNewDynamicCount = value;
        prefs.edit().putInt(KEY_HTTP_NEW_DYNAMIC_COUNT, value).apply();
    }

    /**
     * Room animation switches default on; group sending of gifts is the one that defaults off.
     */
    public boolean getRoomGiftAnim() {
        return roomGiftAnim;
    }

    public synchronized void setRoomGiftAnim(boolean value) {
        roomGiftAnim = value;
        prefs.edit().putBoolean(KEY_ROOM_GIFT_ANIM, value).apply();
    }

    public boolean getRoomFlowAnim() {
        return roomFlowAnim;
    }

    public synchronized void setRoomFlowAnim(boolean value) {
        roomFlowAnim = value;
        prefs.edit().putBoolean(KEY_ROOM_FLOW_ANIM, value).apply();
    }

    public boolean getRoomNewEmoAnim() {
        return roomNewEmoAnim;
    }

    public synchronized void setRoomNewEmoAnim(boolean value) {
        roomNewEmoAnim = value;
        prefs.edit().putBoolean(KEY_ROOM_NEW_EMO_ANIM, value).apply();
    }

    public boolean getRoomScreenFlyAnim() {
        return roomScreenFlyAnim;
    }

    public boolean isRoomGiftGroupSend() {
        return roomGiftGroupSend;
    }

    public synchronized void setRoomGiftGroupSend(boolean value) {
        roomGiftGroupSend = value;
        prefs.edit().putBoolean(KEY_ROOM_GIFT_GROUP_SEND, value).apply();
    }

    public boolean isRoomBannerWebShow() {
        return roomBannerWebShow;
    }

    public synchronized void setRoomBannerWebShow(boolean value) {
        roomBannerWebShow = value;
        prefs.edit().putBoolean(KEY_ROOM_BANNER_WEB_SHOW, value).apply();
    }

    public boolean isHideOtherGameMessage() {
        return hideOtherGameMessage;
    }

    public synchronized void setHideOtherGameMessage(boolean value) {
        hideOtherGameMessage = value;
        prefs.edit().putBoolean(KEY_HIDE_OTHER_GAME_MESSAGE, value).apply();
    }

    /**
     * Only the chosen level persists; the level list in videoLevelData lives for this run only.
     */
    public synchronized void setVideoLevel(int value) {
        videoLevel = value;
        prefs.edit().putInt(KEY_VIDEO_LEVEL, value).apply();
    }

    public boolean isAutoPlayFor4G() {
        return autoPlayFor4G;
    }

    public synchronized void setAutoPlayFor4G(boolean value) {
        autoPlayFor4G = value;
        prefs.edit().putBoolean(KEY_AUTO_PLAY_FOR4_G, value).apply();
    }

    public boolean isFloatVideo() {
        return floatVideo;
    }

    public synchronized void setFloatVideo(boolean value) {
        floatVideo = value;
        prefs.edit().putBoolean(KEY_FLOAT_VIDEO, value).apply();
    }

    public boolean isGoldTaskAutoUp() {
        return goldTaskAutoUp;
    }

    public synchronized void setGoldTaskAutoUp(boolean value) {
        goldTaskAutoUp = value;
        prefs.edit().putBoolean(KEY_GOLD_TASK_AUTO_UP, value).apply();
    }

    public boolean isSaveSearch() {
        return saveSearch;
    }

    public synchronized void setSaveSearch(boolean value) {
        saveSearch = value;
        prefs.edit().putBoolean(KEY_SAVE_SEARCH, value).apply();
    }

    public boolean isSaveSee() {
        return saveSee;
    }

    public synchronized void setSaveSee(boolean value) {
        saveSee = value;
        prefs.edit().putBoolean(KEY_SAVE_SEE, value).apply();
    }

    public boolean getPushBeauty() {
        return pushBeauty;
    }

    public synchronized void savePushBeauty(boolean value) {
        pushBeauty = value;
        prefs.edit().putBoolean(KEY_PUSH_BEAUTY, value).apply();
    }

    public boolean isFirstBeautySetting() {
        return firstBeautySetting;
    }

    public synchronized void setFirstBeautySetting(boolean value) {
        firstBeautySetting = value;
        prefs.edit().putBoolean(KEY_FIRST_BEAUTY_SETTING, value).apply();
    }

    public synchronized void setGrayLayout(boolean value) {
        grayLayout = value;
        prefs.edit().putBoolean(KEY_GRAY_LAYOUT, value).apply();
    }

    /**
     * An int, 0 on a fresh install, returned as setIsShowGuideGift stored it.
     */
    public int isShowGuideGift() {
        return showGuideGift;
    }

    public synchronized void setIsShowGuideGift(int value) {
        showGuideGift = value;
        prefs.edit().putInt(KEY_SHOW_GUIDE_GIFT, value).apply();
    }

    public boolean isShowChatLead() {
        return showChatLead;
    }

    public synchronized void setIsShowChatLead(boolean value) {
        showChatLead = value;
        prefs.edit().putBoolean(KEY_SHOW_CHAT_LEAD, value).apply();
    }

    public boolean isShowGuideBonus() {
        return showGuideBonus;
    }

    public synchronized void setIsShowGuideBonus(boolean value) {
        showGuideBonus = value;
        prefs.edit().putBoolean(KEY_SHOW_GUIDE_BONUS, value).apply();
    }

    public boolean isShowDynamicVideoGuide() {
        return showDynamicVideoGuide;
    }

    public synchronized void setShowDynamicVideoGuide(boolean value) {
        showDynamicVideoGuide = value;
        prefs.edit().putBoolean(KEY_SHOW_DYNAMIC_VIDEO_GUIDE, value).apply();
    }

    /**
     * Reads the showMobileCardPayTip flag, true by default.
     */
    public boolean isShowMobileCadPayTip() {
        return showMobileCardPayTip;
    }

    public synchronized void setShowMobileCardPayTip(boolean value) {
        showMobileCardPayTip = value;
        prefs.edit().putBoolean(KEY_SHOW_MOBILE_CARD_PAY_TIP, value).apply();
    }

    public boolean isShowSignInWarnPop() {
        return showSignInWarnPop;
    }

    public boolean isStartUserLoginFirst() {
        return startUserLoginFirst;
    }

    public synchronized void setStartUserLoginFirst(boolean value) {
        startUserLoginFirst = value;
        prefs.edit().putBoolean(KEY_START_USER_LOGIN_FIRST, value).apply();
    }

    public boolean isFirstSearch() {
        return firstSearch;
    }

    public synchronized void setFirstSearch(boolean value) {
        firstSearch = value;
        prefs.edit().putBoolean(KEY_FIRST_SEARCH, value).apply();
    }

    public boolean isDynamicImgFirst() {
        return dynamicImgFirst;
    }

    public synchronized void setDynamicImgFirst(boolean value) {
        dynamicImgFirst = value;
        prefs.edit().putBoolean(KEY_DYNAMIC_IMG_FIRST, value).apply();
    }

    public boolean isNeedShowFaceStick() {
        return needShowFaceStick;
    }

    public synchronized void setNeedShowFaceStick(boolean value) {
        needShowFaceStick = value;
        prefs.edit().putBoolean(KEY_NEED_SHOW_FACE_STICK, value).apply();
    }

    /**
     * Set to the current time by setGuideShowed(4); 0 until then.
     */
    public long getNewPackageGuideTime() {
        return newPackageGuideTime;
    }

    public int getSavedDynamicEmotionIndex() {
        return savedDynamicEmotionIndex;
    }

    public synchronized void saveDynamicEmotionIndex(int value) {
        savedDynamicEmotionIndex = value;
        prefs.edit().putInt(KEY_SAVED_DYNAMIC_EMOTION_INDEX, value).apply();
    }

    public boolean isInventFriendReward() {
        return inventFriendReward;
    }

    public synchronized void setPayMode(int value) {
        payMode = value;
        prefs.edit().putInt(KEY_PAY_MODE, value).apply();
    }

    public synchronized void setFirstRecharge(boolean value) {
        firstRecharge = value;
        prefs.edit().putBoolean(KEY_FIRST_RECHARGE, value).apply();
    }

    /**
     * True while the user has not recharged yet, so the next recharge is the first one.
     */
    public synchronized boolean isFirstRecharge() {
        // Read under the lock; false on a fresh install until setFirstRecharge stores a value.
        return firstRecharge;
    }

    public synchronized void setFirstRechargePackageId(int value) {
        firstRechargePackageId = value;
        prefs.edit().putInt(KEY_FIRST_RECHARGE_PACKAGE_ID, value).apply();
    }

    public synchronized void setFirstRechargeStatus(int value) {
        firstRechargeStatus = value;
        prefs.edit().putInt(KEY_FIRST_RECHARGE_STATUS, value).apply();
    }

    public long getDreamshopRemindDialogCloseTime() {
        return dreamshopRemindDialogCloseTime;
    }

    public synchronized void setDreamshopRemindDialogCloseTime(long value) {
        dreamshopRemindDialogCloseTime = value;
        prefs.edit().putLong(KEY_DREAMSHOP_REMIND_DIALOG_CLOSE_TIME, value).apply();
    }

    public int getZmCertType() {
        return zmCertType;
    }

    public synchronized void setZmCertType(int value) {
        zmCertType = value;
        prefs.edit().putInt(KEY_ZM_CERT_TYPE, value).apply();
    }

    public String getZmBizNo() {
        return zmBizNo;
    }

    public synchronized void setZMBizNo(String value) {
        zmBizNo = value;
        prefs.edit().putString(KEY_ZM_BIZ_NO, value).apply();
    }

    public String getZmCertNo() {
        return zmCertNo;
    }

    public synchronized void setZMCertNo(String value) {
        zmCertNo = value;
        prefs.edit().putString(KEY_ZM_CERT_NO, value).apply();
    }

    public int getZmFamilyId() {
        return zmFamilyId;
    }

    public synchronized void setZMFamilyId(int value) {
        zmFamilyId = value;
        prefs.edit().putInt(KEY_ZM_FAMILY_ID, value).apply();
    }

    public boolean isOpenProtectBabyMode() {
        return openProtectBabyMode;
    }

    public synchronized void setOpenProtectBabyMode(boolean value) {
        openProtectBabyMode = value;
        prefs.edit().putBoolean(KEY_OPEN_PROTECT_BABY_MODE, value).apply();
    }

    /**
     * Returned as stored; null on a fresh install.
     */
    public String getProtectPassword() {
        return protectPassword;
    }

    public synchronized void setProtectPassword(String value) {
        protectPassword = value;
        prefs.edit().putString(KEY_PROTECT_PASSWORD, value).apply();
    }

    public int getProtectTime() {
        return protectTime;
    }

    public synchronized void setProtectTime(int value) {
        protectTime = value;
        prefs.edit().putInt(KEY_PROTECT_TIME, value).apply();
    }

    public int getProtectTotalTime() {
        return protectTotalTime;
    }

    public synchronized void setProtectTotalTime(int value) {
        protectTotalTime = value;
        prefs.edit().putInt(KEY_PROTECT_TOTAL_TIME, value).apply();
    }

    public String getProtectTotalDate() {
        return protectTotalDate;
    }

    public synchronized void setProtectTotalDate(String value) {
        protectTotalDate = value;
        prefs.edit().putString(KEY_PROTECT_TOTAL_DATE, value).apply();
    }

    /**
     * The stored time in a long, 0 until setShowProtectNightDialogTime runs.
     */
    public long isShowProtectNightDialogTime() {
        return showProtectNightDialogTime;
    }

    public synchronized void setShowProtectNightDialogTime(long value) {
        showProtectNightDialogTime = value;
        prefs.edit().putLong(KEY_SHOW_PROTECT_NIGHT_DIALOG_TIME, value).apply();
    }

    /**
     * The stored time in a long, 0 until setShowProtectRemindDialogTime runs.
     */
    public long isShowProtectRemindDialogTime() {
        return showProtectRemindDialogTime;
    }

    public synchronized void setShowProtectRemindDialogTime(long value) {
        showProtectRemindDialogTime = value;
        prefs.edit().putLong(KEY_SHOW_PROTECT_REMIND_DIALOG_TIME, value).apply();
    }

    public long getLastResultHistId() {
        return lastResultHistId;
    }

    public synchronized void setLastResultHistId(long value) {
        lastResultHistId = value;
        prefs.edit().putLong(KEY_LAST_RESULT_HIST_ID, value).apply();
    }

    public long getAnimationsMaxDtime() {
        return animationsMaxDtime;
    }

    public synchronized void setAnimationsMaxDtime(long value) {
        animationsMaxDtime = value;
        prefs.edit().putLong(KEY_ANIMATIONS_MAX_DTIME, value).apply();
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public synchronized void setSplashUrl(String value) {
        splashUrl = value;
        prefs.edit().putString(KEY_SPLASH_URL, value).apply();
    }

    public String getRichLevelBoxOpenUrl() {
        return richLevelBoxOpenUrl;
    }

    public synchronized void saveRichLevelBoxOpenUrl(String value) {
        richLevelBoxOpenUrl = value;
        prefs.edit().putString(KEY_RICH_LEVEL_BOX_OPEN_URL, value).apply();
    }

    public String getRichLevelBoxWaitUrl() {
        return richLevelBoxWaitUrl;
    }

    public synchronized void saveRichLevelBoxWaitUrl(String value) {
        richLevelBoxWaitUrl = value;
        prefs.edit().putString(KEY_RICH_LEVEL_BOX_WAIT_URL, value).apply();
    }

    public String getTeamPKAppearSvgaUrl() {
        return teamPKAppearSvgaUrl;
    }

    public synchronized void setTeamPKAppearSvgaUrl(String value) {
        teamPKAppearSvgaUrl = value;
        prefs.edit().putString(KEY_TEAM_PKAPPEAR_SVGA_URL, value).apply();
    }

    public String getDateSongPKDrawSvgaUrl() {
        return dateSongPKDrawSvgaUrl;
    }

    public synchronized void setDateSongPKDrawSvgaUrl(String value) {
        dateSongPKDrawSvgaUrl = value;
        prefs.edit().putString(KEY_DATE_SONG_PKDRAW_SVGA_URL, value).apply();
    }

    public String getDateSongPKFailSvgaUrl() {
        return dateSongPKFailSvgaUrl;
    }

    public synchronized void setDateSongPKFailSvgaUrl(String value) {
        dateSongPKFailSvgaUrl = value;
        prefs.edit().putString(KEY_DATE_SONG_PKFAIL_SVGA_URL, value).apply();
    }

    public String getDateSongPKVsAppearSvgaUrl() {
        return dateSongPKVsAppearSvgaUrl;
    }

    public synchronized void setDateSongPKVsAppearSvgaUrl(String value) {
        dateSongPKVsAppearSvgaUrl = value;
        prefs.edit().putString(KEY_DATE_SONG_PKVS_APPEAR_SVGA_URL, value).apply();
    }

    public String getDateSongPKWiningSvgaUrl() {
        return dateSongPKWiningSvgaUrl;
    }

    public synchronized void setDateSongPKWiningSvgaUrl(String value) {
        dateSongPKWiningSvgaUrl = value;
        prefs.edit().putString(KEY_DATE_SONG_PKWINING_SVGA_URL, value).apply();
    }

    /**
     * The stored text: as given to setFollowIds, or rebuilt as a plain comma list after
     * add2FollowIds or cancelFollow.
     */
    public String getFollowIds() {
        return followIds;
    }

    /**
     * Comma-separated ids, newest first, at most MAX_ROOM_HISTORY of them.
     */
    public String getUserRoomHistory() {
        return userRoomHistory;
    }

    public long getGameId() {
        return gameId;
    }

    // ------------------------------------------------------------------ account state

    /** A visitor has no token or no user id. */
    public boolean isVisitor() {
        // Logged-in needs a non-empty token and a positive id; after logout both checks fail.
        return TextUtils.isEmpty(token) || userId <= 0;
    }

    /** Like isVisitor, but looks only at the user id. */
    public boolean isVisitorExcludeToken() {
        // A user with an id but no token counts as logged in here.
        return userId <= 0;
    }

    public boolean isNeedLogin() {
        return isVisitor();
    }

    public boolean isMySelf(long id) {
        // The id > 0 test keeps a logged-out state, where userId is 0, from matching an id of 0.
        return id > 0 && id == userId;
    }

    public boolean isActor() {
        return actorTAG == 1;
    }

    public boolean isSuperMys() {
        // getUserProfile never returns null, so with no saved profile this reads an empty card.
        NameCardInfo profile = getUserProfile();
        return profile != null && profile.isSuperMys();
    }

    /** Only mystery users may hide themselves in rooms. */
    public boolean canStealth() {
        NameCardInfo profile = getUserProfile();
        return profile != null && (profile.isMys() || profile.isSuperMys());
    }

    public boolean isNewUser() {
        // Held in memory only: after a restart this is false until setNewUserInfo runs again, and
        // logout clears it.
        return newUserInfo != null;
    }

    public void setNewUserInfo(NewUserInfo info) {
        newUserInfo = info;
    }

    public String getChannelValue() {
        return sourceCode;
    }

    /** True when the phone's network (or, without one, the locale) is outside mainland China. */
    public boolean isAbroad() {
        String country = null;
        // getNetworkCountryIso gives the lower-case code of the registered network and is empty
        // without one; the locale's country is upper-case, which is why the comparison ignores
        // case.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // When both sources are empty the user counts as not abroad.
        return !TextUtils.isEmpty(country) && !"cn".equalsIgnoreCase(country);
    }

    public synchronized void setUid(String uid, int type) {
        this.uid = uid;
        this.openPlatform = type;
        // Both values go in one edit so they are stored together.
        prefs.edit().putString(KEY_UID, uid).putInt(KEY_OPEN_PLATFORM, type).apply();
    }

    /** The login user name; stored as the account name. */
    public void setAccount(String account) {
        // Same as setAccountName.
        setAccountName(account);
    }

    public synchronized void setMoney(String value) {
        // Empty input is ignored; " 1200 " is trimmed and stored as 1200; text that is not a
        // number is logged and the balance kept. The inner setMoney(long) takes the same monitor
        // again, which Java allows.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            setMoney(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            Log.logError(TAG, "bad money value " + value);
        }
    }

    public synchronized void setLuckyId(int id) {
        // The int id is widened and stored with putLong, matching the getLong in loadPreferences.
        luckId = id;
        prefs.edit().putLong(KEY_LUCK_ID, id).apply();
    }

    public synchronized void onPhoneInfoSended(boolean user) {
        hasSendPhoneInfo = user;
        prefs.edit().putBoolean(KEY_HAS_SEND_PHONE_INFO, user).apply();
    }

    public synchronized void saveQQInfo(String openid, String token, int expires) {
        qqOpenId = openid;
        qqToken = token;
        // Expiry is stored as an absolute time, now plus expires seconds; the 1000L keeps the
        // product in long, since 7776000 seconds (90 days) times 1000 would overflow an int.
        prefs.edit().putString(KEY_QQ_OPEN_ID, openid).putString(KEY_QQ_TOKEN, token)
                .putLong(KEY_QQ_EXPIRES_TIME, System.currentTimeMillis() + expires * 1000L).apply();
    }

    public synchronized void saveWeixinInfo(String openId, String accessToken, String refreshToken, int expiresIn) {
        weixinUid = openId;
        // Access token, refresh token and expiry live only in the preferences; only the open id is
        // cached.
        prefs.edit().putString(KEY_WEIXIN_UID, openId)
                .putString(KEY_WEIXIN_ACCESS_TOKEN, accessToken)
                .putString(KEY_WEIXIN_REFRESH_TOKEN, refreshToken)
                .putLong(KEY_WEIXIN_EXPIRES_TIME, System.currentTimeMillis() + expiresIn * 1000L).apply();
    }

    /** Unbinds QQ; with clearToken the open id and token go too. */
    public synchronized void clearQQDate(boolean clearToken) {
        qqName = null;
        qqBind = false;
        // The bind flag is written false rather than removed; both read back as false after a
        // restart.
        SharedPreferences.Editor editor = prefs.edit().remove(KEY_QQ_NAME).putBoolean(KEY_QQ_BIND, false);
        if (clearToken) {
            qqOpenId = null;
            qqToken = null;
            // Without clearToken the open id and token stay, so the same QQ login can be used
            // again.
            editor.remove(KEY_QQ_OPEN_ID).remove(KEY_QQ_TOKEN).remove(KEY_QQ_EXPIRES_TIME);
        }
        editor.apply();
    }

    /** Unbinds WeChat; with clearToken the open id, union id and tokens go too. */
    public synchronized void clearWeixinDate(boolean clearToken) {
        weixinName = null;
        weixinBind = false;
        SharedPreferences.Editor editor = prefs.edit().remove(KEY_WEIXIN_NAME).putBoolean(KEY_WEIXIN_BIND, false);
        if (clearToken) {
            weixinUid = null;
            weChatUnionId = null;
            editor.remove(KEY_WEIXIN_UID).remove(KEY_WE_CHAT_UNION_ID).remove(KEY_WEIXIN_ACCESS_TOKEN)
                    .remove(KEY_WEIXIN_REFRESH_TOKEN).remove(KEY_WEIXIN_EXPIRES_TIME);
        }
        editor.apply();
    }

    /** Drops the shown phone number; with clearPhone the bound number goes too. */
    public synchronized void clearPhoneDate(boolean clearPhone) {
        showPhoneNum = "";
        // Written as empty text, which is also the load default, so a restart reads the same.
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_SHOW_PHONE_NUM, "");
        if (clearPhone) {
            phoneNum = "";
            editor.putString(KEY_PHONE_NUM, "");
        }
        editor.apply();
    }

    /**
     * Forgets the logged-in user: token, id, profile, balances and levels. Device values, the
     * account name and app switches stay.
     */
    public synchronized void logout() {
        Log.logDoTaskMsgIn(TAG, "logout");
        // Every value set here equals the loadPreferences default of a key removed below, e.g. sex
        // -1, loginType -1 and empty followIds, so a restart reads the same logged-out state.
        token = null;
        userId = 0;
        loginType = -1;
        nickName = null;
        avatarUrl = null;
        sex = -1;
        money = 0;
        gold = 0;
        richeLv = 0;
        actorLevel = 0;
        vip = 0;
        actorTAG = 0;
        luckId = 0;
        luckyIconType = 0;
        luckyIsLight = 0;
        fansCount = 0;
        followsCount = 0;
        stealth = false;
        stealthId = 0;
        stealthName = null;
        registerTime = 0;
        identifyPhone = null;
        showIdentifyPhone = null;
        imNewMessageCount = 0;
        httpNewMessageCount = 0;
        httpNewDynamicCount = 0;
        followIds = "";
        followIdSet.clear();
        userProfile = null;
        photos = null;
        newUserInfo = null;
        lastSendGiftInfo = null;
        // A new list, so a caller holding the old one is not changed under it.
        userPackageList = new ArrayList<>();
        prefs.edit()
                .remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_LOGIN_TYPE)
                .remove(KEY_NICK_NAME).remove(KEY_AVATAR_URL).remove(KEY_SEX)
                .remove(KEY_MONEY).remove(KEY_GOLD).remove(KEY_RICHE_LV).remove(KEY_ACTOR_LEVEL)
                .remove(KEY_VIP).remove(KEY_ACTOR_TAG).remove(KEY_LUCK_ID).remove(KEY_LUCKY_ICON_TYPE)
                .remove(KEY_LUCKY_IS_LIGHT).remove(KEY_FANS_COUNT).remove(KEY_FOLLOWS_COUNT)
                .remove(KEY_STEALTH).remove(KEY_STEALTH_ID).remove(KEY_STEALTH_NAME)
                .remove(KEY_REGISTER_TIME).remove(KEY_IDENTIFY_PHONE).remove(KEY_SHOW_IDENTIFY_PHONE)
                .remove(KEY_IM_NEW_MESSAGE_COUNT).remove(KEY_HTTP_NEW_MESSAGE_COUNT)
                .remove(KEY_HTTP_NEW_DYNAMIC_COUNT).remove(KEY_FOLLOW_IDS)
                .remove(KEY_USER_PROFILE).remove(KEY_PHOTOS)
                .apply();
    }

    // ------------------------------------------------------------------ profile

    /** Never null: an empty card stands in until a profile has been saved. */
    public synchronized NameCardInfo getUserProfile() {
        if (userProfile == null) {
            // Missing or unreadable JSON gives an empty card cached in memory only; nothing is
            // written until saveMyProfile runs.
            userProfile = fromJson(prefs.getString(KEY_USER_PROFILE, null), NameCardInfo.class);
            if (userProfile == null) {
                userProfile = new NameCardInfo();
            }
        }
        return userProfile;
    }

    /** Keeps the card and copies the account values it carries into the stored settings. */
    public synchronized void saveMyProfile(NameCardInfo card) {
        if (card == null) {
            return;
        }
        // The card is kept by reference: later changes to it are seen by getUserProfile but reach
        // the store only when it is saved again.
        userProfile = card;
        // Id, nickname, avatar and register time overwrite only when the card carries a positive
        // or non-empty value, so a partial card does not erase them.
        if (card.getUserId() > 0) {
            userId = card.getUserId();
        }
        if (!TextUtils.isEmpty(card.getNickName())) {
            nickName = card.getNickName();
        }
        if (!TextUtils.isEmpty(card.getPortraitUrl())) {
            avatarUrl = card.getPortraitUrl();
        }
        // These are copied unconditionally, so a card lacking them resets them, e.g. to 0; gold is
        // not touched.
        sex = card.getSex();
        money = card.getMoney();
        richeLv = card.getRichLevel();
        actorLevel = card.actorLevel;
        vip = card.getVip();
        actorTAG = card.getActorTag();
        luckId = card.getLuckId();
        luckyIconType = card.getLuckyIconType();
        luckyIsLight = card.getLuckyidIslight();
        fansCount = card.getFansCount();
        followsCount = card.getFollowsCount();
        stealthId = card.getStealthId();
        if (card.getRegisterTime() > 0) {
            registerTime = card.getRegisterTime();
        }
        identifyPhone = card.getIdentifyPhone();
        showIdentifyPhone = card.getShowIdentifyPhone();
        if (card.getPhotos() != null) {
            photos = card.getPhotos();
        }
        // The followed ids' text is parsed as comma-separated ids; parts that are not numbers are
        // dropped from the set but stay in the stored text.
        if (card.getFollowedIds() != null) {
            followIds = card.getFollowedIds().toString();
            followIdSet.clear();
            followIdSet.addAll(parseIds(followIds));
        }
        // One edit writes the profile JSON and every copied value together; the JSON leaves out
        // UserProfile fields that NameCardInfo redeclares.
        prefs.edit()
                .putString(KEY_USER_PROFILE, toJson(card))
                .putLong(KEY_USER_ID, userId)
                .putString(KEY_NICK_NAME, nickName)
                .putString(KEY_AVATAR_URL, avatarUrl)
                .putInt(KEY_SEX, sex)
                .putLong(KEY_MONEY, money)
                .putInt(KEY_RICHE_LV, richeLv)
                .putInt(KEY_ACTOR_LEVEL, actorLevel)
                .putInt(KEY_VIP, vip)
                .putInt(KEY_ACTOR_TAG, actorTAG)
                .putLong(KEY_LUCK_ID, luckId)
                .putInt(KEY_LUCKY_ICON_TYPE, luckyIconType)
                .putInt(KEY_LUCKY_IS_LIGHT, luckyIsLight)
                .putInt(KEY_FANS_COUNT, fansCount)
                .putInt(KEY_FOLLOWS_COUNT, followsCount)
                .putLong(KEY_STEALTH_ID, stealthId)
                .putLong(KEY_REGISTER_TIME, registerTime)
                .putString(KEY_IDENTIFY_PHONE, identifyPhone)
                .putString(KEY_SHOW_IDENTIFY_PHONE, showIdentifyPhone)
                .putString(KEY_PHOTOS, toJson(photos))
                .putString(KEY_FOLLOW_IDS, followIds)
                .apply();
    }

    /** The user's latest dynamic (news item), kept for this run. */
    public synchronized void setUserDynamic(UserProfile profile) {
        // Held for this run only and not stored.
        userDynamic = profile;
    }

    public ArrayList<PhotoNode> getPhotos() {
        return photos;
    }

    public synchronized void setPhotos(ArrayList<PhotoNode> photoNodes) {
        photos = photoNodes;
        // A null list makes toJson return null, and putString with null removes the key.
        prefs.edit().putString(KEY_PHOTOS, toJson(photoNodes)).apply();
    }

    public String getAvatar256Url() {
        NameCardInfo profile = getUserProfile();
        // The sized portrait from the profile when present, otherwise the cached avatar url.
        if (profile != null && !TextUtils.isEmpty(profile.getPortrait256Url())) {
            return profile.getPortrait256Url();
        }
        return avatarUrl;
    }

    public String getAvatarPortraitUrl() {
        NameCardInfo profile = getUserProfile();
        if (profile != null && !TextUtils.isEmpty(profile.getPortraitUrl())) {
            return profile.getPortraitUrl();
        }
        return avatarUrl;
    }

    public String getAvatarUrl_1280() {
        NameCardInfo profile = getUserProfile();
        if (profile != null && !TextUtils.isEmpty(profile.getPortrait1280Url())) {
            return profile.getPortrait1280Url();
        }
        return avatarUrl;
    }

    public String getRoomTheme() {
        NameCardInfo profile = getUserProfile();
        // Never null, since getUserProfile falls back to an empty card.
        return profile.getRoomTheme();
    }

    /** Kotlin reads this as the needShowFaceStick property. */
    public boolean getNeedShowFaceStick() {
        return needShowFaceStick;
    }

    public synchronized void setGameId(int id) {
        // The int is widened and stored with putLong, matching the load.
        gameId = id;
        prefs.edit().putLong(KEY_GAME_ID, id).apply();
    }

    // ------------------------------------------------------------------ follows

    public synchronized void setFollowIds(StringBuilder builder) {
        // The text is stored exactly as given while the set is rebuilt: "5, 9,x" is stored like
        // that and gives {5, 9}.
        followIds = builder != null ? builder.toString() : "";
        followIdSet.clear();
        followIdSet.addAll(parseIds(followIds));
        prefs.edit().putString(KEY_FOLLOW_IDS, followIds).apply();
    }

    public synchronized boolean hasInFollows(long id) {
        return followIdSet.contains(id);
    }

    public synchronized void add2FollowIds(long id) {
        // Set.add returns false for an id already present, so nothing is written then;
        // cancelFollow does the same for an absent id.
        if (followIdSet.add(id)) {
            saveFollowIds();
        }
    }

    public synchronized void cancelFollow(long id) {
        if (followIdSet.remove(id)) {
            saveFollowIds();
        }
    }

    private void saveFollowIds() {
        // Rebuilt in insertion order without spaces: with {5, 9}, adding 12 stores "5,9,12".
        StringBuilder sb = new StringBuilder();
        for (Long id : followIdSet) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        followIds = sb.toString();
        prefs.edit().putString(KEY_FOLLOW_IDS, followIds).apply();
    }

    /** Users followed from the IM pages, before the server list has caught up. */
    public boolean hasInImFollow(long id) {
        // Parses the stored list on every call; no field caches it.
        return parseIds(prefs.getString(KEY_IM_FOLLOW_IDS, "")).contains(id);
    }

    public long getLastImFollowTime() {
        return prefs.getLong(KEY_LAST_IM_FOLLOW_TIME, 0);
    }

    private static Set<Long> parseIds(String ids) {
        // Keeps the first order and drops duplicates: "3,,x,3,7" gives {3, 7}; a sign is accepted,
        // so "-4" is kept.
        Set<Long> set = new LinkedHashSet<>();
        if (TextUtils.isEmpty(ids)) {
            return set;
        }
        for (String part : ids.split(",")) {
            String s = part.trim();
            if (s.isEmpty()) {
                continue;
            }
            try {
                set.add(Long.parseLong(s));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return set;
    }

    // ------------------------------------------------------------------ notifications

    public synchronized void setNotifyTime(boolean timeSwitch, int startH, int startM, int endH, int endM) {
        notifyTimeSwitch = timeSwitch;
        notifyStartH = startH;
        notifyStartM = startM;
        notifyEndH = endH;
        notifyEndM = endM;
        // All five values go in one edit so the quiet hours never mix old and new parts.
        prefs.edit().putBoolean(KEY_NOTIFY_TIME_SWITCH, timeSwitch)
                .putInt(KEY_NOTIFY_START_H, startH).putInt(KEY_NOTIFY_START_M, startM)
                .putInt(KEY_NOTIFY_END_H, endH).putInt(KEY_NOTIFY_END_M, endM).apply();
    }

    /** Which private messages raise a notification: from friends, fans, actors, or anyone. */
    public synchronized void setWhisper(boolean friendWhisper, boolean fansWhisper, boolean throughActor, boolean allWhisper) {
        notifyFriendState = friendWhisper;
        // fansWhisper goes to the follow key, throughActor to the actor key.
        notifyFollowState = fansWhisper;
        notifyActorState = throughActor;
        notifyAllState = allWhisper;
        prefs.edit().putBoolean(KEY_NOTIFY_FRIEND_STATE, friendWhisper)
                .putBoolean(KEY_NOTIFY_FOLLOW_STATE, fansWhisper)
                .putBoolean(KEY_NOTIFY_ACTOR_STATE, throughActor)
                .putBoolean(KEY_NOTIFY_ALL_STATE, allWhisper).apply();
    }

    public boolean getNotifyVoiceState() {
        // Same flag as isIMRingOpen.
        return imRingOpen;
    }

    public boolean getNotifyVibrateState() {
        return imVibrateOpen;
    }

    /** Puts every notification switch back to its default. */
    public synchronized void clearPushSetting() {
        // Keys are removed first, then the fields set to the loadPreferences defaults, so memory
        // and a restart agree.
        prefs.edit().remove(KEY_NOTIFY_STATE).remove(KEY_NOTIFY_ALL_STATE).remove(KEY_NOTIFY_FRIEND_STATE)
                .remove(KEY_NOTIFY_ACTOR_STATE).remove(KEY_NOTIFY_FOLLOW_STATE).remove(KEY_NOTIFY_TIME_SWITCH)
                .remove(KEY_NOTIFY_START_H).remove(KEY_NOTIFY_START_M).remove(KEY_NOTIFY_END_H)
                .remove(KEY_NOTIFY_END_M).remove(KEY_IM_RING_OPEN).remove(KEY_IM_VIBRATE_OPEN).apply();
        notifyState = true;
        notifyAllState = true;
        notifyFriendState = true;
        notifyActorState = true;
        notifyFollowState = true;
        notifyTimeSwitch = false;
        notifyStartH = 23;
        notifyStartM = 0;
        notifyEndH = 8;
        notifyEndM = 0;
        imRingOpen = true;
        imVibrateOpen = true;
    }

    /** 1 turns the comment or praise notification of dynamics on, 0 off. */
    public synchronized void setDynamicNotify(boolean commentOn, boolean praiseOn) {
        // true becomes 1 and false 0: (true, false) stores comment 1, praise 0.
        msgComState = commentOn ? 1 : 0;
        msgPraiseState = praiseOn ? 1 : 0;
        prefs.edit().putInt(KEY_MSG_COM_STATE, msgComState).putInt(KEY_MSG_PRAISE_STATE, msgPraiseState).apply();
    }

    public int getNewMessageCount() {
        // Read from the preferences on every call, so a count written by another class is seen at
        // once.
        return prefs.getInt(KEY_NEW_MESSAGE_COUNT, 0);
    }

    public int getImNewMessageCount() {
        return imNewMessageCount;
    }

    /** allowNotify is decided by the caller; the count is stored either way. */
    public synchronized void setImNewMessageCount(int count, boolean allowNotify) {
        // Negative counts are stored as 0: -3 gives 0.
        imNewMessageCount = Math.max(0, count);
        prefs.edit().putInt(KEY_IM_NEW_MESSAGE_COUNT, imNewMessageCount).apply();
        Log.logDoTaskMsgIn(TAG, "im new message count=" + imNewMessageCount + ", notify=" + allowNotify);
    }

    public long getLastReadTime(int msgType) {
        // One timestamp per message type, under e.g. "last_read_time_2"; 0 when none is stored.
        return prefs.getLong(KEY_LAST_READ_TIME + msgType, 0);
    }

    public void setLastReadTime(long time, int msgType) {
        prefs.edit().putLong(KEY_LAST_READ_TIME + msgType, time).apply();
    }

    // ------------------------------------------------------------------ history

    public synchronized List<String> getSearchHistory() {
        // A copy, so callers cannot change the stored history.
        return new ArrayList<>(searchHistory);
    }

    /** The newest search goes first; an equal older entry is dropped. */
    public synchronized void addSearchHistory(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Each add first removes an earlier equal entry, so the list holds each word once.
        searchHistory.remove(word);
        searchHistory.add(0, word);
        saveSearchHistory();
    }

    public synchronized void deleteOneHistory(int index) {
        // An index outside the list is ignored and nothing is written.
        if (index >= 0 && index < searchHistory.size()) {
            searchHistory.remove(index);
            saveSearchHistory();
        }
    }

    public synchronized void clearHistory() {
        searchHistory.clear();
        saveSearchHistory();
    }

    private void saveSearchHistory() {
        // The whole list is written as a JSON array after each change, the form loadPreferences
        // reads back.
        prefs.edit().putString(KEY_SEARCH_HISTORY, toJson(searchHistory)).apply();
    }

    /**
     * Puts the room first in the comma-separated list of viewed rooms, which is sent as is to the
     * viewed-rooms request.
     */
    public synchronized void saveUserRoomHistory(long roomId, int roomSource, int actorTag) {
        if (roomId <= 0) {
            return;
        }
        // LinkedHashSet keeps the first insertion, so the new id leads and its older copy is
        // dropped: "7,3,9" plus room 3 gives "3,7,9".
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(roomId);
        ids.addAll(parseIds(userRoomHistory));
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Long id : ids) {
            // The 31st id and later are cut off, dropping the oldest rooms.
            if (n++ >= MAX_ROOM_HISTORY) {
                break;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        userRoomHistory = sb.toString();
        prefs.edit().putString(KEY_USER_ROOM_HISTORY, userRoomHistory).apply();
        // roomSource and actorTag only appear in the log.
        Log.logDoTaskMsgIn(TAG, "room history + " + roomId + " source=" + roomSource + " tag=" + actorTag);
    }

    public synchronized void clearUserRoomHistory() {
        userRoomHistory = "";
        prefs.edit().putString(KEY_USER_ROOM_HISTORY, "").apply();
    }

    // ------------------------------------------------------------------ guides and tips

    public int getGuideShowedCount(int type) {
        return prefs.getInt(KEY_GUIDE_SHOWED + type, 0);
    }

    /** Counts one more showing of the guide; guide 4 (new package) also records the day. */
    public synchronized void setGuideShowed(int type) {
        // The count is read from the preferences and written plus one: 2 becomes 3.
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_GUIDE_SHOWED + type, getGuideShowedCount(type) + 1);
        if (type == 4) {
            newPackageGuideTime = System.currentTimeMillis();
            editor.putLong(KEY_NEW_PACKAGE_GUIDE_TIME, newPackageGuideTime);
        }
        editor.apply();
    }

    public synchronized Set<String> getRechargeRoomTip() {
        // A copy, so callers cannot change the stored set.
        return new HashSet<>(rechargeRoomTip);
    }

    public synchronized void addRechargeRoomTip(String tip) {
        if (tip != null && rechargeRoomTip.add(tip)) {
            // A new set is stored so the preferences never hold the instance this class keeps
            // changing; a null tip or one already present writes nothing.
            prefs.edit().putStringSet(KEY_RECHARGE_ROOM_TIP, new HashSet<>(rechargeRoomTip)).apply();
        }
    }

    /** -1 until known, 0 when the user has not set clothing, 1 when it is set. */
    public int isSetChangeClothing() {
        return changeClothing;
    }

    public synchronized void setChangeClothing(boolean set) {
        // true stores 1 and false 0.
        changeClothing = set ? 1 : 0;
        prefs.edit().putInt(KEY_CHANGE_CLOTHING, changeClothing).apply();
    }

    public synchronized void cleanChangeClothing() {
        // Removing the key brings back -1 after a restart as well.
        changeClothing = -1;
        prefs.edit().remove(KEY_CHANGE_CLOTHING).apply();
    }

    // ------------------------------------------------------------------ recharge and gifts

    public String getRechargePage() {
        return rechargePage;
    }

    public void setRechargePage(String page) {
        // Held in memory only, like the other values in this section except the package list's
        // source JSON.
        rechargePage = page;
    }

    public void setPublishRefresh(boolean refresh) {
        publishRefresh = refresh;
    }

    public SendGiftInfo getLastSendGiftInfo() {
        return lastSendGiftInfo;
    }

    public void setLastSendGiftInfo(int giftId, long dUserId, int giftCount, boolean fromStoreHouse, boolean hitAgain,
                                    long artistId, int moneyType, int sendCount, long bigEventContentId, long workId) {
        // Of the extra arguments only sendCount is kept, as the combo count.
        SendGiftInfo info = newSendGiftInfo(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId);
        info.comboCount = sendCount;
        lastSendGiftInfo = info;
    }

    public void setLastSendGiftInfo(int giftId, long dUserId, int giftCount, boolean fromStoreHouse, boolean hitAgain,
                                    long artistId, int moneyType, long userLevelHistId) {
        // The extra arguments are not recorded; only the common gift fields are set.
        lastSendGiftInfo = newSendGiftInfo(giftId, dUserId, giftCount, fromStoreHouse, hitAgain, artistId);
    }

    /** Gifts from the store house are free; a repeated hit is a combo; the actor's id is the room. */
    private SendGiftInfo newSendGiftInfo(int giftId, long dUserId, int giftCount, boolean fromStoreHouse,
                                         boolean hitAgain, long artistId) {
        SendGiftInfo info = new SendGiftInfo();
        info.giftId = giftId;
        info.receiverId = dUserId;
        info.giftCount = giftCount;
        info.isFree = fromStoreHouse;
        info.isCombo = hitAgain;
        info.roomId = artistId;
        // Sender and balance come from this object at the time of the call, not from the
        // arguments.
        info.senderId = userId;
        info.coinAmount = money;
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    public List<UserPackageInfo> getUserPackageList() {
        // The live list is returned; the setters replace it rather than clear it.
        return userPackageList;
    }

    /** Reads the package list from the JSON array the server sends. */
    public synchronized void setUserPackageList(String json) {
        List<UserPackageInfo> list = fromJson(json, new TypeToken<ArrayList<UserPackageInfo>>() {}.getType());
        // An empty, null or malformed string gives an empty list, so this is never null.
        userPackageList = list != null ? list : new ArrayList<>();
    }

    public synchronized void clearUserPackageList() {
        userPackageList = new ArrayList<>();
    }

    public VideoLevelData getVideoLevelData() {
        return videoLevelData;
    }

    public void setVideoLevelData(VideoLevelData data) {
        videoLevelData = data;
    }

    // ------------------------------------------------------------------ resources

    public String getPngPreUrl(boolean date) {
        // The boolean is appended to the key as text, so true and false keep two urls:
        // "png_pre_url_true" and "png_pre_url_false".
        return prefs.getString(KEY_PNG_PRE_URL + date, null);
    }

    public void setPngPreUrl(String url, boolean date) {
        prefs.edit().putString(KEY_PNG_PRE_URL + date, url).apply();
    }

    public String getPngResUrl(boolean date) {
        return prefs.getString(KEY_PNG_RES_URL + date, null);
    }

    public void setPngResUrl(String url, boolean date) {
        prefs.edit().putString(KEY_PNG_RES_URL + date, url).apply();
    }

    public void setApngPreUrl(String url, boolean date) {
        prefs.edit().putString(KEY_APNG_PRE_URL + date, url).apply();
    }

    public void setApngResUrl(String url, boolean date) {
        prefs.edit().putString(KEY_APNG_RES_URL + date, url).apply();
    }

    public List<RoomEmoInfo> getRoomEmoList() {
        return roomEmoList;
    }

    public void setRoomEmoList(ArrayList<RoomEmoInfo> list) {
        roomEmoList = list;
    }

    public synchronized List<AnimationsListDownloadInfo> getRoomAnimations() {
        // Read lazily; when nothing is stored the field stays null and the next call reads again.
        if (roomAnimations == null) {
            roomAnimations = readAnimations(KEY_ROOM_ANIMATIONS);
        }
        return roomAnimations;
    }

    public synchronized void saveRoomAnimations(List<AnimationsListDownloadInfo> list) {
        roomAnimations = list;
        writeAnimations(KEY_ROOM_ANIMATIONS, list);
    }

    public synchronized List<AnimationsListDownloadInfo> getRoomStickerList() {
        if (roomStickerList == null) {
            roomStickerList = readAnimations(KEY_ROOM_STICKER_LIST);
        }
        return roomStickerList;
    }

    public synchronized void saveRoomStickerList(List<AnimationsListDownloadInfo> list) {
        roomStickerList = list;
        writeAnimations(KEY_ROOM_STICKER_LIST, list);
    }

    public synchronized List<AnimationsListDownloadInfo> getRoomEmoticonList() {
        if (roomEmoticonList == null) {
            roomEmoticonList = readAnimations(KEY_ROOM_EMOTICON_LIST);
        }
        return roomEmoticonList;
    }

    public synchronized void saveRoomEmoticonList(List<AnimationsListDownloadInfo> list) {
        roomEmoticonList = list;
        writeAnimations(KEY_ROOM_EMOTICON_LIST, list);
    }

    public synchronized List<AnimationsListDownloadInfo> getRoomFollowGiftAnimations() {
        if (roomFollowGiftAnimations == null) {
            roomFollowGiftAnimations = readAnimations(KEY_ROOM_FOLLOW_GIFT_ANIMATIONS);
        }
        return roomFollowGiftAnimations;
    }

    public synchronized void saveRoomFollowGiftAnimations(List<AnimationsListDownloadInfo> list) {
        roomFollowGiftAnimations = list;
        writeAnimations(KEY_ROOM_FOLLOW_GIFT_ANIMATIONS, list);
    }

    private List<AnimationsListDownloadInfo> readAnimations(String key) {
        return fromJson(prefs.getString(key, null), new TypeToken<ArrayList<AnimationsListDownloadInfo>>() {}.getType());
    }

    private void writeAnimations(String key, List<AnimationsListDownloadInfo> list) {
        // Saving null removes the key, so a later read gives null as well.
        if (list == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, toJson(list)).apply();
        }
    }

    // ------------------------------------------------------------------ chat lead

    /** Actors whose rooms already showed the chat lead in this run. */
    public List<Long> getChatRoomId() {
        // A live list; entries added by callers last until the process ends.
        return chatRoomId;
    }

    public List<BootMessageListBean> getMaleMessageData() {
        return maleMessageData;
    }

    public void setMaleMessageData(List<BootMessageListBean> list) {
        // The list is copied, so later changes by the caller do not reach it; null gives an empty
        // list.
        maleMessageData = list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public List<BootMessageListBean> getFemaleMessageData() {
        return femaleMessageData;
    }

    public void setFemaleMessageData(List<BootMessageListBean> list) {
        femaleMessageData = list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public List<BootMessageListBean> getFirstMaleMessageData() {
        return firstMaleMessageData;
    }

    public void setFirstMaleMessageData(List<BootMessageListBean> list) {
        firstMaleMessageData = list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public List<BootMessageListBean> getFirstFemaleMessageData() {
        return firstFemaleMessageData;
    }

    public void setFirstFemaleMessageData(List<BootMessageListBean> list) {
        firstFemaleMessageData = list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    // ------------------------------------------------------------------ json

    private String toJson(Object value) {
        // null stays null, which putString turns into a removed key.
        return value == null ? null : gson.toJson(value);
    }

    private <T> T fromJson(String json, Type type) {
        // Empty or null text is treated as absent.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Log.logError(TAG, "cannot read stored value: " + e);
            return null;
        }
    }
}
