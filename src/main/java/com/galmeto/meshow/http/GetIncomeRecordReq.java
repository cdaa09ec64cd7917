/*
 * Queries one page of income records for the logged-in user and parses the reply into
 * IncomeListBean. The two @HttpParam fields carry the paging values given to the constructor, and
 * the normal-parameter flags add the user id and token. getBaseUrl is not overridden here, so the
 * inherited base URL applies.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.IncomeListBean;

/**
 * 查询收益记录
 */
public class GetIncomeRecordReq extends HttpTaskV2ErrorToast<EHParser<IncomeListBean>> {

    @HttpParam
    private int pageIndex;
    @HttpParam
    private int countPerPage;

    public GetIncomeRecordReq(Context context,
                              int pageIndex,
                              int countPerPage,
                              IHttpCallback<EHParser<IncomeListBean>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public EHParser<IncomeListBean> createParser() {
        return new EHParser<IncomeListBean>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR sets both flag bits in one int, so the user id and the token are both
        // requested.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/actor/withdraw/incomeList";
    }
}
