/*
 * Fetches the fan nameplate configuration for the user from the HTTP_SERVER_SG server and parses
 * the reply into a NameplateInfoData object. Error handling joins the inherited error setup with
 * the fans-group errors, and the error-toast V2 base shows failures.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.NameplateInfoData;

/**
 * 获取粉丝铭牌配置文件
 */

public class GetWearFanNameplateReq extends HttpTaskV2ErrorToast<ObjectValueParser<NameplateInfoData>> {

    public GetWearFanNameplateReq(Context context, IHttpCallback<ObjectValueParser<NameplateInfoData>> httpCallback) {
        super(context, httpCallback);
    }

    @Override
    public ObjectValueParser<NameplateInfoData> createParser() {
        // The empty anonymous subclass keeps NameplateInfoData in its generic superclass, where
        // reflection can read it; a direct new ObjectValueParser<NameplateInfoData>() would erase
        // the type argument.
        return new ObjectValueParser<NameplateInfoData>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder){
        // The inherited errors are configured first, and then the fans-group errors are added to
        // the same builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerFansGroupErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/getWearFanNameplateConf";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
