/*
 * Requests one page of results for a province and city, building the address with
 * HtmlRequestFormer.getAreaListUrl and reading the reply with a new NewRoomParser; equals and
 * hashCode cover the same four fields, so repeated requests for one page match.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.NewRoomParser;

/**
 * 根据省份获取主播
 */
public class ColumnProvinceReq extends HttpTaskWithErrorToast<NewRoomParser> {

	@Override
	public int getRequestType() {
		return 10002037;
	}

	public ColumnProvinceReq(Context context, IHttpCallback<NewRoomParser> iHttpCallback, int provinceId, int cityId, int curPage, int pageSize) {
		super(context, iHttpCallback);
		this.pageIndex = curPage;
		this.pageSize = pageSize;
		this.provinceId = provinceId;
		this.cityId = cityId;
	}

	/**
	 * Package-private, unlike the paging fields, so code in the same package can read or change
	 * them before getUrl runs.
	 */
	int provinceId;
	int cityId;
	private int pageIndex;
	private int pageSize;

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

		ColumnProvinceReq that = (ColumnProvinceReq) o;

		if (pageIndex != that.pageIndex)
			return false;
		if (pageSize != that.pageSize)
			return false;
		if (provinceId != that.provinceId)
			return false;
		return cityId == that.cityId;
	}

	@Override
	public int hashCode() {
		// Same 31-multiplier fold over the fields that equals compares. For example, super hash h,
		// page 1, size 10, province 3 and city 0 give (((31h+1)*31+10)*31+3)*31, with int
		// wraparound.
		int result = super.hashCode();
		result = 31 * result + pageIndex;
		result = 31 * result + pageSize;
		result = 31 * result + provinceId;
		result = 31 * result + cityId;
		return result;
	}

	@Override
	public NewRoomParser createParser() {
		return new NewRoomParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getAreaListUrl(provinceId, cityId, pageIndex, pageSize);
	}
}
