/*
 * Pages through headline news at /hallnew/headlineHall/getHeadlineNewsList on the newer server and
 * parses the result into the nested HeadLineList. The paging values travel in the @HttpParam
 * fields start and count. HeadLineList is also the result type of GetHeadlineBannerReq.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.HeadLine;

import java.util.List;

public class GetHeadlineListReq extends HttpTaskV2ErrorToast<ObjectValueParser<GetHeadlineListReq.HeadLineList>> {
    @HttpParam
    private int start;

    @HttpParam
    private int count;

    /**
     * The page argument is stored in start and offset is stored in count, so the values go out
     * under those field names.
     */
    public GetHeadlineListReq(Context ctx, int page, int offset,IHttpCallback<ObjectValueParser<HeadLineList>> cb) {
        super(ctx, cb);
        this.start = page;
        this.count = offset;
    }

    @Override
    public ObjectValueParser<HeadLineList> createParser() {
        return new ObjectValueParser<HeadLineList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/hallnew/headlineHall/getHeadlineNewsList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class HeadLineList {
       public List<HeadLine> headList;
    }

}
