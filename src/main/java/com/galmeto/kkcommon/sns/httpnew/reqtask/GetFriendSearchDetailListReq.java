/*
 * Runs a paged fuzzy search of home rooms at /hall/search/searchHomeRoomInfo and parses the reply
 * with RoomParser. Four @HttpParam fields carry the search, and searchKey goes out under the key
 * fuzzyString. The user id and token are requested as common parameters through
 * getNormalParamFlags.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 伴聊  搜索模块详细
 */
public class GetFriendSearchDetailListReq extends HttpTaskV2<RoomParser> {
    /**
     * The explicit key makes the search text go out as fuzzyString instead of under the field's
     * own name.
     */
    @HttpParam(key = "fuzzyString")
    private String searchKey;

    @HttpParam
    private int pageNum;

    /**
     * 每页返回的记录数
     */
    @HttpParam
    private int pageCount = 20;

    /**
     * 搜索类型，默认 1
     */
    @HttpParam
    private int searchType = 1;

    /**
     * Every argument replaces a field default, so the initial 20 and 1 never reach a request built
     * here. The arguments come as pageCount before pageNum, the reverse of the field order.
     */
    public GetFriendSearchDetailListReq(Context context, IHttpCallback<RoomParser> callback, String searchKey, int pageCount, int pageNum, int type) {
        super(context, callback);
        this.searchKey = searchKey;
        this.pageNum = pageNum;
        this.searchType = type;
        this.pageCount = pageCount;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR joins the two flags, so both the user id and the token are requested.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/hall/search/searchHomeRoomInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
