/*
 * Requests one page of the user's perform list from the sortlive pageMyPerformDTO endpoint on the
 * HTTP_SERVER_SG server and parses it into SongPerformListData. The page position comes from the
 * pageIndex and pageSize fields set in the constructor. The user id is added through the
 * normal-parameter flags, and song-rob error codes are registered after the base errors.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.SongPerformListData;

/**
 * 点唱+我的点唱列表
 */

public class PageMyPerformDTOReq extends HttpTaskV2ErrorToast<ObjectValueParser<SongPerformListData>> {

    /**
     * Public parameter field holding the page number as given; no lower bound is enforced here.
     */
    @HttpParam
    public int pageIndex;

    @HttpParam
    public int pageSize;


    /**
     * Stores both paging values unchecked, so a zero or negative pageSize is kept as is.
     */
    public PageMyPerformDTOReq(Context context, int pageIndex, int pageSize, IHttpCallback<ObjectValueParser<SongPerformListData>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<SongPerformListData> createParser() {
        return new ObjectValueParser<SongPerformListData>() {

        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Runs after the parent's registration, so the song-rob codes are added to whatever the
        // base set up.
        ErrorFactoryV2.registerSongRobErrors(builder);
    }

    /**
     * Requests only the user id among the normal parameters, unlike the requests here that also
     * add the token.
     */
    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/pageMyPerformDTO";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
