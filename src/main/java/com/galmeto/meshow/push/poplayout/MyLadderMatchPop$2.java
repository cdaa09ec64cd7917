package com.galmeto.meshow.push.poplayout;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.MyRankMatchRecords;

class MyLadderMatchPop$2 implements IHttpCallback<ObjectValueParser<MyRankMatchRecords>> {
    MyLadderMatchPop pop;

    @Override
    public void onResult(ObjectValueParser<MyRankMatchRecords> parser) throws Exception {
        // Records are replaced only on success with an adapter present. A null value leaves the
        // shown records unchanged.
        if (parser.isSuccess() && this.pop.recordAdapter != null) {
            MyRankMatchRecords records = parser.getValue();
            if (records != null) {
                this.pop.recordAdapter.setRecords(records.ladderMatchRecordList);
            }
        }
    }
}
