/*
 * Fetches an ActorWithdrawInfo object without request-specific parameters: getUrl takes the whole
 * address from HtmlRequestFormer.getAccountBindStatusUrl. The reply is parsed by an
 * ObjectValueParser and passed to the callback given to the constructor. getRequestType reports
 * 51010606 to the base task, and the request may be repeated.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.ActorWithdrawInfo;

/**
 * 获取主播提现帐号信息
 */
public class GetActorWithdrawInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<ActorWithdrawInfo>> {

    public GetActorWithdrawInfoReq(Context context, IHttpCallback<ObjectValueParser<ActorWithdrawInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<ActorWithdrawInfo> createParser() {
        return new ObjectValueParser<ActorWithdrawInfo>() {};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getAccountBindStatusUrl();
    }

    @Override
    public int getRequestType() {
        return 51010606;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
