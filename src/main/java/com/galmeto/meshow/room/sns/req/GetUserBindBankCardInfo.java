/*
 * Fetches the user's bound bank card info from HtmlRequestFormer.getBankStatusUrl() and parses it
 * into a UserBindBankCardInfo. There are two constructors, one with a Context and one without, and
 * both pass the callback to the base task. The base task takes the URL, parser and request type
 * from the overrides below.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;

/**
 * 获取用户绑定银行信息
 */
public class GetUserBindBankCardInfo extends HttpTaskWithErrorToast<ObjectValueParser<UserBindBankCardInfo>> {

    public GetUserBindBankCardInfo(Context context, IHttpCallback<ObjectValueParser<UserBindBankCardInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<UserBindBankCardInfo> createParser() {
        return new ObjectValueParser<UserBindBankCardInfo>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getBankStatusUrl();
    }

    /**
     * Builds the same request as the first constructor, but hands only the callback to the base
     * task, with no Context.
     */
    public GetUserBindBankCardInfo(IHttpCallback<ObjectValueParser<UserBindBankCardInfo>> callback) {
        super(callback);
    }

    @Override
    public int getRequestType() {
        return 51010603;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
