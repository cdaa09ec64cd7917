/*
 * Sends user feedback. The content, the contact, a feedback type and the device details all go to
 * HtmlRequestFormer.getFeedbackReportUrl to build the request URL, and the reply is read by an
 * RcParser.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetFeedBackReq extends HttpTaskWithErrorToast<RcParser> {

    private String content;
    private String contact;
    private int feedbackType;
    /**
     * Held as given until getUrl reads it while building the URL.
     */
    private DeviceInfo deviceInfo;

    public GetFeedBackReq(Context ctx, IHttpCallback<RcParser> cb, String content, String contact, int feedbackType, DeviceInfo deviceInfo) {
        super(ctx, cb);
        this.content = content;
        this.contact = contact;
        this.feedbackType = feedbackType;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // All four values are fixed at construction, so resending means building a new request.
        return HtmlRequestFormer.getFeedbackReportUrl(content, contact, feedbackType, deviceInfo);
    }

    @Override
    public int getRequestType() {
        return 10007001;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
