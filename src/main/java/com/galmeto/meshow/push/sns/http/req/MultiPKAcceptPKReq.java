/*
 * HttpTaskV2ErrorToast task sent to /pkApi/newVideoPk/prepared. It carries linkId, playType and
 * isPrepared as @HttpParam fields, plus the user id and token selected by the flags. The reply is
 * read as a single Boolean under the "data" key.
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MultiPKAcceptPKReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @HttpParam
    private String linkId;

    @HttpParam
    private int playType;

    @HttpParam
    private int isPrepared;

    public MultiPKAcceptPKReq(Context context,String linkId, int playType, int isPrepared, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.linkId = linkId;
        this.playType = playType;
        this.isPrepared = isPrepared;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The anonymous subclass exists only to override getDataKey, so that the Boolean is taken
        // from the "data" member of the reply.
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR combines both flags, so both the user id and the token are added to the
        // request.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/prepared";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
