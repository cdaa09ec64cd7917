/*
 * Requests a recommended room list: the constructor stores the query settings, getUrl hands them
 * to HtmlRequestFormer.getRecommendListUrl, and createParser gives a RoomParser for the reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetSpecifyRoomListReq extends HttpTaskWithErrorToast<RoomParser> {

    private int specifyType;

    private int categoryId;

    private int num;

    private boolean hasFilter;

    private int start;
    
	/**
	 * Parameter order differs from getUrl's: here start comes before hasFilter and categoryId,
	 * while there categoryId and num come before hasFilter, so match arguments by name when
	 * editing.
	 */
	public GetSpecifyRoomListReq(
			IHttpCallback<RoomParser> callBack, int specifyType, int start,
			boolean hasFilter, int categoryId, int num) {
		super(callBack);
		this.specifyType = specifyType;
        this.categoryId = categoryId;
        this.num = num;
        this.hasFilter = hasFilter;
        this.start = start;
	}

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRecommendListUrl(specifyType, start, categoryId, num, hasFilter);
    }

	@Override
	public int getRequestType() {
		return 51070105;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
