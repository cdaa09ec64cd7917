/*
 * Enters a red-packet lottery for one room with a signed POST to /redEnvelopNew/takePartInRedLotty
 * on the new HTTP server. Besides redId and roomId, the constructor captures device identity from
 * the DeviceInfo singleton: imei mapped through Magic::enp, oaid and deviceUid. The reply is
 * parsed into a JoinBonusBean, and code 31060017 is given a message from a string resource.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.magic.Magic;
import com.galmeto.meshow.struct.JoinBonusBean;

/**
 * Description:参与红包抽奖
 * Param:roomId 房间id
 * Param:redId 红包id
 */
public class JoinBonusReq extends HttpTaskV2ErrorToast<ObjectValueParser<JoinBonusBean>> {

    @HttpParam
    public String redId;
    @HttpParam
    public long roomId;
    @HttpParam
    public String imei;
    @HttpParam
    public String oaid;
    @HttpParam
    public String deviceId;

    public JoinBonusReq(Context context, String redId, long roomId, IHttpCallback<ObjectValueParser<JoinBonusBean>> callback) {
        super(context, callback);
        this.redId = redId;
        this.roomId = roomId;
        // imei goes through KKNullCheck.mapNonEmpty with Magic::enp as the mapping. The field
        // holds that result, not the raw DeviceInfo value.
        imei = KKNullCheck.mapNonEmpty(DeviceInfo.getInstance().imei, Magic::enp);
        oaid = DeviceInfo.getInstance().oaid;
        // deviceId is sent as a parameter but takes no part in equals or hashCode.
        deviceId = DeviceInfo.getInstance().deviceUid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        // These checks run on this instance's fields before the cast. If imei, oaid or redId is
        // null or empty, two separate requests are never equal, and the equals calls below never
        // dereference a null.
        if (TextUtils.isEmpty(imei)) return false;
        if (TextUtils.isEmpty(oaid)) return false;
        if (TextUtils.isEmpty(redId)) return false;

        JoinBonusReq that = (JoinBonusReq) o;

        if (roomId != that.roomId)
            return false;
        if (!redId.equals(that.redId))
            return false;
        if (!imei.equals(that.imei))
            return false;
        return oaid.equals(that.oaid);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Same fields as equals except deviceId. A null redId, imei or oaid contributes 0.
        result = 31 * result + (redId != null ? redId.hashCode() : 0);
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (imei != null ? imei.hashCode() : 0);
        result = 31 * result + (oaid != null ? oaid.hashCode() : 0);
        return result;
    }

    @Override
    public ObjectValueParser<JoinBonusBean> createParser() {
        // The empty anonymous subclass records JoinBonusBean in its generic superclass, where
        // reflection can read it.
        return new ObjectValueParser<JoinBonusBean>() {
        };
    }

    @Override
    public long[] getSilentCodes() {
        // Returns the codes 0 and 31060020 to the base task.
        return new long[]{0, 31060020};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Code 31060017 gets its text from the string resource kk_redpacket_grab_stealth_hint,
        // looked up by name each time errors are configured.
        builder.setMessage(31060017, ResourceUtil.getStringByName("kk_redpacket_grab_stealth_hint"));
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/redEnvelopNew/takePartInRedLotty";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        // The flag set is given as the literal 144 rather than named NormalParam constants.
        return 144;
    }
}
