/*
 * Static entry points that set up and tear down app-wide state. initNoNeedPermissions fills Global
 * and ReleaseConfig, loads the "magic" native library and starts the video player, upload and
 * download managers. initAfterPermissions only sets up TalkBackUtil. release resets settings,
 * cancels transfers and releases playback. initNoNeedPermissions passes
 * KKCommonApplication.getInstance() to the video manager, so it has to run after the application's
 * onCreate has set that instance.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.ijkplayer.IjkVideoManager;
import com.galmeto.kkcommon.sns.filetrans.DownloadManager;
import com.galmeto.kkcommon.sns.filetrans.NewDownloadManager;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TalkBackUtil;
import com.galmeto.kkcommon.util.Util;

import java.io.File;

public class KKCommon {
    private static final String TAG = "KKCommon";


    /**
     * Process-wide value shared through the synchronized getter and setter; release puts it back
     * to 0.
     */
    private static long savedTime;


    /** if not 0, the app started; **/
    private static long startTime;

    /**
     * Nothing is downloaded, and cb is never called, when the config has no login video or the
     * file is already on disk. The file name comes from the URL's hashCode, so one URL always maps
     * to the same file, and a negative hash gives a name starting with a minus sign.
     */
    public static void downloadVideo(Callback1<String> cb1){
        String videoUrl = AppConfig.getInstance().getConfig().getLoginBgVideo();
        if(!TextUtils.isEmpty(videoUrl)){
            String localFile = Global.VIDEO_PATH + videoUrl.hashCode() + ".mp4";
            File f = new File(localFile);
            if(!f.exists()){
                WeakCallback cb = new WeakCallback(cb1, null);
                WeakDownloadManager.getInstance().download(videoUrl, localFile, cb);
            }
        }
    }

    /**
     * true stamps the current time, and false stores 0, which isRecentlyStarted reads as not
     * started.
     */
    public static void setStartTime(boolean isStart) {
        if(isStart){
            startTime = System.currentTimeMillis();
        }else{
            startTime = 0L;
        }
    }

    private static boolean initialized;

    public static synchronized boolean isInitialized() {
        return initialized;
    }
    /**
     * setStartTime(false) comes first, so isRecentlyStarted turns false before the managers are
     * torn down.
     */
    public static void release(){
        setStartTime(false);
        CommonSetting.reset();
        DownloadManager.getInstance().cancelAll();
        NewDownloadManager.getInstance().clearTasks();
        Uploadmanager.getInstance().clear();
        IjkVideoManager.getInstance().releasePlayback();
        savedTime = 0;
    }
    public static synchronized void setInitialized(boolean initialized) {
        KKCommon.initialized = initialized;
    }

    /**
     * True for under 10 seconds after setStartTime(true): stamped at t, a call at t+9999 ms is
     * true and at t+10000 ms is false. It is always false while startTime is 0.
     */
    public static boolean isRecentlyStarted(){
        return startTime > 0 && (System.currentTimeMillis() - startTime) < 10000;
    }

    public static void initAfterPermissions(Context context) {
        Log.logVerbose(TAG, "==initAfterPermissions==");
        TalkBackUtil.init(context);
        Log.logVerbose(TAG, "==initAfterPermissions end==");
    }

    public static synchronized long getSavedTime() {
        return savedTime;
    }

    public static void initNoNeedPermissions(Context context, int appId, boolean isChatroom) {
        Log.logVerbose(TAG, "==initNoNeedPermissions== appid=" + appId);
        Global.setAppId(appId);
        // Cleared here, so only a later setStartTime(true) opens the 10 second window.
        setStartTime(false);

        initParameters(context);
        loadNativeLibs(context);
        CommonSetting.init(context);
        HttpMessageDump.init2();
        AppConfig.init(context);
        ReleaseConfig.setupChatRoom(appId, isChatroom);
        // Runs after setupChatRoom, so for app id 1 the port and service name set here replace any
        // values it set.
        if(ReleaseConfig.appId == 1){
            ReleaseConfig.defaultPort = 10080;
            Global.serviceName = "meshow.chatroom";
        }
        Global.navigationBarHeight = Util.getNavigationBarHeight(context);
        Global.navigationBarWidth = Util.getNavigationBarWidth(context);
        // Tried again in case initParameters left the height at 0.
        if(Global.statusBarHeight == 0 && context != null){
            Global.statusBarHeight=Util.getStatusBarHeight(context);
            Log.logVerbose(TAG, "statusBarHeight = " + Global.statusBarHeight);
        }

        // Relies on KKCommonApplication.onCreate having already set the instance.
        IjkVideoManager.getInstance().init(KKCommonApplication.getInstance());
        // The returned instances are discarded; these calls are made only for the side effect of
        // getInstance.
        Uploadmanager.getInstance();
        NewDownloadManager.getInstance();
        DownloadManager.getInstance();
        Log.logVerbose(TAG, "==initNoNeedPermissions end==");
    }


    private static void initParameters(Context context){
        Log.logVerbose(TAG, ">>>initParameters<<<<");
        Global.initScreenInfo();
        Global.initDeviceInfo();
        if(Global.statusBarHeight == 0 && context != null){
            Global.statusBarHeight=Util.getStatusBarHeight(context);
            Log.logVerbose(TAG, "statusBarHeight = " + Global.statusBarHeight);
        }
    }

    private static void loadNativeLibs(Context context){
        // 显示当前版本
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.logDoTaskMsgIn(TAG, "loadSo , SDK Version: " + sdkVersion);
        // System.loadLibrary throws UnsatisfiedLinkError if the library is missing, which stops
        // initNoNeedPermissions before CommonSetting.init runs.
        System.loadLibrary("magic");
    }

    public static synchronized void setSavedTime(long savedTime) {
        KKCommon.savedTime = savedTime;
    }

    public interface RunOnBackground {

    }
}
