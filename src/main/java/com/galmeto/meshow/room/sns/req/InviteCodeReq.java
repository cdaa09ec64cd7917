/*
 * Asks /singersplit/getUserPromotionInviteCode for the user's invite code, sending no fields of
 * its own and parsing the reply into an InviteCodeBean.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteCodeBean;

public class InviteCodeReq extends HttpTaskV2ErrorToast<ObjectValueParser<InviteCodeBean>> {
    public InviteCodeReq(Context context, IHttpCallback<ObjectValueParser<InviteCodeBean>> iHttpCallback) {
        super(context, iHttpCallback);
    }


    @Override
    protected String getPath() {
        return "/singersplit/getUserPromotionInviteCode";
    }

    @Override
    public ObjectValueParser<InviteCodeBean> createParser() {
        return new ObjectValueParser<InviteCodeBean>() {
        };
    }


    /**
     * Returns the raw flag value 16 instead of a combination of the HttpTaskV2.NormalParam
     * constants that the seat requests use.
     */
    @Override
    public int getNormalParamFlags() {
        return 16;
    }

}
