/*
 * Sells one training pet, identified by petId, and parses the server's reply into a
 * TrainLevelAwardBean. The request goes to breed/sellPet on the new HTTP server with the user-id
 * and token normal parameters. Training errors are registered after the base set.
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
import com.galmeto.meshow.room.struct.TrainLevelAwardBean;

/**
 * 出售宠物
 */
public class TrainSellPetReq extends HttpTaskV2ErrorToast<ObjectValueParser<TrainLevelAwardBean>> {

    /**
     * This is the request's only annotated parameter; it is set once in the constructor and never
     * reassigned.
     */
    @HttpParam
    private long petId;

    public TrainSellPetReq(Context context, long petId, IHttpCallback<ObjectValueParser<TrainLevelAwardBean>> callback) {
        super(context, callback);
        this.petId = petId;
    }

    /**
     * The parser is an empty anonymous subclass, so the TrainLevelAwardBean type argument survives
     * in its generic superclass.
     */
    @Override
    public ObjectValueParser<TrainLevelAwardBean> createParser() {
        return new ObjectValueParser<TrainLevelAwardBean>() {
        };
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
        return "/breed/sellPet";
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
