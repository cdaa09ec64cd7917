/*
 * Sends a fodderId to the breed collectFodder path on HTTP_SERVER_NEW and parses the reply into a
 * TrainCollectBean. Train-specific errors are added to the default error setup.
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
import com.galmeto.meshow.room.struct.TrainCollectBean;

public class CollectFodderReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainCollectBean>> {

    @HttpParam
    private long fodderId;

    public CollectFodderReq(Context context, long fodderId, IHttpCallback<ObjectValueParser<TrainCollectBean>> callback) {
        super(context, callback);
        this.fodderId = fodderId;
    }

    @Override
    public ObjectValueParser<TrainCollectBean> createParser() {
        // The anonymous subclass keeps TrainCollectBean as a type argument that is visible at
        // runtime.
        return new ObjectValueParser<TrainCollectBean>() {
        };
    }

    @Override
    public long[] getSilentCodes() {
        // Holds zero plus two service codes. A fresh array is returned on each call, so changing
        // one result does not affect later calls.
        return new long[]{0, 20000012, 20000021};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Super runs first so the base entries stay, and registerTrainErrors then adds to the same
        // builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerTrainErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/breed/collectFodder";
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
