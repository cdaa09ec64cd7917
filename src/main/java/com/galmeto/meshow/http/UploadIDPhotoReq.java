/*
 * Builds a repeatable request that uploads references to the front and back ID photos together
 * with a session key. HttpRequestFormer places all three values into the URL, and a plain RcParser
 * reads the reply. The superclass receives the Context and the caller's callback, and
 * getSilentCodes gives it a fixed set of result codes that begins with 0.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class UploadIDPhotoReq extends HttpTaskWithErrorToast<RcParser> {
    String photoFront;
    String photoBack;
    String sessionKey;
    public UploadIDPhotoReq(Context context, String photoFront, String photoBack, String sessionKey, IHttpCallback<RcParser> mCallback) {
        super(context, mCallback);
        this.photoFront = photoFront;
        this.photoBack = photoBack;
        this.sessionKey = sessionKey;
    }

    @Override
    public long[] getSilentCodes() {
        // The list mixes int and long literals, and each one is widened to long in the array.
        return new long[]{0, 10000001L, 10000000L, 30001038, 53010601, 53010605};
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // The photo references and the session key reach the server only through this URL, because
        // the class sets no other request data.
        return HttpRequestFormer.getIdCardUploadUrl(photoFront, photoBack, sessionKey);
    }

    @Override
    public int getRequestType() {
        return 51010602;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
