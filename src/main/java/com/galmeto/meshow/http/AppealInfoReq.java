/*
 * Looks up an appeal's status from the given text and parses the reply into the nested AppealInfo.
 * getUrl builds the whole URL from appealText through HtmlRequestFormer. getRequestType returns
 * 51010110.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class AppealInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<AppealInfoReq.AppealInfo>> {

    String appealText;

    public AppealInfoReq(Context context, String appealText,
                         IHttpCallback<ObjectValueParser<AppealInfo>> callback) {
        super(context, callback);
        this.appealText = appealText;
    }

    @Override
    public ObjectValueParser<AppealInfo> createParser() {
        return new ObjectValueParser<AppealInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getAppealStatusUrl(appealText);
    }

    @Override
    public int getRequestType() {
        return 51010110;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class AppealInfo {
        public int checkCode;
        public String checkDesc;
    }
}
