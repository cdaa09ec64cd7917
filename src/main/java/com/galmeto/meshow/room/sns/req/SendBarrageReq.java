/*
 * Posts a barrage message to /profileSecurity/mall/sendBarrage on the HTTP_SERVER_SG host and
 * reads a BooleanData object back. The request carries the content, originalId, roomId and the
 * svipEmotion flag. USER_ID and TOKEN are both requested, and a fixed set of silent codes is
 * supplied.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BooleanData;

/**
 * 发送弹幕
 */
public class SendBarrageReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {
    @HttpParam
    private String content; // 内容
    @HttpParam
    private long originalId; // 原始数据id
    @HttpParam
    private long roomId; //roomId
    @HttpParam
    private boolean svipEmotion; //是否使用自定义表情

    public SendBarrageReq(Context context, String content, long originalId, long roomId, boolean svipEmotion, IHttpCallback<ObjectValueParser<BooleanData>> httpCallback) {
        super(context, httpCallback);
        this.content = content;
        this.originalId = originalId;
        this.roomId = roomId;
        this.svipEmotion = svipEmotion;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        // This is an empty anonymous subclass, so BooleanData is kept in its generic superclass,
        // where reflection can read it.
        return new ObjectValueParser<BooleanData>() {
        };
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0, 50002001, 50002002};
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/profileSecurity/mall/sendBarrage";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

}
