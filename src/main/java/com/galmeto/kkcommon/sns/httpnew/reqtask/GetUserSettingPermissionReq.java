/*
 * Asks the new HTTP server for the user's permission on one setting type, given by the int passed
 * in. The type field is marked @HttpParam, and the normal-param flags add user ID and token, so
 * the request joins those with the path /setting/user/getUserSettingPermission on HTTP_SERVER_NEW.
 * The parsed UserSettingPermissionInfo goes to the callback unchanged.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserSettingPermissionInfo;

public class GetUserSettingPermissionReq extends HttpTaskV2ErrorToast<ObjectValueParser<UserSettingPermissionInfo>> {

    @HttpParam
    private int type;

    /**
     * @param context  上下文
     * @param type 设置类型
     * @param callback 回调
     */
    public GetUserSettingPermissionReq(Context context, int type, IHttpCallback<ObjectValueParser<UserSettingPermissionInfo>> callback) {
        super(context, callback);
        this.type = type;
    }

    @Override
    public ObjectValueParser<UserSettingPermissionInfo> createParser() {
        // The empty anonymous subclass overrides nothing, so parsing follows ObjectValueParser's
        // defaults. As a subclass, it records UserSettingPermissionInfo as a generic type argument
        // that can be read at runtime.
        return new ObjectValueParser<UserSettingPermissionInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/setting/user/getUserSettingPermission";
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR merges the two flags, so the request carries both user ID and token.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
