/*
 * Fetches the appeal mode configuration, needing nothing but the callback. getUrl takes its URL
 * from HtmlRequestFormer.getAccountNoticeUrl. The reply is parsed into AppealModeConfList, whose
 * confPaymentList holds the AppealModeConf entries.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.AppealModeConf;

import java.util.List;

public class AppealModeConfReq extends HttpTaskWithErrorToast<ObjectValueParser<AppealModeConfReq.AppealModeConfList>> {

    public AppealModeConfReq(Context context, IHttpCallback<ObjectValueParser<AppealModeConfList>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<AppealModeConfList> createParser() {
        return new ObjectValueParser<AppealModeConfList>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getAccountNoticeUrl();
    }

    @Override
    public int getRequestType() {
        return 51010111;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class AppealModeConfList {
        public List<AppealModeConf> confPaymentList;
    }
}
