/*
 * Requests the red-envelope list for one room, sending roomId and parsing the reply into a
 * BonusRecordBean on the new server base URL. Error toasts and common parameters are left to
 * HttpTaskV2ErrorToast.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.BonusRecordBean;

public class GetBonusRecordReq extends HttpTaskV2ErrorToast<ObjectValueParser<BonusRecordBean>> {

    @HttpParam
    private long roomId;

    public GetBonusRecordReq(Context c, long roomId, IHttpCallback<ObjectValueParser<BonusRecordBean>> callback) {
        super(c, callback);
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<BonusRecordBean> createParser() {
        return new ObjectValueParser<BonusRecordBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/redEnvelopNew/getRoomRedEnvelopersList";
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }
}
