/*
 * Loads one page of the user's withdrawal history into a DrawListBean, paging by the pageIndex and
 * countPerPage values given to the constructor. Login, the common and user parameter sets and the
 * path are fixed, and the method is left to the base class.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.DrawListBean;

/**
 * @Description 提现记录
 */
public class GetDrawRecordReq extends HttpTaskV2ErrorToast<EHParser<DrawListBean>> {

    @HttpParam
    private int pageIndex;
    @HttpParam
    private int countPerPage;

    public GetDrawRecordReq(Context context, int pageIndex, int countPerPage, IHttpCallback<EHParser<DrawListBean>> listener) {
        super(context, listener);
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public EHParser<DrawListBean> createParser() {
        return new EHParser<DrawListBean>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.COMMON | HttpTaskV2.NormalParam.USER;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }


    @Override
    protected String getPath() {
        return "/actor/withdraw/getWithdrawList";
    }
}
