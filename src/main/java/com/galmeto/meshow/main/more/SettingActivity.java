/*
 * Settings screen that wires each row of its layout to a click handler, shows the version, cache
 * size, minor-protection state and the rows that depend on login, and drives logout and cache
 * clearing. onCreate builds the views through initViews and then registers the activity with
 * HttpMessageDump. Broadcast results then arrive in onResult, which reacts to the version check,
 * logout completion, bind state, AI config and abnormal-login modes, and onDestroy unregisters
 * with the stored id. onResume re-applies the visitor or logged-in layout and asks for verify info
 * each time the screen comes back. Background work shares two fields with the UI: cacheSizeTask,
 * which cache clearing and onDestroy cancel, and progressDialog, which logout, cache clearing and
 * onResult show or dismiss.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkai.ui.AiConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.protect.ProtectBabyModeActivity;
import com.galmeto.kkcommon.protect.ProtectBabyPasswordSettingActivity;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EHContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.ChangeAccountActivity;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.http.GetMobileGuestUserReq;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.payee.payee.PayeeActivity;
import com.galmeto.meshow.privacy.PrivacyFactory;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.struct.VersionInfo;
import com.galmeto.statistics.StatService;

/**
 * Receives every parser broadcast by HttpMessageDump through onResult once onCreate has registered
 * it, and until onDestroy unregisters it.
 */
public class SettingActivity extends BaseActivity implements IHttpCallback {
    
    /**
     * Log tag used by this activity and by LogOutTask.
     */
    private final String tag = SettingActivity.class.getSimpleName();

    private TextView versionText;
    private CircleImageView avatarView;
    private View userLayout;
    private View myInfoView;
    private RelativeLayout loginView;
    private View logoutView;
    private TextView curVersionText;
    private ImageView newVersionImage;
    /**
     * Set to true only by the check-version click after it calls checkVersion. onResult handles a
     * version result only while this is true and then resets it, so version results started
     * elsewhere are ignored here.
     */
    private boolean checkingVersion = false;
    // 账户绑定相关
    private View bindView;
    // 账户切换相关
    private View accountChangeView;
    // 账户管理相关
    private View addressView;
    // 账户管理右侧分割线
    private View line3View;
    // 区域选择
    private View areaSettingView;
    // 播放设置
    private View playSettingView;
    // 房间动画
    private View roomAnimView;
    // sign
    private View signView;
    // AI亲友
    private View aiCompanionView;

    // cleaning cache progressBar
    private ProgressBar cacheProgressBar;
    // cleaning cache size text view
    private TextView cacheSizeText;

    /**
     * Non-null only while the cache-size task started in initViews may still be running. Its
     * onPostExecute, clearCache and onDestroy all set it back to null.
     */
    private AsyncTask cacheSizeTask;

    // 用户认证按钮
    private View userVerifyView;

    // 未成年人模式
    private View protectSettingView;
    /**
     * Text is set both in initViews and on every onResume, so a protection change made on another
     * screen shows when the user returns.
     */
    private TextView protectStateText;

    /**
     * One field shared by logout, LogOutTask and cache clearing. Each showProgressDialog replaces
     * it without dismissing the old dialog, so only the most recent dialog can be dismissed
     * through this field.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Id returned by HttpMessageDump.addCallback. It is null before onCreate and after onDestroy
     * has unregistered, so unregistering happens at most once.
     */
    private String messageDumpId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; no request code is acted on.
        Log.logHttpReturn(tag, "llll on activity result");
    }

    @Override
    public void onBackPressed() {
        // Finishes before recording the page event, so leaving never waits on the statistics call.
        finish();
        MeshowUtilActionEvent.insertNormalPage(this, "160", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_more_setting);
        initViews();
        // Registered only after initViews has assigned the view fields that onResult touches.
        messageDumpId = HttpMessageDump.getInstance().addCallback(this);
        String versionDesc;
        // The header shows the pending new version name when one is known; otherwise it shows the
        // installed version name.
        if (MeshowSetting.getInstance().haveNewVersion()) {
            newVersionImage.setVisibility(View.VISIBLE);
            versionDesc = getString(R.string.more_setting_new_version) + MeshowSetting.getInstance().getNewVersionName();
        } else {
            newVersionImage.setVisibility(View.INVISIBLE);
            versionDesc = getString(R.string.more_setting_cur_version) + UpdateManager.getVersionName(this);
        }
        curVersionText.setText(versionDesc);
    }

    @Override
    public void onDestroy() {
        // cancel and detroy cleaning cache task
        if (cacheSizeTask != null && cacheSizeTask.getStatus() != AsyncTask.Status.FINISHED) {
            cacheSizeTask.cancel(true);
            cacheSizeTask = null;
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Unregisters after super.onDestroy and nulls the id, so a repeated destroy skips the
        // call.
        if (null != messageDumpId)  {
            HttpMessageDump.getInstance().unregister(messageDumpId);
            messageDumpId = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visitors get neither the login row nor the logout row.
        if (MeshowSetting.getInstance().isVisitor()) {
            loginView.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        } else {
            // For logged-in users, the login row logs out directly through onLogoutClick with no
            // confirmation, while the logout row goes through the confirmation menu in
            // showLogoutMenu.
            loginView.setOnClickListener(this::onLogoutClick);
            logoutView.setVisibility(View.VISIBLE);
        }
        // Avatar is loaded at 50dp, with the fallback image chosen by the stored sex.
        GlideUtil.loadImageWithSizeFallback(
                CommonSetting.getInstance().getSex(), Util.dpToPx2(50.0F), CommonSetting.getInstance().getAvatarUrl(), avatarView);

        // Hides the same account rows that initViews hides for visitors, in case the user became a
        // visitor while another screen was on top.
        if (MeshowSetting.getInstance().isVisitor()) {
            bindView.setVisibility(View.GONE);
            accountChangeView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            line3View.setVisibility(View.GONE);
            areaSettingView.setVisibility(View.GONE);
            Log.logDoTaskMsgIn(tag, "godeye !!hasPassWord=" + MeshowSetting.getInstance().hasPassWord());
        }
        // When no login is needed, the verify row is shown and the verify info is requested again
        // on every resume. Otherwise the user header and verify row are hidden.
        if (!MeshowSetting.getInstance().needLogin()) {
            userVerifyView.setVisibility(View.VISIBLE);
            requestVerifyInfo();
        } else {
            userLayout.setVisibility(View.GONE);
            userVerifyView.setVisibility(View.GONE);
        }

        // Visitors' protection state comes from the local protect-baby flag in CommonSetting;
        // logged-in users' state comes from TeenagerManager. This repeats the initViews logic so
        // the text stays current after returning.
        if (CommonSetting.getInstance().isVisitor()) {
            if (CommonSetting.getInstance().isOpenProtectBabyMode()) {
                protectStateText.setText(R.string.kk_turned_on);
            } else {
                protectStateText.setText(R.string.kk_unopened);
            }
        } else if (TeenagerManager.isTeenagerMode()) {
            protectStateText.setText(R.string.kk_turned_on);
        } else {
            protectStateText.setText(R.string.kk_unopened);
        }

        MeshowUtilActionEvent.insertNormalPage(this, "160", "99");
    }

    @Override
    public void onResult(Parser imsg) throws Exception {
        // A null parser is ignored.
        if (null == imsg)
            return;
        switch (imsg.getMode()) {
            case 10007002:
                // Acts only when this screen started the check. The cast below assumes this mode
                // always carries an ObjectValueParser whose value is a VersionInfo.
                if (checkingVersion) {
                    checkingVersion = false;
                    Log.logDoTaskMsgIn(tag, "check version rc=" + imsg.getResultCode());
                    UpdateManager.getInstance().onVersionChecked(this, imsg.getResultCode(), (VersionInfo) ((ObjectValueParser) imsg).getValue());
                }
                break;
            case -65516:
                // Dismisses the dialog that logout showed in its token branch. logoutAndFinish
                // then finishes the activity, so the row hiding that follows only affects a
                // closing screen.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                logoutAndFinish();
                if (MeshowSetting.getInstance().isVisitor()) {
                    bindView.setVisibility(View.GONE);
                    accountChangeView.setVisibility(View.GONE);
                    addressView.setVisibility(View.GONE);
                    line3View.setVisibility(View.GONE);
                    areaSettingView.setVisibility(View.GONE);
                    aiCompanionView.setVisibility(View.GONE);
                }
                MeshowSetting.getInstance().setFirstLoginShowFirstPayment(true);
                MeshowUtilActionEvent.insertNormalPage(this, "160", "16009");
                break;
            case -65501:
                bindView.setVisibility(View.VISIBLE);
                break;
            case -370:
                // Posted to the main thread because it changes a view's visibility, whatever
                // thread delivers onResult.
                runOnUiThread(this::updateAiCompanionVisibility);
                break;
            case 40000021:
                AppMsgParser msg = (AppMsgParser) imsg;
                // Opens the safe-login flow only for result code 402101 and only when this
                // activity is on top. The message data is cast to abnormalLoginParam. The return
                // has the same effect as the break.
                if (imsg.getResultCode() == 402101L && Util.isTopActivity(this)) {
                    MeshowUtil.openSafeLogin(this, (abnormalLoginParam) msg.getData());
                    return;
                }
                break;
        }
    }

    /**
     * Returns true only when the network type is above zero and the user is not a visitor. For
     * example, a visitor with a network and needLogin true is sent to the login screen and gets
     * false; with needLogin false they see a hint toast instead. With no network a toast is shown
     * and false is returned before the visitor check runs.
     */
    private boolean checkLoginAndNetwork(boolean needLogin) {
        if (Util.getNetworkType2(this) > 0) {
            if (MeshowSetting.getInstance().isVisitor()) {
                if (needLogin) {
                    UserLogin.startLogin(this);
                } else {
                    Util.showToastOnUiThread(getString(R.string.login_dialog_hint));
                }
                return false;
            }
            return true;
        } else {
            Util.showToastById(R.string.kk_error_no_network);
            return false;
        }
    }

    /**
     * Opens the contact-us page from the server config in the shared web view, titled with the
     * contact-us string.
     */
    private void openContactUs(View v) {
        new WebViewBuilder()
                .setContext(this)
                .setUrl(MeshowServerConfig.CONTACT_US_URL.getUrl())
                .setTitle(getString(R.string.more_setting_contact_us))
                .open();
    }

    private void openSign(View v) {
        Intent intent = new Intent(this, SignActivity.class);
        startActivity(intent);
    }

    private void openMyNameCard(View v) {
        // Visitors are sent to login instead of the name card route.
        if (MeshowSetting.getInstance().isVisitor()) {
            UserLogin.startLogin(this);
        } else {
            UIRouter.getInstance().openUri(this, "KKComp://app/myNameCard", null);
        }

    }

    private void openPayee(View v) {
        Intent intent = new Intent(this, PayeeActivity.class);
        startActivity(intent);
    }

    private void openProtectBabyMode(View v) {
        // A visitor goes to ProtectBabyModeActivity when the mode is already on, or when the
        // stored password is empty or not exactly four characters. Only a four-character password
        // with the mode off leads to the password-setting screen. For example, a password of two
        // characters with the mode off still opens the mode screen.
        if (CommonSetting.getInstance().isVisitor()) {
            //用户诶登录，如果用户设置了密码，但是没有开启未成年模式
            if (CommonSetting.getInstance().isOpenProtectBabyMode() || TextUtils.isEmpty(CommonSetting.getInstance().getProtectPassword()) || CommonSetting.getInstance().getProtectPassword().length() != 4) {
                Intent intent = new Intent(this, ProtectBabyModeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ProtectBabyPasswordSettingActivity.class);
                startActivity(intent);
            }
        } else {
            // Logged-in users follow the same split, but use TeenagerManager's mode and
            // password-set state instead of the local values.
            if (TeenagerManager.isTeenagerMode() || !TeenagerManager.isPasswordSet()) {
                Intent intent = new Intent(this, ProtectBabyModeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ProtectBabyPasswordSettingActivity.class);
                startActivity(intent);
            }
        }
    }

    private void requestVerifyInfo() {
        // The result comes back through the onVerifyInfo method reference, not through onResult.
        GetUserVerifyInfoReq infoReq = new GetUserVerifyInfoReq(this, this::onVerifyInfo);
        HttpTaskManager.getInstance().submit(infoReq);
    }

    private void onVerifyInfo(ObjectValueParser parser) throws Exception {
        // A failed response is dropped, so the status image keeps whatever visibility it had
        // before.
        if (parser.isSuccess()) {
            runOnUiThread(() -> updateVerifyStatus(parser));
        }
    }
    private void logout() {
        // With no token, LogOutTask runs Util.logoutUser in the background behind a progress
        // dialog. With a token, a non-cancelable dialog is shown and LoginManager.logout is
        // called; that dialog is dismissed by the onResult case that also calls logoutAndFinish.
        String token = MeshowSetting.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            new LogOutTask(this).execute();
        } else {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.more_setting_logout_ing));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            LoginManager.getInstance().logout();
        }
    }

    private void logoutAndFinish() {
        // Finishes first, then requests a guest user and resets statistics so later events are no
        // longer tied to the old account.
        finish();
        HttpTaskManager.getInstance().submit(new GetMobileGuestUserReq());
        StatService.getInstance().reset();
    }

    private void showProgressDialog(String msg) {
        // Not cancelable by touch or back, so it stays until dismissProgressDialog or onDestroy
        // dismisses it.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inner task that uses the outer activity's dialog helpers. Its Integer result is always null
     * and is unused. It does not call logoutAndFinish, so the screen stays open afterwards.
     */
    class LogOutTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        LogOutTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            Log.logHttpReturn(tag, "==============logout_111111");

            Util.logoutUser();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background logout, so the dialog is up before
            // Util.logoutUser starts.
            showProgressDialog(getString(R.string.more_setting_logout_ing));
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissProgressDialog();
        }

    }

    private void initViews() {
        // The title bar's back action finishes the screen like onBackPressed, but records a
        // different page event.
        initTitleBar(getString(R.string.menu_setting_text), new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                MeshowUtilActionEvent.insertNormalPage(SettingActivity.this, "160", "98");
            }
        }, null);

        // 当前版本
        curVersionText = (TextView) findViewById(R.id.cur_version);
        newVersionImage = findViewById(R.id.new_version_image);

        // 账户绑定
        bindView = findViewById(R.id.count_bind);
        bindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding needs a network and a logged-in user; visitors only get a hint toast.
                if (Util.getNetworkType2(SettingActivity.this) > 0) {
                    if (MeshowSetting.getInstance().isVisitor()) {
                        Util.showLegacyToast(SettingActivity.this, getString(R.string.login_dialog_hint));
                    } else {
                        Intent exIntent = new Intent(SettingActivity.this, BindActivity.class);
                        SettingActivity.this.startActivity(exIntent);
                        MeshowUtilActionEvent.insertNormalPage(SettingActivity.this, "160", "16003");
                    }
                } else
                    Util.showLegacyToastRes(SettingActivity.this, R.string.kk_error_no_network);
            }
        });

        // 账户切换
        accountChangeView = findViewById(R.id.account_change);
        accountChangeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account switching is refused in teenager mode before the network check runs.
                if (TeenagerManager.isTeenagerMode()) {
                    Util.showToastById(R.string.kk_do_with_close_project_baby_mode);
                    return;
                }
                if (Util.getNetworkType2(SettingActivity.this) > 0) {
                    if (MeshowSetting.getInstance().isVisitor()) {
                        Util.showLegacyToast(SettingActivity.this, getString(R.string.login_dialog_hint));
                    } else {
                        Intent exIntent = new Intent(SettingActivity.this, ChangeAccountActivity.class);
                        SettingActivity.this.startActivity(exIntent);
                    }
                } else
                    Util.showLegacyToastRes(SettingActivity.this, R.string.kk_error_no_network);
            }
        });

        // 账户管理
        line3View = findViewById(R.id.line3);
        addressView = findViewById(R.id.address_ly);
        addressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        playSettingView = findViewById(R.id.play_setting);
        playSettingView.setOnClickListener(this::openPlaySetting);

        // 房间动画
        roomAnimView = findViewById(R.id.room_anim);
        roomAnimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exIntent = new Intent(SettingActivity.this, RoomAnimationSet.class);
                SettingActivity.this.startActivity(exIntent);
                MeshowUtilActionEvent.insertNormalPage(SettingActivity.this, "160", "16004");
            }
        });

        // AI亲友
        aiCompanionView = findViewById(R.id.ai_companion_ll);
        // The AI row starts visible only when AI is enabled; onResult re-evaluates it for mode
        // -370.
        aiCompanionView.setVisibility(AiConfig.getInstance().isAiEnabled() ? View.VISIBLE : View.GONE);
        aiCompanionView.setOnClickListener(this::openAiSetting);

        // 地域设置
        areaSettingView = findViewById(R.id.area_setting);
        areaSettingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing true sends visitors to the login screen instead of only showing a toast.
                if(checkLoginAndNetwork(true)) {
                    Intent exIntent = new Intent(SettingActivity.this, AreaSettingActivity.class);
                    SettingActivity.this.startActivity(exIntent);
                    MeshowUtilActionEvent.insertNormalPage(SettingActivity.this, "160", "16013");
                }
            }
        });

        // 未成年模式
        protectSettingView = findViewById(R.id.protect_setting);
        protectStateText = findViewById(R.id.protect_state_tv);
        // Initial protection text, using the same visitor and TeenagerManager split as onResume.
        if (CommonSetting.getInstance().isVisitor()) {
            if (CommonSetting.getInstance().isOpenProtectBabyMode()) {
                protectStateText.setText(R.string.kk_turned_on);
            } else {
                protectStateText.setText(R.string.kk_unopened);
            }
        } else {
            if (TeenagerManager.isTeenagerMode()) {
                protectStateText.setText(R.string.kk_turned_on);
            } else {
                protectStateText.setText(R.string.kk_unopened);
            }
        }
        protectSettingView.setOnClickListener(this::openProtectBabyMode);

        findViewById(R.id.permissoin_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exIntent = new Intent(SettingActivity.this, PermissoinSettingActivity.class);
                SettingActivity.this.startActivity(exIntent);
            }
        });

        findViewById(R.id.personal_info_collect_list).setOnClickListener(v -> {
            // Visitors are sent to Util.openRoomDefault instead of the personal-info collection
            // list.
            if (CommonSetting.getInstance().isVisitor()) {
                Util.openRoomDefault(this);
                return;
            }

            Intent intent = new Intent(this, PersonalInfoCollectionActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.third_info_share_list).setOnClickListener(v -> new WebViewBuilder()
                .setContext(SettingActivity.this)
                .setUrl(MeshowServerConfig.THIRD_SHARE_LIST_URL.getUrl())
                .setTitle(getString(R.string.more_setting_third_info_share_list_web_title))
                .open());


        // 意见反馈
        findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback needs a network and a logged-in user, like account binding.
                if (Util.getNetworkType2(SettingActivity.this) > 0) {
                    if (MeshowSetting.getInstance().isVisitor()) {
                        Util.showLegacyToast(SettingActivity.this, getString(R.string.login_dialog_hint));
                    } else {
                        Intent exIntent = new Intent(SettingActivity.this, FeedBack.class);
                        SettingActivity.this.startActivity(exIntent);
                        MeshowUtilActionEvent.insertNormalPage(SettingActivity
                                .this, "160", "16006");
                    }
                } else
                    Util.showLegacyToastRes(SettingActivity.this, R.string.kk_error_no_network);
            }
        });

        // 推送通知
        findViewById(R.id.notify_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exIntent = new Intent(SettingActivity.this, NotifySettingActivity.class);
                SettingActivity.this.startActivity(exIntent);
                MeshowUtilActionEvent.insertNormalPage(SettingActivity.this, "160", "16005");
            }
        });

        // 新闻资讯推送设置
        findViewById(R.id.ll_news).setOnClickListener(this::openNewsSetting);

        // 检查更新功能需要 API 14 以上
        if (Build.VERSION.SDK_INT < 14) {
            // Below API level 14 the check-update row is hidden and gets no listener.
            findViewById(R.id.check_version).setVisibility(View.GONE);
        } else {
            // 检查更新
            findViewById(R.id.check_version).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.getNetworkType2(SettingActivity.this) > 0) {
                        Util.showLegacyToastRes(SettingActivity.this, R.string.loading_check_soft);
                        UpdateManager.getInstance().checkVersion(true, SettingActivity.this);
                        // The flag is raised so that onResult handles the version result this
                        // click produces.
                        checkingVersion = true;
                        MeshowUtilActionEvent.insertNormalPage(SettingActivity.this, "160", "16007");
                    } else
                        Util.showLegacyToastRes(SettingActivity.this, R.string.kk_error_no_network);
                }
            });
        }
        // 关于
        findViewById(R.id.about_view).setOnClickListener(this::openAbout);

        loginView = findViewById(R.id.login_view);

        cacheProgressBar = findViewById(R.id.clear_cache_progress_bar);
        cacheSizeText = findViewById(R.id.clear_cache_size);

        // A stale cache size is measured again in the background while the progress bar shows.
        // Otherwise the stored size is shown right away with no spinner.
        if (MeshowSetting.getInstance().isCacheStale()) {
            // Runs on the shared KKThreadPool executor. The reference is kept so clearCache and
            // onDestroy can cancel it.
            cacheSizeTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // Any failure while sizing is caught here and turned into a null result.
                        return Util.getCacheSizeText(SettingActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null result, caused by an exception while sizing, hides the progress bar,
                    // shows the stored size and stores nothing. In both cases the field is cleared
                    // so other code sees no running task.
                    cacheProgressBar.setVisibility(View.GONE);
                    if (result != null) {
                        cacheSizeText.setText(result);
                        // 计算出缓存大小之后设置到MeshowSetting
                        MeshowSetting.getInstance().setCacheSize(result);
                    } else {
                        cacheSizeText.setText(MeshowSetting.getInstance().getCacheSize());
                    }
                    cacheSizeTask = null;
                }
            }.executeOnExecutor(KKThreadPool.getInstance().getExecutor());
        } else {
            // Hides the spinner because no measurement is running.
            cacheProgressBar.setVisibility(View.GONE);
            cacheSizeText.setText(MeshowSetting.getInstance().getCacheSize());
        }

        // Visitors lose the bind, account switch, account management, divider and area rows, the
        // same set onResume hides.
        if (MeshowSetting.getInstance().isVisitor()) {
            bindView.setVisibility(View.GONE);
            accountChangeView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            line3View.setVisibility(View.GONE);
            areaSettingView.setVisibility(View.GONE);
        }

        // 联系我们、隐私条款
        findViewById(R.id.kk_setting_we).setOnClickListener(this::openContactUs);
        findViewById(R.id.kk_setting_private).setOnClickListener(this::openPrivacyAgreement);

        userVerifyView = findViewById(R.id.user_verify);
        userVerifyView.setOnClickListener(this::openPayee);

        signView = findViewById(R.id.ll_sign);
        signView.setOnClickListener(this::openSign);

        userLayout = findViewById(R.id.ll_user_layout);
        myInfoView = findViewById(R.id.rl_my_info);
        myInfoView.setOnClickListener(this::openMyNameCard);

        logoutView = findViewById(R.id.rl_logout);
        logoutView.setOnClickListener(this::showLogoutMenu);

        avatarView = findViewById(R.id.civ_avatar);
        versionText = findViewById(R.id.tv_version);
        // Version label is the installed version name prefixed with "V".
        versionText.setText("V" + UpdateManager.getVersionName(this));
    }

    private void updateAiCompanionVisibility() {
        // Re-reads the AI switch each time, so the row follows config changes reported through
        // onResult.
        aiCompanionView.setVisibility(AiConfig.getInstance().isAiEnabled() ? View.VISIBLE : View.GONE);
    }

    // 清除缓存
    public void clearCacheDialog(View v) {
        // Clearing runs only from the dialog's negative button; the dialog instance is passed on
        // to clearCache.
        new KKDialog.Builder(this).setMessage(R.string.clear_cache_dlg_text)
                .setNegativeButton(R.string.more_setting_clear_cach, dialog -> clearCache(dialog)).create2().show();
    }

    private void clearCache(KKDialog dialog) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Util.clearCache(SettingActivity.this);
                return null;
            }

            @Override
            protected void onPreExecute() {
                showProgressDialog(getString(R.string.more_setting_clear_caching));
                // 异步线程没执行完毕
                if (cacheSizeTask != null && cacheSizeTask.getStatus() != AsyncTask.Status.FINISHED) {
                    cacheSizeTask.cancel(true);
                    cacheSizeTask = null;
                }
            }

            @Override
            protected void onPostExecute(Void param) {
                dismissProgressDialog();
                // 清除缓存成功后重新读取一下礼物配置
                Util.showToastById(R.string.clear_cache_success);
                // The cache is not measured again; a formatted size of zero is stored and shown.
                String result = Util.formatFileSize(0.0);
                MeshowSetting.getInstance().setCacheSize(result);
                cacheProgressBar.setVisibility(View.GONE);
                cacheSizeText.setText(result);
                Util.requestGiftConfig();
            }
        }.executeOnExecutor(KKThreadPool.getInstance().getExecutor());
        // Recorded when the task is submitted, before the clearing has finished.
        MeshowUtilActionEvent.insertNormalPage(this, "160", "16010");
    }

    // AI设置
    private void openAiSetting(View v) {
        UIRouter.getInstance().openUri(this, "KKComp://ai/aisetting", null);
    }
    private void openPrivacyAgreement(View v) {
        // The privacy URL comes from PrivacyFactory and opens with disableWebview set on the
        // builder.
        new WebViewBuilder()
                .setContext(this)
                .setUrl(PrivacyFactory.getInstance().getPrivacyUrl())
                .setTitle(getString(R.string.kk_private_agreement_title))
                .disableWebview()
                .open();
    }

    // 新闻资讯推送设置
    private void openNewsSetting(View v) {
        startActivity(new Intent(this, NewsSettingActivity.class));
    }

    // 播放设置
    private void openPlaySetting(View v) {
        // Records the page event before opening the play settings screen.
        MeshowUtilActionEvent.insertNormalPage(this, "160", "16015");
        startActivity(new Intent(this, PlaySettingActivity.class));
    }

    // 关于
    private void openAbout(View v) {
        // The about page opens only when the network type is above zero; otherwise a no-network
        // toast is shown.
        if (Util.getNetworkType2(this) > 0) {
            UIRouter.getInstance().openUri(this, "KKComp://app/about", null);
            MeshowUtilActionEvent.insertNormalPage(this, "160", "16008");
        } else {
            Util.showLegacyToastRes(this, R.string.kk_error_no_network);
        }
    }

    private void updateVerifyStatus(ObjectValueParser parser) {
        // Skips the update if the layout has no status image. The image is shown only when
        // electronicContractStatus equals 2 and hidden for any other value.
        View verifyStatusView = findViewById(R.id.verify_status_image);
        if (verifyStatusView != null) {
            UserVerifyInfo verifyInfo = (UserVerifyInfo) parser.getValue();
            if (verifyInfo.electronicContractStatus == 2) {
                verifyStatusView.setVisibility(View.VISIBLE);
            } else {
                verifyStatusView.setVisibility(View.GONE);
            }
        }
    }

    private void showLogoutMenu(View v) {
        // Logout is refused in teenager mode, before the menu is built.
        if (TeenagerManager.isTeenagerMode()) {
            Util.showToastById(R.string.kk_do_with_close_project_baby_mode);
            return;
        }
        EHContextMenu menu = new EHContextMenu(this);
        // Menu title row is 52dp high, and the menu holds a single styled logout item.
        menu.setTitle(Util.getStringRes(R.string.eh_setting_logout_tip), Util.dpToPx2(52.0F));
        menu.addStyledItem(R.string.more_setting_logout, R.color.kk_333333, v1 -> {
            onLogoutConfirmed(menu, v1);
        }, R.id.group_take_photo).show();
    }

    private void onLogoutConfirmed(EHContextMenu menu, View v1) {
        // Logout starts before the menu closes, so the progress dialog shown by logout is already
        // up when the menu disappears.
        logout();
        menu.dismiss();
    }

    private void onLogoutClick(View v) {
        // Same teenager-mode block as the menu path, but logs out at once with no confirmation.
        if (TeenagerManager.isTeenagerMode()) {
            Util.showToastById(R.string.kk_do_with_close_project_baby_mode);
            return;
        }
        logout();
    }
}
