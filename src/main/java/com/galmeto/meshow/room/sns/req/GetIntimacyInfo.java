/*
 * Asks the new HTTP server for intimacy information about one room. It sends the room id through
 * an annotated field and parses the reply into the inner IntimacyInfo type. Because roomId takes
 * part in equals and hashCode, two lookups for the same room compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetIntimacyInfo extends HttpTaskV2ErrorToast<ObjectValueParser<GetIntimacyInfo.IntimacyInfo>> {
    /**
     * Public and marked with HttpParam. It is set once in the constructor and then read by equals
     * and hashCode.
     */
    @HttpParam
    public long roomId;

    public GetIntimacyInfo(Context context, long roomId, IHttpCallback<ObjectValueParser<IntimacyInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetIntimacyInfo that = (GetIntimacyInfo) o;

        return roomId == that.roomId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. For example, roomId
        // 4294967297 has 1 in each half, so 1 XOR 1 gives 0 before the multiply step.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        return result;
    }

    @Override
    public ObjectValueParser<IntimacyInfo> createParser() {
        // The anonymous subclass keeps IntimacyInfo as a reflectable type argument.
        return new ObjectValueParser<IntimacyInfo>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/intimacy/getIntimacyInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Returns a fixed flag mask given as a bare number.
        return 144;
    }

    @Keep
    public class IntimacyInfo {
        public int level;
        public long intimacy;
        public long max;
        public long min;
    }
}
