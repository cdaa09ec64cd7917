/*
 * Drives the WeChat and QQ login buttons of a login screen and reacts to the login results that
 * come back as parsed messages. The constructor subscribes this object to HttpMessageDump, and
 * onDestroy unsubscribes it. A button click starts a platform flow and records loginType (1 for
 * QQ, 20 for WeChat). onResult then reads that shared state to pick between finishing, phone
 * binding (request code 17), platform registration, a retry dialog or a toast. The host activity
 * must forward its onActivityResult, its Tencent results and its onDestroy here.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.galmeto.kkbasiclib.callbacks.TCallback0;
import com.galmeto.kkcommon.ChannelEnum;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.findpwd.FindPwdIdActivity;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegiste;
import com.galmeto.meshow.http.WeChatLoginReq;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.NewUserGuideActivity;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.room.sns.httpparser.WeChatLoginParser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class MoreLoginUI implements IHttpCallback<Parser>, View.OnClickListener {
    private Activity activity;
    private ProgressBar progressBar;
    private View rootView;
    private Handler handler;

    /**
     * Filled only after the server accepts the WeChat auth code. It is cleared whenever a new
     * WeChat or QQ attempt starts and handed to OpenPlatformRegiste when loginType is 20.
     */
    private WeChatLoginer wechatLoginer;

    private UserLoginDBHelper userLoginDbHelper;
    private QQLoginer qqLoginer;
    /**
     * Receives the Tencent SDK auth callbacks. handleTencentResult passes it in for request code
     * 11101, and onDestroy cancels and releases it.
     */
    private QQAuthListener qqAuthListener;
    /**
     * Queried through PackageManager to decide whether WeChat is installed before a WeChat login
     * starts.
     */
    private final String wechatPackage = "com.tencent.mm";
    private final String wechatUrl = "http://weixin.qq.com/m";
    /**
     * Asked before either button starts its flow; a false result drops the click.
     */
    TCallback0<Boolean> callback;
    /**
     * 0 when no platform attempt is active, 1 for QQ and 20 for WeChat. Result handling branches
     * on it, and the 1070103, 1130110 and dialog paths all depend on it.
     */
    private int loginType;
    /**
     * Set on the first QQ attempt and never reset in this class. It stretches the finish delays,
     * for example 200 ms instead of 0 on success and 1000 ms instead of 0 for 1130121.
     */
    private boolean isQqLogin;
    /**
     * Token returned by addCallback. onDestroy needs it to unsubscribe; without that, this object
     * would keep receiving messages after the screen is gone.
     */
    private String dumpTag;

    public MoreLoginUI(Activity activity, View view, Handler handler, ProgressBar progressBar, TCallback0<Boolean> callback) {
        Log.d("MoreLoginUI", "===1229 MoreLoginUI");
        this.activity = activity;
        this.handler = handler;
        this.rootView = view;
        this.progressBar = progressBar;
        this.callback = callback;
        // The subscription delivers every dumped message to onResult, which filters by message
        // type.
        this.dumpTag = HttpMessageDump.getInstance().addCallback(this);
        userLoginDbHelper = UserLoginDBHelper.getInstance();
        bindClickListeners();
    }

    private void finishSelf() {
        this.activity.finish();
    }

    private void finishSelfLater() {
        this.activity.finish();
    }

    private void finishSelfNow() {
        this.activity.finish();
    }

    /**
     * Reruns the platform login matching loginType with the loginer that already holds its
     * credentials. Any other loginType only shows the progress bar.
     */
    private void retryLogin(KKDialog kkDialog) {
        showProgress();
        if (loginType == 1) {
            qqLoginer.login();
        } else if (loginType == 20) {
            wechatLoginer.login();
        }
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.weixin_login)
                .setOnClickListener(MoreLoginUI.this);

        rootView.findViewById(R.id.qq_login)
                .setOnClickListener(MoreLoginUI.this);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void onWechatDialogConfirm(KKDialog kkDialog) {
        openWechatSite();
    }

    /**
     * Builds a dialog from the message id with a single positive button whose label is install.
     * Confirming it opens the WeChat download page.
     */
    private void showInstallDialog(Context context, int wechatNotSupported, int musicosUpdate, int install, int update) {
        new KKDialog.Builder(context)
                .setMessage(wechatNotSupported)
                .setPositiveButton(install, kkDialog -> onWechatDialogConfirm(kkDialog)).create().show();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Opens wechatUrl in a browser. Any exception, such as no activity being able to handle the
     * intent, is printed and swallowed.
     */
    private void openWechatSite() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(wechatUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes after a login. It opens the new-user guide when the intent asked for it and the
     * source code matches the Baidu channel; otherwise it opens the main live tab when launched
     * from Loading. Independently of that choice, launches from FindPwdIdActivity get RESULT_OK.
     */
    private void onLoginSucceeded() {
        if (activity.getIntent().getBooleanExtra(UserLogin.EXTRA_SHOW_GUIDE, false) &&
                ChannelEnum.CHANNEL_BAIDU.matchesCode(MeshowSetting.getInstance().getSourceCode())) {
            Intent intent = new Intent(activity, NewUserGuideActivity.class);
            activity.startActivity(intent);
        } else if (TextUtils.equals(activity.getIntent().getStringExtra(UserLogin.LOGIN_FROM), Loading.class
                .getSimpleName())) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("Fragment", "live");
            activity.startActivity(intent);
        }
        if (TextUtils.equals(activity.getIntent().getStringExtra(UserLogin.LOGIN_FROM),
                FindPwdIdActivity.class.getSimpleName())) {
            //找回密码改密码流程
            activity.setResult(Activity.RESULT_OK);
        }

        // Finishing is posted rather than done inline, so even with 0 ms it runs after the current
        // message. QQ logins wait 200 ms.
        handler.postDelayed(() -> finishSelf(), isQqLogin ? 200 : 0);
    }

    /** 平台绑定帐号 */
    private void gotoOpenPlatformRegister() {
        // Forwards the caller's origin and guide extras plus the loginer holding the platform
        // credentials, then finishes this screen.
        Intent intent = new Intent(activity, OpenPlatformRegiste.class);
        intent.putExtra(UserLogin.LOGIN_FROM, activity.getIntent().getStringExtra(UserLogin.LOGIN_FROM));
        intent.putExtra(UserLogin.EXTRA_SHOW_GUIDE, activity.getIntent().getBooleanExtra(UserLogin.EXTRA_SHOW_GUIDE, false));
        intent.putExtra("Fragment", "live");
        if (loginType == 1) {
            intent.putExtra("loginer", qqLoginer);
        } else if (loginType == 20) {
            Log.e("MoreLoginUI","==0823 gotoOpenPlatformRegister miLoginType = "+loginType);
            intent.putExtra("loginer", wechatLoginer);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Checks WeChat first, then resets both loginers and sets loginType to 20 before launching the
     * app's WXEntryActivity. onResult handles the SendAuth.Resp that arrives as message 2110.
     */
    public void wechatLogin(View view) {
        if (!isWechatAvailable()) return;
        wechatLoginer = null;
        qqLoginer = null;
        loginType = 20;
        try {
            // The entry activity is looked up by name under this app's package at runtime. If it
            // is missing, the exception is printed, nothing starts, and loginType stays 20.
            Intent intent = new Intent(activity, Class.forName(activity.getPackageName() + ".wxapi.WXEntryActivity"));
            intent.putExtra("loginType", "wechat_login");
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs two checks in order: the package is installed, then the installed WeChat reports at
     * least the fixed minimum API level. Each failure shows a dialog and returns false.
     */
    public boolean isWechatAvailable() {
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(wechatPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            showInstallDialog(activity, R.string.kk_install_Wechat,
                    R.string.kk_install_Wechat_tip,
                    R.string.kk_bindmobile_install, R.string.kk_bindmobile_cancel);
            return false;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(activity, "WECHAT_APP_ID_PLACEHOLDER");
        // Compares getWXAppSupportAPI against the fixed minimum level; an older client gets the
        // low-version dialog.
        boolean supportsAuthShare = api.getWXAppSupportAPI()
                >= 570425345;
        if (!supportsAuthShare) {
            showInstallDialog(activity, R.string.kk_install_Wechat_lowversion,
                    R.string.kk_install_Wechat_tip,
                    R.string.kk_bindmobile_install, R.string.kk_bindmobile_cancel);
            return false;
        }
        return true;
    }

    /**
     * Request 17 is the phone-binding screen, which onActivityResult handles, so it is ignored
     * here. Request 11101 goes to the Tencent SDK with the current QQ listener.
     */
    public void handleTencentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 17) {
            return;
        } else if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        }
    }

    /**
     * Starts a fresh QQ login with a new QQLoginer. A still-valid Tencent session is logged out
     * first so the user authorizes again, and scope "all" is requested.
     */
    public void qqLogin(View view) {
        isQqLogin = true;
        qqLoginer = null;
        wechatLoginer = null;
        loginType = 1;
        qqLoginer = new QQLoginer();
        Tencent mTencent = Util.getTencent();
        if (mTencent.isSessionValid()) {
            mTencent.logout(activity);
        }
        qqAuthListener = new QQAuthListener(activity, qqLoginer, null);
        mTencent.login(activity, "all", qqAuthListener);
    }

    /**
     * Drops both loginers and the gate callback, unsubscribes from HttpMessageDump, and cancels
     * and releases any pending QQ auth listener.
     */
    public void onDestroy() {
        Log.d("MoreLoginUI", "===1229  startuserlogin onDestroy");
        wechatLoginer = null;
        callback = null;
        if (qqLoginer != null) {
            qqLoginer.destroy();
            qqLoginer = null;
        }
        HttpMessageDump.getInstance().removeCallback(dumpTag);
        if (qqAuthListener != null) {
            qqAuthListener.onCancel();
            qqAuthListener.release();
            qqAuthListener = null;
        }
    }

    public void resetLoginType() {
        loginType = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_login:
                if (!callback.invoke()) return;
                wechatLogin(view);
                if (TextUtils.equals(activity.getIntent().getStringExtra(UserLogin.LOGIN_FROM), Loading.class
                        .getSimpleName())) {
                    MeshowUtilActionEvent.insertNormalPage(activity, "61", "6103");
                } else {
                    MeshowUtilActionEvent.insertNormalPage(activity, "62", "6203");
                }
                break;
            case R.id.qq_login:
                if (!callback.invoke()) return;
                qqLogin(view);
                if (TextUtils.equals(activity.getIntent().getStringExtra(UserLogin.LOGIN_FROM), Loading.class
                        .getSimpleName())) {
                    MeshowUtilActionEvent.insertNormalPage(activity, "61", "6104");
                } else {
                    MeshowUtilActionEvent.insertNormalPage(activity, "62", "6204");
                }
                break;

        }
    }

    /**
     * Request 17 is the phone-binding screen opened from onResult. Whatever its result code, the
     * login counts as done and routing continues.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MoreLoginUI", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == 17) {
            onLoginSucceeded();
            return;
        }
    }

    @Override
    public void onResult(Parser parser) {
        switch (parser.getMsgType()) {
            case 2110:
                // A 2110 message not wrapped in AppMsgParser is ignored.
                if (parser instanceof AppMsgParser) {
                    SendAuth.Resp resp = (SendAuth.Resp) ((AppMsgParser) parser).getData();
                    // Only a successful auth response continues. A cancelled or denied one is
                    // dropped without hiding progress or showing a message.
                    if (resp != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        //微信登录。
                        HttpTaskManager.getInstance().
                                addTask(new WeChatLoginReq(resp.code, new IHttpCallback<WeChatLoginParser>() {
                                    @Override
                                    public void onResult(WeChatLoginParser weChatScanResponseParser) {
                                        // A successful exchange builds a new WeChatLoginer from
                                        // the returned openId, unionId, access token and avatar.
                                        // With no entity, nothing further happens.
                                        if (weChatScanResponseParser.isSuccess()) {
                                            wechatLoginer = new WeChatLoginer();
                                            if (weChatScanResponseParser.entity != null) {
                                                // 复制数据
                                                wechatLoginer.entity.openId = weChatScanResponseParser.entity.openId;
                                                wechatLoginer.entity.unionId = weChatScanResponseParser.entity.unionId;
                                                wechatLoginer.entity.accessToken = weChatScanResponseParser.entity.accessToken;
                                                wechatLoginer.entity.headImgUrl = weChatScanResponseParser.entity.headImgUrl;

                                                // The login runs on a pool thread.
                                                KKThreadPool.getInstance().execute(() -> loginWithWechat());
                                            }
                                        } else {
                                            // The response callback may not run on the UI thread,
                                            // so hiding progress and showing the toast is posted
                                            // to it.
                                            activity.runOnUiThread(() -> showWechatLoginError());
                                        }
                                    }

                                    private void loginWithWechat() {
                                        // Reads the field once into a local, so clearing it on
                                        // another thread (onDestroy or a new attempt) cannot cause
                                        // a null call between check and use.
                                        WeChatLoginer loginer = wechatLoginer;
                                        if (loginer != null) {
                                            loginer.login();
                                        }
                                    }

                                    private void showWechatLoginError() {
                                        hideProgress();
                                        Util.showToast(activity, R.string.kk_wechat_login_failed);
                                    }
                                }));
                    }
                }
                break;
            case 10090:
                showProgress();
                break;
            case 40000002:
            case 40000021:
            case 40000022:
                hideProgress();
                if (parser.getErrorCode() == 0) {
                    String password = CommonSetting.getInstance().getUP();
                    String phoneNum = CommonSetting.getInstance().getAccountName();
                    // For these messages the parser's type value is used as the user id for the
                    // saved account.
                    int userId = ((AppMsgParser) parser).getType();
                    // Account and password are stored for quick login only when this was not a
                    // platform login and both stored values exist.
                    if (0 == loginType && (password != null && phoneNum != null)) {
                        userLoginDbHelper.submitAccountTask(phoneNum, password, userId, 2);
                    }
                    Util.showShortToast(R.string.kk_account_login_success);
                    // Without a bound phone, the forgot-password screen opens with phoneSmsType
                    // 40000025 for request 17. Finishing then waits for onActivityResult.
                    if (!Util.hasBoundPhone()) {
                        Intent intent = ForgotPassWordActivity.newIntent(activity, null);
                        intent.putExtra("phoneSmsType", 40000025);
                        activity.startActivityForResult(intent, 17);
                    } else {
                        onLoginSucceeded();
                    }
                } else {
                    Log.e("MoreLoginUI","==0823 login failed->"+parser.getErrorCode());
                    // For a platform login, 1070103 leads to the platform registration screen; for
                    // loginType 0 it only shows an account error toast.
                    if (parser.getErrorCode() == 1070103) {
                        if(loginType == 0){
                            Util.showToastText(ResourceUtil.getStringById(R.string.kk_account_error));
                        }else{
                            Log.e("MoreLoginUI","==0823 login failed-> gotoOpenPlatformRegister");
                            gotoOpenPlatformRegister();
                        }
                    } else if (parser.getErrorCode() == 1130110 && loginType > 0) {
                        loginType = 0;
                        if (qqAuthListener != null) {
                            Log.i("MoreLoginUI", "<---- qqAuthListener ---->");
                            qqAuthListener.onCancel();
                            qqAuthListener = null;
                        }
                        Util.showMessage(activity, ErrorCode.getErrorMessage(parser.getErrorCode()));
                    } else if (parser.getErrorCode() == 1130121) {
                        // Finishes after 1000 ms if a QQ login happened, otherwise on the next
                        // message.
                        handler.postDelayed(() -> finishSelfLater(), !isQqLogin ? 0 : 1000);
                    } else {
                        // 1130120 and 1130108 are deliberately left without any reaction here.
                        if (parser.getErrorCode() == 1130120) {

                        } else if (parser.getErrorCode() == 1130108) {

                        } else {
                            // The retry dialog appears only while the activity is valid and a
                            // platform login is active; otherwise the error is dropped.
                            if (!Util.isActivityValid(activity) || (loginType <= 0)) {
                                return;
                            }
                            String msg = ErrorCode.getErrorMessage(parser.getErrorCode());
                            // When the mapped error text equals that one resource string, it is
                            // replaced with the account-not-bound text.
                            if (TextUtils.equals(ResourceUtil.getStringById(2131756982), msg)) {
                                Log.e("MoreLoginUI", "login error=" + parser.getErrorCode());
                                msg = ResourceUtil.getStringById(R.string.kk_account_not_bind);
                            }
                            new KKDialog.Builder(activity)
                                    .setMessage(msg)
                                    .setPositiveButton(R.string.kk_retry, kkDialog -> retryLogin(kkDialog)).create().show();
                        }
                    }
                }
                break;
            case 40001011:
                // Only 1130121 acts here, with the same QQ-dependent delay as in the login outcome
                // branch.
                if (parser.getErrorCode() == 1130121) {
                    handler.postDelayed(() -> finishSelfNow(), !isQqLogin ? 0 : 1000);
                }
                break;
            case -65528:
                activity.finish();
                break;

        }
    }
}
