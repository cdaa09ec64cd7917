/*
 * Fetches the area list for a given area code from the address HttpRequestFormer.getAreaUrl
 * builds. The response is parsed into AreaInfoList, whose areaCodeList holds AreaInfo entries, and
 * delivered to the callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AreaInfo;

import java.util.List;

public class GetNextAreaCodeListReq extends HttpTaskWithErrorToast<ObjectValueParser<GetNextAreaCodeListReq.AreaInfoList>> {
    /**
     * Fixed at construction; it is the only input to the URL.
     */
    private String areaCode;

    public GetNextAreaCodeListReq(Context context, String areaCode, IHttpCallback<ObjectValueParser<AreaInfoList>> callback) {
        super(context, callback);
        this.areaCode = areaCode;
    }

    @Override
    public ObjectValueParser<AreaInfoList> createParser() {
        return new ObjectValueParser<AreaInfoList>() {};
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getAreaUrl(areaCode);
    }

    @Override
    public int getRequestType()
    {
        return 51120102;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Kept from code shrinking so areaCodeList keeps its name for parsing by name.
     */
    @Keep
    public static class AreaInfoList {
        public List<AreaInfo> areaCodeList;
    }
}
