/*
 * Loads the logged-in user's withdrawal figures as an ActorWithdrawInfo. It sends the common and
 * user parameter sets and no fields of its own. The method and body use are inherited, unlike
 * CashReq and the bind requests, which force POST with a request body.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.ActorWithdrawInfo;

/**
 * @Description 获取个人提现金额信息
 */
public class GetActorCashInfoReq extends HttpTaskV2ErrorToast<EHParser<ActorWithdrawInfo>> {

    public GetActorCashInfoReq(Context context, IHttpCallback<EHParser<ActorWithdrawInfo>> listener) {
        super(context, listener);
    }

    @Override
    public EHParser<ActorWithdrawInfo> createParser() {
        return new EHParser<ActorWithdrawInfo>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.COMMON | HttpTaskV2.NormalParam.USER;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/actor/withdraw/getActorWithdrawInfo";
    }
}
