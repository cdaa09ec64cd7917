/*
 * Requests an exchange of the given showMoney amount on the HTTP_SERVER_SG server, signed and
 * carrying the user id and token, with deduct-money error messages added to the base error toasts.
 * When the reply parses, the returned balance is written into CommonSetting only if it belongs to
 * the user id stored there, so a reply for another account leaves the local balance untouched.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.GoldDiamondExchangeData;
import com.galmeto.meshow.room.struct.GoldDiamondExchangeInfo;

public class ExchangeReq extends HttpTaskV2ErrorToast<ObjectValueParser<GoldDiamondExchangeData>> {
    /**
     * Sent as a request parameter through the HttpParam annotation and set only by the
     * constructor.
     */
    @HttpParam
    private long showMoney;

    public ExchangeReq(Context context, long showMoney, IHttpCallback<ObjectValueParser<GoldDiamondExchangeData>> callback) {
        super(context, callback);
        this.showMoney = showMoney;
    }

    @Override
    public ObjectValueParser<GoldDiamondExchangeData> createParser() {
        return new ObjectValueParser<GoldDiamondExchangeData>() {
            @Override
            protected void onParsed(GoldDiamondExchangeData value) {
                super.onParsed(value);
                // The base parser handles the value first; a null value or null data skips the
                // balance update.
                if (value == null) return;
                GoldDiamondExchangeInfo exchangeInfo = value.data;
                // Example: data with userId 42 while CommonSetting holds 42 stores its showMoney
                // as the money; userId 43 returns without writing anything.
                if (exchangeInfo == null || exchangeInfo.userId != CommonSetting.getInstance().getUserId())
                    return;
                CommonSetting.getInstance().setMoney(exchangeInfo.showMoney);
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerDeductMoneyErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/fruitApi/kMoney/exchange";
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
