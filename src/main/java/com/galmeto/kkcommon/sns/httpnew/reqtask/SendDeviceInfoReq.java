/*
 * Uploads device identifiers and screen size to /setting/device/uploadDeviceInfo, and records the
 * upload in CommonSetting when the reply's rc is 0. The constructor copies fields out of a
 * DeviceInfo into HttpParam fields. It also keeps the DeviceInfo itself so the parser can read its
 * ipVersion once the reply arrives.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.magic.Magic;

public class SendDeviceInfoReq extends HttpTaskV2<RcParser> {
    @HttpParam
    //移动应用帐号 IMEI 一项；
    public String imei;
    @HttpParam
    // OAID
    public String oaid;
    @HttpParam
    //移动应用帐号 品牌(品牌型号)
    public String brand;
    @HttpParam
    //移动应用帐号 型号(产品型号)
    public String model;
    @HttpParam
    //移动应用帐号 屏幕分辨率
    public String screenHeight;
    @HttpParam
    public String screenWidth;
    @HttpParam
    //移动应用帐号 UUID
    public String deviceUId;

    /**
     * Kept only for the parser's success branch, which stores this object's ipVersion as the
     * version code.
     */
    DeviceInfo deviceInfo;

    public SendDeviceInfoReq(DeviceInfo info) {
        // Delegates with a null callback; the parser override below does not depend on a callback.
        this(info, null);
    }

    /**
     * info must be non-null, because its fields are read directly.
     */
    public SendDeviceInfoReq(DeviceInfo info, IHttpCallback<RcParser> callback) {
        super(callback);
        deviceInfo = info;

        // The IMEI is not sent as read: it goes through Magic.enp via KKNullCheck.mapIfNotNull,
        // and it is the only field transformed before sending.
        imei = KKNullCheck.mapIfNotNull(info.imei, s -> Magic.enp(s));
        oaid = info.oaid;
        brand = info.brand;
        model = info.model;
        screenHeight = info.screenHeight;
        screenWidth = info.screenWidth;
        deviceUId = info.deviceUid;
    }

    @Override
    public RcParser createParser() {
        return new RcParser(){

            // Records in the settings that the device info was uploaded
            @Override
            public long parse(String s) {
                long l = super.parse(s);
                // Only rc 0 counts as success. Any other rc is logged as an error and leaves the
                // settings untouched, and the value from super.parse is returned either way.
                if (getRc() == 0L) {
                    Log.i(SendDeviceInfoReq.this.tag, "sendDevicesInfoEx success,rc=" + getRc());
                    CommonSetting.getInstance().onPhoneInfoSended(true);
                    CommonSetting.getInstance().setVersionCode(SendDeviceInfoReq.this.deviceInfo.ipVersion);
                } else {
                    Log.e(SendDeviceInfoReq.this.tag, "sendDevicesInfoEx failed,rc=" + getRc());
                }
                return l;
            }
        };
    }

    @Override
    protected String getPath() {
        return "/setting/device/uploadDeviceInfo";
    }

    public boolean isSilent() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }
}
