/*
 * Reads the user's K-money balance from the server set as HTTP_SERVER_SG. The task sends both the
 * user-id and token normal parameters and parses the reply into KMoneyBanalceData. It also adds
 * deduct-money error handling on top of the parent's defaults.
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
import com.galmeto.meshow.room.struct.KMoneyBanalceData;

public class GetKMoneyBalanceReq extends HttpTaskV2ErrorToast<ObjectValueParser<KMoneyBanalceData>>{


    public GetKMoneyBalanceReq(Context context, IHttpCallback<ObjectValueParser<KMoneyBanalceData>> callback) {
        super(context, callback);
    }

    @Override
    protected String getBaseUrl() {
        // Points at HTTP_SERVER_SG, not at the HTTP_SERVER_NEW base used by some sibling tasks.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The parent registers its errors first, then the deduct-money set is added to the same
        // builder. Dropping the super call would lose the default registrations.
        super.configureErrors(builder);
        ErrorFactoryV2.registerDeductMoneyErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR combines the two flags, so both parameters are requested in one mask.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public ObjectValueParser<KMoneyBanalceData> createParser() {
        // The anonymous subclass keeps KMoneyBanalceData as a reflectable type argument.
        return new ObjectValueParser<KMoneyBanalceData>() {
        };
    }

    @Override
    protected String getPath() {
        return "/fruitApi/kMoney/getKMoneyBalance";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }



}
