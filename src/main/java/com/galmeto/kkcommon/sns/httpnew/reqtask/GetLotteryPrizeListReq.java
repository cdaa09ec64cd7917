/*
 * Fetches a LotteryPrizeList from the address HttpRequestFormer.getCountUrl builds for the given
 * type. The whole response object is parsed with a plain ObjectValueParser and delivered to the
 * callback, and the Context and callback go to the parent.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.LotteryPrizeList;

public class GetLotteryPrizeListReq extends HttpTaskWithErrorToast<ObjectValueParser<LotteryPrizeList>> {
    /**
     * Fixed at construction; it is the only input to the request URL.
     */
    private int type;

    public GetLotteryPrizeListReq(Context context, int type, IHttpCallback<ObjectValueParser<LotteryPrizeList>> callback) {
        super(context, callback);
        this.type = type;
    }

    @Override
    public ObjectValueParser<LotteryPrizeList> createParser() {
        return new ObjectValueParser<LotteryPrizeList>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getCountUrl(type);
    }

    @Override
    public int getRequestType() {
        return 51010307;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
