/*
 * Requests the URL that HtmlRequestFormer.getFeedbackUrl builds from the given content string,
 * tagged with request type 51140108. The reply is parsed with an RcParser, and the class extends
 * the error-toast task base.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class ChangeBigEventContentReq extends HttpTaskWithErrorToast<RcParser> {
    private String content;
    private Context context;

    public ChangeBigEventContentReq(Context context, String content, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.context = context;
        this.content = content;
    }

    @Override
    public long[] getSilentCodes() {
        // These are long literals because 5114010801 and the others exceed the int maximum of
        // 2147483647. They all begin with the same 51140108 digits that getRequestType returns.
        return new long[]{0, 5114010801L, 5114010803L, 5114010804L};
    }
    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // The content travels in the URL, not in an @HttpParam field, so any encoding of it
        // happens inside getFeedbackUrl.
        return HtmlRequestFormer.getFeedbackUrl(content);
    }

    @Override
    public int getRequestType() {
        return 51140108;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
