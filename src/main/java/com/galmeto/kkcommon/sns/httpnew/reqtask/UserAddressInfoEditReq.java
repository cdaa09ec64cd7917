/*
 * Saves changes to an existing shipping address by passing the AddressInfoBean to
 * HttpRequestFormer.getEditAddressUrl, with RcParser reading the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressInfoBean;

//收货地址编辑
public class UserAddressInfoEditReq extends HttpTaskWithErrorToast<RcParser> {
    private AddressInfoBean addressInfo;

    public UserAddressInfoEditReq(Context context, AddressInfoBean info, IHttpCallback<RcParser> callback) {
        super(context, callback);
        addressInfo = info;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // The bean is read when the URL is built, so changes made to it after construction still
        // reach the request.
        return HttpRequestFormer.getEditAddressUrl(addressInfo);
    }

    @Override
    public int getRequestType() {
        return 51011404;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
