/*
 * Loads the list of invitation entries for the luck-challenge play. Replies are parsed by a
 * DataListParser typed to InvitationLuckyPlayInfo. The task sets only a path and a USER_ID flag,
 * and it does not override getBaseUrl, so the base URL is whatever the parent class supplies.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.InvitationLuckyPlayInfo;

public class GetInvitationLuckyPlayReq extends HttpTaskV2ErrorToast<DataListParser<InvitationLuckyPlayInfo>> {
    public GetInvitationLuckyPlayReq(Context context, IHttpCallback<DataListParser<InvitationLuckyPlayInfo>> callback) {
        super(context, callback);
    }

    @Override
    public DataListParser<InvitationLuckyPlayInfo> createParser() {
        // The anonymous subclass keeps InvitationLuckyPlayInfo as a reflectable type argument for
        // the list parser.
        return new DataListParser<InvitationLuckyPlayInfo>(){};
    }

    @Override
    protected String getPath() {
        return "/actorApi/luckChallenge/getInvitationList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Only the USER_ID normal parameter is requested, with no token flag OR-ed in.
        return HttpTaskV2.NormalParam.USER_ID;
    }
}
