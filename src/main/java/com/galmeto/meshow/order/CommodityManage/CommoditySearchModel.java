/*
 * Search version of the commodity list model: it requests commodities by keyword for the inherited
 * roomId, ten per page.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.req.GetCommoditiesByKeyReq;

public class CommoditySearchModel extends CommodityListModel {
    private String searchKey;

    public CommoditySearchModel(Context context, int roleType, long anchorId, ICommodityListModelCallback callback) {
        super(context, roleType, anchorId, callback);
        pageSize = 10;
    }

    public void setSearchKey(String key) {
        // The key is stored before refreshData, so any load that refreshData starts uses the new
        // key.
        this.searchKey = key;
        refreshData();
    }

    @Override
    protected void loadCommodities(int startIdx, int num) {
        // With no key, or no context, no request is sent. Results go to commoditiesCallback with
        // the same start index and count.
        if (TextUtils.isEmpty(searchKey))
            return;
        Log.logDoTaskMsgIn("CommoditySearchModel", "getCommodities start = " + startIdx + " num = " + num + " mSearchKey = " + searchKey + " mRoomId = " + roomId);
        if (null == context)
            return;
        HttpTaskManager.getInstance().submit(
                new GetCommoditiesByKeyReq(context, roomId, searchKey, startIdx, num,
                        commoditiesCallback(startIdx, num)));
    }
}
