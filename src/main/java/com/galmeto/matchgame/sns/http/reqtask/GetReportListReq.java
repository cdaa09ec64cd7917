/*
 * Describes the request for the report list page: it supplies the URL from HttpRequestFormer, a
 * parser that reads the response as a ReportBean object, and a fixed request-type code, and it
 * reports itself as always enabled.
 */
package com.galmeto.matchgame.sns.http.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.matchgame.struct.ReportBean;

/**
 * 获取举报列表页
 */
public class GetReportListReq extends HttpTaskWithErrorToast<ObjectValueParser<ReportBean>> {

    public GetReportListReq(Context context, IHttpCallback<ObjectValueParser<ReportBean>> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getReportListUrl();
    }

    @Override
    public ObjectValueParser<ReportBean> createParser() {
        // The empty braces create an anonymous subclass, so ReportBean stays recorded at run time
        // as the type argument of its generic superclass.
        return new ObjectValueParser<ReportBean>(){};
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * 协议号
     */
    @Override
    public int getRequestType() {
        return 51070403;
    }

}
