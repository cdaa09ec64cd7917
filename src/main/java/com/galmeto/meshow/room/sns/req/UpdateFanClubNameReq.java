/*
 * Sends a new fan-club name and reads back a Boolean from the reply's "data" entry. The call goes
 * to the SG server's fanApi path with the user-id and token normal parameters. Fan-group error
 * mappings are added after the base ones.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 修改粉丝团名称
 */
public class UpdateFanClubNameReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    /**
     * Stored as given; an empty or null name is not rejected here.
     */
    @HttpParam
    private String fanClubName;

    public UpdateFanClubNameReq(Context context, String fanClubName, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.fanClubName = fanClubName;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // Unlike SubmitOrderReq, which reads "orderNo", this parser reads the "data" key as a
        // Boolean.
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID|HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/updateFanClubName";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
