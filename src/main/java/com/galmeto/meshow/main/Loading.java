/*
 * Runs the launch screen: once one of the agreement dialog's two callbacks runs, it initializes
 * the application, starts a visitor or account login, and queues a delayed jump to MainActivity. A
 * Handler performs the jump. The delay depends on the splash type: 1600 ms with no splash, 3000 ms
 * for an image or video. A skip tap or a successful login can send it sooner, and hasJumped makes
 * it act only once. Login and guest responses reach onResult through the HttpMessageDump
 * registration made in onCreate and removed in onDestroy. Those responses can cancel the jump for
 * identity verification, which returns through onActivityResult with request code 100, or for a
 * blacklist dialog.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.ChannelEnum;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.cfg.SplashManager;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.filetrans.FileCacheManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ExamineCodeReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTeenagerModeInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GuestLoginReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.OpenKKReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserSignAgreementReq;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.ExamineCodeBean;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.struct.UserTeenagerModeInfo;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ServerAgreementDialog;
import com.galmeto.kkcommon.util.StatusBarUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.meshow.DebuggerUtils;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.UserLoginDBHelper;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.http.GetMiddleIconReq;
import com.galmeto.meshow.http.GetMobileGuestUserReq;
import com.galmeto.meshow.http.SendDeviceInfoReq;
import com.galmeto.meshow.main.homeFrag.m.RecommendV2Model;
import com.galmeto.meshow.room.struct.UserFamilyInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.MobileGuestUser;
import com.galmeto.oneclicklogin.OneClickLoginManager;
import com.galmeto.statistics.StatService;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;

/*
 * 启动动画，启动之后进行登录
 */
public class Loading extends BaseActivity implements IHttpCallback<Parser> {

    /**
     * Handler message codes. HIDE_JUMP_BUTTON performs the actual navigation to the main screen.
     * EXAMINE_CODE re-queues that navigation 1600 ms later. INIT_OPEN_KK goes straight to
     * enterMain.
     */
    private static final int HANDLE_HIDE_JUMP_BUTTON = 3;
    private static final int HANDLE_EXAMINE_CODE = 4;
    private static final int HANDLE_INIT_OPEN_KK = 5;

    private static final String TAG = Loading.class.getSimpleName();
    /**
     * Set by the first HIDE_JUMP_BUTTON message, so later copies of that message do nothing.
     * Copies can come from the splash timer, a skip tap or a login success.
     */
    public boolean hasJumped = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_HIDE_JUMP_BUTTON:
                    // 去到主界面
                    //这里做了登录的优化，如果本地有用户数据，直接进入首页
                    if (!hasJumped) {
                        hasJumped = true;
                        // Logged-in users jump directly. A visitor also jumps directly when the
                        // start-login-first flag is set and the source code doesn't match the
                        // channel. Otherwise the flag is set here, so the next visitor launch
                        // takes the direct branch.
                        if (!MeshowSetting.getInstance().isVisitor()) {
                            gotoMainActivity();
                        } else {
                            // 游客模式下才可能取消自动登录
                            if (CommonSetting.getInstance().isStartUserLoginFirst() && !ChannelEnum.CHANNEL_70452.matchesCode(MeshowSetting.getInstance().getSourceCode()))
                                gotoMainActivity();
                            else {
                                CommonSetting.getInstance().setStartUserLoginFirst(true);
                                enterMain();
                            }
                        }
                    }
                    break;
                case HANDLE_EXAMINE_CODE:
                    // Uses the same 1600 ms delay that initAndStart uses when no splash is
                    // configured.
                    handler.sendEmptyMessageDelayed(HANDLE_HIDE_JUMP_BUTTON, 1600);
                    break;
                case HANDLE_INIT_OPEN_KK:
                    // Posted by onActivityResult when the verification screen comes back without
                    // RESULT_OK, so the user still reaches the main screen.
                    enterMain();
                    break;
            }
        }
    };
    private View jumpBtnLayout;
    private TextView jumpBtn;
    /**
     * Read from the launch intent and forwarded to MainActivity only together with notifyInfo.
     */
    private boolean networkTip;
    private View backImageRoot;
    private ImageView backImageSplash;
    private TextureVideoPlayer videoPlayer;
    private ImageView loadingImage;
    private Dialog loadingDialog;
    /**
     * Set from the 'mesObject' extra. When it is non-null, gotoMainActivity also forwards
     * networkTip and enterFrom.
     */
    private NotifyInfo notifyInfo;
    private String enterFrom;
    private Bitmap backgroundBitmap;
    /**
     * Id returned by HttpMessageDump.addCallback. Null means not registered, and onDestroy uses
     * the id to unregister.
     */
    private String messageDumpId;

    /**
     * Process-wide flag. It is true from onCreate until onDestroy, and a second Loading created in
     * that window finishes at once.
     */
    public static boolean isLaunched = false;


    /**
     * Only hides the skip container. Navigation is done by the HIDE_JUMP_BUTTON message, not here.
     */
    private int hideJumpButton() {
        jumpBtnLayout.setVisibility(View.GONE);
        return 0;
    }

    private void checkPermissions() {
        requestStoragePermission();
    }

    private void onSkipClick(View v) {
        // 输出用户点击跳过日志
        MeshowUtilActionEvent.postSimple("1", "102");
        // Removing the queued delayed message before sending an immediate one leaves a single jump
        // pending. hasJumped would ignore a duplicate anyway.
        handler.removeMessages(HANDLE_HIDE_JUMP_BUTTON);
        handler.sendEmptyMessage(HANDLE_HIDE_JUMP_BUTTON);
    }

    /**
     * Runs as the callback of GetUserTeenagerModeInfoReq. The skip button is hidden only when the
     * server reports the mode as off. A failed response or a null value leaves the button showing.
     */
    private void onTeenagerModeResult(ObjectValueParser<UserTeenagerModeInfo> respParser) throws Exception {
        if (respParser.isSuccess()) {
            UserTeenagerModeInfo info = respParser.getValue();
            if (info != null) {
                if (info.isEnable) {// 后台返回开启，维持现状
                } else { // 后台返回关闭，直接隐藏“跳过”按钮
                    hideJumpButton();
                }
            }
        }
    }

    /**
     * Called from initAndStart, so these values are in place before the queued jump forwards them.
     * A missing 'mesObject' extra leaves notifyInfo null.
     */
    private void readIntentExtras() {
        Intent lIntent = getIntent();
        networkTip = lIntent.getBooleanExtra("networkTip", false);
        Serializable lNotifyInfo = lIntent.getSerializableExtra("mesObject");
        if (lNotifyInfo != null) {
            notifyInfo = ((NotifyInfo) lNotifyInfo);
        }
        enterFrom = lIntent.getStringExtra("enterFrom");
    }

    /**
     * Writes each android.os.Build field under the 'build' tag. initAndStart calls this only in
     * debug configuration and only when a network is present.
     */
    private void logDeviceBuildInfo() {
        Log.logHttpReturn("build", "BOARD:" + Build.BOARD);
        Log.logHttpReturn("build", "BOOTLOADER:" + Build.BOOTLOADER);
        Log.logHttpReturn("build", "BRAND:" + Build.BRAND);
        Log.logHttpReturn("build", "CPU_ABI:" + Build.CPU_ABI);
        Log.logHttpReturn("build", "CPU_ABI2:" + Build.CPU_ABI2);
        Log.logHttpReturn("build", "DEVICE:" + Build.DEVICE);
        Log.logHttpReturn("build", "DISPLAY:" + Build.DISPLAY);
        Log.logHttpReturn("build", "FINGERPRINT:" + Build.FINGERPRINT);
        Log.logHttpReturn("build", "HARDWARE:" + Build.HARDWARE);
        Log.logHttpReturn("build", "HOST:" + Build.HOST);
        Log.logHttpReturn("build", "ID:" + Build.ID);
        Log.logHttpReturn("build", "MANUFACTURER:" + Build.MANUFACTURER);
        Log.logHttpReturn("build", "MODEL:" + Build.MODEL);
        Log.logHttpReturn("build", "PRODUCT:" + Build.PRODUCT);
        Log.logHttpReturn("build", "TAGS:" + Build.TAGS);
        Log.logHttpReturn("build", "TIME:" + Build.TIME);
        Log.logHttpReturn("build", "TYPE:" + Build.TYPE);
        Log.logHttpReturn("build", "UNKNOWN:" + Build.UNKNOWN);
        Log.logHttpReturn("build", "USER:" + Build.USER);

        Log.logHttpReturn("build", "VERSION.CODENAME:" + Build.VERSION.CODENAME);
        Log.logHttpReturn("build", "VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);
        Log.logHttpReturn("build", "VERSION.RELEASE:" + Build.VERSION.RELEASE);
        Log.logHttpReturn("build", "VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
    }

    private void startLoading() {
        initAndStart(true);
    }

    private void doLogin() {
        // Marks the user as logged out until a login response with result code 0 clears the flag
        // in onResult.
        MeshowSetting.getInstance().setLoggedOut(true);
        String visitorId = KKSpUtil.getSp().getString(KKDefine.ConfigKey.visitorIdKey, null);
        boolean hasVisitorId = !TextUtils.isEmpty(visitorId);

        boolean isVisitor = MeshowSetting.getInstance().isVisitor(); // 是否是游客模式
        if (isVisitor) { // 游客模式下进行登录
            // With a stored visitor id, guest login is sent directly. Without one,
            // GetMobileGuestUserReq goes first, and its response (case 40000016 in onResult)
            // submits GuestLoginReq.
            if (hasVisitorId) {
                HttpTaskManager.getInstance().submit(new GuestLoginReq());

                // Sent only while hasSendPhoneInfo() is false. The two senders in onResult use the
                // same guard.
                if (!MeshowSetting.getInstance().hasSendPhoneInfo()) {
                    Log.logDoTaskMsgIn(TAG, "sendDeviceInfo GuestLoginReq");
                    HttpTaskManager.getInstance().submit(new SendDeviceInfoReq(DeviceInfo.getInstance()));
                }
                // 在 crash 统计中记录 visitorId
                CrashReport.setUserId("visitor:" + visitorId);

            } else {
                HttpTaskManager.getInstance().submit(new GetMobileGuestUserReq());
            }
        }


        // Visitors outside teenager mode get home data preloaded and the skip button hidden at
        // once. Visitors in teenager mode keep the button.
        if (isVisitor) {
            //游客模式不获取青少年模式
            if (!TeenagerManager.isTeenagerMode()) {
                RecommendV2Model.preloadHomeData();
                hideJumpButton();
            }
        } else {
            // An open-platform value of -1 selects login with the stored token. Any other value
            // logs in again through that platform with the saved uid, union id and QQ token.
            if (MeshowSetting.getInstance().getOpenPlatform() != -1) {
                LoginManager.getInstance().loginAndNotify(MeshowSetting.getInstance().getOpenPlatform(), MeshowSetting.getInstance().getUid(), MeshowSetting.getInstance().getWeChatUnionId(), MeshowSetting.getInstance().getQQToken());
                Log.logDoTaskMsgIn(TAG, "openPlatformLogin");
            } else {
                LoginManager.getInstance().loginByStoredToken(MeshowSetting.getInstance().getUP());
                Log.logDoTaskMsgIn(TAG, "SAFE_LOGIN");
            }
        }
    }

    /**
     * Positive button of the blacklist dialog. onResult has already removed both jump messages, so
     * the user continues from here. enterMain runs before logout4 clears the stored user data.
     */
    private void onBlacklistDialogConfirm(KKDialog dialog) {
        enterMain();
        // 黑名单用户，不需要有如下用户信息，直接清理
        MeshowSetting.getInstance().logout4();
    }

    private void gotoMainActivity() {
        // Clearing first-launch means later launches no longer skip the account-saving and
        // blacklist handling in onResult.
        MeshowSetting.getInstance().setIsFirstLaunch(false);

        // 刷新列表
        if (MeshowSetting.getInstance().isVisitor()) {
            MeshowSetting.getInstance().setRefreshFlag(true);
        }

        // 展示主界面
        Intent intent = new Intent(this, MainActivity.class);
        // Brings an existing MainActivity in the task to the front instead of stacking a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (notifyInfo != null) {// 从通知栏启动的时，传递信息
            intent.putExtra("mesObject", notifyInfo);
            intent.putExtra("networkTip", networkTip);
            if (enterFrom != null) {
                intent.putExtra("enterFrom", enterFrom);
            }
        }

        intent.putExtra("from", Loading.class.getSimpleName());
        startActivity(intent);
        // Removes the launch screen from the back stack. onDestroy then resets isLaunched and
        // releases the views and the video.
        finish();
    }

    private void enterMain() {
        // Both branches end in gotoMainActivity. With reporting enabled, the extra
        // 'check_one_click' = 1 is stored on the application instance first.
        if (KKCommonApplication.getInstance().isReportEnabled()) {
            KKCommonApplication.getInstance().putExtra("check_one_click", 1);
            gotoMainActivity();
        } else {
            gotoMainActivity();
        }
    }

    /**
     * Only checks the storage permission group and does not prompt. The result is stored in
     * FileUtils. Both outcomes continue into loading and differ only in the event that is posted.
     */
    private void requestStoragePermission() {
        boolean hasStoragePermission = KKPermissions.hasPermission(this, Permission.Group.storage);
        FileUtils.setPermissionGranted(hasStoragePermission);

        if (hasStoragePermission) {
            MeshowUtilActionEvent.postParamList("1", "1000", "0", "2");
            onStoragePermissionGranted();

        } else {
            onStoragePermissionDenied();
        }
    }


    /**
     * Kept so onDestroy can call onDismiss on it.
     */
    private ServerAgreementDialog agreementDialog;

    private void showAgreementDialog() {
        // The two lambdas are the continuation paths. agreeAndContinue starts loading with isFirst
        // false. agreeAndLogin goes through the permission check and loads with isFirst true.
        // checkAgreement's result only picks which event is posted here.
        agreementDialog = new ServerAgreementDialog(this, () -> agreeAndContinue(), () -> agreeAndLogin());
        if (agreementDialog.checkAgreement()) {
            MeshowUtilActionEvent.postParamList("1", "1000", "1", "1");
        } else {
            MeshowUtilActionEvent.postParamList("1", "1000", "0", "1");
        }
    }

    private void onStoragePermissionGranted() {
        startLoading();
        MeshowUtilActionEvent.postParamList("1", "1000", "2", "3");
    }

    private void onStoragePermissionDenied() {
        FileUtils.setPermissionGranted(false);
        onStoragePermissionGranted();
        MeshowUtilActionEvent.postParamList("1", "1000", "2", "2");
    }

    private void agreeAndContinue() {
        // Mirror of agreeAndLogin. UserSignAgreementReq and setAuthEnabled receive false here, and
        // loading starts without the storage check.
        HttpTaskManager.getInstance().submit(new UserSignAgreementReq(false));
        startLoadingFlow();
        OneClickLoginManager.setAuthEnabled(Loading.this, false);
    }

    private void agreeAndLogin() {
        HttpTaskManager.getInstance().submit(new UserSignAgreementReq(true));
        checkPermissions();
        OneClickLoginManager.setAuthEnabled(Loading.this, true);
    }


    public void fetchTeenagerModeInfo() {
        // Called from onResult after a login with result code 0. The response goes to
        // onTeenagerModeResult.
        HttpTaskManager.getInstance().submit(new GetUserTeenagerModeInfoReq(parser -> onTeenagerModeResult(parser), false));
    }


    @Override
    public IActivityCallback initCallback() {
        // Hands BaseActivity the customized callback built in createCallback.
        return createCallback();
    }

    /**
     * Shared by both agreement paths. isFirst is stored as the agreed flag only if the application
     * has not started yet, and onPostInit runs only in that case.
     */
    void initAndStart(boolean isFirst) {
        if (!((MeshowApp) getApplication()).isStarted()) {
            ((MeshowApp) getApplication()).setAgreed(isFirst);
            ((MeshowApp) getApplication()).onPostInit(getApplication());
        }
        readIntentExtras();

        // getSplashType returns 0, 1 or 2. For example, a cached splash video returns 2, so the
        // jump is queued 3000 ms ahead while login proceeds.
        int splashDuration = getSplashType();
        //闪屏显示时间
        if (splashDuration == 0) {//没有信息，直接走登录流程
            handler.sendEmptyMessageDelayed(HANDLE_HIDE_JUMP_BUTTON, 1600);
        } else if (splashDuration == 1 || splashDuration == 2) {//图片或视频，走登录流程 + 间隔(3s) hide（show 3s）

            handler.sendEmptyMessageDelayed(HANDLE_HIDE_JUMP_BUTTON, 3000);
        }
        // Login requests go out after the jump timer is queued. Their responses come back through
        // onResult.
        doLogin();

        StatService.getInstance().setPageStarted(false);
        // Network type 0 shows the no-network toast and skips the rest: the debug log, the icon
        // request and the theme. The jump timer and login have already started.
        if (Util.getNetworkType2(Loading.this) == 0) {
            Util.showToastById(R.string.kk_error_no_network);
            return;
        }
        if (ReleaseConfig.isDebugEnabled()) logDeviceBuildInfo();

        // 获取中等Icon
        HttpTaskManager.getInstance().submit(new GetMiddleIconReq());

        int configTheme = AppConfig.getInstance().getConfig().getFestivalSkinVersion();
        // Festival skin versions above 3 fall back to 0. For example, 5 is stored as 0 and 3 is
        // kept.
        if (configTheme > 3) {
            configTheme = 0;
        }
        MeshowSetting.getInstance().setConfigTheme(configTheme);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the verification screen opened in onResult. Any result other than
        // RESULT_OK continues through HANDLE_INIT_OPEN_KK. On RESULT_OK nothing is posted here.
        if (requestCode == 100 && resultCode != RESULT_OK) {
            handler.sendEmptyMessage(HANDLE_INIT_OPEN_KK);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logDoTaskMsgIn(TAG, ">>123=== onCreate start MainActivity.active = "
                + MainActivity.active
                + ", Loading.isLaunched = "
                + isLaunched);
        super.onCreate(savedInstanceState);

        // An active MainActivity or a Loading that is already running ends this instance before
        // any request is sent or the layout is set.
        if (MainActivity.active || isLaunched) {
            finish();
            return;
        }
        CommonSetting.getInstance().setGrayLayout(true);
        HttpTaskManager.getInstance().submit(new OpenKKReq());
        // Stores isExamineVersion as 1 when the server's version string equals this app's version
        // code, for example "120" against code 120, and as 0 otherwise. A failed response or an
        // empty or null version stores nothing.
        HttpTaskManager.getInstance().submit(new ExamineCodeReq(resp -> {
            if (resp.isSuccess()) {
                ExamineCodeBean bean = resp.getValue();
                boolean isEnable = false;
                if (bean.getVersion() != null && !bean.getVersion().equals("")) {
                    if (String.valueOf(Util.getVersionCode()).equals(bean.getVersion())) {
                        isEnable = true;
                    } else {
                        isEnable = false;
                    }
                    KKCommonApplication.getInstance().putIntegerExtra(KKType.AppParamType.isExamineVersion, isEnable ? 1 : 0);
                }
            }
        }));
        // With a debugger attached, a toast is shown and the process exits before the layout is
        // set.
        if (DebuggerUtils.isDebuggerAttached(this)) {
            Util.showToastOnUiThread("System error!!! 556");
            System.exit(0);
            return;
        }


        // The counter stops at 100. A stored 99 becomes 100 and is saved, and from 100 on it is
        // neither incremented nor written.
        int launchIndex = KKSpUtil.getSp().getInt("app_launch_index", 0);
        if (launchIndex < 100) {// 避免无限增长
            launchIndex++;
            KKSpUtil.getSp().putInt("app_launch_index", launchIndex);
        }
        Log.logInfo(TAG, "launchIndex => " + launchIndex);

        // Measured once per process and cached in Global. A value of 0 means not yet measured.
        if (Global.windowTopInset == 0) {
            Global.windowTopInset = Util.getWindowTopInset(this);
        }

        isLaunched = true;
        // From here until onDestroy unregisters it, each result parser dispatched by
        // HttpMessageDump reaches onResult.
        messageDumpId = HttpMessageDump.getInstance().addCallback(this);
        Log.logDoTaskMsgIn(TAG, ">>123=== onCreate >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");
        setContentView(R.layout.kk_loading);

        findViewById(R.id.skip).setOnClickListener(this::onSkipClick);

        loadingImage = findViewById(R.id.loadingimage);
        jumpBtnLayout = findViewById(R.id.jump_btn_layout);
        jumpBtn = findViewById(R.id.jump_btn);
        backImageRoot = findViewById(R.id.backimage_root);
        backImageSplash = findViewById(R.id.backimagesplash);
        // Loading does not start here. It waits for one of the agreement dialog's callbacks.
        showAgreementDialog();
        // Posts the device brand and whether notifications are enabled, as "1" or "0".
        MeshowUtilActionEvent.postParamList("1", "103", Build.BRAND, (Util.areNotificationsEnabled2(this) ? "1" : "0"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.logHttpReturn("hsw", "Loading destroy");
        // Reset so a later launch passes the duplicate check in onCreate.
        isLaunched = false;

        if (agreementDialog != null) {
            agreementDialog.onDismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        UpdateManager.getInstance().onCheckComplete();
        if (handler != null) {
            // Dropping queued messages stops a pending jump from starting MainActivity after this
            // screen is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (messageDumpId != null) {
            // Unregistering stops login responses from reaching this destroyed activity.
            HttpMessageDump.getInstance().unregister(messageDumpId);
            messageDumpId = null;
        }
        loadingImage = null;
        if (backImageRoot != null) {
            backImageRoot.setVisibility(View.GONE);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (backgroundBitmap != null) {
            // Recycles the bitmap only if it is not already recycled, then drops the reference.
            if (!backgroundBitmap.isRecycled())
                backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backImageRoot = null;
        backImageSplash = null;

        FixAndroidBugUtil.clearEncryptResolver();
    }

    @Override
    protected void onPause() {
        // The video is paused before super.onPause and resumed in onResume.
        if (videoPlayer != null)
            videoPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.logDoTaskMsgIn(TAG, ">>123=== onResume >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");
        BaseActivityCallback.pageId = "1";
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        KKCommonApplication.enabled = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Acts on three groups of parser modes. Any other mode is ignored.
        switch (parser.getMode()) {
            case 10008006:
                if (parser.isSuccess()) {
                    // On success, stores the member state, the family id and the family name
                    // (through setLastLinkUrl). Only a live status of 3 also stores memberGrade as
                    // the pet version index.
                    ObjectValueParser<UserFamilyInfo> resultParser = (ObjectValueParser<UserFamilyInfo>) parser;
                    UserFamilyInfo userFamilyInfo = resultParser.getValue();
                    if (userFamilyInfo != null) {
                        MeshowSetting.getInstance().setLiveStatus(userFamilyInfo.memberState);
                        if (MeshowSetting.getInstance().getLiveStatus() == 3) {
                            MeshowSetting.getInstance().setPetVersionIndex(userFamilyInfo.memberGrade);
                        }
                        int familyId = userFamilyInfo.familyId;
                        MeshowSetting.getInstance().setFamilyId(familyId);
                        MeshowSetting.getInstance().setLastLinkUrl(userFamilyInfo.familyName);
                    }
                }
                break;
            case 40000002:
            case 40000021:
            case 40000022: {
                long resCode = parser.getResultCode();

                // Preloads home data for every response in this group before the result code is
                // examined.
                RecommendV2Model.preloadHomeData();
                AppMsgParser appMsgParser = (AppMsgParser) parser;
                // 需要身份验证，跳转验证页面
                if (resCode == 402101L && Util.isTopActivity(this)) {
                    abnormalLoginParam param = (abnormalLoginParam) appMsgParser.getData();
                    MeshowUtil.openSafeLoginForResult(this, param, 100);
                    if (handler != null) {
                        handler.removeMessages(HANDLE_HIDE_JUMP_BUTTON);
                    }

                    return;
                } else if (resCode == 0L) {
                    MeshowSetting.getInstance().setLoggedOut(false);
                    if (!MeshowSetting.getInstance().hasSendPhoneInfo()) {
                        Log.logDoTaskMsgIn(TAG, "sendDeviceInfo login");
                        HttpTaskManager.getInstance().submit(new SendDeviceInfoReq(DeviceInfo.getInstance()));
                    }
                    ApplyLiveHelper.getInstance().checkStatusNow();
                    // Sends an immediate jump only when none is queued, so while the splash timer
                    // from initAndStart is pending, the timer still decides.
                    if (videoPlayer == null) { // 如果不存在启动页视频，自动登录成功，隐藏跳过按钮
                        if (handler != null && !handler.hasMessages(HANDLE_HIDE_JUMP_BUTTON))
                            handler.sendEmptyMessage(HANDLE_HIDE_JUMP_BUTTON);
                    }
                    //校验青少年模式
                    fetchTeenagerModeInfo();
                }

                // On first launch the code-0 work above still runs. Only the account save and the
                // blacklist dialog below are skipped.
                if (MeshowSetting.getInstance().isFirstLaunch()) { // 该手机第一次登录，不处理登录成功/失败的流程
                    break;
                }
                // 判断登录结果
                if (resCode == 0L) {
                    // 如果是自己手动登录成功，则直接保存用户登录信息
                    UserLoginDBHelper.getInstance().submitAccountTask(null, CommonSetting.getInstance().getAccountName(), 0, 4);
                } else if (resCode == 1130110L) { // 注册黑名单
                    Log.logHttpReturn(TAG, " ==1122 LOGIN_PHONENUM_BLACK ");
                    // Both jump messages are removed so the dialog stays until confirmed. Back is
                    // disabled, so its positive button is the way on.
                    if (handler != null) {
                        handler.removeMessages(HANDLE_EXAMINE_CODE);
                        handler.removeMessages(HANDLE_HIDE_JUMP_BUTTON);
                    }
                    new KKDialog.Builder(this)
                            .setMessage(ErrorCode.getErrorMessage(resCode))
                            .setPositiveButton(R.string.kk_s_i_know, this::onBlacklistDialogConfirm)
                            .setHideNeutralButton()
                            .create2().show();
                }
            }
            break;
            case 40000016: {
                // A null value or a userId of 0 or less does nothing, so no guest login is started
                // from this path.
                MobileGuestUser guestUser = ((ObjectValueParser<MobileGuestUser>) parser).getValue();
                if (guestUser != null) {
                    if (guestUser.userId > 0) {
                        Log.logDoTaskMsgIn(TAG, "get userId =" + guestUser.userId);
                        if (!MeshowSetting.getInstance().hasSendPhoneInfo()) {
                            Log.logDoTaskMsgIn(TAG, "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                            HttpTaskManager.getInstance().submit(new SendDeviceInfoReq(DeviceInfo.getInstance()));
                        }
                        Log.logDoTaskMsgIn(TAG, "GuestLogin (Loading) onResponse");
                        HttpTaskManager.getInstance().submit(new GuestLoginReq());
                        // The service lookup can return null, and the client id is sent only when
                        // a service is found.
                        KKService kkService = ((KKService) Router.getInstance().getService(KKService.class.getSimpleName()));
                        if (kkService != null) {
                            kkService.sendClientId(CommonSetting.getInstance().getClientId());
                        }
                        // The server's area is adopted only when the user has not picked one and
                        // it differs from the stored id. In this branch the IP city id is stored
                        // in every case.
                        if (!MeshowSetting.getInstance().isAreaSelected() && guestUser.area != MeshowSetting.getInstance().getAreaId()) {
                            MeshowSetting.getInstance().setAreaId(guestUser.area);
                        }
                        MeshowSetting.getInstance().setIpCityId(guestUser.city);
                    }
                }
            }
            break;
        }
    }

    /**
     * Entry from agreeAndContinue. It passes false as the agreed flag for the application's first
     * initialization.
     */
    void startLoadingFlow() {
        initAndStart(false);
    }

    static class LoadingJump {
        String label;
        String target;
    }

    //判断是否开启欢迎页
    //0 关闭
    //1 展示图片
    //2 展示视频
    public int getSplashType() {
        // A disabled splash or a missing social node gives 0.
        if (MeshowSetting.getInstance().getAppConfig().splashDisabled) {
            return 0;
        }
        SplashManager.SplashNode node = MeshowSetting.getInstance().getAppConfig().getSocialSplashNode();
        if (node == null) {
            return 0;
        }
        // Video counts only when the type-2 node's file is already cached. Otherwise the new
        // splash node replaces it, and a null replacement gives 0.
        if (node.type == 2) {
            String localPath = new FileCacheManager().getVideoPath(node.splashUrl);
            if (!TextUtils.isEmpty(localPath)) {
                Log.logHttpReturn("hsw", "play video");
                return 2;
            } else {
                node = MeshowSetting.getInstance().getAppConfig().getNewSplashNode();
                if (node == null) {
                    return 0;
                }
            }
        }
        // Only an image node with a URL gives 1. For example, an uncached video with a type-1
        // fallback node that has a URL returns 1.
        return node != null && node.type == 1 && !TextUtils.isEmpty(node.splashUrl) ? 1 : 0;
    }

    //禁用返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    public BaseActivityCallback createCallback() {
        // Overrides the status bar colour step to make the status bar transparent. On Android P
        // and later, the window is also laid out into the short edges of the display cutout.
        return new BaseActivityCallback(this) {
            @Override
            protected void setStatusBarColor(Activity activity, int color) {
                StatusBarUtils.makeActivityStatusBarTransparent(activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = Loading.this.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    Loading.this.getWindow().setAttributes(lp);
                }

                // Before Lollipop, the KitKat status bar helper is applied instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarUtils.applyKitKatStatusBar(Loading.this.getWindow(), 0, true);
                }
            }

            @Override
            protected boolean isGrayModeEnabled() {
                // Gray mode is on when the config's isGrayAppHomeOnly flag is set. Otherwise the
                // base class decides.
                return AppConfig.getInstance().getConfig().isGrayAppHomeOnly() || super.isGrayModeEnabled();
            }
        };
    }
}
