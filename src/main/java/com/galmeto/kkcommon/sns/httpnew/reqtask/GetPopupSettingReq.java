package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.struct.PopupSettingInfo;

/**
 * Fetches the current user's popup settings from HTTP_SERVER_NEW into a PopupSettingInfo. It
 * declares no constructor, so only the implicit no-argument one exists and no context or callback
 * is handed to the base here.
 */
public class GetPopupSettingReq extends HttpTaskV2<ObjectValueParser<PopupSettingInfo>> {

    @Override
    public ObjectValueParser<PopupSettingInfo> createParser() {
        return new ObjectValueParser<PopupSettingInfo>(){};
    }

    @Override
    public long[] getSilentCodes() {
        // The int literal 10 widens to long inside the long array initializer.
        return new long[]{0L, 10};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/user/getPopupSetting";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Combines two NormalParam bits with a bitwise OR.
        return NormalParam.MY_USER_ID | NormalParam.TOKEN;
    }
}
