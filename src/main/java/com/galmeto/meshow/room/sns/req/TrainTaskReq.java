/*
 * Fetches the training task list and parses it into a TrainTaskBean from breed/getUserTaskList on
 * the new HTTP server. It declares no @HttpParam fields; besides the callback, its only input is
 * the context. Training error mappings are added after the base ones, and the USER_ID and TOKEN
 * flags are requested.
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
import com.galmeto.meshow.room.struct.TrainTaskBean;

/**
 * 训兽任务列表
 */
public class TrainTaskReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainTaskBean>> {

    /**
     * The constructor takes no request data, so every instance targets the same path with the same
     * declared fields.
     */
    public TrainTaskReq(Context context, IHttpCallback<ObjectValueParser<TrainTaskBean>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<TrainTaskBean> createParser() {
        return new ObjectValueParser<TrainTaskBean>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerTrainErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/breed/getUserTaskList";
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
