/*
 * Submits a CommitReportV2 report in the older HttpTask style. getUrl hands the report to
 * HttpRequestFormer.getReportUrl to build the full address, getRequestType gives a fixed type, and
 * a plain RcParser reads the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.struct.CommitReportV2;

public class CommitReportV2Req extends HttpTaskWithErrorToast<RcParser> {
    private CommitReportV2 report;

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getReportUrl(report);
    }

    @Override
    public int getRequestType() {
        return 51090101;
    }

}
