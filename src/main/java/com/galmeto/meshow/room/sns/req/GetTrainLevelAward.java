/*
 * Fetches the level award for a pet type and level from /breed/getLevelAward on HTTP_SERVER_NEW
 * into a TrainLevelAwardBean, adding train error codes to the base set.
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
import com.galmeto.meshow.room.struct.TrainLevelAwardBean;

public class GetTrainLevelAward extends HttpTaskV2ErrorToast<ObjectValueParser<TrainLevelAwardBean>> {

    @HttpParam
    private int petType;

    @HttpParam
    private int level;

    /**
     * Takes level before petType, the reverse of the field order, so a call like (ctx, 3, 1, cb)
     * sets level to 3 and petType to 1.
     */
    public GetTrainLevelAward(Context context, int level, int petType, IHttpCallback<ObjectValueParser<TrainLevelAwardBean>> callback) {
        super(context, callback);
        this.petType = petType;
        this.level = level;
    }

    @Override
    public ObjectValueParser<TrainLevelAwardBean> createParser() {
        return new ObjectValueParser<TrainLevelAwardBean>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerTrainErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/breed/getLevelAward";
    }

    /**
     * Unlike the other breed requests here, getNormalParamFlags is not overridden, so the base
     * value applies.
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
