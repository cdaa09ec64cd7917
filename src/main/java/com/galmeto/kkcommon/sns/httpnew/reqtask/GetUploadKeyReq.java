/*
 * Requests an upload token for a file, to be parsed by UploadTokenParser. The constructor decides
 * from the file name whether the upload counts as video, and getUrl passes type, name and that
 * flag to HttpRequestFormer.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.UploadTokenParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetUploadKeyReq extends HttpTaskWithErrorToast<UploadTokenParser> {

    /**
     * The -1 and null initial values are always overwritten by the constructor.
     */
    private int type = -1 ;  
    private String fileName = null;
    private boolean isVideo = false;
    
    public GetUploadKeyReq(int type,String fileName, IHttpCallback<UploadTokenParser> ac) {
        super(ac);
        this.type = type;
        this.fileName = fileName;
        
        // Requires a non-null fileName, otherwise this throws NullPointerException. The match is
        // case-sensitive: "clip.mp4" sets isVideo, but "clip.MP4" and "clip.mov" do not.
        if(fileName.endsWith(".mp4")){
            isVideo = true;
        }else{
            isVideo = false;
        }
    }

    @Override
    public UploadTokenParser createParser() {
        return new UploadTokenParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUploadUrl(type, fileName,isVideo);
    }

    @Override
    public int getRequestType() {
        return 52080101;
    }

}
