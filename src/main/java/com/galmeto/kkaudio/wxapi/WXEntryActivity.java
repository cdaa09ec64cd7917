/*
 * Runs one WeChat SDK action for the rest of the app, then closes: onCreate reads the "loginType"
 * extra and starts a login, a webpage, image, music or mini program share, or a payment through
 * the recharge mini program. WeChat's answers arrive through onNewIntent, which hands them to the
 * SDK so that onResp can report them through HttpMessageDump or by setting an activity result, and
 * then close the screen. The share methods fill share, shareScene and thumbBitmap, which onResp
 * reads later. startWeChatPay fills the payment fields that onResp, onResume, the balance refresh
 * and finishWithPayResult use. onResume skips its first call; a later resume means the user came
 * back from WeChat, and it closes the screen or settles the payment.
 */
package com.galmeto.kkaudio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShortUrlReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RefreshMoneyReq;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.util.ImageUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that wxApi.handleIntent can call onReq and onResp on this
 * activity.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private String logTag = WXEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;
    /**
     * Sent as the scope of every login request built in loginWithWeChat.
     */
    private final String wxScope = "snsapi_userinfo";
    /**
     * Set by each share method from the "share" extra; onResp ignores share responses while it is
     * null.
     */
    private Share share;
    /**
     * Shared by all share methods: a thumbnail that fails to decode leaves the earlier value in
     * place, and the bundled drawable is used only when the field is still null.
     */
    private Bitmap thumbBitmap;
    /**
     * When true, the mini program share uses share.title even if a mini program title is set.
     */
    private boolean isLiveBuyShare = false;
    /**
     * Chooses the action in onCreate; onResume and the share-success branch of onResp read it
     * again.
     */
    private String loginType;
    private final int thumbSize = 320; //缩略图最大设置成320*320
    /**
     * Either "circle" (timeline) or "weixin" (single chat); shareMiniProgram never sets it, so its
     * responses go down the non-circle branch of onResp.
     */
    private String shareScene;//微信分享场景
    /**
     * Lets onResume skip the resume that directly follows onCreate, before the user has been to
     * WeChat.
     */
    private boolean firstResume = true;

    /**
     * 微信支付相关
     */
    private long payMoney;
    /**
     * Read from the "paymentMode" extra, default 22, and sent back in the success result.
     */
    private int paymentMode;
    /**
     * Empty until a mini program response sets it; onResume and handleRefreshMoney use it to tell
     * whether that callback has arrived.
     */
    private String orderId;
    /**
     * Referrer room for the order and for the balance refresh; 0 when the extra is missing.
     */
    private long roomId;
    /**
     * 0 means a plain recharge that is confirmed by a balance refresh; any other value is reported
     * as success with no refresh.
     */
    private int payType;
    /**
     * Starts at 119 and moves to 120 after the first failed refresh with an order id, so the retry
     * dialog is shown once and the failure dialog from then on.
     */
    private int fillMoneyStep = 119;

    /**
     * The handlers below call this as their single way to leave the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the API object and its registration use getAppId; onNewIntent registers again with
        // the same id.
        wxApi = WXAPIFactory.createWXAPI(this, getAppId(), false);
        wxApi.registerApp(getAppId());

        Intent intent = getIntent();
        loginType = intent.getStringExtra("loginType");
        isLiveBuyShare = intent.getBooleanExtra("isLiveBuyShare", false);
        Log.logDoTaskMsgIn(logTag, "WXEntryActivity loginType = " + loginType);
        // A null type closes at once; an unknown non-null type starts nothing and leaves the
        // screen open until a later onResume closes it.
        if (loginType == null) {
            onBackPressed();
        } else if (TextUtils.equals(loginType, "wechat_login")) {
            loginWithWeChat();
        } else if (TextUtils.equals(loginType, "wechat_share")) {
            shareWebpage();
        } else if (TextUtils.equals(loginType, "wechat_imgshare")) {
            shareImage();
        } else if (TextUtils.equals(loginType, "wechat_music_share")) {
            shareMusic();
        } else if (TextUtils.equals(loginType, "wechat_mini_program")) {
            shareMiniProgram();
        } else if (TextUtils.equals(loginType, "wechat_pay")) {
            startWeChatPay();
        }

    }


    /**
     * Unregisters and drops wxApi, so nothing may use wxApi after this point.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
        }
        share = null;
    }

    /**
     * WeChat answers arrive here, so this is the main route into onResp.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.logDoTaskMsgIn(logTag, "onNewIntent");
        wxApi.registerApp(getAppId());
        // setIntent makes later getIntent calls return the WeChat answer instead of the launch
        // intent.
        setIntent(intent);
        // The SDK parses the intent and calls onReq or onResp on this handler.
        wxApi.handleIntent(intent, this);
    }


    /**
     * Requests started from WeChat are only logged.
     */
    public void onReq(BaseReq arg0) {
        Log.logDoTaskMsgIn(logTag, "onReq");
    }

    /**
     * 微信回调（小程序支付、登录、分享）
     */
    public void onResp(BaseResp arg0) {
        // The three instanceof checks are independent; a response matches at most one of them.
        Log.logDoTaskMsgIn(logTag, "onResp");
        if (arg0 != null && arg0 instanceof WXLaunchMiniProgram.Resp) {//小程序支付回调
            // The unified pay plugin gets the raw response first, before this code parses extMsg.
            UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, arg0);
            // extMsg is parsed as JSON with "status" and "orderId"; for example
            // {"status":1,"orderId":"A1"} with payType 0 stores "A1" and starts
            // refreshMoney(roomId).
            String extraData = ((WXLaunchMiniProgram.Resp) arg0).extMsg;
            boolean payResult = false;
            if (!TextUtils.isEmpty(extraData)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraData);
                    int code = jsonObject.optInt("status");
                    // orderId is stored even when the status is not 1, so once any parsable answer
                    // arrives onResume no longer settles the payment itself.
                    orderId = jsonObject.optString("orderId");
                    if (code == 1) {
                        payResult = true;
                        if (payType == 0) {//普通充值
                            refreshMoney(roomId);
                        } else {//其他支付类型
                            finishWithPayResult(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An empty extMsg, a JSON error or any status other than 1 ends here with an error
            // toast and the -100 result.
            if (!payResult) {
                Util.showToastOnUiThread(getString(R.string.payment_unknown_error));
                finishWithPayResult(false);
            }
        }
        if (arg0 != null && arg0 instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) arg0;
            Log.logDoTaskMsgIn(logTag, "onResp instanceof SendAuth");
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.logDoTaskMsgIn(logTag, "onResp ok");
            }
            // The auth response is forwarded whatever its errCode; ERR_OK only adds a log line.
            HttpMessageDump.getInstance().sendNow(2110, new BaseResp[]{arg0});
            onBackPressed();
        }

        if (arg0 != null && arg0 instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp shareResp = (SendMessageToWX.Resp) arg0;
            Log.logDoTaskMsgIn(logTag, "onResp instanceof SendMessageToWX");
            // Without a share object nothing is reported and the screen is not closed here.
            if (share == null) return;
            switch (shareResp.errCode) {
                // Denied, failed and communication errors all post the scene's task with -1 and
                // the share type, show a failure toast and close.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    Log.logDoTaskMsgIn(logTag, "onResp denied");
                    if (TextUtils.equals(shareScene, "circle"))
                        HttpMessageDump.getInstance().postTask(10084, -1, new Integer[]{share.shareType});
                    else
                        HttpMessageDump.getInstance().postTask(10083, -1, new Integer[]{share.shareType});

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.showToastOnUiThread(
                                    ResourceUtil.getStringByName("kk_room_share_weixin")
                                            + ResourceUtil.getStringByName("kk_room_share_failed")
                            );
                        }
                    });
                    onBackPressed();
                    return;
                // A cancel is reported like a failure, with -1 and the share type, but shows the
                // cancel toast instead.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.logDoTaskMsgIn(logTag, "onResp cancel");
                    if (TextUtils.equals(shareScene, "circle"))
                        HttpMessageDump.getInstance().postTask(10084, -1, new Integer[]{share.shareType});
                    else
                        HttpMessageDump.getInstance().postTask(10083, -1, new Integer[]{share.shareType});
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.showToastOnUiThread(
                                    ResourceUtil.getStringByName("kk_room_share_weixin")
                                            + ResourceUtil.getStringByName("kk_room_share_cancel")
                            );
                        }
                    });
                    onBackPressed();
                    return;
                // On success the toast is shown, then tracking events are posted, then the scene's
                // task receives 0 with the share type and the whole share object.
                case BaseResp.ErrCode.ERR_OK:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.showToastOnUiThread(
                                    ResourceUtil.getStringByName("kk_room_share_weixin")
                                            + ResourceUtil.getStringByName("kk_room_share_success")
                            );
                        }
                    });

                    String preTag = MeshowUtilActionEvent.getPageName(null);
                    if ("84".equals(preTag)) {
                        MeshowUtilActionEvent.insertNormalPage(this, "84", "8402");
                    }

                    // A positive bonus value from the application extras replaces every other
                    // remark; for example 5 posts remark "5" in either scene.
                    Integer bonusRed = (Integer) KKCommonApplication.getInstance().getExtra("key_bonus_red_packet");
                    if (TextUtils.equals(shareScene, "circle")) {
                        if (bonusRed != null && bonusRed > 0) {
                            MeshowUtilActionEvent.postParams("21", "2111", "remark", String.valueOf(bonusRed));
                        } else {
                            // With no bonus, timeline shares map share type 16 to remark "11", 17
                            // to "12", and an image share to "9"; any other share records a plain
                            // page event.
                            if (share.shareType == 16) {
                                MeshowUtilActionEvent.postParams("21", "2111", "remark", "11");
                            } else if (share.shareType == 17) {
                                MeshowUtilActionEvent.postParams("21", "2111", "remark", "12");
                            } else if (TextUtils.equals(loginType, "wechat_imgshare")) {
                                MeshowUtilActionEvent.postParams("21", "2111", "remark", "9");
                            } else
                                MeshowUtilActionEvent.insertNormalPage(this, "21", "2111");
                        }
                        HttpMessageDump.getInstance().postTask(10084, 0, new Serializable[]{share.shareType, share});
                    } else {
                        // Single-chat shares have no share-type mapping: only an image share gets
                        // remark "9", the rest record page event "2110".
                        if (bonusRed != null && bonusRed > 0) {
                            MeshowUtilActionEvent.postParams("21", "2111", "remark", String.valueOf(bonusRed));
                        } else {
                            if (TextUtils.equals(loginType, "wechat_imgshare"))
                                MeshowUtilActionEvent.postParams("21", "2111", "remark", "9");
                            else MeshowUtilActionEvent.insertNormalPage(this, "21", "2110");
                        }
                        HttpMessageDump.getInstance().postTask(10083, 0, new Serializable[]{share.shareType, share});
                    }
                    Log.logDoTaskMsgIn(logTag, "onResp ok");
                    onBackPressed();
                    return;
                // Any other error code closes the screen without a toast or a report.
                default:
                    onBackPressed();
                    return;
            }
        }
    }

    /**
     * The first resume is skipped; each later resume follows a return from WeChat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.logDoTaskMsgIn(logTag, "onResume");
        if (firstResume) {
            firstResume = false;
            return;
        }

        // For a payment, an empty orderId means no mini program answer with an order has come
        // back: a plain recharge checks the balance, and any other pay type is reported as a
        // success without a check.
        if (TextUtils.equals(loginType, "wechat_pay")) {
            //未收到小程序支付回调
            if (TextUtils.isEmpty(orderId)) {
                if (payType == 0)//普通充值
                    refreshMoney(roomId);
                else {//完成充值
                    Util.showToastById(R.string.kk_fill_money_success);
                    finishWithPayResult(true);
                }
            }
        } else {
            // For every action except payment, returning from WeChat closes the screen, even if
            // onResp has not run.
            onBackPressed();
        }
    }

    /**
     * Sends an auth request and then passes the launch intent to the SDK, so any answer that
     * intent already carries reaches onResp.
     */
    private void loginWithWeChat() {
        Log.logDoTaskMsgIn(logTag, "weChatLogin");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = wxScope;
        // The state is "kk" followed by a random double, such as "kk0.42"; this code only sends it
        // and never compares it with the answer.
        req.state = "kk" + new SecureRandom().nextDouble();
        wxApi.sendReq(req);
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * Builds a webpage message, then swaps its media object for an image when a bitmap is
     * available, and sends it to the chosen scene.
     */
    private void shareImage() {
        Log.logDoTaskMsgIn(logTag, "weChatShare");
        share = (Share) getIntent().getSerializableExtra("share");
        if (share == null) {
            Log.logDoTaskMsgIn(logTag, "weChatShare share is null");
            onBackPressed();
            return;
        }
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = Share.getShareUrl(share);
        Log.logDoTaskMsgIn("TAG", "url = " + localWXWebpageObject.webpageUrl);
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
        try {
            //设置缩略图
            File share_key = new File(share.thumbPath == null ? "" : share.thumbPath);
            if (share_key.exists()) {
                try {
                    // Running out of memory while decoding is caught, which leaves thumbBitmap as
                    // it was and lets the fallback below run.
                    thumbBitmap = BitmapFactory.decodeFile(share.thumbPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // If the drawable is missing or not a BitmapDrawable, the exception is swallowed by
            // the outer catch and no thumbnail is set.
            if (thumbBitmap == null) {
                thumbBitmap = ((BitmapDrawable) ResourceUtil.getDrawableByName("kk_share_pic_tumb")).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            // The thumbnail is limited to 32767 bytes, but the image object below is built from
            // the uncompressed bitmap.
            localWXMediaMessage.setThumbImage(compressThumbnail(thumbBitmap, false));

            Log.logDoTaskMsgIn("TAG", "imgObj bmp length = " + (localWXMediaMessage.thumbData == null ? null : localWXMediaMessage.thumbData.length));

            // Without a usable bitmap the message keeps its webpage object and is sent as a link.
            WXImageObject imageObject = new WXImageObject(thumbBitmap);
            Log.logDoTaskMsgIn("TAG", "imgObj bmp length = " + (imageObject.imageData == null ? null : imageObject.imageData.length));
            localWXMediaMessage.mediaObject = imageObject;
        }


        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        localReq.transaction = System.currentTimeMillis() + "";
        localReq.message = localWXMediaMessage;

        // shareScene must be set before sendReq returns, because onResp uses it to choose the
        // report task.
        shareScene = getIntent().getBooleanExtra("isToCircle", false) ? "circle" :
                "weixin";

        if (getIntent().getBooleanExtra("isToCircle", false)) {
            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            localReq.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // A false result is only logged; the screen stays open until onResume or onResp closes it.
        boolean ret = wxApi.sendReq(localReq);

        Log.logDoTaskMsgIn(logTag, "WeChat share send ret = " + ret);
    }

    /**
     * Shares a link with a thumbnail of at most 32767 bytes; the title and description depend on
     * the scene.
     */
    private void shareWebpage() {
        Log.logDoTaskMsgIn(logTag, "weChatShare");
        share = (Share) getIntent().getSerializableExtra("share");
        if (share == null) {
            Log.logDoTaskMsgIn(logTag, "weChatShare share is null");
            onBackPressed();
            return;
        }
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = Share.getShareUrl(share);
        Log.logDoTaskMsgIn("TAG", "url = " + localWXWebpageObject.webpageUrl);
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
        try {
            //设置缩略图
            File share_key = new File(share.thumbPath == null ? "" : share.thumbPath);
            if (share_key.exists()) {
                try {
                    thumbBitmap = BitmapFactory.decodeFile(share.thumbPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            if (thumbBitmap == null) {
                thumbBitmap = ((BitmapDrawable) ResourceUtil.getDrawableByName("kk_share_pic_tumb")).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            localWXMediaMessage.setThumbImage(compressThumbnail(thumbBitmap, false));
        }

        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = System.currentTimeMillis() + "";
        localReq.message = localWXMediaMessage;

        shareScene = getIntent().getBooleanExtra("isToCircle", false) ? "circle" :
                "weixin";

        // Timeline shares put the share text in the title; single-chat shares put it in the
        // description and pick a title separately.
        if (getIntent().getBooleanExtra("isToCircle", false)) {
            localWXMediaMessage.title = Share.getShareText(this, share);
            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            localWXMediaMessage.description = Share.getShareText(this, share);
            // Title order: shareTitle, then title, then the configured default; a type 4 share
            // with a valid source overrides the last two with a resource string.
            if (!TextUtils.isEmpty(share.shareTitle)) {
                localWXMediaMessage.title = share.shareTitle;
            } else {
                if (TextUtils.isEmpty(share.title)) {
                    localWXMediaMessage.title = AppConfig.getInstance().getConfig().getShareTitle();
                } else {
                    localWXMediaMessage.title = share.title;
                }
                if (share.shareType == 4 && Util.isValidSource(share.sourceInfo)) {
                    localWXMediaMessage.title = ResourceUtil.getStringByName("kk_share_bang_host_title");
                }
            }
            localReq.scene = SendMessageToWX.Req.WXSceneSession;
        }
        boolean ret = wxApi.sendReq(localReq);

        Log.logDoTaskMsgIn(logTag, "WeChat share send ret = " + ret);
    }

    /**
     * Appends the current milliseconds to the type, for example "music" and 12345 give
     * "music12345"; a null type gives just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + "" + System.currentTimeMillis();
    }

    /**
     * Used for creating and registering wxApi in onCreate and onNewIntent;
     * launchRechargeMiniProgram writes the same literal directly.
     */
    private String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * Sends a mini program card that always goes to a single chat, with the share URL as the web
     * fallback and a thumbnail of at most 100 KB.
     */
    private void shareMiniProgram() {
        Log.logDoTaskMsgIn(logTag, "weChatMiniProgramShare");
        share = (Share) getIntent().getSerializableExtra("share");
        if (share == null) {
            Log.logDoTaskMsgIn(logTag, "weChatShare share is null");
            onBackPressed();
            return;
        }
        try {
            //设置缩略图
            File share_key = new File(share.thumbPath == null ? "" : share.thumbPath);
            if (share_key.exists()) {
                try {
                    thumbBitmap = BitmapFactory.decodeFile(share.thumbPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            if (thumbBitmap == null) {
                thumbBitmap = ((BitmapDrawable) ResourceUtil.getDrawableByName("kk_share_pic_tumb")).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = Share.getShareUrl(share); // 兼容低版本的网页链接
        // In the SDK's mini program types, 2 opens the preview build and 0 the release build.
        if (ReleaseConfig.isTestRelease)
            miniProgramObj.miniprogramType = 2;
        else
            miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = share.miniProgramUserName;     // 小程序原始id
        miniProgramObj.path = share.miniProgramPath;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // share.title is used when isLiveBuyShare is set or miniProgramTitle is empty.
        if (isLiveBuyShare || TextUtils.isEmpty(share.miniProgramTitle)) {
            msg.title = share.title;
        } else {
            msg.title = share.miniProgramTitle;
        }
        msg.description = Share.getShareText(this, share);
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            // The true flag gives the larger 100 * 1024 byte limit in compressThumbnail.
            Bitmap bitmap = compressThumbnail(thumbBitmap, true);
            if (bitmap != null)
                msg.thumbData = Util.toThumbData(bitmap, true);
        }

        if (msg.thumbData != null)
            Log.logDoTaskMsgIn(logTag, "weChatMiniProgramShare msg.thumbData.length = " + msg.thumbData.length);

        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = buildTransaction("webpage");
        localReq.message = msg;
        // The scene is always single chat and shareScene is left unset, so onResp reports the
        // result with the non-circle task.
        localReq.scene = SendMessageToWX.Req.WXSceneSession;

        boolean ret = wxApi.sendReq(localReq);
        Log.logDoTaskMsgIn(logTag, "WeChat MiniProgramShare send ret = " + ret);
    }

    /**
     * Sends a music message whose link is the share URL and whose stream is musicDataUrl, to the
     * chosen scene.
     */
    private void shareMusic() {
        Log.logDoTaskMsgIn(logTag, "weChatMusicShare");
        share = (Share) getIntent().getSerializableExtra("share");
        if (share == null) {
            Log.logDoTaskMsgIn(logTag, "weChatShare share is null");
            onBackPressed();
            return;
        }

        WXMusicObject music = new WXMusicObject();
        music.musicUrl = Share.getShareUrl(share);
        music.musicDataUrl = share.musicDataUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;

        // shareTitle wins when it is not empty; otherwise share.title is used as it is.
        if (!TextUtils.isEmpty(share.shareTitle)) {
            msg.title = share.shareTitle;
        } else {
            msg.title = share.title;
        }

        msg.description = Share.getShareText(this, share);

        try {
            //设置缩略图
            File share_key = new File(share.thumbPath == null ? "" : share.thumbPath);
            if (share_key.exists()) {
                try {
                    thumbBitmap = BitmapFactory.decodeFile(share.thumbPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            if (thumbBitmap == null) {
                thumbBitmap = ((BitmapDrawable) ResourceUtil.getDrawableByName("kk_share_pic_tumb")).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            // setThumbImage fills thumbData first; the next assignment replaces it with bytes
            // built from the same compressed bitmap.
            Bitmap pic = compressThumbnail(thumbBitmap, false);
            msg.setThumbImage(pic);
            if (pic != null) {
                msg.thumbData = Util.toThumbData(ImageUtils.compressToBytes(pic), true);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        shareScene = getIntent().getBooleanExtra("isToCircle", false) ? "circle" :
                "weixin";

        if (getIntent().getBooleanExtra("isToCircle", false)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        boolean ret = wxApi.sendReq(req);
        Log.logDoTaskMsgIn(logTag, "WeChat share send ret = " + ret);

    }

    /**
     * Builds the order JSON, asks the server for a short key, and opens the recharge mini program
     * with it through launchRechargeMiniProgram.
     */
    private void startWeChatPay() {
        // Visitors return before any field is set, so onResume later sees payType 0 and roomId 0.
        if (CommonSetting.getInstance().isVisitor()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            Intent intent = getIntent();
            jsonObject.put("platform", 2);
            jsonObject.put("a", ReleaseConfig.appId);
            jsonObject.put("c", CommonSetting.getInstance().getSourceCode());
            jsonObject.put("v", Util.getAppVersion());
            jsonObject.put("userId", CommonSetting.getInstance().getUserId());
            jsonObject.put("token", CommonSetting.getInstance().getToken());
            // Missing extras fall back to paymentMode 22, money 0 and room 0; referrerId and
            // params are added only when present.
            paymentMode = intent.getIntExtra("paymentMode", 22);
            jsonObject.put("paymentMode", paymentMode);
            payMoney = intent.getLongExtra("money", 0);
            jsonObject.put("payMoney", payMoney);
            roomId = intent.getLongExtra("PaymentMethods.roomid", 0);

            if (roomId > 0)
                jsonObject.put("referrerId", roomId);
            payType = getIntent().getIntExtra("pay_type", 0);
            // The "appId" key carries payType as a string, for example "0" for a plain recharge.
            jsonObject.put("appId", String.valueOf(payType));
            String goodsId = intent.getStringExtra("good_id");

            if (!TextUtils.isEmpty(goodsId))
                jsonObject.put("params", goodsId);

            // The server's answer goes straight to launchRechargeMiniProgram; the screen stays
            // open while it is pending.
            HttpTaskManager.getInstance().submit(new GetShortUrlReq(this, jsonObject.toString(),
                    recvValue -> launchRechargeMiniProgram(recvValue)));

        } catch (JSONException e) {
            // Only put can throw here; the request is then never sent and onResume decides what
            // happens next.
            e.printStackTrace();
        }
    }

    /**
     * Success returns RESULT_OK with order_id, money and paymentMode; failure returns -100 with no
     * data; both finish the screen.
     */
    private void finishWithPayResult(boolean success) {
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("order_id", orderId);
            intent.putExtra("money", payMoney);
            intent.putExtra("paymentMode", paymentMode);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(-100);
        }
        finish();
    }

    /**
     * Asks the server for the current balance in the given room and passes the parsed answer to
     * handleRefreshMoney; it is called from onResp, onResume and the retry dialog.
     */
    private void refreshMoney(final long roomId) {
        HttpTaskManager.getInstance().submit(new RefreshMoneyReq(new IHttpCallback<RefreshMoneyParser>() {
            @Override
            public void onResult(final RefreshMoneyParser result) throws Exception {
                handleRefreshMoney(result);
            }
        }, roomId));
    }

    /**
     * A non-zero result code does nothing, so the screen stays open.
     */
    private void handleRefreshMoney(RefreshMoneyParser result) {
        if (result.getResultCode() == 0) {
            String money = result.money;
            boolean rechargeSuccess = false;
            if (!TextUtils.isEmpty(money)) {
                try {
                    long newMoney = Long.parseLong(money);
                    long origin = CommonSetting.getInstance().getMoney();

                    // A recharge counts only if the new balance is strictly higher: stored 500 and
                    // server "800" store 800 and finish with success, while stored 800 and server
                    // "800" do not.
                    if (origin < newMoney) {
                        CommonSetting.getInstance().setMoney(newMoney);
                        rechargeSuccess = true;
                        //刷新成功
                        Util.showToastById(R.string.kk_fill_money_success);
                        finishWithPayResult(true);
                        // After the result is set, the new balance and the room are sent to
                        // listeners under task 10005030.
                        HttpMessageDump.getInstance().sendNow(10005030, new Serializable[]{result.money, roomId});
                    }
                } catch (NumberFormatException e) {
                    // A balance that is not a number is logged and handled as a failed refresh.
                    Log.logError(logTag, e.getMessage());
                }
            }

            // With no order id (the onResume path) a failed refresh ends the screen with -100 at
            // once; with an order id a dialog is shown instead.
            if (TextUtils.isEmpty(orderId)) {
                if (!rechargeSuccess)
                    finishWithPayResult(false);
            } else {
                // The first failure shows a dialog whose button refreshes again; from then on
                // fillMoneyStep stays 120 and every failure shows the dialog whose button closes
                // the screen.
                if (!rechargeSuccess && fillMoneyStep == 119) {
                    fillMoneyStep = 120;
                    new KKDialog.Builder(this)
                            .setMessage(R.string.kk_fill_money_success)
                            .setPositiveButton(R.string.kk_fill_money_refresh, (dialog) -> {
                                onRefreshMoneyClick(dialog);
                            })//刷新
                            .create()
                            .show();
                } else if (!rechargeSuccess && fillMoneyStep == 120)
                    new KKDialog.Builder(this)
                            .setMessage(R.string.kk_get_meshow_money_failed)
                            .setPositiveButton(R.string.kk_s_i_know, (dialog) -> {//我知道啦
                                onKnowClick(dialog);
                            })
                            .create()
                            .show();
            }
        }

    }

    /**
     * Closes without calling setResult.
     */
    private void onKnowClick(KKDialog dialog) {
        finish();
    }

    /**
     * Uses the roomId field that startWeChatPay read from the intent.
     */
    private void onRefreshMoneyClick(KKDialog dialog) {
        refreshMoney(roomId);
    }

    /**
     * 按目标宽高缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap src, double widthScaled, double heightScaled) {
        // Scale factors are target size over current size; for example 640x480 with targets 320
        // and 240 gives 0.5 on both axes and a filtered 320x240 copy.
        float width = src.getWidth();
        float height = src.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) widthScaled / width, (float) heightScaled / height);
        return Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, m, true);
    }

    /**
     * 传入 true 时缩略图上限为 100K，否则为 32K
     * Explain: 压缩时请预留出描述文字使用的空间
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private Bitmap compressThumbnail(Bitmap image, boolean isSession) {
        // The byte limit is 100 * 1024 = 102400 for the mini program card and 32767 for the other
        // shares.
        double size = 0;
        if (isSession) {
            size = 100 * 1024;
        } else size = 32767;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 JPEG is used only to measure the size; the method returns a Bitmap, not
        // these bytes.
        image.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] byteArray = output.toByteArray();
        if (byteArray.length > size) {
            // Pixel count, and so roughly the byte size, falls by the square of the divisor, so
            // the divisor is the square root of the overshoot rounded up: 200000 bytes against
            // 32767 gives sqrt(6.1) ≈ 2.47, so both sides are divided by 3.
            Double scaleSize = Math.ceil(Math.sqrt((double) byteArray.length / size));
            image = scaleBitmap(image, (double) image.getWidth() / scaleSize, (double) image.getHeight() / scaleSize);
        }
        output.reset();
        image.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byteArray = output.toByteArray();
        // There is only one scaling pass; an image still over the limit is logged and returned as
        // it is.
        if (byteArray.length > size) {
            android.util.Log.e("hsw", "wechat share fail(image too large)");
        }
        return image;
    }

    /**
     * Runs only when the short-key request succeeded; on failure nothing is launched and onResume
     * settles the payment after the user comes back.
     */
    private void launchRechargeMiniProgram(SingleValueParser parse) throws Exception {
        if (parse.isSuccess()) {
            String key = (String) parse.getValue();
            IWXAPI api = WXAPIFactory.createWXAPI(KKCommonApplication.getInstance(), "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // The s flag is "beta" in secure mode, otherwise "debug" for test releases and
            // "release" for the rest; key "abc" in a normal release gives
            // "pages/newRecharge/index?k=abc&s=release".
            req.path = "pages/newRecharge/index?k=" + key + "&s=" + (ReleaseConfig.isSecureMode ? "beta" :
                    ReleaseConfig.isTestRelease ? "debug" : "release");
            Log.logVerbose(logTag, "mini_program = " + req.path);
            if (ReleaseConfig.isTestRelease)
                req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
            else
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            // The mini program's answer comes back as a WXLaunchMiniProgram.Resp and is handled in
            // the first branch of onResp.
            api.sendReq(req);
        }
    }
}
