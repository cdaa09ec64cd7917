/*
 * Sends a signed POST to /redEnvelop/grabRedEnvelope on HTTP_SERVER_NEW to grab a red envelope in
 * a room. The envelope is identified by roomId and sendId, optionally with a secretKey. The reply
 * is parsed by GrabRedPacketParser. equals and hashCode compare the base state plus roomId and
 * sendId, so two tasks for the same room and sender match.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.GrabRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GrabRedEvelopeReq extends HttpTaskV2ErrorToast<GrabRedPacketParser> {

    @HttpParam
    private long roomId;
    @HttpParam
    private String sendId;
    @HttpParam
    private String secretKey;

    /**
     * Leaves secretKey null; use the five-argument form when a key is to be sent.
     */
    public GrabRedEvelopeReq(Context context, long roomId, String sendId, IHttpCallback<GrabRedPacketParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.sendId = sendId;
    }

    public GrabRedEvelopeReq(Context context, long roomId, String sendId,String secretKey, IHttpCallback<GrabRedPacketParser> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.sendId = sendId;
        this.secretKey = secretKey;
    }

    @Override
    protected String getPath() {
        return "/redEnvelop/grabRedEnvelope";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    public GrabRedPacketParser createParser() {
        return new GrabRedPacketParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        // Requires an exact class match, so an instance of a subclass never equals a
        // GrabRedEvelopeReq.
        if (getClass() != o.getClass()) return false;
        GrabRedEvelopeReq other = (GrabRedEvelopeReq)o;
        if (roomId != other.roomId)
            return false;
        // Two null sendIds count as equal; a null and a non-null sendId do not.
        if (sendId == null) {
            if (other.sendId != null)
                return false;
        } else if (!sendId.equals(other.sendId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (int) (roomId ^ (roomId >>> 32));
        result = prime * result + ((sendId == null) ? 0 : sendId.hashCode());
        return result;
    }
}
