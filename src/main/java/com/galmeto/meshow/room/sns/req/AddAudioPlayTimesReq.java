/*
 * Reports a play of an audio item. The URL is built by HtmlRequestFormer from the audio id, and
 * the reply goes to an RcParser. Only the context is passed to the base class, with no callback,
 * so nothing in this class hands a result back to the caller.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class AddAudioPlayTimesReq extends HttpTaskWithErrorToast {
    long audioId;

    public AddAudioPlayTimesReq(Context context, long audioId) {
        super(context);
        this.audioId = audioId;
    }

    @Override
    public Parser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsViewUrl(audioId);
    }

    @Override
    public int getRequestType() {
        return 52100104;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
