/*
 * Sends a mute setting for the target in link linkId to /pkApi/newVideoPk/mutedActor, with the
 * user id and token, and reads a Boolean from "data". Unlike the other MultiPK tasks here, it does
 * not override isRepeatable, so it keeps the base class's answer.
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MultiPKMuteVolumeReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {
    @HttpParam
    private String linkId;

    @HttpParam
    private long target;

    /**
     * An int sent as passed; the constructor does not limit its range.
     */
    @HttpParam
    private int isMuted;

    public MultiPKMuteVolumeReq(Context context, String linkId, long target, int isMuted, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.linkId = linkId;
        this.target = target;
        this.isMuted = isMuted;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The anonymous subclass points the Boolean lookup at "data".
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/mutedActor";
    }
}
