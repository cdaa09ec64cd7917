/*
 * Requests the word list at the hot-search path on the HTTP_SERVER_NEW host, sending an int
 * carousel flag, and parses the reply into HotSearchList. The constructor turns its boolean into
 * that int field, createParser fixes the result type, and getBaseUrl and getPath together locate
 * the endpoint.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.HotSearch;

import java.util.List;

/**
 * @brief 获取热搜关键字
 */
public class GetHotSearchReq extends HttpTaskV2ErrorToast<ObjectValueParser<GetHotSearchReq.HotSearchList>> {

    @HttpParam
    private int isCarousel; //1 轮播词、0其他

    public GetHotSearchReq(Context context, boolean isCarousel, IHttpCallback<ObjectValueParser<HotSearchList>> callback) {
        super(context, callback);
        // true becomes 1 and false becomes 0, so a caller passing true sends 1.
        this.isCarousel = isCarousel ? 1 : 0;
    }

    @Override
    public ObjectValueParser<HotSearchList> createParser() {
        // The empty braces make an anonymous subclass, so HotSearchList stays in its generic
        // superclass signature, where reflection can read it; a plain instance would lose the type
        // argument to erasure.
        return new ObjectValueParser<HotSearchList>() {
        };
    }

    @Override
    protected String getPath() {
        return "/hallnew/hotSearchHall/getHotSearchWord";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public class HotSearchList {
        public List<HotSearch> wordList;
    }

}
