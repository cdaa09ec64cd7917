/*
 * Fetches a list from the URL HttpRequestFormer.getJifenOrderUrl builds for the fixed value 68,
 * and parses it into a MobileJiFenGoodsList holding skuList. It takes nothing besides context and
 * callback, so every instance sends the same request.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MobileJiFenGoods;

import java.util.List;

/**获取积分商城商品列表
 */
public class GetMobileJiFenGoodsReq extends HttpTaskWithErrorToast {
    public GetMobileJiFenGoodsReq(Context context, IHttpCallback<ObjectValueParser<MobileJiFenGoodsList>> requestCallback) {
        super(context, requestCallback);
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getJifenOrderUrl(68);
    }

    @Override
    public int getRequestType() {
        return 10005073;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public ObjectValueParser createParser() {
        return new ObjectValueParser<MobileJiFenGoodsList>() {
        };
    }

    @Keep
    public static class MobileJiFenGoodsList {
        public List<MobileJiFenGoods> skuList;
    }
}
