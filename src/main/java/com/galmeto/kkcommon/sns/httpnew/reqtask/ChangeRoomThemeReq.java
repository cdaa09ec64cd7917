/*
 * Request task that changes a room's theme. The theme text and room id from the constructor go
 * into a URL built by MeshowPushRequestFormer, and an RcParser reads the result. It lists its own
 * silent codes, returns true from isRepeatable and reports one retry.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.MeshowPushRequestFormer;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class ChangeRoomThemeReq extends HttpTask<RcParser> {

    private String theme;
    private long roomId;

    public ChangeRoomThemeReq(IHttpCallback<RcParser> callbackInterf, String theme, long roomId) {
        super(callbackInterf);
        this.theme = theme;
        this.roomId = roomId;
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 10005055;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public long[] getSilentCodes() {
        // Four codes, starting with 0, are returned. A new array is built on each call, so a
        // caller that changes it cannot affect later calls.
        return new long[]{0, 30001147L, 5550003L, 5106052011L};
    }

    @Override
    public boolean isRepeatable() {
        // The caller's result handler updates its views, so the result is delivered on the main thread.
        return true;
    }

    public int getRetryTimes() {
        return 1;
    }

    @Override
    public String getUrl() {
        return MeshowPushRequestFormer.buildRoomThemeUrl(theme, roomId);
    }

}
