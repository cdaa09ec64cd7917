/*
 * Requests the list of operational banners for one room. roomId and familyId are @HttpParam
 * fields, and the reply is mapped into RoomBanner, whose roomBannerList holds RoomBannerInfo
 * entries. equals and hashCode combine both ids with the base class's own comparison, so two
 * requests for the same room and family compare equal, and a difference in either id keeps them
 * apart.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.RoomBannerInfo;

import java.util.ArrayList;

/**
 * 获取每个房间运营活动列表
 **/
public class GetRoomActivityDetailReq
        extends HttpTaskV2ErrorToast<ObjectValueParser<GetRoomActivityDetailReq.RoomBanner>> {

    /**
     * Public and annotated as a request parameter; both ids also feed equals and hashCode.
     */
    @HttpParam
    public long roomId;
    @HttpParam
    public long familyId;

    public GetRoomActivityDetailReq(Context context, long roomId, long familyId,
            IHttpCallback<ObjectValueParser<RoomBanner>> callback) {

        super(context, callback);
        this.roomId = roomId;
        this.familyId = familyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Inherited state is compared first, so equality needs the base fields to match as well as
        // the two ids.
        if (!super.equals(o))
            return false;

        GetRoomActivityDetailReq that = (GetRoomActivityDetailReq) o;

        if (roomId != that.roomId)
            return false;
        return familyId == that.familyId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by XORing its high and low halves: roomId 5 gives 5,
        // while roomId 4294967296 (2^32) gives 1.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (int) (familyId ^ (familyId >>> 32));
        return result;
    }

    @Override
    public ObjectValueParser<RoomBanner> createParser() {
        return new ObjectValueParser<RoomBanner>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/banner/getRoomBannerList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }

    @Keep
    public static class RoomBanner {
        public ArrayList<RoomBannerInfo> roomBannerList;
    }
}
