/*
 * Requests one page of gift-record dynamics, parsed into a RoomGiftRecordInfo. getUrl passes the
 * type, last time, start index and page size to HtmlRequestFormer, and equals and hashCode cover
 * those same four values on top of the superclass check. The four request fields are public and
 * mutable, so changing one after construction changes both the URL and the request's identity.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomGiftRecordInfo;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetDynamicsListReq extends HttpTaskWithErrorToast<ObjectValueParser<RoomGiftRecordInfo>> {
    public int dynamicType;
    public long lastTime;
    public int startIndex;
    public int pageSize;

    private Context appContext;

    public GetDynamicsListReq(Context context, int userId, long lastTime, int startIndex, int pageSize, IHttpCallback<ObjectValueParser<RoomGiftRecordInfo>> os) {
        super(context, os);

        appContext = context;
        this.dynamicType = userId;
        this.lastTime = lastTime;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetDynamicsListReq that = (GetDynamicsListReq) o;

        if (dynamicType != that.dynamicType) return false;
        if (lastTime != that.lastTime) return false;
        if (startIndex != that.startIndex) return false;
        return pageSize == that.pageSize;

    }

    /**
     * The long lastTime is folded by xoring its high and low halves, as Long.hashCode does; e.g.
     * 4294967296 (1 shifted left by 32) folds to 1.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + dynamicType;
        result = 31 * result + (int) (lastTime ^ (lastTime >>> 32));
        result = 31 * result + startIndex;
        result = 31 * result + pageSize;
        return result;
    }

    /**
     *	是否可以并行执行
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * The anonymous subclass keeps RoomGiftRecordInfo as a type argument that can be read at
     * runtime.
     */
    @Override
    public ObjectValueParser<RoomGiftRecordInfo> createParser() {
        return new ObjectValueParser<RoomGiftRecordInfo>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPropRecordUrl(dynamicType, lastTime, startIndex, pageSize);
    }

    @Override
    public int getRequestType() {
        return 51160101;
    }

}
