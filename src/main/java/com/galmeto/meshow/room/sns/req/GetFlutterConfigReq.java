/*
 * Loads a configuration through the banner-config URL and hands the body to FlutterParser. Unlike
 * the V2 requests, it supplies a full URL and a request-type code instead of a base URL and a
 * path.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.FlutterParser;

public class GetFlutterConfigReq extends HttpTask {

    public GetFlutterConfigReq(Context context, IHttpCallback<FlutterParser> callback) {
        super(context, callback);
    }

    @Override
    public Parser createParser() {
        return new FlutterParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getBannerConfigUrl();
    }

    @Override
    public int getRequestType() {
        return 50002012;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
