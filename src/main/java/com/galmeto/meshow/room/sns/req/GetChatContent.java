/*
 * Asks the breed endpoint for chat-box content that matches a pet type and level, sending both
 * values and parsing the reply into a ChatContentBean. Errors use the base toast handling plus the
 * train error registrations.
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
import com.galmeto.meshow.room.struct.ChatContentBean;

/**
 * 获取输入框热词
 */
public class GetChatContent extends HttpTaskV2ErrorToast<ObjectValueParser<ChatContentBean>> {

    @HttpParam
    private int petType;        //主播的宠物形象

    @HttpParam
    private int petLevel;   //宠物培育的等级


    /**
     * Both ints go straight into request fields. petType comes before petLevel, so swapping the
     * arguments compiles without complaint.
     */
    public GetChatContent(Context c, int petType, int petLevel, IHttpCallback<ObjectValueParser<ChatContentBean>> callback) {
        super(c, callback);
        this.petType = petType;
        this.petLevel = petLevel;
    }


    @Override
    public ObjectValueParser<ChatContentBean> createParser() {
        return new ObjectValueParser<ChatContentBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Train error codes are layered on the defaults here, unlike the coupon codes the
        // live-shop requests add.
        ErrorFactoryV2.registerTrainErrors(builder);

    }

    @Override
    protected String getPath() {
        return "/breed/getChatContent";
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }
}
