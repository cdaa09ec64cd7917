/*
 * Builds the full request URL with HtmlRequestFormer.getPhotoUploadUrl from the photo type and
 * path, instead of using annotated parameters. The constructor stores both values and getUrl reads
 * them when the URL is formed. The reply is parsed by an RcParser.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class DeletePhotoReq extends HttpTaskWithErrorToast<RcParser> {

    /**
     * The thumbPath argument is the value stored in photoPath, so it is the path that goes into
     * the URL.
     */
    public DeletePhotoReq(Context context, int photoType, String thumbPath, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.photoType = photoType;
        this.photoPath = thumbPath;
    }

    private int photoType;
    private String photoPath;

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPhotoUploadUrl(photoType,this.photoPath);
    }

    @Override
    public int getRequestType() {
        return 10004002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
