/*
 * Opens a box through a URL built by HtmlRequestFormer, then parses the reply with OpenBoxParser.
 * It extends plain HttpTask, not an error-toast variant, so it sets up no error-toast behaviour of
 * its own.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.OpenBoxParser;

public class OpenBoxReq extends HttpTask<OpenBoxParser> {

	/**
	 * These three fields are package-private and are read only when getUrl builds the address.
	 */
	String boxCode;
	long userId;
    long boxId;

    public OpenBoxReq(Context context, String boxCode, long userId, long boxId, IHttpCallback<OpenBoxParser> callback) {
        super(context, callback);
        this.boxCode = boxCode;
        this.userId = userId;
        this.boxId = boxId;
    }

	@Override
	public OpenBoxParser createParser() {
		return new OpenBoxParser();
	}

	@Override
	public String getUrl() {
		// The selected share sticker id is read from MeshowSetting each time getUrl runs, not when
		// the request is built, so a selection changed in between is the one sent.
		return HtmlRequestFormer.getTicketSendUrl(boxCode, MeshowSetting.getInstance().getShareCurrentSelectTietuId(), userId, boxId);
	}
	
	@Override
	public int getRequestType() {
		return 86000054;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
