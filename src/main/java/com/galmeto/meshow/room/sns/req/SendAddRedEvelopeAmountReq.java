/*
 * Reports a red-envelope amount increase for a room through the older task path. getUrl builds the
 * full address from roomId and amount via HttpRequestFormer.getShowMoneyUrl, and the reply is
 * parsed with RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 发送增加红包金额消息  
 */
public class SendAddRedEvelopeAmountReq extends HttpTaskWithErrorToast<RcParser> {

    private long roomId;
    private long amount;

    public SendAddRedEvelopeAmountReq(long roomId, long amount, IHttpCallback<RcParser> httpCallback) {
        super(httpCallback);
        this.roomId = roomId;
        this.amount = amount;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }
    
	@Override
	public String getUrl() {
		return HttpRequestFormer.getShowMoneyUrl(roomId, amount);
	}

    @Override
    public int getRequestType() {
        return 52010902;
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
