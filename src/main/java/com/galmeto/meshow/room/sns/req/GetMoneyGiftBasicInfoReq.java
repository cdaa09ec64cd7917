/*
 * Fetches surprise-package info for one room from the HTTP_SERVER_SG base. roomId goes out through
 * an HttpParam field, with the user-id normal parameter alongside. The reply is parsed into
 * CheckMoneyGiftInfo. equals and hashCode are not overridden, so equality comes entirely from the
 * parent.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.CheckMoneyGiftInfo;

public class GetMoneyGiftBasicInfoReq extends HttpTaskV2ErrorToast<DataValueParser<CheckMoneyGiftInfo>> {
    @HttpParam
    public long roomId;

    public GetMoneyGiftBasicInfoReq(Context context, long roomId, IHttpCallback<DataValueParser<CheckMoneyGiftInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public DataValueParser<CheckMoneyGiftInfo> createParser() {
        // The anonymous subclass keeps CheckMoneyGiftInfo as a reflectable type argument.
        return new DataValueParser<CheckMoneyGiftInfo>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // Only USER_ID is requested, without TOKEN.
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/rechargeApi/preferentialGiftBag/getSurprisePackageByUser";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
