/*
 * Application subclass that sets up the app's shared services at startup and tears them down
 * again. onCreate does base setup only when running in the process named after the package, then
 * starts the two module applikes in every process. init performs the larger startup, part of it
 * inside a lambda handed to KKThreadPool, and exitApp undoes that work. The initialized flag pairs
 * the two: init runs once until exitApp clears it, and exitApp does nothing unless init has run.
 * onTerminate reaches exitApp through the overridden a().
 */
package com.galmeto.kkaudio;

import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.JLibrary;
import com.galmeto.bangim.BangIM;
import com.galmeto.bangim.IMConfig;
import com.galmeto.bangim.app.common.IMConversationSetting;
import com.galmeto.bangim.app.common.IMServerConfig;
import com.galmeto.bangim.app.common.UserInfoCache;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.app.meshow.MeshowImConfig;
import com.galmeto.kkaudio.applike.KKApplike;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.listener.HomeListener;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.room.car.CarManager;
import com.galmeto.kkcommon.room.chat.APNGEmoBitmapDrawableCacheManager;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppLimitReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBalloonWayReq;
import com.galmeto.kkcommon.util.CustomRichLeverManager;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.TrackDataDownloadManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.matchgame.applike.MatchGameApplike;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.im.MeshowIMPushManager;
import com.galmeto.meshow.main.TransReceiver;
import com.galmeto.meshow.main.homeFrag.HomeTabManager;
import com.galmeto.meshow.room.roomdata.RoomDataManager;
import com.galmeto.meshow.room.statistics.StatisticsUtil;
import com.galmeto.meshow.room.util.CheckX86Rom;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.util.AppStatusBroadcastReceiver;
import com.galmeto.meshow.util.AppStatusService;
import com.galmeto.oneclicklogin.OneClickLoginManager;
import com.galmeto.statistics.StatService;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.GiftPlayCenter;

/**
 * MeshowApp.java
 * Class function: Application entry class
 *
 */
public class MeshowApp extends KKCommonApplication {
    /**
     * Both receivers are created in init and released and set to null in exitApp, so a repeated
     * teardown skips them.
     */
    private AppStatusBroadcastReceiver appStatusReceiver;
    private TransReceiver transReceiver;
    /**
     * True from the start of init until exitApp begins; both methods check it first, so each runs
     * at most once per cycle.
     */
    public boolean initialized = false;

    /**
     * Lists the asset folder sensetime. If listing throws, the names stay null and only the single
     * fixed model at the end is passed on. For each listed name, the stale check runs on the
     * target path under Global.Z before Util.a is called with the folder prefix.
     */
    private void copySenseTimeModels(Context context) {
        //模型
        String modelSource = "sensetime";

        //拷贝模型
        String[] fileNames = null;
        try {
            fileNames = context.getResources().getAssets().list(modelSource);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fileNames != null && fileNames.length > 0) {
            for (String str : fileNames) {
                //先删除旧的模型
                deleteStaleFile(Global.Z + str);
                Util.a(Global.Z, modelSource + "/", str, context);
            }
        }

        // The fixed model is passed with an empty folder prefix instead of sensetime/, and it is
        // passed whether or not the listing succeeded.
        String srcDir = "";
        String modelName = "M_SenseME_Face_Video_5.3.3.model";
        Util.a(Global.Z, srcDir, modelName, context);
    }

    /**
     * 删除旧的文件
     */
    private void deleteStaleFile(String path) {
        // The value returned for the fixed string is used as a millisecond timestamp. While the
        // clock is earlier than it, nothing is deleted. Afterwards, only a regular file last
        // modified before it is removed, so files written since are kept.
        long staleFileTimeStamp = MeshowUtil.a("2020-01-03 00:00");
        if (System.currentTimeMillis() < staleFileTimeStamp) {
            return;
        }
        File staleFile = new File(path);
        // isFile already implies existence; a directory at the path is never deleted.
        if (staleFile.isFile() && staleFile.exists() && staleFile.lastModified() < staleFileTimeStamp) {
            staleFile.delete();
        }
    }

    /**
     * Returns at once on a repeat call. The flag is set before any work, so if a later step
     * throws, init is not retried until exitApp clears it.
     */
    public void init(final Context context) {
        Log.b("MeshowApp", ">>123===MeshowApp init 0");
        if (initialized) {
            return;
        }
        initialized = true;
        Log.b("MeshowApp", ">>123===MeshowApp init 1");
        KKCommon.a(1);

        OneClickLoginManager.a(this, true);

        DynamicPublishManager.b(context);

        Log.b("MeshowApp", ">>123====init 3");

        HomeTabManager.h();

        KKThreadPool.a().a(() -> {
            //HTTP Cache
            File httpCacheDir = new File(Global.Y);
            try {
                // 128 * 1024 * 1024 = 134,217,728 bytes of cache under Global.Y. An IOException is
                // only printed, and the rest of the lambda still runs.
                HttpResponseCache.install(httpCacheDir, 128 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //判断重装或者升级
            int version = Util.A();
            int oldVersion = MeshowSetting.D1().c0();
            // A differing install version and, below, a differing or absent stored signature both
            // trigger the same d(false) call.
            if (oldVersion != version) {
                MeshowSetting.D1().d(false);   //设为false表示新装或者升级了
            }

            String curSign = Util.C(MeshowApp.this);
            String oldSign = MeshowSetting.D1().T();
            if (oldSign == null || !oldSign.equals(curSign)) {
                MeshowSetting.D1().d(false);
            }

            PushSetting.b(MeshowApp.this);
            AudioManagerHelper.i().a(getApplicationContext());
            HomeListener homeListener = HomeListener.c();
            homeListener.a(MeshowApp.this.getApplicationContext());
            homeListener.a();

            //拷贝资源文件
            Util.a(Global.F, "notification.aac", this);

            //apng 表情
            APNGEmoManager.a(context);
            APNGEmoManager.b(context);
            Util.a(Global.D, "new_share_pic.jpg", context);

            TrackDataDownloadManager.e().a(null);
            DownloadAndZipManager.E().C();
            DownloadAndZipManager.E().w();
            DownloadAndZipManager.E().A();
            DownloadAndZipManager.E().B();
            DownloadAndZipManager.E().z();

            Util.w();

            HttpTaskManager.b().b(new GetBalloonWayReq());
            HttpTaskManager.b().b(new AppLimitReq());

            copySenseTimeModels(context);

            MeshowSetting.D1().s(true);

            //检查x86
            if (!CommonSetting.getInstance().hasCheckX86()) {
                CheckX86Rom.a();
            }

            // On API 21+ every supported ABI is concatenated with no separator; for example,
            // arm64-v8a then armeabi-v7a gives arm64-v8aarmeabi-v7a. Below that, only CPU_ABI is
            // used. The contains check then matches x86 anywhere in the string, including x86_64.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Global.k = "";
                for (String abi : Build.SUPPORTED_ABIS) {
                    Global.k += abi;
                }
            } else {
                Global.k = Build.CPU_ABI;
            }
            if (Global.k.contains("x86")) {
                // Only ever set to true here; a device without x86 leaves the existing value as it
                // was.
                Global.l = true;
            }
            CarManager.b().a();
        });

        //switch DNS
        HttpDnsService httpdns = HttpDns.getService(context.getApplicationContext(), "YOUR_HTTPDNS_ACCOUNT_ID");
        httpdns.setExpiredIPEnabled(false);
        httpdns.setPreResolveAfterNetworkChanged(true);
        // init bangIM
        IMConfig.a = true;
        // parseInt throws NumberFormatException if the configured value is not a plain decimal
        // integer, which ends init here with initialized already true.
        BangIM.a(MeshowImConfig.a, Integer.parseInt(IMServerConfig.IM_SERVER.a()));

        BangIM.a(this);

        UserInfoCache.a().a(this);
        MeshowIMPushManager.a();
        IMConversationSetting.b();
        IMMessageCounter.h();

        appStatusReceiver = new AppStatusBroadcastReceiver(this.getApplicationContext());
        transReceiver = new TransReceiver(this.getApplicationContext());

        // Paired with the stopService call in exitApp.
        startService(new Intent(this, AppStatusService.class));

        e();
        CustomRichLeverManager.a();
        OpenPlatformMagic.b();
        android.util.Log.e("MeshowApp", "brand = " + Build.BRAND);

        Log.b("MeshowApp", ">>123====MeshowApp init 2");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super is called first so the base context is attached. Any exception from InitEntry is
        // discarded so startup continues.
        super.attachBaseContext(base);

        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        // The name logged as the process name is compared with the package name. Only on a match
        // do super.onCreate and the settings and statistics setup run, so in any other process
        // super.onCreate is skipped.
        String processName = Util.g(this);
        Log.b("MeshowApp", "123====process name = " + processName);
        if (TextUtils.equals(processName, getApplicationInfo().packageName)) {
            super.onCreate();

            Log.b("MeshowApp", ">>>>>>>>>>>onCreate<<<<<<<<<<<<<");
            Log.b("MeshowApp", "123====onCreate 1 this = " + this);
            KKCommon.a(this, 1, false);
            MeshowSetting.a(this);
            // 统计模块初始化
            StatService.n().a(new StatisticsUtil(), MeshowSetting.D1().Z(), this,
                    Util.h(this), Util.B(), Util.x(), "1", 1, Util.A());

            ReleaseConfig.a();

            Log.b("MeshowApp", "123====onCreate 2 this = " + this);

            // 预先加载 AsyncTask 类
            try {
                // Loading a class can fail with an Error as well as an exception, so Throwable is
                // caught and ignored.
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {
            }
        }

        // These run in every process, after the main-process setup when it applies. Each call
        // builds a new applike and calls only onCreate on it.
        new MatchGameApplike().onCreate();
        new KKApplike().onCreate();
    }

    @Override
    public void onTerminate() {
        Log.b("MeshowApp", ">>>>123====MeshowApp onTerminate<<<<");

        // a() is overridden below to call super.a() and then exitApp, so teardown finishes before
        // super.onTerminate.
        a();

        super.onTerminate();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Undoes init roughly in reverse order. Returns at once unless init has run, and clears the
     * flag first so a later init can run again.
     */
    public void exitApp() {
        Log.b("MeshowApp", ">>123====MeshowApp onAppExit<<");

        if (!initialized) {
            return;
        }

        initialized = false;

        b();

        HttpTaskManager.b().a();

        stopService(new Intent(this, AppStatusService.class));

        if (appStatusReceiver != null) {
            appStatusReceiver.a();
            appStatusReceiver = null;
        }

        ProtectBabyManager.m().e();

        if (transReceiver != null) {
            transReceiver.a();
            transReceiver = null;
        }
        // destroy Room Data Management
        RoomDataManager.f();

        //destroy TrackDataDownloadManager
        TrackDataDownloadManager.e().a();

        KKCommon.d();

        DynamicPublishManager.h();

        AudioManagerHelper.i().b();

        HomeListener.c().b();

        GiftPlayCenter.endSound();

        IMConversationSetting.a();
        IMMessageCounter.f();
        APNGEmoBitmapDrawableCacheManager.b().a();

        // Skipped when g() yields null.
        if (HomeTabManager.g() != null) {
            HomeTabManager.g().b();
        }

        StatService.n().c(MeshowUtilActionEvent.a("41"), "00");

        Glide.a(this).b();

        GiftDataManager.A().y();
        BangIM.a();
        OpenPlatformMagic.a();
        HttpMessageDump.d().a();
        // Targets the http folder inside the Global.Y directory given to the response cache in
        // init. File.delete removes a directory only if it is empty, so the folder goes away only
        // if nothing remains after Util.b.
        KKThreadPool.a().a(() -> {
            File file = new File(Global.Y, "http");
            Util.b(file);
            file.delete();
        });
    }

    @Override
    public void a() {
        super.a();
        exitApp();
    }
}
