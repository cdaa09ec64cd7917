/*
 * Shows whether the signed-in user's QQ and WeChat identities are linked to the account, and lets
 * the user link or unlink each one. A click on either row goes through onClick to onQQBind or
 * onWeixinBind: an unlinked row starts that platform's authorization, and a linked row opens a
 * confirm dialog that leads to unbindAccount. Link results arrive asynchronously. WeChat auth and
 * user-info replies reach onResult(Parser) through the HttpMessageDump registration, and QQ goes
 * through QQAuthListener; both end in rcCallback, which reads currentAction to pick the row to
 * update. Bound state is mirrored in the qqBound/wechatBound fields and in MeshowSetting.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The page can be opened by its route path, and it is the click listener for both bind rows and
 * the HttpMessageDump listener registered in onCreate.
 */
@Route(path = "/bindAccountActivity", desc = "第三方绑定页面")
public class BindAccountActivity extends BaseActivity implements View.OnClickListener, IHttpCallback<Parser> {

    private static final String TAG = BindAccountActivity.class.getSimpleName();

    /**
     * Decides whether a QQ click links or unlinks. It is set true by refreshBindStatus or a
     * successful bind, and set false only by a successful unbind.
     */
    private boolean qqBound;
    private LinearLayout qqBindLayout;
    private TextView qqStatusText;
    private ProgressBar qqProgressBar;
    /**
     * Kept so onActivityResult can hand the QQ SDK result for request code 11101 back to the same
     * listener; it stays null until the first QQ auth starts.
     */
    private QQAuthListener qqAuthListener;

    private boolean wechatBound;
    private LinearLayout wechatBindLayout;
    private TextView wechatStatusText;
    private ProgressBar wechatProgressBar;

    private RoomPoper roomPoper;
    private CustomProgressDialog progressDialog;

    /**
     * Handle returned by HttpMessageDump.register; onDestroy uses it to unregister, and the null
     * check in onCreate keeps one registration per instance.
     */
    private String dumpKey;

    /**
     * Package looked up by isWeChatInstalled to decide whether WeChat is present.
     */
    private final String wechatPackageName = "com.tencent.mm";
    /**
     * Page opened by the positive button of the WeChat error dialog.
     */
    private final String wechatUrl = "http://weixin.qq.com/m";
    private boolean pendingFlag = false;
    /**
     * Counted by both unbind checks as another sign-in route, but only together with a non-empty
     * account name.
     */
    private boolean otherAccountBound;
    /**
     * Platform of the pending link: 1 for QQ, 20 for WeChat, -1 before any link has started.
     * rcCallback switches on it, so it must be set before an auth flow starts, and a result that
     * arrives while it is -1 updates no row.
     */
    private int currentAction = -1;

    /**
     * Number of outstanding account-status replies; the progress dialog is dismissed once it
     * reaches zero or below.
     */
    private int pendingUnbindCount;

    private void onBackClick(View button) {
        finish();
    }

    //unbindType：取消的类型，1表示取消QQ，20表示取消微信
    //调用取消绑定的远程API
    private void unbindAccount(final int action, final KKDialog dialog) {

        // Non-cancelable progress dialog stored in progressDialog; the callback dismisses it
        // first, whatever the outcome.
        progressDialog = Util.showProgressDialog(this, null, getString(2131761009), false, false);

        // The action code goes into the request to say which link to remove, and the callback
        // closes over the same code to update the matching row.
        GetUnbindAccountAllReq req = new GetUnbindAccountAllReq(this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                dismissProgressDialog();
                if (parser.isSuccess()) {
                    if (action == 1) { // unbind qq
                        qqStatusText.setVisibility(View.VISIBLE);
                        qqProgressBar.setVisibility(View.INVISIBLE);
                        // Clears the stored QQ login data and the bound flag, so both the page and
                        // MeshowSetting read unlinked.
                        MeshowSetting.getInstance().clearQQDate(false);
                        qqBound = false;
                        MeshowSetting.getInstance().setQqBind(false);
                        qqStatusText.setText(2131756516);
                        Util.showToastText(BindAccountActivity.this, getString(2131761008));
                    } else if (action == 20) {
                        wechatStatusText.setVisibility(View.VISIBLE);
                        wechatProgressBar.setVisibility(View.INVISIBLE);
                        MeshowSetting.getInstance().clearWeixinDate(false);
                        // Re-points the stored uid when the current login type is neither -1 nor
                        // 1.
                        switchRemainingAccount();
                        wechatBound = false;
                        MeshowSetting.getInstance().setWeixinBind(false);
                        wechatStatusText.setText(2131760985);
                        Util.showToastText(BindAccountActivity.this, getString(2131761008));
                    }
                } else {
                    // These two result codes get the same toast resource that a click shows when
                    // the unbind check fails; any other failure gets a separate toast.
                    if (parser.getRc() == 1100102L || parser.getRc() == 1100103L) {
                        Util.showToast(BindAccountActivity.this, 2131761006);
                    } else {
                        Util.showToast(BindAccountActivity.this, 2131761005);
                    }
                }
            }
        }, action);
        HttpTaskManager.getInstance().addTask(req);
    }

    //登录方式不是-1和1时，切换到剩余的帐号
    private void switchRemainingAccount() {
        // Login type -1 or 1 leaves the stored uid as it is. Any other type moves the uid to the
        // stored WeChat uid with type 20, and a null WeChat uid only logs a warning.
        int loginType = MeshowSetting.getInstance().getOpenPlatform();
        if (loginType == -1) {
            return;
        } else if (loginType == 1) {
            return;
        } else {
            String usUserId = MeshowSetting.getInstance().getWeixinUid();
            if (usUserId != null) {
                MeshowSetting.getInstance().setUid(usUserId, 20);
            } else {
                Log.w(TAG, "just one usable account unbind....");
                return;
            }
        }
    }

    //判断QQ是否可以解绑
    private boolean canUnbindQq() {
        // With QQ linked, returns true if another sign-in route would remain: login type -1,
        // otherAccountBound with an account name, a linked WeChat with a union id, or a phone
        // number. Example: QQ linked, login type 1, WeChat unlinked and no phone number gives
        // false, so the click shows a toast instead of the dialog. With QQ unlinked, only the
        // phone number decides.
        int loginType = MeshowSetting.getInstance().getOpenPlatform();

        if (qqBound) {
            if (loginType == -1) {
                return true;
            }
            if (otherAccountBound && !TextUtils.isEmpty(CommonSetting.getInstance().getAccountName())) {
                return true;
            }
            if (wechatBound && !TextUtils.isEmpty(MeshowSetting.getInstance().getWeChatUnionId())) {
                return true;
            }
            return !TextUtils.isEmpty(MeshowSetting.getInstance().getPhoneNum());
        } else {
            return !TextUtils.isEmpty(MeshowSetting.getInstance().getPhoneNum());
        }
    }

    //判断这张微信是否可以解绑
    private boolean hasOtherLoginAccount() {
        // Mirror of canUnbindQq for WeChat: the same checks apply, except that a linked QQ counts
        // only with a stored QQ open id.
        int loginType = MeshowSetting.getInstance().getOpenPlatform();

        if (wechatBound) {
            if (loginType == -1) {
                return true;
            }
            if (otherAccountBound && !TextUtils.isEmpty(CommonSetting.getInstance().getAccountName())) {
                return true;
            }
            if (qqBound && !TextUtils.isEmpty(MeshowSetting.getInstance().getQqOpenId())) {
                return true;
            }
            return !TextUtils.isEmpty(MeshowSetting.getInstance().getPhoneNum());
        } else {
            return !TextUtils.isEmpty(MeshowSetting.getInstance().getPhoneNum());
        }
    }

    /**
     * Hides both spinners and sets both labels from MeshowSetting's flags. It only ever sets the
     * bound fields to true; setting them false is left to the unbind callback.
     */
    @SuppressLint("ResourceAsColor")
    private void refreshBindStatus() {
        qqProgressBar.setVisibility(View.INVISIBLE);
        qqStatusText.setVisibility(View.VISIBLE);

        wechatProgressBar.setVisibility(View.INVISIBLE);
        wechatStatusText.setVisibility(View.VISIBLE);

        if (MeshowSetting.getInstance().isWeixinBind()) { //已绑定微信
            wechatBound = true;
            wechatStatusText.setText(2131756517);
        } else { //未绑定微信
            wechatStatusText.setText(2131756516);
        }

        if (MeshowSetting.getInstance().isQQbind()) {
            qqBound = true;
            qqStatusText.setText(2131756517);
        } else { //未绑定QQ
            qqStatusText.setText(2131756516);
        }

    }

    /**
     * Returns early if WeChat is missing or too old; the check has already shown its own dialog.
     * currentAction is set to 20 before the launch so that rcCallback later updates the WeChat
     * row.
     */
    private void launchWeChatLogin() {
        if (!isWeChatInstalled())
            return;

        currentAction = 20;

        Intent intent = null;
        try {
            // WXEntryActivity is found by name under the app's own package, and the loginType
            // extra marks this launch as a login. The auth reply is handled under message type
            // 2110 in onResult(Parser).
            intent = new Intent(this, Class.forName(
                    getPackageName() + ".wxapi.WXEntryActivity"));
            intent.putExtra("loginType", "wechat_login");
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clicks are ignored while the RoomPoper popup is showing. With a network, an unlinked WeChat
     * starts login and a linked one opens the unbind dialog only if hasOtherLoginAccount allows
     * it; a network type of 0 or below shows a toast instead.
     */
    public void onWeixinBind(View button) {

        //弹层显示时不响应点击
        if (roomPoper.isShowing()) {
            return;
        }

        if (Util.getNetworkType(this) > 0) {
            if (!wechatBound) {
                launchWeChatLogin();
            } else {
                if (hasOtherLoginAccount()) {
                    showUnbindConfirmDialog(20);
                } else {
                    Util.showToast(this, 2131761006);
                }
            }
        } else {
            Util.showToast(this, 2131756958);
        }
    }

    /**
     * Besides checking that the package is installed, it checks that the installed WeChat supports
     * the API level needed for login. It shows its own error dialog on either failure, so callers
     * only need to return on false.
     */
    public boolean isWeChatInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(wechatPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package ends up here with packageInfo still null, and the check below
            // turns that into the first error dialog.
            e.printStackTrace();
        }

        //判断是否安装微信的app
        if (packageInfo == null) {
            showErrorDialog(this, 2131761542, 2131761545, 2131761537, 2131761539);
            return false;
        } else {//判断是否支持微信登陆
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
            int wxSdkVersion = wxapi.getWXAppSupportAPI();
            boolean installed;
            // The API level reported by the installed WeChat must reach this threshold, otherwise
            // the second error dialog is shown.
            if (wxSdkVersion >= 570425345) {
                installed = true;
            } else {
                installed = false;
            }
            if (!installed) {
                showErrorDialog(this, 2131761546, 2131761545, 2131761537, 2131761539);
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the title id as the dialog message, with one positive button that opens the WeChat web
     * page through onOpenHelpDialogClick.
     */
    private void showErrorDialog(Context context, int title, int content, int okResId, int cancelResId) {

        new KKDialog.Builder(context).
                setMessage(title).
                setPositiveButton(okResId, dialog -> onOpenHelpDialogClick(dialog)).
                create().show();

    }

    //取消的类型，1表示取消QQ，20表示取消微信
    public void showUnbindConfirmDialog(final int unbindType) {

        // Any type other than 1 or 20 leaves the title at 0 and returns without a dialog, so only
        // those two codes reach unbindAccount.
        int unbindTitleResId = 0;
        int unbindContentResId = 0;
        if (unbindType == 1) { //unbind QQ
            unbindTitleResId = 2131761158;
            unbindContentResId = 2131761157;
        } else if (unbindType == 20) { //unbind WeChat
            unbindTitleResId = 2131761160;
            unbindContentResId = 2131761159;
        }

        if (unbindTitleResId == 0) {
            return;
        }

        new KKDialog.Builder(this)
                .setTitle(unbindTitleResId)
                .setMessage(unbindContentResId)
                .setPositiveButton(2131761149, dialog -> unbindAccount(unbindType, dialog))
                .create().show();
    }

    private void closePage() {
        finish();
    }


    /**
     * Feeds rcCallback a locally built result with code -1, so it runs its result handling for the
     * current action and hides the spinner without a server reply. Exceptions from the callback
     * are only printed.
     */
    private void failBindRequest() {
        RcParser parser = new RcParser();
        parser.setResultCode(-1L);
        try {
            rcCallback.onResult(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the field to null after dismissing, so a second call does nothing; any exception from
     * dismiss is swallowed.
     */
    private void dismissProgressDialog() {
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
     * Sends the link request with the WeChat union id and type 20. The reply goes to rcCallback,
     * which still needs currentAction to be 20.
     */
    private void bindWeChatAccount(WeChatLoginEntity wechatLoginEntiy) {
        GetBindAccountAllReq bindAccountReq = new GetBindAccountAllReq(this, rcCallback, wechatLoginEntiy.unionId, 20);
        HttpTaskManager.getInstance().addTask(bindAccountReq);
    }

    private void onOpenHelpDialogClick(final KKDialog dialog) {
        openWeChatWebsite();
    }

    private void openWeChatWebsite() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(wechatUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers under the name "BindActivity" before the views are built, so messages dispatched
     * to that name, such as 100890 from the WeChat flow, reach onResult(Parser).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492904);
        if (dumpKey == null) {
            dumpKey = HttpMessageDump.getInstance().register(this, "BindActivity");
        }

        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(2131298689)).setText(2131755335);

        findViewById(2131298791).setOnClickListener(this::onBackClick);

        qqStatusText = findViewById(2131298394);
        wechatStatusText = findViewById(2131298397);

        qqProgressBar = findViewById(2131298393);
        wechatProgressBar = findViewById(2131298396);

        // onWeixinBind checks this popup so that clicks are ignored while it is showing.
        roomPoper = new RoomPoper(findViewById(2131300848));

        qqBindLayout = findViewById(2131298392);
        qqBindLayout.setOnClickListener(this);

        wechatBindLayout = findViewById(2131298395);
        wechatBindLayout.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Same flow as onWeixinBind for QQ, using canUnbindQq and type 1, but without the popup check.
     */
    public void onQQBind(View button) {
        if (Util.getNetworkType(this) > 0) {
            if (!qqBound) {
                startQqAuth();
            } else {
                //判断能否解绑
                if (canUnbindQq()) {
                    showUnbindConfirmDialog(1);
                } else {
                    Util.showToast(this, 2131761006);
                }
            }
        } else {
            Util.showToast(this, 2131756958);
        }
    }

    /**
     * Sets currentAction to 1 before reAuth so that rcCallback updates the QQ row. The listener
     * wraps a QQZoneShare given rcCallback, and it is kept in a field for onActivityResult; a page
     * event is also logged.
     */
    private void startQqAuth() {
        currentAction = 1;
        qqAuthListener = new QQAuthListener(this,
                new QQZoneShare(this, 1, null, null, rcCallback));

        Util.getTencent().reAuth(this, "all", qqAuthListener);
        MeshowUtilActionEvent.insertNormalPage(this, "162", "16202");
    }

    //绑定结果：1为QQ，20为微信
    private IHttpCallback<RcParser> rcCallback = new IHttpCallback<RcParser>() {
        @Override
        public void onResult(RcParser parser) throws Exception {
            switch (currentAction) {
                case 1:
                    qqProgressBar.setVisibility(View.GONE);
                    qqStatusText.setVisibility(View.VISIBLE);

                    if (parser.isSuccess()) {
                        qqBound = true;
                        MeshowSetting.getInstance().setQqBind(true);
                        qqStatusText.setText(2131756517);
                        Util.showToast(BindAccountActivity.this, 2131760992);
                    } else if (parser.getRc() == 1090102L) {
                        Util.showToast(BindAccountActivity.this, 2131756534);
                        MeshowSetting.getInstance().clearQQDate(false);
                    } else {
                        Util.showToast(BindAccountActivity.this, 2131755190);
                    }

                    break;
                case 20:
                    wechatProgressBar.setVisibility(View.GONE);
                    wechatStatusText.setVisibility(View.VISIBLE);

                    if (parser.isSuccess()) {
                        wechatBound = true;
                        MeshowSetting.getInstance().setWeixinBind(true);
                        wechatStatusText.setText(2131756517);
                        Util.showToast(BindAccountActivity.this, 2131760994);
                    } else if (parser.getRc() == 1090102L) {
                        Util.showToast(BindAccountActivity.this, 2131756534);
                        MeshowSetting.getInstance().clearWeixinDate(false);
                    } else {
                        Util.showToast(BindAccountActivity.this, 2131755190);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResult(Parser parser) throws Exception {
        switch (parser.getMsgType()) {

            // -65516 closes the page, posted to the UI thread.
            case -65516:
                runOnUiThread(() -> closePage());
                break;

            //微信授权结果
            case 2110:
                // Messages of this type that are not AppMsgParser, or that carry a null response,
                // are ignored.
                if (parser instanceof AppMsgParser) {
                    SendAuth.Resp rp = (SendAuth.Resp) ((AppMsgParser) parser).getData();
                    if (rp == null) {
                        return;
                    }

                    // Denied or cancelled auth restores the label and shows a toast; any other
                    // error code leaves the views unchanged.
                    switch (rp.errCode) { //判断授权状态
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            wechatProgressBar.setVisibility(View.GONE);
                            wechatStatusText.setVisibility(View.VISIBLE);
                            Util.showToastText(this, getString(2131756984));
                            break;
                        case BaseResp.ErrCode.ERR_OK:
                            Log.v(TAG, "===051818 WECHAT_REQUEST_TOKEN rp.code received");
                            //用户同意
                            HttpTaskManager.getInstance().addTask(new WeChatLoginReq(rp.code, new IHttpCallback<WeChatLoginParser>() {
                                @Override
                                public void onResult(WeChatLoginParser parser) {
                                    if (parser.isSuccess()) {
                                        if (parser.entity != null) {
                                            Log.i(TAG, "wechatEntiy = " + parser.entity.toString());
                                            CommonSetting.getInstance().saveWeixinInfo(parser.entity.openId,
                                                    parser.entity.accessToken, parser.entity.headImgUrl, parser.entity.sex);
                                            HttpTaskManager.getInstance().addTask(new WeChatUserInfoReq(parser.entity.accessToken, parser.entity.openId));
                                        }
                                    } else {
                                        runOnUiThread(() -> {
                                            wechatProgressBar.setVisibility(View.GONE);
                                            wechatStatusText.setVisibility(View.VISIBLE);
                                            Util.showToastText(BindAccountActivity.this, getString(2131756984));
                                        });
                                    }
                                }
                            }));
                            break;
                    }
                }
                break;
            case 2109:
                //微信拉取用户信息
                WeChatUserInfoParser weChatUserEntityParser = (WeChatUserInfoParser) parser;
                WeChatLoginEntity wechatLoginEntiy = weChatUserEntityParser.userInfo;
                if (parser.isSuccess()) {
                    if (wechatLoginEntiy == null) {
                        runOnUiThread(() -> failBindRequest());
                        return;
                    }

                    Log.i(TAG, "wechatLoginEntiy = " + wechatLoginEntiy.toString());
                    //显示微信loading菊花
                    HttpMessageDump.getInstance().dispatch("BindActivity", 100890);
                    KKThreadPool.getInstance().execute(() -> bindWeChatAccount(wechatLoginEntiy));

                } else {
                    runOnUiThread(() -> failBindRequest());
                }
                break;

            // Each reply decrements pendingUnbindCount, and a failure first forces the count to 0
            // so the dialog closes at once. Example: with a count of 2, the first success leaves 1
            // and keeps the dialog, and the second leaves 0 and dismisses it.
            case 10001043:
            case 10005001:
                if (parser.isSuccess()) {
                    refreshBindStatus();
                } else {
                    Util.showToast(this, 2131757254);
                    pendingUnbindCount = 0;
                }
                pendingUnbindCount--;
                if (pendingUnbindCount <= 0) {
                    pendingUnbindCount = 0;
                    dismissProgressDialog();
                }
                break;

            //显示QQ loading
            case 10088:
                qqProgressBar.setVisibility(View.VISIBLE);
                qqStatusText.setVisibility(View.INVISIBLE);
                break;

            //显示微信loading
            case 100890:
                wechatProgressBar.setVisibility(View.VISIBLE);
                wechatStatusText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks on the two bind rows to their handlers by view id.
        switch (v.getId()) {
            case 2131298392:
                onQQBind(v);
                break;
            case 2131298395:
                onWeixinBind(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (qqAuthListener != null) {
                if (requestCode == 11101) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
                }
            }
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                UserLogin.startLoginForResult(this, 2);
                setResult(RESULT_OK);
                this.finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonSetting.getInstance().isVisitor()) { //visitor return
            finish();
        } else {
            refreshBindStatus();
        }
        MeshowUtilActionEvent.insertNormalPage(this, "162", "99");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "162", "97");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        HttpMessageDump.getInstance().unregister(dumpKey);
        dumpKey = null;

    }



}
