/*
 * Parses an answer-game room status into activityState, an AnswerNoticeInfo and, when
 * activityState is 1, an AnswerRoomInfo holding the live and node addresses. A present non-zero
 * TagCode returns before anything is assigned. A missing TagCode lets parsing continue, and -1 is
 * returned at the end. Money fields arrive multiplied by 100 and are divided back here.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.struct.AnswerNoticeInfo;
import com.galmeto.meshow.struct.AnswerRoomInfo;

import org.json.JSONObject;

public class AnswerRoomInfoParser extends Parser {

    public int activityState;
    private AnswerNoticeInfo noticeInfo;
    private AnswerRoomInfo roomInfo;

    public AnswerNoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public AnswerRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn("AddPraiseParser","jsonStr->"+jsonStr);
        try {
            json = new JSONObject(jsonStr);
            long tag = -1;
            if (json.has("TagCode")) {
                String tagString = json.getString("TagCode");
                if (tagString != null) {
                    tag = Long.parseLong(tagString);
                }
                if (tag != 0) {
                    return tag;
                }
            }
            activityState = getInt2("activityState");
            noticeInfo = new AnswerNoticeInfo();
            noticeInfo.activityPoster = getString("activityPoster");
            noticeInfo.activityPosterBig = getString("activityPosterBig");
            noticeInfo.activityName = getString("activityName");
            // nextTime is read with optLong so that an absent value becomes -1 rather than the
            // helper's default.
            noticeInfo.nextTime = json.optLong("nextTime", -1);
            noticeInfo.systemTime = getLong2("systemTime");
            // bonus is cut to a whole number after division, e.g. 1999 gives 19.99f and then 19,
            // while amount and totalAmount keep the fraction.
            noticeInfo.bonus = (int) (getLong2("bonus")/100f);
            noticeInfo.amount = (getLong2("amount")/100f);
            noticeInfo.totalAmount = getLong2("totalAmount")/100f;
            noticeInfo.weeklyRanking = getInt2("weeklyRanking");
            noticeInfo.revivalCount =getInt2("revivalCount");
            // roomInfo is replaced only in state 1; in any other state it keeps the value from an
            // earlier call, which is null on a fresh instance.
            if (activityState == 1) {
                roomInfo = new AnswerRoomInfo();
                roomInfo.liveAddress = getString("liveAddress");
                roomInfo.nodeAddress = getString("nodeAddress");
            }
            return tag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
