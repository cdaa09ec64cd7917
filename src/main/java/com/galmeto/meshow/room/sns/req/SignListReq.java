/*
 * Requests one page of a SignListBean. The constructor stores the page index and size, getUrl
 * passes them in that order to HtmlRequestFormer.getPagedWalletLogUrl, and an ObjectValueParser
 * reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.SignListBean;

/**
 * 签约列表请求
 */
public class SignListReq extends HttpTaskWithErrorToast<ObjectValueParser<SignListBean>> {
    /**
     * Passed through unchanged with no bounds check here, so a zero or negative value reaches the
     * URL as given.
     */
    private int pageIndex;
    private int pageSize;
    public SignListReq(Context context, int pageIndex, int pageSize, IHttpCallback<ObjectValueParser<SignListBean>> callback) {
        super(context,callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * The empty anonymous subclass keeps SignListBean in the generic superclass at run time.
     */
    @Override
    public ObjectValueParser<SignListBean> createParser() {
        return new ObjectValueParser<SignListBean>() {};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPagedWalletLogUrl(pageIndex,pageSize);
    }

    @Override
    public int getRequestType() {
        return 51011501;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
