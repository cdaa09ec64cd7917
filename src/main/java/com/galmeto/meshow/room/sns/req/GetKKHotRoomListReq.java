/*
 * Fetches one page of rooms for a column category and parses the reply with RoomParser. The two
 * constructors, with or without a Context, fill the same four fields. getUrl hands those fields to
 * HtmlRequestFormer.getColumnListUrl, so the category, the stream-source mode and the paging
 * decide the address.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.ColumnItem;

public class GetKKHotRoomListReq extends HttpTaskWithErrorToast<RoomParser>{
	
	/**
	 * None of these fields are used in equals or hashCode, since neither is overridden here.
	 */
	private int category ;
	private int page ;
	private int pageSize ;
    private ColumnItem.cdnState cdnState;
    /**
    * @param cdnState 取流方式
    */
	public GetKKHotRoomListReq(Context context, IHttpCallback<RoomParser> callback, int category, ColumnItem.cdnState cdnState, int page, int pageSize) {
		super(context, callback);
		this.category = category;
		this.page = page;
		this.pageSize = pageSize;
        this.cdnState = cdnState;
	}


	@Override
	public RoomParser createParser() {
		return new RoomParser();
	}

	@Override
	public String getUrl() {
		// Argument order is category, page, pageSize, cdnState, which differs from the
		// constructor's order of category, cdnState, page, pageSize.
		return HtmlRequestFormer.getColumnListUrl(category, page, pageSize, cdnState);
	}

    /**
     * Variant without a Context that calls super(callback). It sets the same fields as the
     * constructor above.
     */
    public GetKKHotRoomListReq(IHttpCallback<RoomParser> callback, int category, ColumnItem.cdnState cdnState, int page, int pageSize) {
        super(callback);
        this.category = category;
        this.page = page;
        this.pageSize = pageSize;
        this.cdnState = cdnState;
    }

    @Override
	public int getRequestType() {
		// Fixed request-type code, returned unchanged.
		return 55000003;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
