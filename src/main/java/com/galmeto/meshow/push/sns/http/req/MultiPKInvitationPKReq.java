/*
 * Opens a multi-PK round through /pkApi/newVideoPk/openPk. It sends playType, linkId, the two team
 * lists and pkDuration as @HttpParam fields, plus the user id and token. The team lists arrive as
 * ready-made strings, and this task neither builds, encodes nor checks them. The reply is a single
 * Boolean under "data".
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MultiPKInvitationPKReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {


    @HttpParam
    private int playType;

    @HttpParam
    private String linkId;

    /**
     * Both team lists are stored exactly as the caller formats them; a null list is stored as
     * null.
     */
    @HttpParam
    private String team1List;

    @HttpParam
    private String team2List;

    /**
     * Sent as given, with no lower or upper bound checked here.
     */
    @HttpParam
    private int pkDuration;

    public MultiPKInvitationPKReq(Context context, int playType, String linkId, String team1List, String team2List, int pkDuration, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.playType = playType;
        this.linkId = linkId;
        this.team1List = team1List;
        this.team2List = team2List;
        this.pkDuration = pkDuration;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The anonymous subclass only redirects the Boolean lookup to "data".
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
        return "/pkApi/newVideoPk/openPk";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
