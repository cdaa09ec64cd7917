/*
 * Logs a user in by one of two routes, picked by which constructor is used: by user name alone
 * (request type 40000021), or by account, password and captcha (40000002). Both routes share
 * loginType and one URL builder. The task is immediate and repeatable, and it lists the codes 0,
 * 1130121 and 1130120 as silent.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 用户登陆
 */
public class LoginReq extends HttpTask<LoginParser> {

	private String userName;
	
	private String account;
	
	private String password;
	
	private String captcha;
	
	/**
	 * Set only by the constructors, so each instance keeps one request type for its whole life.
	 */
	private int requestCode;
	private int loginType;

	public LoginReq(String userName, int loginType, IHttpCallback<LoginParser> callback) {
		super(callback);
		this.userName = userName;
		requestCode = 40000021;
		this.loginType = loginType;
	}

	public LoginReq(int loginType, String account, String password, String captcha, IHttpCallback<LoginParser> callback) {
		super(callback);
		this.account = account;
		this.password = password;
		this.captcha = captcha;
		requestCode = 40000002;
		this.loginType = loginType;
	}

	@Override
	public int getRequestType() {
		return requestCode;
	}

	@Override
	public long[] getSilentCodes() {
		// A new array is built on each call, so changing a returned array doesn't affect later
		// calls.
		return new long[] { 0L, 1130121L, 1130120L };
	}

	@Override
	public LoginParser createParser() {
		return new LoginParser();
	}

	@Override
	public String getUrl() {
		// All five values go to getLoginUrlByType whichever constructor ran. The ones that
		// constructor left unset are null.
		return HttpRequestFormer.getLoginUrlByType(loginType, userName, account, password, captcha);
	}

	@Override
	public boolean isImmediate() {
		return true;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
