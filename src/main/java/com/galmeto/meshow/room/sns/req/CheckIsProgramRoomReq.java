/*
 * Calls the room checkIsProgramRoom path with roomId and reads a Boolean under the reply's "data"
 * key through a SingleValueParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

public class CheckIsProgramRoomReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @HttpParam
    private long roomId;

    @Override
    public SingleValueParser<Boolean> createParser() {
        // This anonymous subclass overrides getDataKey, so the parser looks up "data" rather than
        // the key the base class would otherwise use.
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/checkIsProgramRoom";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
