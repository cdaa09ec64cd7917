/*
 * Fetches the channel configuration for a category from the source-config URL and parses it with
 * NewChannelParser, using the older HttpTask style with a numeric request type. It reports a fixed
 * cache version and leaves cacheability to the base task.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.NewChannelParser;

/**
 * 获取频道名及其下载地址列表
 */
public class GetChannelListNewReq extends HttpTask {
    private boolean newFormat;
    private String category;

    @Override
    public boolean isCacheable() {
        return super.isCacheable();
    }

    /**
     * This constructor leaves newFormat false.
     */
    public GetChannelListNewReq(IHttpCallback<NewChannelParser> callback, String category) {
        super(callback);
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetChannelListNewReq that = (GetChannelListNewReq) o;
        // Only newFormat is compared here. category is part of neither equals nor hashCode, so two
        // requests differing only in category match unless the base task tells them apart.
        return newFormat == that.newFormat;
    }

    @Override
    public int getCacheVersion() {
        return 60000;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // newFormat is folded in as 1 or 0, matching equals, so equal requests hash alike.
        result = 31 * result + (newFormat ? 1 : 0);
        return result;
    }



    public GetChannelListNewReq(IHttpCallback<NewChannelParser> callback, boolean newFormat, String category){
        super(callback);
        this.newFormat = newFormat;
        this.category = category;
    }

    @Override
    public Parser createParser() {
        return new NewChannelParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer
                .getSourceConfigUrl(category);
    }

    @Override
    public int getRequestType() {
        return 50001004;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
