/*
 * HTTP task that asks for a certification result by bizNo and merchantId and parses the reply with
 * ZmVerifyAuthResultParser. The constructors store the values, getUrl forms the URL from them, and
 * createParser supplies the parser for the reply.
 */
package com.galmeto.meshow.zmcert.http.req;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.zmcert.http.parser.ZmVerifyAuthResultParser;

/**
 * 芝麻认证验证认证结果
 */
public class ZmVerifyAuthResultReq extends HttpTaskWithErrorToast<ZmVerifyAuthResultParser> {

	private String bizNo;
	private String merchantId;
	private int pageType;
	private int userVerifyType;


	/**
	 * This constructor leaves userVerifyType at 0, which is still passed into the URL.
	 */
	public ZmVerifyAuthResultReq(IHttpCallback<ZmVerifyAuthResultParser> callBack, String bizNo, String merchantId, int pageType) {
		super(callBack);
		this.bizNo = bizNo;
		this.merchantId = merchantId;
		this.pageType = pageType;
	}

	public ZmVerifyAuthResultReq(IHttpCallback<ZmVerifyAuthResultParser> callBack, String bizNo, String merchantId, int userVerifyType,int pageType) {
		super(callBack);
		this.bizNo = bizNo;
		this.merchantId = merchantId;
		this.userVerifyType=userVerifyType;
		this.pageType = pageType;
	}

	@Override
	public ZmVerifyAuthResultParser createParser() {
		return new ZmVerifyAuthResultParser();
	}

	@Override
	public String getUrl() {
		// The URL is built from the four stored values on each call.
		return HttpRequestFormer.getVerifyUrl(bizNo, merchantId, userVerifyType, pageType);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getRequestType() {
		// Fixed request type number, distinct from the 52020101 used by ZmApplyForActorReq.
		return 52020102;
	}
}
