/*
 * Request task that fetches the push IP schedule for a stream. streamId is added to a fixed host
 * path, and GetIpScheduleParser reads the reply. equals and hashCode add streamId to the parent's
 * comparison.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.GetIpScheduleParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

//获取ip调度表
public class GetPushIpScheduleReq extends HttpTask<GetIpScheduleParser> {


    @Override
    public GetIpScheduleParser createParser() {
        return new GetIpScheduleParser();
    }

    /**
     * Package-private, with no constructor or setter, so it stays 0 unless code in this package
     * sets it.
     */
    long streamId;

    @Override
    public int getRequestType() {
        return 4001;
    }


    @Override
    public String getUrl() {
        return "http://push-schedule.example/" + streamId + "?get_url=3";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        GetPushIpScheduleReq that = (GetPushIpScheduleReq) o;

        return streamId == that.streamId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the long into an int by XOR of its halves; a streamId of 0 leaves just 31 times
        // the parent's hash.
        result = 31 * result + (int) (streamId ^ (streamId >>> 32));
        return result;
    }
}
