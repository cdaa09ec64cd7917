/*
 * Saves a delivery address. The whole AddressInfoBean is handed to
 * HttpRequestFormer.getAddAddressUrl to build the request URL, the reply is read into an
 * AddressBean by an ObjectValueParser, and request type 51010102 tags the task. The class has no
 * @HttpParam fields, so every value reaches the request through that URL builder.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressBean;
import com.galmeto.kkcommon.struct.AddressInfoBean;

/**
 * 设置地址信息
 *
 */
public class SetActionAddressInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<AddressBean>> {

    private AddressInfoBean addressInfo;

    public SetActionAddressInfoReq(Context context, AddressInfoBean addressInfo, IHttpCallback<ObjectValueParser<AddressBean>> callback) {
        super(context, callback);
        this.addressInfo = addressInfo;
    }

    @Override
    public ObjectValueParser<AddressBean> createParser() {
        // An anonymous subclass, so AddressBean stays recorded as the generic type argument of its
        // superclass.
        return new ObjectValueParser<AddressBean>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getAddAddressUrl(addressInfo);
    }

    @Override
    public int getRequestType() {
        return 51010102;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
