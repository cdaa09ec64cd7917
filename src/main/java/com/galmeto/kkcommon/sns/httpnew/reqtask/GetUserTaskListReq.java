/*
 * Fetches the user's task list as request type 51010301 and parses the reply with
 * GetUserTaskListParser. The Context is handed to the error-toast base class, and the URL is the
 * fixed one from HttpRequestFormer.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取用户任务列表
 */
public class GetUserTaskListReq extends HttpTaskWithErrorToast<GetUserTaskListParser> {

	public GetUserTaskListReq(Context activity, IHttpCallback<GetUserTaskListParser> callback) {
		super(activity, callback);
	}

	@Override
	public int getRequestType() {
		return 51010301;
	}

	@Override
	public GetUserTaskListParser createParser() {
		// Each call returns a new parser instance, so one run's parse state is never carried into
		// another.
		return new GetUserTaskListParser();
	}

	@Override
	public String getUrl() {
		// getWithdrawListUrl takes no arguments, so the URL carries no per-call values.
		return HttpRequestFormer.getWithdrawListUrl();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
