/*
 * The constructor stores the draw type, account number, real name, card number and phone. getUrl
 * passes all five to HtmlRequestFormer.getRealNameAuthUrl to build the full request URL. The reply
 * is parsed by an RcParser, and getSilentCodes supplies a list of result codes to the
 * HttpTaskWithErrorToast base class.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 提现申请
 */
public class DrawDownReq extends HttpTaskWithErrorToast<RcParser> {

    private int drawType;
    private String accountNo;
    private String realName;
    private String cardNo;
    private String phone;

    @Override
    public long[] getSilentCodes() {
        return new long[]{0, 5101011401L, 5101011402L, 5101011403L,
                5101011405L, 5101011406L, 5101011407L, 5101011408L,
                5101011409L, 5101011410L, 5101011411L};
    }

    public DrawDownReq(Context context,
                       int drawType, String accountNo,
                       String realName, String cardNo, String phone,
                       IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.drawType = drawType;
        this.accountNo = accountNo;
        this.realName = realName;
        this.cardNo = cardNo;
        this.phone = phone;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRealNameAuthUrl(this.drawType,this.accountNo,this.realName,this.cardNo,this.phone);
    }

    @Override
    public int getRequestType() {
        return 51010114;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
