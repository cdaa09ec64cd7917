/*
 * Sends wearRoomId and wearType to /fanApi/kkFanClub/updateWearFanNameplateConf on the
 * HTTP_SERVER_SG base URL, with the user id and token flags set. It reads a Boolean from the reply
 * through a SingleValueParser. Fan-group error codes are registered in addition to the parent's.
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

public class UpdateWearFanNameplateReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    /**
     * wearRoomId is a boxed Long, so the constructor accepts null for it.
     */
    @HttpParam
    private Long wearRoomId;

    @HttpParam
    private int wearType;
    
    public UpdateWearFanNameplateReq(Context context, Long wearRoomId, int wearType, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.wearRoomId = wearRoomId;
        this.wearType = wearType;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The anonymous subclass only overrides getDataKey, which points the single-value lookup
        // at the "data" key of the reply.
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
        // Fan-group errors are added after the parent's registrations, not in place of them.
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/updateWearFanNameplateConf";
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
