/*
 * Fetches one page of a user's works from the HTTP_SERVER_SG base URL at /userApi/userVideo/page.
 * The three @HttpParam fields carry the user, the page index and the page size. The reply parses
 * into UserWorkListData, whose data field holds a UserWorkList with the items and paging counts.
 * configureErrors keeps the inherited error setup and then adds the work errors.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.UserWorkInfo;

import java.util.List;

/**
 * 作品列表
 */
public class GetUserWorkReq extends HttpTaskV2ErrorToast<ObjectValueParser<GetUserWorkReq.UserWorkListData>> {
    @HttpParam
    private long homePageUserId;
    @HttpParam
    private int pageIndex;
    @HttpParam
    private int pageSize;

    public GetUserWorkReq(Context context, long homePageUserId, int pageIndex, int pageSize, IHttpCallback<ObjectValueParser<UserWorkListData>> callback) {
        super(context, callback);
        this.homePageUserId = homePageUserId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<UserWorkListData> createParser() {
        return new ObjectValueParser<UserWorkListData>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/userApi/userVideo/page";
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The superclass registration runs first, so the work errors from ErrorFactoryV2 are added
        // after whatever the superclass registers.
        super.configureErrors(builder);
        ErrorFactoryV2.registerWorkErrors(builder);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class UserWorkListData {

        public UserWorkList data;

    }

    @Keep
    public static class UserWorkList {
        public List<UserWorkInfo> items;
        public int pageNum;
        public int pageCount;
        public int count;
    }

}
