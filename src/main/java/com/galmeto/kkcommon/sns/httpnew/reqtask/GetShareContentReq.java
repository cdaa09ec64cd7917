/*
 * Loads the share title and content copy through GetConfigInfoByKey under the "shareConfigInfo"
 * key. The value is parsed into a list of ShareTitleContentInfo entries. The response may be
 * cached, and result codes 0 and 5110102 are listed as silent.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.List;

/**
 * @brief 获取分享标题文案
 **/
public class GetShareContentReq extends GetConfigInfoByKey<GetShareContentReq.ShareTitleContentList> {

    public GetShareContentReq(Context context, IHttpCallback<ObjectValueParser<ShareTitleContentList>> callback) {
        super(context,callback);
    }

    @Keep
    public static class ShareTitleContentList {
        public List<ShareTitleContentInfo> value;
    }

    @Keep
    public static class ShareTitleContentInfo {
        public String shareTitle;
        public String shareContent;
        public int turnOn;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{ 0L, 5110102L };
    }

    @Override
    public ObjectValueParser<ShareTitleContentList> createParser() {
        return new ObjectValueParser<ShareTitleContentList>() {};
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "shareConfigInfo";
    }

}
