/*
 * Claims a red envelope in a room by POSTing a signed request to the NEW server. It sends the
 * envelope id, the room id and three device identifiers read from the DeviceInfo singleton at
 * construction. The parser normalises the receive result, two error codes get custom messages, and
 * a fixed set of result codes is handed to the base class as silent.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BonusResultBean;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.magic.Magic;

/**
 * 功能描述：领取红包
 */
public class GetBonusResultReq extends HttpTaskV2ErrorToast<ObjectValueParser<BonusResultBean>> {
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

    public GetBonusResultReq(Context context, String redId, long roomId, IHttpCallback<ObjectValueParser<BonusResultBean>> callback) {
        super(context, callback);
        this.redId = redId;
        this.roomId = roomId;
        // The imei is passed through Magic::enp via KKNullCheck.mapNonEmpty before it is stored.
        // oaid and deviceId are stored exactly as read.
        this.imei = KKNullCheck.mapNonEmpty(DeviceInfo.getInstance().imei, Magic::enp);
        this.oaid = DeviceInfo.getInstance().oaid;
        this.deviceId = DeviceInfo.getInstance().deviceUid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        // If this instance has an empty or null imei, oaid or redId, it never equals a different
        // instance. These checks also run before the string equals calls, so those calls never
        // start from a null receiver.
        if (TextUtils.isEmpty(imei)) return false;
        if (TextUtils.isEmpty(oaid)) return false;
        if (TextUtils.isEmpty(redId)) return false;

        GetBonusResultReq that = (GetBonusResultReq) o;

        if (roomId != that.roomId) return false;
        if (!imei.equals(that.imei)) return false;
        if (!oaid.equals(that.oaid)) return false;
        return redId.equals(that.redId);
    }

    /**
     * Mixes in the same four fields as equals; a null imei, oaid or redId contributes 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (imei != null ? imei.hashCode() : 0);
        result = 31 * result + (oaid != null ? oaid.hashCode() : 0);
        result = 31 * result + (redId != null ? redId.hashCode() : 0);
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public ObjectValueParser<BonusResultBean> createParser() {
        return new ObjectValueParser<BonusResultBean>(){
            @Override
            protected void onParsed(BonusResultBean bean) {
                super.onParsed(bean);
                if (bean.rceiveResult > 0 || bean.hasReceive > 0) {
                    // 已领取过也视为领取成功
                    bean.rceiveResult = 1;
                }
            }
        };
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 31060021L, 31060022L};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    @CallSuper
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The base error setup runs first. Then two codes get messages: one is a string resource
        // looked up by name, the other is fixed text.
        super.configureErrors(builder);
        builder.setMessage(20000021, ResourceUtil.getStringByName("kk_bonus_send_error_20000021"))
                .setMessage(31060018, "红包开小差啦，请重新打开");
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/redEnvelopNew/receiveRedEnvelope";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        // Sent as POST, unlike the other requests here, which keep the base method.
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
