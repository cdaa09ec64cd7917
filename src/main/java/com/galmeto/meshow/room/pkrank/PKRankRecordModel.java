/*
 * Fetches a ladder match record for a user over HTTP and hands the parsed result to one registered
 * callback. loadRecords submits the request, the reply comes back into handleResponse, and only a
 * successful reply is passed on. setCallback has to be called before a reply arrives, or that
 * record is dropped.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetMyLadderMatchRecordReq;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.meshow.goldtask.BasePageModel;

public class PKRankRecordModel extends BasePageModel {
    private Context context;

    private IPKRankRecordModelCallback callback;

    public PKRankRecordModel(Context context) {
        this.context = context;
    }

    /**
     * Casts the parser's value to UserRankMatchInfo. A failed reply, or one that arrives while no
     * callback is set, is silently ignored.
     */
    private void handleResponse(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess() && callback != null) {
            callback.onRecordLoaded((UserRankMatchInfo) parser.getValue());
        }
    }

    public void setCallback(IPKRankRecordModelCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call submits a separate request with the same handler, and nothing here cancels or
     * merges earlier ones.
     */
    public void loadRecords(long userId) {
        HttpTaskManager.getInstance().submit(new GetMyLadderMatchRecordReq(context, userId,
                this::handleResponse));
    }

    protected void onRelease() {

    }

    public interface IPKRankRecordModelCallback {
        void onRecordLoaded(UserRankMatchInfo record);
    }
}
