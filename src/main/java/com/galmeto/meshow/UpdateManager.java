/*
 * Checks a server for a newer app version, offers it in a dialog and downloads the APK through the
 * system DownloadManager before passing it to the installer. checkVersion submits a
 * VersionCheckReq and marks a check as running. The answer arrives in onVersionChecked, which
 * clears that mark and calls showUpdateDialog when a URL is offered. The dialog's confirm button
 * calls startDownload, which installs at once if the APK file already exists, or else enqueues a
 * download, stores its id in MeshowSetting and registers a completion receiver. A completion
 * broadcast for that id leads to onApkDownloadComplete, and resumePendingDownload re-attaches to a
 * recorded download; an updateFlag of 3 makes the update forced.
 */
package com.galmeto.meshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.http.VersionCheckReq;
import com.galmeto.meshow.struct.VersionInfo;

import java.io.File;

/**
 * Lazily created singleton. Its fields carry state between the check, dialog and download steps,
 * and onVersionChecked routes through getInstance, so callers share one instance.
 */
@SuppressLint("ResourceAsColor")
public class UpdateManager {
    /**
     * Static, so every caller shares it. It decides whether failures and an up-to-date result are
     * shown as toasts, and it is reset to false after a failed manual check.
     */
    private static boolean manualCheck = false;

    private final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * checkVersion refuses to start while this is 2 or 3. onCheckComplete, the dialog's close
     * button and a found APK file reset it to 0.
     */
    private int checkState = 0; // 0: idle; 2: checking
    private static UpdateManager instance = null;
    private String apkUrl;
    /**
     * Name of the APK inside FileUtils.getDownloadDir(). startDownload sets it, the receiver
     * recovers it from the download URI when empty, and onApkDownloadComplete needs it.
     */
    private String apkFileName;
    /**
     * The close button sets this just before it cancels the dialog, so onUpdateDialogCancel logs
     * its event only for back-key or outside-touch cancels.
     */
    private boolean userClosed;
    private String versionName;
    private int versionCode;

    private long lastBackPressTime = 0; // soft版本更新时，不可取消时点击两次返回键可以关闭app

    // 添加 receiver：接收下载完成消息
    private BroadcastReceiver downloadReceiver;
    /**
     * Tracks actual registration, so unregistering skips a receiver that was never registered.
     */
    private boolean receiverRegistered;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    private void registerDownloadReceiver(final Context context) {
        // Only one receiver exists at a time; a second registration while one exists is skipped.
        if (downloadReceiver != null)
            return;
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                long bytesId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.logDoTaskMsgIn("UpdateManager", "download complete ID = " + bytesId);
                // The broadcast fires for every DownloadManager download, so only the id saved in
                // MeshowSetting is handled.
                if (MeshowSetting.getInstance().getAppUpdateReference() == bytesId) {
                    // Empty when resumePendingDownload attached the receiver on an instance that
                    // never ran startDownload, so the name is taken from the downloaded file's
                    // URI.
                    if (TextUtils.isEmpty(apkFileName)) {
                        DownloadManager manager = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = manager.getUriForDownloadedFile(bytesId);
                        apkFileName = new File(uri.getPath()).getName();
                    }
                    onApkDownloadComplete(ctxt);
                    // Clearing the stored id and dropping the receiver makes completion a one-time
                    // event.
                    MeshowSetting.getInstance().setAppUpdateReference(0);
                    unregisterDownloadReceiver(ctxt.getApplicationContext());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the application context so it outlives the starting activity;
        // unregistering must use that same context.
        context.getApplicationContext().registerReceiver(downloadReceiver, intentFilter);
        receiverRegistered = true;
    }

    private int getDownloadStatus(Context context, long downloadId) {
        // Returns 0 when there is no stored id or no row for it. 0 matches none of the
        // DownloadManager STATUS_ constants, so callers treat it as nothing in progress.
        if (downloadId <= 0)
            return 0;
        // 构造一个查询，它查找单个id的下载，以获取它的状态
        DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(q);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    public static void setManualCheck(boolean manualCheck) {
        UpdateManager.manualCheck = manualCheck;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A missing name and a failed package lookup both yield an empty string.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.logError("VersionInfo", "Exception");
        }
        return versionName;
    }

    /**
     * 处理正在下载中的更新
     */
    private boolean handleDownloadStatus(Context context, long downloadId) {
        // Pending or running downloads keep their id and get a receiver. Paused ones are removed,
        // and finished or failed ones only have their stored id cleared, so a new download can
        // start.
        int status = getDownloadStatus(context, downloadId);
        switch (status) {
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PENDING:
                // 继续下载, 寻找回调
                registerDownloadReceiver(context);
                return true;
            case DownloadManager.STATUS_PAUSED:
                // 删除下载的任务
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.remove(downloadId);
                MeshowSetting.getInstance().setAppUpdateReference(0);
                return false;
            case DownloadManager.STATUS_SUCCESSFUL:
            case DownloadManager.STATUS_FAILED:
                MeshowSetting.getInstance().setAppUpdateReference(0);
                return false;
        }
        return false;
    }

    private boolean isDownloading(Context context, long downloadId) {
        int status = getDownloadStatus(context, downloadId);
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                // 正在下载
                return true;
        }
        return false;
    }

    public static boolean isManualCheck() {
        return manualCheck;
    }

    private void unregisterDownloadReceiver(Context context) {
        try {
            if (downloadReceiver != null && receiverRegistered)
                context.unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException ignored) {
        } finally {
            receiverRegistered = false;
            downloadReceiver = null;
        }
    }

    private void onUpdateDialogCancel(Context context, DialogInterface dialog) {
        if (!userClosed)
            MeshowUtilActionEvent.insertNormalPage(context, "56", "97");
    }

    /**
     * 是否开启了 download Manager
     */
    private boolean isDownloadManagerEnabled(Context context) {
        int enabledState;
        try {
            // Any state other than the three disabled ones counts as enabled, and a failed lookup
            // counts as disabled.
            enabledState = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return enabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && enabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && enabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void checkVersion(boolean manualCheck, Context context) {
        // Blocks overlapping requests. The version name and code are looked up once and reused by
        // later checks.
        if (checkState != 3 && checkState != 2) {
            Log.logDoTaskMsgIn("UpdateManager", "checkVersion-" + manualCheck);
            checkState = 2;
            UpdateManager.setManualCheck(manualCheck);
            if (versionName == null) {
                versionName = getVersionName(context);
            }
            if (versionCode == 0) {
                versionCode = Util.getVersionCode();
            }
            HttpTaskManager.getInstance().submit(new VersionCheckReq(context, versionName, versionCode, sdkVersion));
        } else {
            Log.logError("UpdateManager", "the versionChecking is already in..." + checkState);
        }
    }

    public void onCheckComplete() {
        Log.logDoTaskMsgIn("UpdateManager", "onCheckComplete");
        checkState = 0;
    }

    public void onVersionChecked(Context context, long errorCode, VersionInfo versionInfo) {
        // Resets the singleton's check state first, so every outcome below allows checking again.
        getInstance().onCheckComplete();
        // Failures are shown only for manual checks, and the manual flag is cleared afterwards. A
        // background failure, or success without data, falls to the last branch and is only
        // logged.
        if (errorCode != 0 && isManualCheck()) {
            UpdateManager.setManualCheck(false);
            Log.logDoTaskMsgIn("UpdateManager", "check version error");
            Util.showToastOnUiThread(context.getString(R.string.soft_check_failed) + "," + ErrorCode.getErrorMessage(errorCode));
        } else if (errorCode == 0 && versionInfo != null) {
            MeshowSetting.getInstance().setLoggedOut(false);
            int newVersionCode = versionInfo.latestVersionCode;
            String newVersionName = versionInfo.latestVersionName;
            String desc = versionInfo.latestVersionDesc;
            String url = versionInfo.latestVersionURL;
            int updateFlag = versionInfo.checkResult;

            if (updateFlag == 1) { // 当前版本是最新版本，直接返回不处理
                MeshowSetting.getInstance().setHaveNewVersion(false);
                if (isManualCheck()) { // 手动升级的才提示当前是最新版
                    Util.showToastById(R.string.soft_check_newest);
                }
                return;
            }

            Log.logDoTaskMsgIn("UpdateManager", "-----------version info-------------");
            Log.logDoTaskMsgIn("UpdateManager", "newVersionName = " + newVersionName);
            Log.logDoTaskMsgIn("UpdateManager", "desc = " + desc);
            Log.logDoTaskMsgIn("UpdateManager", "url = " + url);
            Log.logDoTaskMsgIn("UpdateManager", "updateFlag = " + updateFlag);

            // Without a download URL there is nothing to offer; a manual check reports it as a
            // failed check.
            if (TextUtils.isEmpty(url)) {
                if (isManualCheck()) {
                    Util.showToastOnUiThread(context.getString(R.string.soft_check_failed));
                }
                return;
            }
            // No dialog is built for an activity that is already finishing.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            getInstance().showUpdateDialog(context, newVersionName, newVersionCode, desc, url, updateFlag);
        } else {
            Log.logDoTaskMsgIn("UpdateManager", "check version error in background");
        }
    }

    public void resumePendingDownload(Context context) {
        // A positive id is a download enqueued earlier and not yet cleared; its current status
        // decides whether to keep listening or to clear it.
        long appId = MeshowSetting.getInstance().getAppUpdateReference();
        if (appId > 0) {
            handleDownloadStatus(context, appId);
        }
    }

    public boolean startDownload(Context context, final String url, int newVersionCode, int updateFlag) {
        apkUrl = url;
        // The name comes from the offered version code, e.g. code 120 gives update_120.apk, so a
        // file already fetched for the same version is reused.
        apkFileName = "update_" + newVersionCode + ".apk";
        File file = new File(FileUtils.getDownloadDir(), apkFileName);

        Log.logDoTaskMsgIn("UpdateManager", "apkPath = " + file.getAbsolutePath());

        if (file.exists()) {
            onApkDownloadComplete(context);
            return true;
        } else {
            // With the system download provider disabled, its settings page opens instead and
            // false keeps the dialog open; if opening it throws, true lets the dialog close.
            if (!isDownloadManagerEnabled(context)) {
                try {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:com.android.providers.downloads");
                    intent.setData(uri);
                    context.startActivity(intent);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Request request = new Request(Uri.parse(url));
            request.setTitle(context.getString(R.string.soft_update_notification_title));
            request.setDescription(context.getString(R.string.soft_update_notification_content));
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            // Forced updates keep the notification after completion; for others it shows only
            // while downloading.
            request.setNotificationVisibility(updateFlag == 3 ? Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : Request.VISIBILITY_VISIBLE);
            // FileUtils.isPermissionPending() picks the destination: the explicit file in the
            // download directory, or the app's external Downloads folder under the same name.
            if (FileUtils.isPermissionPending())
                request.setDestinationUri(Uri.fromFile(file));
            else
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, apkFileName);
            long reference = manager.enqueue(request);
            // The persisted id lets the receiver match the completion broadcast and lets
            // resumePendingDownload find the download again.
            MeshowSetting.getInstance().setAppUpdateReference(reference);
            registerDownloadReceiver(context); // 添加 receiver 接收下载完成消息
        }
        return true;
    }

    public void onApkDownloadComplete(Context context) {
        Log.logDoTaskMsgIn("UpdateManager", ">>onApkDownloadComplete");

        // Without a file name the APK cannot be located, so nothing is installed.
        if (TextUtils.isEmpty(apkFileName)) {
            Log.logError("UpdateManager", "???!!! apkPath = " + apkFileName);
            return;
        }

        // The new-version flag is cleared before the file lookup and set back only if the file is
        // missing.
        MeshowSetting.getInstance().setHaveNewVersion(false);

        File file = new File(FileUtils.getDownloadDir(), apkFileName);
        if (file.exists()) {
            checkState = 0;
            Util.installApk(file.getAbsolutePath());
        } else {
            Log.logError("UpdateManager", "we need install apk but cann't find apkFile??->" + file.getAbsolutePath());
            MeshowSetting.getInstance().setHaveNewVersion(true);
        }
    }

    public void showUpdateDialog(final Context context, String newVersionName, final int newVersionCode, String desc, final String url,
                                 final int updateFlag) {
        // The new-version flag and name are stored before the top-activity check, so they remain
        // set even when no dialog is shown.
        MeshowSetting.getInstance().setHaveNewVersion(true);
        MeshowSetting.getInstance().setNewVersionName(newVersionName);

        if (context instanceof Activity && !Util.isTopActivity((Activity) context)) {
            Log.logDoTaskMsgIn("UpdateManager", "showUpdateDialog getCurrentoContext is not top acty");
            return;
        }

        Log.logDoTaskMsgIn("UpdateManager", "showUpdateDialog");

        // A forced update cannot be dismissed by touch or back key, and its close button is
        // hidden.
        boolean cancelable = updateFlag != 3; // updateFlag为3表示强制更新

        final Dialog dialog;
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        View alertDialog = LayoutInflater.from(context).inflate(R.layout.kk_update_dialog, null);
        TextView ver = alertDialog.findViewById(R.id.ver);
        ver.setText(newVersionName);

        TextView contentView = alertDialog.findViewById(R.id.content);
        contentView.setText(String.valueOf(Html.fromHtml(desc)));
        View close = alertDialog.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                userClosed = true;
                dialog.cancel();
                checkState = 0;
                MeshowUtilActionEvent.insertNormalPage(context, "56", "7201");
            }
        });
        close.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        if (!cancelable) {
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // On a forced dialog, back needs two releases within two seconds to exit.
                    // lastBackPressTime starts at 0, so the first press always shows a toast.
                    // Presses at 10000 ms and 11500 ms differ by 1500 ms, so the second finishes
                    // all activities and kills the process.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        long currentTime = System.currentTimeMillis();
                        // 大于两秒
                        if (currentTime - lastBackPressTime >= 2000) {
                            Util.showToastOnUiThread(context.getString(R.string.quit_again_toast));
                            lastBackPressTime = currentTime;
                            return true;
                        } else {
                            KKCommonApplication.getInstance().finishAllActivities();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
        final Button button = alertDialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update keeps the dialog open and turns the button into a disabled
                // downloading label. Other updates close unless startDownload returns false.
                boolean dismiss = updateFlag != 3;
                if (!dismiss) {
                    button.setText(R.string.kk_soft_update_downloading);
                    button.setEnabled(false);
                }

                if (TextUtils.isEmpty(url)) {
                    Util.showToastById(R.string.load_err_no_url);
                } else {
                    // A download already pending or running under the stored id is not started
                    // again, and the dialog still closes when not forced.
                    if (!isDownloading(context, MeshowSetting.getInstance().getAppUpdateReference())) {
                        if (!startDownload(context, url, newVersionCode, updateFlag)) {
                            dismiss = false;
                        }
                    }
                }
                if (dismiss) {
                    dialog.dismiss();
                }
                MeshowUtilActionEvent.insertNormalPage(context, "56", "5602");
            }
        });
        dialog.setOnCancelListener(dialogInterface -> onUpdateDialogCancel(context, dialogInterface));
        dialog.setContentView(alertDialog);
        dialog.show();
        // Reset after each show so a later cancel is logged correctly for this dialog.
        userClosed = false;
        MeshowUtilActionEvent.insertNormalPage(context, "56", "99");
    }

    public void releaseDownloadReceiver(Context context) {
        // Uses the application context to match the one the receiver was registered on.
        unregisterDownloadReceiver(context.getApplicationContext());
    }
}
