/*
 * Runs the protection (teenager) mode checks: for visitors it keeps daily and session usage
 * counters in CommonSetting and decides when to show a lock dialog or
 * ProtectBabyNightLockActivity, and for logged-in users it fetches UserTeenagerModeInfo and copies
 * its flags into TeenagerManager. Every UI step is posted to a main-thread Handler that
 * ensureInitialized creates; getInstance calls ensureInitialized on each call. After release
 * clears the handler, getInstance must be called again before any method that posts. The instance
 * also listens on HttpMessageDump and, in onResult, either re-runs the limit checks or removes the
 * lock. The lockDialogShowing and nightLockShowing flags keep the same lock from being opened
 * twice.
 */
package com.galmeto.kkcommon.protect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTeenagerModeInfoReq;
import com.galmeto.kkcommon.struct.UserTeenagerModeInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;

/**
 *保护宝宝管理类
 */
public class ProtectBabyManager implements IHttpCallback{

    /**
     * Singleton taken from the Builder holder on first use.
     */
    private static ProtectBabyManager sInstance;

    //主线程
    private Handler handler;
    //服务调用
    private KKService kkService;

    //是否已展示夜间锁
    public boolean nightLockShowing = false;
    //提醒弹窗是否展示
    public boolean remindDialogShowing = false;
    //弹窗
    private ProtectBabyLockDialog lockDialog;

    /**
     * Posted 2000 ms after start for logged-in users. It is removed when the start request answers
     * or when the top activity is RegisterEditInfoActivity; otherwise it runs and broadcasts -70.
     */
    private Runnable requestTimeoutTask = new Runnable() {
        @Override
        public void run() {
            HttpMessageDump.getInstance().sendNow(-70);
        }
    };

    //最后检测时间
    private long lastCheckTime;

    //计数
    private int remindCount = 0;
    //待增加的时间
    private int pendingTimeCount = 0;
    //回调标识
    private String callbackKey;
    //是否锁住
    private boolean lockDialogShowing = false;

    /**
     * Calls ensureInitialized on every access, so the call after release() re-creates the handler
     * and registers the callback again.
     */
    public static ProtectBabyManager getInstance() {
        if (sInstance == null) {
            sInstance = Builder.instance;
        }
        //确保初始化
        sInstance.ensureInitialized();
        return sInstance;
    }

    /**
     * 请求信息
     *
     * @param isStart
     */
    public void requestTeenagerModeInfo(final boolean isStart) {
        // isStart goes both to the request and to the parsing step, which uses it to choose how
        // the flags are applied.
        GetUserTeenagerModeInfoReq req = new GetUserTeenagerModeInfoReq(objectValueParser -> {
            onTeenagerInfoParsed(isStart, objectValueParser);
        }, isStart);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * A null handler means release() has run, so the response is dropped rather than posting to a
     * missing handler.
     */
    private void onTeenagerInfoParsed(boolean isStart, ObjectValueParser objectValueParser) throws Exception {
        if (handler == null) {
            return;
        }
        if (objectValueParser.isSuccess()) {
            UserTeenagerModeInfo info = (UserTeenagerModeInfo) objectValueParser.getValue();
            if (info == null) {
                return;
            }
            applyTeenagerModeInfo(info, isStart);
        }
    }

    private void applyTeenagerModeInfo(UserTeenagerModeInfo info, boolean isStart) {
        if (info == null) {
            return;
        }
        // A non-start refresh always writes the server's enable state; a start refresh only
        // toggles when it differs from the local TeenagerManager state.
        if (!isStart) {
            if (info.isEnable) {
                TeenagerManager.enableTeenagerMode();
            } else {
                TeenagerManager.disableTeenagerMode();
            }
        } else {
            if (info.isEnable != TeenagerManager.isTeenagerMode()) {
                if (info.isEnable) {
                    TeenagerManager.enableTeenagerMode();
                } else {
                    TeenagerManager.disableTeenagerMode();
                }
            }
        }
        TeenagerManager.setPasswordSet(info.isPasswordSet);
        TeenagerManager.setNightMode(info.isNightMode);
        TeenagerManager.setDailyLimit(info.isDailyLimit);

        // isActive decides between showing the lock dialog and dismissing any open one.
        if (info.isActive) {
            //锁住
            postLockCheck();
        } else {
            //取消锁住
            postDismissLockDialog();
        }
        // Night mode wins over the daily limit. Both open ProtectBabyNightLockActivity and differ
        // only in the keyIsNight extra; with neither set, the protect status is cleared.
        if (info.isNightMode) {
            //夜间锁住
            postNightLockCheck(true);
        } else if (info.isDailyLimit) {
            //约束时间
            postNightLockCheck(false);
        } else {
            //清除保护
            clearProtectStatus();
        }
    }

    /**
     * Broadcasts -20 from the main thread.
     */
    public void clearProtectStatus() {
        handler.post(() -> {
            HttpMessageDump.getInstance().sendNow(-20);
        });
    }

    public void postDismissLockDialog() {
        handler.post(() -> {
            dismissLockDialog();
        });
    }

    /**
     * 消除锁住
     *
     */
    private void dismissLockDialog() {
        // lockDialog is cleared only when it was actually showing; a created but hidden dialog
        // stays referenced.
        Dialog dialog = lockDialog;
        if (dialog != null && dialog.isShowing()) {
            lockDialog.dismiss();
            lockDialog = null;
        }
    }

    private void postLockCheck() {
        handler.post(() -> showLockDialogIfNeeded());
    }

    private void retryLockCheck() {
        postLockCheck();
    }

    /**
     * lockDialogShowing is set after show() and cleared by the dismiss listener, so repeated posts
     * while a dialog is up do nothing.
     */
    private void showLockDialogIfNeeded() {
        if (!lockDialogShowing) {
            KKCommonApplication.getInstance().getTopRunningActivity(activity -> showLockDialog(activity));
        }
    }

    private void showLockDialog(Activity activity) {
        // Skips the loading activity and the night-lock screen, so the dialog is never stacked
        // over either. The looked-up service is also cached in kkService.
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        kkService = service;
        if (service != null && service.isLoadingActivity(activity)) {
            return;
        }
        if (activity instanceof ProtectBabyNightLockActivity) {
            return;
        }
        // Unlocking resets only the session counter to 0; the daily total is kept.
        lockDialog = new ProtectBabyLockDialog(activity, () -> onLockDialogUnlocked());
        lockDialog.setOnDismissListener(dialogInterface -> onLockDialogDismissed(dialogInterface));
        lockDialog.show();
        lockDialogShowing = true;
    }

    private void onLockDialogUnlocked() {
        resetProtectTime();
    }

    private void onLockDialogDismissed(DialogInterface dialogInterface) {
        lockDialogShowing = false;
    }

    private void postNightLockCheck(boolean isNight) {
        handler.post(() -> showNightLockIfNeeded(isNight));
    }

    /**
     * nightLockShowing is set by showNightLock after it starts the activity, so later posts return
     * here without opening a second one.
     */
    private void showNightLockIfNeeded(boolean isNight) {
        if (!nightLockShowing) {
            KKCommonApplication.getInstance().getTopRunningActivity(activity -> showNightLock(isNight, activity));
        }
    }

    private void showNightLock(boolean isNight, Activity activity) {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        kkService = service;
        if (service != null && service.isLoadingActivity(activity)) {
            return;
        }
        if (activity instanceof ProtectBabyNightLockActivity) {
            return;
        }
        // Starts the full-screen lock and then dismisses any lock dialog, because the activity
        // covers it.
        Intent intent = new Intent(activity, ProtectBabyNightLockActivity.class);
        intent.putExtra(ProtectBabyNightLockActivity.keyIsNight, isNight);
        activity.startActivity(intent);
        nightLockShowing = true;
        postDismissLockDialog();
    }

    /**
     * 更新时间限制
     */
    public boolean updateProtectTimeLimit() {
        // Visitor check. It returns true only when the mode is on, the daily total is under 90 and
        // the session count is under 40. A session count at 40 or more schedules the lock dialog,
        // and a total at 90 or more schedules the daily-limit screen. Example: total 85 and
        // session 40 schedule the dialog and return false.
        if (!CommonSetting.getInstance().isOpenProtectBabyMode()) {
            return false;
        }
        //今天
        String nowTodayDate = Util.formatDateChinese(System.currentTimeMillis());
        //保时时间
        String protectDate = CommonSetting.getInstance().getProtectTotalDate();
        // A stored date that differs from today resets the total to 0, so the 90 limit applies per
        // calendar day.
        if (!nowTodayDate.equals(protectDate)) {
            //不相同重置时间
            CommonSetting.getInstance().setProtectTotalTime(0);
            //设置日期
            CommonSetting.getInstance().setProtectTotalDate(nowTodayDate);
        }
        //总时间
        int totalTime = getProtectTotalTime();
        // 判断时间
        if (totalTime < 90) {
            //保时时间
            int time = getProtectTime();
            if (time < 40) {
                return true;
            } else {
                handler.post(()->{
                    retryLockCheck();
                });
            }
        } else {
            //为计数  判断时间
            postNightLockCheck(false);
        }
        return false;
    }

    private int getProtectTime() {
        return CommonSetting.getInstance().getProtectTime();
    }

    private int getProtectTotalTime() {
        return CommonSetting.getInstance().getProtectTotalTime();
    }

    /**
     * 是否在夜间锁住
     *
     */
    public boolean isNightLockTime() {
        //当前日期
        String nowTodayDate = Util.formatDateChinese(System.currentTimeMillis() - 8 * 60 * 60 * 1000);
        // Both times are shifted back 8 hours, so the day boundary falls at 08:00. Example: now
        // 07:00 on day 2 maps to 23:00 on day 1, and a screen shown at 22:30 on day 1 maps to
        // 14:30 on day 1. The dates match, so nothing is shown a second time that night.
        String protectNigDate = Util.formatDateChinese(CommonSetting.getInstance().isShowProtectNightDialogTime() - 8 * 60 * 60 * 1000);
        //按8点划分日期，相同则不再次保护
        if (nowTodayDate.equals(protectNigDate)) {
            //已展示过
            return false;
        }
        //22:00 到 8:00 之间
        if (!Util.isInTimeRange(22, 0, 8, 0)) {
            // Outside 22:00–08:00 there is no night lock; inside it, a true result also posts the
            // night screen.
            return false;
        }
        postNightLockCheck(true);
        return true;
    }

    /**
     * 开始时的判断
     *
     * @param isStart 是否开始app调用
     */
    public void checkProtectMode(boolean isStart) {
        checkProtectModeOnStart(isStart);
    }


    /**
     * 设置主线程
     */
    private void ensureInitialized() {
        // The callback is registered once and its key is kept so release() can unregister it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (callbackKey == null) {
            callbackKey = HttpMessageDump.getInstance().addCallback(this);
        }
    }

    /**
     * Removing every pending post also cancels requestTimeoutTask and the delayed start checks.
     * nightLockShowing and lockDialog are left as they are.
     */
    public void release() {
        if (callbackKey != null) {
            HttpMessageDump.getInstance().unregister(callbackKey);
            callbackKey = null;
        }
        Handler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            handler = null;
        }
        remindCount = 0;
        pendingTimeCount = 0;
        lockDialogShowing = false;
        remindDialogShowing = false;
    }

    /**
     * Does nothing when KKService is not registered with the Router.
     */
    public void prepareMateInfo() {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service != null) {
            service.prepareMateInfo();
        }
    }

    private void openMateDialog(Context context) {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service != null) {
            service.gotoMateDialog();
        }
    }

    /**
     * Key is per user id; its value is the date the reminder was last handled, which
     * onStartInfoParsed compares with today.
     */
    public static String getProtectRemindUserKey() {
        return "protect_remind_user_id_key_" + CommonSetting.getInstance().getUserId();
    }

    /**
     * 提醒弹窗
     */
    private void showRemindDialog(Context context, boolean isStart) {
        if (remindDialogShowing) {
            return;
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE, which picks the landscape layout.
        int orientation = context.getResources().getConfiguration().orientation;
        Dialog dialog = new Dialog(context, R.style.protect_remind_dialog);
        // With outside touch and back both disabled, the two buttons are the only way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        View view;
        //横屏
        if (orientation == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.protect_remind_dialog_land, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.protect_remind_dialog, null);
        }
        TextView openButton = view.findViewById(R.id.protect_remind_open);
        TextView cancelButton = view.findViewById(R.id.protect_remind_cancel);
        // Opens the mode screen and dismisses. Visitors store the current time, which
        // checkProtectModeOnStart compares by date. Logged-in users broadcast -70 and store
        // today's date under the per-user key.
        openButton.setOnClickListener(v -> {
            MeshowUtilActionEvent.postParamList("1", "1000", "3", "4");
            context.startActivity(new Intent(context, ProtectBabyModeActivity.class));
            if (dialog != null) {
                dialog.dismiss();
                if (CommonSetting.getInstance().isVisitor()) {
                    CommonSetting.getInstance().setShowProtectRemindDialogTime(System.currentTimeMillis());
                } else {
                    HttpMessageDump.getInstance().sendNow(-70);
                    ConfigMapDatabase.getInstance()
                            .putValue(getProtectRemindUserKey(), Util.formatDateChinese(System.currentTimeMillis()));
                }
            }
        });
        cancelButton.setOnClickListener(v -> onRemindCancelClicked(dialog, context, v));
        // Clears the showing flag whichever button closed the dialog.
        dialog.setOnDismissListener(dialogInterface -> onRemindDialogDismissed(isStart, dialogInterface));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        remindDialogShowing = true;
    }

    private void onRemindDialogDismissed(boolean isStart, DialogInterface dialogInterface) {
        remindDialogShowing = false;
        onRemindClosed(isStart);
    }

    /**
     * 右边关闭点击
     */
    private void onRemindCancelClicked(Dialog dialog, Context context, View view) {
        // Records the close the same way as the open button; logged-in users then also get the
        // KKService mate dialog.
        MeshowUtilActionEvent.postParamList("1", "1000","2", "4");
        if (dialog != null) {
            dialog.dismiss();
            if (CommonSetting.getInstance().isVisitor()) {
                //关闭
                CommonSetting.getInstance().setShowProtectRemindDialogTime(System.currentTimeMillis());
            } else {
                //发送解锁
                HttpMessageDump.getInstance().sendNow(-70);
                //设置日期
                ConfigMapDatabase.getInstance().putValue(getProtectRemindUserKey(), Util.formatDateChinese(System.currentTimeMillis()));
                openMateDialog(context);
            }
        }
    }


    @Override
    public void onResult(Parser parser) throws Exception {
        // Only AppMsgParser results are handled. -65264 re-runs the visitor limit and night
        // checks, and -65248 clears the status and any lock dialog.
        if (parser instanceof AppMsgParser) {
            AppMsgParser msgParser = (AppMsgParser) parser;
            int mode = msgParser.getMode();
            switch (mode) {
                case -65264:
                    updateProtectTimeLimit();
                    isNightLockTime();
                    break;
                case -65248:
                    //清除状态
                    clearProtectStatus();
                    //消除锁住
                    postDismissLockDialog();
                    break;
            }
        }
    }

    private void onRemindClosed(boolean isStart) {
    }

    /**
     * Holder class whose static field is created when Builder is first touched.
     */
    static class Builder {
        static ProtectBabyManager instance = new ProtectBabyManager();
    }

    private void showRemindDialogOnTopActivity(boolean isStart) {
        KKCommonApplication.getInstance().getTopRunningActivity(activity -> showRemindDialogForActivity(isStart, activity));
    }

    private void showRemindDialogForActivity(boolean isStart, Activity activity) {
        showRemindDialog(activity, isStart);
    }

    private void showNightLockOnTopActivity(boolean isStart) {
        KKCommonApplication.getInstance().getTopRunningActivity(activity -> requestTeenagerInfoOnStart(isStart, activity));
    }

    /**
     * On RegisterEditInfoActivity the timeout is cancelled and no request is sent, so this path
     * broadcasts nothing.
     */
    private void requestTeenagerInfoOnStart(boolean isStart, Activity activity) {
        if (activity.getClass().getSimpleName().equals("RegisterEditInfoActivity")) {
            handler.removeCallbacks(requestTimeoutTask);
            return;
        }
        HttpTaskManager.getInstance()
                .submit(new GetUserTeenagerModeInfoReq(parser -> onStartInfoParsed(activity, isStart, parser), false));
    }

    /**
     * The response arrives, so the timeout is removed. Flags are applied with isStart false, so
     * the server state is forced locally. The reminder shows only when the mode is off and the
     * stored date is not today. In every other case (failure, null info, already reminded or
     * enabled) it broadcasts -70 with TRUE.
     */
    private void onStartInfoParsed(Activity activity, boolean isStart, ObjectValueParser parser) throws Exception {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(requestTimeoutTask);
        boolean remindShown = false;
        if (parser.isSuccess()) {
            UserTeenagerModeInfo info = (UserTeenagerModeInfo) parser.getValue();
            if (info != null) {
                applyTeenagerModeInfo(info, false);
                //当天未提醒过且未开启
                if (!Util.formatDateChinese(System.currentTimeMillis())
                        .equals(ConfigMapDatabase.getInstance().getString(getProtectRemindUserKey())) && !info.isEnable) {
                    showRemindDialog(activity, isStart);
                    MeshowUtilActionEvent.postParamList("1", "1000", "1", "4");
                    remindShown = true;
                } else {
                    MeshowUtilActionEvent.postParamList("1", "1000", "0", "4");
                    onRemindClosed(isStart);
                }
            }
        }
        if (!remindShown) {
            HttpMessageDump.getInstance().sendNow(-70, new Boolean[]{Boolean.TRUE});
        }
    }

    /**
     * 开始普通用户提示
     *
     * @param isStart 是否开始
     */
    void checkProtectModeOnStart(final boolean isStart) {
        // Visitors are decided locally. With the mode on, teenager mode is enabled, and the
        // daily-limit screen follows when it is not night time and the total is 90 or more.
        // isNightLockTime posts the night screen itself when it returns true. With the mode off,
        // the reminder shows after 1000 ms unless it was already handled today.
        if (CommonSetting.getInstance().isVisitor()) {
            if (CommonSetting.getInstance().isOpenProtectBabyMode()) {
                TeenagerManager.enableTeenagerMode();
                if (!isNightLockTime() && getProtectTotalTime() >= 90) {
                    //提醒解锁
                    postNightLockCheck(false);
                }
            } else {
                TeenagerManager.disableTeenagerMode();
                //时间
                String nowTimeDate = Util.formatDateChinese(System.currentTimeMillis());
                //设置于同日期不在展示
                if (nowTimeDate.equals(Util.formatDateChinese(CommonSetting.getInstance().isShowProtectRemindDialogTime()))) {
                    onRemindClosed(isStart);
                } else {
                    //添加主线程
                    handler.postDelayed(() -> {
                        showRemindDialogOnTopActivity(isStart);
                    }, 1000L);
                }
            }
        } else {
            // Logged-in users: the request starts after 1000 ms and the timeout fires at 2000 ms,
            // leaving about a second for a response before -70 is broadcast.
            handler.postDelayed(requestTimeoutTask, 2000L);
            handler.postDelayed(() -> {
                showNightLockOnTopActivity(isStart);
            }, 1000L);
        }
    }

    //更新时间
    public void tickProtectTime() {
        long now = System.currentTimeMillis();
        // Runs at most once per 58,000 ms; lastCheckTime starts at 0, so the first call always
        // passes.
        if (now - lastCheckTime < 58_000) {
            return;
        }
        lastCheckTime = now;
        if (CommonSetting.getInstance().isVisitor()) {
            if (!CommonSetting.getInstance().isOpenProtectBabyMode()) {
                return;
            }
            if (isNightLockTime()) {
                return;
            }
            // True means both limits still have room, so any lock is removed and the status is
            // cleared before counting.
            if (updateProtectTimeLimit()) {
                postDismissLockDialog();
                clearProtectStatus();
                // The first three passing ticks only add to pendingTimeCount. The fourth adds
                // pending+1 to both counters, for example session 10 to 14, and each later tick
                // adds 1. remindCount is reset only by release().
                if (remindCount < 3) {
                    remindCount++;
                    pendingTimeCount++;
                } else {
                    int protectTime = getProtectTime();
                    int protectTotalTime = getProtectTotalTime();
                    CommonSetting.getInstance().setProtectTime(protectTime + pendingTimeCount + 1);
                    CommonSetting.getInstance().setProtectTotalTime(protectTotalTime + pendingTimeCount + 1);
                    pendingTimeCount = 0;
                }
            }
        } else {
            // Logged-in users refresh from the server only while teenager mode is on and neither
            // night mode nor the daily limit is active.
            if (!TeenagerManager.isTeenagerMode()) {
                return;
            }
            if (TeenagerManager.isNightMode()) {
                return;
            }
            if (TeenagerManager.isDailyLimit()) {
                return;
            }
            requestTeenagerModeInfo(true);
        }
    }

    /**
     * Resets only the session counter, so the daily total toward 90 keeps growing.
     */
    public void resetProtectTime() {
        CommonSetting.getInstance().setProtectTime(0);
    }
}
