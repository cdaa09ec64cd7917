/*
 * Requests the page data for one box round, sending boxId and round, and parses the reply into a
 * BoxInfoBean from the new server base URL.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.BoxInfoBean;

public class GetBoxInfoReq extends HttpTaskV2ErrorToast<ObjectValueParser<BoxInfoBean>> {


    @HttpParam
    private int boxId;

    @HttpParam
    private int round; //第几个盲盒


    public GetBoxInfoReq(Context context, int boxId, int round, IHttpCallback<ObjectValueParser<BoxInfoBean>> callback) {
        super(context, callback);
        this.boxId = boxId;
        this.round = round;
    }

    @Override
    public ObjectValueParser<BoxInfoBean> createParser() {
        return new ObjectValueParser<BoxInfoBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/rechargeSignBox/rechargeSignBox/getBoxPage";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }


    @Override
    public int getNormalParamFlags() {
        // Literal mask passed to the base task unchanged. It is not spelled with the NormalParam
        // constants used elsewhere, so its bits can't be read off here.
        return 16;
    }

}
