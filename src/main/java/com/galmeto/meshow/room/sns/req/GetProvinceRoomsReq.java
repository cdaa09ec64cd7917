/*
 * Fetches a page of rooms for a province and category with a caller-chosen page size, parsed by
 * RoomParser. The four fields are final. All of them, together with the base state, take part in
 * equals and hashCode, so two requests with equal values for all four are equal and hash alike.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetProvinceRoomsReq extends HttpTask<RoomParser> {

    private final int provinceId;
    private final int pageIndex;
    private final int pageSize;
    private final int categoryId;

    /**
     * The arguments come in the order province, category, page index, page size, which is the
     * order getAreaListUrl receives them. This differs from the order the fields are declared in.
     */
    public GetProvinceRoomsReq(int provinceId, int categoryId, int pageIndex, int pageSize, IHttpCallback<RoomParser> callback) {
        super(callback);
        this.provinceId = provinceId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.categoryId = categoryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base class's equality is checked before the fields, so its state must match too.
        if (!super.equals(o)) return false;
        GetProvinceRoomsReq that = (GetProvinceRoomsReq) o;
        if (provinceId != that.provinceId) return false;
        if (pageIndex != that.pageIndex) return false;
        // Equality covers the province, the page index, the page size and the category.
        return pageSize == that.pageSize && categoryId == that.categoryId;
    }

    @Override
    public int hashCode() {
        // The hash is seeded with super.hashCode and folds in each field with the 31 multiplier,
        // so it stays consistent with equals, which also consults super.
        int result = super.hashCode();
        result = 31 * result + provinceId;
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        result = 31 * result + categoryId;
        return result;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();

    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getAreaListUrl(provinceId, categoryId, pageIndex, pageSize);
    }

    @Override
    public int getRequestType() {
        return 10002037;
    }
}
