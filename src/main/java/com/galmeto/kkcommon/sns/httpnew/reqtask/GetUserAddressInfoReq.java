/*
 * Loads an AddressInfoBean from the address HttpRequestFormer.getIdentityUrl gives, with no
 * request-specific input. It shares its parser type with GetUserAddressInfoNewReq but not its URL
 * builder or request type.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressInfoBean;

public class GetUserAddressInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<AddressInfoBean>> {

    public GetUserAddressInfoReq(Context context, IHttpCallback<ObjectValueParser<AddressInfoBean>>cb) {
        super(context, cb);
    }

    @Override
    public ObjectValueParser<AddressInfoBean> createParser() {
        // An empty anonymous subclass so the AddressInfoBean type argument is not erased.
        return new ObjectValueParser<AddressInfoBean>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getIdentityUrl();
    }

    @Override
    public int getRequestType() {
        return 51010103;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
