package com.galmeto.kkcommon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.cfg.ReleaseConfig;

import java.io.File;

/**
 * App-wide runtime values shared as static fields: the app id, screen metrics, storage paths,
 * device info, the room the user is in and a set of runtime flags. Nothing here survives a
 * restart; persisted values live in CommonSetting.
 */
public class Global {

    private static final String TAG = "Global";

    // ---------------------------------------------------------------- app

    public static int appId = ReleaseConfig.appId;

    public static String serviceName;

    public static void setAppId(int id) {
        appId = id;
    }

    // ---------------------------------------------------------------- screen

    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;
    public static float scale = 1f;
    /** The display scale under the name SendToPop reads. */
    public static float SendToPop_Scale = 1f;
    public static int statusBarHeight;
    public static int navigationBarHeight;
    public static int navigationBarWidth;
    public static int notchHeight;

    /** Upper-case names are the same metrics, filled at the same time as the fields above. */
    public static float DENSITY = 1f;
    public static int SCREEN_WIDTH;
    public static int STATUS_BAR_HEIGHT;
    public static int NAVIGATION_BAR_HEIGHT;
    public static int navBarHeight;

    /** Width that the portrait layouts were designed against. */
    public static int referenceWidth;

    /** Full physical height of the display, including system bars. */
    private static int realScreenHeight;

    /** Height of the main activity's root view, reported by MainActivity. */
    public static int rootHeight;

    /** Top inset of the window (status bar or cut-out), read once by the launcher activity. */
    public static float windowTopInset;

    /** Scale of small poster images, relative to the layout density. */
    public static float ACOM_POSTER_SMALL_DPI_COEFS = 1f;

    /** Size factor of a chat row icon, in thirds of its bitmap size. */
    public static float ChatRow_Size = 3f;

    /** Height in px at which a scrolled text dialog stops peeking and fills the screen. */
    public static int VERTICAL_PEEK_COLUMN_COUNT;

    // ---------------------------------------------------------------- room layout

    public static int topOffset;
    public static int topMargin;
    public static int defaultTopMargin;
    public static int videoTop;
    public static int videoTopMargin;
    public static int videoTopOffset;
    public static int pkTopMargin;
    public static int panelTopMargin;
    public static float pkAreaTop;
    public static float contentTop;
    public static int roomVideoHeight;
    public static int videoWidth;
    public static int slideOffset;
    public static int scrollThreshold;
    public static int portraitSlideWidth;
    public static int landscapeSlideWidth;
    public static int popWidth;
    public static int popPriority;

    // ---------------------------------------------------------------- paths

    private static boolean pathsFromContext;

    public static String ROOT_PATH;
    public static String rootPath;
    public static String rootDir;
    public static String appDir;
    public static String storagePath;

    public static String CACHE_PATH;
    public static String CACHE_DIR;
    public static String cachePath;
    public static String cacheDir;
    public static String IMAGE_CACHE_PATH;
    public static String IMAGE_CACHE_DIR;
    public static String imageCachePath;
    public static String imageCachePrefix;
    public static String PNG_CACHE_DIR;
    public static String VIDEO_CACHE_DIR;
    public static String videoCacheDir;
    public static String VIDEO_PATH;
    public static String mediaCacheDir;
    public static String picCachePath;
    public static String medalCachePath;
    public static String carCachePath;
    public static String EMO_CACHE_DIR;
    public static String SHARE_CACHE_DIR;
    private static String giftCachePath;

    public static String downloadDir;
    public static String saveDir;
    public static String SAVE_PATH;
    public static String albumDir;
    public static String IMAGE_DIR;
    public static String VIDEO_DIR;
    public static String videoRecordDir;
    public static String shareDir;
    public static String shareImagePath;
    public static String resourceDir;
    public static String EMO_PATH;
    public static String PAY_PLUGIN_PATH;

    /** Sub-folders, appended to ROOT_PATH, rootPath, storagePath and SHARE_CACHE_DIR. */
    public static String IMAGE_PATH = "image/";
    public static String photoDir = "photo/";
    public static String imageSaveDir = "save/";
    public static String SHARE_MEDIA_DIR = "media/";

    public static String ANIMATION_BUNDLE_DIR;
    public static String FOLLOW_GIFT_PATH;
    public static String FOLLOW_GIFT_DIR;
    private static String giftDir;
    public static String STICKER_DIR;
    public static String EMOTICON_DIR;
    public static String EMOJI_DIR;
    public static String DATE_DIR;
    public static String DATE_ENTRY_DIR;
    public static String SHARED_DATE_DIR;
    public static String DATE_CONFIG_DIR;
    public static String BOX_APNG_DIR;

    public static String SENSETIME_DIR;
    public static String SENSE_MODEL_DIR;
    public static String SENSE_MODEL_PATH;
    public static String modelRootPath;
    public static String stConfigDir;

    static {
        initPaths();
    }

    /**
     * Puts every folder under the app's external files folder, or its internal files folder when
     * external storage is not there. Before the application exists the public storage folder is
     * used, and ensureInit moves the paths once a context is available.
     */
    private static synchronized void initPaths() {
        Context context = KKCommonApplication.getInstance();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            pathsFromContext = base != null;
        }
        if (base == null) {
            base = new File(Environment.getExternalStorageDirectory(), "meShow");
        }
        String root = base.getAbsolutePath() + File.separator;

        ROOT_PATH = root;
        rootPath = root;
        rootDir = root;
        appDir = root;
        storagePath = root;

        String cache = root + "cache/";
        CACHE_PATH = cache;
        CACHE_DIR = cache;
        cachePath = cache;
        cacheDir = cache;
        IMAGE_CACHE_PATH = cache + "image/";
        IMAGE_CACHE_DIR = IMAGE_CACHE_PATH;
        imageCachePath = IMAGE_CACHE_PATH;
        imageCachePrefix = IMAGE_CACHE_PATH;
        PNG_CACHE_DIR = cache + "png/";
        VIDEO_CACHE_DIR = cache + "video/";
        videoCacheDir = VIDEO_CACHE_DIR;
        VIDEO_PATH = VIDEO_CACHE_DIR;
        mediaCacheDir = cache + "media/";
        picCachePath = cache + "pic/";
        medalCachePath = cache + "medal/";
        carCachePath = cache + "car/";
        EMO_CACHE_DIR = cache + "emo/";
        SHARE_CACHE_DIR = cache + "share/";
        giftCachePath = cache + "gift/";

        downloadDir = root + "download/";
        saveDir = root + "save/";
        SAVE_PATH = saveDir;
        albumDir = root + "album/";
        IMAGE_DIR = root + IMAGE_PATH;
        VIDEO_DIR = root + "video/";
        videoRecordDir = VIDEO_DIR + "record/";
        shareDir = root + "share/";
        shareImagePath = shareDir + "new_share_pic.jpg";
        resourceDir = root + "resource/";
        EMO_PATH = root + "emo/";
        PAY_PLUGIN_PATH = downloadDir + "pay_plugin.apk";

        String anim = root + "animation/";
        ANIMATION_BUNDLE_DIR = anim + "bundle/";
        FOLLOW_GIFT_PATH = anim + "follow/";
        FOLLOW_GIFT_DIR = FOLLOW_GIFT_PATH + "gift/";
        giftDir = anim + "gift/";
        STICKER_DIR = anim + "sticker/";
        EMOTICON_DIR = anim + "emoticon/";
        EMOJI_DIR = anim + "emoji/";
        DATE_DIR = anim + "date/";
        DATE_ENTRY_DIR = anim + "date_entry/";
        SHARED_DATE_DIR = anim + "date_shared/";
        DATE_CONFIG_DIR = anim + "date_config/";
        BOX_APNG_DIR = anim + "box_apng/";

        String sense = root + "sensetime/";
        SENSETIME_DIR = sense;
        SENSE_MODEL_DIR = sense;
        SENSE_MODEL_PATH = sense;
        modelRootPath = sense;
        stConfigDir = sense;

        if (pathsFromContext) {
            String[] dirs = {cache, IMAGE_CACHE_PATH, PNG_CACHE_DIR, VIDEO_CACHE_DIR, mediaCacheDir,
                    picCachePath, medalCachePath, carCachePath, EMO_CACHE_DIR, SHARE_CACHE_DIR,
                    giftCachePath, downloadDir, saveDir, albumDir, IMAGE_DIR, VIDEO_DIR, shareDir, resourceDir,
                    EMO_PATH, anim, sense};
            for (String dir : dirs) {
                File f = new File(dir);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        }
    }

    /** Folder of the serialized gift list, one file per gift id. */
    public static String getCacheDir() {
        return giftCachePath;
    }

    public static String getGiftCachePath() {
        return giftCachePath;
    }

    public static String getLocalPath() {
        return giftCachePath;
    }

    /** Folder of the downloaded gift animations. */
    public static String getGiftDir() {
        return giftDir;
    }

    // ---------------------------------------------------------------- urls

    /** Base of user portrait URLs; a portrait path and a size suffix such as "!60" follow it. */
    public static String portraitPrefix = "";

    public static String getImageHost() {
        return portraitPrefix;
    }

    public static String getImagePrefix() {
        return portraitPrefix;
    }

    public static String getPathPrefix() {
        return portraitPrefix;
    }

    public static String getPortraitBase() {
        return portraitPrefix;
    }

    public static String getPortraitPrefix() {
        return portraitPrefix;
    }

    public static String getPortraitUrlPrefix() {
        return portraitPrefix;
    }

    public static String getUrlPrefix() {
        return portraitPrefix;
    }

    public static String getImageBaseUrl() {
        return portraitPrefix;
    }

    /**
     * Server URLs are written with https. Outside secure mode they are used over plain http.
     */
    public static String convertUrl(String url) {
        if (url == null || ReleaseConfig.isSecureMode) {
            return url;
        }
        if (url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }

    // ---------------------------------------------------------------- device

    public static String cpuAbi = "";
    public static boolean isX86;
    private static int deviceLevel = 4;

    /** Reads the display of the application: size, density, status and navigation bar. */
    public static void initScreenInfo() {
        Context context = KKCommonApplication.getInstance();
        DisplayMetrics dm;
        Display display = null;
        if (context != null) {
            dm = context.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                display = wm.getDefaultDisplay();
            }
        } else {
            dm = Resources.getSystem().getDisplayMetrics();
        }
        // Portrait values: the short side is the width.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        scale = dm.density;
        realScreenHeight = screenHeight;
        if (display != null) {
            Point real = new Point();
            display.getRealSize(real);
            realScreenHeight = Math.max(real.x, real.y);
        }
        referenceWidth = screenWidth;

        Resources res = context != null ? context.getResources() : Resources.getSystem();
        if (statusBarHeight == 0) {
            statusBarHeight = readSystemDimen(res, "status_bar_height");
        }
        if (navigationBarHeight == 0) {
            navigationBarHeight = readSystemDimen(res, "navigation_bar_height");
        }
        if (navigationBarWidth == 0) {
            navigationBarWidth = readSystemDimen(res, "navigation_bar_width");
        }
        // A status bar taller than 24dp holds a cut-out.
        int plainStatusBar = (int) (24 * density + 0.5f);
        notchHeight = Math.max(0, statusBarHeight - plainStatusBar);

        DENSITY = density;
        SCREEN_WIDTH = screenWidth;
        STATUS_BAR_HEIGHT = statusBarHeight;
        NAVIGATION_BAR_HEIGHT = navigationBarHeight;
        navBarHeight = navigationBarHeight;
        VERTICAL_PEEK_COLUMN_COUNT = screenHeight;
        ACOM_POSTER_SMALL_DPI_COEFS = density;
        ChatRow_Size = density;
        SendToPop_Scale = density;

        // Portrait video area is 3:4 of the width; the slide panels span the screen.
        roomVideoHeight = screenWidth * 3 / 4;
        videoWidth = screenWidth;
        imageWidth = screenWidth;
        imageHeight = screenHeight;
        portraitSlideWidth = screenWidth;
        landscapeSlideWidth = screenHeight;
        popWidth = screenWidth;
        if (context != null) {
            scrollThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    private static int readSystemDimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Rates the device from 1 (weakest) to 4 by its memory and number of cores. */
    public static void initDeviceInfo() {
        Context context = KKCommonApplication.getInstance();
        long totalMem = 0;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
        }
        int cores = Runtime.getRuntime().availableProcessors();
        long gb = 1024L * 1024L * 1024L;
        int level;
        if (totalMem == 0) {
            level = 4;
        } else if (totalMem < 2 * gb || cores <= 2) {
            level = 1;
        } else if (totalMem < 3 * gb || cores <= 4) {
            level = 2;
        } else if (totalMem < 4 * gb) {
            level = 3;
        } else {
            level = 4;
        }
        deviceLevel = level;
        if (cpuAbi.isEmpty()) {
            StringBuilder abis = new StringBuilder();
            for (String abi : Build.SUPPORTED_ABIS) {
                abis.append(abi);
            }
            cpuAbi = abis.toString();
        }
        isX86 = cpuAbi.contains("x86");
    }

    public static int getDeviceLevel() {
        return deviceLevel;
    }

    /** 1, 2 and 3 shrink images on weak devices; 0 keeps full size. */
    public static int getImageScaleLevel() {
        return deviceLevel < 4 ? deviceLevel : 0;
    }

    /** Real height of the display, including system bars. */
    public static int getScreenHeight() {
        return realScreenHeight > 0 ? realScreenHeight : screenHeight;
    }

    /** Height available to the app, without the navigation bar. */
    public static int getDisplayHeight() {
        return getScreenHeight() - (hasNavigationBar() ? navigationBarHeight : 0);
    }

    /** True when the navigation bar takes space below the app. */
    public static boolean hasNavigationBar() {
        return navigationBarHeight > 0 && realScreenHeight > screenHeight;
    }

    public static boolean hasNotch() {
        return notchHeight > 0;
    }

    public static void setRootHeight(int height) {
        rootHeight = height;
    }

    /** 0: no network, 1: mobile data, 2: wifi or another unmetered link. */
    public static int getNetworkMode() {
        Context context = KKCommonApplication.getInstance();
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    // ---------------------------------------------------------------- room

    public static long roomId;
    public static long currentRoomId;
    public static long lastRoomId;
    public static long floatingRoomId;
    public static long metaRoomId;
    public static long playingRoomId;
    public static long roomActorId;
    public static long roomOwnerId;
    public static long currentActorId;
    public static long privilegedUserId;
    public static long enterRoomUserId;
    public static long referrerId;
    public static int petId;
    public static long backPlayingRoomId;
    public static Object pkActor;
    public static String currentIdentify;
    public static String currentTab;

    /** Where the user came from when entering a room; sent with the enter-room statistics. */
    public static int roomEnterFrom;
    public static int roomEnterSource;
    public static int roomEnterType;
    public static int roomEntryType;
    public static int roomFromType;
    public static int roomSrcType;
    public static int roomSourceType;
    public static Integer roomSource;
    public static int enterFrom;
    public static int enterFromType;
    public static int enterRoomFrom;
    public static int enterRoomSource;
    public static int pushSource;

    public static String bgImageUrl;
    public static String bottomBgImageUrl;
    public static String giftCpBackground;
    public static String giftCpCircle;
    public static Object callback;
    public static int defaultGameStyleId;
    public static int maxType;

    // ---------------------------------------------------------------- money

    public static int exchangeRate = 1;
    public static int defaultPayRate = 1;
    public static int defaultWavesRate = 1;
    public static int rmbToKmoney;
    public static int pearlToKmoney;
    public static String divisor;
    public static int decimalPlaces;
    public static String roundingFlag;

    // ---------------------------------------------------------------- service contacts

    public static String serviceQq = "";
    public static String serviceHotline = "";
    public static String customerServicePhone = "";
    public static String 客服电话 = "";

    // ---------------------------------------------------------------- flags

    public static boolean foreground;
    public static boolean isForeground;
    public static boolean imLoggedIn;
    public static boolean pendingRefresh;
    public static boolean openFriendTab;
    public static boolean isSmallWindow;
    public static boolean isMetaDateChat;
    public static boolean isPickBlocked;
    public static boolean isSimpleMode;
    public static boolean isLargeStyle;
    public static boolean useAltLayout;
    public static boolean disableChatBubble;
    public static boolean skipMediaWayRequest;
    public static boolean showFansRank = true;
    public static boolean fansRankEnabled = true;
    public static boolean featureEnabled;
    public static boolean hvSwitchOff;
    public static boolean ruleEnabled;
    public static boolean messageCountDisabled;
    public static boolean avatarAsCover;
    public static int featureFlags;
    public static int oneClickLoginFlags;

    public static boolean hideMessageIcons;
    public static boolean cameraUnavailable;
    public static boolean greetingDisabled;
    public static boolean chatOnlyMode;
    /** Whether the assistant's (secretary's) unread messages are left out of the unread total. */
    public static boolean kSecretaryExcluded;

    /** Size at which share pictures are loaded. */
    public static int imageWidth;
    public static int imageHeight;

    /** Time of the last chat message shown in a room. */
    private static long lastMessageTime;

    public static boolean isImLoggedIn() {
        return imLoggedIn;
    }

    public static boolean isAppForeground() {
        return foreground;
    }

    /** True while the app is in front and a room activity is open. */
    public static boolean isRoomForeground() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        return foreground && app != null && app.getRoomActivity() != null;
    }

    /** True while the user is in a room, where background polling is held back. */
    public static boolean isBusy() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        return currentRoomId > 0 || (app != null && app.hasRoomId());
    }

    /** The examine (store review) build flag, kept in the application extras. */
    public static boolean isExamineVersion() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        return app != null && app.getIntegerOr(KKType.AppParamType.isExamineVersion, 0) == 1;
    }

    public static boolean isExamine() {
        return isExamineVersion();
    }

    public static boolean isAuditMode() {
        return isExamineVersion();
    }

    /** Teenager (protect baby) mode restricts features. */
    public static boolean isRestrictedMode() {
        CommonSetting setting = CommonSetting.getInstance();
        return setting != null && setting.isOpenProtectBabyMode();
    }

    public static boolean isSimpleMode() {
        return isSimpleMode;
    }

    /** Videos in the hall start on their own only on wifi, unless the user allowed mobile data. */
    public static boolean isAutoPlayForbidden() {
        CommonSetting setting = CommonSetting.getInstance();
        boolean allowMobile = setting != null && setting.isAutoPlayFor4G();
        return getNetworkMode() != 2 && !allowMobile;
    }

    public static boolean isMessageCountDisabled() {
        return messageCountDisabled;
    }

    public static boolean showAvatarAsCover() {
        return avatarAsCover;
    }

    public static boolean isRuleEnabled() {
        return ruleEnabled;
    }

    public static boolean isGreetingDisabled() {
        return greetingDisabled;
    }

    public static boolean isChatOnlyMode() {
        return chatOnlyMode;
    }

    public static boolean isKScrectary() {
        return kSecretaryExcluded;
    }

    /** One line about the device and display, shown on the debug page. */
    public static String getDebugInfo() {
        return "appId=" + appId
                + " screen=" + screenWidth + "x" + screenHeight + "/" + getScreenHeight()
                + " density=" + density
                + " statusBar=" + statusBarHeight
                + " navBar=" + navigationBarHeight
                + " abi=" + cpuAbi
                + " level=" + deviceLevel
                + " net=" + getNetworkMode();
    }

    public static boolean isDebug() {
        return ReleaseConfig.isDebugEnabled();
    }

    public static void markMessageAdded() {
        lastMessageTime = System.currentTimeMillis();
    }

    /** Called by every activity before it is created, in case the process was restarted. */
    public static synchronized void ensureInit() {
        if (!pathsFromContext && KKCommonApplication.getInstance() != null) {
            initPaths();
        }
        if (screenWidth == 0) {
            initScreenInfo();
        }
    }

    /** Reads the display again, since size and density may change while the process lives. */
    public static void onActivityCreate() {
        initScreenInfo();
    }
}
