/*
 * Pages through the captains that a single user guards and returns them as FansClubListData. The
 * three @HttpParam fields (page size, page index and expiry filter) are sent to the fan-club path
 * on HTTP_SERVER_SG along with the user id and token flags. Fans-group error codes are registered
 * on top of the base error set.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.FansClubListData;

/**
 * 获取单个用户守护的队长列表
 */
public class GetUserFanInfoListReq extends HttpTaskV2ErrorToast<ObjectValueParser<FansClubListData>> {


    @HttpParam
    private int countPerPage;
    @HttpParam
    private int pageIndex;

    /**
     * The default is false, so the first constructor always sends false and only the second
     * constructor lets a caller turn the filter on.
     */
    @HttpParam
    private boolean filterExpireTime = false;

    /**
     * countPerPage and pageIndex are stored exactly as given, and nothing here checks them for
     * zero or negative values.
     */
    public GetUserFanInfoListReq(Context context, int countPerPage, int pageIndex, IHttpCallback<ObjectValueParser<FansClubListData>> callback) {
        super(context, callback);
        this.countPerPage = countPerPage;
        this.pageIndex = pageIndex;
    }

    public GetUserFanInfoListReq(Context context, boolean filterExpireTime, int countPerPage, int pageIndex, IHttpCallback<ObjectValueParser<FansClubListData>> callback) {
        super(context, callback);
        this.filterExpireTime = filterExpireTime;
        this.countPerPage = countPerPage;
        this.pageIndex = pageIndex;
    }

    @Override
    public ObjectValueParser<FansClubListData> createParser() {
        return new ObjectValueParser<FansClubListData>(){};
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // Calling super first keeps the base error mappings, and the fans-group mappings are then
        // added to the same builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerFansGroupErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return"/fanApi/kkFanClub/getUserFanInfoList";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // Both the user id and token flags are set, unlike GetUserFanInfoReq, which sends only the
        // user id.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
