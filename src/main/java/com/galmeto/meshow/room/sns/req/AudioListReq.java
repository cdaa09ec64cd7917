/*
 * Fetches an audio list for a given type and parses the reply with AudioListParser; the URL comes
 * entirely from HtmlRequestFormer.getPageIndexUrl, and the request is tagged with a fixed request
 * type number.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.AudioListParser;

public class AudioListReq extends HttpTaskWithErrorToast<AudioListParser> {

    private int type;

    public AudioListReq(Context context, int type, IHttpCallback<AudioListParser> callback) {
        super(context, callback);
        this.type = type;
    }

    @Override
    public AudioListParser createParser() {
        return new AudioListParser();
    }

    @Override
    public String getUrl() {
        // The type passed to the constructor is the only input here; the formatter builds the
        // whole URL, so this class sets no base URL or path.
        return HtmlRequestFormer.getPageIndexUrl(type);
    }

    @Override
    public int getRequestType() {
        return 51100105;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
