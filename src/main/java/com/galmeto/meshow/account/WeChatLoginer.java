/*
 * Drives WeChat sign-in. initHttpTag starts a WXEntryActivity looked up by class name, and its
 * authorization result comes back to onResult as a parser matching 2110. On ERR_OK the returned
 * code is sent with WeChatLoginReq; a successful reply's unionId, unionId2, avatar and accessToken
 * are copied into entity, and login passes them to LoginManager. Denial or cancellation shows a
 * toast and calls destroy, which also clears the singleton so the next getInstance builds a new
 * one.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.OpenPlatformUserInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.WeChatLoginReq;
import com.galmeto.meshow.http.WeChatUserInfoReq;
import com.galmeto.meshow.room.sns.httpparser.WeChatLoginParser;
import com.galmeto.meshow.room.struct.WeChatLoginEntity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录
 *
 */
public class WeChatLoginer extends OtherLoginer {

    private static final long serialVersionUID = 1L;

    public WeChatLoginEntity entity = new WeChatLoginEntity();

    /**
     * Package-visible and set back to null by destroy.
     */
    static WeChatLoginer instance;

    public static WeChatLoginer getInstance() {
        if (null == instance) {
            instance = new WeChatLoginer();
        }
        return instance;
    }

    public void setEntity(WeChatLoginEntity entity) {
        this.entity = entity;
    }

    @Override
    public int getPlatformType() {
        return 20;
    }

    @Override
    public void initHttpTag(Context context) {
        super.initHttpTag(context);
        try {
            // The activity is found by class name; if the class is absent the exception is printed
            // and no authorization screen opens.
            Intent wxAuthorize = new Intent(context, Class.forName("com.galmeto.kkaudio.wxapi.WXEntryActivity"));
            wxAuthorize.putExtra("loginType", "wechat_login");
            context.startActivity(wxAuthorize);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissLoginProgress();
        instance = null;
    }

    @Override
    public void register(Context context) {
        LoginManager.getInstance().openPlatformRegister(entity);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser.matches(2110)) {
            // 判断微信授权登录是否成功
            SendAuth.Resp resp = (SendAuth.Resp) ((AppMsgParser) parser).getData();
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 授权登录成功，用 code 请求登录信息
                    HttpTaskManager.getInstance().submit(
                            new WeChatLoginReq(resp.code, new IHttpCallback<WeChatLoginParser>() {
                                @Override
                                public void onResult(WeChatLoginParser weChatLoginParser) {
                                    if (weChatLoginParser.isSuccess()) {
                                        WeChatLoginEntity entity = weChatLoginParser.entity;
                                        // Fields are copied into the existing entity instead of
                                        // replacing it, so values set earlier through setEntity
                                        // are kept; if either entity is null, login is not called.
                                        if(null != entity && null != WeChatLoginer.this.entity){
                                            WeChatLoginer.this.entity.unionId = entity.unionId;
                                            WeChatLoginer.this.entity.unionId2 = entity.unionId2;
                                            WeChatLoginer.this.entity.avatar = entity.avatar;
                                            WeChatLoginer.this.entity.accessToken = entity.accessToken;
                                            WeChatLoginer.this.login();
                                        }
                                    } else {
                                        Util.showToastById(R.string.wechat_login_authorize_failure);
                                        WeChatLoginer.this.destroy();
                                    }
                                }
                            }));
                    // Shown right after the request is submitted, while it is pending; destroy
                    // dismisses it.
                    showProgressMessage(ResourceUtil.getStringById(R.string.wechat_login_authorize_loading));
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Util.showToastById(R.string.wechat_login_authorize_cancel);
                    destroy();
                    break;
                // Other error codes leave the state as it is and show no message.
                default:
                    break;
            }
        }
    }

    @Override
    public void getUserInfo(Context context) {
        HttpTaskManager.getInstance().submit(new WeChatUserInfoReq(entity.unionId2,entity.unionId));
    }

    @Override
    public void login() {
        OpenPlatformUserInfo info = entity;
        // unionId is passed as the account identifier together with the avatar, with null as the
        // fourth argument; the outcome goes to loginCallback.
        LoginManager.getInstance().login(getPlatformType(),info.unionId,info.avatar,null,loginCallback);
    }

    public WeChatLoginEntity getEntity() {
        return entity;
    }
}
