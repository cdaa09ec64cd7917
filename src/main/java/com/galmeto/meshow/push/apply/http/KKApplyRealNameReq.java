/*
 * Builds the submit request for real-name verification. Unlike its siblings it extends
 * HttpTaskWithErrorDialog, and its constructor passes null for both the context and the callback.
 * taskCode serves as the request type and also goes into the URL together with nameInfo.
 */
package com.galmeto.meshow.push.apply.http;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorDialog;
import com.galmeto.kkcommon.struct.KKApplyNameInfo;

/**
 * 请求实名认证的提交按钮
 */

public class KKApplyRealNameReq extends HttpTaskWithErrorDialog<RcParser> {

    private int taskCode;
    private KKApplyNameInfo nameInfo;

    protected KKApplyRealNameReq() {
        super(null, null);
    }

    @Override
    public int getRequestType() {
        return taskCode;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRealNameAuthUrl(nameInfo, taskCode);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
