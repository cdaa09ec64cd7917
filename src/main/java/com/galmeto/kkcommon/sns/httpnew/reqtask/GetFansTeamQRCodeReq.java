/*
 * Requests the fans team QR code for one actor from /config/getFansTeamQRCode on the new HTTP
 * server and parses the reply into QRCodeInfo. actorId is marked as a request parameter through
 * @HttpParam. getNormalParamFlags returns 16 to choose which common parameters go with the
 * request.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.QRCodeInfo;

/**
 * 获取支持战队二维码
 */
public class GetFansTeamQRCodeReq extends HttpTaskV2ErrorToast<ObjectValueParser<QRCodeInfo>> {
    @HttpParam
    private long actorId;

    private Context requestContext;

    public GetFansTeamQRCodeReq(Context context, long actorId, IHttpCallback<ObjectValueParser<QRCodeInfo>> callback) {
        super(context, callback);
        this.requestContext = context;
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<QRCodeInfo> createParser() {
        // The empty anonymous subclass keeps QRCodeInfo readable at runtime through its generic
        // superclass, which erasure would drop from a plain instance.
        return new ObjectValueParser<QRCodeInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/config/getFansTeamQRCode";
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
