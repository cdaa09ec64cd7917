/*
 * Fetches the red-envelope configuration for one room and red-envelope type from HTTP_SERVER_NEW.
 * It sends roomId and redType as @HttpParam fields and parses the reply with
 * RedPacketConfigParser. The three-argument constructor fixes redType at 0. equals and hashCode
 * extend the superclass versions with these fields.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetActorEvelopeCoffersExReq extends HttpTaskV2ErrorToast<RedPacketConfigParser> {

    @HttpParam
    private Long roomId;
    @HttpParam
    private Integer redType;

    /**
     * 默认
     */
    public GetActorEvelopeCoffersExReq(Context context, Long roomId, IHttpCallback<RedPacketConfigParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        // Boxing 0 here keeps redType non-null, which equals relies on when it calls
        // redType.equals.
        this.redType = 0;
    }

    /**
     * @param redType  红包类型
     */
    public GetActorEvelopeCoffersExReq(Context context, Long roomId, int redType, IHttpCallback<RedPacketConfigParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.redType = redType;
    }

    @Override
    public RedPacketConfigParser createParser() {
        return new RedPacketConfigParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/redEnvelop/getRedEnvelopersConfigModelByRedType";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;
        GetActorEvelopeCoffersExReq that = (GetActorEvelopeCoffersExReq) o;
        // redType is compared only in the branch where both roomIds are non-null and equal. When
        // both roomIds are null, the method returns true without looking at redType.
        if (roomId == null) {
            if (that.roomId != null) {
                return false;
            }
        } else {
            if (!roomId.equals(that.roomId)) {
                return false;
            } else {
                if (!redType.equals(that.redType)) return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // redType is not mixed into the hash, so requests that differ only in redType share a
        // hash, which still agrees with equals.
        result = 31 * result + (roomId == null ? 0 : roomId.hashCode());
        return result;
    }
}
