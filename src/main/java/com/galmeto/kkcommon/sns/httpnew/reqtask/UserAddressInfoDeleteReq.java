/*
 * Deletes a shipping address by passing the AddressInfoBean to
 * HttpRequestFormer.getDeleteAddressUrl and reading the reply with RcParser. Its request type
 * 51011405 sits beside 51011403 for add and 51011404 for edit.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressInfoBean;

//收货地址删除
public class UserAddressInfoDeleteReq extends HttpTaskWithErrorToast<RcParser> {
    private AddressInfoBean addressInfo;

    public UserAddressInfoDeleteReq(Context context, AddressInfoBean info, IHttpCallback<RcParser> callback) {
        super(context, callback);
        // Only the reference is kept, so the URL reflects the bean's state when getUrl runs, not
        // its state at construction.
        addressInfo = info;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getDeleteAddressUrl(addressInfo);
    }

    @Override
    public int getRequestType() {
        return 51011405;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
