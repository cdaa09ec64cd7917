/*
 * Sets a room's wish goods type through the HttpTaskWithErrorToast path. Here the whole URL,
 * including roomId and goodsType, comes from HttpRequestFormer rather than from annotated
 * parameters. A plain RcParser reads the reply's result code.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;

public class SetActionWishGoodsReq extends HttpTaskWithErrorToast<RcParser> {
    private long roomId;
    private int goodsType;

    public SetActionWishGoodsReq(long roomId, int goodsType) {
        this.roomId = roomId;
        this.goodsType = goodsType;
    }

    @Override
    public int getRequestType() {
        return 51050502;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getSetActionWishGoodsUrl(roomId, goodsType);
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 5105050202L, 5105050204L, 5105050206L, 5105050205L};
    }
}
