/*
 * Fetches GetAccountInfo for a user. The full URL is built by HttpRequestFormer.getIdCardVerifyUrl
 * from userId and accountType, and the reply is parsed with an ObjectValueParser. accountType also
 * decides which result codes getSilentCodes returns, so the two constructors behave differently:
 * the shorter one leaves accountType at 0.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.GetAccountInfo;

public class GetAccountInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<GetAccountInfo>> {

    private String userId;

    private int accountType;

    @Override
    public long[] getSilentCodes() {
        // Only accountType 2 selects the five-code list. Any other value, including the 0 left by
        // the three-argument constructor, gets the three-code list; for example, accountType 1
        // returns {5101010602, 0, 5101010603}.
        if(accountType == 2){
            return new long[]{0,5101010602L,5101010603L,5101010605L,5101010604L};
        }else{
            return new long[]{5101010602L, 0, 5101010603L};
        }
    }


    public GetAccountInfoReq(Context context, IHttpCallback<ObjectValueParser<GetAccountInfo>> callback, String userId) {
        super(context, callback);
        this.userId = userId;
    }
    public GetAccountInfoReq(Context context, IHttpCallback<ObjectValueParser<GetAccountInfo>> callback, String userId, int accountType) {
        super(context, callback);
        this.userId = userId;
        this.accountType = accountType;
    }

    @Override
    public ObjectValueParser<GetAccountInfo> createParser() {
        return new ObjectValueParser<GetAccountInfo>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getIdCardVerifyUrl(this.userId,this.accountType);
    }

    @Override
    public int getRequestType() {
        return 51010106;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
