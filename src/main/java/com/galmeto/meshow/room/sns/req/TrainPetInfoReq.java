/*
 * Requests details of one training pet, chosen by owner id and pet type, and parses the reply into
 * a TrainPetInfoBean. The base URL is the new HTTP server, and training error mappings are added
 * after the base ones. There is no getNormalParamFlags override, so the base task's default flags
 * apply.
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
import com.galmeto.meshow.room.struct.TrainPetInfoBean;

/**
 * 训兽宠物信息接口
 */
public class TrainPetInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainPetInfoBean>> {

    @HttpParam
    private int petType;
    @HttpParam
    long petUserId;

    /**
     * The argument order is petUserId then petType, the reverse of the field declarations, so
     * callers must follow this signature.
     */
    public TrainPetInfoReq(Context context, long petUserId, int petType, IHttpCallback<ObjectValueParser<TrainPetInfoBean>> callback) {
        super(context, callback);
        this.petType = petType;
        this.petUserId = petUserId;
    }

    @Override
    public ObjectValueParser<TrainPetInfoBean> createParser() {
        return new ObjectValueParser<TrainPetInfoBean>() {};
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
        return "/breed/getPetInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
