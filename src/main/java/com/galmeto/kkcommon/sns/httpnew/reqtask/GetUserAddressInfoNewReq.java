/*
 * Loads a single address, chosen by id, and parses it into an AddressInfoBean. The base
 * error-toast task takes the address from getUrl, which builds it from addressId alone.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressInfoBean;

public class GetUserAddressInfoNewReq extends HttpTaskWithErrorToast<ObjectValueParser<AddressInfoBean>> {
    /**
     * 地址id
     */
    private long addressId;

    public GetUserAddressInfoNewReq(Context context, long addressId, IHttpCallback<ObjectValueParser<AddressInfoBean>> cb) {
        super(context, cb);
        this.addressId = addressId;
    }

    @Override
    public ObjectValueParser<AddressInfoBean> createParser() {
        // The anonymous subclass keeps AddressInfoBean available through reflection as the
        // parser's type argument.
        return new ObjectValueParser<AddressInfoBean>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getAddressInfoUrl(addressId);
    }

    @Override
    public int getRequestType() {
        return 51011402;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
