/*
 * Builds an order request whose URL comes from HttpRequestFormer.getJifenPayUrl, and parses the
 * reply into a MobileJiFenInfo through an ObjectValueParser. The constructor stores the four order
 * values once. getUrl passes them to the formatter on each call, so the URL holds them exactly as
 * the caller gave them.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MobileJiFenInfo;

public class GetMobileJiFenPlaceOrderReq extends HttpTaskWithErrorToast<ObjectValueParser<MobileJiFenInfo>> {

    private long userId;
    private String productId;
    private String payChannel;
    private String couponCode;

    public GetMobileJiFenPlaceOrderReq(Context context,long userId,String productId,String payChannel,String couponCode, IHttpCallback<ObjectValueParser<MobileJiFenInfo>>callback) {
        super(context, callback);
        this.userId = userId;
        this.productId = productId;
        this.payChannel = payChannel;
        this.couponCode = couponCode;

    }

    @Override
    public ObjectValueParser<MobileJiFenInfo> createParser() {
        // The empty anonymous subclass keeps MobileJiFenInfo as its generic superclass argument,
        // where reflection can read it at runtime.
        return new ObjectValueParser<MobileJiFenInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getJifenPayUrl(userId,productId,payChannel,couponCode);
    }

    @Override
    public int getRequestType() {
        return 10005901;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
