/*
 * Loads one page of recommended training targets between start and end and parses it into the same
 * TrainStealBean used by the follow-list request. It targets breed/getRecommendList on the new
 * HTTP server, adds the training error mappings after the base set, and asks for the user-id and
 * token normal parameters.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.TrainStealBean;

/**
 * 训兽推荐列表接口
 */
public class TrainRecommendReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainStealBean>> {

    @HttpParam
    private int start;
    @HttpParam
    private int end;

    /**
     * The fields are set only here; start and end are kept exactly as passed, with no bounds or
     * ordering check.
     */
    public TrainRecommendReq(Context context, int start, int end, IHttpCallback<ObjectValueParser<TrainStealBean>> callback) {
        super(context, callback);
        this.start = start;
        this.end = end;
    }

    @Override
    public ObjectValueParser<TrainStealBean> createParser() {
        return new ObjectValueParser<TrainStealBean>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    /**
     * super.configureErrors runs first, so the training mappings are added after the shared ones
     * from the base class.
     */
    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerTrainErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/breed/getRecommendList";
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
