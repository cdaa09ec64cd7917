/*
 * Fetches the new-user guide categories and parses the reply into the nested CataListInfo holder.
 * The URL comes from HtmlRequestFormer and the request type is a fixed number. The request stores
 * no state of its own.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.NewUserGuideCata;

import java.util.List;

public class GetNewUserGuideReq extends HttpTaskWithErrorToast<ObjectValueParser<GetNewUserGuideReq.CataListInfo>> {

    public GetNewUserGuideReq(Context context, IHttpCallback<ObjectValueParser<CataListInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<CataListInfo> createParser() {
        return new ObjectValueParser<CataListInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUnreadCountUrl();
    }

    @Override
    public int getRequestType() {
        return 51090305;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public class CataListInfo {
        public List<NewUserGuideCata> cataList;
    }

}
