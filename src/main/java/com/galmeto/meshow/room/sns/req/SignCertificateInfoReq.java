/*
 * Requests the data behind a SignCertificateBean. It carries no parameters and fetches from the
 * URL given by HtmlRequestFormer.getWalletLogUrl, and a fresh ObjectValueParser reads each reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.SignCertificateBean;

/**
 * 签约证书信息请求
 */
public class SignCertificateInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<SignCertificateBean>> {

    public SignCertificateInfoReq(Context context, IHttpCallback<ObjectValueParser<SignCertificateBean>> callback) {
        super(context,callback);
    }

    /**
     * The empty body makes an anonymous subclass, which keeps SignCertificateBean in its generic
     * superclass at run time.
     */
    @Override
    public ObjectValueParser<SignCertificateBean> createParser() {
        return new ObjectValueParser<SignCertificateBean>() {};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getWalletLogUrl();
    }

    @Override
    public int getRequestType() {
        return 51011502;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
