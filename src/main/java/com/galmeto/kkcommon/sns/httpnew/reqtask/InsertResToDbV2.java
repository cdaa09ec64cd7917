/*
 * Commits a resource, given its category, type and path, to the address
 * HttpRequestFormer.getResourceCommitUrl builds, as request type 10004022. EmptyParser is used as
 * the reply parser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.EmptyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class InsertResToDbV2 extends HttpTaskWithErrorToast<EmptyParser>
{

	private String resPath;

	private int category;

	/**
	 * The -1 initializer is always replaced by the constructor, so it never reaches the URL.
	 */
	private int resType = -1;

	public InsertResToDbV2(int category, int resType, String resPath, IHttpCallback<EmptyParser> callback)
	{
		super(callback);
		this.resType = resType;
		this.resPath = resPath;
		this.category = category;
	}

	@Override
	public EmptyParser createParser() {
		return new EmptyParser();
	}

	@Override
	public String getUrl() {
		return HttpRequestFormer.getResourceCommitUrl(category, resType, resPath);
	}

	@Override
	public int getRequestType() {
		return 10004022;
	}
}
