/*
 * Shows whether the signed-in user has linked QQ and WeChat accounts, and lets them link an
 * unlinked one or unlink a linked one. Tapping a row either starts that platform's authorization
 * or checks that unlinking is allowed and asks for confirmation. The platform code is stored in
 * bindType before authorization (1 for QQ, 20 for WeChat), so the shared bindCallback knows which
 * row to update. WeChat binding runs as a chain of messages through onResult: mode 2110 carries
 * the auth response, which leads to a token request, then mode 2109 carries user info, which leads
 * to the bind request. Bind flags kept in MeshowSetting are read on each resume and written after
 * every bind or unbind result.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.openplatform.QQAuthListener;
import com.galmeto.meshow.http.GetUnbindAccountAllReq;
import com.galmeto.meshow.http.WeChatLoginReq;
import com.galmeto.meshow.http.WeChatUserInfoReq;
import com.galmeto.meshow.room.openplatform.share.QQZoneShare;
import com.galmeto.meshow.room.sns.httpparser.WeChatLoginParser;
import com.galmeto.meshow.room.sns.httpparser.WeChatUserInfoParser;
import com.galmeto.meshow.room.sns.req.GetBindAccountAllReq;
import com.galmeto.meshow.room.struct.WeChatLoginEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

@Route(path = "/bindAccountActivity",desc = "第三方绑定页面")
public class BindAccountActivity extends BaseActivity implements View.OnClickListener, IHttpCallback<Parser> {

    private static final String TAG = BindAccountActivity.class.getSimpleName();
    /**
     * Package name looked up in isWechatAvailable to tell whether WeChat is installed.
     */
    private final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Page opened in a browser when the user confirms the WeChat not-installed or too-old dialog.
     */
    private final String WECHAT_URL = "http://weixin.qq.com/m";
    private ProgressBar qqProgressBar, wechatProgressBar;
    private TextView qqStatusText, wechatStatusText;
    /**
     * Local copies of the bind state. refreshBindState sets them from MeshowSetting, bind and
     * unbind results change them, and they decide whether a tap binds or unbinds.
     */
    private boolean isQqBound;
    private boolean isWechatBound;
    private LinearLayout qqLayout, wechatLayout;
    /**
     * Key returned when registering this activity with HttpMessageDump under the alias
     * "BindActivity"; onDestroy unregisters with it.
     */
    private String httpDumpKey;
    /**
     * Counted down once per mode 10001043 or 10005001 result; the progress dialog is dismissed
     * once it drops to zero or below.
     */
    private int pendingRequests;
    /**
     * While this popup is showing, WeChat row taps are ignored.
     */
    private RoomPoper roomPoper;
    /**
     * Kept so dismissProgressDialog can close it; set back to null afterwards so later calls do
     * nothing.
     */
    private CustomProgressDialog progressDialog;
    private boolean isBindPending = false;
    /**
     * -1 until a bind starts. It picks the row bindCallback updates: 1 for QQ, 20 for WeChat, and
     * any other value makes the callback do nothing.
     */
    private int bindType = -1;
    /**
     * Kept so onActivityResult can hand the QQ auth result back to the same listener.
     */
    private QQAuthListener qqAuthListener;
    /**
     * Shared result handler for binding: QQZoneShare receives it for QQ, GetBindAccountAllReq for
     * WeChat, and notifyBindFailed passes it a made-up failure.
     */
    private IHttpCallback<RcParser> bindCallback = new IHttpCallback<RcParser>() {
        @Override
        public void onResult(RcParser rcParser) throws Exception {
            switch (bindType) {
                case 1:// QQ
                    qqProgressBar.setVisibility(View.GONE);
                    qqStatusText.setVisibility(View.VISIBLE);
                    if (rcParser.isSuccess()) {
                        isQqBound = true;
                        MeshowSetting.getInstance().setQqBind(true);
                        qqStatusText.setText(R.string.kk_count_bind_bind_is);
                        Util.showToast(BindAccountActivity.this, R.string.more_count_bind_success_qq);
                    } else {
                        // Result code 1090102 gets its own toast and clears the stored QQ data;
                        // any other failure shows the generic bind-failed toast.
                        if (rcParser.getResultCode() == 1090102) {
                            Util.showToast(BindAccountActivity.this, R.string.kk_count_bind_toast);
                            MeshowSetting.getInstance().clearQQDate(false);
                        } else {
                            Util.showToast(BindAccountActivity.this, R.string.bind_failed);
                        }
                    }

                    break;
                case 20:// wechat
                    wechatProgressBar.setVisibility(View.GONE);
                    wechatStatusText.setVisibility(View.VISIBLE);
                    if (rcParser.isSuccess()) {
                        isWechatBound = true;
                        MeshowSetting.getInstance().setWeixinBind(true);
                        wechatStatusText.setText(R.string.kk_count_bind_bind_is);
                        Util.showToast(BindAccountActivity.this, R.string.more_count_bind_success_weixin);
                    } else {
                        // Same split as the QQ branch: code 1090102 clears the stored WeChat data,
                        // and other failures only show a toast.
                        if (rcParser.getResultCode() == 1090102) {
                            Util.showToast(BindAccountActivity.this, R.string.kk_count_bind_toast);
                            MeshowSetting.getInstance().clearWeixinDate(false);
                        } else {
                            Util.showToast(BindAccountActivity.this, R.string.bind_failed);
                        }
                    }

                    break;
            }
        }
    };

    private void closeActivity() {
        finish();
    }

    /**
     * Sends the WeChat unionId with platform 20. It runs on a KKThreadPool thread started from
     * mode 2109, and the answer arrives in bindCallback.
     */
    private void bindWechatAccount(final WeChatLoginEntity wechatLoginEntity) {
        HttpTaskManager.getInstance()
                .submit(new GetBindAccountAllReq(BindAccountActivity.this, bindCallback, wechatLoginEntity.unionId, 20));
    }

    @SuppressLint("ResourceAsColor")
    private void refreshBindState() {
        // INVISIBLE rather than GONE, so each spinner keeps its space in the row while the status
        // text shows.
        qqProgressBar.setVisibility(View.INVISIBLE);
        qqStatusText.setVisibility(View.VISIBLE);
        wechatProgressBar.setVisibility(View.INVISIBLE);
        wechatStatusText.setVisibility(View.VISIBLE);

        // Flags are only ever set to true here. A false setting changes the text but leaves a flag
        // that is already true unchanged.
        if (MeshowSetting.getInstance().isWeixinBind()) {
            isWechatBound = true;
            wechatStatusText.setText(R.string.kk_count_bind_bind_is);
        } else {
            wechatStatusText.setText(R.string.kk_count_bind_bind);
        }
        if (MeshowSetting.getInstance().isQQbind()) {
            isQqBound = true;
            qqStatusText.setText(R.string.kk_count_bind_bind_is);
        } else {

            qqStatusText.setText(R.string.kk_count_bind_bind);
        }

    }

    private void initViews() {
        TextView titleTxt = findViewById(R.id.kk_title_text);
        titleTxt.setText(R.string.eh_count_bind_account);
        ImageView leftBtn = findViewById(R.id.left_bt);
        // The back arrow finishes the activity without the page event that onBackPressed logs.
        leftBtn.setOnClickListener(view -> onBackClick(view));
        qqStatusText = findViewById(R.id.kk_count_bind_qq_tv);
        wechatStatusText = (TextView) findViewById(R.id.kk_count_bind_wechat_tv);
        qqProgressBar = findViewById(R.id.kk_count_bind_qq_pb);
        wechatProgressBar = (ProgressBar) findViewById(R.id.kk_count_bind_wechat_pb);
        roomPoper = new RoomPoper(findViewById(R.id.rootview));
        qqLayout = findViewById(R.id.kk_count_bind_qq_ll);
        // Both rows use this activity as their listener and are told apart by id in onClick.
        qqLayout.setOnClickListener(this);
        wechatLayout = (LinearLayout) findViewById(R.id.kk_count_bind_wechat_ll);
        wechatLayout.setOnClickListener(this);

    }

    /**
     * 显示微信未安装或版本过低的提示对话框，确认后打开微信网站
     */
    private void showNotInstalledDialog(Context context, int message, int title, int confirm, int canle) {
        // The confirm button opens the WeChat page through onWechatDialogConfirm. The cancel
        // button gets no listener.
        KKDialog dialog = new KKDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, dialog1 -> onWechatDialogConfirm(dialog1))
                .setNegativeButton(canle, null).create2();
        dialog.show();
    }

    /**
     * Decides whether QQ may be unlinked. If QQ is bound, it returns true when the open platform
     * is -1, or when WeChat is also bound with a stored unionId, and otherwise only when a phone
     * number is stored. For example, with QQ bound, platform 20 and an empty WeChat unionId, the
     * result rests on the phone number alone. If QQ is not bound, the phone number alone decides.
     */
    private boolean canUnbindQq() {
        int oldType = MeshowSetting.getInstance().getOpenPlatform();

        if (isQqBound) {
            if (oldType == -1) {
                return true;
            }

            if (isWechatBound && !TextUtils.isEmpty(MeshowSetting.getInstance().getWeChatUnionId())) {
                return true;
            }

            String phoneNumber = MeshowSetting.getInstance().getPhoneNum();
            return !TextUtils.isEmpty(phoneNumber);
        } else {
            String phoneNumber = MeshowSetting.getInstance().getPhoneNum();
            return !TextUtils.isEmpty(phoneNumber);
        }
    }

    private void startQqBind() {
        // Set before reAuth so that bindCallback updates the QQ row when the result returns.
        bindType = 1;
        qqAuthListener = new QQAuthListener(this, new QQZoneShare(this,
                1, null, null, bindCallback));
        // Requests scope "all". The result comes back through onActivityResult, which forwards it
        // to qqAuthListener.
        Util.createQQTencent().reAuth(this, "all", qqAuthListener);
        MeshowUtilActionEvent.insertNormalPage(this, "162", "16202");
    }

    private void unbindLocalAccount() {
        // After WeChat is unlinked, makes the stored WeChat uid the current uid with platform 20.
        // It returns early when the open platform is -1 or 1, and only logs a warning when no
        // WeChat uid is stored.
        int oldPlatformType = MeshowSetting.getInstance().getOpenPlatform();

        if (oldPlatformType == -1 || oldPlatformType == 1) {
            return;
        }

        String weixinUid = MeshowSetting.getInstance().getWeixinUid();

        if (weixinUid != null) {
            MeshowSetting.getInstance().setUid(weixinUid, 20);
        } else {
            Log.w(TAG, "just one usable account unbind....");
        }
    }

    private void unbindAccount(final int bindType,final KKDialog dialog) {
        // Shown before the request is sent and closed first thing in the callback, whatever the
        // result.
        progressDialog = Util.showProgressDialog(BindAccountActivity.this, null, getString(R.string.more_count_unbinding), false, false);
        // The parameter bindType shadows the field, so the row updated here comes from the
        // argument and not from the last bind started.
        HttpTaskManager.getInstance().submit(new GetUnbindAccountAllReq(BindAccountActivity.this,
                new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser rcParser) throws Exception {
                        dismissProgressDialog();
                        if (rcParser.isSuccess()) {
                            switch (bindType) {
                                case 1:
                                    qqStatusText.setVisibility(View.VISIBLE);
                                    qqProgressBar.setVisibility(View.INVISIBLE);
                                    MeshowSetting.getInstance().clearQQDate(false);
                                    isQqBound = false;
                                    MeshowSetting.getInstance().setQqBind(false);
                                    qqStatusText.setText(R.string.kk_count_bind_bind);
                                    Util.showTextToast(BindAccountActivity.this, getString(R.string.more_count_un_bind_success));
                                    break;
                                case 20:
                                    wechatStatusText.setVisibility(View.VISIBLE);
                                    wechatProgressBar.setVisibility(View.INVISIBLE);
                                    MeshowSetting.getInstance().clearWeixinDate(false);
                                    // Runs after clearWeixinDate, so getWeixinUid reads whatever
                                    // that call left in MeshowSetting.
                                    unbindLocalAccount();
                                    isWechatBound = false;
                                    MeshowSetting.getInstance().setWeixinBind(false);
                                    // The WeChat row falls back to a different string than the QQ
                                    // row, which uses kk_count_bind_bind.
                                    wechatStatusText.setText(R.string.more_count_bind_account_none);
                                    Util.showTextToast(BindAccountActivity.this, getString(R.string.more_count_un_bind_success));
                                    break;
                            }

                        } else {
                            // Codes 1100102 and 1100103 show the same "cannot unbind" message as
                            // the local checks; every other failure shows the generic message.
                            if (rcParser.getResultCode() != 1100102 && rcParser.getResultCode() != 1100103) {
                                Util.showToast(BindAccountActivity.this, R.string.more_count_un_bind_failed);
                            } else {
                                Util.showToast(BindAccountActivity.this, R.string.more_count_un_bind_failed_un);
                            }
                        }
                    }
                }, bindType));
    }

    /**
     * Mirror of canUnbindQq: a bound WeChat account may be unlinked when the open platform is -1,
     * or QQ is bound with a stored openId, or a phone number exists. Otherwise only the phone
     * number decides.
     */
    private boolean canUnbindWechat() {
        int oldType = MeshowSetting.getInstance().getOpenPlatform();

        if (isWechatBound) {
            if (oldType == -1) {
                return true;
            }

            if (isQqBound && !TextUtils.isEmpty(MeshowSetting.getInstance().getQqOpenId())) {
                return true;
            }

            String phoneNumber = MeshowSetting.getInstance().getPhoneNum();
            return !TextUtils.isEmpty(phoneNumber);
        } else {
            String phoneNumber = MeshowSetting.getInstance().getPhoneNum();
            return !TextUtils.isEmpty(phoneNumber);
        }
    }

    private void dismissProgressDialog() {
        // Exceptions from dismiss are caught and printed rather than thrown, so callbacks that end
        // here keep running.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open wechat website
     */
    private void openWechatWebsite() {
        // Any exception from startActivity, such as no app being able to handle the VIEW intent,
        // is printed and the page stays as it is.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(WECHAT_URL);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onWechatDialogConfirm(KKDialog dialog) {
        openWechatWebsite();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void notifyBindFailed() {
        // Builds a failed result with code -1, which is not 1090102, and sends it through
        // bindCallback so the row is reset by the usual failure path. It relies on bindType still
        // being 20 from startWechatBind.
        RcParser rcParser = new RcParser();
        rcParser.setResultCode(-1);

        try {
            bindCallback.onResult(rcParser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWechatBind() {
        // isWechatAvailable shows its own dialog when it returns false, so this path only returns.
        if (!isWechatAvailable()) {
            return;
        }

        bindType = 20;

        try {
            // The WXEntryActivity class is looked up by name under this app's package. If it is
            // missing, the exception is printed and nothing starts, but bindType has already been
            // set to 20.
            Intent wxIntent = new Intent(this, Class.forName(getPackageName() + ".wxapi.WXEntryActivity"));
            wxIntent.putExtra("loginType", "wechat_login");
            startActivity(wxIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isWechatAvailable() {
        PackageInfo packageInfo = null;

        try {
            // Throws NameNotFoundException when WeChat is not installed, which leaves packageInfo
            // null and leads to the not-installed dialog.
            packageInfo = getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            showNotInstalledDialog(this, R.string.wechat_not_install, R.string.wechat_title_tip, R.string.wechat_confirm, R.string.wechat_donfirm);
            return false;
        } else {
            final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
            // The API level the installed WeChat supports; anything below the threshold leads to
            // the update dialog instead of binding.
            int wxSdkVersion = mWxApi.getWXAppSupportAPI();

            // 已安装的微信需支持所需的最低 SDK 版本
            if (wxSdkVersion >= 0x22000001) {
                return true;
            } else {
                showNotInstalledDialog(this, R.string.wechat_update_install, R.string.wechat_title_tip, R.string.wechat_confirm, R.string.wechat_donfirm);
                return false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The QQ result is forwarded only when there is result data, when startQqBind has created
        // a listener, and when the request code is 11101.
        if (data != null && qqAuthListener != null) {
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
            }
        }

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A successful result for request 1 opens login for result with request code
                    // 2, then this page reports OK and finishes. Request 2 only reports OK and
                    // finishes.
                    UserLogin.startLoginForResult(this, 2);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the page event is logged while the activity is
        // already finishing.
        MeshowUtilActionEvent.insertNormalPage(BindAccountActivity.this, "162", "97");
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.kk_count_bind_qq_ll:
                onQQBind(v);
                break;
            case R.id.kk_count_bind_wechat_ll:
                onWeixinBind(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eh_activity_bind_account);

        // Registers only when there is no key yet, so one activity instance gets at most one
        // HttpMessageDump registration.
        if (null == httpDumpKey) {
            httpDumpKey = HttpMessageDump.getInstance().addCallbackWithAlias(this, "BindActivity");
        }
        // Runs after setContentView because it finds the row views in that layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further messages to this activity; the key is then cleared to match
        // the null check in onCreate.
        HttpMessageDump.getInstance().unregister(httpDumpKey);
        httpDumpKey = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>onNewIntent");
        super.onNewIntent(intent);
    }

    public void onQQBind(View view) {
        // A network type of 0 or less counts as offline and only shows a toast.
        if (Util.getNetworkType2(BindAccountActivity.this) > 0) {

            if (!isQqBound) {
                startQqBind();
            } else {
                if (canUnbindQq()) {
                    // Only asks for confirmation here; the unbind request is sent when the user
                    // confirms the dialog.
                    onUnbindRequested(1);
                } else {
                    Util.showToast(BindAccountActivity.this,
                            R.string.more_count_un_bind_failed_un);
                }
            }
        } else {
            Util.showToast(BindAccountActivity.this, R.string.kk_error_no_network);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Visitors have no account to link, so the page closes. Otherwise the state is reread from
        // MeshowSetting on every resume, including after returning from the QQ or WeChat screens.
        if (CommonSetting.getInstance().isVisitor()) {
            finish();
        } else {
            refreshBindState();
        }
        // Logged on every resume, including when a visitor is sent away.
        MeshowUtilActionEvent.insertNormalPage(BindAccountActivity.this, "162", "99");
    }

    public void onWeixinBind(View view) {
        // Checked before the network check, so taps made while the popup shows get no toast
        // either.
        if (roomPoper.isShowing()) {
            return;
        }

        if (Util.getNetworkType2(BindAccountActivity.this) > 0) {

            if (!isWechatBound) {
                startWechatBind();
            } else {
                if (canUnbindWechat()) {
                    onUnbindRequested(20);
                } else {
                    Util.showToast(BindAccountActivity.this,
                            R.string.more_count_un_bind_failed_un);
                }
            }
        } else {
            Util.showToast(BindAccountActivity.this, R.string.kk_error_no_network);
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Every mode that reaches this activity through its HttpMessageDump registration lands
        // here, and unknown modes are ignored. Mode -65516 closes the page through runOnUiThread.
        switch (parser.getMode()) {
            case -65516:
                runOnUiThread(() -> closeActivity());
                break;
            case 10001043:
            case 10005001:
                // Failure forces the counter to 0, so the decrement below gives -1, which is
                // clamped to 0 and dismisses the dialog at once. After a success with a count of
                // 2, the counter becomes 1 and the dialog stays open.
                if (parser.isSuccess()) {
                    refreshBindState();
                } else {
                    Util.showToast(BindAccountActivity.this, R.string.kk_get_bindaccount_failed);
                    pendingRequests = 0;
                }
                pendingRequests--;
                if (pendingRequests <= 0) {
                    pendingRequests = 0;
                    dismissProgressDialog();
                }
                break;
            case 2110:
                if (parser instanceof AppMsgParser) {
                    SendAuth.Resp rp = (SendAuth.Resp) ((AppMsgParser) parser).getData();
                    if (rp != null) {
                        // Codes -4 (refused) and -2 (cancelled) put the WeChat row back and show
                        // an auth-failed toast. Code 0 swaps the auth code for a token. Any other
                        // code does nothing.
                        switch (rp.errCode) {
                            case -4:// 拒绝授权
                            case -2:// 取消
                                wechatProgressBar.setVisibility(View.GONE);
                                wechatStatusText.setVisibility(View.VISIBLE);
                                Util.showTextToast(this, getString(R.string.kk_auth_fail));
                                break;

                            case 0:
                                Log.logHttpReturn(TAG,
                                        "===051818 WECHAT_REQUEST_TOKEN rp.code received");
                                WeChatLoginReq tokenReq = new WeChatLoginReq(rp.code, new IHttpCallback<WeChatLoginParser>() {
                                    @Override
                                    public void onResult(WeChatLoginParser weChatLoginParser) {
                                        // A success with a null entity does nothing. A success
                                        // with an entity saves openId, unionId2, accessToken and
                                        // sex, then asks for user info, whose answer is handled
                                        // under mode 2109.
                                        if (weChatLoginParser.isSuccess()) {
                                            if (weChatLoginParser.entity != null) {
                                                Log.logDoTaskMsgIn(TAG,
                                                        "wechatEntiy = "
                                                                + weChatLoginParser.entity.toString());
                                                CommonSetting
                                                        .getInstance()
                                                        .saveWeixinInfo(
                                                                weChatLoginParser.entity.openId,
                                                                weChatLoginParser.entity.unionId2,
                                                                weChatLoginParser.entity.accessToken,
                                                                weChatLoginParser.entity.sex);
                                                WeChatUserInfoReq req = new WeChatUserInfoReq(
                                                        weChatLoginParser.entity.unionId2,
                                                        weChatLoginParser.entity.openId);

                                                HttpTaskManager.getInstance().submit(req);
                                            }
                                        } else {

                                            // The failure path changes views, so it is posted to
                                            // the UI thread from the request callback.
                                            BindAccountActivity.this
                                                    .runOnUiThread(() -> {
                                                        wechatProgressBar.setVisibility(View.GONE);
                                                        wechatStatusText.setVisibility(View.VISIBLE);
                                                        Util.showTextToast(BindAccountActivity.this, getString(R.string.kk_auth_fail));
                                                    });
                                        }
                                    }
                                });

                                HttpTaskManager.getInstance().submit(tokenReq);
                                break;
                        }

                    }
                }

                break;

            case 10088:
                // Shows the QQ spinner in place of the status text while the QQ bind is in
                // progress.
                qqProgressBar.setVisibility(View.VISIBLE);
                qqStatusText.setVisibility(View.INVISIBLE);
                break;

            case 2109:
                // Cast without a type check, so mode 2109 must always carry a
                // WeChatUserInfoParser.
                WeChatUserInfoParser wechatUserParser = (WeChatUserInfoParser) parser;

                final WeChatLoginEntity wechatLoginEntity = wechatUserParser.userInfo;

                if (!parser.isSuccess() || wechatLoginEntity == null) {
                    // A failure or a missing userInfo resets the WeChat row through
                    // notifyBindFailed on the UI thread.
                    runOnUiThread(() -> notifyBindFailed());
                } else {
                    Log.logDoTaskMsgIn(TAG, "wechatLoginEntiy = " + wechatLoginEntity.toString());
                    // Posts mode 100890 back to this activity to show the WeChat spinner, then
                    // runs the bind request on a pool thread.
                    HttpMessageDump.getInstance().sendAsync("BindActivity", 100890);
                    KKThreadPool.getInstance().execute(() -> bindWechatAccount(wechatLoginEntity));
                }
                break;

            case 100890:
                wechatProgressBar.setVisibility(View.VISIBLE);
                wechatStatusText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void onUnbindRequested(final int idx) {
        // Both stay 0 for any platform code other than 1 or 20, and the title check below then
        // returns without showing a dialog.
        int title = 0;
        int msg = 0;

        switch (idx) {
            case 1:
                title = R.string.not_bind_qq_title;
                msg = R.string.not_bind_qq_info;
                break;
            case 20:
                title = R.string.not_bind_weixin_title;
                msg = R.string.not_bind_weixin_info;
                break;
            default:
                break;
        }

        if (title == 0) {
            return;
        }

        // The dialog has only a confirm button; confirming sends the unbind request for idx.
        KKDialog dialog = new KKDialog.Builder(BindAccountActivity.this).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.not_bind_phone, dialog1 -> unbindAccount(idx, dialog1))
                .create2();
        dialog.show();
    }
}
