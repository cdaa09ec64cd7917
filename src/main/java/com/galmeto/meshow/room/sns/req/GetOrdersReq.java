/*
 * Requests orders from the SG server, sending state, start, num and type as parameters and parsing
 * the reply into an OrderList. Its equals and hashCode fold in all four values plus superclass
 * state. As a result, two requests are equal only when every parameter matches and the base class
 * also agrees.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OrderList;

public class GetOrdersReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderList>> {

    @HttpParam
    private int state;
    /**
     * Public, unlike the other parameters, so outside code can change it after construction;
     * because equals and hashCode read it, such a change also changes the request's equality and
     * hash.
     */
    @HttpParam
    public int start;
    @HttpParam
    private int num;
    @HttpParam
    private int type;

    public GetOrdersReq(Context context, int state, int start, int num, int type, IHttpCallback<ObjectValueParser<OrderList>> callback) {
        super(context, callback);
        this.state = state;
        this.start = start;
        this.num = num;
        this.type = type;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison rather than instanceof, so an instance of a subclass never equals a
        // GetOrdersReq.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetOrdersReq that = (GetOrdersReq) o;

        if (state != that.state) return false;
        if (start != that.start) return false;
        if (num != that.num) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        // Example: with a super hash of 1 and state 1, start 0, num 20, type 0 the steps give 32,
        // 992, 30772, then 953932; any overflow wraps as Java int arithmetic does.
        int result = super.hashCode();
        result = 31 * result + state;
        result = 31 * result + start;
        result = 31 * result + num;
        result = 31 * result + type;
        return result;
    }

    @Override
    public ObjectValueParser<OrderList> createParser() {
        return new ObjectValueParser<OrderList>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getOrdersV2";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
