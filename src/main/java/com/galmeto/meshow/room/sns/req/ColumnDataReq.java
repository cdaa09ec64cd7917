/*
 * Builds a paged request for one category's room list. A constructor stores the category, CDN
 * state, page index and page size, and optionally a sort and filter type; getUrl hands all of them
 * to HtmlRequestFormer.getRoomCataListUrl; createParser supplies a new RoomParser for each reply.
 * equals and hashCode are overridden together over the same fields, so two tasks for the same page
 * compare and hash alike.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.ColumnItem;

public class ColumnDataReq extends HttpTaskWithErrorToast<RoomParser> {

	@Override
	public int getRequestType() {
		// Fixed type code returned by every instance, whatever the page or category.
		return 20010302;
	}

	/**
	 * Constructor without a Context; sortType and filterType keep their default 0 here, as they do
	 * in every constructor that does not take them.
	 */
	public ColumnDataReq(IHttpCallback<RoomParser> iHttpCallback,
			int categoryId, ColumnItem.cdnState state, int curPage, int pageSize) {
		super(iHttpCallback);
		this.categoryId = categoryId;
		this.cdnState = state;
		this.pageIndex = curPage;
		this.pageSize = pageSize;
	}

	private int categoryId;
	private int pageIndex;
	private int pageSize;
	/**
	 * Set only by the constructors that take it; otherwise getUrl passes 0.
	 */
	private int sortType;
	private ColumnItem.cdnState cdnState;
	private int filterType;

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		ColumnDataReq that = (ColumnDataReq) o;

		if (pageIndex != that.pageIndex)
			return false;
		if (pageSize != that.pageSize)
			return false;
		if (categoryId != that.categoryId)
			return false;
		return cdnState == that.cdnState;
	}

	@Override
	public int hashCode() {
		// Folds the fields onto the superclass hash with the usual 31 multiplier, and a null
		// cdnState adds 0. For example, super hash h, pageIndex 2, pageSize 20, categoryId 5 and
		// null state give (((31h+2)*31+20)*31+5)*31, with int wraparound.
		int result = super.hashCode();
		result = 31 * result + pageIndex;
		result = 31 * result + pageSize;
		result = 31 * result + categoryId;
		result = 31 * result + (cdnState != null ? cdnState.hashCode() : 0);
		return result;
	}

	@Override
	public RoomParser createParser() {
		return new RoomParser();
	}

	@Override
	public String getUrl() {
		// The literal true is passed in the same position on every call; every other argument
		// comes straight from the fields.
		return HtmlRequestFormer.getRoomCataListUrl(categoryId, pageIndex, pageSize, cdnState, true, sortType, filterType);
	}

	public ColumnDataReq(Context context, IHttpCallback<RoomParser> iHttpCallback,
			int categoryId, ColumnItem.cdnState state, int curPage, int pageSize) {
		super(context, iHttpCallback);
		this.categoryId = categoryId;
		this.cdnState = state;
		this.pageIndex = curPage;
		this.pageSize = pageSize;
	}

	public ColumnDataReq(IHttpCallback<RoomParser> iHttpCallback, int categoryId, ColumnItem.cdnState state, int curPage, int pageSize, int sortType) {
		super(iHttpCallback);
		this.categoryId = categoryId;
		this.cdnState = state;
		this.pageIndex = curPage;
		this.pageSize = pageSize;
		this.sortType = sortType;
	}

	public ColumnDataReq(Context context, IHttpCallback<RoomParser> iHttpCallback, int categoryId, ColumnItem.cdnState state, int curPage, int pageSize, int sortType) {
		super(context, iHttpCallback);
		this.categoryId = categoryId;
		this.cdnState = state;
		this.pageIndex = curPage;
		this.pageSize = pageSize;
		this.sortType = sortType;
	}

	/**
	 * This is the only constructor that sets filterType, and it requires a Context.
	 */
	public ColumnDataReq(Context context, IHttpCallback<RoomParser> iHttpCallback, int categoryId, ColumnItem.cdnState state, int curPage, int pageSize, int sortType, int filterType) {
		super(context, iHttpCallback);
		this.categoryId = categoryId;
		this.cdnState = state;
		this.pageIndex = curPage;
		this.pageSize = pageSize;
		this.sortType = sortType;
		this.filterType = filterType;
	}
}
