/*
 * Commits a member resource to the database by sending its type and path under request type
 * 40000027. UploadResCommonParser reads the reply, and the task is built on the error-toast base.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.UploadResCommonParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 会员资源入库
 */
public class InsertResToDbCommon extends HttpTaskWithErrorToast<UploadResCommonParser>
{
	private String resPath;

	/**
	 * -1 is only the field initializer; the single constructor always overwrites it with the
	 * caller's value.
	 */
	private int resType = -1;

	public InsertResToDbCommon(int resType, String resPath,IHttpCallback<UploadResCommonParser> callback)
	{
		super(callback);
		this.resType = resType;
		this.resPath = resPath;
	}

	@Override
	public UploadResCommonParser createParser() {
		return new UploadResCommonParser();
	}

	@Override
	public String getUrl() {
		// Both values go into the URL built by getPictureUploadUrl, resType first.
		return HttpRequestFormer.getPictureUploadUrl(resType,resPath);
	}

    @Override
    public int getRequestType() {
        return 40000027;
    }

}
