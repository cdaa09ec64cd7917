/*
 * Fetches a page of training dynamics: start and end are @HttpParam fields, the request goes to
 * /breed/getDynamicsList on HTTP_SERVER_NEW, an anonymous ObjectValueParser yields a
 * TrainDynamicBean, and train-specific error codes are added to the base ones.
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
import com.galmeto.meshow.room.struct.TrainDynamicBean;

public class GetTrainDynamicReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainDynamicBean>> {


    @HttpParam
    private int start;

    /**
     * Paired with start to bound the page; the constructor stores both without checking that end
     * is past start.
     */
    @HttpParam
    private int end;

    public GetTrainDynamicReq(Context context, int start, int end, IHttpCallback<ObjectValueParser<TrainDynamicBean>> callback) {
        super(context, callback);
        this.start = start;
        this.end = end;
    }

    @Override
    public ObjectValueParser<TrainDynamicBean> createParser() {
        // The empty anonymous subclass keeps TrainDynamicBean in the generic superclass signature
        // after erasure.
        return new ObjectValueParser<TrainDynamicBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // Registers the train error set, not the coupon set used by the liveshop requests.
        ErrorFactoryV2.registerTrainErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/breed/getDynamicsList";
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
