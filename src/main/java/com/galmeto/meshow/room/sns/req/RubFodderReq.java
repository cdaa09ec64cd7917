/*
 * Sends a rub action for one fodder, identified by fodderUserId and fodderId, to /breed/rubFodder
 * on the HTTP_SERVER_NEW host. The reply is read as a TrainRubBean. The base task's errors are
 * extended with ErrorFactoryV2's train set, a fixed list of silent codes is supplied, and the
 * normal parameter flags are the raw value 144.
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
import com.galmeto.meshow.room.struct.TrainRubBean;

/**
 * 种子搓牙棒
 */
public class RubFodderReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainRubBean>> {

    @HttpParam
    private long fodderUserId ;
    @HttpParam
    private long fodderId ; // 种子ID
    public RubFodderReq(Context context,long fodderUserId,long fodderId, IHttpCallback<ObjectValueParser<TrainRubBean>> httpCallback) {
        super(context, httpCallback);
        this.fodderUserId = fodderUserId;
        this.fodderId = fodderId;
    }

    @Override
    public ObjectValueParser<TrainRubBean> createParser() {
        return new ObjectValueParser<TrainRubBean>() {
        };
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{ 0 , 20000018};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Base error entries go in first, then the train errors are added to the same builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerTrainErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/breed/rubFodder";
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
