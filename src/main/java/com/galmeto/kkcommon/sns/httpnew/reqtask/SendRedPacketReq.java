/*
 * Creates a room red packet with a POST to /redEnvelop/insertSendRedEnvelopers on the
 * HTTP_SERVER_NEW host, sending the packet settings with the literal 144 flags and reading the
 * reply with SendRedPacketParser. The two constructors differ only in intimacyLimit, and both
 * force a delay when sendSpeak is 1. equals and hashCode compare only some of the fields, so tasks
 * that differ only in delay, secret key, red type, intimacy limit or platform count as equal.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ResourceUtil;

public class SendRedPacketReq extends HttpTaskV2ErrorToast<SendRedPacketParser> {

    @HttpParam
    private Long roomId;

    @HttpParam
    private long amount;

    private int sourceType;

    @HttpParam
    private int count;

    @HttpParam
    private long actorCoffers;

    @HttpParam
    private int sendSpeak;

    @HttpParam
    private int isDelay;

    @HttpParam
    private String secretKey;

    @HttpParam
    private int redType;

    /**
     * Stays 0 when the shorter constructor is used.
     */
    @HttpParam
    private int intimacyLimit = 0;

    @HttpParam
    private int isPlatform = 0;

    public SendRedPacketReq(Context context, int isPlatform, Long roomId, int sourceType, long amount, int count,
                            long actorCoffers, int sendSpeak, int isDelay, String secretKey, int redType,
                            IHttpCallback<SendRedPacketParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.sourceType = sourceType;
        this.amount = amount;
        this.count = count;
        this.actorCoffers = actorCoffers;
        this.sendSpeak = sendSpeak;
        this.isDelay = isDelay;
        this.secretKey = secretKey;
        this.redType = redType;
        // sendSpeak 1 overrides the caller's delay: for example, sendSpeak 1 with isDelay 0 sends
        // isDelay 1. Any other sendSpeak value keeps isDelay as given.
        if (sendSpeak == 1) {
            this.isDelay = 1;
        }
        this.isPlatform = isPlatform;
    }

    /**
     * Same as the first constructor but also sets intimacyLimit. The sendSpeak rule is applied
     * after isDelay is copied, so it still takes precedence.
     */
    public SendRedPacketReq(Context context, int isPlatform, Long roomId, int sourceType, long amount, int count,
                            long actorCoffers, int sendSpeak, int isDelay, String secretKey, int redType, int intimacyLimit,
                            IHttpCallback<SendRedPacketParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.sourceType = sourceType;
        this.amount = amount;
        this.count = count;
        this.actorCoffers = actorCoffers;
        this.sendSpeak = sendSpeak;
        this.isDelay = isDelay;
        this.secretKey = secretKey;
        this.redType = redType;
        this.intimacyLimit = intimacyLimit;
        if (sendSpeak == 1) {
            this.isDelay = 1;
        }
        this.isPlatform = isPlatform;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Base equality is checked before the class check. Then count, actorCoffers, amount,
        // roomId, sourceType and sendSpeak are compared in turn, returning false at the first
        // mismatch.
        if (!super.equals(o)) return false;

        if (getClass() != o.getClass()) return false;

        SendRedPacketReq that = (SendRedPacketReq) o;

        if (count != that.count) return false;
        if (actorCoffers != that.actorCoffers) return false;
        if (amount != that.amount) return false;
        // roomId is boxed and may be null: two null ids match, while a null id against a non-null
        // one does not.
        if (roomId == null) {
            if (that.roomId != null) return false;
        } else if (!roomId.equals(that.roomId)) return false;
        if (sourceType != that.sourceType) return false;

        return sendSpeak == that.sendSpeak;
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, using a multiply-by-31 chain, so equal
        // tasks get equal hashes; int overflow simply wraps around.
        int result = super.hashCode();
        result = 31 * result + count;
        // Each long is folded to an int by XORing its upper and lower 32 bits. For example, amount
        // 4294967296 (1 shifted left by 32) gives 4294967296 ^ 1 = 4294967297, which casts to int
        // 1.
        result = 31 * result + (int) (actorCoffers ^ (actorCoffers >>> 32));
        result = 31 * result + (int) (amount ^ (amount >>> 32));
        result = 31 * result + (roomId == null ? 0 : roomId.hashCode());
        result = 31 * result + sourceType;
        result = 31 * result + sendSpeak;
        return result;
    }

    @Override
    public SendRedPacketParser createParser() {
        return new SendRedPacketParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @CallSuper
    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        errorBuilder.setMessage(31060008, ResourceUtil.getStringByName("kk_redpacket_un_play"))
                .setMessage(31060005, ResourceUtil.getStringByName("kk_not_enough_money"));
    }

    @Override
    protected String getPath() {
        return "/redEnvelop/insertSendRedEnvelopers";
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
        return 144;
    }
}
