/*
 * Hosts the app's main tabbed screen and acts as a central dispatcher for app-wide events. Startup
 * runs in onCreate: launcher parameters stored as application extras are consumed first, then
 * initViews picks a default tab, builds the NavigationTabManager, opens any notification target
 * and posts initBackgroundServices to run after layout. The activity registers itself with
 * HttpMessageDump, so onResult receives both network results and internal app messages, keyed by
 * mode code, and updates tabs, badges, login state and dialogs. Fields such as the current tab,
 * the pending avatar prompt and the AI recommend flag are shared between lifecycle callbacks, tab
 * changes and those results. onDestroy unregisters the callback and releases the managers created
 * during startup.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.complib.router.Router;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkai.talk.common.AIChatInfoManager;
import com.galmeto.kkai.talk.model.AIChatInfo;
import com.galmeto.kkai.talk.widget.AIProfileCardView;
import com.galmeto.kkai.ui.AiConfig;
import com.galmeto.kkai.ui.dialog.AiRecommendCardDialog;
import com.galmeto.kkai.ui.request.AiRecommendReq;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkai.ui.struct.AiRecommendInfo;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.ActivityCallbackBuilder;
import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.main.message.MessageSheetDatabase;
import com.galmeto.kkcommon.meta.MetaEngine;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.GetFreeGiftConfigParser;
import com.galmeto.kkcommon.sns.http.parser.GetNewRechargeConfigParser;
import com.galmeto.kkcommon.sns.http.parser.GetPetResParser;
import com.galmeto.kkcommon.sns.http.parser.GetRechargeConfigParser;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKeyReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDivisorInfoConfig;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDynAndMatchCountReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetNewMessageCountReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetNewUserInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSudExistGameReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserReceivePackageListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GuestLoginReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserFirstRechargeInfoReq;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.DiscoverNumInfo;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.struct.SudExistGame;
import com.galmeto.kkcommon.struct.TaskDetail;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKCrashHandler;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.RouteUtils;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.ImageCache;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkim.ImNewUserAutoSender;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.IMAutoDialogManager;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.LoginUtil;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.UserLoginDBHelper;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicFatherActivityCallback;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.http.GetMobileGuestUserReq;
import com.galmeto.meshow.http.SendDeviceInfoReq;
import com.galmeto.meshow.im.MeshowIMPushManager;
import com.galmeto.meshow.main.makefriends.ResPath;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.main.mynamecard.ProfileActivity;
import com.galmeto.meshow.main.playtogether.statistics.NewUserActStatisticsManager;
import com.galmeto.meshow.room.ChargeBannerManager;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.sns.httpparser.GameMatchParser;
import com.galmeto.meshow.room.sns.req.EditFollowPushReq;
import com.galmeto.meshow.room.sns.req.GetBoundAccountReq;
import com.galmeto.meshow.room.sns.req.GetGameMatchInfoReq;
import com.galmeto.meshow.room.sns.req.GetPropsConfigReq;
import com.galmeto.meshow.room.sns.req.GetUserFamilyReq;
import com.galmeto.meshow.room.sns.req.ViewPostersReq;
import com.galmeto.meshow.room.sns.req.WhetherRechargedReq;
import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.meshow.room.struct.UserFamilyInfo;
import com.galmeto.kkcommon.struct.UserPosters;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;
import com.galmeto.meshow.struct.MobileGuestUser;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.struct.StoryBindInfo;
import com.galmeto.meshow.struct.VersionInfo;
import com.galmeto.meshow.tab.KKFragmentTabHost;
import com.galmeto.meshow.tab.NavigationTabBar;
import com.galmeto.meshow.tab.NavigationTabManager;
import com.galmeto.meshow.util.ZUtils;
import com.galmeto.meshow.widget.StoryGuideDialog;
import com.galmeto.meshow.zmcert.ZMCertStateActivity;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lint suppression covers the two anonymous Handler fields declared further down. Results
 * reach onResult because initViews registers this instance under the alias "MainActivity".
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseFragmentActivity implements IHttpCallback<Parser>, FirstPaymentWindow.onWindowDismissListener {
    /**
     * Package-visible; when set, onDestroy releases it and clears the reference.
     */
    TaskDetail taskDetail = null;
    /**
     * Notification payload taken from the "mesObject" extra by readIntentExtras. It is null when
     * that extra is missing or is not a NotifyInfo. It decides the default tab in initViews and
     * the screen opened by handleLaunchTarget, showDynamicDetail and openTopicFromNotify.
     */
    private NotifyInfo notifyInfo;
    /**
     * Created in initBackgroundServices, which runs only after the first layout pass. Until then
     * it is null, which is why onTabChanged and onDestroy check it.
     */
    private BackPlayingManager backPlayingManager;
    /**
     * Set to true at the start of onCreate and cleared by onDestroy or startMainActivity. It is
     * static, so it reflects whichever instance changed it last.
     */
    public static boolean active = false;
    /**
     * Read from an intent extra in initViews and reset to false by the -65501 branch of onResult.
     */
    private boolean loginFailed;
    /**
     * Set by successful results in the login branches of onResult and cleared when -65501 arrives.
     */
    private boolean loginSucceeded;
    private final int defaultRoomSource = 1;
    /**
     * Comes from the "loginNumberName" extra. The next onResume shows a toast, clears the stored
     * login data once and resets this flag.
     */
    private boolean loginIdPwdWrong = false;
    /**
     * Created by retryLogin and dismissed at the top of the login-result branch of onResult, so it
     * stays visible until relogin's outcome arrives.
     */
    private CustomProgressDialog loginProgressDialog;
    /**
     * Token returned by addCallbackWithAlias. onDestroy needs it to unregister this callback, then
     * sets it back to null.
     */
    private String messageDumpToken;
    private NavigationTabManager tabManager;
    /**
     * Captured in onCreate before super runs. scheduleFriendHeadEdit uses it to build per-user
     * preference keys; other methods read the user id from CommonSetting at call time.
     */
    private long userId;
    private boolean pendingFlag = false;

    /**
     * Tag of the visible tab. initViews sets it from the default tab and onTabChanged updates it;
     * the avatar prompt, the teenager banner logic and sendCurrentTabMsg all read it.
     */
    private String currentTabId = "live";

    /**
     * Public copy that is always written together with currentTabId. The -350 branch of onResult
     * passes it to AIChatInfoManager.
     */
    public String tabId = "live";

    private boolean showNetworkTip;
    private StoryBindInfo storyBindInfo;

    /**
     * Read from the "enterFrom" extra and passed into the room intent built by openPushRoom.
     */
    private String enterFrom;
    /**
     * Time of the last press that showed the quit toast. It starts at 0, so the first press always
     * shows the toast because now - 0 is at least 2000.
     */
    private long lastBackPressTime;
    private AudioBackPlayUiManager audioBackPlayUiManager;
    /**
     * Last type received in the -65419 branch. It starts at 1, so only a change from 0 to 1 or 2
     * can trigger checkExistingGame.
     */
    private int lastStatus = 1;

    private FrameLayout tabContentLayout;
    private RelativeLayout rootView;
    private View teenagerModeView;
    /**
     * Stays false until the first checkProtectMode call, so only that call passes true and every
     * later call passes false.
     */
    private boolean protectBabyInitialized = false;
    /**
     * Lets onResume skip the room and protection checks the first time, because onCreate already
     * ran them.
     */
    boolean firstResume = true;
    /**
     * The game-room dialog currently open. While it is showing, checkExistingGame returns early;
     * its dismiss listener clears this field.
     */
    private Dialog gameRoomDialog;
    /**
     * When true, checkExistingGame returns immediately without sending a request.
     */
    private boolean skipGameCheck;
    private boolean setupDone = false;

    private NewUserActStatisticsManager newUserActStatisticsManager;

    /**
     * Screens built on this callback use gray mode when the config limits gray mode to the home
     * screen, or when the base callback already enables it.
     */
    @Override
    public IActivityCallback createActivityCallback() {
        ActivityCallbackBuilder builder = new ActivityCallbackBuilder();
        builder.setSecondCallback(new DynamicFatherActivityCallback(this) {
            @Override
            protected boolean isGrayModeEnabled() {
                return AppConfig.getInstance().getConfig().isGrayAppHomeOnly() || super.isGrayModeEnabled();
            }
        });
        return builder.build();
    }

    /**
     * Transparent status bar with dark icons, so the screen content draws behind it.
     */
    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setTransparent(true).setDarkFont(true);
    }

    /**
     * Results with code 10103 go to Util.qqShareListener and results with 10104 go to
     * Util.qzoneShareListener. Both checks are separate if statements; any other code is handled
     * by super alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qqShareListener);
        }

        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qzoneShareListener);
        }
    }

    /**
     * Two presses within 2000 ms leave the app. For example, a press at 10000 ms shows the toast
     * and stores 10000; a second press at 11500 ms gives a gap of 1500, which is under 2000, so
     * the app exits. A press at 12500 ms would instead show the toast again.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime >= 2000) {
            Util.showToastOnUiThread(getString(R.string.quit_again_toast));
            lastBackPressTime = now;
            return;
        }
        MeshowUtilActionEvent.insertNormalPage(this, "41", "97");
        // While MetaEngine is visible, the task is moved to the back and its activities stay
        // alive. Otherwise every activity is finished.
        if (MetaEngine.getInstance().isVisible()) {
            moveTaskToBack(true);
        } else {
            KKCommonApplication.getInstance().finishAllActivities();
            finishAffinity();
        }
    }

    /**
     * The steps run in a fixed order. Launcher extras are consumed and any jump starts before the
     * base class builds the screen. userId and active are set before super, and initViews runs
     * after it so the base setup is done before the content is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        handleAppParamJump();

        if (KKCommonApplication.getInstance().isReportEnabled() && MeshowSetting.getInstance().isAvailable()) {
            PushManager.getInstance().initialize(this.getApplicationContext());
        }
        userId = CommonSetting.getInstance().getUserId();
        active = true;

        super.onCreate(savedInstanceState);
        initViews();
        openNewUserGuideRoom();

        ProtectBabyManager.getInstance().prepareMateInfo();

        //检测是否需要一键登录
        if (KKCommonApplication.getInstance().removeExtra("check_one_click") != null) {
            UserLogin.startLogin(this);
        } else {
            ProtectBabyManager.getInstance().checkProtectMode(!protectBabyInitialized);
            protectBabyInitialized = true;
        }
        // Adds one to the per-user counter on every launch. The -65501 branch of onResult adds one
        // again after login.
        countMakeFriendsSign();
    }

    /**
     * Each removeExtra call consumes its value, so a launcher parameter is acted on only once. The
     * first match wins, in this order: push notification, router URI, room, IM chat, web view,
     * loading jump, auto room. The return value is true when something was opened.
     */
    private boolean handleAppParamJump() {
        // 处理push推送逻辑
        NotifyInfo pushNotify = (NotifyInfo) KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.launcherPush);
        if (pushNotify != null) {
            TransActivity.dispatchNotify(this, pushNotify, null);
            return true;
        }
        // 处理url拉起逻辑
        String uri = (String) KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.launcherRouter);
        if (!TextUtils.isEmpty(uri)) {
            UIRouter.getInstance().openUri(this, uri, null);
            return true;
        }
        // 处理进直播间
        HashMap<String, Object> inroom = (HashMap<String, Object>) KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.launcherInroom);
        if (inroom != null) {
            // The map must hold a Long under "roomId" for this cast to work.
            UrlChecker.INSTANCE.open(UrlChecker.INSTANCE.buildRoomUrl((Long) inroom.get("roomId")));
            return true;
        }
        // 处理进聊天界面
        HashMap<String, Object> imDetail = (HashMap<String, Object>) KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.launcherImdetail);
        if (imDetail != null) {
            IMDetailUtil.openChatById(this, (Long) imDetail.get("from"), IMDetailUtilKt.getTypeSix());
            return true;
        }
        // 处理webview
        HashMap<String, Object> webview = (HashMap<String, Object>) KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.launcherWebview);
        // A web view entry with an empty "url" does not count as handled, so the checks below
        // still run.
        if (webview != null && handleUrlJump((String) webview.get("url"), (String) webview.get("title"))) {
            return true;
        }

        Object loadingJump = KKCommonApplication.getInstance().removeExtra("loading_jump");
        if (loadingJump != null) {
            Loading.LoadingJump jump = (Loading.LoadingJump) loadingJump;
            // The jump's label is passed as the URL and its target as the title.
            if (handleUrlJump(jump.label, jump.target)) {
                return true;
            }
        }

        if (openRoomFromAppParam()) return true;

        // Reached only when none of the targets above matched. The certification screen opens 2000
        // ms later through delayHandler, and onDestroy cancels it if the activity is destroyed
        // first.
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getZmBizNo())) {
            delayHandler.postDelayed(MainActivity.this::openZmCertState, 2000);
        }

        return false;
    }

    private void openZmCertState() {
        startActivity(new Intent(this, ZMCertStateActivity.class));
    }

    /**
     * Consumes the autoInRoom extra. showRoomProtectBabyDialog is set to "1" before the room
     * opens. onResume also calls this method; when it returns true there, the protection-mode
     * check is skipped.
     */
    private boolean openRoomFromAppParam() {
        // 处理进入直播间
        RoomNode roomNode = (RoomNode) KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.autoInRoom);
        if (roomNode != null) {
            KKCommonApplication.getInstance().putExtra(KKType.AppParamType.showRoomProtectBabyDialog, "1");
            Util.openRoom(this, roomNode.userId, roomNode.roomId, roomNode.roomSource, roomNode.streamType, null);
            return true;
        }
        return false;
    }

    /**
     * Returns true for any non-empty URL, whichever callback UrlChecker chooses. Each outcome
     * posts an event with the parameter "1" for a live user, "3" for a plain URL and "2" for a
     * user who is not live.
     */
    private boolean handleUrlJump(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            UrlChecker.INSTANCE.handleUrl(url, new UrlChecker.UrlCheckerListener() {
                @Override
                public void onUserLive(long userId, int roomSource, int type) {
                    MeshowUtilActionEvent.postParams("1", "101", "param", "1");
                    // A live user's id is used as both the user id and the room id.
                    Util.openRoom(MainActivity.this, userId, userId, roomSource, type, EnterFromManager.FromItem.Loading_Acvitivy.buildName());
                }

                @Override
                public void onUrl(String url) {
                    MeshowUtilActionEvent.postParams("1", "101", "param", "3");

                    new WebViewBuilder()
                            .setContext(MainActivity.this)
                            .setUrl(url)
                            .setTitle(title)
                            .open();
                }

                @Override
                public void onNotLive(long userId) {
                    MeshowUtilActionEvent.postParams("1", "101", "param", "2");
                    Util.openUserProfile(MainActivity.this, userId, false, false, "", true);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Runs once, after the first layout pass. The two playback managers are created here, which is
     * why other methods check them for null. The receivers registered here are unregistered in
     * onDestroy. The crash handler is installed only in preview builds.
     */
    private void initBackgroundServices() {
        // Sends an async message with code -65482 to the handler registered as "TransReceiver".
        HttpMessageDump.getInstance().sendAsync("TransReceiver", -65482);
        this.backPlayingManager = new BackPlayingManager(this);
        this.audioBackPlayUiManager = new AudioBackPlayUiManager(this, this.rootView);
        // 除法规则
        HttpTaskManager.getInstance().submit(new GetDivisorInfoConfig());
        // Depending on the login state, this sends device info or requests a guest user, then
        // loads the new-user configs.
        loadStartupConfigs();
        refreshUserData(true);

        if (ReleaseConfig.isPreviewBuild) {
            KKCrashHandler.getInstance().init(this);
        }
        ReceiveRegister.register(this);

        checkNotifyPermissionTime();

        Util.requestGiftConfig();

        HttpTaskManager.getInstance().submit(new GetPropsConfigReq(101, 0));
        STBeautyConfig.getInstance().loadConfig();
        IMAutoDialogManager.registerMessageFilters();

        // The same check also runs after login (-65501) and when -65419 reports a status change
        // from 0.
        checkExistingGame();

        AIChatInfoManager.Companion.getInstance().fetchConfig();
    }

    /**
     * rootView.post delays the heavy startup work until the view is attached and onCreate has
     * returned, so the first frame is not held up.
     */
    private void scheduleBackgroundInit() {
        rootView.post(this::initBackgroundServices);
    }

    /**
     * A notification target takes priority. The stored "LaunchUri" is used only when there is no
     * notification and KKCommonApplication.enabled is false. initViews calls this on create and
     * onNewIntent calls it for each new intent.
     */
    private void handleLaunchTarget() {
        // 处理进入直播间
        String uri = ConfigMapDatabase.getInstance().getString("LaunchUri");
        Log.logVerbose("MainActivity", ">>>>>>>>>gotoActivity KKCommonApplication.recycleBySystem = " + KKCommonApplication.enabled);

        int type = 0;
        // 进入指定页面
        if (notifyInfo != null) {
            String msType = notifyInfo.type;
            Log.logVerbose("MainActivity", "gotoActivity , msType: " + msType);
            // A notification without a type opens nothing, and the stored URI is not checked
            // either.
            if (TextUtils.isEmpty(msType)) {
                return;
            }

            if (msType.equals("activity")) {
                // 前往活动链接，跳转到webView
                new WebViewBuilder()
                        .setContext(this)
                        .setUrl(notifyInfo.url)
                        .setTitle(getString(R.string.activity_notify))
                        .open();

                MeshowUtilActionEvent.postParams("96", "9601", "actId", notifyInfo.actId);
            } else if (msType.equals("private")) {
                if (null != tabManager) {
                    tabManager.selectTab("news");
                }
            } else if (msType.equals("playing") || msType.equals("new")
                    || msType.equals("star") || msType.equals("peer")) {
                // 进入直播间
                openPushRoom();
            } else if (TextUtils.equals(notifyInfo.type, "immsg")) {
                IMDetailUtil.openChatById(this, notifyInfo.imFrom, IMDetailUtilKt.getTypeSix());
            } else if (notifyInfo.type.equals("dynamic")) {
                showDynamicDetail();
            } else if (notifyInfo.type.equals("topic")) {
                openTopicFromNotify();
            } else if (msType.equalsIgnoreCase("bindBack")) {
                // 绑定回调
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
            } else if (msType.equalsIgnoreCase("resetPw")) {
            }


        } else if (!TextUtils.isEmpty(uri) && !KKCommonApplication.enabled) {
            Log.logVerbose("MainActivity", ">>>>>>>>>Global.uri = " + uri);
            // The URI is removed before it is parsed, so a malformed value cannot be replayed on
            // the next launch.
            ConfigMapDatabase.getInstance().remove("LaunchUri");
            Uri u = Uri.parse(uri);
            String sType = u.getQueryParameter("type");
            if (!TextUtils.isEmpty(sType)) {
                // A "type" value that is not a number stops all handling of this URI.
                try {
                    type = Integer.parseInt(sType);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            String sRoomId = u.getQueryParameter("roomId");
            String murl = u.getQueryParameter("url");

            // 进入直播间
            if (type == 1 || !TextUtils.isEmpty(sRoomId)) {
                long roomid = 0;
                int roomSource = 1;
                int streamType = 2;
                try {
                    roomid = Long.parseLong(sRoomId);
                    String roomSourceStr = u.getQueryParameter("roomSource");
                    String streamTypeStr = u.getQueryParameter("screenType");

                    roomSource = Integer.parseInt(roomSourceStr);
                    streamType = Integer.parseInt(streamTypeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens nothing when "roomId" is missing or does not parse, because roomid then
                // stays 0.
                if (roomid > 0) {
                    Log.logVerbose("MainActivity", ">>>>>>>>>roomId openRoom = " + roomid);
                    Util.openRoom(this, roomid, roomid, KKType.RoomSourceType.normalizeSource(roomSource), KKType.StreamType.normalizeStreamType(streamType), null);
                }
            }
            // 进入webview
            else if (type == 2 || !TextUtils.isEmpty(murl)) {
                new WebViewBuilder()
                        .setContext(this)
                        .setUrl(murl)
                        .open();
            }
        }
    }

    /**
     * 去直播间
     */
    private void openPushRoom() {
        // The room id is taken from notifyInfo.userId. Global.lastRoomId changes the launch: 0
        // adds no flag and leaves it unchanged, the same room adds REORDER_TO_FRONT, and a
        // different room adds SINGLE_TOP and stores the new id. For example, last 0 and push 55
        // gives no flag; last 55 and push 55 reorders; last 55 and push 77 uses single top and
        // stores 77.
        if (notifyInfo != null) {
            long roomId = notifyInfo.userId;
            if (roomId <= 0) {
                Log.logError("MainActivity", "push message has an error no roomid");
                return;
            }

            try {
                // Only the "playing" type sets pushSource to 1; "new", "star" and "peer" set 2.
                Global.pushSource = notifyInfo.type.equals("playing") ? 1 : 2;

                Intent intent = Util.buildRoomIntent(this, roomId, roomId, notifyInfo.roomSource, notifyInfo.streamType, enterFrom);

                long roomIdInMem = Global.lastRoomId;
                if (roomIdInMem != 0) {
                    if (roomIdInMem == roomId) {
                        Global.lastRoomId = roomId;
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Global.lastRoomId = roomId;
                    }
                }

                Util.startIntent(this, intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when the launching intent carries "newUserGuideRoom". pushSource and
     * RoomDataCollection.enterSource are set before the intent is built. The "fromGuide" extra
     * lets the room screen tell this entry apart from others.
     */
    private void openNewUserGuideRoom() {
        if (getIntent().getSerializableExtra("newUserGuideRoom") == null) {
            return;
        }
        RoomNode guideRoom = (RoomNode) getIntent().getSerializableExtra("newUserGuideRoom");
        Global.pushSource = 14;
        RoomDataCollection.enterSource = 0;
        try {
            Intent intent = Util.buildRoomIntent(this, guideRoom.userId, guideRoom.roomId,
                    guideRoom.roomSource, guideRoom.streamType, guideRoom.enterFrom);
            intent.putExtra("fromGuide", true);
            Util.startRoomIntent(this, intent, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at startup for actor users and again after each login. The result goes to
     * switchToMeIfPosterPending, which may put a badge on the "me" tab.
     */
    private void loadPosters() {
        HttpTaskManager.getInstance().submit(
                new ViewPostersReq(this, objectValueParser -> {
                    switchToMeIfPosterPending(objectValueParser);
                })
        );
    }

    /**
     * Handles no messages itself and is only used for postDelayed runnables such as
     * openZmCertState. onDestroy clears everything queued on it.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. The 50006102 branch posts its count updates here. Cases 10 and 11 match
     * visitorMsgWhat and msgCountWhat; 2008 and 10091 are forwarded to HttpMessageDump.sendNow.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // Visitors get both the message count and the IM count reset to 0.
                    MeshowSetting.getInstance().setNewMessageCount(0);
                    MeshowSetting.getInstance().setImNewMessageCount(0, false);
                    break;
                case 11:
                    MeshowSetting.getInstance().setNewMessageCount(msg.arg1);
                    break;
                case 2008:
                    HttpMessageDump.getInstance().sendNow(2008);
                    break;
                case 10091:
                    HttpMessageDump.getInstance().sendNow(10091);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These two values must stay equal to cases 10 and 11 in messageHandler.
     */
    private final int visitorMsgWhat = 10;
    /**
     * Set by checkFriendHeadEdit when the avatar prompt cannot be shown yet.
     * showFriendHeadEditIfPending shows the prompt and clears the flag on the next tab change or
     * resume away from "live". It is static, so it outlives this instance.
     */
    public static boolean friendHeadEditPending = false;
    private final int msgCountWhat = 11;
    /**
     * Opens the teenager settings route when the banner is tapped.
     */
    private void onTeenagerModeClick(View view) {
        UIRouter.getInstance().openUri(this, "KKComp://common/teenagerSetting", null);
    }

    /**
     * Builds the screen and starts startup work. The callback is registered first so that every
     * request submitted further down can deliver its result to onResult.
     */
    private void initViews() {
        messageDumpToken = HttpMessageDump.getInstance().addCallbackWithAlias(this, "MainActivity");
        loginFailed = getIntent().getBooleanExtra("com.galmeto.meshow.main.MainActivity.LoginFailed", false);
        loginIdPwdWrong = getIntent().getBooleanExtra("loginNumberName", false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 先读取 extras，这样tab加载前才知道来源
        readIntentExtras(getIntent());
        setContentView(R.layout.kk_main2);
        this.tabContentLayout = findViewById(R.id.realtabcontent);
        rootView = findViewById(R.id.main_activity_root_view);
        // Posted because the root view has no height until it has been laid out.
        rootView.post(this::saveRootHeight);

        teenagerModeView = findViewById(R.id.teenager_mode);
        // The banner is as tall as the status bar plus 48 dp, with top padding equal to the status
        // bar height, so its content sits just below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) teenagerModeView.getLayoutParams();
        layoutParams.height = Global.statusBarHeight + Util.dpToPx2(48f);
        teenagerModeView.setLayoutParams(layoutParams);
        teenagerModeView.setPadding(0, Global.statusBarHeight, 0, 0);
        teenagerModeView.setOnClickListener(MainActivity.this::onTeenagerModeClick);
        showTeenagerModeIfNeeded();

        // The channel comes from the serviceChannel extra and falls back to the source code parsed
        // as an int.
        boolean isFriendTabOpen = AppConfig.getInstance().getConfig()
                .isSocialChannel(KKCommonApplication.getInstance()
                        .getIntegerOr(KKType.AppParamType.serviceChannel,
                                Integer.parseInt(CommonSetting.getInstance().getSourceCode())));

        // True when the user registered after the configured socialRegisterTime.
        boolean beforeConfig = CommonSetting.getInstance().getRegisterTime() > AppConfig.getInstance().getConfig().socialRegisterTime;

        // The default tab is "live", or "ehlive" in teenager mode. "friend" overrides both when
        // the social channel is open and the user is a visitor or registered after the cutoff.
        // Otherwise a "dynamic" or "topic" notification picks "dis". Example: teenager mode with
        // an open social channel for a visitor still gives "friend".
        String defaultTab = "live";
        if (TeenagerManager.isTeenagerMode()) {
            defaultTab = "ehlive";
        }

        if (isFriendTabOpen && (CommonSetting.getInstance().isVisitor() || beforeConfig)) {
            defaultTab = "friend";
        } else {
            if (notifyInfo != null && (TextUtils.equals(notifyInfo.type, "dynamic") || TextUtils.equals(notifyInfo.type, "topic"))) {
                defaultTab = "dis";
            }
        }

        // All three copies of the tab id start the same, so code that reads any of them sees the
        // same tab before the first tab change.
        currentTabId = defaultTab;
        tabId = defaultTab;
        Global.currentTab = defaultTab;

        View line = findViewById(R.id.line);
        tabManager = new NavigationTabManager(
                this,
                (KKFragmentTabHost) findViewById(android.R.id.tabhost),
                (NavigationTabBar) findViewById(R.id.tablayout),
                findViewById(R.id.navigation_bar_bg),
                findViewById(R.id.nav_shadow),
                line,
                defaultTab
        );
        tabManager.setOnTabChangedListener(this::onTabChanged);
        tabManager.setTabReClickListener(this::sendCurrentTabMsg);

        newUserActStatisticsManager = new NewUserActStatisticsManager();

        // Runs after tabManager exists, so the "private" notification type can select the "news"
        // tab.
        handleLaunchTarget();

        // Shows the stored unread count on the "news" badge before any fresh count arrives.
        tabManager.showTabFlag("news", MeshowSetting.getInstance().getNewMessageCount());

        if (MeshowSetting.getInstance().isActorUser()) {
            loadPosters();
        }
        emptyHook();
        loadPetResConfig();

        ChargeBannerManager.fetchBanner();

        // A paused download resumes first, then a version check starts. The 10007002 branch of
        // onResult passes version results to UpdateManager.
        UpdateManager.getInstance().resumePendingDownload(this);
        UpdateManager.getInstance().checkVersion(false, this);

        AIChatInfoManager.Companion.getInstance().setProfileCardView((AIProfileCardView) findViewById(R.id.ai_talk_card_view));

        scheduleBackgroundInit();

        scheduleFriendHeadEdit(isFriendTabOpen, beforeConfig);
    }

    /**
     * The keys are per user. The prompt is scheduled only for a non-visitor with a sex set and no
     * avatar, shown fewer than 3 times and not already shown today. The delay is avatarModifyGuide
     * seconds; for example, 5 gives 5000 ms. The conditions are checked again after the delay
     * because the user may add an avatar or log out in the meantime.
     */
    private void scheduleFriendHeadEdit(boolean isFriendTabOpen, boolean beforeConfig) {
        String keyShowNum = "friendHeadEditShowNum" + userId;
        String keySameTime = "friendHeadEditSameTime" + userId;

        if (isFriendTabOpen
                && beforeConfig
                && !CommonSetting.getInstance().isVisitor()
                && CommonSetting.getInstance().getSex() != 0
                && TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())
                && KKSpUtil.getSp().getInt(keyShowNum, 0) < 3
                && !ZUtils.INSTANCE.isSameDay(KKSpUtil.getSp().getLong(keySameTime, 0))) {

            rootView.postDelayed(
                    () -> {
                        if (isFriendTabOpen
                                && beforeConfig
                                && !CommonSetting.getInstance().isVisitor()
                                && CommonSetting.getInstance().getSex() != 0
                                && TextUtils.isEmpty(CommonSetting.getInstance().getAvatarUrl())
                                && KKSpUtil.getSp().getInt(keyShowNum, 0) < 3
                                && !ZUtils.INSTANCE.isSameDay(KKSpUtil.getSp().getLong(keySameTime, 0))) {

                            // The top activity decides whether the prompt shows now or is marked
                            // pending.
                            KKCommonApplication.getInstance().getTopActivity(activity -> checkFriendHeadEdit(keyShowNum, activity));
                        }
                    },
                    AppConfig.getInstance().getConfig().avatarModifyGuide * 1000L
            );
        }
    }

    /**
     * Visitors never get the AI recommendation. The flag stops a second request while a card is
     * already showing.
     */
    private void showAiRecommendIfAllowed() {
        if (!CommonSetting.getInstance().isVisitor()) {
            if (aiRecommendShown) return;
            KKCommonApplication.getInstance().getTopRunningActivity(this::requestAiRecommend);
        }
    }

    /**
     * Each guard prevents a duplicate dialog or a pointless request: no token, checks switched
     * off, or a game dialog already showing.
     */
    private void checkExistingGame() {
        if (MeshowSetting.getInstance().getToken() == null) return;
        if (skipGameCheck) return;
        if (gameRoomDialog != null && gameRoomDialog.isShowing()) return;

        HttpTaskManager.getInstance().submit(new GetSudExistGameReq(this, CommonSetting.getInstance().getUserId(),
                new IHttpCallback<ObjectValueParser<CommonBean<SudExistGame>>>() {

                    // Posting to the top activity's decor view builds the dialog on that
                    // activity's window from its UI thread.
                    private void postGameDialog(SudExistGame value, Activity top) {
                        top.getWindow().getDecorView().post(() -> showGameDialog(top, value));
                    }

                    private void onGameDialogDismissed(DialogInterface dialog) {
                        gameRoomDialog = null;
                    }

                    private void showGameDialog(Activity top, SudExistGame value) {
                        // The dialog cannot be cancelled, so the user has to choose a button. Its
                        // dismiss listener clears gameRoomDialog so a later check can show it
                        // again.
                        gameRoomDialog = new KKDialog.Builder(top)
                                .setTitle(R.string.eh_has_game_room_tip)
                                .setHideNeutralButton()
                                .setCancelable(false)
                                .setPositiveButton(R.string.eh_enter_room, dialog -> {
                                    UrlChecker.INSTANCE.open(value.gameRoomJumpUrl);
                                })
                                .setOnDismissListener(dialog -> onGameDialogDismissed(dialog))
                                .create2();
                        gameRoomDialog.show();
                    }

                    @Override
                    public void onResult(ObjectValueParser<CommonBean<SudExistGame>> result) throws Exception {
                        // A dialog appears only when the request succeeded, the payload and data
                        // are present, and existGame equals 1.
                        if (result.isSuccess()) {
                            if (result.getValue() != null && result.getValue().getData() != null) {
                                SudExistGame value = result.getValue().getData();
                                if (value.existGame == 1) {
                                    // 存在游戏
                                    KKCommonApplication.getInstance().getTopRunningActivity(top -> postGameDialog(value, top));
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Visitors are skipped. The per-user counter is pre-incremented and stored, so an absent value
     * of 0 becomes 1 on the first call.
     */
    private void countMakeFriendsSign() {
        // 交友任务
        if (!MeshowSetting.getInstance().isVisitor()) {
            String todayStartTimeKey = "MakeFriendsSignStartTimeKey" + CommonSetting.getInstance().getUserId();
            int signOnLine = KKSpUtil.getSp().getInt(todayStartTimeKey, 0);
            KKSpUtil.getSp().putInt(todayStartTimeKey, ++signOnLine);
        }
    }

    /**
     * Does nothing while the "live" tab is showing. After the prompt is shown, the static flag is
     * cleared so it appears only once.
     */
    private void showFriendHeadEditIfPending() {
        if (friendHeadEditPending && !currentTabId.equals("live")) {
            String keyShowNum = "friendHeadEditShowNum" + CommonSetting.getInstance().getUserId();
            ZUtils.INSTANCE.showFriendsTask(this, KKSpUtil.getSp().getInt(keyShowNum, 0));
            friendHeadEditPending = false;
        }
    }

    /**
     * 引导录主播故事
     */
    private void showStoryGuide() {
        // The dialog is shown only when this activity is on top, the "live" tab is selected and no
        // room is open. The info is dropped once the live tab has been checked, even if a room id
        // blocked the dialog. If another tab is selected, the info is kept for the next resume.
        if (storyBindInfo == null) return;

        if (Util.isTopActivity(this)) {
            if (tabManager.getCurrentTag().equals("live")) {
                if (!KKCommonApplication.getInstance().hasRoomId()) {
                    new StoryGuideDialog(this)
                            .setBindInfo(storyBindInfo)
                            .show();
                }
                storyBindInfo = null;
            }
        }
    }

    /**
     * Updates all copies of the tab id first, so every step below sees the new tab.
     */
    private void onTabChanged(String tabId) {
        Log.logDebug("MainActivity", "TabChangedListener tabId = " + tabId);
        this.currentTabId = tabId;
        this.tabId = tabId;

        Global.currentTab = tabId;

        showFriendHeadEditIfPending();
        AIChatInfoManager.Companion.getInstance().onTabChanged(tabId);
        if (currentTabId == "ehlive") {
            showTeenagerModeIfNeeded();
        } else {
            hideTeenagerMode();
        }

        // Sends the new tab id to other listeners as a message with request type -65472, set
        // through the parser's message.
        HttpMessageDump.getInstance().sendRequest(new AppMsgReq(
        ) {
            @Override
            public AppMsgParser createParser() {
                AppMsgParser value = new AppMsgParser();
                value.setMessage(tabId);
                return value;
            }

            @Override
            public int getRequestType() {
                return -65472;
            }
        });

        // Realignment runs only when the "backPlaying" preference is on and the manager has been
        // created.
        if (backPlayingManager != null && KKSpUtil.getSp().getBoolean("backPlaying", false)) {
            backPlayingManager.handleAlignment(tabId);
        }
    }

    /**
     * Used by the -251 branch. The "FC_OPEN_NOTIFY" task shows only when a top activity exists and
     * notifications are enabled.
     */
    private void reportNotifyEnabled(Activity top) {
        if (top != null && Util.areNotificationsEnabled2(this)) {
            ZUtils.INSTANCE.showFriendsTask(this, "FC_OPEN_NOTIFY", rootView);
        }
    }

    /**
     * Used by the -252 branch. The message text of the AppMsgParser names the task to show.
     */
    private void handleAppMsgOnActivity(Parser statusParser, Activity activity) {
        if (activity != null) {
            AppMsgParser parser = (AppMsgParser) statusParser;
            ZUtils.INSTANCE.showFriendsTask(this, parser.getMessage2(), rootView);
        }
    }

    /**
     * Runs on the thread pool. The 2036 message it sends makes onResult leave tab index 2 for
     * "live" or "ehlive".
     */
    private void clearLoginData() {
        KKThreadPool.getInstance().execute(() -> {
            UserLoginDBHelper.getInstance().submitAccountTask(null, null, 0, 5);
            HttpMessageDump.getInstance().sendNow(2036);
            MeshowSetting.getInstance().logout4();
            MeshowSetting.getInstance().clearPushSetting();
        });
    }

    /**
     * Reuses this instance for a new launch. Reading the extras again sets notifyInfo back to null
     * when the new intent has none, so an earlier notification is not opened again. The "tab"
     * extra is applied before the launch target is handled.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        Log.logHttpReturn("MainActivity", "===1229  mainactivity onNewIntent");
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }
        // When returning from the meta screen, the closing animation is played instead of the
        // default one.
        if (intent.getBooleanExtra("is_from_meta", false)) {
            overridePendingTransition(R.anim.kk_activity_close_enter, R.anim.kk_activity_close_exit);
        }
        readIntentExtras(intent);

        selectTabFromIntent(intent);

        handleLaunchTarget();
    }

    /**
     * Replaces all three fields on every call, so values from an earlier intent do not carry over.
     */
    private void readIntentExtras(Intent intent) {
        Serializable extra = intent.getSerializableExtra("mesObject");
        if (extra instanceof NotifyInfo) {
            notifyInfo = (NotifyInfo) extra;
        } else {
            notifyInfo = null;
        }
        enterFrom = intent.getStringExtra("enterFrom");
        showNetworkTip = intent.getBooleanExtra("networkTip", false);
    }

    /**
     * Tab changes are held while state is saved in onSaveInstanceState; restoring state releases
     * them again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != this.tabManager) {
            this.tabManager.resumeTabChanges();
        }
    }

    /**
     * Later resumes try the queued auto room first and check protection mode only when no room
     * opened.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(tabManager != null){
            tabManager.resumeTabChanges();
        }

        if(!firstResume) {
            if (!openRoomFromAppParam()) {
                ProtectBabyManager.getInstance().checkProtectMode(!protectBabyInitialized);
                protectBabyInitialized = true;
            }
        }

        firstResume = false;

        // The stored login data is cleared once, off the UI thread, after the wrong-password
        // toast.
        if(loginIdPwdWrong){
            Util.showToastOnMain(getString(R.string.kk_id_pwd_wrong));
            clearLoginData();
            loginIdPwdWrong = false;
        }
        if (null != this.tabManager) {
            this.tabManager.onStart();
        }

        // A story guide or avatar prompt that was held back while another screen was in front can
        // appear on this resume.
        showStoryGuide();
        showFriendHeadEditIfPending();
        AIChatInfoManager.Companion.getInstance().onPlayerStateChanged();
    }

    /**
     * Holds tab changes once state has been saved; onResume and onRestoreInstanceState release
     * them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(this.tabManager != null){
            this.tabManager.suspendTabChanges();
        }
    }

    /**
     * Shows the banner only in teenager mode; hideTeenagerMode hides it in every case.
     */
    private void showTeenagerModeIfNeeded() {
        if (TeenagerManager.isTeenagerMode()) {
            teenagerModeView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTeenagerMode() {
        teenagerModeView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Undoes startup work: the callback token, the download receiver, queued runnables, the
     * playback managers, AI state, the image memory cache and the receivers registered at startup.
     */
    @Override
    protected void onDestroy() {
        Log.logHttpReturn("MainActivity", "===1229  mainactivity onDestroy");
        super.onDestroy();
        if (this.tabManager != null) this.tabManager.release();
        active = false;
        if (null != this.messageDumpToken) {
            HttpMessageDump.getInstance().unregister(this.messageDumpToken);
            this.messageDumpToken = null;
        }
        MessageSheetDatabase.releaseInstance();

        UpdateManager.getInstance().releaseDownloadReceiver(this);

        delayHandler.removeMessages(1);
        // Passing null removes every queued message and runnable, including a pending
        // openZmCertState.
        delayHandler.removeCallbacksAndMessages(null);

        if (backPlayingManager != null) {
            backPlayingManager.release();
        }

        if (audioBackPlayUiManager != null) {
            audioBackPlayUiManager.release();
        }

        AIChatInfoManager.Companion.getInstance().reset();

        if (taskDetail != null) {
            taskDetail.release();
            taskDetail = null;
        }

        // 释放内存中的图片缓存
        ImageCache.getInstance(MainActivity.this).clearMemory();
        FixAndroidBugUtil.clearInputMethodViews(this);
        ReceiveRegister.unregister(this);
    }

    /**
     * 设定闹钟重新拉起应用后结束当前进程
     */
    @Override
    protected void startMainActivity() {
        // Loading.isLaunched is reset so the next launch runs the full startup again. The one-shot
        // pending intent fires through an RTC alarm 100 ms from now, and System.exit ends the
        // process before that, so the app restarts in a fresh process.
        active = false;
        Loading.isLaunched = false;
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        Log.logDebug("MainActivity", ">>>protectApp");
        finish();
        System.exit(0); // 退出程序
    }

    /**
     * Used as the tab re-click listener. It sends the current tab id as a message with request
     * type -65391, while a tab change itself uses -65472.
     */
    private void sendCurrentTabMsg() {
        HttpMessageDump.getInstance().sendRequest(new AppMsgReq(
        ) {
            @Override
            public AppMsgParser createParser() {
                AppMsgParser value = new AppMsgParser();
                value.setMessage(MainActivity.this.currentTabId);
                return value;
            }

            @Override
            public int getRequestType() {
                return -65391;
            }
        });
    }

    @Override
    public void onDismiss() {
    }

    private void emptyHook(){

    }

    /**
     * Every message or result delivered to the alias "MainActivity" arrives here and is handled by
     * its mode code. Some codes are app messages sent from elsewhere, and others are HTTP results.
     * Branches that end in return instead of break behave the same, because nothing follows the
     * switch.
     */
    @Override
    public void onResult(Parser statusParser) throws Exception {
        switch (statusParser.getMode()) {
            // Resets state for a logout. The 2017 message with type -2 returns to the 2017 branch
            // below and clears every tab badge.
            case -65516: {
                SocketManager.withInstance(socketManager -> socketManager.stopInOut(false));
                MeshowSetting.getInstance().setFirstLoginShowFirstPayment(true);
                // 退出登录删除缓存
                ChargeBannerManager.onLoginOut();
                HttpMessageDump.getInstance().sendNow(2017, new Integer[]{-2, null});
                ProtectBabyManager.getInstance().checkProtectMode(false);
                ResPath.INSTANCE.setTaskInfo(null);
                CommonSetting.getInstance().setNewUserInfo(null);
                AIChatInfoManager.Companion.getInstance().reset();
                break;
            }
            // Refreshes data after a login. It loads profile data, posters and the game check
            // again, sends device info and counts the sign-in.
            case -65501: {
                if (loginSucceeded) {
                    loginSucceeded = false;
                }
                loginFailed = false;
                refreshUserData(false);
                loadPosters();
                ChargeBannerManager.onLogin();
                Util.dismissDialog();
                HttpTaskManager.getInstance().submit(new SendDeviceInfoReq(
                        DeviceInfo.getInstance()));
                SocketManager.withInstance(socketManager -> socketManager.stopInOut(false));
                ProtectBabyManager.getInstance().checkProtectMode(false);
                MeshowIMPushManager.getInstance().resetNotifyFlag();
                countMakeFriendsSign();
                checkExistingGame();
                AIChatInfoManager.Companion.getInstance().fetchConfig();
                break;
            }
            case -65469: {
                if (null != this.tabManager) {
                    this.tabManager.selectTab("center");
                }
                break;
            }
            case -65434:
                break;
            // Example: lastStatus 0 and type 2 with no room open triggers the game check; type 1
            // after 1 does not. The new type is always stored for the next message.
            case -65419: {
                AppMsgParser parser = (AppMsgParser) statusParser;
                int type = parser.getType();
                if (lastStatus == 0 && (type == 1 || type == 2) && Global.lastRoomId == 0) {
                    checkExistingGame();
                }
                lastStatus = type;
                break;
            }
            // The teenager banner returns only on the "live" tab, and only if teenager mode is on.
            case -65264:
                if ("live".equals(currentTabId)) {
                    showTeenagerModeIfNeeded();
                }
                break;
            case -65248:
                hideTeenagerMode();
                break;
            // Sends the current tab to AIChatInfoManager again so it can re-check its state.
            case -350:
                AIChatInfoManager.Companion.getInstance().onTabChanged(tabId);
                break;
            // The AI unread count adds to the IM count only when AI is enabled, the info has AI,
            // and the unread show type is 1. Otherwise the extra count is set to 0.
            case -330: {
                AIChatInfo info = AIChatInfoManager.Companion.getInstance().getInfo();
                if (AiConfig.getInstance().isAiEnabled() && info != null && info.hasAi()
                        && AiConfig.getInstance().getUnreadShowType() == 1) {
                    IMMessageCounter.getOrCreateInstance().setExtraCount(info.getUnreadCount());
                } else {
                    IMMessageCounter.getOrCreateInstance().setExtraCount(0);
                }
                break;
            }
            case -321:
                IMMessageCounter.getOrCreateInstance().setExtraCount(0);
                break;
            case -275:
                ZUtils.INSTANCE.requestPreJudge(MainActivity.this);
                break;
            case -271:
                ProtectBabyManager.getInstance().checkProtectMode(false);
                break;
            case -270:
                RouteUtils.INSTANCE.openRoute(this, "/RegisterEditInfoActivity");
                break;
            // These two codes need the top activity, so each does its work inside the
            // getTopActivity callback.
            case -252:
                KKCommonApplication.getInstance().getTopActivity(activity -> handleAppMsgOnActivity(statusParser, activity));
                break;
            case -251:
                KKCommonApplication.getInstance().getTopActivity(activity -> reportNotifyEnabled(activity));
                break;
            // The message type is used as a tab index and turned into a tag by getTabTagAt.
            case -231: {
                AppMsgParser tabParser = (AppMsgParser) statusParser;
                int type = tabParser.getType();
                if (null != this.tabManager) {
                    this.tabManager.selectTab(this.tabManager.getTabTagAt(type));
                }
                break;
            }
            case -70:
                showAiRecommendIfAllowed();
                break;
            // A flag of -2 clears every badge; any other value sets the badge of the named tab.
            case 2017: {
                AppMsgParser parser = (AppMsgParser) statusParser;
                String tabId = parser.getMessage2();
                int flag = parser.getType();
                if (null != this.tabManager) {
                    if (flag == -2) {
                        this.tabManager.setAllTabFlags(0);
                    } else {
                        this.tabManager.showTabFlag(tabId, flag);
                    }
                }
                break;
            }
            case 2018: {
                AppMsgParser parser = (AppMsgParser) statusParser;
                String tabId = parser.getMessage2();
                int flag = parser.getType();
                if (null != this.tabManager) {
                    this.tabManager.setTabTextRes(tabId, flag);
                }
                break;
            }
            // Leaves tab index 2 for "live", or for "ehlive" in teenager mode. clearLoginData
            // sends this code.
            case 2036: {
                if (null != this.tabManager && this.tabManager.getCurrentTab() == 2) {
                    this.tabManager.selectTab(!TeenagerManager.isTeenagerMode() ? "live" : "ehlive");
                }
                break;
            }
            // The message time field holds the version code, cast to int. After the download
            // starts, this activity is brought back to the front.
            case 2044: {
                AppMsgParser parser = (AppMsgParser) statusParser;
                final String apkUrl = parser.getMessage2();
                final int versionCode = (int) parser.getTime();
                UpdateManager.getInstance().startDownload(this, apkUrl, versionCode, parser.getType());
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            }
            // Share results are reported only when the result code is 0 and the payload is
            // present; the payload must be a Share. Codes 10085 and 10086 also show a success
            // toast built from the "kk_room_share_qq" and "kk_room_share_qqkj" strings.
            case 10083:
            case 10084:
            case 10085:
            case 10086:
            case 10088:
                if (statusParser.getResultCode() == 0) {
                    if (((AppMsgParser) statusParser).getData() != null) {
                        MeshowUtil.reportRoomShare(
                                this, statusParser.getMode(), ((AppMsgParser) statusParser).getType(),
                                ((Share) ((AppMsgParser) statusParser).getData()).roomId,
                                ((Share) ((AppMsgParser) statusParser).getData()).timeStamp,
                                ((Share) ((AppMsgParser) statusParser).getData()).sessionId,
                                ((Share) ((AppMsgParser) statusParser).getData()).anchorId);
                    }
                    if (statusParser.getMode() == 10085) {
                        Util.showToastOnUiThread(ResourceUtil.getStringByName("kk_room_share_qq") + ResourceUtil.getStringByName("kk_room_share_success"));
                    } else if (statusParser.getMode() == 10086) {
                        Util.showToastOnUiThread(ResourceUtil.getStringByName("kk_room_share_qqkj") + ResourceUtil.getStringByName("kk_room_share_success"));
                    }
                }
                break;
            // Sets the "dis" badge to the reminder count. A missing info or a count of 0 or less
            // sets it to 0. Failed requests leave the badge unchanged.
            case 10002046: {
                int disCnt = 0;
                if (statusParser.isSuccess()) {
                    DiscoverNumInfo info = ((ObjectValueParser<DiscoverNumInfo>) statusParser).getValue();
                    if (null != info) {
                        disCnt = info.newsRemindCnt;
                    }

                    if (disCnt > 0) {
                        tabManager.showTabFlag("dis", disCnt);
                    } else {
                        tabManager.showTabFlag("dis", 0);
                    }
                }
                break;
            }
            // Runs only when the follow succeeded and no room activity is open. It then checks
            // whether the followed user is an actor before asking about notifications.
            case 10003001: {
                if (statusParser.isSuccess() && KKCommonApplication.getInstance().getCommonRoomActivity() == null) {
                    Activity top = KKCommonApplication.getInstance().getTopRunningActivity();
                    if (top == null) break;
                    requestPersonInfo(top, ((FollowParser) statusParser).getFollowId());
                }
                break;
            }
            // Marks that a password must be set, then refreshes the charge banner.
            case 10005030: {
                if (!MeshowSetting.getInstance().isNeedSetPassWord()) {
                    MeshowSetting.getInstance().setNeedSetPassWord(true);
                }
                ChargeBannerManager.fetchBanner();
                break;
            }
            // Toasts appear only when this activity is on top. The first time stealth is turned
            // on, a tip dialog is shown with characters 10 to 13 of the tip string in a fixed
            // color, and the flag is cleared so the tip appears once.
            case 10005057: {
                if (statusParser.isSuccess()) {
                    boolean show = MeshowSetting.getInstance().isStealth();
                    if (Util.isTopActivity(this)) {
                        if (show) {
                            Util.showToastById(CommonSetting.getInstance().isSuperMys() ? R.string.kk_make_invisible_super : R.string.kk_make_invisible_text);
                            if (MeshowSetting.getInstance().getStealthFirst()) {
                                String text = getString(R.string.kk_stealth_switch_tip);
                                SpannableStringBuilder style = new SpannableStringBuilder(text);
                                style.setSpan(new ForegroundColorSpan(0xff60b8ea), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Util.showConfirmDialog(this, style);
                                MeshowSetting.getInstance().setStealthFirst(false);
                            }
                        } else {
                            Util.showToastById(CommonSetting.getInstance().isSuperMys() ? R.string.kk_make_visible_super : R.string.kk_make_visible_text);
                        }
                    }
                } else {
                    Util.showToastById(R.string.kk_stealth_switch_faild);
                }
                break;
            }
            case 10007002: {
                Log.logDebug("MainActivity", "check version rc=" + statusParser.getResultCode());
                UpdateManager.getInstance().onVersionChecked(this, statusParser.getResultCode(),
                        (VersionInfo) ((ObjectValueParser<?>) statusParser).getValue());
                break;
            }
            case 10007006: {
                Log.logDebug("MainActivity", "GuestLogin rc=" + statusParser.getResultCode());
                // 游客登录超时，重新登录
                if (statusParser.getResultCode() == -91) {
                    Log.logDebug("MainActivity", "GuestLogin time out ,retry");
                    HttpTaskManager.getInstance().submit(new GuestLoginReq());
                }
                break;
            }
            // When the live status is 3, the member grade is also stored as the pet version index.
            // The family id and family name are stored whenever info is present.
            case 10008006: {
                if (statusParser.isSuccess()) {
                    UserFamilyInfo info = ((ObjectValueParser<UserFamilyInfo>) statusParser).getValue();
                    if (null != info) {
                        MeshowSetting.getInstance().setLiveStatus(info.memberState);
                        if (MeshowSetting.getInstance().getLiveStatus() == 3) {
                            MeshowSetting.getInstance().setPetVersionIndex(info.memberGrade);
                        }

                        int familyId = info.familyId;
                        MeshowSetting.getInstance().setFamilyId(familyId);
                        MeshowSetting.getInstance().setLastLinkUrl(info.familyName);
                    }
                }
                break;
            }
            // Any result dismisses the retry progress dialog. The error codes are then checked in
            // order and the first match decides the handling.
            case 40000002:
            case 40000021:
            case 40000022: {
                long rc = statusParser.getResultCode();

                if (statusParser.isSuccess()) {
                    loginSucceeded = true;
                }

                AppMsgParser loginParser = (AppMsgParser) statusParser;

                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }

                if (rc != 0) {
                    // Error 402101 opens the safe-login screen when this activity is on top and
                    // stops processing the result.
                    if (rc == 402101L && Util.isTopActivity(this)) {
                        Log.logVerbose("MainActivity", "msg:LOGIN_ACCOUNT_PROTECT");
                        abnormalLoginParam info = (abnormalLoginParam) loginParser.getData();
                        MeshowUtil.openSafeLogin(this, info);
                        return;
                    }
                    // For a negative type with these two codes, the error toast and logout happen
                    // even when this activity is not on top.
                    if (loginParser.getType() < 0 && (rc == 1070103L || rc == 1030102L)) {
                        Util.showToastOnUiThread(ErrorCode.getErrorMessage(rc));
                        runOnUiThread(Util::logoutUser);
                        break;
                    }
                    if (rc == 1130110L && Util.isTopActivity(this)) {
                        Util.showConfirmDialog(this, ErrorCode.getErrorMessage(rc));
                        runOnUiThread(Util::logoutUser);
                        break;
                    }
                    // For 1130108 the block dialog appears only when the parser is a LoginParser.
                    // After logout, tab index 3 switches back to "live" or "ehlive".
                    if ((rc == 1130104L || rc == 1130108L) && Util.isTopActivity(this)) {
                        if (rc == 1130108L) {
                            if (statusParser instanceof LoginParser) {
                                Util.showLoginBlackDialog(((LoginParser) statusParser).blackDesc, true);
                            }
                        } else {
                            Util.showConfirmDialog(this, ErrorCode.getErrorMessage(rc));
                        }
                        runOnUiThread(Util::logoutUser);
                        if (tabManager != null && tabManager.getCurrentTab() == 3) {
                            this.tabManager.selectTab(!TeenagerManager.isTeenagerMode() ? "live" : "ehlive");
                        }
                    } else if (rc != 1130121L && rc != 1130120L && Util.isTopActivity(this)
                            && !MeshowSetting.getInstance().isVisitor()) {
                        new KKDialog.Builder(MainActivity.this)
                                .setMessage(ErrorCode.getErrorMessage(rc))
                                .setPositiveButton(R.string.kk_retry, this::retryLogin)
                                .setNegativeButton(R.string.cancel_login, dialog -> Util.logoutUser())
                                .create2().show();
                    }
                }
                break;
            }
            case 40000012: {
                if (statusParser.isSuccess()) {
                    // Credentials are stored only when the open platform is -1. If the "pwd" extra
                    // is absent, String.valueOf produces the text "null", which is what gets
                    // encrypted.
                    if (MeshowSetting.getInstance().getOpenPlatform() == -1) {//只有注册用户才有密码
                        String password = String.valueOf(statusParser.getExtra("pwd"));
                        String encrypted = Util.buildEncryptedCredentials("" + MeshowSetting.getInstance().getUserId(), password);
                        MeshowSetting.getInstance().setUP(encrypted);
                        UserLoginDBHelper.getInstance().submitUserIdTask(MeshowSetting.getInstance().getUserId(), encrypted, 0, 3);
                    }
                    if (Util.isTopActivity(this)) {
                        Util.showToastById(R.string.kk_set_password_ok);
                    }
                    MeshowSetting.getInstance().setHasPassWord(true);
                    MeshowSetting.getInstance().setNeedSetPassWord(false);
                    MeshowSetting.getInstance().setDefPassWord(false);
                    return;
                }
                break;
            }
            // With a positive guest user id, device info is sent if it was not sent before, then a
            // guest login runs and the client id is reported.
            case 40000016: {
                MobileGuestUser mobileGuestUser = (MobileGuestUser) ((ObjectValueParser<?>) statusParser).getValue();
                if (null != mobileGuestUser && mobileGuestUser.userId > 0) {
                    Log.logDebug("MainActivity", "get userId =" + mobileGuestUser.userId);
                    if (!MeshowSetting.getInstance().hasSendPhoneInfo()) {
                        Log.logDebug("MainActivity", "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                        HttpTaskManager.getInstance().submit(new SendDeviceInfoReq(
                                DeviceInfo.getInstance()));
                    }
                    Log.logDebug("MainActivity", "GuestLogin (MainActivity)");
                    HttpTaskManager.getInstance().submit(new GuestLoginReq());
                    KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                    if (kkService != null) {
                        kkService.sendClientId(CommonSetting.getInstance().getClientId());
                    }
                }
                break;
            }
            case 40001003: {
                if (statusParser.isSuccess()) {
                    loginSucceeded = true;
                }
                break;
            }
            // When the type is 1 and the result is enabled, the node handed over by LoginUtil
            // opens a home-channel room.
            case 40001011: {
                if (statusParser.isSuccess()) {
                    loginSucceeded = true;
                }
                AppMsgParser parser = (AppMsgParser) statusParser;
                if (parser.getType() == 1 && parser.isEnabled()) {
                    LoginUtil.invokeCallback(node -> openHomeChannelRoom(node), () -> {});
                }
                break;
            }
            // Visitors get their counts reset through message 10, and the count branch is skipped.
            // Otherwise the message box may be refreshed through 2008, and the new count goes to
            // messageHandler as arg1 of message 11.
            case 50006102: {
                if (statusParser.isSuccess()) {
                    if (MeshowSetting.getInstance().isVisitor()) {
                        Log.logDebug("MainActivity", "hahaha HTTP_GET_NEW_MESSAGE_COUNT isVisitor");
                        messageHandler.sendEmptyMessage(visitorMsgWhat);
                        break;
                    }
                    // The extra is cast and unboxed, so this branch expects it to be a Boolean.
                    if ((Boolean) (statusParser.getExtra("bIsRefreshMsgBox"))) {
                        messageHandler.sendEmptyMessage(2008);
                    }

                    Message msg = messageHandler.obtainMessage(msgCountWhat);
                    msg.arg1 = (Integer) ((SingleValueParser<?>) statusParser).getValue();
                    msg.sendToTarget();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Requested from refreshUserData when a recent game exists. If the match has no room info, the
     * stored last-game time is set to 0; otherwise a dialog offers to open the room.
     */
    private void handleGameMatch(GameMatchParser msgParser) throws Exception {
        if (!msgParser.isSuccess())
            return;
        if (msgParser.roomInfo != null) {

            new KKDialog.Builder(this)
                    .setMessage(R.string.kk_game_playing_go_to_room)
                    .setPositiveButton(R.string.kk_immediately_go, dialog -> {
                        enterGameRoom(msgParser, dialog);
                    })
                    .setPositiveAltListener(dialog -> {
                        MeshowUtilActionEvent.postParams("654", "65401", "roomId", String.valueOf(msgParser.roomInfo.roomId));
                    })
                    .setNeutralAltListener(dialog -> {
                        MeshowUtilActionEvent.postSimple("654", "65402");
                    })
                    .create2()
                    .show();
        } else {
            MeshowSetting.getInstance().setLastGameTime(0);
        }
    }

    /**
     * If the game room is the user's own room, the beauty config is reset instead of jumping to
     * the room.
     */
    private void enterGameRoom(GameMatchParser msgParser, KKDialog dialog) {
        if (msgParser.roomInfo.roomId == MeshowSetting.getInstance().getUserId()) {
            MeshowUtil.resetBeautyConfig(this);
        } else {
            Util.jumpToRoom(this, msgParser.roomInfo);
        }
    }

    /**
     * The channel placeholder in the enter-from name is replaced with "42" before the room opens.
     */
    private void openHomeChannelRoom(RoomNode node) {
        Util.openRoom(this, node.userId, node.roomId, node.roomSource, node.streamType,
                EnterFromManager.FromItem.Home_Channel.withCallback(s -> s.replace("$channel", "42")).buildName());
    }

    /**
     * The prompt shows now when the top activity is this one away from the "live" tab, or a
     * ProfileActivity. Otherwise it is marked pending for showFriendHeadEditIfPending.
     */
    private void checkFriendHeadEdit(String keyShowNum, Activity topActivity) {
        if ((topActivity instanceof MainActivity) && (!currentTabId.equals("live")) || (topActivity instanceof ProfileActivity)) {
            ZUtils.INSTANCE.showFriendsTask(this, KKSpUtil.getSp().getInt(keyShowNum, 0));
        } else {
            friendHeadEditPending = true;
        }
    }

    /**
     * The profile result is handled against the activity that was on top when the follow
     * succeeded.
     */
    private void requestPersonInfo(Activity activity, long userId) {
        HttpTaskManager.getInstance().submit(new GetPersonInfoReq(this, userId, parser -> showNotifyAllowDialog(activity, userId, parser)));
    }

    /**
     * The prompt appears only when the fetched profile exists and belongs to an actor.
     */
    private void showNotifyAllowDialog(Activity activity, long userId, ProfileParser parser) throws Exception {
        if (parser.isSuccess() && parser.myProfile != null && parser.myProfile.isActor()) {
            new KKDialog.Builder(activity)
                    .setMessage(R.string.kk_notification_allow_tip)
                    .setPositiveButton(R.string.kk_allow, dialog -> {
                        confirmNotifyAllow(activity, userId, dialog);
                    })
                    .setNeutralButton(R.string.kk_think_again)
                    .create2()
                    .show();
        }
    }

    /**
     * Push for the user is switched on first. If system notifications are off, a second dialog
     * then offers the settings screen.
     */
    private void confirmNotifyAllow(Activity activity, long userId, KKDialog dialog) {
        sendEditFollowPush(activity, 1, userId);
        if (!Util.areNotificationsEnabled2(activity)) {
            new KKDialog.Builder(activity)
                    .setMessage(R.string.kk_notification_setting_tip)
                    .setPositiveButton(R.string.kk_go_setting, dialog1 -> {
                        Util.openNotificationSettings(activity);
                    })
                    .setNeutralButton(R.string.kk_think_again)
                    .create2()
                    .show();
        }
    }

    /**
     * Uses push type 1 from confirmNotifyAllow. Results that arrive after this activity is
     * finishing are ignored, and error 5101100803 shows a toast.
     */
    private void sendEditFollowPush(Activity activity, int pushType, long userId) {
        HttpTaskManager.getInstance().submit(new EditFollowPushReq(activity, 0, pushType, userId, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser result) {
                if (MainActivity.this.isFinishing()) {
                    return;
                }
                if (result.getResultCode() == 5101100803L) {
                    Util.showToastById(R.string.more_setting_notify_err);
                }
            }
        }));
    }

    /**
     * The dynamic id is stored in the news item's createTime; an id of 0 opens nothing.
     */
    private void showDynamicDetail() {
        if (notifyInfo == null || notifyInfo.dynamicId == 0) return;
        UserNews userNews = new UserNews();
        userNews.createTime = notifyInfo.dynamicId;

        new DynamicDetailDialog(this)
                .withNews(userNews)
                .show();
    }

    /**
     * Uses the "tab" extra; it is null when the intent has no such extra.
     */
    private void selectTabFromIntent(Intent intent) {
        String tagName = intent.getStringExtra("tab");
        if (null != tabManager) {
            tabManager.selectTab(tagName);
        }
    }

    /**
     * True while a recommend card is showing. The card's dismiss listener sets it back to false.
     */
    private boolean aiRecommendShown;

    /**
     * Nothing is requested while a room screen is on top.
     */
    private void requestAiRecommend(Activity activity) {
        if (activity instanceof KKRoomActivity) return;
        HttpTaskManager.getInstance().submit(new AiRecommendReq(activity, r -> {
            showAiRecommend(activity, r);

        }));
    }

    /**
     * A card appears only for a successful result with an image URL. The flag is checked again
     * here because two requests can be in flight. The recommend info is set after show, and the
     * config is fetched again once the card is up.
     */
    private void showAiRecommend(Activity activity, DataValueParser<AiRecommendInfo> r) throws Exception {
        if (r.isSuccess()) {
            AiRecommendInfo value = r.getValue();
            if (value == null || TextUtils.isEmpty(value.imageUrl)) return;
            AiRecommendCardDialog dialog = new AiRecommendCardDialog(activity);
            AiInfo info = new AiInfo();
            info.picture = value.imageUrl;
            dialog.setCallback(url -> UrlChecker.INSTANCE.open(url));
            dialog.setOnDismissListener(d -> resetAiRecommendShown(d));
            if (!aiRecommendShown) {
                dialog.show();
                dialog.setRecommendInfo(info, value.content, value.gotoUrl);
                aiRecommendShown = true;
                MeshowUtilActionEvent.postSimple("930", "99");
                AIChatInfoManager.Companion.getInstance().fetchConfig();
            }
        }
    }

    private void resetAiRecommendShown(DialogInterface d) {
        aiRecommendShown = false;
    }

    /**
     * Checks whether any poster has state 3. If so, and the "me" tab is not selected, the "me" tab
     * gets a badge of 1.
     */
    private void switchToMeIfPosterPending(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            UserPosters posters = (UserPosters) parser.getValue();
            if (posters != null) {
                ArrayList<Poster> posterList = posters.posterList;
                if (posterList != null) {
                    boolean hasPending = false;
                    for (Poster poster : posterList) {
                        if (poster.state == 3) {
                            hasPending = true;
                            break;
                        }
                    }
                    if (hasPending && !tabManager.getCurrentTag().equals("me")) {
                        tabManager.showTabFlag("me", 1);
                    }
                }
            }
        }
    }

    /**
     * The path prefix is stored only when it is non-empty; the version is always stored.
     */
    private void loadPetResConfig() {
        HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq(this, "petRes", msgParser -> {
            if (msgParser instanceof GetPetResParser) {
                GetPetResParser parser = (GetPetResParser) msgParser;
                String pathPrefix = parser.pathPrefix;
                if (!TextUtils.isEmpty(pathPrefix)) {
                    MeshowSetting.getInstance().setPetPathUrl(pathPrefix);
                }
                MeshowSetting.getInstance().setPetPathVersion(parser.version);
            }
        }));
    }

    /**
     * A positive user id sends device info once. Otherwise a guest user is requested, and its
     * result is handled by the 40000016 branch of onResult.
     */
    private void loadStartupConfigs() {
        if (MeshowSetting.getInstance().getUserId() > 0) {
            // 未发送过设备信息时发送
            if (!MeshowSetting.getInstance().hasSendPhoneInfo()) {
                HttpTaskManager.getInstance().submit(new SendDeviceInfoReq(
                        DeviceInfo.getInstance()));
            }
        } else {
            // 游客登录
            HttpTaskManager.getInstance().submit(new GetMobileGuestUserReq());
        }

        HttpTaskManager.getInstance()
                .submit(new GetConfigInfoByKeyReq("newUserConfInfo", msgParser -> {
                    if (msgParser.isSuccess() && msgParser instanceof GetRechargeConfigParser) {
                        GetRechargeConfigParser info = (GetRechargeConfigParser) msgParser;
                        if (info.imTimes != null) {
                            ImNewUserAutoSender.setRetryDelays(info.imTimes);
                        }
                        KKCommonApplication.getInstance().putExtra(KKType.AppParamType.newUserChatTime, info.chatTimes);
                        KKCommonApplication.getInstance().putExtra(KKType.AppParamType.newUserChatRooms, info.chatRoomCount);
                        MeshowSetting.getInstance().setLowGiftId(info.lowPriceGiftId);
                        MeshowSetting.getInstance().setNewUserDays(info.days);
                        ConfigMapDatabase.getInstance().putValue(KKType.AppParamType.imnuDays, "" + info.imDays);
                    }
                }));

        String key;
        // Users are split by the parity of their id. For example, id 1234 is even and reads
        // "firstNewUserRechargeConf", while 1235 reads "secondNewUserRechargeConf".
        if ((CommonSetting.getInstance().getUserId() % 2) == 0) {
            key = "firstNewUserRechargeConf";
        } else {
            key = "secondNewUserRechargeConf";
        }

        HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq(key, msgParser -> {
            if (msgParser.isSuccess() && msgParser instanceof GetNewRechargeConfigParser) {
                String rechargeUrl = ((GetNewRechargeConfigParser) msgParser).rechargeUrl;
                Log.logDebug("MainActivity", "GetNewRechargeConfig" + rechargeUrl);
                if (!TextUtils.isEmpty(rechargeUrl)) {
                    MeshowSetting.getInstance().setNewUserRechargeUrl(rechargeUrl);
                }
            }
        }));
        //首次免费礼物
        HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq("newUserFreeGiftConf", msgParser -> {
            if (msgParser.isSuccess() && msgParser instanceof GetFreeGiftConfigParser) {
                GetFreeGiftConfigParser info = (GetFreeGiftConfigParser) msgParser;
                // A free gift id of 0 is ignored, so the stored selection keeps its earlier value.
                if (info.freeGiftId != 0) {
                    MeshowSetting.getInstance().setSelectedIndex(info.freeGiftId);
                }
            }
        }));
    }

    /**
     * Only runs with a token. The unread count is requested only while IM is not logged in, and
     * bound accounts only for non-visitors who need them.
     */
    private void refreshUserData(boolean duringInit) {
        if (!TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
            if (!Global.isImLoggedIn()) {
                // 获取IM未读个数
                HttpTaskManager.getInstance().submit(new GetNewMessageCountReq(false));
            }
            // 动态的消息
            HttpTaskManager.getInstance().submit(new GetDynAndMatchCountReq());
            HttpTaskManager.getInstance().submit(new GetUserFamilyReq());
            HttpTaskManager.getInstance().submit(new GetUserReceivePackageListReq());
            // 首个充值信息
            HttpTaskManager.getInstance().submit(new UserFirstRechargeInfoReq());
            HttpTaskManager.getInstance().submit(new WhetherRechargedReq(1));

            // 绑定的账号列表
            if (MeshowSetting.getInstance().needGetAccount() && !MeshowSetting.getInstance().isVisitor()) {
                HttpTaskManager.getInstance().submit(new GetBoundAccountReq());
            }

            KKService GTservice = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
            if (GTservice != null) {
                GTservice.sendClientId(CommonSetting.getInstance().getClientId());
            }
            if (MeshowSetting.getInstance().isRecentGame()) {
                HttpTaskManager.getInstance().submit(new GetGameMatchInfoReq(this, 0, msgParser -> {
                    handleGameMatch(msgParser);
                }));
            }
            HttpTaskManager.getInstance().submit(new GetNewUserInfoReq());

        }
    }

    /**
     * A stored value of -1 means notifications were on at the last check. Once they are off, -1 is
     * replaced with the current time in seconds, and 0 becomes 1. The dialog appears when 7 * 24 *
     * 3600 = 604800 seconds have passed. For example, a stored 1 is far in the past, so the next
     * check shows the dialog and stores the current time.
     */
    private void checkNotifyPermissionTime() {
        // 读取app通知栏权限弹框的时间
        if (Util.areNotificationsEnabled2(this)) {
            MeshowSetting.getInstance().setPushSettingOffTime(-1);
        } else {
            long time = MeshowSetting.getInstance().getPushSettingOffTime();
            long cur = System.currentTimeMillis() / 1000;
            if (time == -1) {
                MeshowSetting.getInstance().setPushSettingOffTime(cur);
            } else if (time == 0) {
                MeshowSetting.getInstance().setPushSettingOffTime(1);
            } else if (cur - time >= 7 * 24 * 3600) {
                new KKDialog.Builder(this)
                        .setMessage(R.string.kk_notification_setting_tip)
                        .setPositiveButton(R.string.kk_go_setting, this::openNotifySettings)
                        .setNeutralButton(R.string.kk_think_again)
                        .create2()
                        .show();
                MeshowSetting.getInstance().setPushSettingOffTime(cur);
            }
        }
    }

    private void openNotifySettings(KKDialog dialog) {
        Util.openNotificationSettings(this);
    }

    /**
     * The progress dialog stays up until onResult receives the next login result.
     */
    private void retryLogin(KKDialog dialog) {
        loginProgressDialog = new CustomProgressDialog(this);
        loginProgressDialog.setMessage(getString(R.string.kk_logining));
        loginProgressDialog.setCanceledOnTouchOutside(false);
        loginProgressDialog.show();
        relogin();
    }

    /**
     * Login is retried only when the app was not recently started and there is no token. Any open
     * platform other than -1 logs in again with the stored third-party ids; -1 uses the stored
     * encrypted credentials.
     */
    private void relogin() {
        if (!KKCommon.isRecentlyStarted() && MeshowSetting.getInstance().getToken() == null) {
            if (MeshowSetting.getInstance().getOpenPlatform() != -1) {
                int platform = MeshowSetting.getInstance().getOpenPlatform();
                LoginManager.getInstance().loginAndNotify(platform, MeshowSetting.getInstance().getUid(),
                        MeshowSetting.getInstance().getWeChatUnionId(), MeshowSetting.getInstance().getQQToken());
            } else {
                LoginManager.getInstance().loginByStoredToken(MeshowSetting.getInstance().getUP());
            }
        }
    }

    /**
     * The topic id goes into publishTime and the name into the title; an id of 0 opens nothing.
     */
    private void openTopicFromNotify() {
        if (null == notifyInfo || 0 == notifyInfo.topicId) return;

        Intent intent = new Intent(this, TopicActivity.class);
        NewsTopic topic = new NewsTopic();
        topic.publishTime = notifyInfo.topicId;
        topic.title = notifyInfo.topicName;

        intent.putExtra("key_data", topic);
        startActivity(intent);
    }

    /**
     * Runs after layout, so the height is the measured root height and not 0.
     */
    private void saveRootHeight() {
        Global.setRootHeight(rootView.getHeight());
        Log.logDebug("dev.example", "" + Global.rootHeight);
    }


}
