/*
 * Fetches the revenue summary from the NEW server and parses it into an OrderIncomeBean. It stores
 * no fields, so each instance sends the same request apart from anything the base class adds.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderIncomeBean;

public class OrderIncomeReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderIncomeBean>> {


    public OrderIncomeReq(Context context, IHttpCallback<ObjectValueParser<OrderIncomeBean>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<OrderIncomeBean> createParser() {
        return new ObjectValueParser<OrderIncomeBean>() {
        };
    }

    @Override
    protected String getPath() {
        // Shares the liveShopPlay prefix with the detail and share requests; only the last path
        // segment differs.
        return "/liveshop/liveShopPlay/getRevenueForm";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }
}
