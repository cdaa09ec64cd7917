/*
 * Sets up the application process in stages. onCreate does the setup that needs no user consent:
 * logging, databases, downloader log callbacks, the common library and a first statistics setup.
 * onPostInit marks the app started, queues background downloads and config requests, then calls
 * onPreInit. onPreInit goes on only when isReportEnabled() is true, which setAgreed feeds through
 * setReportEnabled, and then starts device info, statistics, login, IM, crash reporting and debug
 * tools. cleanupOnExit runs from finishAllActivities and so from onTerminate; it releases those
 * services and clears started and appInitialized so the whole sequence can run again.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.net.http.HttpResponseCache;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.galmeto.android.debug.sdk.MsKit;
import com.galmeto.bangim.BangIM;
import com.galmeto.bangim.app.common.IMServerConfig;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.filter.MessageFilterImp;
import com.galmeto.bangim.filter.OrderTestUiFilter;
import com.galmeto.bangim.filter.UserLevelUpdateRedEvelopeUiFilter;
import com.galmeto.bangim.filter.UserLevelUpdateUiFilter;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.ImageMessage;
import com.galmeto.bangim.frame.model.TextMessage;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.db.DBManager;
import com.galmeto.kkcommon.listener.HomeListener;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.room.car.CarManager;
import com.galmeto.apng.cache.ApngDrawableCache;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppLimitReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKeyReq;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.userstatistics.UserActionStatisticsDatabase;
import com.galmeto.kkcommon.util.CustomRichLeverManager;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKHomeHeader;
import com.galmeto.kkim.IMConfig;
import com.galmeto.kkim.IMConversationSetting;
import com.galmeto.kkim.IServerConfig;
import com.galmeto.kkim.MessageFactory;
import com.galmeto.kkim.V2IMKit;
import com.galmeto.kkim.common.KV2TIMMessageEvent;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.filter.ConversationMessageFilter;
import com.galmeto.kklog.KKLog;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.account.openplatform.AccountDBManager;
import com.galmeto.kkaudio.applike.KKApplike;
import com.galmeto.meshow.avchat.IMAVManager;
import com.galmeto.meshow.debug.MeShowDebugProxy;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.im.MeshowIMPushManager;
import com.galmeto.meshow.main.homeFrag.HomeTabManager;
import com.galmeto.meshow.room.roomdata.RoomDataManager;
import com.galmeto.meshow.room.sns.req.EmotionalFriendWhiteListReq;
import com.galmeto.meshow.room.statistics.StatisticsUtil;
import com.galmeto.meshow.room.util.CheckX86Rom;
import com.galmeto.meshow.util.AppStatusService;
import com.galmeto.meshow.util.OAidHelper;
import com.galmeto.oneclicklogin.OneClickLoginManager;
import com.galmeto.statistics.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

public class MeshowApp extends KKCommonApplication {
    /**
     * Set by onPostInit and cleared by cleanupOnExit; it stops onPostInit from running twice and
     * makes cleanupOnExit do nothing before the app has started.
     */
    public boolean started = false;
    /**
     * Set only when onPreInit gets past the consent check, so a call made before consent leaves it
     * false and a later call can still run the full setup.
     */
    boolean appInitialized = false;
    /**
     * Built on first request by getProxyCacheServer and then kept for the life of this instance.
     */
    private HttpProxyCacheServer proxyCacheServer;

    /**
     * 获取视频缓存代理，首次调用时创建
     */
    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        // The cast throws ClassCastException if the application context is not a MeshowApp; later
        // calls return the stored instance instead of building a new one.
        MeshowApp app = (MeshowApp) context.getApplicationContext();
        HttpProxyCacheServer proxy = app.proxyCacheServer;
        return proxy == null ? (app.proxyCacheServer = app.buildProxyCacheServer()) : proxy;
    }

    /**
     * Runs on a KKThreadPool thread, queued by startAsyncInit, so none of these downloads or
     * requests block the thread that calls onPostInit.
     */
    private void initBackgroundTasks() {
        File cache = new File(Global.rootDir);
        DynamicPublishManager.initInstance(this);
        try {
            // Installs a 128 MiB (1024*1024*128 = 134,217,728 bytes) HTTP response cache under
            // Global.rootDir; if install throws, the stack trace is printed and the downloads and
            // requests below still run.
            HttpResponseCache.install(cache, 1024 * 1024 * 128);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DownloadAndZipManager.getInstance().requestStickers();
        DownloadAndZipManager.getInstance().requestBoxApngs();
        DownloadAndZipManager.getInstance().requestPkVoiceConfig();
        DownloadAndZipManager.getInstance().requestRoshamboBgm();
        HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq("teamPkVideo"));
        HttpTaskManager.getInstance().submit(new EmotionalFriendWhiteListReq());
        Util.fetchUserLevelUpConfig();
        HttpTaskManager.getInstance().submit(new AppLimitReq());
        // the app config refresh: the loader writes the file that MeshowAppConfig reads
        new com.galmeto.kkcommon.cfg.MeshowAppConfigLoader(this).setConfigLoadListener(com.galmeto.kkcommon.cfg.AppConfig.getInstance());
    }

    /**
     * Registers process-wide defaults, so it affects only SmartRefreshLayout instances created
     * after onPreInit reaches its end; each such layout starts with pull-to-refresh on and
     * load-more off.
     */
    private void setupSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new KKHomeHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setTextSizeTitle(20.0F));
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setEnableLoadMore(false);
            layout.setEnableRefresh(true);
            layout.setEnableAutoLoadMore(false);
            layout.setEnableOverScrollDrag(true);
            layout.setEnableOverScrollBounce(false);
            layout.setEnableHeaderTranslationContent(true);
            layout.setEnableScrollContentWhenLoaded(true);
        });
    }

    /**
     * Called from onPreInit. IMConfig.enabledFlag and BangIM.init come first, then message types
     * and filters are registered before V2IMKit.init, so they are in place when the kit starts.
     */
    private void initIm() {
        IMConfig.enabledFlag = true;
        BangIM.init(this);
        //注册消息
        MessageFactory.registerMessageType(1, TextMessage.class);
        // Types 1 and 8 both map to TextMessage.
        MessageFactory.registerMessageType(8, TextMessage.class);
        MessageFactory.registerMessageType(2, CustomMessage.class);
        MessageFactory.registerMessageType(3, ImageMessage.class);
        //会话消息过滤器
        ConversationMessageFilter.getInstance().messageFilter = new MessageFilterImp();
        //Ui过滤策略
        ConversationMessageFilter.getInstance().putUiFilter(7, new OrderTestUiFilter());
        // UI filters are keyed by number; 8 and 9 are also added as user-update types below.
        ConversationMessageFilter.getInstance().putUiFilter(8, new UserLevelUpdateUiFilter());
        ConversationMessageFilter.getInstance().putUiFilter(9, new UserLevelUpdateRedEvelopeUiFilter());
        ConversationMessageFilter.getInstance().addUserUpdateType(8);
        ConversationMessageFilter.getInstance().addUserUpdateType(9);
        // The anonymous config reads the app id from IMServerConfig.IM_SERVER on every call rather
        // than capturing it once.
        V2IMKit.setServerConfig(new IServerConfig() {
            @NonNull
            @Override
            public String getAppId() {
                return IMServerConfig.IM_SERVER.getAppId();
            }
        });
        // V2IMKit.app must be assigned before init() is called.
        V2IMKit.app = this;
        V2IMKit.init();
    }

    /**
     * Caps the video cache at 512 MiB (1024*1024*512 bytes) in Global.cacheDir.
     */
    private HttpProxyCacheServer buildProxyCacheServer() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 512)
                .cacheDirectory(new File(Global.cacheDir))
                .build();
    }

    /**
     * Runs on a KKThreadPool thread started from onPreInit. A changed version code or a changed
     * APK source sets the logged-out flag to false; a saved source of null counts as changed.
     */
    private void initEnvironment(Context context) {
        // 版本变更，重置登出状态
        int currentVersionCode = Util.getVersionCode();
        int oldVersionCode = CommonSetting.getInstance().getVersionCode();
        if (oldVersionCode != currentVersionCode) {
            MeshowSetting.getInstance().setLoggedOut(false);
        }
        String apkSource = Util.readApkSource(this);
        String savedSource = CommonSetting.getInstance().getSourceCode();
        if (null == savedSource || !savedSource.equals(apkSource)) {
            MeshowSetting.getInstance().setLoggedOut(false);
        }
        PushSetting.init(this);
        AudioManagerHelper.getInstance().initialize(getApplicationContext());
        HomeListener homeListener = HomeListener.getInstance();
        homeListener.init(getApplicationContext());
        homeListener.register();
        Util.openKktvPage(Global.resourceDir, "notification.aac", this);
        APNGEmoManager.getInstance(context);
        APNGEmoManager.getSecondaryInstance(context);
        Util.openKktvPage(Global.shareDir, "new_share_pic.jpg", context);
        // 判断rom x86/x64环境
        if (!CommonSetting.getInstance().hasCheckX86()) {
            CheckX86Rom.check();
        }
        // On API 21+ each entry of SUPPORTED_ABIS is appended to Global.cpuAbi with no separator,
        // e.g. arm64-v8a then armeabi-v7a gives arm64-v8aarmeabi-v7a; the contains test below then
        // flags x86 or x86_64 anywhere in that list.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (String cpuAbi : android.os.Build.SUPPORTED_ABIS) {
                Global.cpuAbi += cpuAbi;
            }
        } else {
            Global.cpuAbi = android.os.Build.CPU_ABI;
        }
        if (Global.cpuAbi.contains("x86")) {
            Global.isX86 = true;
        }
        CarManager.getInstance().requestCarConfig();
    }

    /**
     * Called from onPostInit before onPreInit; HomeTabManager.init runs on the calling thread and
     * everything else is queued.
     */
    public void startAsyncInit() {
        HomeTabManager.init();
        KKThreadPool.getInstance().execute(this::initBackgroundTasks);
    }

    @Override
    public void finishAllActivities() {
        super.finishAllActivities();
        // Cleanup runs after the base class has finished its activities.
        cleanupOnExit();
    }

    @Override
    public void onPreInit(Context context) {
        super.onPreInit(context);
        // Returns early when setup has already run. The consent check after it returns without
        // setting appInitialized, so this method can be called again once consent is given.
        if (appInitialized) {
            return;
        }
        if (!isReportEnabled()) {
            return;
        }
        appInitialized = true;
        OAidHelper.start();
        OneClickLoginManager.preLogin(context, null);
        KKCommon.initAfterPermissions(context);
        DeviceInfo.getInstance().init();

        // Second statistics init, now with the device uid from DeviceInfo, which is why it follows
        // DeviceInfo.init(); the call in onCreate passed an empty uid.
        StatService.getInstance().init(new StatisticsUtil(), KKSpUtil.getSp(),
                MeshowSetting.getInstance().getUserId(), this, DeviceInfo.getInstance().deviceUid, Util.getLoginFlag(), Util.currentTimeString(), "1", 1, Util.getVersionCode()
        );
        OneClickLoginManager.initWithPrivacy(this, ReleaseConfig.isTestRelease, false);
        // initEnvironment runs on a pool thread, so it overlaps with the rest of this method.
        KKThreadPool.getInstance().execute(() -> initEnvironment(context));

        // 初始化HttpDns
        HttpDnsService httpDns = HttpDns.getService(context.getApplicationContext(), "YOUR_HTTPDNS_ACCOUNT_ID");
        // Expired cached IPs are not returned, and addresses are resolved again after network
        // changes.
        httpDns.setExpiredIPEnabled(false);
        httpDns.setPreResolveAfterNetworkChanged(true);
        initIm();
        // The IM message handler is set only after initIm() has run.
        KV2TIMMessageEvent.Companion.getInstance().setMessageHandler(IMAVManager.Companion.getHandler());
        MeshowIMPushManager.initWithDefaultConfig();
        IMConversationSetting.getCache();
        IMMessageCounter.getInstance();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Uses DeviceInfo.model, filled by the DeviceInfo.init() call above.
        CrashReport.setDeviceModel(getApplicationContext(), DeviceInfo.getInstance().model);
        KV2TIMUserInfoCache.getInstance().init(this);
        AppStatusService.ensureInstance();
        // Registers the instance that ensureInstance() created on the line before; cleanupOnExit
        // releases it.
        registerActivityLifecycleCallbacks(AppStatusService.getInstance());
        CustomRichLeverManager.getInstance();
        MsKit msKit = MsKit.INSTANCE;
        msKit.setDebugProxy(new MeShowDebugProxy());
        msKit.init(this);
        // The debug tool is turned on only when the kk_debug_tool_enable preference is true, and
        // it defaults to false.
        boolean isInUse = KKSpUtil.getSp().getBoolean("kk_debug_tool_enable", false);
        if (isInUse) {
            msKit.enableDebugTool();
        }
        setupSmartRefresh();
    }

    /**
     * Does nothing unless started is true, so repeated calls release the services only once.
     * Resetting started and appInitialized lets onPostInit and onPreInit run the full setup again.
     */
    public void cleanupOnExit() {
        Log.logError("MeshowApp", ">>123====MeshowApp onAppExit<<");
        if (!started) {
            return;
        }
        started = false;
        appInitialized = false;
        MeshowSetting.getInstance().setLoggedOut(false);
        AppStatusService.release();
        StatService.closeDb();
        ConfigMapDatabase.warmUp();
        AccountDBManager.release();
        UserActionStatisticsDatabase.release();
        HttpTaskManager.getInstance().cancelAll();
        ProtectBabyManager.getInstance().release();
        RoomDataManager.release();
        KKCommon.release();
        DynamicPublishManager.destroyInstance();
        AudioManagerHelper.getInstance().releaseFocus();
        HomeListener.getInstance().unregister();
        IMConversationSetting.clearCache();
        IMMessageCounter.getOrCreateInstance().release();
        ApngDrawableCache.clear();
        HomeTabManager tabManager = HomeTabManager.getInstance();
        // getInstance can return null, so the release is guarded.
        if (tabManager != null) {
            tabManager.release();
        }
        StatService.getInstance().trackPage(MeshowUtilActionEvent.getPageName("41"), "00");
        Glide.get(this).clearMemory();
        GiftDataManager.getInstance().release();
        V2IMKit.logout2();
        OpenPlatformMagic.clearCache();
        HttpMessageDump.getInstance().shutdown();
        // 清空 httpdump 数据
        KKThreadPool.getInstance().execute(() -> {
            // Runs off the calling thread, after HttpMessageDump has been shut down; File.delete
            // removes only an empty directory, so the contents are cleared first.
            File rootDumpFile = new File(Global.rootDir, "http");
            Util.clearDirectory(rootDumpFile);
            rootDumpFile.delete();
        });
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Records the privacy agreement: true lets onPreInit start the SDKs that need it.
     */
    public void setAgreed(boolean agreed) {
        setReportEnabled(agreed);
    }

    @Override
    public void onCreate() {
        // KKLog is set up before super.onCreate(), so it is ready before the base class's own
        // onCreate work.
        KKLog.init(false, false, null);
        super.onCreate();
        Log.logError("MeshowApp", ">>>>>>>>>>>onCreate<<<<<<<<<<<<<");
        Log.logError("MeshowApp", "123====onCreate 1 this = " + this);

        OAidHelper.init();
        DBManager.initLibs(this);
        // The database libraries are loaded before the databases are created.
        DBManager.createDatabasesIfMissing();

        // Each downloader thread drops itself to background priority when it starts.
        com.galmeto.downloader.Config.setThreadStartCallback(() -> {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        });
        com.galmeto.downloader.Config.setLogEnabled(true);
        // Six callbacks route downloader logs into Log; the first and the last both go to
        // logVerbose.
        com.galmeto.downloader.Config.setLogCallbacks(
                (tag, msg) -> {
                    Log.logVerbose(tag, msg);
                },
                Log::logHttpReturn,
                Log::logDoTaskMsgIn,
                Log::logDebug,
                Log::logError,
                (tag, errInfo) -> {
                    Log.logVerbose(tag, errInfo);
                }
        );
        // Only the permission-free part of the common library is set up here; initAfterPermissions
        // runs later in onPreInit.
        KKCommon.initNoNeedPermissions(this, 10, false);

        MeshowSetting.init4(this);
        // The logged-out flag is cleared on every process start.
        MeshowSetting.getInstance().setLoggedOut(false);

        // First statistics init, with an empty device uid; onPreInit repeats it once DeviceInfo is
        // ready.
        StatService.getInstance().init(new StatisticsUtil(),
                KKSpUtil.getSp(),
                MeshowSetting.getInstance().getUserId(),
                this, "", Util.getLoginFlag(), Util.currentTimeString(), "1", 1, Util.getVersionCode());
        ReleaseConfig.configStatistics();
        Log.logError("MeshowApp", "123====onCreate 2 this = " + this);
        // 提前加载 AsyncTask 类
        try {
            // Loads the AsyncTask class now; any Throwable is ignored, so a failure here cannot
            // stop onCreate.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        new KKApplike().onCreate();
    }

    @Override
    public void onTerminate() {
        Log.logError("MeshowApp", ">>>>123====MeshowApp onTerminate<<<<");
        // Takes the same cleanup path as finishAllActivities before the base class terminates.
        finishAllActivities();
        super.onTerminate();
    }

    @Override
    public void onPostInit(Context context) {
        super.onPostInit(context);
        // Only the first call after process start or after cleanupOnExit goes on, and
        // startAsyncInit runs before onPreInit.
        if (started) {
            return;
        }
        started = true;
        startAsyncInit();
        onPreInit(context);
    }

}
