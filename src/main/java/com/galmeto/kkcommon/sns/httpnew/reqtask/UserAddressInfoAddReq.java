/*
 * Creates a new shipping address. HttpRequestFormer builds the full URL from the AddressInfoBean,
 * and the parser pulls the integer under addressId out of the reply. It shares the error-toast
 * base and the 5101140x request-type range with the edit and delete tasks.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressInfoBean;

//收货地址新增
public class UserAddressInfoAddReq extends HttpTaskWithErrorToast<SingleValueParser<Integer>> {

    private AddressInfoBean addressInfo;

    public UserAddressInfoAddReq(Context context, AddressInfoBean info, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        addressInfo = info;
    }

    @Override
    public SingleValueParser<Integer> createParser() {
        // Only the data key is overridden, so the single value is read from the field named
        // addressId.
        return new SingleValueParser<Integer>() {
            @Override
            public String getDataKey() {
                return "addressId";
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getCreateAddressUrl(addressInfo);
    }

    @Override
    public int getRequestType() {
        return 51011403;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
