/*
 * Loads one page of the user's addresses and parses the reply into the nested UserAddressList, a
 * count plus a list of AddressInfoBean. The constructor stores the page number and page size,
 * getUrl passes both to HttpRequestFormer, and the base error-toast task runs the request and
 * hands the parsed object to the callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AddressInfoBean;

import java.util.List;

public class GetUserAddressListReq extends HttpTaskWithErrorToast<ObjectValueParser<GetUserAddressListReq.UserAddressList>> {

    /**
     * 每页条数
     */
    private int pageSize;
    /**
     * 页数
     */
    private int page;

    /**
     * Takes page before pageSize, in the same order that getUrl passes them on to
     * getAddressPageUrl.
     */
    public GetUserAddressListReq(Context context, int page, int pageSize, IHttpCallback<ObjectValueParser<UserAddressList>> cb) {
        super(context, cb);
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<UserAddressList> createParser() {
        return new ObjectValueParser<UserAddressList>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getAddressPageUrl(page, pageSize);
    }

    @Override
    public int getRequestType() {
        return 51011401;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class UserAddressList {
        public int count;
        public List<AddressInfoBean> userAddressList;
    }
}
