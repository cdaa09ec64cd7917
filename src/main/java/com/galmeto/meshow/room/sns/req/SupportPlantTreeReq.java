/*
 * Sends a support vote for an anchor in the tree-planting activity and passes the reply to an
 * RcParser. There is no getBaseUrl override, so the base task's default host applies. The room
 * error mappings are added on top of the base ones.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 种树活动：支持主播
 */
public class SupportPlantTreeReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private long userId;
    @HttpParam
    private long actorId;

    public SupportPlantTreeReq(Context context, long actorId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        // userId is read from the CommonSetting singleton when the request is built, so a request
        // created before a change of user keeps the earlier id.
        this.userId = CommonSetting.getInstance().getUserId();
        this.actorId = actorId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerRoomErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/activity/2021plantTree/supportActor";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID|HttpTaskV2.NormalParam.TOKEN;
    }

}
