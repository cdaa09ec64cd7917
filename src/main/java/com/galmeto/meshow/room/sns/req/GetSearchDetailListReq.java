/*
 * Searches home rooms by a fuzzy string, one page at a time, and parses the results with
 * RoomParser. The constructor stores the caller's search text and page number. It then adds device
 * identifiers from the DeviceInfo singleton and, for visitors, the visitor's user id as guestId.
 * Fields that are not set keep their defaults (null or 0), and pageCount stays at 20. The class
 * extends HttpTaskV2 rather than an error-toast variant.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.magic.Magic;

public class GetSearchDetailListReq extends HttpTaskV2<RoomParser> {
    /**
     * The key attribute overrides the parameter name, so the search text is sent as fuzzyString.
     */
    @HttpParam(key = "fuzzyString")
    private String searchKey;
    @HttpParam
    private int pageNum;
    /**
     * Page size is fixed at 20, and no constructor changes it.
     */
    @HttpParam
    private int pageCount = 20;
    @HttpParam
    private long guestId;
    @HttpParam
    private String imei;
    @HttpParam
    private String deviceUId;
    @HttpParam
    private String oaid;

    public GetSearchDetailListReq(Context context, IHttpCallback<RoomParser> callback, String searchKey, int pageNum) {
        super(context, callback);
        this.searchKey = searchKey;
        this.pageNum = pageNum;
        // guestId is filled only for visitors; for anyone else it stays 0.
        if (CommonSetting.getInstance().isVisitor())
            this.guestId = CommonSetting.getInstance().getUserId();
        // Each device id is copied only when it is non-empty, so an empty id stays null instead of
        // being sent as an empty value.
        if (!TextUtils.isEmpty(DeviceInfo.getInstance().deviceUid)) {
            this.deviceUId = DeviceInfo.getInstance().deviceUid;
        }
        if (!TextUtils.isEmpty(DeviceInfo.getInstance().imei)) {
            // The imei is passed through Magic.enp before being stored; the enclosing isEmpty
            // check means mapNonEmpty always receives a non-empty value here.
            this.imei = KKNullCheck.mapNonEmpty(DeviceInfo.getInstance().imei,
                    (imei)-> Magic.enp(imei));
        }
        if (!TextUtils.isEmpty(DeviceInfo.getInstance().oaid)) {
            this.oaid = DeviceInfo.getInstance().oaid;
        }
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/hall/search/searchHomeRoomInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }
}
