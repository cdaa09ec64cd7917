/*
 * Popup that shows the current user's ladder match summary and match records. Its nested static
 * classes are the close listener and the two HTTP result handlers. Each one holds a pop
 * back-reference that must be set before it fires. The records handler feeds the adapter, and the
 * info handler passes the summary to showMatchInfo only when it belongs to the logged-in user.
 */
package com.galmeto.meshow.push.poplayout;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.MyRankMatchRecords;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.adapter.MyLadderMatchAdapter;

public class MyLadderMatchPop extends PopupWindow {

    private TextView integralView;
    private TextView timeView;
    private TextView winRateView;
    MyLadderMatchAdapter recordAdapter;

    final void showMatchInfo(UserRankMatchInfo info) {
        // Each view is updated only if it exists, so calling this before the views are bound does
        // nothing to them.
        if (integralView != null) {
            integralView.setText(Util.formatNumber2(Long.valueOf(info.integral).longValue()));
        }

        if (timeView != null) {
            timeView.setText(Util.formatNumber2(Long.valueOf(info.time).longValue()));
        }

        if (winRateView != null) {
            // The win rate is shown as given with a percent sign appended, so 57 becomes 57%.
            winRateView.setText(String.valueOf(info.winningRate) + "%");
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        MyLadderMatchPop pop;

        @Override
        public void onClick(View v) {
            this.pop.dismiss();
        }
    }

    static class MatchRecordsCallback implements IHttpCallback<ObjectValueParser<MyRankMatchRecords>> {
        MyLadderMatchPop pop;

        @Override
        public void onResult(ObjectValueParser<MyRankMatchRecords> parser) throws Exception {
            // Records are applied only on success and only when an adapter exists. A null payload
            // leaves the list unchanged.
            if (parser.isSuccess() && this.pop.recordAdapter != null) {
                MyRankMatchRecords records = parser.getValue();
                if (records != null) {
                    this.pop.recordAdapter.setRecords(records.ladderMatchRecordList);
                }
            }
        }
    }

    static class MatchInfoCallback implements IHttpCallback<ObjectValueParser<UserRankMatchInfo>> {
        MyLadderMatchPop pop;

        @Override
        public void onResult(ObjectValueParser<UserRankMatchInfo> obj) throws Exception {
            if (obj.isSuccess()) {
                UserRankMatchInfo value = obj.getValue();
                // Results for any other user id are ignored.
                if (value != null && value.userId == CommonSetting.getInstance().getUserId()) {
                    this.pop.showMatchInfo(value);
                }
            }
        }
    }
}
