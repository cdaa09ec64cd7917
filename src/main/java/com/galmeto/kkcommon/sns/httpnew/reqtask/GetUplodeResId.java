/*
 * Asks for a resource id for an upload, described by owner, resource type, file name and file
 * hash, and parses the answer with GetUploadResIdParser. The fields are set once in the
 * constructor and read only by getUrl.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.GetUploadResIdParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetUplodeResId extends HttpTaskWithErrorToast<GetUploadResIdParser> {

    /**
     * The -1 and null defaults never survive construction, because the constructor assigns all
     * four fields.
     */
    private int resType = -1;
    private String fileName = null;
    private String fileHash;
    private int ownerId = -1;
    
    /**
     * The argument order here (ownerId first) differs from the order getUrl passes them on
     * (resType, fileName, ownerId, fileHash), so check each position when editing either call.
     */
    public GetUplodeResId(int ownerId,int resType,String fileName,String fileHash, IHttpCallback<GetUploadResIdParser> ac) {
        super(ac);
        this.resType = resType;
        this.fileName = fileName;
        this.ownerId = ownerId;
        this.fileHash = fileHash;
    }

    @Override
    public GetUploadResIdParser createParser() {
        return new GetUploadResIdParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUploadMediaUrl(resType,fileName,ownerId,fileHash);
    }

    @Override
    public int getRequestType() {
        return 52080102;
    }

}
