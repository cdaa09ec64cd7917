/*
 * Uploads the device description to the new server as a signed request, copying values out of a
 * DeviceInfo into @HttpParam fields at construction. The parser logs the outcome and, on result
 * code 0, marks device info as sent and saves the version in CommonSetting. After the result, if
 * the app has no serviceChannel value yet, it submits a GetChannelIdReq and stores the returned
 * channel when that request succeeds.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.magic.Magic;
import com.galmeto.meshow.MeshowSetting;

public class SendDeviceInfoReq extends HttpTaskV2<RcParser> {

    @HttpParam
    public String imei;

    @HttpParam
    public String oaid;

    @HttpParam
    public String brand;

    @HttpParam
    public String model;

    @HttpParam
    public String screenHeight;

    @HttpParam
    public String screenWidth;

    @HttpParam
    public String deviceUId;

    @HttpParam
    public String kkuuid;

    /**
     * Kept for parseBody, which reads its ipVersion after a successful upload.
     */
    DeviceInfo deviceInfo;

    public SendDeviceInfoReq(DeviceInfo deviceInfo) {
        // Delegates with a null callback, leaving result handling to the parser defined below.
        this(deviceInfo, null);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
            @Override
            protected void onResult(long rc) {
                super.onResult(rc);
                // Runs after super.onResult whatever the result code; the channel lookup uses the
                // oaid of the DeviceInfo singleton, not the deviceInfo field.
                if (KKCommonApplication.getInstance().getIntegerOrNull(KKType.AppParamType.serviceChannel) == null) {
                    HttpTaskManager.getInstance().submit(new GetChannelIdReq(DeviceInfo.getInstance().oaid, parser -> {
                        if (parser.isSuccess()) {
                            KKCommonApplication.getInstance().putExtra(KKType.AppParamType.serviceChannel, parser.getValue());
                        }
                    }));
                }
            }

            @Override
            public long parseBody(String body) {
                // The result code checked below is read after the base parse, and the base return
                // value is passed back unchanged.
                long rc = super.parseBody(body);

                if (getResultCode() == 0) {
                    Log.logDoTaskMsgIn(SendDeviceInfoReq.this.tag, "sendDevicesInfoEx success,rc=" + getResultCode());
                    CommonSetting.getInstance().onPhoneInfoSended(true);
                    CommonSetting.getInstance().setVersionCode(deviceInfo.ipVersion);
                } else {
                    Log.logError(SendDeviceInfoReq.this.tag, "sendDevicesInfoEx failed,rc=" + getResultCode());
                }
                return rc;
            }
        };
    }

    /**
     * deviceInfo must not be null, since its fields are read here; the imei is not copied as is
     * but mapped through Magic::enp by KKNullCheck.mapNonEmpty.
     */
    public SendDeviceInfoReq(DeviceInfo deviceInfo, IHttpCallback<RcParser> callback) {
        super(callback);
        this.deviceInfo = deviceInfo;
        this.imei = KKNullCheck.mapNonEmpty(deviceInfo.imei, Magic::enp);
        this.oaid = deviceInfo.oaid;
        this.brand = deviceInfo.brand;
        this.model = deviceInfo.model;
        this.screenHeight = deviceInfo.screenHeight;
        this.screenWidth = deviceInfo.screenWidth;
        this.deviceUId = deviceInfo.deviceUid;
        this.kkuuid = deviceInfo.kkUuid;
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/setting/device/uploadDeviceInfo";
    }

    @Override
    public int getNormalParamFlags() {
        // A fixed flag mask given as a number instead of the named NormalParam constants used
        // elsewhere.
        return 16;
    }
}
