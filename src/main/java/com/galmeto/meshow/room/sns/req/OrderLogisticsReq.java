/*
 * Fetches the logistics for one order from the NEW server and parses them into an
 * OrderLogisticsBean. The parser reverses the traces list before the callback sees it.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderLogisticsBean;

import java.util.Collections;

public class OrderLogisticsReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderLogisticsBean>> {
    /**
     * A long, so an order number must fit a signed 64-bit value.
     */
    @HttpParam
    private long orderNo;

    public OrderLogisticsReq(Context context, long orderNo, IHttpCallback<ObjectValueParser<OrderLogisticsBean>> callback) {
        super(context, callback);
        this.orderNo = orderNo;
    }

    @Override
    public ObjectValueParser<OrderLogisticsBean> createParser() {
        return new ObjectValueParser<OrderLogisticsBean>() {
            @Override
            protected void onParsed(OrderLogisticsBean value) {
                // The reversal happens in place: traces received as [a, b, c] reach the callback
                // as [c, b, a]. The method expects traces to be present in every parsed reply.
                Collections.reverse(value.traces);
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getKdnLogistics";
    }

    @Override
    public int getNormalParamFlags() {
        // Uses flag value 144, like the shelf and qualification requests, not the 16 used by the
        // other order requests.
        return 144;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
