/*
 * Sends a lottery draw through a URL from HtmlRequestFormer.getLotteryAwardUrl and reads the
 * result code with RcParser. All eight draw values are set in the constructor and passed on in one
 * call.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class OpenDrawReq extends HttpTaskWithErrorToast<RcParser> {
    private int drawType;
    private String drawId;
    private int drawIndex;
    private long roomId;
    private long userId;
    private  String drawToken;
    private  int drawCount;
    private String extraParam;
    /**
     * The values are stored exactly as given; nothing is checked or defaulted, so a null drawId,
     * drawToken or extraParam reaches the URL builder as null.
     */
    public OpenDrawReq(Context context, int drawType,String drawId,int drawIndex,long roomId,long userId,String drawToken,int drawCount,String extraParam, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.drawType = drawType;
        this.drawId = drawId;
        this.drawIndex = drawIndex;
        this.roomId = roomId;
        this.userId = userId;
        this.drawToken = drawToken;
        this.drawCount = drawCount;
        this.extraParam = extraParam;
    }

    @Override
    public long[] getSilentCodes() {
        // Three result codes are listed as silent, 0 among them; any other code falls outside this
        // list.
        return new long[]{0L, 5117010101L, 5117010102L};
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        // The argument order must match getLotteryAwardUrl's parameters. drawIndex and drawCount
        // are both ints, so swapping them would still compile.
        return HtmlRequestFormer.getLotteryAwardUrl(drawType,drawId,drawIndex,roomId,userId,drawToken,drawCount,extraParam);
    }

    @Override
    public int getRequestType() {
        return 51170101;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
