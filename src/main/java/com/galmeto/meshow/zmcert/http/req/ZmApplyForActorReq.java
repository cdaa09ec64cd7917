/*
 * HTTP task that sends a person's name, ID number and levels to a certification URL and parses the
 * reply with ZmApplyForActorParser. The constructor stores the arguments, getUrl turns them into
 * the request URL, and createParser supplies a fresh parser for the response.
 */
package com.galmeto.meshow.zmcert.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorDialog;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.zmcert.http.parser.ZmApplyForActorParser;

public class ZmApplyForActorReq extends HttpTaskWithErrorDialog<ZmApplyForActorParser> {

	private int type;
	private String realName;
	private String idCard;
	/**
	 * Fixed scheme sent with every request; neither constructor changes it.
	 */
	private String schemeUrl = "erhai.zhima://zhima";
	private int authLevel;
	private long userId;
	private int sourceType;


	/**
	 * This constructor leaves sourceType at 0, and that 0 is still passed to the URL builder.
	 */
	public ZmApplyForActorReq(Context context, IHttpCallback<ZmApplyForActorParser> callBack, int type, String realName, String idCard, int authLevel, long userId) {
		super(context, callBack);
		this.type = type;
		this.realName = realName;
		this.idCard = idCard;
		this.authLevel = authLevel;
		this.userId=userId;
	}

	public ZmApplyForActorReq(Context context, IHttpCallback<ZmApplyForActorParser> callBack, int type, String realName, String idCard, int sourceType, int authLevel, long userId) {
		super(context, callBack);
		this.type = type;
		this.realName = realName;
		this.idCard = idCard;
		this.sourceType=sourceType;
		this.authLevel = authLevel;
		this.userId=userId;
	}

	@Override
	public ZmApplyForActorParser createParser() {
		return new ZmApplyForActorParser();
	}

	@Override
	public String getUrl() {
		// All seven stored values go to HttpRequestFormer.getCertUrl, so the URL reflects exactly
		// what the constructor received.
		return HttpRequestFormer.getCertUrl(type, realName, idCard, schemeUrl, sourceType, authLevel, userId);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getRequestType() {
		// Fixed request type number, distinct from the 52020102 used by ZmVerifyAuthResultReq.
		return 52020101;
	}


}
