/*
 * Sends a message through a full URL that HtmlRequestFormer.getSendMessageUrl builds from the room
 * id, message text and type, and reads the reply with a HornParser. The class extends the raw
 * HttpTaskWithErrorToast type, so createParser returns a plain Parser, while the constructor still
 * takes an IHttpCallback of HornParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.HornParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class SpeakToTotalStationReq extends HttpTaskWithErrorToast {

    private long roomId;
    private String message;
    private int type;

    public SpeakToTotalStationReq(Context context, long roomId, String message, int type, IHttpCallback<HornParser> httpCallback) {
        super(context, httpCallback);
        this.roomId = roomId;
        this.message = message;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SpeakToTotalStationReq that = (SpeakToTotalStationReq) o;

        if (type != that.type) return false;
        if (roomId != that.roomId) return false;
        // The text comparison handles null: two null messages match, but a null and a non-null
        // message do not.
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps only the low 32 bits, so roomId 4294967297 hashes like roomId 1. Equal
        // requests still get equal hashes.
        result = 31 * result + (int) roomId;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 20020002L, 20030001L, 20030002L};
    }

    @Override
    public Parser createParser() {
        return new HornParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSendMessageUrl(roomId, message, type);
    }

    @Override
    public int getRequestType() {
        return 20000002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
