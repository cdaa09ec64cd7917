/*
 * Fetches the fodder list for one user: fodderUserId is the only @HttpParam field, the request
 * goes to /breed/getFodderList on HTTP_SERVER_NEW, the reply becomes a TrainFodderBean, and train
 * error codes are added to the base ones.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.TrainFodderBean;

public class GetTrainFodderReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainFodderBean>> {


    @HttpParam
    private long fodderUserId;

    public GetTrainFodderReq(Context context, long fodderUserId, IHttpCallback<ObjectValueParser<TrainFodderBean>> callback) {
        super(context, callback);
        this.fodderUserId = fodderUserId;
    }

    @Override
    public ObjectValueParser<TrainFodderBean> createParser() {
        return new ObjectValueParser<TrainFodderBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // Super runs first so the base error codes stay in place before the train set is added.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerTrainErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/breed/getFodderList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
