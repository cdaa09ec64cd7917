package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kklog.KKLog;
import com.galmeto.statistics.StatService;

public class ReleaseConfig {

    /** 是否启动应用的log功能 */
    public static boolean isLogEnabled = true;

    /** 是否启用高级安全策略 */
    public static boolean isSecureMode = true;

    /**
     * 是否启动SDK自动更新功能,默认为开启
     */
    public static boolean isAutoUpdate = true;

    private static boolean debugEnabled = false;

    public static int defaultPort = 10090;
    /**
     * 应用ID
     */
    public static int appId = 10;

    public static int configVersion = 9;

    /**
     * 是否是开发版
     */
    public static boolean isDevBuild = false;

    /**
     * 是否是开发预览版
     */
    public static boolean isPreviewBuild = false;

    /**
     * 是否是开发测试版
     */
    public static boolean isAlphaBuild = false;
    /**
     * 是否是正式版
     */
    public static boolean isFormalRelease = false;
    /**
     * 是否是测试版
     */
    public static boolean isTestRelease = false;

    /** Whether request signatures use the configured sign key (Magic.sign) instead of Magic.fire. */
    public static boolean isSignEnabled = false;

    /** Socket DNS解析开关, set from the server switch bits (MeshowAppConfig.applySwitch) */
    public static boolean isSocketDnsParserOn = false;

    /** 是否是体验服 (experience server; switched with the kktiyan hint, applied after a restart) */
    public static boolean isTiyan = false;

    /** 是否是Beta服 (toggled with the kk-beta hint, kept by CommonSetting.saveBetaStatus) */
    public static boolean isBeta = false;

    /** 是否强制不使用CDN (toggled with the kk-cdn hint, kept in "force_not_cdn") */
    public static boolean forceNotCdn = false;

    /**
     * 聊天室的名称
     */
    public static String chatRoomName;


    /**
     * 版本支持的协议
     */
    public static int supportedVersions[] = new int[] { 11, 16, 22 };

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Besides the flag, this reconfigures KKLog with the same debug value.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        ReleaseConfig.debugEnabled = debugEnabled;
        KKLog.configure(debugEnabled, false, null);
    }

    /**
     * @param type 设置一下类型属于那个业务模块ID
     * @param isDebug
     */
    public static void setupChatRoom(int type,Boolean isDebug){
        // Overwrites the default appId of 10.
        appId = type;
        chatRoomName = "meshow.chatroom";
        // isDebug is a Boolean and is unboxed here, so null throws NullPointerException.
        ReleaseConfig.setDebugEnabled(isDebug);
    }

    /**
     * 配置永久统计的url
     */
    public static void configStatistics(){
        // Production statistics URL only when neither isDevBuild nor isTestRelease is set. Either
        // flag switches to the test URL with server debug on.
        if (!ReleaseConfig.isDevBuild && !ReleaseConfig.isTestRelease){
            StatService.getInstance().setServerDebug(false);
            StatService.getInstance().setUrls(null, MeshowServerConfig.KK_STATISTICS_UPLOAD_DATA_URL.defaultUrl);
        }else {
            // 测试环境url
            StatService.getInstance().setServerDebug(true);
            StatService.getInstance().setUrls(null, MeshowServerConfig.KK_STATISTICS_UPLOAD_DATA_URL.testUrl);
        }
    }


    public class RoomMode{
    }

    public class LiveType{
    }

}
