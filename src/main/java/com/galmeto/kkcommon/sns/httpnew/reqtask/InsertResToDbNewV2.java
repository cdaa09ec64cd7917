/*
 * Sends a resource's type and path to the address HttpRequestFormer.getResourceUploadUrl builds,
 * as request type 10004021. EmptyParser is used as the reply parser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.EmptyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class InsertResToDbNewV2 extends HttpTaskWithErrorToast<EmptyParser> {

    private String resPath;
    private int resType;

    public InsertResToDbNewV2(int resType, String resPath, IHttpCallback<EmptyParser> callback) {
        super(callback);
        this.resPath = resPath;
        this.resType = resType;
    }

    @Override
    public EmptyParser createParser() {
        return new EmptyParser();
    }

    @Override
    public int getRequestType() {
        return 10004021;
    }

    @Override
    public String getUrl() {
        // resType comes first and resPath second, the same order as this class's constructor.
        return HttpRequestFormer.getResourceUploadUrl(resType, resPath);
    }
}
