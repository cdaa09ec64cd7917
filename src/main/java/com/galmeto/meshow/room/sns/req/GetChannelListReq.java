/*
 * Requests column detail data, building the URL from cdnState and parsing the reply with
 * ChannelParser under a fixed request type.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.ChannelParser;
import com.galmeto.meshow.room.struct.ColumnItem;

public class GetChannelListReq extends HttpTask {

    private ColumnItem.cdnState cdnState;

    @Override
    public Parser createParser() {
        return new ChannelParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getColumnDetailUrl(cdnState);
    }

    @Override
    public int getRequestType() {
        return 55000004;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
