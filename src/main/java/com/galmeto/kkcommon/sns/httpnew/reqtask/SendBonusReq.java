/*
 * Sends a room bonus red packet with a POST to /redEnvelopNew/sendSendRedEnvelopers on the
 * HTTP_SERVER_NEW host. Every field is copied unchanged from the constructor and marked
 * @HttpParam. The reply is read into a SendBonusBean by an ObjectValueParser and handed to the
 * callback, and configureErrors maps seven server codes to text looked up by resource name.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.SendBonusBean;
import com.galmeto.kkcommon.util.ResourceUtil;

public class SendBonusReq extends HttpTaskV2ErrorToast<ObjectValueParser<SendBonusBean>> {

    /**
     * A boxed Long, so null can be passed for the room, unlike the primitive fields, which default
     * to 0.
     */
    @HttpParam
    private Long roomId;

    @HttpParam
    private long amount;

    @HttpParam
    private int count;

    @HttpParam
    private long actorCoffers;

    @HttpParam
    private int redType;

    @HttpParam
    private String conditionTag;

    @HttpParam
    private int conditionTimes;

    @HttpParam
    private long openDelayTime;

    @HttpParam
    private int isPlatform;

    @HttpParam
    private int loudspeaker;

    public SendBonusReq(Context context, Long roomId, long amount, int count, long actorCoffers, int redType,
                        String conditionTag, int conditionTimes, long openDelayTime, int isPlatform, int loudspeaker,
                        IHttpCallback<ObjectValueParser<SendBonusBean>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.amount = amount;
        this.count = count;
        this.actorCoffers = actorCoffers;
        this.redType = redType;
        this.conditionTag = conditionTag;
        this.conditionTimes = conditionTimes;
        this.openDelayTime = openDelayTime;
        this.isPlatform = isPlatform;
        this.loudspeaker = loudspeaker;
    }

    /**
     * The empty braces create an anonymous subclass, which keeps SendBonusBean as a type argument
     * of its generic superclass, where reflection can read it at runtime.
     */
    @Override
    public ObjectValueParser<SendBonusBean> createParser() {
        return new ObjectValueParser<SendBonusBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @CallSuper
    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // setMessage returns the builder, which lets the seven code-to-text pairs chain. Each text
        // is looked up by resource name at the time the errors are configured.
        errorBuilder.setMessage(31060008, ResourceUtil.getStringByName("kk_redpacket_un_play"))
                .setMessage(31060005, ResourceUtil.getStringByName("kk_not_enough_money"))
                .setMessage(20000021, ResourceUtil.getStringByName("kk_bonus_send_error_20000021"))
                .setMessage(31060006, ResourceUtil.getStringByName("kk_redpacket_error_un_treasury_money"))
                .setMessage(31060016, ResourceUtil.getStringByName("kk_bonus_send_error_31060016"))
                .setMessage(31060007, ResourceUtil.getStringByName("kk_bonus_send_error_31060007"))
                .setMessage(31060019, ResourceUtil.getStringByName("kk_bonus_send_error_31060019"));
    }

    @Override
    protected String getPath() {
        return "/redEnvelopNew/sendSendRedEnvelopers";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    /**
     * The same literal 144 flags as SendRedPacketReq.
     */
    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
