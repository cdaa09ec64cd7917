/*
 * Requests a MysteryCallInfo from the URL that HtmlRequestFormer.getRoomEnterUrl builds from
 * callId. The reply goes through an anonymous ObjectValueParser subclass, and getSilentCodes
 * returns five codes to the base task.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.MysteryCallInfo;

public class MysteryCallOrderReq extends HttpTaskWithErrorToast<ObjectValueParser<MysteryCallInfo>> {

    private long callId;

    @Override
    public long[] getSilentCodes() {
        // Returns 0 and four further codes to the base task in one array.
        return new long[]{0L, 51130601L, 51130602L, 51130203L, 51130204L};
    }

    @Override
    public ObjectValueParser<MysteryCallInfo> createParser() {
        return new ObjectValueParser<MysteryCallInfo>() {
        };
    }

    @Override
    public String getUrl() {
        // The URL is rebuilt from callId each time getUrl is called.
        return HtmlRequestFormer.getRoomEnterUrl(callId);
    }

    @Override
    public int getRequestType() {
        return 51011306;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
