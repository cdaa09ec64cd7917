/*
 * Loads date-list pages over HTTP and hands each parsed page, tagged with the page index it was
 * requested for, to the registered callback. Results that arrive while no callback is set are
 * dropped.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.req.DateDynamicListReq;

public class DateDynamicModel extends BasePageModel {

    private IDateModelCallback callback;

    /**
     * Passes the data field of the parsed value on; runs inside the request's response lambda with
     * the page index captured at request time.
     */
    private void deliverDateList(int pageIndex, ObjectValueParser<DateDynamicListReq.DateListData> response) throws Exception {
        if (callback != null) {
            callback.onDateListLoaded(response.getValue().data, pageIndex);
        }
    }

    /**
     * Example: page 1 starts at 1 and page 3 at 401, each asking for 200 items; a null gender is
     * passed through to the request.
     */
    public void loadDates(Context ctx, Integer gender, int pageIndex) {
        // pages of 200 items, start offset is 1-based
        DateDynamicListReq req = new DateDynamicListReq(ctx, gender, (pageIndex - 1) * 200 + 1, 200,
                response -> {
                    deliverDateList(pageIndex, response);
                });
        HttpTaskManager.getInstance().submit(req);
    }

    public void setCallback(IDateModelCallback callback) {
        this.callback = callback;
    }

    public interface IDateModelCallback {

        void onDateListLoaded(DateDynamicListReq.DateListBean dateListBean, int pageIndex);

    }

}
