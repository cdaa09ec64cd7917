/*
 * Handles the shared lifecycle work that an activity forwards to it. Creation adds the activity to
 * the application's list and finishing removes it. onResume may run the login-expiry check and
 * records a page event for the static pageId, which onPause clears. onStart arms backPressed so
 * that reportBackAction can pick one of two event codes. onContentViewChanged styles the status
 * and navigation bars from the activity's StatusBarConfig. A login started by the expiry check
 * registers a result callback whose key stays in httpDumpKey until a matching result or onDestroy
 * removes it.
 */
package com.galmeto.kkcommon.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.IBaseActivity;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GuestLoginReq;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ScanUtil;
import com.galmeto.kkcommon.util.StatusBarUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.GrayFrameLayout;
import com.tencent.tauth.Tencent;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivityCallback implements IActivityCallback, IActivityResultSupport {
    /**
     * Static, so every instance shares one value: onPause clears it, and onResume reports a page
     * event only if something has set it again by then; otherwise it logs the activity's class
     * name as an error.
     */
    public static String pageId;
    /**
     * Optional receiver of every activity result after the share handling; onDestroy drops it.
     */
    IActivityResultDispatch resultDispatch;
    /**
     * Set by onStart and consumed by reportBackAction, so only the first back report after a start
     * is recorded with "98".
     */
    public AtomicBoolean backPressed = new AtomicBoolean(false);
    protected Activity activity;
    /**
     * When false, onResume skips the login-expiry check; defaults to true.
     */
    boolean checkLoginOnResume = true;
    /**
     * Registration key of the pending login-result callback, or null when none is registered; it
     * is changed only from checkLoginTimeout, the callback's posted Runnable and onDestroy, all on
     * the main thread.
     */
    private String httpDumpKey;

    public BaseActivityCallback(Activity activity) {
        this.activity = activity;
    }

    //自动登录过期处理
    private void checkLoginTimeout() {
        // A saved time of 0 or less means no check is pending, so the method does nothing.
        if (KKCommon.getSavedTime() > 0) {
            // Elapsed time is compared with 3,600,000 ms. Saved 1,000,000 and now 4,700,000 gives
            // 3,700,000, so a re-login is tried. Now 2,000,000 gives 1,000,000 and takes the else
            // branch, which only clears the saved time.
            if (System.currentTimeMillis() - KKCommon.getSavedTime() >= 60 * 60 * 1000) {
                // Visitors submit a guest login only when KKCommon is not initialized, and the
                // saved time is cleared either way.
                if (CommonSetting.getInstance().isVisitor()) {
                    if (!KKCommon.isInitialized()) {
                        HttpTaskManager.getInstance().submit(new GuestLoginReq());
                    }
                    KKCommon.setSavedTime(0L);
                } else {
                    // A non-visitor gets no re-login while KKCommon is not initialized; clearing
                    // the saved time keeps later resumes from repeating the check.
                    if (!KKCommon.isInitialized()) {
                        KKCommon.setSavedTime(0L);
                        return;
                    }
                    if (CommonSetting.getInstance().getOpenPlatform() != -1) {
                        int openPlatform = CommonSetting.getInstance().getOpenPlatform();
                        String uhid = CommonSetting.getInstance().getUid();
                        String unionId = CommonSetting.getInstance().getWeChatUnionId();
                        String openid = CommonSetting.getInstance().getQQToken();
                        // Platform 20 needs the union id and every other platform needs the uid;
                        // an empty required value clears the saved time and abandons the re-login.
                        if (20 == openPlatform) {
                            if (TextUtils.isEmpty(unionId)) {
                                KKCommon.setSavedTime(0L);
                                return;
                            }
                        } else {
                            Log.logDoTaskMsgIn("BaseActivityCallback", "0721======>openPlatformLogin, uuid = " + uhid);
                            if (TextUtils.isEmpty(uhid)) {
                                KKCommon.setSavedTime(0L);
                                return;
                            }
                        }
                        LoginManager.getInstance().loginAndNotify(openPlatform, uhid, unionId, openid);
                    } else {
                        // Without an open platform, the stored value from getUP is required for a
                        // token login.
                        String up = CommonSetting.getInstance().getUP();
                        Log.logDoTaskMsgIn("BaseActivityCallback", "0721======>up login");
                        if (TextUtils.isEmpty(up)) {
                            KKCommon.setSavedTime(0L);
                            return;
                        }
                        LoginManager.getInstance().loginByStoredToken(up);
                    }

                    //登录完成或失败时还原登录状态
                    KKCommon.setStartTime(true);
                    // The callback of a login started earlier is dropped before its key is replaced.
                    if (httpDumpKey != null) {
                        HttpMessageDump.getInstance().unregister(httpDumpKey);
                    }
                    // The saved time is not cleared on this path. Only a result with mode 40000021
                    // or 40000002 resets it, sets the start-time flag back to false and removes
                    // this callback; other results leave the callback registered until onDestroy.
                    httpDumpKey = HttpMessageDump.getInstance().addCallback(new IHttpCallback<Parser>() {
                        @Override
                        public void onResult(Parser result) throws Exception {
                            if (result.getMode() == 40000021 || result.getMode() == 40000002) {
                                KKCommon.setStartTime(false);
                                // Unregistering is posted to the UI thread so that httpDumpKey is
                                // only changed there, alongside onDestroy and the registration
                                // code.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpMessageDump.getInstance().unregister(httpDumpKey);
                                        httpDumpKey = null;
                                    }
                                });
                                KKCommon.setSavedTime(0L);
                            }
                        }
                    });
                }
            } else {
                KKCommon.setSavedTime(0L);
            }
        }
    }

    @Override
    public void onFinishing() {
        // Clears Glide's in-memory image cache and takes the activity off the application list it
        // joined in onCreateActivity.
        Glide.get(activity).clearMemory();
        KKCommonApplication.getInstance().removeActivity(activity);
    }

    public void setCheckLoginOnResume(boolean checkLoginOnResume) {
        this.checkLoginOnResume = checkLoginOnResume;
    }

    @Override
    public void onStart() {
        backPressed.set(true);
    }

    public void reportBackAction() {
        if (pageId != null) {
            // compareAndSet makes the first report after onStart use "98" and resets the flag, so
            // further reports before the next onStart use "97"; nothing is recorded while pageId
            // is null.
            if (backPressed.compareAndSet(true, false)) {
                MeshowUtilActionEvent.insertNormalPage(activity, pageId, "98");
            } else {
                MeshowUtilActionEvent.insertNormalPage(activity, pageId, "97");
            }
        }
    }

    protected void setStatusBarColor(Activity activity, int color) {
        // A color of 0 is treated as unset and falls back to opaque white.
        if (color != 0) {
            StatusBarUtils.setStatusBarColor(activity, color);
        } else {
            StatusBarUtils.setStatusBarColor(activity, 0xffffffff);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 10103 and 10104 go to the Tencent SDK with qqShareListener and
        // qzoneShareListener respectively; neither check returns, so every result also reaches
        // resultDispatch and ScanUtil.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qqShareListener);
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qzoneShareListener);
        }

        if (resultDispatch != null)
            resultDispatch.onActivityResult(requestCode, resultCode, data);

        ScanUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        reportBackAction();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returns a gray-mode frame layout when gray mode is on and the factory yields one for
        // this tag; otherwise returns null, leaving view creation to the caller.
        if (isGrayModeEnabled()) {
            View v = GrayFrameLayout.createGrayFrameLayout(name, context, attrs);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops the result dispatcher and unregisters any login callback that is still waiting, so
        // it cannot fire after this activity is destroyed.
        resultDispatch = null;
        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }
    }

    @Override
    public void onPause() {
        pageId = null;

        // The base context is destroyed only when the activity is finishing and that context is a
        // KKBaseContext; other base contexts are left alone.
        KKNullCheck.ifNotNull(activity).filter(t -> t.isFinishing())
                .ifMatched(t -> {
                    if (t.getBaseContext() instanceof KKBaseContext) {
                        ((KKBaseContext) t.getBaseContext()).destroy();
                    }
                });
    }

    @Override
    public void onResume() {
        if (checkLoginOnResume)
            checkLoginTimeout();
        if (pageId != null) {
            MeshowUtilActionEvent.insertNormalPage(activity, pageId, "99");
        } else {
            Log.logError("hsw", "no page id !!!!! ->" + activity.getClass().getName());
        }
    }

    @Override
    public void onContentViewChanged() {
        if (null != activity) {
            // The cast requires the activity to implement IBaseActivity, otherwise a
            // ClassCastException is thrown; a null config leaves the bars untouched.
            StatusBarConfig statusBarConfig = ((IBaseActivity) activity).getStatusBarConfig();
            if (null != statusBarConfig) {
                if (statusBarConfig.getTransparent()) {
                    View titleBar = statusBarConfig.getTargetView();
                    // Without an explicit target view, the view with id title_bar is passed to
                    // ImmersionBar as the title bar.
                    if (null == titleBar) {
                        titleBar = activity.findViewById(R.id.title_bar);
                    }
                    // The navigation bar is forced to white with dark icons, while the status-bar
                    // font follows the config.
                    ImmersionBar immersionBar = ImmersionBar.with(activity).titleBar(titleBar)
                            .statusBarDarkFont(statusBarConfig.getDarkFont())
                            .navigationBarColorInt(0xFFFFFFFF)
                            .navigationBarDarkIcon(true);
                    if (statusBarConfig.getFullScreen()) {
                        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);  // 隐藏 底部导航栏
                    }
                    // Nothing is applied until init runs, so the optional hideBar call must come
                    // before it.
                    immersionBar.init();
                } else {
                    // Non-transparent configs get a solid status-bar color, and any exception from
                    // setting it is swallowed.
                    try {
                        if (null != activity) {
                            setStatusBarColor(activity, statusBarConfig.getColor());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        if (null != activity) {
            Log.logHttpReturn("hsw", "lifecycle onCreate " + activity.getClass().getSimpleName());
        }
        // The activity is registered only when the application instance exists; onFinishing
        // removes it.
        if (KKCommonApplication.getInstance() != null)
            KKCommonApplication.getInstance().addActivity(activity);

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Protected, so subclasses can change when gray views are created; by default it reads the
     * gray flag from the app config.
     */
    protected boolean isGrayModeEnabled() {
        return AppConfig.getInstance().getConfig().isGrayApp();
    }
}
